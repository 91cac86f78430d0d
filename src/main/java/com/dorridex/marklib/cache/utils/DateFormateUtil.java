/*
 * Converts between date strings, Date objects and epoch-millisecond longs with SimpleDateFormat
 * patterns, mostly the three held by the nested DateFormater enum. Every method builds its own
 * SimpleDateFormat, so no formatter state is shared between calls or threads. Most parse failures
 * are caught: they print the stack trace and return a fallback (the input string or 0) instead of
 * throwing.
 */
package com.dorridex.marklib.cache.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateFormateUtil {
    //获取当前格式化时间
    public static String getCurrentDateFormat(String format) {
        // The formatter uses the device's default locale and time zone, as do the others here.
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        Date curDate = new Date();
        String str = formatter.format(curDate);
        return str;
    }

    /**
     * NORMAL keeps minutes, DD keeps only the date, SS keeps seconds.
     */
    public enum DateFormater{

        NORMAL("yyyy-MM-dd HH:mm"),
        DD("yyyy-MM-dd"),
        SS("yyyy-MM-dd HH:mm:ss");

        private String value;

       DateFormater(String value){
            this.value = value;

        }

        public String getValue(){
           return  this.value;
        }


    }
    // 按格式解析并重新格式化时间字符串
    public static String getDateFormat(String format,String date) {
        DateFormat formatter = new SimpleDateFormat(format);

        Date curDate = null;
        try {
            // DateFormat.parse reads from the start and ignores trailing text, so anything past
            // the pattern is dropped from the result.
            curDate = formatter.parse(date);
        } catch (ParseException e) {
            e.printStackTrace();
            return date;
        }
        // Formatting the parsed Date back normalizes the input, e.g. with "HH:mm" the input "9:5"
        // comes back as "09:05".
        String str = formatter.format(curDate);

        return str;
    }
    // 按格式格式化时间
    public static String getDateToStrFormat(String format,Date date) {
        SimpleDateFormat formatter = new SimpleDateFormat(format);
        String str = formatter.format(date);

        return str;
    }
    //long转时间的格式化
    public static String getLongDateToString(long longdate) {
        // The DD pattern drops the time of day.
        String format = DateFormater.DD.getValue();
        String result =getLongDateToString(format,longdate);
        return result;
    }

    //long转时间的格式化
    public static String getLongDateToString(String format,long longdate) {
        Date date = new Date(longdate);
        SimpleDateFormat sdf = new SimpleDateFormat(format);
        String result = sdf.format(date);
        return result;
    }



    /**
     * 获取带有格式的时间的long值
     * @param format
     * @param str
     * @return
     */
    public static long getStringDateToLong(String format,String str){
        SimpleDateFormat formatter = new SimpleDateFormat(format);

        Date curDate = new Date();
        try {
            curDate = formatter.parse(str);
        } catch (ParseException e) {
            e.printStackTrace();
            // 0 is also the epoch itself, so callers cannot tell a failure from a real instant at
            // 0 ms.
            return 0;
        }
        return curDate.getTime();
    }

    //将字符串时间转成long
    public static long getStringDateToLong(String formatDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormater.DD.getValue());
        Date curDate = new Date();
        try {
            // Parsing with DD gives midnight in the default zone, and the SS format-and-parse
            // round trip yields that same millisecond value.
            curDate = formatter.parse(formatDate);
            SimpleDateFormat f = new SimpleDateFormat(DateFormater.SS.getValue());
            String d = f.format(curDate);
            return getStringDateToLong(DateFormater.SS.getValue(), d);
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }

    }
    //两个时间的毫秒差（第一个减第二个），解析失败返回0
    public static long timeCompare(String end,String begin) {
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormater.SS.getValue());
        Date date = null;
        Date date_end = null;
        try {
            date_end = formatter.parse(end);
            date = formatter.parse(begin);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // If either parse fails, at least one Date stays null and 0 is returned; e.g. end ten
        // seconds after begin gives 10000, and end before begin gives a negative value.
        if(date!=null&&date_end!=null){
            long msec = date_end.getTime() - date.getTime();
            return msec;
        }
        return 0;
    }

    /**
     * 获取星期
     *
     * @param date
     * @return
     */

    public static String getWeek(String date) {
        Date date1=VeDate.strToDate(date);
        // "EE" gives the short weekday name in the default locale.
        SimpleDateFormat dateFm = new SimpleDateFormat("EE"); // 星期
        Calendar calendar = Calendar.getInstance();

        calendar.setTime(date1);

        return dateFm.format(calendar.getTime());
    }


    /**
     * 判断两个时间是否是同一天
     * @param time
     * @param nowtime
     * @return
     */
    public static boolean isToday(long time,long nowtime){
        SimpleDateFormat sdf = new SimpleDateFormat(DateFormater.DD.getValue());
        // format(Object) takes the long as epoch millis; comparing the DD strings means 23:59 and
        // 00:01 of the next day count as different days although two minutes apart.
        String date = sdf.format(time);
        String nowdate = sdf.format(nowtime);
        return date.equals(nowdate);
    }
    /**
     * Parsing with a ParsePosition returns null on failure instead of throwing ParseException.
     */
    static class VeDate {
        public static Date strToDate(String strDate) {
            SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
            ParsePosition pos = new ParsePosition(0);
            Date strtodate = formatter.parse(strDate, pos);
            return strtodate;
        }
    }
}
