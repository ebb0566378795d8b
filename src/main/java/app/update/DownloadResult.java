package app.update;

/**
 * What UpdateManager.downloadUpdate returns once the package is stored and verified.
 */
public interface DownloadResult extends DownloadInfo {
    /**
     * Local path of the downloaded package.
     */
    public String getPath();
}
