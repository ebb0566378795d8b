/*
 * Queues analytics events in a local database and uploads them in batches over HTTP. Callers use
 * trackState, which stores a client state row through recordState and persist and then calls
 * scheduleFlush. Each flush runs on the serial AsyncTask executor, so only one move-and-upload
 * pass runs at a time. A pass copies temp rows into the persistent table with the server and id
 * added, waits three seconds, then posts up to ten matching persistent rows. Those rows are
 * deleted only after the server answers with status ok. One lazily built instance owns both
 * tables.
 */
package app.analytics;

import android.content.Context;
import android.os.AsyncTask;

import app.ota.util.Database;
import ota.util.HttpPoster;
import app.ota.util.JsonUtil;
import ota.util.OtaLog;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class AnalyticsManager implements Batch.Uploader {
    private static AnalyticsManager instance;
    /**
     * Rows that still lack a server URL and id; moveTempData fills these in and moves each row to
     * persistentStore.
     */
    private Database.Table tempStore;
    /**
     * Rows uploaded by flushPersistent; each needs non-empty svr, id and name strings, or it is
     * dropped as invalid.
     */
    private Database.Table persistentStore;

    /**
     * Both tables are enabled when the instance is built, so the context passed on the first
     * getInstance call is the only one ever used.
     */
    private AnalyticsManager(Context context) {
        persistentStore = StoreProvider.getAnalyticsStore(context);
        persistentStore.setEnabled(true);

        tempStore = StoreProvider.getTempStore(context);
        tempStore.setEnabled(true);
    }

    /**
     * Uploads one batch per call. The first valid row among the listed ones fixes the device id,
     * time, server and batch kind, and later rows join only if their name, id and server all
     * match. For example, two arr rows named update for the same id and server give the body
     * {"update":[d1,d2],"$":{"at":t,"did":id}}. Rows that don't match stay for a later call.
     */
    private void flushPersistent() {
        List<Database.Row> rows = persistentStore.list(null, false, 10);
        if (rows.isEmpty()) {
            OtaLog.info("DA : no data");
            return;
        }
        String did = null;
        String url = null;
        Batch batch = null;
        long ts = 0;
        // Keys of invalid rows, deleted in the finally block on every return and after exceptions;
        // only a failed post empties this list first.
        List<String> delKeys = new ArrayList<String>();
        try {
            Iterator<Database.Row> it = rows.iterator();
            while (it.hasNext()) {
                Database.Row row = it.next();
                JSONObject doc = row.getValue();
                String svr = doc.optString("svr");
                String id = doc.optString("id");
                String name = doc.optString("name");

                if (svr.isEmpty() || id.isEmpty() || name.isEmpty()) {
                    //if any of 3 is invalid, drop this row to prevent stall
                    delKeys.add(row.getKey());
                    OtaLog.logError("DA : invalid doc");
                    continue;
                }

                //if current id is null, read the current id,
                if (did == null) {
                    did = id;
                    ts = doc.optLong("time");
                    boolean isArray = doc.optBoolean("arr");
                    if (isArray) {
                        batch = new ArrayBatch(name);
                    } else {
                        batch = new Batch(name);
                    }
                    batch.setPayload(doc.optJSONObject("data"), row.getKey());
                    url = svr;
                    continue;
                }

                //if current id is set, merge only if name, id and server match, else leave the row for a later run
                if (batch.getKey().equals(name) && did.equals(id) && url.equals(svr)) {
                    // A plain Batch keeps only its first payload, so for non-array rows this call
                    // is ignored and the row stays for a later run.
                    batch.setPayload(doc.optJSONObject("data"), row.getKey());
                }
            }

            //if current id is null, nothing to process, happens when all rows are invalid
            if (did == null) {
                OtaLog.debug("DA RESP : empty");
                return;
            }

            JSONObject postData = new JSONObject();
            // Nothing is posted when the batch has no payload, but the finally block still removes
            // the invalid rows.
            boolean attached = batch.attachTo(postData);
            if (!attached) {
                return;
            }

            JSONObject doc = new JSONObject();
            doc.put("at", ts);
            doc.put("did", did);
            postData.put("$", doc);
            HttpPoster.PostResult response = HttpPoster.post(url, postData.toString());
            if (response.getCode() == HttpURLConnection.HTTP_OK) {
                String body = response.getBody();
                OtaLog.debug("DA RESP : " + body);
                JSONObject json = (JSONObject) JsonUtil.parse(body);
                // Only a 200 reply whose JSON status is ok counts as sent. A reply with no status
                // key, or a body that is not an object, throws into the catch, which keeps the
                // batch rows.
                if (json != null && "ok".equals(json.get("status"))) {
                    // Deletes the store rows whose data went into the body, by calling back into
                    // delete.
                    batch.deleteSent(this);
                    return;
                }
            }

            //on failure, delete nothing so posting can be retried later
            delKeys.clear();
        } catch (Exception e) {
            OtaLog.error(e);
        } finally {
            for (String delKey : delKeys) {
                delete(delKey);
            }
        }
    }

    /**
     * Passes queued by several calls run one after another on SERIAL_EXECUTOR, never together. An
     * interrupted sleep only prints the trace, and the flush still runs.
     */
    public static void scheduleFlush(final Context context, final RequestInfo info) {
        AsyncTask.SERIAL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                AnalyticsManager m = AnalyticsManager.getInstance(context);
                if (info != null) {
                    m.moveTempData(info);
                }

                try {
                    Thread.sleep(3000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                m.flushPersistent();
            }
        });
    }

    //moves up to 10 rows of the temp table to the persistent table, filling in server URL and id
    private void moveTempData(RequestInfo info) {
        if (!info.isValid()) {
            //dont migrate data if request info is not valid
            return;
        }

        List<Database.Row> rows = tempStore.list(null, false, 10);
        if (rows.isEmpty()) {
            // do nothing if no data
            OtaLog.info("DA TMP : no data");
            return;
        }
        //store the key being inserted, if an exception occurs, this row will be purged
        String key = null;
        try {
            for (Database.Row row : rows) {
                key = row.getKey();
                JSONObject v = row.getValue();
                // Adds the target that flushPersistent needs. The temp row is removed only after
                // the persistent insert returns.
                v.put("svr", info.server);
                v.put("id", info.id);
                persistentStore.put(null, v);
                tempStore.put(key, null);
            }
        } catch (Exception e) {
            OtaLog.error(e);
            // Rows listed after the failing one stay in temp for the next pass.
            if (key != null) {
                tempStore.put(key, null);
            }
        }
    }

    /**
     * A state of 0 stores nothing but still schedules a flush, which also moves temp rows for
     * info. Returns whether the state row was stored.
     */
    public static boolean trackState(Context context, ClientInfo info, int state, int errCode) {
        AnalyticsManager m = AnalyticsManager.getInstance(context);
        boolean saved = false;
        if (state != 0) {
            saved = m.recordState(info, state, errCode);
        }
        scheduleFlush(context, info);
        return saved;
    }

    /**
     * Saves data to the persistent store.
     */
    private boolean persist(RequestInfo info, JSONObject v) {
        // RequestInfo turns null fields into empty strings, so isValid needs only emptiness
        // checks; for a ClientInfo it also requires a client id.
        boolean valid = info.isValid() && v != null;
        if (!valid) {
            OtaLog.logError("DA : INVALID RP @ " + info.name);
            return false;
        }

        boolean result = false;
        try {
            JSONObject doc = new JSONObject();
            doc.put("svr", info.server);
            doc.put("id", info.id);
            doc.put("name", info.name);
            doc.put("data", v);
            doc.put("arr", info.array);
            doc.put("time", System.currentTimeMillis());
            persistentStore.put(null, doc);
            result = true;
        } catch (Exception e) {
            OtaLog.error(e);
        }
        return result;
    }

    /**
     * Locks on the interned literal "data", so only one instance is built even when the executor
     * thread and a caller thread get here together.
     */
    private static AnalyticsManager getInstance(Context context) {
        synchronized ("data") {
            if (instance == null) {
                instance = new AnalyticsManager(context);
            }
            return instance;
        }
    }

    @Override
    public boolean delete(final String key) {
        // Deletes the row with this key. Returns true when put's result is not null.
        return persistentStore.put(key, null) != null;
    }

    /**
     * Builds {cid, state, ec}, with ec present only for a non-zero error code. org.json drops a
     * key put with null, so a null clientId with error code 0 leaves only state, and the size
     * check fails.
     */
    public boolean recordState(ClientInfo clientInfo, int state, int errCode) {
        OtaLog.debug("DA state = " + state);

        try {
            JSONObject v = new JSONObject();
            v.put("cid", clientInfo.clientId);
            v.put("state", state);
            if (errCode != 0) {
                v.put("ec", errCode);
            }

            if (v.length() > 1) {
                return persist(clientInfo, v);
            } else {
                OtaLog.logError("DA : INVALID ID");
            }
        } catch (Exception e) {
            OtaLog.error(e);
        }
        return false;
    }
}
