package app.update;

/**
 * UpdateManager.checkUpdate returns null instead when no valid update exists.
 */
public interface DownloadInfo {
    /**
     * download update info
     */
    public String getUrl();

    public String getHash();

    /**
     * file size
     */
    public long getSize();
}
