package ota.util;

public class NumberUtil {
    /**
     * Returns null for null or unsupported types; other numbers are truncated.
     */
    public static Integer toInteger(Object obj) {
        if (obj instanceof Integer) return (Integer) obj;
        if (obj instanceof Number) return ((Number) obj).intValue();
        if (obj instanceof CharSequence) return Integer.valueOf(obj.toString());
        return null;
    }
}
