/*
 * Robolectric tests for the app-manager screen, its app.db store, the package broadcast receiver
 * and Utility's size and date formatting. Packages reach the shadow package manager through
 * install or MainActivityTest.installLauncher. openWith instead seeds app.db and sets Initialized,
 * so the activity reads the stored list rather than scanning. Background work, such as the first
 * scan, the list filter, extraction and broadcast inserts, is awaited by polling: sleep briefly,
 * then idle the main looper so posted results run.
 */
package com.galmera.digitalclockwidget;

import static com.galmera.digitalclockwidget.MainActivityTest.installLauncher;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class AppManagerTest {

	private Application app;

	@Before
	public void setUp() {
		// convertLongToDate uses the default zone, so pinning UTC makes the asserted yyyy-MM-dd
		// strings independent of the machine's zone.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		// Robolectric's MediaPlayer needs info for every source it opens; this answers any source
		// with a 100 ms duration and no prepare delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		app = RuntimeEnvironment.getApplication();
	}

	/** Installs a package with its label, update time, apk and size, as the device reports them. */
	private void install(String packageName, String label, long updated, long size, int flags) {
		PackageInfo info = new PackageInfo();
		info.packageName = packageName;
		info.lastUpdateTime = updated;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = packageName;
		info.applicationInfo.nonLocalizedLabel = label;
		// FLAG_INSTALLED is always added so the package reads as installed. Callers add
		// FLAG_SYSTEM for a system app, which the first-launch test expects to be left out of the
		// list.
		info.applicationInfo.flags = flags | ApplicationInfo.FLAG_INSTALLED;
		info.applicationInfo.publicSourceDir = "/data/app/" + packageName + "/base.apk";
		PackageStats stats = new PackageStats(packageName);
		stats.codeSize = size;
		// Registering the PackageStats lets size queries for this package report codeSize; a size
		// of 1024 * 1024 shows as 1.00MB in its row.
		shadowOf(app.getPackageManager()).addPackage(info, stats);
	}

	/** A later launch: the list is read from app.db. */
	private AppUninstallerActivity openWith(AppInfo... apps) {
		new AppDB(app).insertApplist(Arrays.asList(apps), true);
		// commit writes before returning, so the flag is stored before the activity is created on
		// the next line.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("Initialized", true).commit();
		return Robolectric.buildActivity(AppUninstallerActivity.class).setup().get();
	}

	private static AppInfo row(String name, long size, long updated, String path) {
		AppInfo info = new AppInfo();
		info.setAppName(name);
		// The package name comes from the label, so "Beta" becomes com.example.beta, the name the
		// uninstall test installs and removes.
		info.setPackageName("com.example." + name.toLowerCase());
		info.setAppSize(size);
		info.setUpdate(updated);
		info.setAppIsUser(true);
		info.setAppPath(path);
		return info;
	}

	/** Lets the list's filter, which runs on its own thread, publish to the main thread. */
	private static void settle() {
		// Ten rounds of 50 ms give the filter up to half a second. Each round idles the main
		// looper so results posted in the meantime are delivered.
		for (int i = 0; i < 10; i++) {
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
			ShadowLooper.idleMainLooper();
		}
	}

	private static String[] names(Activity activity) {
		settle();
		ListAdapter adapter = ((ListView) activity.findViewById(R.id.appListView)).getAdapter();
		String[] names = new String[adapter.getCount()];
		for (int i = 0; i < names.length; i++)
			names[i] = ((AppInfo) adapter.getItem(i)).getAppName();
		return names;
	}

	private static View rowView(Activity activity, int position) {
		ListView list = activity.findViewById(R.id.appListView);
		// A null convertView makes the adapter inflate a new row, so each call shows the current
		// checked state.
		return list.getAdapter().getView(position, null, list);
	}

	private static void click(Activity activity, int id) {
		activity.findViewById(id).performClick();
	}

	@Test
	public void firstLaunchStoresAndListsTheUserAppsWithSizeAndDate() throws Exception {
		install("com.example.calc", "Calculator", MainActivityTest.NOW, 1024 * 1024, 0);
		install("com.example.notes", "notes", 0, 2048, 0);
		install("com.example.system", "System UI", 0, 4096, ApplicationInfo.FLAG_SYSTEM);
		// No Initialized flag is set, so this launch counts as the first and scans installed
		// packages behind a progress dialog.
		AppUninstallerActivity activity = Robolectric.buildActivity(AppUninstallerActivity.class).setup().get();
		ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		assertEquals(app.getString(R.string.first_time), shadowOf(progress).getMessage().toString());

		// Waits up to 200 × 50 ms, or 10 seconds, for the scan to dismiss the dialog.
		for (int i = 0; i < 200 && progress.isShowing(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		// The system package is left out. The app under test appears as a user app because
		// Robolectric installs it.
		assertArrayEquals(new String[] { "Calculator", "Digital Clock Widget", "notes" }, names(activity));
		assertEquals("(APP 3)", ((TextView) activity.findViewById(R.id.appNumberText)).getText().toString());
		View calc = rowView(activity, 0);
		// NOW, the Calculator's update time, prints as 2024-03-05 in UTC, and its 1048576 bytes
		// print as 1.00MB.
		assertEquals("2024-03-05", ((TextView) calc.findViewById(R.id.app_date_text)).getText().toString());
		assertEquals("1.00MB", ((TextView) calc.findViewById(R.id.app_size_text)).getText().toString());
		assertEquals(R.drawable.unchecked,
				shadowOf(calc.findViewById(R.id.app_checkbox).getBackground()).getCreatedFromResId());

		// the next launch reads app.db
		activity = Robolectric.buildActivity(AppUninstallerActivity.class).setup().get();
		// The same three names appear, with no progress dialog to wait for.
		assertArrayEquals(new String[] { "Calculator", "Digital Clock Widget", "notes" }, names(activity));
	}

	@Test
	public void sortsByNameSizeAndDateBothWays() {
		// Alpha, Beta and Gamma have sizes 100, 300 and 200 and dates 3000, 1000 and 2000, so each
		// key gives a different order.
		AppUninstallerActivity activity = openWith(row("Beta", 300, 1000, ""), row("Alpha", 100, 3000, ""),
				row("Gamma", 200, 2000, ""));
		assertArrayEquals(new String[] { "Alpha", "Beta", "Gamma" }, names(activity));
		click(activity, R.id.sortBtn);
		assertArrayEquals(new String[] { "Gamma", "Beta", "Alpha" }, names(activity));
		// By size, largest first: 300, 200, 100; the next sortBtn press gives 100, 200, 300.
		click(activity, R.id.orderbyBtn2);
		assertArrayEquals(new String[] { "Beta", "Gamma", "Alpha" }, names(activity));
		click(activity, R.id.sortBtn);
		assertArrayEquals(new String[] { "Alpha", "Gamma", "Beta" }, names(activity));
		// By date, newest first: 3000, 2000, 1000; each later sortBtn press flips between oldest
		// first and newest first.
		click(activity, R.id.orderbyBtn3);
		assertArrayEquals(new String[] { "Alpha", "Gamma", "Beta" }, names(activity));
		click(activity, R.id.sortBtn);
		assertArrayEquals(new String[] { "Beta", "Gamma", "Alpha" }, names(activity));
		click(activity, R.id.sortBtn);
		assertArrayEquals(new String[] { "Alpha", "Gamma", "Beta" }, names(activity));
	}

	@Test
	public void searchFiltersByNameIgnoringCase() {
		AppUninstallerActivity activity = openWith(row("Alpha", 1, 1, ""), row("beta", 1, 1, ""),
				row("Alps", 1, 1, ""));
		click(activity, R.id.searchBtn);
		EditText search = activity.findViewById(R.id.searchKeyText);
		assertEquals(View.VISIBLE, search.getVisibility());
		search.setText("ALP");
		assertArrayEquals(new String[] { "Alpha", "Alps" }, names(activity));
		// "ET" sits inside "beta", not at its start, so the match is by containment and ignores
		// case.
		search.setText("ET");
		assertArrayEquals(new String[] { "beta" }, names(activity));
		// Hiding the search box brings back the full list.
		click(activity, R.id.searchBtn);
		assertEquals(View.GONE, search.getVisibility());
		assertArrayEquals(new String[] { "Alpha", "Alps", "beta" }, names(activity));
	}

	@Test
	public void checkedAppsAreCountedAndUninstalledAndTheRemovedLeaveTheList() {
		// Only alpha and beta are installed; gamma exists in app.db alone.
		installLauncher("com.example.alpha", "com.example.alpha.Main");
		installLauncher("com.example.beta", "com.example.beta.Main");
		AppUninstallerActivity activity = openWith(row("Alpha", 1024 * 1024, 1, ""), row("Beta", 512 * 1024, 1, ""),
				row("Gamma", 1, 1, ""));
		rowView(activity, 0).findViewById(R.id.app_checkbox).performClick();
		Button uninstall = activity.findViewById(R.id.uninstallBtn);
		assertEquals("Uninstall(1) 1.00MB", uninstall.getText().toString());
		rowView(activity, 0).findViewById(R.id.app_checkbox).performClick();
		assertEquals("Uninstall", uninstall.getText().toString());

		CheckBox all = activity.findViewById(R.id.checkallBtn);
		all.performClick();
		// 1048576 + 524288 + 1 = 1572865 bytes, about 1.5000009 MB, which prints as 1.50MB.
		assertEquals("Uninstall(3) 1.50MB", uninstall.getText().toString());

		uninstall.performClick();
		ShadowActivity shadow = shadowOf(activity);
		List<String> asked = new ArrayList<>();
		ShadowActivity.IntentForResult request;
		// Each checked app gets its own ACTION_DELETE request for a result; the loop drains them
		// until none remain.
		while ((request = shadow.getNextStartedActivityForResult()) != null) {
			assertEquals(Intent.ACTION_DELETE, request.intent.getAction());
			asked.add(request.intent.getData().getSchemeSpecificPart());
			// Only the third request gets a result, sent after beta is removed, while alpha stays
			// installed.
			if (asked.size() == 3) {
				shadowOf(app.getPackageManager()).removePackage("com.example.beta");
				shadow.receiveResult(request.intent, Activity.RESULT_OK, null);
			}
		}
		asked.sort(null);
		assertEquals(Arrays.asList("com.example.alpha", "com.example.beta", "com.example.gamma"), asked);
		// Alpha is still installed and stays. Beta, just removed, and gamma, never installed, both
		// leave the list.
		assertArrayEquals(new String[] { "Alpha" }, names(activity));
		assertEquals("(APP 1)", ((TextView) activity.findViewById(R.id.appNumberText)).getText().toString());
		// a re-sort reloads app.db
		click(activity, R.id.orderbyBtn2);
		// Alpha alone again after the reload means app.db lost beta and gamma as well.
		assertArrayEquals(new String[] { "Alpha" }, names(activity));
	}

	@Test
	public void rowDialogUninstallsOpensExtractsAndLinks() throws Exception {
		installLauncher("com.example.alpha", "com.example.alpha.Main");
		File apk = File.createTempFile("alpha", ".apk");
		Files.write(apk.toPath(), new byte[] { 1, 2, 3 });
		AppUninstallerActivity activity = openWith(row("Alpha", 1, 1, apk.getPath()));
		ListView list = activity.findViewById(R.id.appListView);
		// One expectation per dialog item 0 to 5: uninstall, open, extract, store page, share
		// chooser and store search by label. Extract has no entry because it starts no activity.
		String[] expected = { Intent.ACTION_DELETE + " package:com.example.alpha", Intent.ACTION_MAIN + " null",
				null, Intent.ACTION_VIEW + " market://details?id=com.example.alpha", Intent.ACTION_CHOOSER + " null",
				Intent.ACTION_VIEW + " market://search?q=Alpha" };
		for (int item = 0; item < 6; item++) {
			list.performItemClick(null, 0, 0);
			AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
			assertEquals("Alpha", shadowOf(dialog).getTitle().toString());
			shadowOf(dialog).clickOnItem(item);
			if (expected[item] == null)
				continue;
			Intent started = shadowOf(app).getNextStartedActivity();
			assertEquals(expected[item], started.getAction() + " " + started.getData());
		}

		File copy = new File(Environment.getExternalStorageDirectory(), "appuninstall/" + apk.getName());
		// Waits up to 200 × 20 ms, or 4 seconds, for the background copy to show its "Extract to"
		// dialog.
		for (int i = 0; i < 200 && !"Extract to".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())); i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertArrayEquals(new byte[] { 1, 2, 3 }, Files.readAllBytes(copy.toPath()));
		assertEquals(copy.getPath(), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
	}

	@Test
	public void extractReplacesAnEarlierCopyOfTheSameNameAndFailsWithoutTheApk() throws Exception {
		File dir = new File(Environment.getExternalStorageDirectory(), "appuninstall");
		dir.mkdirs();
		try (FileOutputStream out = new FileOutputStream(new File(dir, "base.apk"))) {
			out.write(9);
		}
		File apk = new File(File.createTempFile("src", "").getParentFile(), "base.apk");
		Files.write(apk.toPath(), new byte[] { 1, 2 });
		// The copy keeps the source's file name and replaces the earlier file, so it holds bytes
		// {1, 2} instead of {9}.
		assertTrue(AppUninstallerActivity.apkExtract(apk.getPath()));
		assertArrayEquals(new byte[] { 1, 2 }, Files.readAllBytes(new File(dir, "base.apk").toPath()));

		assertFalse(AppUninstallerActivity.apkExtract("/no/such/missing.apk"));
		// A failed extract leaves no file under the missing name.
		assertFalse(new File(dir, "missing.apk").exists());
	}

	@Test
	public void giftButtonShowsTenSecondsAfterResumeAndTheRatingMenuLinks() {
		AppUninstallerActivity activity = openWith(row("Alpha", 1, 1, ""));
		View gift = activity.findViewById(R.id.giftBtn);
		assertEquals(View.GONE, gift.getVisibility());
		// Advancing the main looper by 10 seconds runs the delayed show.
		ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
		assertEquals(View.VISIBLE, gift.getVisibility());
		gift.performClick();
		assertTrue(shadowOf(app).getNextStartedActivity().getDataString().startsWith("market://search?q=pub:"));

		click(activity, R.id.appbtn);
		// button3 in the rating dialog opens this app's store page.
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.button3).performClick();
		assertEquals("market://details?id=com.galmera.digitalclockwidget",
				shadowOf(app).getNextStartedActivity().getDataString());
	}

	/**
	 * Android's part: the receiver that the manifest registers for the broadcast gets it. (Robolectric
	 * drops the filter's data scheme when it registers manifest receivers, so it is sent to one
	 * registered with the scheme.)
	 */
	private void broadcast(Intent intent) {
		// Confirms that the manifest routes the intent to AppUpdate before the intent is sent by
		// hand.
		assertEquals(AppUpdate.class.getName(),
				app.getPackageManager().queryBroadcastReceivers(intent, 0).get(0).activityInfo.name);
		IntentFilter filter = new IntentFilter(intent.getAction());
		filter.addDataScheme("package");
		// This runtime registration, with the package scheme, is the receiver that actually gets
		// the broadcast.
		app.registerReceiver(new AppUpdate(), filter);
		app.sendBroadcast(intent);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void installAndRemovalBroadcastsKeepAppDbInStep() throws Exception {
		install("com.example.fresh", "Fresh", MainActivityTest.NOW, 4096, 0);
		broadcast(new Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.example.fresh")));
		AppDB db = new AppDB(app);
		// The insert runs in the background, so the query repeats for up to 10 seconds until a row
		// appears. Column 1 holds the package name and column 3 the size.
		Cursor rows = db.querApplication(1);
		for (int i = 0; i < 200 && rows.getCount() == 0; i++) {
			rows.close();
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
			rows = db.querApplication(1);
		}
		assertTrue(rows.moveToFirst());
		assertEquals("com.example.fresh", rows.getString(1));
		assertEquals(4096, rows.getLong(3));
		rows.close();

		// The removal shows in app.db after a single looper idle, with no polling.
		broadcast(new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.fresh")));
		rows = db.querApplication(1);
		assertEquals(0, rows.getCount());
		rows.close();
	}

	@Test
	public void sizesAndDatesAreFormattedForTheRows() {
		assertEquals("512B", Utility.convertAppSize(512));
		assertEquals("1.50KB", Utility.convertAppSize(1536));
		assertEquals("2.25MB", Utility.convertAppSize(2359296));
		// 3L keeps the product a long; 3 × 1073741824 is past int's maximum of 2147483647.
		assertEquals("3.00GB", Utility.convertAppSize(3L * 1024 * 1024 * 1024));
		assertEquals("2024-03-05", Utility.convertLongToDate(MainActivityTest.NOW, "yyyy-MM-dd"));
	}
}
