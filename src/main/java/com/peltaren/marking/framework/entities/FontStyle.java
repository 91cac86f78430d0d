/*
 * Wraps a text colour string and converts it to and from a one-key JSON object {"textColor": ...}.
 * Parsing never fails outward: bad input leaves the default colour.
 */
package com.peltaren.marking.framework.entities;

import android.text.TextUtils;
import android.util.Log;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class FontStyle implements Serializable{

    private static final String TAG = "FontStyle";

    /**
     * This default applies to the no-arg constructor, to empty fromJson input and to parse
     * failures.
     */
    private String    mTextColor = "#666666";

    public static FontStyle fromJson(String json){
        FontStyle fontStyle = new FontStyle();
        if(!TextUtils.isEmpty(json)){
            try {
                JSONObject jsonObject = new JSONObject(json);
                // A missing key also yields "#666666".
                fontStyle.mTextColor = jsonObject.optString("textColor", "#666666");
            } catch (JSONException e) {
                // The error is only logged. The caller still gets a usable object with the default
                // colour.
                Log.e(TAG, "fromJson exception: "+e);
            }
        }
        return fontStyle;
    }

    public FontStyle(String color){
        mTextColor = color;
    }

    public FontStyle() {
    }

    public String toJson(){
        String json;
        // Built by string concatenation. For plain values such as "#666666", the output parses
        // back through fromJson to the same colour.
        json = "{\"textColor\":\""+mTextColor+"\"}";
        return json;
    }

    public String getTextColor() {
        return mTextColor;
    }

    public void setTextColor(String textColor) {
        this.mTextColor = textColor;
    }
}
