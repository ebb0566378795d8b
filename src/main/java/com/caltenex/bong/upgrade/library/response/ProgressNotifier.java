/*
 * Carries one progress snapshot to the main thread as a percentage. For example, 4096 of 16384
 * bytes gives 25.0.
 */
package com.caltenex.bong.upgrade.library.response;

class ProgressNotifier implements Runnable {

    final FileResponseHandler owner;
    final long downloadedTotal;
    final long total;

    ProgressNotifier(FileResponseHandler owner, long downloadedTotal, long total) {
        this.owner = owner;
        this.downloadedTotal = downloadedTotal;
        this.total = total;
    }

    @Override
    public void run() {
        notifyProgress();
    }

    public void notifyProgress() {
        owner.onProgress(downloadedTotal * 100.0F / total, total);
    }
}
