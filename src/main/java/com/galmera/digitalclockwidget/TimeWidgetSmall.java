/*
 * Keeps the clock widget ticking. Each update starts UpdateService at once and sets a repeating
 * alarm that starts it again every second. Disabling the last widget cancels that alarm and stops
 * the service.
 */
package com.galmera.digitalclockwidget;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;

/**
 * The home-screen clock. UpdateService draws it; an alarm starts the service about once a second
 * while at least one widget exists.
 */
public class TimeWidgetSmall extends AppWidgetProvider {

	@Override
	public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
		context.startService(new Intent(context, UpdateService.class));
		// Setting the same PendingIntent again replaces the earlier alarm.
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// ELAPSED_REALTIME is a non-waking alarm, so ticks wait while the device sleeps. The first
		// tick comes 1000 ms from now, then one every 1000 ms.
		alarmManager.setRepeating(AlarmManager.ELAPSED_REALTIME, SystemClock.elapsedRealtime() + 1000,
				1000, tick(context));
	}

	@Override
	public void onDisabled(Context context) {
		AlarmManager alarmManager = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
		// cancel matches an equal PendingIntent, so tick must build the same service intent and
		// request code 0 that onUpdate used.
		alarmManager.cancel(tick(context));
		context.stopService(new Intent(context, UpdateService.class));
	}

	private PendingIntent tick(Context context) {
		return PendingIntent.getService(context, 0, new Intent(context, UpdateService.class),
				PendingIntent.FLAG_UPDATE_CURRENT);
	}
}
