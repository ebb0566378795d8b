/*
 * Host stand-in: the device-update and analytics server that app.update.UpdateManager and
 * app.analytics.AnalyticsManager talk to. Listens on 127.0.0.1 only. {base}check registers the
 * client and offers the newest stored package for its brand and model; {base}files/NAME serves
 * the package; {base}data stores analytics batches. Bodies of check and data are LZW (ota.util).
 */
package ota.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

import ota.util.LzwCodec;

public class UpdateServer {
    private final HttpServer server;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private final Map<String, String[]> packages = new LinkedHashMap<>(); // name -> brand, model, version
    private final Map<String, String> clients = new LinkedHashMap<>();
    public final List<JSONObject> analytics = new CopyOnWriteArrayList<>();

    public UpdateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/check", this::check);
        server.createContext("/files/", this::file);
        server.createContext("/data", this::data);
        server.start();
    }

    public String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void addPackage(String brand, String model, String version, byte[] data) {
        String name = brand + "-" + model + "-" + version + ".pkg";
        files.put(name, data);
        packages.put(name, new String[]{brand, model, version});
    }

    private synchronized void check(HttpExchange ex) throws IOException {
        try {
            JSONObject req = new JSONObject(LzwCodec.decompress(ex.getRequestBody()));
            String did = req.optString("did");
            if (!clients.containsKey(did)) {
                did = UUID.randomUUID().toString();
                clients.put(did, "c" + clients.size());
            }
            JSONObject resp = new JSONObject().put("status", "ok").put("clientId", did)
                    .put("serverUrl", clients.get(did)).put("token", UUID.randomUUID().toString());
            String best = null;
            String bestVer = req.optString("ver");
            for (Map.Entry<String, String[]> p : packages.entrySet()) {
                String[] v = p.getValue();
                if (v[0].equals(req.optString("brand")) && v[1].equals(req.optString("model"))
                        && compare(v[2], bestVer) > 0) {
                    best = p.getKey();
                    bestVer = v[2];
                }
            }
            if (best != null) {
                byte[] data = files.get(best);
                resp.put("url", base() + "files/" + best).put("size", data.length).put("hash", md5(data));
            }
            reply(ex, 200, LzwCodec.compress(resp.toString()));
        } catch (Exception e) {
            reply(ex, 400, new byte[0]);
        }
    }

    private synchronized void file(HttpExchange ex) throws IOException {
        byte[] data = files.get(ex.getRequestURI().getPath().substring("/files/".length()));
        reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
    }

    private void data(HttpExchange ex) throws IOException {
        try {
            analytics.add(new JSONObject(LzwCodec.decompress(ex.getRequestBody())));
            reply(ex, 200, LzwCodec.compress(new JSONObject().put("status", "ok").toString()));
        } catch (Exception e) {
            reply(ex, 400, new byte[0]);
        }
    }

    private static int compare(String a, String b) {
        String[] x = a.split("\\."), y = b.isEmpty() ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            int d = (i < x.length ? Integer.parseInt(x[i]) : 0) - (i < y.length ? Integer.parseInt(y[i]) : 0);
            if (d != 0) return d;
        }
        return 0;
    }

    private static String md5(byte[] data) throws Exception {
        StringBuilder sb = new StringBuilder();
        for (byte b : MessageDigest.getInstance("MD5").digest(data)) sb.append(String.format("%02x", b));
        return sb.toString();
    }

    private static void reply(HttpExchange ex, int code, byte[] body) throws IOException {
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            OutputStream out = ex.getResponseBody();
            out.write(body);
            out.close();
        }
        ex.close();
    }
}
