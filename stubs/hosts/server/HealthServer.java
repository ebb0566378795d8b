// Stand-in for the app's backend server (the host at NetworkApi.getBaseUrl()), which can't be had:
// a small working replacement on 127.0.0.1 for the tests and the start command. It speaks the app's
// wire format both ways (POST {"sysdata":{...},"rqdata":Base64(gzip(escapeJavaScript(JSON)))};
// answers Base64(gzip(escapeJavaScript({"stateCode","msg","data"}))) with data a JSON string),
// keeps accounts, tokens and every upload per user in memory, and serves what the app calls.
// Mail, WeChat and the store's content (messages, ads, watch faces) are fed in with publish*.
// Run alone: java server.HealthServer [port]  (then start the app with -Dixdevia.server=URL).
package server;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.lang.StringEscapeUtils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Calendar;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.UUID;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import javax.imageio.ImageIO;

public class HealthServer extends LocalHost<HealthServer> {

    /** Kinds of record that users upload and downloadAll hands back, by their key in the answer. */
    private static final String[] RECORDS = {"sleepDatas", "dayHeartrates", "sports", "pais", "bodyfats", "exerciseSports"};

    /** A place of the weather table: name, latitude, longitude, yearly mean and swing in °C, humidity. */
    private static final Object[][] PLACES = {
            {"Reykjavik", 64.1, -21.9, 5, 6, 78}, {"London", 51.5, -0.1, 11, 7, 75},
            {"Warsaw", 52.2, 21.0, 8, 11, 77}, {"Shenzhen", 22.5, 114.1, 23, 6, 77},
            {"Beijing", 39.9, 116.4, 13, 15, 55}, {"New York", 40.7, -74.0, 13, 12, 63},
            {"Singapore", 1.3, 103.8, 28, 1, 84}, {"Sydney", -33.9, 151.2, 18, -5, 65},
            {"Cairo", 30.0, 31.2, 22, 7, 55}, {"Sao Paulo", -23.5, -46.6, 19, -3, 79}};

    private final Map<String, Account> accounts = new HashMap<>();
    private final Map<String, String> pins = new HashMap<>();
    private final Set<String> checked = new HashSet<>();
    private final Map<String, String> captchas = new HashMap<>();
    private final JSONArray messages = new JSONArray();
    private final JSONArray watchfaces = new JSONArray();
    private final JSONArray firmware = new JSONArray();
    private final JSONArray feedback = new JSONArray();
    private final Map<String, byte[]> files = new HashMap<>();
    private final Random random = new Random();
    private int nextUserId = 10001;

    static class Account {
        String username, email, passwd, token, userid;
        JSONObject info, set, aim;
        JSONArray macs = new JSONArray();
        Map<String, JSONObject> family = new HashMap<>();
        Map<String, JSONArray> records = new HashMap<>();

        JSONArray records(String kind) {
            return records.computeIfAbsent(kind, k -> new JSONArray());
        }
    }

    /** An answer: stateCode "001" is success, any other code carries msg. */
    static class Reply {
        final String stateCode, msg;
        final Object data;

        Reply(String stateCode, String msg, Object data) {
            this.stateCode = stateCode;
            this.msg = msg;
            this.data = data;
        }
    }

    static Reply ok(Object data) {
        return new Reply("001", "success", data);
    }

    static Reply fail(String code, String msg) {
        return new Reply(code, msg, null);
    }

    public static void main(String[] args) throws IOException {
        HealthServer server = new HealthServer().start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    /** The pin that the mail to username carries (the server's outbox). */
    public synchronized String mailedPin(String username) {
        return pins.get(username);
    }

    /** The text of the last captcha image drawn for username. */
    public synchronized String captchaText(String username) {
        return captchas.get(username);
    }

    public synchronized JSONArray feedback() {
        return feedback;
    }

    /** What the server keeps of username (userid, token, info, records by kind, family by identity), or null. */
    public synchronized JSONObject account(String username) {
        Account a = accounts.get(username);
        return a == null ? null : JSON.parseObject("{}").fluentPut("userid", a.userid).fluentPut("token", a.token)
                .fluentPut("info", a.info).fluentPut("records", JSON.toJSON(a.records)).fluentPut("family", JSON.toJSON(a.family));
    }

    /** Publishes an app message (msgId, title, explains, msgTime, versionCode, msgType, ...). */
    public synchronized void publishMessage(JSONObject message) {
        messages.add(message);
    }

    /** Publishes a page or file of the server's web content (the H5 pages under /webshtml/...) at path. */
    public synchronized void publishFile(String path, byte[] content) {
        files.put(path, content);
    }

    /** Publishes a watch face for the makers in manufCode: its preview and bin are served from here. */
    public synchronized void publishWatchface(String manufCode, String showName, byte[] image, byte[] bin) {
        String path = "/files/watchface/" + manufCode + "/" + watchfaces.size();
        files.put(path + ".png", image);
        files.put(path + ".bin", bin);
        JSONObject face = new JSONObject();
        face.put("manufCode", manufCode);
        face.put("showName", showName);
        face.put("imgUrl", url() + path + ".png");
        face.put("fileUrl", url() + path + ".bin");
        watchfaces.add(face);
    }

    /** Publishes firmware version ver for the makers in manufCode: its file is served from here. */
    public synchronized void publishFirmware(int manufCode, int ver, String explains, byte[] file) {
        String path = "/files/firmware/" + manufCode + "-" + ver + ".zip";
        files.put(path, file);
        firmware.add(JSON.parseObject("{}").fluentPut("manufCode", manufCode).fluentPut("ver", ver)
                .fluentPut("explains", explains).fluentPut("explainsEN", explains).fluentPut("appurl", url() + path));
    }

    @Override
    protected void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out;
        int status = 200;
        try {
            if ("GET".equals(ex.getRequestMethod())) {
                synchronized (this) {
                    out = files.get(path);
                }
                if (out == null) {
                    status = 404;
                    out = new byte[0];
                }
            } else {
                JSONObject body = JSON.parseObject(new String(readAll(ex.getRequestBody()), StandardCharsets.UTF_8));
                JSONObject sys = body.getJSONObject("sysdata");
                String manufCode = sys == null ? null : sys.getString("manufCode");
                Object rq = JSON.parse(decode(body.getString("rqdata")));
                Reply reply;
                synchronized (this) {
                    reply = handle(path.replaceAll("/+$", ""), rq, manufCode, ex.getRequestHeaders().getFirst("Authorization"));
                }
                JSONObject answer = new JSONObject(true);
                answer.put("stateCode", reply.stateCode);
                answer.put("msg", reply.msg);
                answer.put("data", reply.data == null ? null : reply.data instanceof String ? reply.data : JSON.toJSONString(reply.data));
                out = encode(answer.toJSONString()).getBytes(StandardCharsets.UTF_8);
            }
        } catch (RuntimeException e) {
            status = 400;
            out = String.valueOf(e).getBytes(StandardCharsets.UTF_8);
        }
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private Reply handle(String path, Object rqdata, String manufCode, String token) {
        JSONObject rq = rqdata instanceof JSONObject ? (JSONObject) rqdata : new JSONObject();
        String username = rq.getString("username");
        Account user = username == null ? null : accounts.get(username);
        switch (path) {
            case "/smart/userinfoDatas/getpin":
                if (rq.getIntValue("gtype") == 1 && user != null) {
                    return fail("002", "The account is already registered");
                }
                if (rq.getIntValue("gtype") == 2 && user == null) {
                    return fail("004", "The account does not exist");
                }
                pins.put(username, String.format("%06d", random.nextInt(1000000)));
                checked.remove(username);
                return ok(null);
            case "/smart/userinfoDatas/checkpin":
                if (username == null || !rq.getString("pin").equals(pins.get(username))) {
                    return fail("003", "Wrong verification code");
                }
                checked.add(username);
                return ok(null);
            case "/smart/userinfoDatas/getcaptcha":
                return ok(JSON.parseObject("{}").fluentPut("captchaImg", captcha(username)));
            case "/smart/userinfoDatas/register":
                if (user != null) {
                    return fail("002", "The account is already registered");
                }
                // The app's custom pin marks an account that a sign-in platform vouches for: no mailed pin.
                if (!checked.contains(username) && !String.valueOf(rq.getString("pin")).equals(pins.get(username))
                        && !"<custom-pin>".equals(rq.getString("pin"))) {
                    return fail("003", "Wrong verification code");
                }
                user = new Account();
                user.username = username;
                user.email = rq.getString("email");
                user.passwd = rq.getString("passwd");
                user.userid = String.valueOf(nextUserId++);
                user.token = UUID.randomUUID().toString();
                accounts.put(username, user);
                pins.remove(username);
                checked.remove(username);
                return ok(JSON.parseObject("{}").fluentPut("token", user.token).fluentPut("userid", user.userid));
            case "/smart/userinfoDatas/loginAll":
                return login(user, rq);
            case "/smart/userinfoDatas/modifypasswd":
                if (user == null) {
                    return fail("004", "The account does not exist");
                }
                if (!checked.remove(username)) {
                    return fail("003", "Wrong verification code");
                }
                user.passwd = rq.getString("passwd");
                user.token = UUID.randomUUID().toString();
                return ok(null);
            case "/smart/setDatas/checkMAC": {
                String mac = rq.getString("mac");
                for (Account other : accounts.values()) {
                    for (int i = 0; other != user && i < other.macs.size(); i++) {
                        if (other.macs.getJSONObject(i).getString("mac").equalsIgnoreCase(mac)) {
                            return ok("false");
                        }
                    }
                }
                return ok(String.valueOf(mac != null && mac.matches("([0-9A-Fa-f]{2}:){5}[0-9A-Fa-f]{2}")));
            }
            case "/smart/setDatas/sdkInfo":
                return ok(null); // no third-party sign-in platform is set up (sign-in services are not rebuilt)
            case "/smart/othersDatas/msgremind": {
                JSONArray list = new JSONArray();
                for (Object m : messages) {
                    if (((JSONObject) m).getIntValue("msgType") == rq.getIntValue("msgType")) {
                        list.add(m);
                    }
                }
                return ok(list);
            }
            case "/smart/otacontent/watchface/download": {
                JSONArray list = new JSONArray();
                for (Object f : watchfaces) {
                    if (((JSONObject) f).getString("manufCode").equals(rq.getString("manufCode"))) {
                        list.add(f);
                    }
                }
                return ok(JSON.parseObject("{}").fluentPut("watchfaceList", list));
            }
            case "/smart/otacontent/firmware/download": {
                JSONArray list = new JSONArray();
                for (Object f : firmware) {
                    if (((JSONObject) f).getIntValue("manufCode") == Integer.parseInt(manufCode)) {
                        list.add(f);
                    }
                }
                return ok(JSON.parseObject("{}").fluentPut("deviceVer", list));
            }
            case "/smart/weather/download":
                return weather(rq.getString("location"));
            case "/smart/feedback/upload":
                feedback.add(rq);
                return ok(null);
            case "/smart/bodyfatdata/deletebodyfat":
                return delete(rq.getJSONArray("bodyfatDeleteList"), "bodyfats", "identity", "time");
            case "/smart/exercise/sport/delete":
                return delete(rq.getJSONArray("sportDeleteList"), "exerciseSports", null, "startTime");
            default:
                break;
        }
        if (path.startsWith("/smart/diet/") || path.startsWith("/smart/topic")) {
            return tokenCall(path, rq, token);
        }
        if (user == null) {
            return fail("004", "The account does not exist");
        }
        switch (path) {
            case "/smart/userinfoDatas/info":
                rq.remove("username");
                rq.put("portraitUrl", portrait(user, rq.getString("portraitUrl")));
                user.info = rq;
                return ok(JSON.parseObject("{}").fluentPut("username", username).fluentPut("userid", user.userid).fluentPut("portraitUrl", rq.getString("portraitUrl")));
            case "/smart/userinfoDatas/deluser":
                if (!rq.getString("passwd").equals(user.passwd)) {
                    return fail("006", "Wrong password");
                }
                if ("user".equals(rq.getString("flag"))) {
                    accounts.remove(username);
                } else {
                    user.records.clear();
                }
                return ok(null);
            case "/smart/sleepDatas/uploadsleep2":
                return store(user, "sleepDatas", rq.getJSONArray("sleepDatas"), "sleepStart");
            case "/smart/othersDatas/uploadDayHeartrates":
                return store(user, "dayHeartrates", rq.getJSONArray("dayHeartrates"), "startTime");
            case "/smart/sportsDatas/upload": {
                JSONArray details = new JSONArray();
                for (Object day : rq.getJSONArray("sportdata")) {
                    details.addAll(((JSONObject) day).getJSONArray("detail"));
                }
                return store(user, "sports", details, "startTime");
            }
            case "/smart/othersDatas/uploadPAI":
                return store(user, "pais", rq.getJSONArray("pais"), "startTime");
            case "/smart/bodyfatdata/uploadbodyfat":
                return store(user, "bodyfats", rq.getJSONArray("bodyfats"), "time");
            case "/smart/exercise/sport/upload":
                rq.remove("username");
                return store(user, "exerciseSports", new JSONArray().fluentAdd(rq), "startTime");
            case "/smart/bodyfatdata/upfamilyinfo":
                rq.remove("username");
                user.family.put(rq.getString("identity"), rq);
                return ok(null);
            case "/smart/bodyfatdata/downordelfamilyinfo":
                if ("1".equals(rq.getString("operateFlag"))) {
                    user.family.remove(rq.getString("identity"));
                }
                return ok(new JSONArray(new java.util.ArrayList<>(user.family.values())));
            case "/smart/setDatas/uploadSET":
                rq.remove("username");
                user.set = rq;
                return ok(null);
            case "/smart/setDatas/uploadAIM":
                user.aim = JSON.parseObject("{}").fluentPut("sportAim", rq.getIntValue("sportAim")).fluentPut("bodyfatAim", rq.getIntValue("bodyfatAim"));
                return ok(null);
            case "/smart/setDatas/uploadMAC":
                return bindMac(user, rq.getString("mac"), manufCode);
            case "/smart/setDatas/downloadWXURL":
                return ok(url() + "/wx/bind?user=" + user.userid + "&mac=" + rq.getString("mac"));
            case "/smart/othersDatas/downloadAll":
                return downloadAll(user, rq.getString("startDate"), rq.getString("endDate"));
            default:
                return fail("404", "Unknown service " + path);
        }
    }

    private Reply login(Account user, JSONObject rq) {
        if (user == null) {
            return fail("004", "The account does not exist");
        }
        String captcha = captchas.get(user.username);
        if (captcha != null && !captcha.equalsIgnoreCase(rq.getString("captcha"))) {
            return fail("005", "Wrong picture code");
        }
        if (!user.passwd.equals(rq.getString("passwd"))) {
            return fail("006", "Wrong password");
        }
        captchas.remove(user.username);
        user.token = UUID.randomUUID().toString();
        JSONObject data = new JSONObject();
        data.put("info", user.info);
        data.put("mac", user.macs);
        data.put("familyinfo", new JSONArray(new java.util.ArrayList<>(user.family.values())));
        data.put("set", user.set);
        data.put("aim", user.aim);
        data.put("token", user.token);
        data.put("userid", user.userid);
        return ok(data);
    }

    /** A band (maker code up to 1000) or a scale replaces the user's earlier one; an empty mac unbinds. */
    private Reply bindMac(Account user, String mac, String manufCode) {
        int code = manufCode == null ? 0 : Integer.parseInt(manufCode);
        for (Iterator<Object> it = user.macs.iterator(); it.hasNext(); ) {
            if ((((JSONObject) it.next()).getIntValue("manufCode") > 1000) == (code > 1000)) {
                it.remove();
            }
        }
        if (mac != null && !mac.isEmpty()) {
            user.macs.add(JSON.parseObject("{}").fluentPut("mac", mac).fluentPut("manufCode", code));
        }
        return ok(null);
    }

    /** Adds records to the user's kind, a record with the same key replacing the earlier one. */
    private Reply store(Account user, String kind, JSONArray list, String key) {
        if (list == null) {
            return fail("008", "No " + kind);
        }
        JSONArray kept = user.records(kind);
        for (Object o : list) {
            JSONObject record = (JSONObject) o;
            kept.removeIf(r -> String.valueOf(((JSONObject) r).get(key)).equals(String.valueOf(record.get(key))));
            kept.add(record);
        }
        return ok(null);
    }

    private Reply delete(JSONArray tags, String kind, String field, String key) {
        if (tags == null) {
            return fail("008", "Nothing to delete");
        }
        for (Object o : tags) {
            JSONObject tag = (JSONObject) o;
            Account user = accounts.get(tag.getString("username"));
            if (user != null) {
                user.records(kind).removeIf(r -> String.valueOf(((JSONObject) r).get(key)).equals(tag.getString(key))
                        && (field == null || String.valueOf(((JSONObject) r).get(field)).equals(tag.getString(field))));
            }
        }
        return ok(null);
    }

    /** Everything the user uploaded from startDate to endDate (dates "yyyy-MM-dd..."); times in seconds compare as dates too. */
    private Reply downloadAll(Account user, String startDate, String endDate) {
        String from = startDate == null ? "" : startDate.substring(0, Math.min(10, startDate.length()));
        String to = endDate == null ? "9999" : endDate.substring(0, Math.min(10, endDate.length()));
        JSONObject data = new JSONObject();
        for (String kind : RECORDS) {
            JSONArray list = new JSONArray();
            for (Object o : user.records(kind)) {
                JSONObject r = (JSONObject) o;
                Object when = r.containsKey("time") ? r.get("time") : r.containsKey("sleepStart") ? r.get("sleepStart") : r.get("startTime");
                String day = when instanceof Number ? new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(((Number) when).longValue() * 1000L))
                        : String.valueOf(when).substring(0, Math.min(10, String.valueOf(when).length()));
                if (day.compareTo(from) >= 0 && day.compareTo(to) <= 0) {
                    list.add(r);
                }
            }
            data.put(kind, list);
        }
        return ok(data);
    }

    /** Calls carrying the login token in the Authorization header: uploads kept per user and path, lists and deletes. */
    private Reply tokenCall(String path, JSONObject rq, String token) {
        Account user = null;
        for (Account a : accounts.values()) {
            if (a.token != null && a.token.equals(token)) {
                user = a;
            }
        }
        if (user == null) {
            return fail("007", "Token invalid, please log in again");
        }
        String kind = path.substring(0, path.lastIndexOf('/'));
        if (path.endsWith("/upload")) {
            user.records(kind).add(rq);
            return ok(null);
        }
        if (path.endsWith("/delete")) {
            user.records(kind).removeIf(r -> rq.isEmpty() || ((JSONObject) r).entrySet().containsAll(rq.entrySet()));
            return ok(null);
        }
        JSONArray list = new JSONArray();
        for (Object o : user.records(path.startsWith("/smart/diet/") ? "/smart/diet" : "/smart/topicapp/comment")) {
            JSONObject r = (JSONObject) o;
            long time = r.getLongValue("time");
            if (!rq.containsKey("startTime") || (time >= rq.getLongValue("startTime") && time <= rq.getLongValue("endTime"))) {
                list.add(r);
            }
        }
        return ok(list);
    }

    /** Keeps a Base64 portrait as a file and answers its address; anything else is no portrait. */
    private String portrait(Account user, String image) {
        if (image == null || image.length() < 100 || !Base64.isBase64(image)) {
            return user.info == null ? "" : user.info.getString("portraitUrl");
        }
        String path = "/files/portrait/" + user.userid + "-" + System.nanoTime() + ".jpg";
        files.put(path, Base64.decodeBase64(image));
        return url() + path;
    }

    /** Draws four random letters as a PNG and answers it as a Base64 data URI. */
    private String captcha(String username) {
        String text = Integer.toString(4096 + random.nextInt(61440), 16).toUpperCase();
        captchas.put(username, text);
        BufferedImage image = new BufferedImage(80, 30, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, 80, 30);
        g.setColor(Color.DARK_GRAY);
        g.drawString(text, 20, 20);
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", png);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return "data:image/png;base64," + Base64.encodeBase64String(png.toByteArray());
    }

    /** Weather of the nearest place of the table: a yearly curve of its mean, for today and three days on. */
    private Reply weather(String location) {
        String[] latLon = location == null ? new String[0] : location.split(",");
        if (latLon.length != 2) {
            return fail("009", "Unknown location");
        }
        double lat = Double.parseDouble(latLon[0]);
        double lon = Double.parseDouble(latLon[1]);
        Object[] place = PLACES[0];
        for (Object[] p : PLACES) {
            if (Math.hypot(lat - (double) p[1], lon - (double) p[2]) < Math.hypot(lat - (double) place[1], lon - (double) place[2])) {
                place = p;
            }
        }
        Calendar day = Calendar.getInstance();
        JSONArray forecast = new JSONArray();
        int today = 0;
        for (int i = 0; i < 3; i++) {
            int doy = day.get(Calendar.DAY_OF_YEAR);
            // Warmest in mid July north of the equator (a negative swing turns it south).
            int mean = (int) Math.round((int) place[3] + (int) place[4] * Math.cos(2 * Math.PI * (doy - 196) / 365.0));
            int cond = (doy * 7 + (int) place[5]) % 3 == 0 ? 305 : (doy % 2 == 0 ? 100 : 101);
            if (i == 0) {
                today = mean;
            }
            forecast.add(JSON.parseObject("{}").fluentPut("date", new java.text.SimpleDateFormat("yyyy-MM-dd").format(day.getTime()))
                    .fluentPut("cond_code_d", String.valueOf(cond)).fluentPut("cond_code_n", String.valueOf(cond))
                    .fluentPut("tmp_min", String.valueOf(mean - 4)).fluentPut("tmp_max", String.valueOf(mean + 4)));
            day.add(Calendar.DAY_OF_YEAR, 1);
        }
        JSONObject now = JSON.parseObject("{}").fluentPut("tmp", String.valueOf(today)).fluentPut("hum", String.valueOf(place[5]))
                .fluentPut("cond_code", forecast.getJSONObject(0).getString("cond_code_d"));
        JSONObject city = JSON.parseObject("{}").fluentPut("location", place[0]).fluentPut("lat", String.valueOf(place[1])).fluentPut("lon", String.valueOf(place[2]));
        return ok(JSON.parseObject("{}").fluentPut("weatherNow", now).fluentPut("weatherForecast", forecast).fluentPut("cityBasic", city));
    }

    static String decode(String rqdata) {
        if (rqdata == null) {
            return "{}";
        }
        try (InputStream in = new GZIPInputStream(new ByteArrayInputStream(Base64.decodeBase64(rqdata)))) {
            return StringEscapeUtils.unescapeJavaScript(new String(readAll(in), StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalArgumentException("rqdata is not Base64(gzip(text))", e);
        }
    }

    static String encode(String text) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (GZIPOutputStream gzip = new GZIPOutputStream(bytes)) {
            gzip.write(StringEscapeUtils.escapeJavaScript(text).getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return Base64.encodeBase64String(bytes.toByteArray());
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }
}
