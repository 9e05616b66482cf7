/*
 * Robolectric tests for the two tool pickers and googleSearchActivity. ToolsActivity saves the
 * widget's tool bar under the Tools_* keys, and SmartToolsActivity saves the notification bar
 * under the Smart_Tools_* keys. setUp fakes four installed apps, two of them with icons that are
 * not bitmaps. open() builds a picker and waits for its app scans. Each test then clicks tool
 * buttons through tool(), picks apps from the clock or weather dialog, and presses back; back
 * either toasts and stays, or writes the default shared preferences and finishes, and the
 * assertions read the saved slots straight from there.
 */
package com.galmera.digitalclockwidget;

import static com.galmera.digitalclockwidget.MainActivityTest.installLauncher;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToolsActivityTest {

	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// Any data source gets a 100 ms clip with no preparation delay, so a media player set up
		// under test gets a clip rather than Robolectric's error for a source it has no info for.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// The pickers write this store, and the assertions read it back.
		prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
		// Four apps for the pickers to find: com.google.android.gm and com.android.settings end up
		// as tool bar entries, and the clock and weather apps as dialog entries.
		installLauncher("com.google.android.gm", "com.google.android.gm.Inbox");
		installLauncher("com.android.settings", "com.android.settings.Settings");
		installLauncher("com.example.clock", "com.example.clock.Main");
		installLauncher("com.example.weather", "com.example.weather.Main");
		// launcher icons that are no bitmaps, as adaptive and vector icons are
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.clock",
				new ColorDrawable(Color.BLUE));
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).setApplicationIcon("com.example.weather",
				new ColorDrawable(Color.BLUE));
	}

	/** Opens the picker and lets its scans of the installed apps finish. */
	private <T extends Activity> T open(Class<T> picker) throws InterruptedException {
		T activity = Robolectric.buildActivity(picker).setup().get();
		// A fixed one-second real-time wait; the tests assume the scans are done by then.
		Thread.sleep(1000);
		return activity;
	}

	/**
	 * Maps a 0-based index to the button whose id is named tools_button plus index + 1, looked up
	 * by name, so tool(a, 38) finds tools_button39.
	 */
	private static Button tool(Activity activity, int index) {
		return (Button) activity.findViewById(activity.getResources().getIdentifier("tools_button" + (index + 1), "id",
				activity.getPackageName()));
	}

	private static void back(Activity activity) {
		// Calls onKeyDown directly with a down event only, so the activity's own back handling
		// runs with no dispatch and no key-up.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	/** Picks entry 0 of the clock (7) or weather (38) dialog. */
	private static void pickFirstApp(Activity activity, int pickerButton) {
		// Dialog entries have fixed ids, with clockBtn1 first; the weather test shows that this
		// entry is Google Search, ahead of any installed app.
		activity.findViewById(pickerButton).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		dialog.findViewById(R.id.clockBtn1).performClick();
	}

	@Test
	public void pickingFourToolsAndBackSavesTheWidgetBar() throws Exception {
		ToolsActivity activity = open(ToolsActivity.class);
		// Before any pick, index 1 shows and index 5 is hidden; index 3 is the app's own Memory
		// Boost entry, which is saved as BoostActivity.
		assertEquals(View.VISIBLE, tool(activity, 1).getVisibility());
		assertEquals(View.GONE, tool(activity, 5).getVisibility());
		assertEquals(View.VISIBLE, tool(activity, 3).getVisibility());
		assertEquals("Memory Boost", tool(activity, 3).getText().toString());

		tool(activity, 1).performClick();
		tool(activity, 3).performClick();
		tool(activity, 6).performClick();
		assertEquals(View.VISIBLE, activity.findViewById(R.id.toolsbutton4).getVisibility());
		// After three clicks the toast already reports four selections; the saved bar below keeps
		// slot 0 with empty names and icon 0, and puts the picks in slots 1 to 3 in click order.
		tool(activity, 4).performClick();
		assertEquals("You have already selected 4 applications.", ShadowToast.getTextOfLatestToast());

		// Back with a full bar writes package, class and icon id for all four slots and finishes.
		back(activity);
		String[] packages = { "", "com.google.android.gm", "com.galmera.digitalclockwidget", "com.android.settings" };
		String[] classes = { "", "com.google.android.gm.Inbox", BoostActivity.class.getName(),
				"com.android.settings.Settings" };
		int[] icons = { 0, 1, 3, 6 };
		for (int i = 0; i < 4; i++) {
			assertEquals(packages[i], prefs.getString(Utility.Tools_PackageNames[i], null));
			assertEquals(classes[i], prefs.getString(Utility.Tools_ClassNames[i], null));
			assertEquals(icons[i], prefs.getInt(Utility.Tools_IconIDs[i], -1));
		}
		assertTrue(activity.isFinishing());

		// the saved bar comes back, and a tool can be swapped
		activity = open(ToolsActivity.class);
		// Clicking the saved com.google.android.gm entry again frees a place, and the new pick
		// (index 9, FlashLightActivity) lands in slot 3, which shows the bar was restored from
		// preferences.
		tool(activity, 1).performClick();
		tool(activity, 9).performClick();
		back(activity);
		assertEquals(FlashLightActivity.class.getName(), prefs.getString(Utility.Tools_ClassNames[3], null));
	}

	@Test
	public void backStaysWithoutFourToolsOrWithoutAnAlarmClockApp() throws Exception {
		ToolsActivity activity = open(ToolsActivity.class);
		// With nothing picked, back only toasts: the activity stays and no slot key is written.
		back(activity);
		assertEquals("Please select 4 applications for Tools Bar.", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());
		assertFalse(prefs.contains(Utility.Tools_PackageNames[0]));

		// Index 7 is the alarm clock entry, which needs an app chosen before the bar can be saved.
		tool(activity, 1).performClick();
		tool(activity, 3).performClick();
		tool(activity, 7).performClick();
		back(activity);
		assertEquals("Please select one application for Alarm Clock", ShadowToast.getTextOfLatestToast());
		assertFalse(activity.isFinishing());

		// The choice is stored under the index-7 Tools_Names_* keys right away, before back; back
		// then copies it into slot 3, the place of the third pick.
		pickFirstApp(activity, R.id.selectClockBtn);
		assertEquals("com.example.clock", prefs.getString(Utility.Tools_Names_Package[7], null));
		assertEquals("com.example.clock.Main", prefs.getString(Utility.Tools_Names_Class[7], null));
		back(activity);
		assertEquals("com.example.clock.Main", prefs.getString(Utility.Tools_ClassNames[3], null));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void notificationPickerSavesTheNotificationBarWithGoogleSearchForWeather() throws Exception {
		SmartToolsActivity activity = open(SmartToolsActivity.class);
		// Index 9 is the flashlight and index 38 the weather entry, which, like the alarm clock,
		// asks for an app first.
		tool(activity, 1).performClick();
		tool(activity, 9).performClick();
		tool(activity, 38).performClick();
		back(activity);
		assertEquals("Please select one application for Weather", ShadowToast.getTextOfLatestToast());

		activity.findViewById(R.id.selectWeatherBtn).performClick();
		// Entry 1 is the built-in Google Search and entry 2 the weather app, whose ColorDrawable
		// icon must come out drawn onto a bitmap, so its pixel at (32, 32) reads blue.
		Button google = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clockBtn1);
		assertEquals("Google Search", google.getText().toString());
		Button weather = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.clockBtn2);
		assertEquals(Color.BLUE, ((BitmapDrawable) weather.getCompoundDrawables()[0]).getBitmap().getPixel(32, 32));
		// Choosing Google Search saves this app's own googleSearchActivity with icon 38 in slot 3
		// and the flashlight in slot 2, and leaves the widget bar's Tools_* keys unwritten.
		google.performClick();
		back(activity);
		assertEquals("com.galmera.digitalclockwidget", prefs.getString(Utility.Smart_Tools_PackageNames[3], null));
		assertEquals(googleSearchActivity.class.getName(), prefs.getString(Utility.Smart_Tools_ClassNames[3], null));
		assertEquals(38, prefs.getInt(Utility.Smart_Tools_IconIDs[3], -1));
		assertEquals(FlashLightActivity.class.getName(), prefs.getString(Utility.Smart_Tools_ClassNames[2], null));
		assertFalse(prefs.contains(Utility.Tools_PackageNames[3]));
	}

	@Test
	public void weatherSearchStartsAWebSearchAndCloses() {
		// The activity hands off to a web search for weather and finishes during setup, so the
		// started intent is already recorded here.
		googleSearchActivity activity = Robolectric.buildActivity(googleSearchActivity.class).setup().get();
		Intent search = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_WEB_SEARCH, search.getAction());
		assertEquals("weather", search.getStringExtra(SearchManager.QUERY));
		assertTrue(activity.isFinishing());
	}
}
