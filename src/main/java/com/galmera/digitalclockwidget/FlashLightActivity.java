/*
 * Screen with a power button that switches a PowerLED on and off, plays a click sound through
 * PlayMedia and shows a banner ad appended to admainLayout. The PowerLED is built with the preview
 * SurfaceView's holder and switched on in onCreate. The surface callbacks then pass it the live
 * holder when the surface exists and call stopPreview when it goes away. onDestroy releases the ad
 * first and then the PowerLED.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class FlashLightActivity extends Activity implements
		SurfaceHolder.Callback, View.OnClickListener {

	private PowerLED powerled;
	private SurfaceHolder mHolder;
	private Button powerbtn;
	private PlayMedia sound_play;
	private AdView adView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_flash);

		sound_play = new PlayMedia(this);

		powerbtn = (Button) findViewById(R.id.powerbtn);
		powerbtn.setOnClickListener(this);
		SurfaceView preview = (SurfaceView) findViewById(R.id.PREVIEW);
		
		mHolder = preview.getHolder();
		mHolder.addCallback(this);

		// Built and turned on before surfaceCreated has fired; that callback hands the holder over
		// again once the surface exists.
		powerled = new PowerLED(mHolder);
		powerled.turnOn();

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX");
		adView.setAdSize(AdSize.BANNER);
		LinearLayout layout = (LinearLayout) findViewById(R.id.admainLayout);
		layout.addView(adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		adView.destroy();

		powerled.Destroy();
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {

		mHolder = holder;
		powerled.setSurfaceHolder(mHolder);

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {

		powerled.stopPreview();
		mHolder = null;

	}

	@Override
	public void onClick(View v) {
		// Plays on every click, before the view is checked.
		sound_play.Play(R.raw.click1);
		if (v.equals(powerbtn)) {
			// getIsOn() decides the toggle direction. The button image changes before the light does.
			if (powerled.getIsOn()) {
				powerbtn.setBackgroundResource(R.drawable.power_off);
				powerled.turnOff();
			} else {
				powerbtn.setBackgroundResource(R.drawable.power_on);
				powerled.turnOn();
			}
		}
	}
}
