/*
 * Passes the localized search word to Utility.googleWeather, then closes at once without setting a
 * layout.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.os.Bundle;

public class googleSearchActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		Utility.googleWeather(getApplicationContext(), getString(R.string.google_weather_search_word));
		
		finish();
	}
}
