/*
 * Robolectric tests for the home screen widget, where TimeWidgetSmall and the UpdateService it
 * starts draw the time, date and tool icons from the saved settings into RemoteViews. With the
 * time zone and clock fixed, addWidget() creates a widget in the shadow AppWidgetManager. It then
 * runs the service that creation started by hand, since Robolectric only records started services.
 * Each later tick is a fresh service run, either fired from the scheduled alarm or built directly,
 * and topTask() sets the foreground app the service reads. The WidgetHost shadow hands a
 * provider-wide update to every widget id, so getViewFor returns what the service drew.
 */
package com.galmera.digitalclockwidget;

import static com.galmera.digitalclockwidget.MainActivityTest.bitmap;
import static com.galmera.digitalclockwidget.MainActivityTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;

import java.util.Collections;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = WidgetTest.WidgetHost.class)
public class WidgetTest {

	/**
	 * The home screen's part: an update for the provider reaches each of its widgets.
	 */
	@Implements(AppWidgetManager.class)
	public static class WidgetHost extends ShadowAppWidgetManager {
		@Implementation
		protected void updateAppWidget(ComponentName provider, RemoteViews views) {
			// Each id of the provider gets the same views through the per-id overload, so
			// getViewFor(id) reflects an update pushed for the whole provider.
			updateAppWidget(getAppWidgetIds(provider), views);
		}
	}

	private Application app;
	private SharedPreferences prefs;
	private AppWidgetManager widgets;
	private int widgetId;

	@Before
	public void setUp() {
		// A fixed zone and clock make every digit and date image predictable; the 13:07:09 the
		// tests rely on holds in UTC.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		SystemClock.setCurrentTimeMillis(MainActivityTest.NOW);
		app = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(app);
		widgets = AppWidgetManager.getInstance(app);
	}

	/** The home screen adds a widget; Android runs the service it starts. */
	private View addWidget() {
		// Creating the widget makes the provider update, which is expected to start UpdateService.
		widgetId = shadowOf(widgets).createWidget(TimeWidgetSmall.class, R.layout.led_style0);
		runStartedService();
		return shadowOf(widgets).getViewFor(widgetId);
	}

	private void runStartedService() {
		Intent started = shadowOf(app).getNextStartedService();
		// Fails here if another service, or none, was started; startCommand(0, 1) then runs it
		// with no flags and start id 1.
		assertEquals(UpdateService.class.getName(), started.getComponent().getClassName());
		Robolectric.buildService(UpdateService.class, started).create().startCommand(0, 1);
	}

	private void topTask(String packageName) {
		// Only topActivity is filled in; it is what makes this package the foreground app.
		ActivityManager.RunningTaskInfo task = new ActivityManager.RunningTaskInfo();
		task.topActivity = new ComponentName(packageName, packageName + ".Main");
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
				.setTasks(Collections.singletonList(task));
	}

	@Test
	public void widgetIsDrawnAndTicksWhileItExists() {
		View widget = addWidget();
		// At 13:07:09 the hour digits are images 1 and 3 of pattern 0, and the ninth time slot
		// stays hidden in 24-hour mode.
		int[] t = Utility.time_numbers[0];
		assertEquals(t[1], image(widget, R.id.timeImage1));
		assertEquals(t[3], image(widget, R.id.timeImage2));
		assertEquals(t[10], image(widget, R.id.timeImage3));
		assertEquals(View.GONE, widget.findViewById(R.id.timeImage9).getVisibility());
		assertEquals(Utility.weekday_images[0][2], image(widget, R.id.dateImage1));

		// Tapping the date area opens the main screen through the click intent set on the widget.
		widget.findViewById(R.id.dateImage6).performClick();
		assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A change made on the main screen shows on the next tick.
		prefs.edit().putInt("LEDPattern", 1).commit();
		topTask("com.example.app");
		AlarmManager alarms = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
		// The service keeps a repeating tick every 1000 ms; firing it starts UpdateService again,
		// which is run by hand, and the first hour digit then comes from pattern 1.
		ShadowAlarmManager.ScheduledAlarm tick = shadowOf(alarms).peekNextScheduledAlarm();
		assertEquals(1000, tick.interval);
		shadowOf(alarms).fireAlarm(tick);
		runStartedService();
		assertEquals(Utility.time_numbers[1][1], image(shadowOf(widgets).getViewFor(widgetId), R.id.timeImage1));

		// Disabling the last widget cancels the tick alarm and stops the service.
		new TimeWidgetSmall().onReceive(app, new Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED));
		assertNull(shadowOf(alarms).peekNextScheduledAlarm());
		assertEquals(UpdateService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
	}

	@Test
	public void refreshTickDrawsTheToolSlotsThatLaunchTheSavedTools() {
		// Slot 0 is filled as ToolsActivity would save it, with icon id 3.
		prefs.edit().putString(Utility.Tools_PackageNames[0], app.getPackageName())
				.putString(Utility.Tools_ClassNames[0], BoostActivity.class.getName())
				.putInt(Utility.Tools_IconIDs[0], 3).commit();
		View widget = addWidget();
		// The first drawing takes the icon from Tools_Icons and clears WidgetRefresh, which reads
		// true when absent.
		assertEquals(Utility.Tools_Icons[3], bitmap(widget, R.id.toolBtn1));
		assertFalse(prefs.getBoolean("WidgetRefresh", true));

		widget.findViewById(R.id.toolBtn1).performClick();
		assertEquals(BoostActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

		// A refresh with SmartToolsShowed off and an app in front hides the notification tool row;
		// the old view still shows this because, without recreation, Robolectric reapplies updates
		// to the same view.
		prefs.edit().putBoolean("SmartToolsShowed", false).putBoolean("WidgetRefresh", true).commit();
		topTask("com.example.app");
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertEquals(View.GONE, widget.findViewById(R.id.smarttoolLayout).getVisibility());
	}

	@Test
	public void dateIsRedrawnOnlyOnRefreshTicks() {
		// Each update now builds a fresh view from its own RemoteViews, so a tick that leaves the
		// date out shows an empty dateImage1 instead of the old image; creation here runs no
		// service.
		shadowOf(widgets).setAlwaysRecreateViewsDuringUpdate(true);
		int id = shadowOf(widgets).createWidget(TimeWidgetSmall.class, R.layout.led_style0);
		// No refresh is pending and the same app is still on top, so the first run is a plain
		// tick.
		prefs.edit().putBoolean("WidgetRefresh", false).putString("lastTopPackage", "com.example.app").commit();
		topTask("com.example.app");

		// 13:07:09 is no sixth second
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertNull(((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.dateImage1)).getDrawable());

		// going back to the home screen refreshes once
		topTask("com.example.launcher");
		// Only the first run after the switch draws the date; the second, with nothing changed,
		// leaves it out again.
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertEquals(Utility.weekday_images[0][2], image(shadowOf(widgets).getViewFor(id), R.id.dateImage1));
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertNull(((ImageView) shadowOf(widgets).getViewFor(id).findViewById(R.id.dateImage1)).getDrawable());

		// Three seconds later the clock reads 13:07:12, a multiple of six seconds, so the date is
		// drawn with no refresh flag and no change of top app.
		SystemClock.setCurrentTimeMillis(MainActivityTest.NOW + 3000);
		Robolectric.buildService(UpdateService.class).create().startCommand(0, 1);
		assertEquals(Utility.weekday_images[0][2], image(shadowOf(widgets).getViewFor(id), R.id.dateImage1));
	}

	@Test
	public void twelveHourModeAndDigitMonthsInTheWidget() {
		// With pattern 1 and AMPM, the ninth slot shows entry 12, hour 13 is drawn as 0 and 1, and
		// the month comes from digits 0 and 3 instead of a name, with the day's leading 0 shown in
		// dateImage5.
		prefs.edit().putBoolean("AMPM", true).putInt("LEDPattern", 1).commit();
		View widget = addWidget();
		int[] t = Utility.time_numbers[1], d = Utility.date_numbers[1];
		assertEquals(View.VISIBLE, widget.findViewById(R.id.timeImage9).getVisibility());
		assertEquals(t[12], image(widget, R.id.timeImage9));
		assertEquals(t[0], image(widget, R.id.timeImage1));
		assertEquals(t[1], image(widget, R.id.timeImage2));
		assertEquals(d[0], image(widget, R.id.dateImage2));
		assertEquals(d[3], image(widget, R.id.dateImage3));
		assertEquals(View.VISIBLE, widget.findViewById(R.id.dateImage5).getVisibility());
		assertEquals(d[0], image(widget, R.id.dateImage5));
	}

	@Test
	public void monthNamesHideTheSecondMonthSlotAndTheDaysLeadingZero() {
		View widget = addWidget();
		// With no pattern saved, pattern 0's month image replaces the month digits, so the second
		// month slot and the day's leading-zero slot are hidden.
		assertEquals(Utility.month_images[0][2], image(widget, R.id.dateImage2));
		assertEquals(View.GONE, widget.findViewById(R.id.dateImage3).getVisibility());
		assertEquals(View.GONE, widget.findViewById(R.id.dateImage5).getVisibility());
	}

	@Test
	public void styleElevenOrdersTheDateAndUsesItsIconSet() {
		// Style 11 draws two month digits, two day digits and four year digits in that order, with
		// entry 10 between the groups, and takes slot icons from Tools_Icons80, so slot 2's icon
		// id 9 shows on toolBtn3.
		prefs.edit().putInt("LEDPattern", 11).putInt(Utility.Tools_IconIDs[2], 9).commit();
		View widget = addWidget();
		int[] d = Utility.date_numbers[11];
		int[] date = { d[0], d[3], d[10], d[0], d[5], d[10], d[2], d[0], d[2], d[4] };
		for (int i = 0; i < date.length; i++)
			assertEquals(date[i], image(widget, Utility.dateImages[i + 1]));
		assertEquals(Utility.Tools_Icons80[9], bitmap(widget, R.id.toolBtn3));
	}
}
