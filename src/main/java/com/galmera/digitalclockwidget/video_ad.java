/*
 * Plays a bundled video in a screen that has a close button and a store button. Closing only
 * finishes the activity. Touching the video or tapping the store image opens the same app-store
 * details page through a market: URI and then finishes.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

public class video_ad extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.video_ad);
		
		VideoView myVideoView = (VideoView) findViewById(R.id.video_view);
		// The android.resource URI is built from this package name and the raw resource id, so it
		// follows a package rename.
		myVideoView.setVideoURI(Uri.parse("android.resource://"+ getPackageName() + "/" + R.raw.digitalclock_ad_video));
		myVideoView.requestFocus(); 
		myVideoView.start();
		
		ImageView close_imageview = (ImageView) findViewById(R.id.close_imageview);
		ImageView playstore_imageview = (ImageView) findViewById(R.id.playstore_imageview);
		
		close_imageview.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		// onTouch fires for every motion event. Returning false leaves the event unconsumed, but
		// the first event already starts the store page and finishes the activity.
		myVideoView.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				video_view_click();
				return false;
			}
		});
		
		playstore_imageview.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the same link and steps as video_view_click, so a change to the target must
				// be made in both places.
				String applink = "market://details?id=com.example.pongapp";
				Uri uri = Uri.parse(applink);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
				finish();
			}
		});
	}
	
	/**
	 * Opens the store details page and then finishes, so back navigation returns to whatever was
	 * under this activity.
	 */
	private void video_view_click() {
		String applink = "market://details?id=com.example.pongapp";
		Uri uri = Uri.parse(applink);
		Intent it = new Intent(Intent.ACTION_VIEW, uri);
		startActivity(it);
		finish();
	}
}
