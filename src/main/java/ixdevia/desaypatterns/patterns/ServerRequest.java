package ixdevia.desaypatterns.patterns;

import java.util.Map;

/**
 * 发往服务器的请求 地址与参数
 */
public class ServerRequest {
    private String url;
    private Map<String, String> params;

    public ServerRequest(String url, Map<String, String> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<String, String> getParams() {
        return params;
    }
}
