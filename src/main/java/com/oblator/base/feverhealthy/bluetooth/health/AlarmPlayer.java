/*
 * Plays a looping alarm sound from a bundled raw resource on the alarm audio stream, through one
 * shared instance. init must run before play or stop, because both use the player it creates. stop
 * rewinds and re-prepares the player so that a later play starts the sound again from the
 * beginning.
 */
package com.oblator.base.feverhealthy.bluetooth.health;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.oblator.base.feverhealthy.R;

import java.io.IOException;

public class AlarmPlayer {
    private static AlarmPlayer instance;
    private        MediaPlayer player;
    private AssetFileDescriptor descriptor = null;

    public static AlarmPlayer getInstance() {
        if (instance == null) {
            instance = new AlarmPlayer();
        }
        return instance;
    }

    /**
     * Each call replaces the player with a new MediaPlayer, and the data argument is not read. If
     * setup throws, the error is only printed, but volume and looping are still applied.
     */
    public void init(Context context, String data) {
        player = new MediaPlayer();
        // reads the music from the resource
        AssetFileDescriptor descriptor = context.getResources().openRawResourceFd(R.raw.alarm_beep_02);
        try {

            player.setDataSource(
                    descriptor.getFileDescriptor(),
                    descriptor.getStartOffset(),
                    descriptor.getLength()
            );

            AudioManager audioMgr = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
            // Sets the device alarm stream to index 10, then routes this player to that stream;
            // the stream type has to be set before prepare for it to take effect.
            audioMgr.setStreamVolume(AudioManager.STREAM_ALARM, 10, 0);
            player.setAudioStreamType(AudioManager.STREAM_ALARM);

            player.prepare();
            descriptor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Left and right gain of 0.6 scale the output relative to the alarm stream volume.
        player.setVolume(0.6f, 0.6f);//声音大小调节
        player.setLooping(true);
    }

    public void play() {
        player.start();
    }

    public void stop() {
        // A stopped MediaPlayer cannot start again until it is prepared again.
        player.stop();
        try { // prepare again so the player can be started again
            player.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // Rewind so the next play begins at the start of the sound.
        player.seekTo(0);
    }
}
