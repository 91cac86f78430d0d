/*
 * Static string helpers for URL encoding, blank checks, lenient number parsing, duration
 * formatting, query-string splitting, and turning HTML-like anchor markup into spannable text. The
 * anchor handling runs a regex Matcher and String.split over the same pattern. The split pieces
 * are the text between anchors and the matches supply each href and label, so piece i is emitted
 * before match i and one piece is left after the loop. replaceUrl flattens anchors to their URLs,
 * and both formatContent overloads attach that flattened text to every link span.
 */
package com.peltaren.marking.framework.utils;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.peltaren.marking.framework.R;
import com.peltaren.marking.framework.entities.CustomSiteUrl;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtils {

    /**
     * Null and empty input come back unchanged; anything else is form-encoded, so a space becomes
     * '+'.
     */
    public static String checkAndEncode( String src ){
        if( !TextUtils.isEmpty(src) ){
            return URLEncoder.encode(src);
        }
        return src;
    }

    /**
     * 判断是否只有空格与空格
     * @param str
     * @return
     */
    public static boolean isAllSpace(CharSequence str) {
        // Null or empty counts as all blank; only the ordinary space and the no-break space U+00A0
        // count as blank, so a tab or newline gives false.
        if (TextUtils.isEmpty(str)) {
            return true;
        }
        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            if (ch != ' ' && ch != '\u00a0') {
                return false;
            }
        }
        return true;
    }

    /**
     * 将字符串中的空格换成下划线, 为了保证服务器操作方便
     * @param str
     * @return
     */
    public static String replaceBlankToUnderLine(CharSequence str){
        // str must be non-null; both kinds of space become '_', and every other character, tabs
        // included, is copied as is.
        StringBuilder sb = new StringBuilder();

        for (int i = 0; i < str.length(); ++i) {
            char ch = str.charAt(i);
            if (ch == ' ' || ch == '\u00a0') {
                sb.append('_');
            } else {
                sb.append(ch);
            }
        }

        return sb.toString();
    }

    /**
     * Unlike Objects.equals, two nulls compare unequal here: any null argument gives false.
     */
    public static boolean isEqual(String a, String b) {
        if (a == null || b == null) return false;
        return a.equals(b);
    }

    public static boolean isLettersEqual(String a, String b) {
        if (a == null || b == null) return false;
        return a.equalsIgnoreCase(b);
    }

    /**
     * Null, blank or out-of-range input logs the trace and yields 0, so a returned 0 cannot tell
     * "0" from bad input.
     */
    public static int parseInt(String str) {
        int value = 0;
        try {
            value = Integer.parseInt(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    public static long parseLong(String str) {
        long value = 0;
        try {
            value = Long.parseLong(str);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return value;
    }

    /**
     * Replaces each anchor with its href and drops its label. Example: 'see <a href="u">x</a> now'
     * splits into "see " and " now" with one match, so the loop emits "see " then "u" and leaves i
     * at 1; because 1+1 equals the piece count, " now" follows, giving "see u now".
     */
    private static String replaceUrl( String text ){

        StringBuilder sb = new StringBuilder();

        // replace every <a href="..."> tag with its url
        Pattern p = Pattern.compile("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>");
        Matcher m = p.matcher( text );

        // The -1 limit keeps empty pieces, so adjacent anchors still leave one piece per gap and
        // the index stays aligned with the matches.
        String[] text_array = text.split("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>", -1);
        int i = 0;

        while( m.find() ){
            sb.append(text_array[i++]);
            //url
            String url = m.group(1);
            sb.append(url);
        }
        // The split keeps trailing empty pieces, so there is one more piece than matches, and the
        // last piece is appended here.
        if( i+1 == text_array.length )
            sb.append(text_array[i]);
        return sb.toString();
    }

    /**
     * For 'a<a href="u">b</a>' the builder gets "a", then a space at index 1 that the ImageSpan
     * covers as [1,2), then "b", so kEnd is 3 and the CustomSiteUrl span covers [2,3).
     */
    public static SpannableStringBuilder formatContent(Context context, String text) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String temp = replaceUrl(text);

        //process text like html content,  set ahrefs look like underLine , make click listener
        Pattern p = Pattern.compile("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>");
        // The matcher runs on the original text, not on temp, so its groups line up with the
        // pieces from the split below.
        Matcher m = p.matcher( text );

        String[] text_array = text.split("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>", -1);
        int i = 0;

        while( m.find() ){

            spannableStringBuilder.append(text_array[i++]);
            //url
            String url = m.group(1);
            //abstractText
            String atext = m.group(2);
            //add spaces before the abstractText; avoid it to be blocked by imagespan
            spannableStringBuilder.append(" ");
            //calcute the imagespan position
            int kStart = spannableStringBuilder.length();
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_link);
            drawable.setBounds(0, 0, (int)context.getResources().getDimension(R.dimen.px26), (int)context.getResources().getDimension(R.dimen.px26));
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(imgSpan, kStart - 1, kStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //add abstractText
            spannableStringBuilder.append(atext);
            //calculate the end position
            int kEnd = spannableStringBuilder.length();
            CustomSiteUrl httpURLSpan = new CustomSiteUrl(context);
            httpURLSpan.setUrl(url);
            httpURLSpan.setShareContent(temp);
            // The start is measured back from kEnd by the label length, so an empty label gives a
            // zero-length link span.
            spannableStringBuilder.setSpan(httpURLSpan,kEnd - atext.length(), kEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if( i+1 == text_array.length )
            spannableStringBuilder.append(text_array[i]);
        return spannableStringBuilder;
    }

    /**
     * Produces the same icon and link spans as the two-argument overload, with identical parsing
     * and share content.
     */
    public static SpannableStringBuilder formatContent(Context context, String text, boolean isBraceOrSquareBrackets) {

        SpannableStringBuilder spannableStringBuilder = new SpannableStringBuilder();

        String temp = replaceUrl(text);

        //process text like html content,  set ahrefs look like underLine , make click listener
        Pattern p = Pattern.compile("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>");
        Matcher m = p.matcher( text );

        String[] text_array = text.split("<a\\s.*?href=\"([^\"]+)\"[^>]*>(.*?)</a>", -1);
        int i = 0;

        while( m.find() ){

            spannableStringBuilder.append(text_array[i++]);
            //url
            String url = m.group(1);
            //abstractText
            String atext = m.group(2);
            //add spaces before the abstractText; avoid it to be blocked by imagespan
            spannableStringBuilder.append(" ");
            //calcute the imagespan position
            int kStart = spannableStringBuilder.length();
            Drawable drawable = context.getResources().getDrawable(R.drawable.icon_link);
            drawable.setBounds(0, 0, (int)context.getResources().getDimension(R.dimen.px26), (int)context.getResources().getDimension(R.dimen.px26));
            ImageSpan imgSpan = new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE);
            spannableStringBuilder.setSpan(imgSpan, kStart - 1, kStart, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            //add abstractText
            spannableStringBuilder.append(atext);
            //calculate the end position
            int kEnd = spannableStringBuilder.length();
            CustomSiteUrl httpURLSpan = new CustomSiteUrl(context);
            httpURLSpan.setUrl(url);
            httpURLSpan.setShareContent(temp);
            spannableStringBuilder.setSpan(httpURLSpan,kEnd - atext.length(), kEnd,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        if( i+1 == text_array.length )
            spannableStringBuilder.append(text_array[i]);
        return spannableStringBuilder;
    }

    /**
     * description:时间格式化(一般用于audio和video的duration格式化)
     * @param milliseconds ：毫秒数
     * @return 00:00:00、01:01:01、等格式中的一种
     */
    public static String generateTime(long milliseconds) {
        // Milliseconds are truncated to whole seconds and hours do not wrap at 24. Example:
        // 3,725,000 ms gives 3725 s, so 5 s, 2 min, 1 h and "01:02:05"; 65,000 ms gives "01:05"
        // because hours is 0.
        int totalSeconds = (int) (milliseconds / 1000);
        int seconds = totalSeconds % 60;//秒
        int minutes = (totalSeconds / 60) % 60;
        int hours = totalSeconds / 3600;

        String timeStr;
        if (hours > 0)
            timeStr = String.format("%02d:%02d:%02d", hours, minutes, seconds);
        else
            timeStr = String.format("%02d:%02d", minutes, seconds);

        return timeStr;
    }

    /**
     * Returns the text between the first and second '?'. split drops trailing empty pieces, so
     * "page?" yields null while "a?b?c" yields "b"; a url of length 0 or 1 also gives null.
     */
    public static String getUrlParamsStr( String url ){
        String[] split = url.split("[?]");
        if( url.length() > 1 && split.length > 1 ){
            String paramStr = split[1];
            if( paramStr != null )
                return paramStr;
        }
        return null;
    }

    /**
     * Returns the part before the first '?', or the whole url when there is none; "page?x=1"
     * yields "page".
     */
    public static String getUrlPrefix( String url ){
        String[] split = url.split("[?]");
        if( url.length() > 1 && split.length > 0 ){
            String paramStr = split[0];
            if( paramStr != null )
                return paramStr;

        }
        return null;
    }

    /**
     * Never returns null. Each '&' pair splits on '=' and keeps only the first two parts, with no
     * decoding: "p?a=1&b&c=2=3" maps a to "1", b to "" and c to "2". A repeated key keeps its last
     * value, and the empty pieces from "&&" are skipped.
     */
    public static Map<String,String> getParamsMap( String url ){
        Map<String,String> map = new HashMap<>();
        String paramStr = getUrlParamsStr( url );
        if( paramStr == null )
            return map;
        String[] params = paramStr.split("[&]");
        for( String p : params ){
            String[] split = p.split("[=]");
            if( split.length > 1 )
                map.put(split[0], split[1]);
            else{
                String key = split[0];
                if( !"".equals(key) )
                    map.put(key,"");
            }
        }
        return map;
    }

    /**
     * 3.0f prints as "3.0" and becomes "3", 2.5f stays "2.5", and exponent forms such as "1.0E10"
     * keep their text.
     */
    public static String removePointZero( float value ){
        String s = String.valueOf(value);
        if( s.endsWith(".0") )
            s = s.substring(0, s.length() - 2);
        return s;
    }

}
