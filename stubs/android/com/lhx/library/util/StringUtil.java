// Stands in for the maker's helper library com.lhx.library; written from the app's callers only.
package com.lhx.library.util;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class StringUtil {

    private static final Pattern MOBILE = Pattern.compile("1\\d{10}");
    private static final Pattern LANDLINE = Pattern.compile("0\\d{2,3}-?\\d{7,8}");
    private static final Pattern DECIMAL = Pattern.compile("\\d+(\\.\\d+)?");
    private static final Pattern ID_CARD = Pattern.compile("\\d{15}|\\d{17}[\\dXx]");
    private static final Pattern CHINESE = Pattern.compile("[\\u4e00-\\u9fa5]");

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** Mainland mobile number ("Moile" is the library's spelling). */
    public static boolean isMoile(String s) {
        return s != null && MOBILE.matcher(s).matches();
    }

    /** Digits with an optional decimal part. */
    public static boolean isNumber(String s) {
        return s != null && DECIMAL.matcher(s).matches();
    }

    public static boolean isNumeric(String s) {
        return isNumber(s);
    }

    public static boolean isIdCard(String s) {
        return s != null && ID_CARD.matcher(s).matches();
    }

    /** Mobile or landline (with area code) number. */
    public static boolean isChineseTelNumber(String s) {
        return s != null && (MOBILE.matcher(s).matches() || LANDLINE.matcher(s).matches());
    }

    public static boolean isContainChinese(String s) {
        return s != null && CHINESE.matcher(s).find();
    }

    public static String buildString(Object... parts) {
        StringBuilder builder = new StringBuilder();
        for (Object part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }

    /** Like optString, but "" for a missing key or JSON null. */
    public static String getString(JSONObject o, String key) {
        if (o == null || o.isNull(key)) {
            return "";
        }
        return o.optString(key);
    }

    /** The id of an area value "mainland:省/市/区:id"; other text comes back unchanged. */
    public static String getAreaID(String area) {
        if (area == null) {
            return null;
        }
        int index = area.lastIndexOf(':');
        return index < 0 ? area : area.substring(index + 1);
    }

    /** The names of an area value "mainland:省/市/区:id", joined by spaces. */
    public static String FormatArea(String area) {
        if (area == null) {
            return null;
        }
        String[] parts = area.split(":");
        if (parts.length < 2) {
            return area;
        }
        return parts[1].replace('/', ' ');
    }
}
