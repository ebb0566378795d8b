/*
 * Host stand-in: the device-management server of the com.renbevex client (com.cytedor.fota). Listens
 * on 127.0.0.1 only. /session offers the newest scheduled package that the device has not yet
 * reported installed; /pkg/NAME serves it; /notes?v=VERSION its release notes; /report records
 * the install result.
 */
package ota.host;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class DmServer {
    private final HttpServer server;
    private final Map<String, byte[]> packages = new LinkedHashMap<>(); // version -> bytes, oldest first
    private final Map<String, String> notes = new LinkedHashMap<>();
    public final Map<String, String> installed = new LinkedHashMap<>(); // devId -> version

    public DmServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/session", this::session);
        server.createContext("/pkg/", this::pkg);
        server.createContext("/notes", this::notes);
        server.createContext("/report", this::report);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized void schedule(String version, byte[] data, String releaseNotes) {
        packages.put(version, data);
        notes.put(version, releaseNotes);
    }

    private synchronized void session(HttpExchange ex) throws IOException {
        try {
            answer(ex);
        } catch (org.json.JSONException e) {
            reply(ex, 400, new byte[0]);
        }
    }

    private void answer(HttpExchange ex) throws IOException, org.json.JSONException {
        JSONObject req = new JSONObject(read(ex.getRequestBody()));
        String done = installed.get(req.optString("devId"));
        String newest = null;
        for (String v : packages.keySet()) newest = v;
        JSONObject resp = new JSONObject();
        if (newest != null && !newest.equals(done)) {
            resp.put("pkg", new JSONObject().put("name", "firmware").put("version", newest)
                    .put("size", packages.get(newest).length).put("url", url() + "/pkg/" + newest)
                    .put("info", url() + "/notes?v=" + newest));
        }
        reply(ex, 200, resp.toString().getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void pkg(HttpExchange ex) throws IOException {
        byte[] data = packages.get(ex.getRequestURI().getPath().substring("/pkg/".length()));
        reply(ex, data == null ? 404 : 200, data == null ? new byte[0] : data);
    }

    private synchronized void notes(HttpExchange ex) throws IOException {
        String q = ex.getRequestURI().getQuery();
        String v = q == null ? "" : q.replaceAll(".*(^|&)v=([^&]*).*", "$2");
        String text = notes.get(v);
        reply(ex, text == null ? 404 : 200, text == null ? new byte[0] : text.getBytes(StandardCharsets.UTF_8));
    }

    private synchronized void report(HttpExchange ex) throws IOException {
        try {
            JSONObject req = new JSONObject(read(ex.getRequestBody()));
            if (req.optBoolean("success")) installed.put(req.optString("devId"), req.optString("version"));
            reply(ex, 200, "{}".getBytes(StandardCharsets.UTF_8));
        } catch (org.json.JSONException e) {
            reply(ex, 400, new byte[0]);
        }
    }

    private static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] b = new byte[4096];
        for (int n; (n = in.read(b)) != -1; ) out.write(b, 0, n);
        return out.toString("UTF-8");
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
