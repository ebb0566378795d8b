/*
 * Streams a response body to fileName under savePath, creating missing directories, and returns
 * the written File as the parsed result. After each chunk of up to 8192 bytes it posts a
 * ProgressNotifier with the bytes so far and the response's contentLength, so onProgress runs on
 * the main thread while the copy continues.
 */
package com.caltenex.bong.upgrade.library.response;

import com.caltenex.bong.upgrade.library.http.HttpResponse2;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public abstract class FileResponseHandler extends ResponseHandler {

    /**
     * Both fields are set only by the two-argument constructor.
     */
    private String savePath;
    private String fileName;

    /**
     * 默认构建模式
     */
    public FileResponseHandler() {
    }

    /**
     * 自定义指定文件下载的保存路径和文件名
     *
     * @param path 要保存的路径
     * @param name 要保存的文件名
     */
    public FileResponseHandler(String path, String name) {
        this.savePath = path;
        this.fileName = name;
    }

    @Override
    public Object parseResponse(HttpResponse2 httpResponse) {
        return saveToFile(httpResponse);
    }

    public File saveToFile(HttpResponse2 httpResponse) {
        InputStream is = null;
        FileOutputStream fos = null;
        try {
            is = httpResponse.inputStream;
            long total = httpResponse.contentLength;
            long downloadedTotal = 0;

            File dir = new File(savePath);
            if (!dir.exists()) {
                dir.mkdirs();
            }
            File file = new File(dir, fileName);
            // FileOutputStream truncates an existing file of the same name.
            fos = new FileOutputStream(file);

            int len = 0;
            byte[] buffer = new byte[8192];
            while ((len = is.read(buffer)) != -1) {
                downloadedTotal = downloadedTotal + len;
                fos.write(buffer, 0, len);
                // Each notifier captures the running count at the time it is posted, so queued
                // updates arrive in increasing order even if several run later together.
                mainHandler.post(new ProgressNotifier(this, downloadedTotal, total));
            }
            fos.flush();
            return file;
        } catch (Exception e) {
            e.printStackTrace();
            // HttpClient2 hands a parse that throws to onFailure, as for a failed request.
            throw new RuntimeException(e);
        } finally {
            // The streams are closed whether the copy finished or threw.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
            }
            try {
                if (fos != null) {
                    fos.close();
                }
            } catch (IOException e) {
            }
        }
    }
}
