/*
 * Static string helpers with no shared state: empty and space checks, URL encoding and query
 * parsing, array splitting and copying, substring removal, and time and number formatting. The
 * parse helpers catch exceptions and return a fallback. The split-based helpers take their
 * separator as a regular expression.
 */
package com.dorridex.marklib.utils;

import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.LeadingMarginSpan;
import android.widget.EditText;

import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class StringUtils {

	public static boolean isEmpty(CharSequence str) {
		return TextUtils.isEmpty(str);
	}

	/**
	 * Trims first, so text made only of whitespace counts as empty.
	 */
	public static boolean isEmpty(EditText editText) {
		return TextUtils.isEmpty(editText.getText().toString().trim());
	}

	/**
	 * trim drops leading and trailing whitespace, then inner plain spaces are removed. "  " gives
	 * true, " a " gives false, and an inner tab stays, so "\t" between spaces-only text gives
	 * false.
	 */
	public static boolean isAllSpace(CharSequence str) {
		if (StringUtils.isEmpty(str)) {
			return true;
		} else {
			str = str.toString().trim();
			str = str.toString().replaceAll(" ", "");
			return StringUtils.isEmpty(str);
		}
	}

    /**
     * Null or empty input is returned unchanged. URLEncoder.encode with one argument uses the
     * platform default charset and turns spaces into "+".
     */
    public static String CheckAndEncode(String str) {
        if (StringUtils.isEmpty(str))
        	return str;
        else
            return URLEncoder.encode(str);
    }

	public static String CheckAndDecode(String str) {
		return str;
	}

	/**
	 * Fills as many slots as both arrays allow and returns true if at least one was written. For
	 * example "1,2,3" split on "," into an int[2] gives {1,2}. A non-number token throws
	 * NumberFormatException. Because s is a regex, "." or "|" must be escaped.
	 */
	public static boolean parseArrayInt(int[] aLineData, String lineData,
			String s) {
		if ((aLineData == null) || (isEmpty(lineData)))
			return false;
		String[] sLineData = lineData.split(s);
		boolean ret = false;
		for (int i = 0; (i < aLineData.length) && (i < sLineData.length); i++) {
			aLineData[i] = Integer.parseInt(sLineData[i]);
			ret = true;
		}
		return ret;
	}

	/**
	 * Same slot rule as parseArrayInt; slots beyond the split result keep their old values.
	 */
	public static boolean parseArrayString(String[] aLineData, String lineData,
			String s) {
		if ((aLineData == null) || (isEmpty(lineData)))
			return false;
		String[] sLineData = lineData.split(s);
		boolean ret = false;
		for (int i = 0; (i < aLineData.length) && (i < sLineData.length); i++) {
			aLineData[i] = sLineData[i];
			ret = true;
		}
		return ret;
	}

	/**
	 * Dest is cleared to "" first, so slots past src's length never keep old data. For example
	 * {"a"} into a three-slot dest gives {"a","",""}.
	 */
	public static boolean copyString(String[] aSrc, String aDest[]) {
		if ((aSrc == null) || (aDest == null))
			return false;
		for (int i = 0; i < aDest.length; i++)
			aDest[i] = "";

		for (int i = 0; (i < aDest.length) && (i < aSrc.length); i++) {
			aDest[i] = aSrc[i];
		}
		return true;
	}

	/**
	 * 比较字符串
	 * 
	 */
	public static boolean isEqual(String src, String dst) {
		boolean bRet = false;
		
		// Two null strings compare as not equal.
		if(src == null || dst == null)
			return false;
		
		
			
		if (src.equals(dst))
			bRet = true;
	
		return bRet;
	}
	/**
	 * 比较字符串 (忽略大小写)
	 * 按默认区域设置Locale.getDefault()转换为小写后比较
	 * 
	 */
	public static boolean isLettersEqual(String src, String dst) {
		boolean bRet = false;
		
		if(src == null || dst == null)
			return false;		
			
		// Lowercasing uses the default locale, so the result can vary with the device language
		// setting.
		String src2 = src.toLowerCase(Locale.getDefault());
		String dst2  = dst.toLowerCase(Locale.getDefault());
		
		if(src2.equals(dst2))
			bRet = true;
		
		return bRet;
	}

	/*
	 * 取得文件名 http://host.example/tts/abc.wav?asdnnxsdf => abc.wav \ D:\tts\abc.wav => abc.wav
	 */
	public static String getUrlName(String strURLName) {
		if (isEmpty(strURLName))
			return "";

		// The query is cut only when '?' is not the first character.
		int nPos = strURLName.indexOf("?");
		if (nPos > 0)
			strURLName = strURLName.substring(0, nPos);

		nPos = strURLName.lastIndexOf("/");
		// When there is no '/', the cut is made after the first backslash, not the last.
		if (nPos < 0)
			nPos = strURLName.indexOf("\\");
		if (nPos < 0)
			return strURLName;

		return strURLName.substring(nPos + 1);
	}

	public static String convert(String utfString) {
		// Each char above U+00FF becomes two asterisks, e.g. "a中" gives "a**", so the length
		// counts such chars twice.
		String _str = utfString.replaceAll("[^\\x00-\\xff]", "**");
		return _str;
	}
	
	 public static boolean isASCII(String str) {
	        if (StringUtils.isEmpty(str))
	            return false;
	 
	        // Returns true only if every char is below 128; empty or null input gives false.
	        for (int i = 0; i < str.length(); i++)
	            if (str.charAt(i) >= 128 || str.charAt(i) < 0)
	                return false;
	        return true;
	    }
	
	 
	
	
    public static double parseDouble(String value, double defaultValue)  {
        // Any exception, including one from null input, prints a stack trace and returns
        // defaultValue. The same holds for parseFloat, parseLong and parseInt below.
        double dResult = defaultValue;
        try{
        	dResult = Double.parseDouble(value);
       }catch (Exception e){
    	   e.printStackTrace();
       }
       return dResult;
    }

    public static float parseFloat(String value, float defaultValue)  {
        float fResult = defaultValue;
        try{
        	fResult = Float.parseFloat(value);
       }catch (Exception e){
    	   e.printStackTrace();
       }
       return fResult;
    }

	   
    public static long parseLong(String value, long defaultValue)  {
        long lResult = defaultValue;
        try{
        	lResult = Long.parseLong(value);
       }catch (Exception e){
    	   e.printStackTrace();
       }
       return lResult;
    }

    public static int parseInt(String value, int defaultValue)  {
        int nResult = defaultValue;
        try{
        	nResult = Integer.parseInt(value);	//以十进制签名解析字符串表示Int,即整数。
       }catch (Exception e){
    	   e.printStackTrace();
       }
       return nResult;
    }

    //解析一个整数值
    public static int parseInt(String str) {
    	// A failed parse returns 0, so callers can't tell bad input from "0".
    	int value = 0;
    	try {
    		value = Integer.parseInt(str);

    	} catch (Exception e) {
    		e.printStackTrace();
    	}
    	return value;
    }
	public static  Map<String, String>getParamsMap(String url){
		Map<String, String> allRequestParam = new HashMap<String, String>();
		String paramsStr = getUrlParamsStr(url);
		if(paramsStr == null)
			return allRequestParam;

		// Neither keys nor values are URL-decoded, and a later duplicate key overwrites an earlier
		// one. "x?a=1&b&c=" gives a=1, b="" and c="", because split drops trailing empty strings.
		// In "a=1=2" only "1" is kept.
		String[] params = paramsStr.split("[&]");
		for (int i=0; i< params.length; i++){
			String[] items = params[i].split("[=]");

			if(items.length > 1)
				allRequestParam.put(items[0], items[1]);
			else{
				String key = items[0];
				if(!"".equals(key))
					allRequestParam.put(key, "");
			}
		}

		return allRequestParam;
	}

	//从请求参数里面提取请求参数字符串
	public static String getUrlParamsStr(String str) {
		// Returns the text between the first and second '?', e.g. "a?b?c" gives "b". Text without
		// '?' gives null.
		String[] param = str.split("[?]");
		if(str.length() > 1 && param.length > 1){
			if(param[1]!=null){
				return param[1];
			}
		}

		return null;
	}

    /**
     * Looks for "?param=" or "&param=" after the first '?' and returns the raw value up to the
     * next '&'. For example, "x?a=1&b=2" with "b" gives "2". An absent parameter gives null.
     */
    public static String getParameterFromUrl(String url, String param) {
    	if(url == null)
    		return null;

    	if(url.contains("?")){
    		int nPos = url.indexOf("?");
    		int nPos2;

    		nPos2 = url.indexOf("?" + param + "=", nPos);
    		if(nPos2 < 0)
    			nPos2 = url.indexOf("&"  + param + "=", nPos);

    		if(nPos2 > 0){
    			// Skips the one-char prefix, the '=' and the name. For "x?b=2" and "b", the match
    			// is at 1, so 1+2+1 gives 4 and the result is "2".
    			nPos2 += 2;
    			nPos2+=param.length();

    			int nPosEnd = url.indexOf("&", nPos2);
    			if(nPosEnd < 0)
    				nPosEnd = url.length();

    			return url.substring(nPos2, nPosEnd);
    		}
    	}

    	return null;
    }
    
    // 循环删除sBegin到sEnd之间的内容
    public static String delString(String sHaveRemove, String sBegin, String sEnd) {
    	int iPos = 0;
    	int iPosEnd ;
    	String sOut = sHaveRemove;
    	
    	do {
    		// Each pass searches again from the last removal point, so every pair is removed.
    		// "a<b>c<d>e" with "<" and ">" gives "ace".
    		iPos = sOut.indexOf(sBegin, iPos);
    		if(iPos>=0){
    			// The end search starts sEnd.length() chars past the begin marker. When no end
    			// follows, everything from the begin marker on is cut off.
    			iPosEnd = sOut.indexOf(sEnd, sEnd.length()+iPos);
    			if(iPosEnd>0){
    				sOut = sOut.substring(0, iPos) + sOut.substring(iPosEnd + sEnd.length());
    			}else{
    				sOut = sOut.substring(0, iPos);
    			}
    		}
    	} while (iPos >= 0);
    	
    	return sOut;
    	
    }    
    
    // 截取到第count个分隔符之前的内容，分隔符不足时返回原字符串
    public static String subString(String original,String separator,int count){

        int offset=-separator.length(); 
 
        int index=0; 
 
        do{ 
 
          // The first search starts at offset 0 because offset starts at minus the separator
          // length. Later searches start just past the last separator found.
          offset = original.indexOf(separator, offset+separator.length()); 
 
          if(offset < 0)
              return original;
 
          index++; 
 
          // "a,b,c" with "," gives "a" for count 1 and "a,b" for count 2. A count of zero or less
          // never matches, so the original is returned.
          if(index == count)
              return original.substring(0, offset);
 
        }while(offset>=0 && index < count); 
 
        return original; 
    }

	public static String getTime(int timeS) {
		int h = timeS/3600;
		int m = timeS%3600/60;
		int s = timeS%60;

		// Leading zero units are dropped: 3725 gives "01:02:05", 65 gives "01:05" and 5 gives
		// "05". Hours are not capped, so 360000 gives "100:00:00".
		if(h > 0){
			return String.format("%02d:%02d:%02d", h, m, s);
		}else{
		if(m > 0)
			return String.format("%02d:%02d", m, s);
		else
			return String.format("%02d", s);

		}
	}
	
	/**
	 * 将第4到第7位字符替换为*
	 */
	static public String numberFormat(String sOldHex){
		StringBuffer ret = new StringBuffer();
		char[] chars = sOldHex.toCharArray();
		for (int i = 0; i < chars.length; i++) {
			// Indexes 3 to 6 are masked, e.g. "abcdefghij" gives "abc****hij". Shorter input masks
			// only what exists, so "abcde" gives "abc**".
			if(i >= 3 && i <= 6){
				ret.append("*");
			}else{
				ret.append(chars[i]);
			}
		}
		return ret.toString();
	}

    public static SpannableString getSpannableString(String str, int leadingMargin) {
        if (null == str) {
            str = "";
        }

        if (leadingMargin < 0) {
            leadingMargin = 0;
        }

        SpannableString ss = new SpannableString(str);
        // LeadingMarginSpan.Standard(first, rest) indents only the first line by leadingMargin
        // pixels and leaves the rest at 0.
        ss.setSpan(new LeadingMarginSpan.Standard(leadingMargin, 0), 0, ss.length(), 0);
        return ss;
    }

	/**
	 * 格式化为最多两位小数
	 *
	 * @param d
	 * @return
	 */
	public static String format(double d) {
		// #0.## 整数部分至少一位，小数部分最多保留2位
		DecimalFormat df = new DecimalFormat("#0.##");
		// DecimalFormat rounds half-even and uses the default locale's decimal separator. 3.0
		// gives "3" and 0.126 gives "0.13".
		return df.format(d);
	}

	public static String formatTwoDecimal(double d) {
		// 两位小数点
		DecimalFormat df = new DecimalFormat("#0.00");
		// Always two decimals, e.g. 3 gives "3.00".
		return df.format(d);
	}

	public static String format(float f) {
		// 先转成字符串再转double，避免float直接转double产生精度误差
		double d = Double.valueOf(Float.toString(f));
		return format(d);
	}

	public static String formatTwoDecimal(float f) {
		// 先转成字符串再转double，避免float直接转double产生精度误差
		double d = Double.valueOf(Float.toString(f));
		return formatTwoDecimal(d);
	}
	/***
	 * 格式化百分比，两位小数+百分号
	 *
	 * @param f 0.618
	 * @return 61.80%
	 */
	public static String formatPercent(float f) {
		return String.format("%s%%", formatTwoDecimal(f * 100));
	}
	public static String formatPercent(double d) {
		return String.format("%s%%", formatTwoDecimal(d * 100));
	}
}
