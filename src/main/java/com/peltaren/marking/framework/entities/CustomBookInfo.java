/*
 * Holds a subject's textbook choice (subject, press and content option) and builds lists of these
 * from JSON arrays. The two static parsers work on different array shapes: one reads flat {code,
 * name} press entries, the other reads entries that nest a subjectOptionConfig and a userTextBook
 * object. Both parsers are all-or-nothing. They return a list only when every element parses, and
 * null for empty input or for any failure.
 */
package com.peltaren.marking.framework.entities;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

//自定义的书籍信息
public class CustomBookInfo implements Serializable {
	/**
	 * 科目名称
	 */
	private String subjectName;
	/**
	 * 出版社名称
	 */
	private String pressName;
	/**
	 * 图片资源
	 */
	private int imageurl;

	private String subjectCode;

	private String pressCode;

	private String contentOption;

	public CustomBookInfo(){}

	/**
	 * Fills only the press code and name; getOnePressFromJson uses this form, so the subject
	 * fields stay null.
	 */
	public CustomBookInfo(String pressCode, String pressName) {
		this.pressCode = pressCode;
		this.pressName = pressName;
	}

	public CustomBookInfo(String subjectName, String pressName, int imageurl) {
		super();
		this.subjectName = subjectName;
		this.pressName = pressName;
		this.imageurl = imageurl;
	}


	public CustomBookInfo(String subjectName, String pressName, String subjectCode, String pressCode, String contentOption) {
		this.subjectName = subjectName;
		this.pressName = pressName;
		this.subjectCode = subjectCode;
		this.pressCode = pressCode;
		this.contentOption = contentOption;
	}


	public String getContentOption() {
		return contentOption;
	}

	public void setContentOption(String contentOption) {
		this.contentOption = contentOption;
	}

	public String getSubjectCode() {
		return subjectCode;
	}

	public void setSubjectCode(String subjectCode) {
		this.subjectCode = subjectCode;
	}

	public String getPressCode() {
		return pressCode;
	}

	public void setPressCode(String pressCode) {
		this.pressCode = pressCode;
	}

	public String getSubjectName() {
		return subjectName;
	}

	public void setSubjectName(String subjectName) {
		this.subjectName = subjectName;
	}

	public String getPressName() {
		return pressName;
	}

	public void setPressName(String pressName) {
		this.pressName = pressName;
	}

	public int getImageurl() {
		return imageurl;
	}

	public void setImageurl(int imageurl) {
		this.imageurl = imageurl;
	}



	// 解析失败时返回null
	public static List<CustomBookInfo> getOnePressFromJson(String jsonstr){
		// A null or empty string gives null, not an empty list, so callers must null-check. The
		// text "[]" gives an empty list.
		if (TextUtils.isEmpty(jsonstr)) return null;
		// Stays null until the loop completes. A bad element anywhere throws into the catch and
		// discards the items already parsed.
		List<CustomBookInfo> list = null;
		List<CustomBookInfo> items = new ArrayList<CustomBookInfo>();
		try {
			JSONArray ja = new JSONArray(jsonstr);
			JSONObject jo = null;
			for(int i = 0 ; i < ja.length();i++){
				jo = ja.getJSONObject(i);
				// A missing "code" gives "", but a missing "name" makes getString throw, and the
				// whole result becomes null.
				String id = jo.optString("code");
				String name = jo.getString("name");
				items.add(new CustomBookInfo(id, name));
			}
			list = items;
		} catch (Exception e) {
		}
		return list;
	}

	//解析各科目的教材信息和内容选项，解析失败时返回null
	public static List<CustomBookInfo> getAllPressFromJson(String jsonstr){
		if (TextUtils.isEmpty(jsonstr)) return null;
		List<CustomBookInfo> list = null;
		List<CustomBookInfo> items = new ArrayList<CustomBookInfo>();
		try {
			JSONArray ja = new JSONArray(jsonstr);
			JSONObject jo = null;
			CustomBookInfo item = null;
			for(int i = 0 ; i < ja.length();i++){
				item = new CustomBookInfo();
				jo = ja.getJSONObject(i);
				// contentOption falls back to "s01content" only when subjectOptionConfig exists
				// but lacks contentOption. When subjectOptionConfig itself is absent,
				// contentOption stays null.
				if (jo.has("subjectOptionConfig")) {
					String subjectActionJson = jo.optString("subjectOptionConfig");
					// The nested value is read as text and parsed again. If it is not a JSON
					// object, JSONException makes the whole result null.
					JSONObject subjectActionJsonJsonObj = new JSONObject(subjectActionJson);
					item.setContentOption(subjectActionJsonJsonObj.has("contentOption") ? subjectActionJsonJsonObj.optString("contentOption") : "s01content");
				}
				// Without userTextBook the item is still added, with its subject and press fields
				// null, so the list keeps one entry per array element, in order.
				if (jo.has("userTextBook")) {
					String userBookJson = jo.optString("userTextBook");
					JSONObject userBookJsonObj = new JSONObject(userBookJson);
					String pressCode = userBookJsonObj.optString("pressCode");
					String pressName = userBookJsonObj.optString("pressName");
					String subjectCode = userBookJsonObj.optString("subjectCode");
					item.setSubjectName(userBookJsonObj.optString("subjectName"));
					item.setPressName(pressName);
					item.setPressCode(pressCode);
					item.setSubjectCode(subjectCode);
				}

				items.add(item);
			}
			list = items;
		} catch (Exception e) {
		}
		return list;
	}
}
