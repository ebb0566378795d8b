// Stand-in for the dolphin.tools.util library (not served by any registry): the members the app calls.
package dolphin.tools.util;

public class StringUtil {

    public static boolean isBlank(String s) {
        return s == null || s.trim().length() == 0;
    }
}
