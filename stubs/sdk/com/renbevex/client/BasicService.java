/*
 * Stand-in for the device-management client SDK's engine (no registry serves it; the real one
 * runs OMA-DM sessions). It keeps only the software-update flow: a session asks the management
 * server (serverUrl, a setting) for a package; the offer, download progress, the downloaded
 * package and errors go to the app as events, each to the EventHandler class that this service's
 * manifest meta-data names for it. The package is stored as files/__FUMO; the install result
 * (files/result, "0" = success) is reported to the server when the device is powered again.
 */
package com.renbevex.client;

import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.Settings;
import android.util.Log;

import com.renbevex.app.Event;
import com.renbevex.app.EventHandler;
import com.renbevex.app.EventVar;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class BasicService extends Service {
    private static final String TAG = "BasicService";
    /** The management server; tests and debug builds point it at this machine. */
    public static String serverUrl = "http://mgmt.example/service";

    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor();
    private static final Map<String, EventHandler> HANDLERS = new HashMap<String, EventHandler>();
    private static JSONObject offer;
    private static boolean downloaded;
    private static String domain;
    private static String pin;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final Event event = Event.fromIntent(intent);
        if (event != null) {
            final Context app = getApplicationContext();
            WORKER.execute(new Runnable() {
                @Override
                public void run() {
                    process(app, event);
                }
            });
        }
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private static void process(Context ctx, Event event) {
        String name = event.getName();
        Log.i(TAG, "event " + name);
        try {
            if ("DMA_MSG_SESS_INITIATOR_USER_SCOMO".equals(name)) {
                session(ctx);
            } else if ("DMA_MSG_SCOMO_ACCEPT".equals(name) && offer != null) {
                if (downloaded) {
                    emit(ctx, new Event("DMA_MSG_SCOMO_INSTALL_DONE"));
                } else {
                    download(ctx);
                }
            } else if ("DMA_MSG_SCOMO_CANCEL".equals(name) && offer != null) {
                offer = null;
                emit(ctx, new Event("DMA_MSG_SCOMO_DL_CANCELED_UI"));
            } else if ("DMA_MSG_AUTO_SELF_REG_INFO".equals(name)) {
                domain = str(event, "DMA_VAR_AUTO_SELF_REG_DOMAIN_NAME");
                pin = str(event, "DMA_VAR_AUTO_SELF_REG_DOMAIN_PIN");
            } else if ("DMA_MSG_STS_POWERED".equals(name) || "DMA_MSG_INT_SMM_STARTED".equals(name)) {
                report(ctx);
            }
        } catch (Exception e) {
            Log.e(TAG, "flow failed", e);
            emit(ctx, new Event("DMA_MSG_DM_ERROR_UI").addVar(new EventVar("DMA_VAR_ERROR", 0x6383)));
        }
    }

    private static String str(Event event, String var) {
        byte[] b = event.getVarStrValue(var);
        return b == null ? null : new String(b, StandardCharsets.UTF_8);
    }

    private static String devId(Context ctx) {
        return Settings.Secure.getString(ctx.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private static JSONObject post(String path, JSONObject body) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(serverUrl + path).openConnection();
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        conn.setRequestMethod("POST");
        conn.setDoOutput(true);
        conn.setRequestProperty("Content-Type", "application/json");
        OutputStream out = conn.getOutputStream();
        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
        out.close();
        InputStream in = conn.getInputStream();
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) buf.write(b, 0, n);
        in.close();
        return new JSONObject(buf.toString("UTF-8"));
    }

    private static void session(Context ctx) throws Exception {
        JSONObject resp = post("/session", new JSONObject().put("devId", devId(ctx))
                .put("domain", domain).put("pin", pin));
        JSONObject pkg = resp.optJSONObject("pkg");
        if (pkg == null) {
            offer = null;
            emit(ctx, new Event("DMA_MSG_DM_ERROR_UI").addVar(new EventVar("DMA_VAR_ERROR", 0x6384)));
            return;
        }
        offer = pkg;
        downloaded = false;
        String dd = "<media><product><name>" + pkg.optString("name") + "</name><version>"
                + pkg.optString("version") + "</version></product></media>";
        emit(ctx, new Event("DMA_MSG_SCOMO_DL_CONFIRM_UI")
                .addVar(new EventVar("DMA_VAR_DP_SIZE", pkg.optInt("size")))
                .addVar(new EventVar("DMA_VAR_DP_INFO_URL", pkg.optString("info")))
                .addVar(new EventVar("DMA_VAR_DP_DD_TEXT", dd)));
    }

    private static void download(Context ctx) {
        emit(ctx, new Event("DMA_MSG_SCOMO_DL_INIT"));
        File file = new File(ctx.getFilesDir(), "__FUMO");
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(offer.getString("url")).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(30000);
            long total = offer.optLong("size", conn.getContentLength());
            InputStream in = conn.getInputStream();
            OutputStream out = new FileOutputStream(file);
            byte[] b = new byte[8192];
            long done = 0;
            int last = 0;
            for (int n; (n = in.read(b)) != -1; ) {
                out.write(b, 0, n);
                done += n;
                int percent = total > 0 ? (int) (done * 100 / total) : 0;
                if (percent != last) {
                    last = percent;
                    emit(ctx, new Event("DMA_MSG_SCOMO_DL_PROGRESS").addVar(new EventVar("DMA_VAR_DL_PROGRESS", percent)));
                }
            }
            out.close();
            in.close();
            if (total > 0 && done != total) throw new java.io.IOException("short package");
        } catch (Exception e) {
            Log.e(TAG, "download failed", e);
            file.delete();
            emit(ctx, new Event("DMA_MSG_DNLD_FAILURE"));
            return;
        }
        downloaded = true;
        emit(ctx, new Event("DMA_MSG_SCOMO_INS_CONFIRM_UI"));
    }

    private static void report(Context ctx) throws Exception {
        File result = new File(ctx.getFilesDir(), "result");
        if (offer == null || !downloaded || !result.exists()) return;
        byte[] b = new byte[(int) result.length()];
        FileInputStream in = new FileInputStream(result);
        in.read(b);
        in.close();
        post("/report", new JSONObject().put("devId", devId(ctx)).put("version", offer.optString("version"))
                .put("success", "0".equals(new String(b, StandardCharsets.UTF_8).trim())));
        offer = null;
        downloaded = false;
    }

    /**
     * Hands the event to the handler class the manifest names for it, one instance per class.
     */
    private static void emit(Context ctx, Event event) {
        try {
            ServiceInfo info = ctx.getPackageManager().getServiceInfo(
                    new ComponentName(ctx, BasicService.class), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            String cls = meta == null ? null : meta.getString(event.getName());
            if (cls == null) {
                Log.i(TAG, "no handler for " + event.getName());
                return;
            }
            EventHandler handler;
            synchronized (HANDLERS) {
                handler = HANDLERS.get(cls);
                if (handler == null) {
                    handler = (EventHandler) Class.forName(cls).getConstructor(Context.class).newInstance(ctx);
                    HANDLERS.put(cls, handler);
                }
            }
            handler.handle(event);
        } catch (Exception e) {
            Log.e(TAG, "handler failed for " + event.getName(), e);
        }
    }
}
