/*
 * Ends the flow after an error event and maps its error code to a UI status. Network-type and
 * general download errors become onNetError, "no package" becomes onSuccess(null), a flow already
 * in progress becomes onProgress, and any other code becomes onSysError.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

public class ErHandler extends GmBasicHandler {
	public static final int ERR_TYPE_NONE = 0x0;
	public static final int ERR_TYPE_DL_GENERAL = 0x6380;
	public static final int ERR_TYPE_DL_NETWORK = 0x6381;
	public static final int ERR_TYPE_DM_GENERAL = 0x6382;
	public static final int ERR_TYPE_DM_NETWORK = 0x6383;
	public static final int ERR_TYPE_DM_NO_PKG = 0x6384;
	public static final int ERR_TYPE_DM_SESSION_IN_PROGRESS = 0x6385;
	public static final int ERR_TYPE_ROAMING_OR_EMERGENCY = 0x6386;
	public static final int ERR_TYPE_FLOW_IN_PROGRESS = 0x6388;
	public static final int ERR_TYPE_USER_INTERACTION_TIMEOUT = 0x6389;

	private enum NetworkUIReason {
		E_FAILURE_UI_NO_ERROR,
		E_FAILURE_UI_UNKNOWN,
		E_FAILURE_UI_ROAMING,
		E_FAILURE_UI_NO_NETWORK,
		E_FAILURE_UI_WIFI_ONLY_WIFI_OFF

	}

	public ErHandler(Context ctx) {
		super(ctx);
	}

	@Override
	protected void genericHandler(Event event) {
		String eventName = event.getName();
		// resetFlowStatus clears canCancel and rebooting, and the next line marks the flow ended.
		// flowIsEnd ends up true except in the flow-in-progress case, which sets it back to false.
		GmBasicHandler.resetFlowStatus();
		GmBasicHandler.flowIsEnd = true;
		// If the confirm event reaches this handler, it is treated as another flow already
		// running.
		if (eventName.equals("DMA_MSG_SCOMO_DL_CONFIRM_UI")) {
			ProcessError(ERR_TYPE_FLOW_IN_PROGRESS);
		} else if (eventName.equals("DMA_MSG_DNLD_FAILURE")) {
			ProcessError(ERR_TYPE_DL_GENERAL);
		} else {
			// other errors come with an event var
			int errCode = event.getVarValue("DMA_VAR_ERROR");
			ProcessError(errCode);
		}

	}

	private void ProcessError(int error) {
		Log.v(LOG_TAG,
				"Showing m_error 0x" + Integer.toHexString(error));
	
		switch (error) {
		// Connection erros
		case ERR_TYPE_DL_NETWORK:
		case ERR_TYPE_DM_NETWORK:
		case ERR_TYPE_ROAMING_OR_EMERGENCY:
		case ERR_TYPE_DL_GENERAL:
			sendMsg2Ui(GmBasicHandler.STATUS_ER_NET, null);
			break;

		case ERR_TYPE_DM_NO_PKG:
			sendMsg2Ui(GmBasicHandler.STATUS_SUCCESS, null);
			break;

		case ERR_TYPE_FLOW_IN_PROGRESS:
			GmBasicHandler.flowIsEnd = false;
			sendMsg2Ui(GmBasicHandler.STATUS_ER_PROGRESS, null);
			break;

		// Unknown
		default:
			sendMsg2Ui(GmBasicHandler.STATUS_ER_SYS, null);
			break;
		}
	}

}
