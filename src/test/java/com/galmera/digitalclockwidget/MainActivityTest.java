/*
 * Drives MainActivity under Robolectric and checks what it draws, saves and launches: the clock
 * preview digits for each style, the tool bar and ongoing notification, the style switcher, the
 * links and the back-key sequence. Every test starts from setUp's fixed UTC clock and then seeds
 * SharedPreferences before building the activity, because the activity reads its settings while
 * starting. start builds one launch and idles it. startAgain first marks the first-run tool bar
 * setup as done and sets the launch count, which several hint and back-key rules depend on. The
 * image and bitmap helpers turn a view's drawable back into the resource id it was made from, so
 * assertions can compare ids from Utility's tables.
 */
package com.galmera.digitalclockwidget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.BitmapDrawable;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPackageManager;

import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	/** Tuesday 2024-03-05 13:07:09 UTC. */
	static final long NOW = 1709644029000L;

	/**
	 * The application context; nextStarted reads the started-activity queue of this same
	 * application.
	 */
	private Context context;
	/**
	 * Default preferences of that context. Tests write them with commit, so the values are stored
	 * before the activity reads them, and read them back to check what the activity saved.
	 */
	private SharedPreferences prefs;

	@Before
	public void setUp() {
		// UTC makes the fixed instant fall on the hour and day the assertions spell out; in
		// another zone the hour digits, and possibly the date, would differ.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Fixes the clock at NOW. Each later idleMainLooper call moves it forward by the idled
		// time, which is how the rollover test crosses midnight.
		SystemClock.setCurrentTimeMillis(NOW);
		// ShadowMediaPlayer fails on a data source it has no media info for. This gives every
		// source a 100 ms duration and no preparation delay, so any sound the activity plays can
		// be prepared.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		context = RuntimeEnvironment.getApplication();
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
	}

	private MainActivity start() {
		// setup runs create, start, postCreate and resume and makes the window visible, so views
		// are attached and laid out.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Runs the main-looper work posted during start-up, plus anything delayed by up to one
		// second, before assertions read the views.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		return activity;
	}

	/** A later launch: the first-run setup and guide are done. */
	private MainActivity startAgain(int openTimes) {
		// Without these two flags the activity runs its first-run setup, which fills both tool
		// bars and shows the guide dialog. openTimes is the launch count that the hint and
		// back-key rules read, e.g. 0 for a first launch.
		prefs.edit().putBoolean("UpdatedToolsBar", true).putBoolean("UpdatedNotificationToolsBar", true)
				.putInt("openTimes", openTimes).commit();
		return start();
	}

	static int image(View root, int id) {
		// getCreatedFromResId gives the resource id Robolectric recorded when the drawable was
		// loaded, so a slot can be compared with a Utility table entry; a drawable not loaded from
		// a resource yields -1.
		return shadowOf(((ImageView) root.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	static int image(Activity activity, int id) {
		return image(activity.getWindow().getDecorView(), id);
	}

	static int bitmap(Activity activity, int id) {
		return bitmap(activity.getWindow().getDecorView(), id);
	}

	/**
	 * For slots filled with a BitmapDrawable the id is recorded on the bitmap, not on the
	 * drawable; the cast fails if the slot holds any other drawable type.
	 */
	static int bitmap(View root, int id) {
		return shadowOf(((BitmapDrawable) ((ImageView) root.findViewById(id)).getDrawable()).getBitmap())
				.getCreatedFromResId();
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	private Intent nextStarted() {
		// Pops the oldest started intent not yet taken, or null if there is none, so each call
		// consumes one launch.
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private void back(MainActivity activity) {
		// Calls the activity's key handler directly, so the test sees exactly what onKeyDown does
		// with the back key.
		activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void previewDrawsTimeAndDateInTheSavedStyle() {
		// Style index 1 is labelled "2" on screen; the label is one-based.
		prefs.edit().putInt("LEDPattern", 1).commit();
		MainActivity activity = start();
		// Each table row belongs to one style. Within a row, indexes 0 to 9 are digit images, 10
		// sits between fields and 12 is the PM mark, as the assertions below use them.
		int[] t = Utility.time_numbers[1], d = Utility.date_numbers[1];

		assertEquals("2", ((TextView) activity.findViewById(R.id.patternIDText)).getText().toString());
		// 13:07:09 in 24-hour mode: the slots read 1, 3, separator, 0, 7, separator, then 0, the
		// tens digit of the seconds.
		int[] time = { t[1], t[3], t[10], t[0], t[7], t[10], t[0] };
		for (int i = 0; i < time.length; i++)
			assertEquals(time[i], image(activity, Utility.time_images[i]));
		// Slot 9 holds the PM mark and is hidden while AMPM is off.
		assertEquals(View.GONE, activity.findViewById(R.id.timeImage9).getVisibility());
		// Tuesday, then month, day and year as digits: 03 - 05 - 2024
		int[] date = { Utility.weekday_images[1][2], d[0], d[3], d[10], d[0], d[5], d[10], d[2], d[0], d[2], d[4] };
		for (int i = 0; i < date.length; i++)
			assertEquals(date[i], image(activity, Utility.dateImages[i]));
		// In a digit style the day keeps its leading zero, so slot 5 stays visible for the 05. The
		// month-name style hides that slot.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dateImage5).getVisibility());
	}

	@Test
	public void twelveHourModeShowsPmAndConvertsTheHourExceptInStyleThree() {
		// AMPM on with the default style 0: 13:07 becomes 01 with the PM mark in slot 9.
		prefs.edit().putBoolean("AMPM", true).commit();
		MainActivity activity = start();
		int[] t = Utility.time_numbers[0];
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timeImage9).getVisibility());
		assertEquals(t[12], image(activity, R.id.timeImage9));
		assertEquals(t[0], image(activity, R.id.timeImage1));
		assertEquals(t[1], image(activity, R.id.timeImage2));

		// Style index 2 (labelled "3") ignores the 12-hour setting: there is no PM mark and the
		// hour stays 13, so slot 1 shows 1.
		prefs.edit().putInt("LEDPattern", 2).commit();
		activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.timeImage9).getVisibility());
		assertEquals(Utility.time_numbers[2][1], image(activity, R.id.timeImage1));
	}

	@Test
	public void nextFromStyleThreeKeepsTwelveHourMode() {
		// Starts in the style that suppresses 12-hour mode, to check that the suppression leaves
		// the saved AMPM flag intact for the next style.
		prefs.edit().putBoolean("AMPM", true).putInt("LEDPattern", 2).commit();
		MainActivity activity = startAgain(1);
		click(activity, R.id.nextBtn);
		// The redraw after a style change is checked only after a second of looper time.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.timeImage9).getVisibility());
		// Style index 3 honours AMPM again: PM mark and hour 01.
		assertEquals(Utility.time_numbers[3][12], image(activity, R.id.timeImage9));
		assertEquals(Utility.time_numbers[3][0], image(activity, R.id.timeImage1));
		assertEquals(Utility.time_numbers[3][1], image(activity, R.id.timeImage2));
	}

	@Test
	public void monthNameStyleHidesTheSecondMonthSlotAndTheDaysLeadingZero() {
		MainActivity activity = start();
		// With no saved style, index 0 applies; March is column 2 of its month-name row. The name
		// fills one slot, so the second month slot is hidden, and slot 5, the day's tens digit, is
		// hidden for the 5th.
		assertEquals(Utility.month_images[0][2], image(activity, R.id.dateImage2));
		assertEquals(View.GONE, activity.findViewById(R.id.dateImage3).getVisibility());
		assertEquals(View.GONE, activity.findViewById(R.id.dateImage5).getVisibility());
	}

	@Test
	public void monthNameStyleShowsTheDaysTensDigitFromTheTenth() {
		// Friday 2025-05-09 23:59:58 UTC, left open into the 10th
		SystemClock.setCurrentTimeMillis(1746835198000L);
		MainActivity activity = start();
		// Three seconds of looper time move the clock past midnight, so this also checks that the
		// date is redrawn while the screen stays open.
		ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, activity.findViewById(R.id.dateImage5).getVisibility());
		// Day 10: tens digit 1 in slot 5, now visible, and 0 in slot 6.
		assertEquals(Utility.date_numbers[0][1], image(activity, R.id.dateImage5));
		assertEquals(Utility.date_numbers[0][0], image(activity, R.id.dateImage6));
	}

	@Test
	public void styleElevenOrdersTheDateByDateFormatStyle() {
		prefs.edit().putInt("LEDPattern", 11).commit();
		MainActivity activity = start();
		int[] d = Utility.date_numbers[11];
		// dateformatstyle "1": month - day - year
		int[] date = { d[0], d[3], d[10], d[0], d[5], d[10], d[2], d[0], d[2], d[4] };
		// The checks start at date slot 1 and spell 03-05-2024; slot 0 is not checked here.
		for (int i = 0; i < date.length; i++)
			assertEquals(date[i], image(activity, Utility.dateImages[i + 1]));
	}

	@Test
	public void toolBarShowsTheSavedSlotsInTheStylesIconSetAndOpensThePicker() {
		// Tool slots 0 and 1 store icon indexes 6 and 9. Style index 2 takes its icons from
		// Tools_Icons53, while style 0 uses Tools_Icons, as the two halves of this test show.
		prefs.edit().putInt("LEDPattern", 2).putInt(Utility.Tools_IconIDs[0], 6).putInt(Utility.Tools_IconIDs[1], 9)
				.commit();
		MainActivity activity = startAgain(1);
		assertEquals(Utility.Tools_Icons53[6], bitmap(activity, R.id.toolBtn1));
		assertEquals(Utility.Tools_Icons53[9], bitmap(activity, R.id.toolBtn2));

		click(activity, R.id.toolBtn1);
		// Clicking a tool slot opens the picker, not the tool itself.
		assertEquals(ToolsActivity.class.getName(), nextStarted().getComponent().getClassName());

		// The flags from startAgain stay in preferences, so this plain start is still a later
		// launch; the smart tools bar is hidden and the style is back at 0.
		prefs.edit().putBoolean("SmartToolsShowed", false).putInt("LEDPattern", 0).commit();
		activity = start();
		assertEquals(View.GONE, activity.findViewById(R.id.smarttoolLayout).getVisibility());
		assertEquals(Utility.Tools_Icons[6], bitmap(activity, R.id.toolBtn1));
	}

	@Test
	public void prevAndNextSwitchAndSaveTheStyle() {
		MainActivity activity = startAgain(1);
		// Cleared after start-up, so the assertion below proves that the style change itself sets
		// it.
		prefs.edit().putBoolean("WidgetRefresh", false).commit();
		click(activity, R.id.nextBtn);
		// After a second the date is redrawn: style 1 shows the month as digits, so slot 2 now
		// shows the 0 of 03.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(1, prefs.getInt("LEDPattern", 0));
		assertEquals("2", ((TextView) activity.findViewById(R.id.patternIDText)).getText().toString());
		assertTrue(prefs.getBoolean("WidgetRefresh", false));
		assertEquals(Utility.date_numbers[1][0], image(activity, R.id.dateImage2));

		// Two steps back from index 1 stop at 0 instead of wrapping.
		click(activity, R.id.prevBtn);
		click(activity, R.id.prevBtn);
		assertEquals(0, prefs.getInt("LEDPattern", -1));
		assertEquals("1", ((TextView) activity.findViewById(R.id.patternIDText)).getText().toString());
	}

	@Test
	public void purchasedStylesFollowTheBuiltInOnesFromTheFirstLaunch() {
		// Styles 0 to 14 are built in. Saved indexes from 15 on pick from the premium list in
		// order, so 15 maps to purchased style 5 and 16 to style 8, labelled "16" and "17".
		prefs.edit().putString("premiumLEDPattern", "5;8").putInt("LEDPattern", 15).commit();
		MainActivity activity = startAgain(1);
		assertEquals("16", ((TextView) activity.findViewById(R.id.patternIDText)).getText().toString());
		assertEquals(Utility.time_numbers[5][1], image(activity, R.id.timeImage1));
		click(activity, R.id.nextBtn);
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		// The saved value is the position in the combined list, not the premium style's own
		// number.
		assertEquals(16, prefs.getInt("LEDPattern", 0));
		assertEquals(Utility.time_numbers[8][1], image(activity, R.id.timeImage1));
	}

	@Test
	public void nextAtTheLastStyleAsksForARatingUntilRated() {
		// Index 14 is the last built-in style and nothing is purchased, so next cannot advance.
		prefs.edit().putInt("LEDPattern", 14).commit();
		MainActivity activity = startAgain(1);
		click(activity, R.id.nextBtn);
		assertEquals(14, prefs.getInt("LEDPattern", 0));
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please support", shadowOf(dialog).getTitle().toString());
		// The positive button sets rateAPP and opens the app's store page.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean("rateAPP", false));
		assertEquals("market://details?id=com.galmera.digitalclockwidget", nextStarted().getDataString());

		// Clears the recorded dialog, so a null below means no new dialog was shown.
		ShadowAlertDialog.reset();
		click(activity, R.id.nextBtn);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void togglesSaveTheirSettingAndCheckMark() {
		MainActivity activity = startAgain(1);
		// One notification is expected right after start-up, so it is posted by default.
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		assertEquals(1, shadowOf(notifications).size());

		// The toggle stores AMPM as true, and its right-hand mark shows the unselected image.
		click(activity, R.id.ttBtn);
		assertTrue(prefs.getBoolean("AMPM", false));
		assertEquals(R.drawable.unselected, rightDrawable(activity, R.id.ttBtn));
		click(activity, R.id.smartToolsBtn);
		assertFalse(prefs.getBoolean("SmartToolsShowed", true));
		assertEquals(R.drawable.unselected, rightDrawable(activity, R.id.smartToolsBtn));
		// The tool bar hides only after looper time passes, not within the click itself.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		assertEquals(View.GONE, activity.findViewById(R.id.smarttoolLayout).getVisibility());

		// Turning the notification off cancels it; turning it on posts it again at once.
		click(activity, R.id.smartNotificationBtn);
		assertFalse(prefs.getBoolean("NotificationShowed", true));
		assertEquals(0, shadowOf(notifications).size());
		click(activity, R.id.smartNotificationBtn);
		assertTrue(prefs.getBoolean("NotificationShowed", false));
		assertEquals(R.drawable.selected, rightDrawable(activity, R.id.smartNotificationBtn));
		assertEquals(1, shadowOf(notifications).size());
	}

	private static int rightDrawable(Activity activity, int id) {
		// getCompoundDrawables returns left, top, right and bottom, so index 2 is the right-hand
		// drawable.
		return shadowOf(((TextView) activity.findViewById(id)).getCompoundDrawables()[2]).getCreatedFromResId();
	}

	@Test
	public void notificationLaunchesTheSavedSlotsAndTheMainScreen() {
		// Fills notification slot 0 with this package's BoostActivity and icon index 3.
		prefs.edit().putString(Utility.Smart_Tools_PackageNames[0], context.getPackageName())
				.putString(Utility.Smart_Tools_ClassNames[0], BoostActivity.class.getName())
				.putInt(Utility.Smart_Tools_IconIDs[0], 3).commit();
		startAgain(1);
		NotificationManager notifications = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
		Notification notification = shadowOf(notifications).getNotification(Utility.NotificationID);
		assertTrue((notification.flags & Notification.FLAG_ONGOING_EVENT) != 0);
		assertTrue(shadowOf(notification.contentIntent).isImmutable());
		// Applying the RemoteViews inflates real views, so their icons and click pending intents
		// can be checked.
		View bar = notification.contentView.apply(context, new FrameLayout(context));
		assertEquals(Utility.Tools_Icons96[3], bitmap(bar, R.id.snBtn1));

		// Drains any intent queued earlier, so the next call returns the launch caused by the
		// click.
		nextStarted();
		// Robolectric fires the slot's pending intent on click and records the started activity.
		bar.findViewById(R.id.snBtn1).performClick();
		assertEquals(BoostActivity.class.getName(), nextStarted().getComponent().getClassName());
		bar.findViewById(R.id.widgetBtn).performClick();
		assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void linksOpenShareStoreAndThePickers() {
		MainActivity activity = startAgain(1);
		click(activity, R.id.shareBtn);
		Intent chooser = nextStarted();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		// The share intent is wrapped in a chooser, so the real intent is read from the chooser's
		// EXTRA_INTENT.
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertTrue(share.getStringExtra(Intent.EXTRA_TEXT)
				.endsWith("details?id=com.galmera.digitalclockwidget"));

		// Opening the store page with this button counts as rating, just like the dialog's
		// positive button.
		click(activity, R.id.loveBtn);
		assertEquals("market://details?id=com.galmera.digitalclockwidget", nextStarted().getDataString());
		assertTrue(prefs.getBoolean("rateAPP", false));

		// While the other app is absent, this button opens its store page; once it is installed,
		// it opens a publisher search instead.
		click(activity, R.id.moreBtn);
		assertEquals("market://details?id=com.makaylatech.emojiadventure", nextStarted().getDataString());
		installLauncher("com.makaylatech.emojiadventure", "com.makaylatech.emojiadventure.Main");
		click(activity, R.id.moreBtn);
		assertTrue(nextStarted().getDataString().startsWith("market://search?q=pub:"));

		click(activity, R.id.selectToolsBtn);
		assertEquals(ToolsActivity.class.getName(), nextStarted().getComponent().getClassName());
		click(activity, R.id.selectNotificationToolsBtn);
		assertEquals(SmartToolsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	static void installLauncher(String packageName, String className) {
		// Registers an activity with a MAIN/LAUNCHER filter, so package-manager queries for the
		// package's launcher activity find it.
		ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
		ComponentName component = new ComponentName(packageName, className);
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
		filter.addCategory(Intent.CATEGORY_LAUNCHER);
		pm.addIntentFilterForActivity(component, filter);
	}

	@Test
	public void optionsMenuSwitchesTheBackgroundAndTogglesTheSideMenu() {
		MainActivity activity = startAgain(1);
		// Each action_change press moves to another background: bg11 first, then bg9.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_change));
		View main = activity.findViewById(R.id.main_layout);
		assertEquals(R.drawable.bg11, shadowOf(main.getBackground()).getCreatedFromResId());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_change));
		assertEquals(R.drawable.bg9, shadowOf(main.getBackground()).getCreatedFromResId());

		// The same item opens and closes the side menu; isShown also requires every parent to be
		// visible.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		Button first = activity.findViewById(R.id.menuBtn1);
		assertTrue(first.isShown());
		assertEquals("Diamonds Tap", first.getText().toString());
		first.performClick();
		assertEquals("market://details?id=com.galmera.diamondstap", nextStarted().getDataString());
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		assertFalse(first.isShown());
	}

	@Test
	public void interstitialSlotShowsOnceTheAdHasLoaded() {
		prefs.edit().putBoolean("UpdatedToolsBar", true).putBoolean("UpdatedNotificationToolsBar", true).commit();
		// Only create runs, so the slot can be checked before any posted work runs.
		ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).create();
		View slot = controller.get().findViewById(R.id.menuBtn7);
		assertEquals(View.GONE, slot.getVisibility());
		// The ad load completes through posted main-looper work; once that work runs, the slot
		// appears.
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, slot.getVisibility());
		// Tapping hides the slot, and the activity keeps running.
		slot.performClick();
		assertEquals(View.GONE, slot.getVisibility());
		assertFalse(controller.get().isFinishing());
	}

	@Test
	public void firstRunFillsBothToolBarsAndShowsTheGuide() {
		ShadowPackageManager pm = shadowOf(context.getPackageManager());
		// A camera that resolves the capture intent and two launcher apps give the first-run setup
		// an app for each of the first three slots; slot 3 gets BoostActivity.
		ResolveInfo camera = new ResolveInfo();
		camera.activityInfo = new android.content.pm.ActivityInfo();
		camera.activityInfo.packageName = "com.example.camera";
		camera.activityInfo.name = "com.example.camera.Capture";
		pm.addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
		installLauncher("com.google.android.gm", "com.google.android.gm.Inbox");
		installLauncher("com.amazon.venezia", "com.amazon.venezia.Store");

		// A plain start leaves UpdatedToolsBar and UpdatedNotificationToolsBar unset, which
		// triggers the first-run setup.
		start();
		// Both bars receive the same apps in the same order.
		for (String[] keys : new String[][] { Utility.Tools_ClassNames, Utility.Smart_Tools_ClassNames }) {
			assertEquals("com.example.camera.Capture", prefs.getString(keys[0], ""));
			assertEquals("com.google.android.gm.Inbox", prefs.getString(keys[1], ""));
			assertEquals("com.amazon.venezia.Store", prefs.getString(keys[2], ""));
			assertEquals(BoostActivity.class.getName(), prefs.getString(keys[3], ""));
		}
		assertEquals(1, prefs.getInt(Utility.Tools_IconIDs[1], 0));
		assertEquals(4, prefs.getInt(Utility.Smart_Tools_IconIDs[2], 0));
		assertEquals(3, prefs.getInt(Utility.Tools_IconIDs[3], 0));

		// The guide steps through three taps: the first shows guide2, the second keeps the dialog
		// open and the third closes it.
		AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
		View step = guide.findViewById(R.id.imageBtn);
		step.performClick();
		assertEquals(R.drawable.guide2, image(guide.getWindow().getDecorView(), R.id.imageBtn));
		step.performClick();
		assertTrue(guide.isShowing());
		step.performClick();
		assertFalse(guide.isShowing());
	}

	@Test
	public void sideMenuHintPlaysOnceFromTheSecondLaunch() {
		// Launch count 0: the hint must not play, and pointSideMenu stays unset.
		MainActivity activity = startAgain(0);
		assertFalse(prefs.getBoolean("pointSideMenu", false));
		prefs.edit().putInt("openTimes", 1).commit();
		// Built with create, start and resume only and no looper idle, so the check sees the view
		// right after resume.
		activity = Robolectric.buildActivity(MainActivity.class).create().start().resume().get();
		assertTrue(prefs.getBoolean("pointSideMenu", false));
		assertNotNull(activity.findViewById(R.id.pointImage).getAnimation());
		// pointSideMenu is now true, so a later launch shows no hint.
		activity = startAgain(2);
		assertNull(activity.findViewById(R.id.pointImage).getAnimation());
	}

	@Test
	public void backClosesTheSideMenuThenAsksForARatingOnTheFirstLaunch() {
		MainActivity activity = startAgain(0);
		// The side menu is open first, so the first back only closes it.
		activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_more));
		back(activity);
		assertFalse(activity.findViewById(R.id.menuBtn1).isShown());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		// With the menu closed and openTimes at 0, back asks for a rating instead of finishing.
		back(activity);
		AlertDialog rating = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Please rate...", shadowOf(rating).getTitle().toString());
		// The positive button sets rateAPP and finishes the activity.
		rating.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(prefs.getBoolean("rateAPP", false));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void backShowsTheVideoAdOnce() {
		// Preferences persist between the two launches while openTimes is the same both times, so
		// the first back must store that the video ad has run.
		MainActivity activity = startAgain(1);
		back(activity);
		assertEquals(video_ad.class.getName(), nextStarted().getComponent().getClassName());
		assertTrue(activity.isFinishing());

		activity = startAgain(1);
		back(activity);
		assertTrue(activity.isFinishing());
		assertNull(nextStarted());
	}

	@Test
	public void backFollowsTheSixLaunchCycle() {
		// Set so that the one-time video ad from backShowsVideoAd does not take the first back.
		prefs.edit().putBoolean("showVideoAd", true).commit();
		// launch 7: the new-app screen, three times at most
		for (int i = 1; i <= 4; i++) {
			// openTimes is reset to 6 each round, so the three-time limit must be counted in
			// another stored value.
			MainActivity activity = startAgain(6);
			back(activity);
			Intent next = nextStarted();
			// Rounds 1 to 3 expect NewApp; round 4 expects nothing to start.
			assertEquals(i <= 3 ? NewApp.class.getName() : null, next == null ? null : next.getComponent().getClassName());
			assertTrue(activity.isFinishing());
		}
		// launch 12: a rating until rated, then the interstitial
		MainActivity activity = startAgain(11);
		back(activity);
		assertEquals("Please rate...", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		// Once the app is rated, back at launch 12 finishes without a dialog.
		prefs.edit().putBoolean("rateAPP", true).commit();
		activity = startAgain(11);
		back(activity);
		assertTrue(activity.isFinishing());
	}
}
