/*
 * Sends one POST whose body is compressed with LzwCodec and decompresses the reply with the same
 * codec, returning body and status code in a PostResult. Exceptions are logged and never thrown,
 * so the caller judges failure from the result.
 */
package ota.util;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class HttpPoster {
    /**
     * http 리퀘스트 전송 data
     */
    public static PostResult post(String strUrl, String data) {
        PostResult result = new PostResult();
        HttpURLConnection aConnection = null;
        try {
            URL aUrl = new URL(strUrl);
            aConnection = (HttpURLConnection) aUrl.openConnection();
            aConnection.setConnectTimeout(15 * 1000);        // 15 sec
            aConnection.setReadTimeout(30 * 1000);           // 30 sec
            aConnection.setRequestMethod("POST");            // POST
            aConnection.setDoOutput(true);
            aConnection.setRequestProperty("Content-Type", "application/cj");
            if (null != data) {
                OutputStream out = aConnection.getOutputStream();
                out.write(LzwCodec.compress(data));
                out.flush();
                out.close();
            }

            // The body is read before the status code; HttpURLConnection throws here for an error
            // status, which skips setCode and leaves the code at 0.
            result.setBody(LzwCodec.decompress(aConnection.getInputStream()));
            result.setCode(aConnection.getResponseCode());
            aConnection.disconnect();

        } catch (Exception e) {
            OtaLog.error(e);
            if (aConnection != null) {
                try {
                    // The error stream is read as plain UTF-8 text, not decompressed, and only
                    // when no body was stored yet.
                    if (result.getBody() == null)
                        result.setBody(StreamUtils.readStream(aConnection.getErrorStream(), "UTF-8"));
                } catch (Exception e2) {
                    OtaLog.error(e2);
                }
            }
        }
        return result;
    }

    /**
     * post request result
     */
    public static class PostResult {
        /**
         * Stays 0 when no status code was recorded.
         */
        private int code;
        private String body;

        public int getCode() {
            return code;
        }

        public void setCode(int code) {
            this.code = code;

        }

        public void setBody(String body) {
            this.body = body;
        }

        public String getBody() {
            return body;
        }
    }
}
