/*
 * Plays a bundled beep in a loop on the alarm audio stream through one lazily created instance.
 * prepare must run before start or reset, because it creates the MediaPlayer they use. reset stops
 * playback, prepares the player again and rewinds, so start can play it once more.
 */
package com.oblator.base.feverhealthy.bluetooth.sync;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.oblator.base.feverhealthy.R;

import java.io.IOException;

public class AlarmPlayer {
    private static AlarmPlayer instance;

    public static AlarmPlayer getInstance() {
        if (instance == null) {
            instance = new AlarmPlayer();
        }
        return instance;
    }

    private MediaPlayer mediaPlayer;
    private AssetFileDescriptor descriptor = null;

    public void prepare(Context context) {
        mediaPlayer = new MediaPlayer();
        AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.alarm_beep_02);
        try {
            mediaPlayer.setDataSource(descriptor.getFileDescriptor(), descriptor.getStartOffset(), descriptor.getLength());
            AudioManager audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets the device's alarm stream volume to index 10 with no UI flags, which affects
            // every app using that stream.
            audioManager.setStreamVolume(AudioManager.STREAM_ALARM, 10, 0);
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_ALARM);
            mediaPlayer.prepare();
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Scales the player's own output to 40% of the stream volume; this runs even when
        // preparation above failed.
        mediaPlayer.setVolume(0.4f, 0.4f);
        mediaPlayer.setLooping(true);
    }

    public void start() {
        mediaPlayer.start();
    }

    public void reset() {
        // In the MediaPlayer state machine, stop leaves the player needing prepare before the next
        // start, which is why prepare follows.
        mediaPlayer.stop();
        try {
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.seekTo(0);
    }


}
