// Stand-in for the dolphin.tools.util library (not served by any registry): the members the app calls.
package dolphin.tools.util;

import android.content.Context;

public class DensityUtil {

    public static int dip2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
