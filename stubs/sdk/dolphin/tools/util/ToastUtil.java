// Stand-in for the dolphin.tools.util library (not served by any registry): the members the app calls.
package dolphin.tools.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil {

    public static void shortShow(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }
}
