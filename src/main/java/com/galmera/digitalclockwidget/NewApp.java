/*
 * Promotion screen for another app: an animated download button opens its store page and closes
 * the screen. Meanwhile three sounds play in order, 800 ms apart, starting 300 ms after the screen
 * resumes. Each sound gets a fresh MediaPlayer, which is released on completion, when the next
 * sound starts, or in onDestroy.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class NewApp extends Activity {
	private int[] sounds = { R.raw.stick, R.raw.destroy_group, R.raw.applause };
	private MediaPlayer mMediaPlayer;
	String newAppURL = "market://details?id=com.example.emojiadventure";
	private Handler sound_handler;
	private Runnable sound_runnable;
	private int soundNumber = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.newapp);

		// Released without being used by the first playSounds call, which creates its own player.
		mMediaPlayer = new MediaPlayer();
		final ImageView downloadButton = (ImageView) findViewById(R.id.download_button);
		View.OnClickListener vclick = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (v.equals(downloadButton)) {
					Uri appUri = Uri.parse(newAppURL);
					Intent it = new Intent(Intent.ACTION_VIEW, appUri);
					// A device without a store app has nothing to open the page with.
					try {
						startActivity(it);
					} catch (ActivityNotFoundException e) {
						e.printStackTrace();
					}
					// Closes the screen whether or not the store page opened.
					finish();
				}
			}
		};

		downloadButton.setOnClickListener(vclick);

		Animation animation = AnimationUtils.loadAnimation(this, R.anim.newapp);
		downloadButton.startAnimation(animation);
		sound_handler = new Handler();
		sound_runnable = new Runnable() {
			@Override
			public void run() {
				// the sound sequence is played only once
				if (soundNumber >= sounds.length) {
					return;
				}
				playSounds(sounds[soundNumber]);
				soundNumber++;

				// The runnable reposts every 800 ms until the last sound has started.
				if (soundNumber < sounds.length) {
					sound_handler.postDelayed(sound_runnable, 800);
				}
			}
		};
	}

	/**
	 * Stops and releases any current player so only one plays at a time; e.g. the second sound
	 * cuts off the first if that one is still playing after 800 ms.
	 */
	private void playSounds(int sid) {

		if (mMediaPlayer != null) {

			if (mMediaPlayer.isPlaying()) {
				mMediaPlayer.stop();
			}

			mMediaPlayer.release();
			mMediaPlayer = null;
		}
		mMediaPlayer = MediaPlayer.create(this, sid);

		mMediaPlayer.start();
		mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
			@Override
			public void onCompletion(MediaPlayer player) {

				// Clearing the field keeps the next playSounds or onDestroy from releasing this
				// player again.
				mMediaPlayer.stop();
				mMediaPlayer.release();
				mMediaPlayer = null;
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();

		// Starts or goes on with the sound sequence 300 ms after each resume. soundNumber is
		// never reset.
		sound_handler.postDelayed(sound_runnable, 300);

	}

	@Override
	protected void onPause() {
		super.onPause();
		// Pausing after the first sound leaves soundNumber at 1, so the next resume plays
		// sounds[1] after 300 ms.
		sound_handler.removeCallbacks(sound_runnable);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if (mMediaPlayer != null) {
			mMediaPlayer.release();
			mMediaPlayer = null;
		}
	}
}
