package com.oblator.base.feverhealthy.helper;

import android.util.Base64;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.concurrent.TimeUnit;

import ixdevia.desaypatterns.patterns.HyLog;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Sends a food photo to the dish recognition service and hands its JSON answer ("result": name,
 * calorie, has_calorie, probability, baike_info) to the callback; "{}" when the photo can't be
 * read or the service can't be reached. -Dixdevia.food=URL points it at a service on this machine.
 */
public class FoodRecognizer {
    private static final String DISH_URL = "https://aip.baidubce.com/rest/2.0/image-classify/v2/dish";
    private static FoodRecognizer instance;

    public static synchronized FoodRecognizer getInstance() {
        if (instance == null) {
            instance = new FoodRecognizer();
        }
        return instance;
    }

    public interface DetectCallback {
        void onDetect(String json);
    }

    private OkHttpClient client;

    public void initClient() {
        if (client == null) {
            client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(20, TimeUnit.SECONDS).build();
        }
    }

    /** Blocks until the answer is in, so callers run it off the main thread. */
    public void recognizeDish(String picPath, DetectCallback callback) {
        String json = "{}";
        try {
            String image = Base64.encodeToString(Files.readAllBytes(new File(picPath).toPath()), Base64.NO_WRAP);
            Request request = new Request.Builder().url(System.getProperty("ixdevia.food", DISH_URL))
                    .post(new FormBody.Builder().add("image", image).add("top_num", "5").add("baike_num", "1").build())
                    .build();
            try (Response response = client.newCall(request).execute()) {
                if (response.isSuccessful() && response.body() != null) {
                    json = response.body().string();
                }
            }
        } catch (IOException e) {
            HyLog.e("food recognition failed: " + e);
        }
        callback.onDetect(json);
    }
}
