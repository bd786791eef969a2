/*
 * Plays a sound without keeping any reference to it: each call creates its own MediaPlayer for the
 * raw resource, starts it, and releases that same player from its completion listener.
 */
package com.telrorio.cornogo.misc;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays a raw sound once and releases its player when it ends.
 */
public class AudioPlay {

    public static void playAudio(Context context, int audioResource) {
        MediaPlayer mediaPlayer = MediaPlayer.create(context, audioResource);
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                mp.release();
            }
        });
        mediaPlayer.start();
    }
}
