/*
 * After the package has been downloaded, marks the flow as rebooting and no longer cancellable,
 * records the package file path, and sends SCOMO_ACCEPT to BasicService.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

import java.io.File;

public class DownloadedHandler extends GmBasicHandler {

	public DownloadedHandler(Context ctx) {
		super(ctx);
	}

	@Override
	protected void genericHandler(Event event) {
		Log.i("DownloadedHandler","do handler");
		GmBasicHandler.rebooting = true;
		GmBasicHandler.canCancel = false;
		GmBasicHandler.fotaSvr.dlDpFile = new File(ctx.getFilesDir(),DL_DP_FILE_NAME);
		sendEvtToBs(ctx,DMA_MSG_SCOMO_ACCEPT);
	}

}
