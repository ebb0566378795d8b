/*
 * Downloads one image in the background and decodes it into a Bitmap, reporting through an
 * optional Listener. Listener methods are called from doInBackground, so they run on the worker
 * thread, not the main thread.
 */
package com.oblator.base.feverhealthy.download;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

public class BitmapLoadTask extends AsyncTask<String, Void, Bitmap> {
    private Listener listener;

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected Bitmap doInBackground(String... strings) {
        // strings[0] is the URL; an optional strings[1] is an id that is passed back through
        // onSuccessWithId.
        String url = strings[0];
        Bitmap bitmap = null;
        HttpClient httpClient = new DefaultHttpClient();
        HttpGet httpGet = new HttpGet(url);
        try {
            HttpResponse httpResponse = httpClient.execute(httpGet);
            // Non-200 responses and bytes that do not decode call no listener method, and the task
            // then returns null.
            if(httpResponse.getStatusLine().getStatusCode()== HttpStatus.SC_OK){
                HttpEntity entity = httpResponse.getEntity();
                byte[] data =  EntityUtils.toByteArray(entity);
                bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
                if(bitmap!=null){
                    // A decoded bitmap reaches onSuccess first, then onSuccessWithId when an id
                    // was given.
                    notifySuccess(bitmap);
                    if(listener!=null && strings.length>1 && strings[1]!=null)listener.onSuccessWithId(bitmap, strings[1]);
                }
            }
        } catch (Exception e) {
            notifyFailed();
        } finally {
            // Runs on every path to release the client's connections.
            httpClient.getConnectionManager().shutdown();
        }
        return bitmap;
    }

    @Override
    protected void onPostExecute(Bitmap bitmap) {
        super.onPostExecute(bitmap);
    }

    private void notifySuccess(Bitmap bitmap){
        if(listener!=null)listener.onSuccess(bitmap);
    }

    private void notifyFailed(){
        if(listener!=null)listener.onFailed();
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public interface Listener{
        void onSuccess(Bitmap bitmap);
        void onSuccessWithId(Bitmap bitmap, String id);
        void onFailed();
    }
}
