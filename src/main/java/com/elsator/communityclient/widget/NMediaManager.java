package com.elsator.communityclient.widget;

import android.media.AudioManager;
import android.media.MediaPlayer;

/**
 * Plays one voice note from its URL at a time: a new one releases the player of the last.
 */
public class NMediaManager {
    private static MediaPlayer player;

    /** Prepares the URL in the background and starts once ready; an error listener answering false leads to completion. */
    public static void playSound(String url, MediaPlayer.OnCompletionListener completion, MediaPlayer.OnErrorListener error) {
        if (player != null) {
            player.release();
        }
        player = new MediaPlayer();
        player.setAudioStreamType(AudioManager.STREAM_MUSIC);
        player.setOnCompletionListener(completion);
        player.setOnErrorListener(error);
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                mp.start();
            }
        });
        try {
            player.setDataSource(url);
            player.prepareAsync();
        } catch (Exception e) {
            // a source that can't be set is reported as the player reports its own errors
            if (!error.onError(player, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0)) {
                completion.onCompletion(player);
            }
        }
    }
}
