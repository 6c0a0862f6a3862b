/*
 * Static string helpers: checks for missing or empty text, trimming and two-decimal formatting of
 * number strings, and digit-or-letter classification that the phone and code checks build on. Also
 * JSON parse tests and date strings.
 */
package com.zenralix.stc.util;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 字符串的工具类
 * 
 */
public class StringUtils {

	public static final int TYPE_NUMBER = 1; // 数字类型
	public static final int TYPE_OTHER = 0; // 其他类型
	public static final int TYPE_CHARERE = 3; // 字母类型

	/**
	 * 字符串是否为空或者null
	 * 
	 * @param str
	 * @return
	 */
	public static boolean isNull(String str) {
		// The literal text "null" counts as a missing value.
		if (str == null || "null".equals(str) || "".equals(str)) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * double转string
	 * 
	 * @param str
	 * @return
	 */
	public static String getDoubleFromat(String str) {
		// Only strings with a dot after the first character are trimmed: "12.500" becomes "12.5",
		// and "12.000" becomes "12." then "12". "100" and ".50" are left unchanged.
		if (str.indexOf(".") > 0) {
			str = str.replaceAll("0+?$", "");// 去掉多余的0
			str = str.replaceAll("[.]$", "");// 如最后一位是.则去掉
		}
		return str;
	}


	public static String getDoubleTwo(String str) {
		// The # integer part drops a leading zero, so 0.5 gives ".50" and 3.456 gives "3.46"; a
		// non-numeric str throws NumberFormatException.
		DecimalFormat df = new DecimalFormat("#.00");
        return df.format(Double.valueOf(str));
	}
	
	public static String getDoubleTwo(Float flo) {
		DecimalFormat df = new DecimalFormat("#.00");
        return df.format(flo);
	}
	
	


	/**
	 * 获取字符串的类型是 数字或者其他
	 * 
	 * @param str
	 * @return
	 */
	public static int getStringType(String str) {
		// The whole string must be digits to be TYPE_NUMBER, so "abc1" is not. The letter branch
		// matches only a one-letter string.
		Pattern p = Pattern.compile("[0-9]*");
		// An empty string also matches [0-9]* and counts as TYPE_NUMBER.
		Matcher m = p.matcher(str);
		if (m.matches()) {
			return TYPE_NUMBER;
		} else {
			String str2 = "[a-zA-Z]";
			Pattern p2 = Pattern.compile(str2);
			Matcher m2 = p2.matcher(str);
			if (m2.matches()) {
				return TYPE_CHARERE;
			} else {
				return TYPE_OTHER;
			}
		}
	}
	
	public static String getStringNumber(String str) { 
        // Deletes every non-digit, so "a1-b2" gives "12".
        Pattern p = Pattern.compile("[^0-9]"); 
       Matcher m = p.matcher(str); 
       if ( m!= null) 
          return   m.replaceAll("").trim(); 
       else  
        return ""; 
   } 

	/**
	 * 判断是不是手机号
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean isPhone(String phone) {
		if (isNull(phone)) // 为空
			return false;

		// Accepts exactly 11 characters, all digits; getStringType supplies the digit check.
		if (phone.length() == 11) { // 长度为11
			if (getStringType(phone) != TYPE_NUMBER) // 不是一个数字
				return false;
		} else {
			return false;
		}
		return true;
	}
	/**
	 *验证码
	 */
	public static boolean isVerCode(String verCode){
		if (isNull(verCode)) // 为空
			return false;
		// Same rule as isPhone with a required length of 6.
		if (verCode.length() == 6) { // 长度为6
			if (getStringType(verCode) != TYPE_NUMBER) // 不是一个数字
				return false;
		} else {
			return false;
		}
		return true;
	}

	/**
	 * 判断字符串是不是json
	 */
	public static boolean isJson(String jsonString) {
		boolean result = false;
		try {
			// Any exception from the JSONObject constructor makes the result false.
			new JSONObject(jsonString);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	/**
	 * 判断字符串是不是JsonArray
	 */
	public static boolean isJsonArray(String jsonString) {
		boolean result = false;
		try {
			new JSONArray(jsonString);
			result = true;
		} catch (Exception e) {
			result = false;
		}
		return result;
	}

	public static String getSystemTime() {
        // Locale.CHINA fixes the formatting locale; the device's default time zone still applies.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
        String time = sdf.format(new Date());
        return time;
	}
	
	public static String getFromatDate(String date){
		if (isNull(date)) {
			return "";
		}
		// Strips the first 6 and last 2 characters and parses the rest as epoch milliseconds.
		// Input shorter than 8 characters throws StringIndexOutOfBoundsException, and any
		// non-digit left inside throws NumberFormatException.
		Long time= Long.valueOf(date.substring(6, date.length()-2));
		
		return AppUtils.dateToStr(new Date(time));
	}
}
