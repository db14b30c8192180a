package com.veltanex.nanyang.merchants.tools;

import android.content.Context;
import android.media.MediaPlayer;

public class PlayMusic {

	private MediaPlayer music = null;
	private Context mContext;

	public PlayMusic(Context context) {
		mContext = context;
	}

	/**
	 * A new player is created on every call; the previous one is released first.
	 */
	public void playMusic(int MusicId) {
		if (music != null) {
			music.release();
		}
		// create returns null on failure, which would make start throw.
		music = MediaPlayer.create(mContext, MusicId);
		music.start();

	}

}
