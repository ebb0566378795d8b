// Stand-in for the dolphin.tools.util library (not served by any registry): the members the app calls.
package dolphin.tools.util;

import android.util.Log;

public class LogUtil {

    public static void i(String msg) {
        Log.i("dolphin", msg);
    }
}
