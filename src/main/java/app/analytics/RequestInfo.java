/*
 * Describes where and under which batch name a record is uploaded. Null arguments become empty
 * strings, so isValid, which needs all three fields non-empty, never meets null.
 */
package app.analytics;

public class RequestInfo {
    final protected String server;
    final protected String id;
    final protected String name;
    final protected boolean array;

    public RequestInfo(String url, String id, boolean array, String key) {
        this.server = url == null? "" : url;
        this.id = id == null? "" : id;
        this.name = key == null? "" : key;
        this.array = array;
    }

    public static String buildUrl(String base, String appendage) {
        // base must look like https://host.example/
        if (base == null || !base.startsWith("http")
                || !base.endsWith("/")) {
            return null;
        }
        String dataUrl = base;
        if (base.endsWith("/")) {
            dataUrl += appendage;
        } else {
            dataUrl = base + "/" + appendage;
        }
        return dataUrl;
    }

    public boolean isValid() {
        return !server.isEmpty() && !id.isEmpty() && !name.isEmpty();
    }
}
