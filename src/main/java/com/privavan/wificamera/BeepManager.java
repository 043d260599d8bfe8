/*
 * Plays short OK and error beeps from raw resources through one static MediaPlayer that all
 * callers share. Each call releases the previous player before building a new one, so a new beep
 * cuts off one still playing.
 */
package com.privavan.wificamera;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.util.Log;

import java.io.IOException;

public final class BeepManager {

    private static MediaPlayer player;

    public static void playOk(Context context) {
        playSound(context, R.raw.beep_ok);
    }

    private static void playSound(Context context, int resId) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        try {
            AssetFileDescriptor afd = context.getResources().openRawResourceFd(resId);
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
            afd.close();
            player.prepare();
            player.start();
        } catch (IOException ex) {
            // Load or prepare failures are only logged. The failed player stays in the field and
            // is released on the next call.
            Log.w("BeepManager", ex);
        }
    }

    public static void playError(Context context) {
        playSound(context, R.raw.beep_error);
    }

}
