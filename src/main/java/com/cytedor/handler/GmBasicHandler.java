/*
 * Holds the process-wide state shared by the FOTA entry points and the event handlers. That state
 * includes the single GmFotaService, the user listener, the UI Handler, and flags for flow end,
 * cancellability, rebooting and a pending cancel retry. Subclasses override genericHandler, update
 * these flags, send events back to BasicService through sendEvtToBs, and report to the caller
 * through sendMsg2Ui.
 */
package com.cytedor.handler;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytedor.fota.GmFotaService;
import com.renbevex.app.Event;
import com.renbevex.app.EventHandler;
import com.renbevex.client.BasicService;

public class GmBasicHandler extends EventHandler {
	protected final String LOG_TAG = getClass().getSimpleName();
	public static final String DMA_MSG_SCOMO_POSTPONE = "DMA_MSG_SCOMO_POSTPONE";
	public static final String DMA_MSG_SCOMO_CANCEL = "DMA_MSG_SCOMO_CANCEL";
	public static final String DMA_MSG_SCOMO_ACCEPT = "DMA_MSG_SCOMO_ACCEPT";
	public static final String DMA_MSG_INT_SMM_STARTED = "DMA_MSG_INT_SMM_STARTED";
	public static final String DMA_MSG_STS_POWERED = "DMA_MSG_STS_POWERED";
	public static final String DMA_MSG_CYTEDOR_DUMMY = "DMA_MSG_CYTEDOR_DUMMY";
	public static final String DL_DP_FILE_NAME = "__FUMO";

	/**
	 * Error statuses are negative and progress or result statuses are positive. The UI Handler in
	 * GmFotaService.initGmFota switches on these values.
	 */
	public static final int STATUS_ER_NET = -1;
	public static final int STATUS_ER_SYS = -2;
	public static final int STATUS_ER_PROGRESS = -3;
	public static final int STATUS_TRANSMISSION = 1;
	public static final int STATUS_SUCCESS = 2;
	public static final int STATUS_TEST = -4;

	private static GmFotaService.IGmFotaCallBack usrListener = null;
	private static Handler uiHandler = null;
	protected static GmFotaService fotaSvr = null;
	protected static boolean flowIsEnd = true;
	public static boolean waitForStop = false;
	public static boolean canCancel = false;
	public static boolean waitForStart = false;
	public static boolean rebooting = false;
	public static boolean cancelCalled = false;

	public GmBasicHandler(Context ctx) {
		super(ctx);
	}

	/**
	 * Created on first use, then the same instance is returned to every caller.
	 */
	public static GmFotaService getFotaService() {
		if (fotaSvr == null) {
			fotaSvr = new GmFotaService();
		}
		return fotaSvr;
	}

	public static void setUiHandler(Handler h) {
		uiHandler = h;
	}

	/**
	 * Returns true only when the flow has ended, no reboot is pending and no cancel retry is
	 * queued. If a cancellable flow is still running, it sends one cancel and clears canCancel, so
	 * a second refused call does not cancel again.
	 */
	public static boolean permit2Start(Context ctx) {
		if (flowIsEnd && !rebooting && !waitForStop) {
			Log.i("permit2start", "flow is in the end, you can start");
			return true;
		}
		if (!flowIsEnd && canCancel) {
			canCancel = false;
			Log.i("permit2start","cancel the flow");
			sendEvtToBs(ctx,DMA_MSG_SCOMO_CANCEL);
		}
		return false;

	}

	public static boolean flowIsRunning() {
		Log.i("permit2start", "flow is running="+!flowIsEnd);
		return !flowIsEnd;
	}

	/**
	 * Marks the flow as running and not cancellable, and clears rebooting.
	 */
	public static void resetFlowStatus() {
		Log.i("permit2start", "reset flow status");
		flowIsEnd = false;
		canCancel = false;
		rebooting = false;
	}

	public static void sendEvtToBs(Context ctx, String evtName) {
		Log.i("GmBasicHandler",evtName);
		Event bsEvt = new Event(evtName);
		Intent intent = bsEvt.createIntent();
		intent.setComponent(new ComponentName(ctx, BasicService.class));
		ctx.startService(intent);
	}

	public static void setProcessListener(GmFotaService.IGmFotaCallBack usr) {
		usrListener = usr;
	}

	public static GmFotaService.IGmFotaCallBack getUsrCallback() {
		return usrListener;
	}

	public static boolean cancelAvailable() {
		return canCancel;
	}

	/**
	 * Messages are dropped while no UI Handler is set, that is, before GmFotaService.initGmFota
	 * has run.
	 */
	public void sendMsg2Ui(int status, Object obj) {
		if (uiHandler == null)
			return;
		Message m = Message.obtain();
		m.what = status;
		m.obj = obj;
		uiHandler.sendMessage(m);
	}

}
