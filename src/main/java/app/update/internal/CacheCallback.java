package app.update.internal;

import java.io.File;

/**
 * UpdateInfo reports sizes, states and the network through this.
 */
public interface CacheCallback {
    int sizeOf(File file);

    void onStatus(int status, Object detail);

    boolean isOnline();
}
