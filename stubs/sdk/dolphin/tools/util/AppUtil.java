// Stand-in for the dolphin.tools.util library (not served by any registry): the members the app calls.
package dolphin.tools.util;

import android.content.Context;

public class AppUtil {

    public static String getAppName(Context context) {
        return context.getApplicationInfo().loadLabel(context.getPackageManager()).toString();
    }
}
