/*
 * Error listener attached by SoundPlayer.play. On any playback error it releases the shared static
 * player, and it returns false, so the error is reported as not handled.
 */
package com.tool.tools;

import android.media.MediaPlayer;

class SoundErrorListener implements MediaPlayer.OnErrorListener {

    final SoundPlayer owner;

    SoundErrorListener(SoundPlayer owner) {
        this.owner = owner;
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int what, int extra) {
        SoundPlayer.release();
        return false;
    }
}
