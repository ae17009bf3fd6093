package com.elsator.communityclient.widget;

import android.media.MediaPlayer;
import android.util.Log;

/**
 * Plays one sound file at a time.
 */
public class MediaManager {
    private static MediaPlayer player;

    /** Plays the file at path, stopping the one before; listener hears the end (or a failure). */
    public static void playSound(String path, MediaPlayer.OnCompletionListener listener) {
        release();
        player = new MediaPlayer();
        player.setOnCompletionListener(listener);
        try {
            player.setDataSource(path);
            player.prepare();
            player.start();
        } catch (Exception e) {
            Log.e("MediaManager", "play " + path + ": " + e);
            listener.onCompletion(player);
            release();
        }
    }

    public static void release() {
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
