package com.peltaren.marking.framework.utils;

import java.math.BigDecimal;

public class MathUtils {	
	
	/**
	 * 去掉小数部分后面多余的0
	 * @param floatNum
	 * @return
	 */
	public static String removeZerosAfterPoint(float floatNum){
		// String.valueOf(1.0f) is "1.0", which becomes "1".
		return removeZerosAfterPoint(String.valueOf(floatNum));
	}
	/**
	 * 去掉小数部分后面多余的0
	 * @param str
	 * @return
	 */
	public static String removeZerosAfterPoint(String str){
		if (str==null || str.length()==0){
			return str;
		}
		// Only zeros after the point are stripped, and the point goes too when nothing follows it:
		// "12.500" becomes "12.5", "3.0" becomes "3", and "100" stays unchanged.
		int dIndex = str.indexOf(".");
		int len = str.length();
		if (dIndex > -1){
			for (int i=str.length()-1; i>=dIndex; i--){
				char c = str.charAt(i);
				if (c=='0'){
					len--;
				}
				else if (c=='.'){
					len--;
					break;
				}
				else 
					break;
			}
		}
		if (len != str.length())
			str = str.substring(0, len);
		return str;
	}
		
	/**
	 * 保留一位小数,小数部分为0时去掉小数部分
	 * @param value
	 * @return
	 */
	public static String removePointZero(double value){
		// Rounds to one place, then drops ".0": 2.04 gives "2", 2.36 gives "2.4", and -1.5 gives
		// "-1.5".
		double round = round(value,1);
		double floor = Math.floor(round);
		if(floor < round){
			return String.valueOf(round);
		}
		String strValue =  String.valueOf((int)floor);
		return strValue;
	}
	
	/**
     * 小数位四舍五入
     * @param value 需要四舍五入的数
     * @param decimalPlaces 保留的小数位数
     * @return
     */
    public static double round(double value, int decimalPlaces){
        // HALF_UP is applied to the double's shortest decimal form, so round(0.15, 1) gives 0.2.
        BigDecimal decimal = BigDecimal.valueOf(value);
        BigDecimal result = decimal.setScale(decimalPlaces, BigDecimal.ROUND_HALF_UP);
         return result.doubleValue();
    }
    
    /**
     * 求sum
     * @param a
     * @return
     */
    public static int sum(int[] a){
    	// A null or empty array gives 0; a sum past the int range wraps without notice.
    	if (a==null || a.length==0)
    		return 0;
    	int s=0;
    	for (int i=0; i<a.length; i++)
    		s += a[i];
    	return s;
    }
    
    /**
     * 求最大值
     * @param a
     * @return
     */
    public static int max(int[] a){
    	// A null or empty array gives Integer.MIN_VALUE, the same result as an array holding only
    	// that value.
    	if (a==null || a.length==0)
    		return Integer.MIN_VALUE;
    	int m = a[0];
    	for (int i=1; i<a.length; i++)
    		if (m < a[i])
    			m = a[i];
    	return m;
    }
    
    /**
     * 求最大值
     * @param a
     * @return
     */
    public static double max(double[] a){
    	// A null or empty array gives Double.MIN_VALUE, the smallest positive double, not a
    	// negative number. If a[0] is NaN, the result stays NaN.
    	if (a==null || a.length==0)
    		return Double.MIN_VALUE;
    	double m = a[0];
    	for (int i=1; i<a.length; i++)
    		if (m < a[i])
    			m = a[i];
    	return m;
    }
	
	/** 
	 * 提供精确的加法运算。 
	 * @param v1 被加数 
	 * @param v2 加数 
	 * @return 两个参数的和 
	 */
	public static float floatAdd(float v1, float v2){ 
	       // Both floats convert to BigDecimal exactly, so the sum is rounded only once, in
	       // floatValue().
	       BigDecimal b1 = new BigDecimal(v1); 
	       BigDecimal b2 = new BigDecimal(v2); 
	    return b1.add(b2).floatValue(); 
	}
	/** 
	 * 提供精确的减法运算。 
	 * @param v1 被减数 
	 * @param v2 减数 
	 * @return 两个参数的差 
	 */
	public static float floatSubtract(float v1, float v2){
		BigDecimal b1 = new BigDecimal(v1); 
		BigDecimal b2 = new BigDecimal(v2); 
		return b1.subtract(b2).floatValue(); 
	}
	/**
	 * 提供精确的加法运算
	 * @param v1 被加数
	 * @param v2 加数
	 * @return 两个参数的和
	 */
	public static double doubleAdd(double v1, double v2) {
		BigDecimal b1 = new BigDecimal(v1);
		BigDecimal b2 = new BigDecimal(v2);
		return b1.add(b2).doubleValue();
	}
}
