/*
 * Sends download progress to the UI as STATUS_TRANSMISSION, which the caller receives through
 * onDownloading. When an event other than the plain progress event carries no progress value, the
 * last value sent is repeated instead of being replaced by zero.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

public class DownLoadingHandler extends GmBasicHandler {
	protected final static String DMA_VAR_DL_PROGRESS = "DMA_VAR_DL_PROGRESS";
	protected static final String DMA_MSG_SCOMO_DL_PROGRESS = "DMA_MSG_SCOMO_DL_PROGRESS";
	int m_progress = 0;

	public DownLoadingHandler(Context ctx) {
		super(ctx);
	}

	private void updateProgress(Event event) {
		int progress = event.getVarValue(DMA_VAR_DL_PROGRESS);
		if (progress == 0) {
			progress = m_progress;
		}
		if (progress != m_progress) {
			m_progress = progress;
		}
		Log.d("Activity", "ScomoDownloadProgress.updateProgress:progress = "
				+ m_progress);

		sendMsg2Ui(GmBasicHandler.STATUS_TRANSMISSION, m_progress);
	}

	@Override
	protected void genericHandler(Event event) {
		String eventName = event.getName();
		// For the plain progress event, the stored value resets first, so a zero value in that
		// event reports 0 rather than the previous percentage.
		if (eventName.equals(DMA_MSG_SCOMO_DL_PROGRESS))
			m_progress = 0;

		updateProgress(event);
	}

}
