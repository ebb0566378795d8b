// Stand-in for Strava's service (a sign-in service and the athlete's record there), which can't be had:
// a plain server on 127.0.0.1 for the tests and the start command, set with -Dixdevia.strava=URL
// (NetworkApi.getStravaUrl). One athlete, who approves every authorisation; it keeps the codes and access tokens
// it issued, the activities posted with a valid token and the athlete's weight, in memory.
// Run alone: java strava.StravaService [port]
package strava;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import server.LocalHost;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public class StravaService extends LocalHost<StravaService> {
    private final Set<String> codes = new HashSet<>();
    private final Set<String> tokens = new HashSet<>();
    private final JSONArray activities = new JSONArray();
    private final JSONObject athlete = new JSONObject(true);

    public StravaService() {
        athlete.put("id", 4711);
        athlete.put("username", "athlete");
        athlete.put("weight", 0.0);
    }

    public static void main(String[] args) throws IOException {
        System.out.println(new StravaService().start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url());
    }

    /** The activities posted so far. */
    public synchronized JSONArray activities() {
        return (JSONArray) activities.clone();
    }

    /** The athlete's weight in kg as last set. */
    public synchronized double weight() {
        return athlete.getDoubleValue("weight");
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status;
        String out;
        synchronized (this) {
            if (path.equals("/oauth/mobile/authorize")) {
                // The athlete approves: back to the app's redirect address with a one-time code.
                Map<String, String> query = query(ex.getRequestURI().getRawQuery());
                String code = UUID.randomUUID().toString().replace("-", "");
                codes.add(code);
                ex.getResponseHeaders().add("Location", query.get("redirect_uri") + "?state=&code=" + code
                        + "&scope=" + query.get("scope"));
                ex.sendResponseHeaders(302, -1);
                ex.close();
                return;
            }
            JSONObject rq = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            if (rq == null) {
                rq = new JSONObject();
            }
            String token = rq.getString("access_token");
            JSONObject answer = new JSONObject(true);
            if (path.equals("/oauth/token")) {
                if ("authorization_code".equals(rq.getString("grant_type")) && codes.remove(rq.getString("code"))) {
                    String access = UUID.randomUUID().toString().replace("-", "");
                    tokens.add(access);
                    answer.put("token_type", "Bearer");
                    answer.put("expires_at", System.currentTimeMillis() / 1000 + 6 * 3600);
                    answer.put("refresh_token", UUID.randomUUID().toString().replace("-", ""));
                    answer.put("access_token", access);
                    answer.put("athlete", athlete);
                    status = 200;
                } else {
                    answer.put("message", "Bad Request");
                    status = 400;
                }
            } else if (!tokens.contains(token)) {
                answer.put("message", "Authorization Error");
                status = 401;
            } else if (path.equals("/api/v3/activities") && "POST".equals(ex.getRequestMethod())) {
                rq.remove("access_token");
                rq.put("id", activities.size() + 1);
                rq.put("athlete", athlete.getIntValue("id"));
                activities.add(rq);
                answer = rq;
                status = 201;
            } else if (path.equals("/api/v3/athlete") && "PUT".equals(ex.getRequestMethod())) {
                athlete.put("weight", rq.getDoubleValue("weight"));
                answer = athlete;
                status = 200;
            } else {
                answer.put("message", "Record Not Found");
                status = 404;
            }
            out = answer.toJSONString();
        }
        byte[] bytes = out.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static Map<String, String> query(String raw) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                map.put(URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8"),
                        eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return map;
    }
}
