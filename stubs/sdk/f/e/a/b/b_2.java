/*
 * Stand-in for the Realtek DFU SDK (obfuscated names; no registry serves it): takes the SDK's
 * logging configuration.
 */
package f.e.a.b;

import android.content.Context;

public class b_2 {
    public static a config = new a();

    public static void a(Context context, a c) {
        config = c;
    }
}
