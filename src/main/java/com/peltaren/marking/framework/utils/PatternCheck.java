/*
 * Validates login, password, phone and verification-code input. Each check that takes a Context
 * returns false and shows a message through MessageBox.showInfo when a rule fails, and returns
 * true otherwise. Chaining them with && therefore shows only the first problem. checkPhoneNum and
 * checkPasswordEqualsOldPassword return a result without showing anything. Regex checks go through
 * isWellFormed, which compiles the pattern on every call.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.text.TextUtils;

import com.peltaren.marking.framework.ui.widget.MessageBox;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class PatternCheck {
	/**
	 * Matches one or more ASCII letters, digits or underscores across the whole string.
	 */
	private static final String BASE_PATTERN = "^[0-9a-zA-Z_]+$";
	/**
	 * Adds the CJK Unified Ideographs range U+4E00 to U+9FA5 to the characters of BASE_PATTERN.
	 */
	private static final String NORMAL_PATTERN = "^[0-9a-zA-Z_\u4e00-\u9fa5]+$";
	private static final String VERIFICATION_ERROR = "验证码错误";
	private static final String POHONE_NUM_ERROR = "请输入正确的手机号";
	private static final String CHANGYAN_LOGINNAME_ERROR = "请输入您的畅言账号~";
	public static final String PASSWORD_SAME_OLD = "新密码与原始密不能一样";
	public static final String NEW_PASSWORD_EMPTY = "请输入正确的密码";
	public static final String ENSURE_PASSWORD_EMPTY = "请输入正确的确认密码"; 
	public static final String PASSWORD_NOTEQUAL = "密码不一致";
	public static final String PASSWORD_LENGTH_ERROR = "请输入正确的密码";
	public static final String PASSWORD_TYPE_ERROR = "密码仅包含数字、字母、下划线";
	private static String LOGIN_NAME_EMPTY = "请输入学号或者手机号";
	private static String PWD_EMPTY = "请输入登录密码";
	public static final String LOGIN_NAME_PWD_ERROR = "账号密码错误";
	private static String NAME_EMPTY = "请输入姓名";
	/**
	 * Requires word characters, hyphens or dots on each side of the @, and ends with at least one
	 * dot followed by word characters.
	 */
	private static final String EMAIL_PATTERN = "^[\\w\\-\\.]+@[\\w\\-\\.]+(\\.\\w+)+$";

	public static boolean checkChangyanLoginName(Context activity, String loginName) {
		if (TextUtils.isEmpty(loginName)) {
			MessageBox.showInfo(activity, CHANGYAN_LOGINNAME_ERROR);
			return false;
		}
		return true;
	}
	
	public static boolean checkChangyanLoginPwd(Context activity, String loginPwd) {
		if (TextUtils.isEmpty(loginPwd)) {
			MessageBox.showInfo(activity, PWD_EMPTY);
			return false;
		}
		return true;
	}
	
	public static boolean checkLoginName(Context activity, String loginName) {
	
		if (TextUtils.isEmpty(loginName)) {
			MessageBox.showInfo(activity, LOGIN_NAME_EMPTY);
			return false;
		}
		// A name longer than 20 characters is rejected with the wrong-credentials message, not a
		// length message.
		if(loginName.length()>20){
			MessageBox.showInfo(activity, "账号密码错误");
			return false;
		}
		return true;
	}
	
	
	public static boolean checkLoginPwd(Context activity, String loginPwd) {		
		if (TextUtils.isEmpty(loginPwd)) {
			MessageBox.showInfo(activity, PWD_EMPTY);
			return false;
		}
		// The length must be 6 to 16 inclusive, so a password of 5 or 17 characters fails.
		if(loginPwd.length()<6 || loginPwd.length()>16){
			MessageBox.showInfo(activity, "请输入正确的密码");
			return false;
		}
		return true;
	}
	
	
	public static boolean checkUserName(Context activity,String userName) {
		if (TextUtils.isEmpty(userName)) {
			MessageBox.showInfo(activity, NAME_EMPTY);
			return false;
		}
		return true;
	}
	
	public static boolean checkPhoneNumInBind(Context activity, String phoneNumber){
		boolean validate = false;
		// The length test runs first, so null never reaches the regex. The regex then requires 11
		// digits with a non-zero first digit.
		if(phoneNumber!=null && phoneNumber.length()==11)
			validate = isWellFormed(phoneNumber, "^[1-9][0-9]{10}$");
		if(!validate){
			MessageBox.showInfo(activity, POHONE_NUM_ERROR);
			return false;
		}
		return true;
	}
	
	public static boolean checkPhoneNum(String phoneNumber){
		boolean validate = false;
		if(phoneNumber!=null && phoneNumber.length()==11)
			validate = isWellFormed(phoneNumber, "^[1][34578][0-9]{9}$");
		return validate;
	}
	

	public static boolean checkVerCode(Context activity, String verCode){
		// Only emptiness is checked; the content of the code is not validated.
		if(verCode==null || verCode.length()<=0){
			MessageBox.showInfo(activity, VERIFICATION_ERROR);
			return false;
		}
		return true;
	}
	
	public static boolean checkNewPassword(Context activity,String newPassword){
		if(TextUtils.isEmpty(newPassword) ){
			MessageBox.showInfo(activity, NEW_PASSWORD_EMPTY);
			return false;
		}
		if(newPassword.length()<6 || newPassword.length()>16){
			MessageBox.showInfo(activity, PASSWORD_LENGTH_ERROR);
			return false;
		}
		return true;
	}
	
	public static boolean checkEnsurePassword(Context activity,String newPassword){
		if(TextUtils.isEmpty(newPassword) ){
			MessageBox.showInfo(activity, ENSURE_PASSWORD_EMPTY);
			return false;
		}
		return true;
	}
	
	public static boolean checkPasswordEqual(Context activity,String newPassword,String ensurePassword){
		// newPassword must not be null. A null ensurePassword counts as a mismatch.
		if(!newPassword.equals(ensurePassword)){
			MessageBox.showInfo(activity, PASSWORD_NOTEQUAL);
			return false;
		}
		return true;
	}
	
	public static boolean checkPasswordFormat(Context activity,String newPassword){
		// Fails when the new password equals the password stored in preferences.
		if(checkPasswordEqualsOldPassword(newPassword)){
			MessageBox.showInfo(activity, PASSWORD_SAME_OLD);
			return false;
		}
		return true;
	}
	
	public static boolean checkPasswordEqualsOldPassword(String inputPassword){
		
		// Compares with the value stored under "key_pwd" in PreferencesUtil. TextUtils.equals
		// accepts null on either side.
		return TextUtils.equals(PreferencesUtil.getString("key_pwd", ""), inputPassword);
	}

	public static boolean isWellFormed(String original, String checktemplet) {
		Pattern p1 = Pattern.compile(checktemplet);
		Matcher m = p1.matcher(original);
		// matches() requires the entire string to fit the pattern, not just a substring.
		return m.matches();
	}
}
