/*
 * Drives a firmware-over-the-air check, download and cancel flow by sending named events to the
 * device-management services and reporting back through a caller-supplied callback. The static
 * entry points all work on one shared instance from GmBasicHandler.getFotaService(). initGmFota
 * must run first: it stores the Context and device fields and installs the UI Handler that turns
 * handler status messages into callback calls. After that, startCheckFw starts the check,
 * upgradePkgDownload accepts an offered package, and cancelUpdate or updateFinished end the flow.
 * The handler classes read and write the static flags that these calls share.
 */
package com.cytedor.fota;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.cytedor.handler.GmBasicHandler;
import com.renbevex.app.Event;
import com.renbevex.app.EventVar;
import com.renbevex.client.BasicService;
import com.renbevex.client.ClientService;
import com.renbevex.client.DmcBootReceiver;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.List;

public class GmFotaService {
	private static final String LOG_TAG = "GmFotaService";
	
	public Context ctx = null;
	public String model = null;
	public String brand = null;
	public String fwVer = null;
	public String devId = null;
	protected static final String USER_INITIATED_EVENT_NAME = "DMA_MSG_SESS_INITIATOR_USER_SCOMO";
	public static boolean useTestServer = false;

	/**
	 * Set by regiesterDomain and kept on the shared instance; nothing here reads them back.
	 */
	public String domain = null;
	public String pin = null;
	
	public String dlVer = null; //download version
	public String dlRn = null;  //download release note
	public String dlSize = null; //download size;
	public String dlRnUri = null;  //download release note Uri;
	public File dlDpFile = null; //dp file to save

	/**
	 * Its methods run on the Looper of the thread that called initGmFota, since that thread's UI
	 * Handler makes the calls.
	 */
	public interface IGmFotaCallBack {

		public void onProgress();

		public void onNetError();

		public void onSysError();
		
		public void onDownloading(int percent);

		public void onSuccess(GmFotaService update);

		public void onDebug(String msg);

	}

	/**
	 * There are three outcomes. If a download offer is cancellable, it sends SCOMO_CANCEL. If the
	 * flow has reached the rebooting stage and is no longer running, it records a failed result.
	 * Otherwise it retries itself one second later.
	 */
	public static void cancelUpdate() {
		Log.i(LOG_TAG,"cancel update called") ;
		GmBasicHandler.cancelCalled = true;
		// A retry is already queued, so a second call only sets cancelCalled and leaves that retry
		// to finish the job.
		if(GmBasicHandler.waitForStop){
			Log.i(LOG_TAG,"wait stop");
			return;
		}
		final GmFotaService service = GmBasicHandler.getFotaService();
		if(GmBasicHandler.cancelAvailable()){
			Log.i(LOG_TAG,"send cancel");
			service.sendEvt2BasicSvr(GmBasicHandler.DMA_MSG_SCOMO_CANCEL);
			GmBasicHandler.waitForStop = false;
		}else if(GmBasicHandler.rebooting && !GmBasicHandler.flowIsRunning()){
			Log.i(LOG_TAG,"send reboot");
			updateFinished(false);
			GmBasicHandler.waitForStop = false;
		}else{
			Log.i(LOG_TAG,"basic service is connecting to the server, you can not stop it");
			// A no-argument Handler binds to the calling thread's Looper, so this branch needs a
			// thread that has one, such as the main thread.
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					// A check started since clears waitForStop, and this retry ends there.
					if (!GmBasicHandler.waitForStop)
						return;
					GmBasicHandler.waitForStop = false;
					cancelUpdate();
				}
			}, 1000);
			// Set after posting so that calls made during the next second return early at the
			// check above, instead of queuing more retries.
			GmBasicHandler.waitForStop = true;
		}
	}

	public static boolean resultFileExists(Context context) {

		// This is the file that updateFinished writes, so it tells whether a result has been
		// recorded yet.
		String filePath = context.getFilesDir() + "/result";
		return new File(filePath).exists();

	}

	/**
	 * Writes "0" for success or "1" for failure into files/result, sends an event to BasicService,
	 * runs the boot receiver directly, and clears rebooting after two seconds.
	 */
	public static void updateFinished(boolean success) {
		Log.i(LOG_TAG,"update finished called");
		String result = success?"0":"1";
		Context ctx = null;
		GmFotaService service = GmBasicHandler.getFotaService();

		// Depends on initGmFota having set ctx on the shared instance. The old file is deleted
		// first, so the result is always a single character.
		File f = new File(service.ctx.getFilesDir(), "result");
		if (f.exists()) {
			f.delete();
		}
		FileOutputStream fos = null;
		try {
			fos = new FileOutputStream(f);
			fos.write(result.getBytes("UTF-8"));
			fos.close();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (fos != null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		ctx = service.ctx;
		// Sends INT_SMM_STARTED when BasicService is among the running services, and the dummy
		// event when it is not.
		if (ctx != null && service.isServiceRunning(ctx, BasicService.class.getName())) {
			Log.i(LOG_TAG, "dm service is not running, do nothing");
			service.sendEvt2BasicSvr(GmBasicHandler.DMA_MSG_INT_SMM_STARTED);
		} else {
			service.sendEvt2BasicSvr(GmBasicHandler.DMA_MSG_CYTEDOR_DUMMY);
		}
		// Runs the receiver's logic in place with a null Intent rather than waiting for a
		// broadcast.
		new DmcBootReceiver().onReceive(service.ctx, null);

		Handler handler = new Handler();
		// rebooting stays true for two seconds, and GmBasicHandler.permit2Start refuses a new
		// start until it clears.
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				GmBasicHandler.rebooting = false;
			}
		}, 2000);
	}

	// start check fw
	public static void startCheckFw(final IGmFotaCallBack usr) {
		// Fails right away through onSysError unless initGmFota supplied all four device fields.
		// Otherwise it registers usr as the listener and starts ClientService.
		Log.i(LOG_TAG,"check is called");
		GmFotaService service = GmBasicHandler.getFotaService();
		if(!service.checkDevInfo()){
			usr.onSysError();
			return;
		}
		// Clearing this also makes any pending cancelUpdate retry return without acting.
		GmBasicHandler.waitForStop = false;
		GmBasicHandler.setProcessListener(usr);
		Intent ci = new Intent(service.ctx, ClientService.class);
		try {
			Log.i(LOG_TAG, "start check fw, send start intent");

			Event event = new Event(USER_INITIATED_EVENT_NAME);
			byte[] msg = event.toByteArray();
			// The start Intent carries flow id 1 and the serialized user-initiated Event. Only the
			// serialization step can raise the IOException caught below.
			ci.putExtra("flowId", 1);
			ci.putExtra("serviceStartMsg", msg);
			service.ctx.startService(ci);

		} catch (IOException e) {
			Log.e(LOG_TAG, "sendStartServiceEvent=>IOException: " + e.toString());
			usr.onSysError();
		}
	}
	
	public static void regiesterDomain(Context ctx, String domain, String pin) {

		// Uses the ctx argument to start BasicService, not the Context stored by initGmFota.
		GmFotaService service = GmBasicHandler.getFotaService();
		service.domain = domain;
		service.pin = pin;
        Event evt = new Event("DMA_MSG_AUTO_SELF_REG_INFO");
        evt.addVar(new EventVar("DMA_VAR_AUTO_SELF_REG_DOMAIN_NAME",domain))
		   .addVar(new EventVar("DMA_VAR_AUTO_SELF_REG_DOMAIN_PIN",pin));
        Intent intent = evt.createIntent();
        intent.setComponent(new ComponentName(ctx, BasicService.class));
        ctx.startService(intent);
	}

	public static void upgradePkgDownload(IGmFotaCallBack usr) {
		Log.i(LOG_TAG,"upgrade download start");
		GmFotaService service = GmBasicHandler.getFotaService();
		
		// Accepting works only after ConfirmDownloadHandler has set canCancel for an offered
		// package. Any other time, it reports onSysError.
		if(!service.checkPkgInfo()){
			usr.onSysError();
			return;
		}
		GmBasicHandler.setProcessListener(usr);
		service.sendEvt2BasicSvr(GmBasicHandler.DMA_MSG_SCOMO_ACCEPT);
	}

	private boolean checkDevInfo(){

		return devId != null && brand != null && model != null
				&& fwVer != null;
	}
	
	private boolean checkPkgInfo(){
		return GmBasicHandler.cancelAvailable();
	}
	
	/**
	 * Copies the device identity into the shared instance and clears dlVer, dlRn and dlRnUri.
	 * dlSize and dlDpFile keep their previous values.
	 */
	public static void initGmFota(Context ctx,String devId, String brand, String model,
			String fwVer) {
		Log.i(LOG_TAG,"init fota parameter");
		GmFotaService service = GmBasicHandler.getFotaService();
		// A new UI Handler is made whenever no listener is registered yet. Once startCheckFw or
		// upgradePkgDownload has set one, later calls keep the existing Handler.
		if (GmBasicHandler.getUsrCallback() == null) {

			GmBasicHandler.setUiHandler(new Handler() {
				public void handleMessage(android.os.Message msg) {
					IGmFotaCallBack usr = GmBasicHandler.getUsrCallback();
					Log.i(LOG_TAG,"received msg id ="+msg.what);
					if(usr == null){
						Log.i(LOG_TAG,"callback is null");
						return;
					}
					switch (msg.what) {
					case GmBasicHandler.STATUS_ER_NET:
						usr.onNetError();
						break;
					case GmBasicHandler.STATUS_ER_PROGRESS:
						usr.onProgress();
						break;
					case GmBasicHandler.STATUS_SUCCESS:
						if(msg.obj != null){
							GmFotaService fota = (GmFotaService) msg.obj;
							usr.onSuccess(fota);
						}else{
							usr.onSuccess(null);
						}
						break;
					case GmBasicHandler.STATUS_TRANSMISSION:
						// DownLoadingHandler posts the progress as a boxed int, which toInteger
						// returns unchanged.
						usr.onDownloading(toInteger(msg.obj));
						break;
					case GmBasicHandler.STATUS_TEST:
						usr.onDebug((String) msg.obj);
						break;
					// STATUS_ER_SYS has no case of its own and reaches onSysError through this
					// default.
					default:
						usr.onSysError();
						break;
					}
				};
			});
		}
		service.ctx = ctx;
		service.devId = devId;
		service.brand = brand;
		service.model = model;
		service.fwVer = fwVer;
		service.dlVer = null;
		service.dlRn = null;
		service.dlRnUri = null;
	}
	
	/**
	 * Turns a message payload into an Integer. Examples: Integer 7 gives 7, Long 5L gives 5 by
	 * intValue, the string "42" gives 42, and any other type, or null, gives null. A CharSequence
	 * that is not numeric makes Integer.valueOf throw NumberFormatException.
	 */
	public static Integer toInteger( Object obj )
	{
	    if( obj instanceof Integer )
	        return (Integer)obj; 
	    else if( obj instanceof Number )
	        return Integer.valueOf( ((Number)obj).intValue() );
	    else if( obj instanceof CharSequence )
	        return Integer.valueOf( obj.toString() );
	    else
	        return null;
	}
	
	public boolean isServiceRunning(Context ctx, String cls) {
		ActivityManager manger = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Only the first 30 running services returned are compared against cls, which is matched
		// by full class name.
		List<ActivityManager.RunningServiceInfo> mServices = manger.getRunningServices(30);
		boolean inService = false;
		ActivityManager.RunningServiceInfo info = null;
		for (int i = 0; i < mServices.size(); i++) {
			info = mServices.get(i);
			if (info.service.getClassName().equals(cls)) {
				inService = true;
				break;
			}
		}
		return inService;
	}
	
	/**
	 * The same as GmBasicHandler.sendEvtToBs, but it uses this instance's ctx, so it needs
	 * initGmFota to have run first.
	 */
	private void sendEvt2BasicSvr(String evtName){
		Event evt = new Event(evtName);
		Intent intent = evt.createIntent();
		intent.setComponent(new ComponentName(ctx, BasicService.class));
		ctx.startService(intent);
	}

}
