/*
 * Wraps MediaPlayer so callers pass only a raw resource id; the context given to the constructor
 * is used for every later create call.
 */
package com.galmera.digitalclockwidget;

import android.content.Context;
import android.media.MediaPlayer;

/**
 * Plays short raw sounds. Each call gets its own player, released when the sound ends.
 */
public class PlayMedia {

	private Context context;

	public PlayMedia(Context context) {
		this.context = context;
	}

	public void Play(int rawId) {
		MediaPlayer player = MediaPlayer.create(context, rawId);
		// create returns null when the sound cannot be opened; the click then stays silent.
		if (player == null)
			return;
		player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer mp) {
				// Each player releases itself here, so nothing else has to hold or free it after
				// playback.
				mp.release();
			}
		});
		player.start();
	}
}
