/*
 * Plays one asset track at a time through a single static MediaPlayer shared by every caller. play
 * opens the asset, releases any previous player, then configures, prepares and starts a new one at
 * leftVolume and rightVolume. pause and resume act on that same static player, and
 * SoundErrorListener releases it on a playback error.
 */
package com.tool.tools;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

public class SoundPlayer {
	
	public static String soundType = "sound";

	public static MediaPlayer player = null;
	
	private static SoundPlayer instance = null;
	
	public static Thread thread = null;
	
	public static int maxStreams = 8;
	
	public static int maxVolume = 100;
	
	public static boolean musicOn = false;
	
	public static boolean effectsOn = false;
	
	public float leftVolume = 0.3f;
	
	public float rightVolume = 0.3f;
	
	private boolean playing = false;
	
	/**
	 * Each construction replaces the singleton, so the most recently built SoundPlayer is the one
	 * getInstance returns.
	 */
	public SoundPlayer() {
		instance = this;
	}
	
	public static SoundPlayer getInstance(){
		if (instance == null) {
			instance = new SoundPlayer();
		}
		return instance;
	}
	
	
	/**
	 * Stops a playing or looping player, then releases the player in whatever state it is and
	 * clears instance.
	 */
	public static void release() {
		// Does nothing when no player exists, and instance is cleared only when a player was
		// released.
		try {
			if (player != null) {
				if (player.isPlaying() || player.isLooping()) {
					player.stop();
				}
				player.release();
				player = null;
				instance = null;
			}
					
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Any earlier player is released first. prepare() is synchronous and must come before start().
	 * On any failure release() runs.
	 */
	public void play(Context context, String path, boolean looping) {
		try {
			AssetFileDescriptor fd = context.getAssets().openFd(path);
			release();
			player = new MediaPlayer();
			if (player != null) {
				player.setAudioStreamType(AudioManager.STREAM_MUSIC);
				// Offset and length select this asset's bytes from the file descriptor returned by
				// openFd, which can cover more than the one asset.
				player.setDataSource(fd.getFileDescriptor(), fd.getStartOffset(), fd.getLength());
				fd.close();
				player.setLooping(looping);
				//播放器应该处于准备状态
				player.prepare();
				player.setOnErrorListener(new SoundErrorListener(this));
				player.setOnCompletionListener(new SoundCompletionListener(this));
				//1.0表示最大音量
				player.setVolume(leftVolume, rightVolume);
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
			release();
		}
	}
	
	/**
	 * Before any play, or after release, player is null; the exception is then only logged.
	 */
	public void pause() {
		try {
			player.pause();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts the player only if it is not already playing. A null player is logged the same way as
	 * in pause.
	 */
	public void resume(){
		try {
			if (!player.isPlaying()) {
				player.start();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
