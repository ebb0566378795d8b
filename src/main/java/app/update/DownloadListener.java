package app.update;

import android.os.Bundle;

public interface DownloadListener {

    /**
     * Download progress
     * @param cur
     * @param sum
     * @param extra
     */
    public void onProgress(long cur, long sum, Bundle extra);

    /**
     * Reports a failed download with an error code and extra data.
     */
    public void onError(int errorCode, Bundle extra);

    /**
     * Complete download
     * @param extra
     */
    public void onComplete(Bundle extra);
}
