/*
 * Host stand-in: the server of the Qingcheng watch SDK (com.branorel.sdk.http.HTTPServer), which can't be
 * had, on 127.0.0.1, set with -Dixdevia.qingcheng=URL/ (the SDK's base ends in a slash). It serves the
 * dials published to it: POST device-file/list-watch-face ({"hardware-version"}) answers the dials
 * published for that hardware version as [{"id","name","image","bin"}]; GET /files/ID.png and
 * /files/ID.bin serve a dial's preview and file. Run alone: java ota.host.QcMarket [port]
 */
package ota.host;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;

import server.LocalHost;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class QcMarket extends LocalHost<QcMarket> {
    private final List<String> hardware = new ArrayList<>();
    private final List<String> names = new ArrayList<>();
    private final Map<String, byte[]> files = new HashMap<>();

    public static void main(String[] args) throws IOException {
        System.out.println(new QcMarket().start(args.length > 0 ? Integer.parseInt(args[0]) : 0).url() + "/");
    }

    /** Publishes a dial for watches of the hardware version: its preview and file are served from here. */
    public synchronized void publish(String hardwareVersion, String name, byte[] image, byte[] bin) {
        hardware.add(hardwareVersion);
        names.add(name);
        files.put("/files/" + names.size() + ".png", image);
        files.put("/files/" + names.size() + ".bin", bin);
    }

    @Override
    protected synchronized void serve(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        byte[] out = files.get(path);
        int status = out == null ? 404 : 200;
        if (path.equals("/device-file/list-watch-face")) {
            String version = JSON.parseObject(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8))
                    .getString("hardware-version");
            JSONArray list = new JSONArray();
            for (int i = 0; i < names.size(); i++) {
                if (hardware.get(i).equals(version)) {
                    list.add(new JSONObject(true).fluentPut("id", i + 1).fluentPut("name", names.get(i))
                            .fluentPut("image", url() + "/files/" + (i + 1) + ".png")
                            .fluentPut("bin", url() + "/files/" + (i + 1) + ".bin"));
                }
            }
            out = list.toJSONString().getBytes(StandardCharsets.UTF_8);
            status = 200;
            ex.getResponseHeaders().add("Content-Type", "application/json;charset=utf-8");
        }
        ex.sendResponseHeaders(status, out == null || out.length == 0 ? -1 : out.length);
        try (OutputStream body = ex.getResponseBody()) {
            if (out != null) {
                body.write(out);
            }
        }
    }
}
