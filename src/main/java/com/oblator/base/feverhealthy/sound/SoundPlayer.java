package com.oblator.base.feverhealthy.sound;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.SoundPool;

/**
 * Plays short clips one after another through a SoundPool: each loaded clip plays as soon as its
 * load completes. A null context plays nothing.
 */
public class SoundPlayer {
    private static SoundPlayer instance;

    public static synchronized SoundPlayer getInstance() {
        if (instance == null) {
            instance = new SoundPlayer();
        }
        return instance;
    }

    private final SoundPool soundPool;
    private int lastSampleId;

    private SoundPlayer() {
        soundPool = new SoundPool.Builder()
                .setMaxStreams(1)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_ASSISTANCE_NAVIGATION_GUIDANCE)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SPEECH)
                        .build())
                .build();
        soundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(SoundPool pool, int sampleId, int status) {
                if (status == 0) {
                    if (lastSampleId != 0) {
                        pool.unload(lastSampleId);
                    }
                    pool.play(sampleId, 1f, 1f, 1, 0, 1f);
                    lastSampleId = sampleId;
                }
            }
        });
    }

    public void loadSound(Context context, int resId) {
        if (context != null) {
            soundPool.load(context, resId, 1);
        }
    }
}
