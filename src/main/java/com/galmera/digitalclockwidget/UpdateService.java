/*
 * Draws a digital clock, with date and four shortcut buttons, onto every TimeWidgetSmall
 * home-screen widget by building a RemoteViews from image tables in Utility. Each start command
 * reloads the preferences into fields, rebuilds the pattern-id table and redraws once. On API 22
 * it also starts one background thread that repeats the same reload and redraw about once a
 * second. The fields are shared between that thread and start commands, so both take the service's
 * monitor around a reload and draw. processRunning decides whether the loop starts and whether it
 * keeps going.
 */
package com.galmera.digitalclockwidget;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.IBinder;
import android.preference.PreferenceManager;
import android.text.format.Time;
import android.view.View;
import android.widget.RemoteViews;

public class UpdateService extends Service {
	
	/**
	 * An index into allLEDPatternIDs, not a pattern id itself. The resolved entry is what indexes
	 * the Utility tables and picks the layout, except in the date-order check inside UpdateWidget.
	 */
	private int LEDPatternID = 0;
	private boolean smartToolsEnable = true;
	private boolean isAmPm = false;
	/**
	 * Mirrors the persisted "WidgetRefresh" flag. While false, the date and tool areas are only
	 * rebuilt on seconds divisible by six. UpdateWidget sets it true for one pass when a package
	 * whose name contains "launcher" comes to the foreground.
	 */
	private boolean enableWidgetRefresh = true;
	/**
	 * Set before the refresh thread starts, so that later start commands don't launch a second
	 * loop; cleared at destroy, which ends the loop.
	 */
	private volatile boolean processRunning = false;
	
	private SharedPreferences sharedPrefs;
	private ActivityManager mActivityManager;
	
	/**
	 * Entries 0 to 14 map to themselves. Each later entry holds a premium pattern id parsed from
	 * the "premiumLEDPattern" preference.
	 */
	private int[] allLEDPatternIDs;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		processRunning = false;
	}

	// Synchronized with each pass of the refresh loop, which reloads the same fields.
	@Override
	public synchronized int onStartCommand(Intent intent, int flags, int startId) {
		
		// These reads match the ones at the top of each loop pass, so a change to the keys or
		// defaults must be made in both places.
		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		
		LEDPatternID = sharedPrefs.getInt("LEDPattern", 0);
		
		smartToolsEnable = sharedPrefs.getBoolean("SmartToolsShowed", true);
		
		isAmPm = sharedPrefs.getBoolean("AMPM", false);
		
		enableWidgetRefresh = sharedPrefs.getBoolean("WidgetRefresh", true);
		
		// UpdateWidget and the loop rely on this manager and on sharedPrefs, so a start command
		// must run before any draw.
		mActivityManager = (ActivityManager)getSystemService(ACTIVITY_SERVICE);
		
		// With an empty preference the count stays 0 and the table holds only the 15 built-in ids.
		// For "20;21" the table gets 17 slots, with [15]=20 and [16]=21. A non-numeric entry makes
		// Integer.valueOf throw NumberFormatException.
		String[] premiumLEDPatterns = {""};
		int premiumLEDPatternNumber = 0;
		
		if(!sharedPrefs.getString("premiumLEDPattern", "").equals("")) {
			premiumLEDPatterns = sharedPrefs.getString("premiumLEDPattern", "").split(";");
			premiumLEDPatternNumber = premiumLEDPatterns.length;
		}
		
		allLEDPatternIDs = new int[15 + premiumLEDPatternNumber];
		
		for(int i = 0; i < allLEDPatternIDs.length; i++) {
			if(i < 15)
				allLEDPatternIDs[i] = i;
			else 
				allLEDPatternIDs[i] = Integer.valueOf(premiumLEDPatterns[i - 15]);
		}
		
		// Every start command draws at once on any SDK level, so the widget is current before any
		// loop pass.
		UpdateWidget(UpdateService.this);
		
		// Android 5.1 only: refresh the widget from a background loop
		if(Build.VERSION.SDK_INT == Build.VERSION_CODES.LOLLIPOP_MR1) {
			if(!processRunning)
				runningProcess();
		}
		
		// Returns the base Service start mode.
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported, so clients can only start the service.
		return null;
	}
	
	/**
	 * Builds a complete RemoteViews for the current second and replaces the content of every
	 * TimeWidgetSmall widget. Both callers hold the service monitor, so the fields it reads cannot
	 * change partway through a draw.
	 */
	private void UpdateWidget(Context context) {
		
		if(!enableWidgetRefresh) {
			// Runs only while full refresh is off. The foreground package is compared with the one
			// stored under "lastTopPackage", so the same package does not trigger a refresh twice
			// in a row. A launcher-named package that differs from the stored one turns full
			// redraw on for this pass.
			ComponentName topActivity = mActivityManager.getRunningTasks(1).get(0).topActivity;
			String toppackageName = topActivity.getPackageName();
			
			String lastTopPackage = sharedPrefs.getString("lastTopPackage", "");
			
			if(toppackageName.contains("launcher") && !toppackageName.equals(lastTopPackage)) {
				enableWidgetRefresh = true;
			}
			
			if(!toppackageName.equals(lastTopPackage)) {
				lastTopPackage = toppackageName;
				sharedPrefs.edit().putString("lastTopPackage", lastTopPackage).commit();
			}
		}
		
        // The layout comes from the resolved pattern id, and the same id then indexes every image
        // table below.
        RemoteViews updateView = new RemoteViews(getApplicationContext().getPackageName(),
        		Utility.led_layouts[allLEDPatternIDs[LEDPatternID]]);

		Time current_time = new Time();
		current_time.setToNow();
		
		int hour = current_time.hour;
		int min = current_time.minute;
		int second = current_time.second;
		
		// Pattern 2 always shows 24-hour time. This changes only the field, which the next reload
		// restores from "AMPM".
		if(allLEDPatternIDs[LEDPatternID] == 2)
			isAmPm = false;
		
		if(isAmPm) {
			updateView.setViewVisibility(R.id.timeImage9, View.VISIBLE);
			
			// Row index 12 is the PM marker and 11 is the AM marker. Hours 13..23 become 1..11, 12
			// stays 12, and 0 becomes 12.
			if(hour > 11) {
				updateView.setImageViewResource(R.id.timeImage9, Utility.time_numbers[allLEDPatternIDs[LEDPatternID]][12]);
				if(hour > 12)
					hour = hour - 12;
			}
			else {
				updateView.setImageViewResource(R.id.timeImage9, Utility.time_numbers[allLEDPatternIDs[LEDPatternID]][11]);
				if(hour == 0)
					hour = 12;
			}
		}
		else 
			updateView.setViewVisibility(R.id.timeImage9, View.GONE);
			
		
		// Each field is padded to two digits, so the string always has eight characters. For
		// 21:05:07 in AM/PM mode the hour becomes 9, giving "09:05:07".
		String timeStr = String.format("%02d:%02d:%02d", hour, min, second);
		
		// digit index per character, 10 stands for the colon
		int[] timesPosition = new int[8];
		
		// "09:05:07" maps to 0,9,10,0,5,10,0,7.
		for(int i = 0; i < timeStr.length(); i++) {
			if(timeStr.substring(i, i + 1).equals(":"))
				timesPosition[i] = 10;
			else 
				timesPosition[i] = Integer.valueOf(timeStr.substring(i, i + 1));
		}
		
		for(int i = 0; i < timesPosition.length; i++)
			updateView.setImageViewResource(Utility.time_images[i], Utility.time_numbers[allLEDPatternIDs[LEDPatternID]][timesPosition[i]]);
		
		// Every time and date image opens MainActivity. They all use request code 0 and equal
		// intents, so they share one PendingIntent.
		for(int i = 0; i < Utility.time_images.length; i++) {
			Intent mainintent = new Intent(context, MainActivity.class);
            PendingIntent mainpendingIntent = PendingIntent.getActivity(context, 0, mainintent, 0);
            updateView.setOnClickPendingIntent(Utility.time_images[i], mainpendingIntent);
		}
		
		for(int i = 0; i < Utility.dateImages.length; i++) {
			Intent mainintent = new Intent(context, MainActivity.class);
            PendingIntent mainpendingIntent = PendingIntent.getActivity(context, 0, mainintent, 0);
            updateView.setOnClickPendingIntent(Utility.dateImages[i], mainpendingIntent);
		}
		
		// Date images are rebuilt on seconds 0, 6 and so on up to 54, or on any pass with full
		// refresh on.
		if(second % 6 == 0 || enableWidgetRefresh) {
			updateView.setImageViewResource(R.id.dateImage1, Utility.weekday_images[allLEDPatternIDs[LEDPatternID]][current_time.weekDay]);
			
			// A 12-entry month table shows the month as one image and hides dateImage3. Otherwise
			// the zero-based month is shown as two digits; for example month 8 becomes 9, drawn as
			// digits 0 and 9.
			if(Utility.month_images[allLEDPatternIDs[LEDPatternID]].length == 12) {
				updateView.setImageViewResource(R.id.dateImage2, Utility.month_images[allLEDPatternIDs[LEDPatternID]][current_time.month]);
				updateView.setViewVisibility(R.id.dateImage3, View.GONE);
			}
			else {
				int month1 = (current_time.month + 1)/10;
				int month2 = (current_time.month + 1)%10;
				updateView.setImageViewResource(R.id.dateImage2, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month1]);
				updateView.setImageViewResource(R.id.dateImage3, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month2]);
			}
			
			// Day 7 is drawn as 0 and 7. The leading zero is hidden only when the month is shown
			// as a name.
			updateView.setImageViewResource(R.id.dateImage5, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay/10]);
			updateView.setImageViewResource(R.id.dateImage6, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay%10]);
			
			if(current_time.monthDay/10 == 0) {
				if(Utility.month_images[allLEDPatternIDs[LEDPatternID]].length == 12)
					updateView.setViewVisibility(R.id.dateImage5, View.GONE);
				else
					updateView.setViewVisibility(R.id.dateImage5, View.VISIBLE);
			}
			else	
				updateView.setViewVisibility(R.id.dateImage5, View.VISIBLE);
			
			// Splits a four-digit year into digits: for 2345 this gives 2, 3, 4 and 5.
			int year_n1 = current_time.year/1000;
			int year_n2 = (current_time.year-year_n1*1000)/100;
			int year_n3 = (current_time.year-year_n1*1000-year_n2*100)/10;
			int year_n4 = current_time.year%10;
			
			// Entry 10 of the date digit table is placed between the fields.
			updateView.setImageViewResource(R.id.dateImage4, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
			updateView.setImageViewResource(R.id.dateImage7, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
			updateView.setImageViewResource(R.id.dateImage8, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
			updateView.setImageViewResource(R.id.dateImage9, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
			updateView.setImageViewResource(R.id.dateImage10, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
			updateView.setImageViewResource(R.id.dateImage11, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
			
			// Here the raw index is compared, not the resolved id. The order comes from the
			// dateformatstyle string resource: "1" gives month-day-year, "2" year-month-day and
			// "3" day-month-year. Any other value keeps the layout set above, and no branch
			// changes the visibility already set.
			if(LEDPatternID == 11 || LEDPatternID == 13) {
				String dateformatstyle = context.getString(R.string.dateformatstyle);
				int month1 = (current_time.month + 1)/10;
				int month2 = (current_time.month + 1)%10;
				
				if(dateformatstyle.equals("1")) {
					updateView.setImageViewResource(R.id.dateImage2, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month1]);
					updateView.setImageViewResource(R.id.dateImage3, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month2]);
					updateView.setImageViewResource(R.id.dateImage4, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
					updateView.setImageViewResource(R.id.dateImage5, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay/10]);
					updateView.setImageViewResource(R.id.dateImage6, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay%10]);
					updateView.setImageViewResource(R.id.dateImage7, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
					updateView.setImageViewResource(R.id.dateImage8, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
					updateView.setImageViewResource(R.id.dateImage9, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
					updateView.setImageViewResource(R.id.dateImage10, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
					updateView.setImageViewResource(R.id.dateImage11, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
				}
				
				if(dateformatstyle.equals("2")) {
					updateView.setImageViewResource(R.id.dateImage2, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
					updateView.setImageViewResource(R.id.dateImage3, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
					updateView.setImageViewResource(R.id.dateImage4, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
					updateView.setImageViewResource(R.id.dateImage5, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
					updateView.setImageViewResource(R.id.dateImage6, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
					updateView.setImageViewResource(R.id.dateImage7, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month1]);
					updateView.setImageViewResource(R.id.dateImage8, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month2]);
					updateView.setImageViewResource(R.id.dateImage9, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
					updateView.setImageViewResource(R.id.dateImage10, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay/10]);
					updateView.setImageViewResource(R.id.dateImage11, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay%10]);
				}
				
				if(dateformatstyle.equals("3")) {
					updateView.setImageViewResource(R.id.dateImage2, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay/10]);
					updateView.setImageViewResource(R.id.dateImage3, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay%10]);
					updateView.setImageViewResource(R.id.dateImage4, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
					updateView.setImageViewResource(R.id.dateImage5, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month1]);
					updateView.setImageViewResource(R.id.dateImage6, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month2]);
					updateView.setImageViewResource(R.id.dateImage7, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
					updateView.setImageViewResource(R.id.dateImage8, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
					updateView.setImageViewResource(R.id.dateImage9, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
					updateView.setImageViewResource(R.id.dateImage10, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
					updateView.setImageViewResource(R.id.dateImage11, Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
				}
			}
		}
		
		// Uses the same condition as the date block, so shortcut buttons are rebuilt on the same
		// passes.
		if(second % 6 == 0 || enableWidgetRefresh) {
			if(smartToolsEnable)
				updateView.setViewVisibility(R.id.smarttoolLayout, View.VISIBLE);
			else
				updateView.setViewVisibility(R.id.smarttoolLayout, View.GONE);
			
			// For each of the four shortcuts, the package, class and icon index are read from keys
			// listed in the Utility arrays. Missing keys give empty names and icon 0. Patterns 2,
			// 5, 8, 12 and 14 use the Icons53 set, pattern 11 uses Icons80, and all others use the
			// default set.
			for(int i = 0; i < 4; i++) {
				Intent launchIntent = new Intent();
				String packagename = sharedPrefs.getString(Utility.Tools_PackageNames[i], "");
				String classname = sharedPrefs.getString(Utility.Tools_ClassNames[i], "");
				int icon_id = sharedPrefs.getInt(Utility.Tools_IconIDs[i], 0);
				
				if(allLEDPatternIDs[LEDPatternID] == 2 || allLEDPatternIDs[LEDPatternID] == 5 || allLEDPatternIDs[LEDPatternID] == 8 || allLEDPatternIDs[LEDPatternID] == 12 || allLEDPatternIDs[LEDPatternID] == 14)
					updateView.setImageViewBitmap(Utility.tool_buttons[i], BitmapFactory.decodeResource(getResources(), Utility.Tools_Icons53[icon_id]));
				else if(allLEDPatternIDs[LEDPatternID] == 11)
					updateView.setImageViewBitmap(Utility.tool_buttons[i], BitmapFactory.decodeResource(getResources(), Utility.Tools_Icons80[icon_id]));
				else
					updateView.setImageViewBitmap(Utility.tool_buttons[i], BitmapFactory.decodeResource(getResources(), Utility.Tools_Icons[icon_id]));
				
				launchIntent.setComponent(new ComponentName(packagename, classname));
				// The component differs for each button, so each one gets its own PendingIntent
				// even though all use request code 0.
				PendingIntent intentAction = PendingIntent.getActivity(context,0, launchIntent, 0);
				updateView.setOnClickPendingIntent(Utility.tool_buttons[i], intentAction);
			}
			
			// Clears the persisted flag after a full redraw. Later passes reload it as false and
			// then rebuild these parts only every sixth second.
			sharedPrefs.edit().putBoolean("WidgetRefresh", false).commit();
		}
		
		AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(getApplicationContext());	
	    appWidgetManager.updateAppWidget(new ComponentName(getApplicationContext(), TimeWidgetSmall.class), updateView);
	}
	
	/**
	 * Each pass reloads every preference, so changes take effect within about a second without
	 * restarting the service. The loop ends once the service is destroyed.
	 */
	private void runningProcess() {
		processRunning = true;
		Thread myThread = new Thread() {
			@Override
			public void run() {
				while(processRunning) {
					// The same monitor as onStartCommand, so a start command cannot swap fields
					// mid-draw. The sleep below is outside the lock so start commands can run
					// between passes.
					synchronized(UpdateService.this) {
					
						LEDPatternID = sharedPrefs.getInt("LEDPattern", 0);
					
						smartToolsEnable = sharedPrefs.getBoolean("SmartToolsShowed", true);
					
						isAmPm = sharedPrefs.getBoolean("AMPM", false);
					
						enableWidgetRefresh = sharedPrefs.getBoolean("WidgetRefresh", true);
					
						String[] premiumLEDPatterns = {""};
						int premiumLEDPatternNumber = 0;
					
						if(!sharedPrefs.getString("premiumLEDPattern", "").equals("")) {
							premiumLEDPatterns = sharedPrefs.getString("premiumLEDPattern", "").split(";");
							premiumLEDPatternNumber = premiumLEDPatterns.length;
						}
					
						allLEDPatternIDs = new int[15 + premiumLEDPatternNumber];
					
						for(int i = 0; i < allLEDPatternIDs.length; i++) {
							if(i < 15)
								allLEDPatternIDs[i] = i;
							else 
								allLEDPatternIDs[i] = Integer.valueOf(premiumLEDPatterns[i - 15]);
						}
					
						UpdateWidget(UpdateService.this);
					}
					
					try {
						// Sets the one-second tick. An interruption is only printed, and the loop
						// continues until the service is destroyed.
						Thread.sleep(1000);
					}
					catch(Exception e) {
						e.printStackTrace();
					}
				}
			}
		};
		
		myThread.start();
	}
	
}
