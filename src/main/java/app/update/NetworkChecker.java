/*
 * Declares the single check that tells callers whether the network is usable.
 */
package app.update;

import android.content.Context;

public interface NetworkChecker {
    /**
     * Network state check
     */
    public boolean isNetworkAvailable(Context context);
}
