/*
 * Plays a bundled alarm sound whenever a broadcast carrying PLAY_ACTION arrives. The constructor
 * builds the SoundPool. startPlaying then loads the sound and registers the receiver, and any
 * component can call sendPlayBroadcast to trigger one playback. stopPlaying unregisters the
 * receiver and releases the pool. The receiver and the loaded sound id are shared state, so
 * startPlaying must run before broadcasts are expected and before stopPlaying.
 */
package com.oblator.base.feverhealthy.hyUtils.findPhone;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import com.oblator.base.feverhealthy.R;

public class SoundPoolServer implements Handler.Callback {
    /**
     * The action string is the fully qualified class name, so sender and receiver build the same
     * filter from this one constant.
     */
    public static final String PLAY_ACTION = SoundPoolServer.class.getName();
    private final int maxStreams = 10;
    private Context context;
    private Handler handler;
    private SoundPool soundPool;

    private int soundId;
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            // Other actions are ignored. For a match, the sound plays once at full left and right
            // volume, with priority 0, no loop (0) and normal rate (1).
            if (PLAY_ACTION.equals(action))
                soundPool.play(soundId, 1, 1, 0, 0, 1);

        }
    };

    public SoundPoolServer(Context context) {
        this.context = context;
        handler = new Handler(this);
        soundPool = createSoundPool();
    }
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
    @SuppressWarnings("deprecation")
    private SoundPool createSoundPool() {
        // From Lollipop on, the builder takes audio attributes that mark the sound as
        // sonification. Older versions use the stream-type constructor on the music stream.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            AudioAttributes audioAttributes = new AudioAttributes.Builder()
                    .setUsage(AudioAttributes.USAGE_ASSISTANCE_SONIFICATION)
                    .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION).build();
            return new SoundPool.Builder().setMaxStreams(maxStreams).setAudioAttributes(audioAttributes).build();
        } else {
            return new SoundPool(maxStreams, AudioManager.STREAM_MUSIC, 5);
        }

    }

    public static synchronized void sendPlayBroadcast(Context context) {
        Intent intent = new Intent(PLAY_ACTION);
        context.sendBroadcast(intent);
    }

    public void startPlaying() {
        // load returns the id at once while decoding continues in the background, and the id is
        // kept in soundId for the receiver.
        soundId=soundPool.load(context, R.raw.alarm1,1);
        IntentFilter intentFilter = new IntentFilter(PLAY_ACTION);
        context.registerReceiver(receiver, intentFilter, Context.RECEIVER_EXPORTED);

    }

    /**
     * Call this only after startPlaying, once: it releases the sound pool. Unregistering a receiver
     * that is not registered throws IllegalArgumentException.
     */
    public void stopPlaying() {
        context.unregisterReceiver(receiver);
        soundPool.release();
    }
}
