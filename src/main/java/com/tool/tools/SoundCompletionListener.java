/*
 * Completion listener attached by SoundPlayer.play. When a non-looping track ends it only prints a
 * line to standard output; looping players do not report completion.
 */
package com.tool.tools;

import android.media.MediaPlayer;

class SoundCompletionListener implements MediaPlayer.OnCompletionListener {

    final SoundPlayer owner;

    SoundCompletionListener(SoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        System.out.println("放完了，,,,,");
    }
}
