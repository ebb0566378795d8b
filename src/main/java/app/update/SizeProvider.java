package app.update;

import android.content.Context;

import java.io.File;

/**
 * Package size provider
 */
public interface SizeProvider {
    /**
     * Return size of package.
     *
     * @param context Context.
     * @param path    Path of package.
     * @return size of package.
     */
    public int sizeOf(Context context, File path);
}
