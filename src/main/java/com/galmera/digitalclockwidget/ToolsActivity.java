/*
 * Lets the user pick exactly four tools for a toolbar out of 39 tool buttons, each showing an icon
 * plus a selected or unselected marker. On creation it hides tools whose package has no launcher
 * activity and records each found tool's package and launcher class in the default shared
 * preferences. It then restores the four saved selections and starts background scans for clock
 * and weather apps. Taps toggle selections, capped at four, and refresh a four-slot preview bar;
 * the alarm clock and weather tools get their target app from picker dialogs. Pressing back checks
 * the choices, copies each chosen tool's package, class and index into four numbered slot keys,
 * may show an interstitial ad whose closing finishes the activity, and then passes the key on to
 * default handling.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ToolsActivity extends Activity implements OnClickListener {
	Button[] tools_buttons;
	ImageButton[] toolsBarButtons;
	/**
	 * One flag per tool button, 1 when selected and 0 when not, indexed like tools_buttons;
	 * summing it gives the current selection count.
	 */
	int[] buttonSelects = new int[39];
	private ImageView selectClockBtn, selectWeatherBtn;
	private List<String> clockAppPackages;
	private List<String> clockAppNames;
	private List<String> weatherAppPackages;
	private List<String> weatherAppNames;
	SharedPreferences sharedPrefs;
	private PlayMedia sound_play;
	private InterstitialAd interstitialAd;
	/**
	 * Once set during the scan it stays true for the rest of that scan, which forces the Settings
	 * class for tool 6.
	 */
	private boolean settingsActivityFound = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_tools);
		tools_buttons = new Button[39];
		toolsBarButtons = new ImageButton[4];
		sound_play = new PlayMedia(this);

		// The ad is requested as soon as the activity is created, so it has time to load before
		// back is pressed; onKeyDown only shows it if isLoaded() is true.
		this.interstitialAd = new InterstitialAd(this);
		this.interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
		AdRequest.Builder builder = new AdRequest.Builder();
		this.interstitialAd.loadAd(builder.build());

		tools_buttons[0] = (Button) findViewById(R.id.tools_button1);
		tools_buttons[1] = (Button) findViewById(R.id.tools_button2);
		tools_buttons[2] = (Button) findViewById(R.id.tools_button3);
		tools_buttons[3] = (Button) findViewById(R.id.tools_button4);
		tools_buttons[4] = (Button) findViewById(R.id.tools_button5);
		tools_buttons[5] = (Button) findViewById(R.id.tools_button6);
		tools_buttons[6] = (Button) findViewById(R.id.tools_button7);
		tools_buttons[7] = (Button) findViewById(R.id.tools_button8);
		tools_buttons[8] = (Button) findViewById(R.id.tools_button9);
		tools_buttons[9] = (Button) findViewById(R.id.tools_button10);
		tools_buttons[10] = (Button) findViewById(R.id.tools_button11);
		tools_buttons[11] = (Button) findViewById(R.id.tools_button12);
		tools_buttons[12] = (Button) findViewById(R.id.tools_button13);
		tools_buttons[13] = (Button) findViewById(R.id.tools_button14);
		tools_buttons[14] = (Button) findViewById(R.id.tools_button15);
		tools_buttons[15] = (Button) findViewById(R.id.tools_button16);
		tools_buttons[16] = (Button) findViewById(R.id.tools_button17);
		tools_buttons[17] = (Button) findViewById(R.id.tools_button18);
		tools_buttons[18] = (Button) findViewById(R.id.tools_button19);
		tools_buttons[19] = (Button) findViewById(R.id.tools_button20);
		tools_buttons[20] = (Button) findViewById(R.id.tools_button21);
		tools_buttons[21] = (Button) findViewById(R.id.tools_button22);
		tools_buttons[22] = (Button) findViewById(R.id.tools_button23);
		tools_buttons[23] = (Button) findViewById(R.id.tools_button24);
		tools_buttons[24] = (Button) findViewById(R.id.tools_button25);
		tools_buttons[25] = (Button) findViewById(R.id.tools_button26);
		tools_buttons[26] = (Button) findViewById(R.id.tools_button27);
		tools_buttons[27] = (Button) findViewById(R.id.tools_button28);
		tools_buttons[28] = (Button) findViewById(R.id.tools_button29);
		tools_buttons[29] = (Button) findViewById(R.id.tools_button30);
		tools_buttons[30] = (Button) findViewById(R.id.tools_button31);
		tools_buttons[31] = (Button) findViewById(R.id.tools_button32);
		tools_buttons[32] = (Button) findViewById(R.id.tools_button33);
		tools_buttons[33] = (Button) findViewById(R.id.tools_button34);
		tools_buttons[34] = (Button) findViewById(R.id.tools_button35);
		tools_buttons[35] = (Button) findViewById(R.id.tools_button36);
		tools_buttons[36] = (Button) findViewById(R.id.tools_button37);
		tools_buttons[37] = (Button) findViewById(R.id.tools_button38);
		tools_buttons[38] = (Button) findViewById(R.id.tools_button39);

		toolsBarButtons[0] = (ImageButton) findViewById(R.id.toolsbutton1);
		toolsBarButtons[1] = (ImageButton) findViewById(R.id.toolsbutton2);
		toolsBarButtons[2] = (ImageButton) findViewById(R.id.toolsbutton3);
		toolsBarButtons[3] = (ImageButton) findViewById(R.id.toolsbutton4);

		selectClockBtn = (ImageView) findViewById(R.id.selectClockBtn);
		selectWeatherBtn = (ImageView) findViewById(R.id.selectWeatherBtn);

		// Icons and names are read from the Utility arrays by button index, so those arrays must
		// hold at least 39 entries in the same order as the buttons. Every button starts
		// unselected here, and getLaunchActivityClass then marks the saved ones.
		for (int i = 0; i < tools_buttons.length; i++) {
			Drawable imgLeft = getResources().getDrawable(
					Utility.Tools_Icons80[i]);
			Drawable imgRight = getResources()
					.getDrawable(R.drawable.unselected);
			tools_buttons[i].setCompoundDrawablesWithIntrinsicBounds(imgLeft,
					null, imgRight, null);
			tools_buttons[i].setText(Utility.Tools_Names[i]);
			tools_buttons[i].setOnClickListener(this);
		}

		selectClockBtn.setOnClickListener(this);
		selectWeatherBtn.setOnClickListener(this);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// Must run after sharedPrefs is assigned above, because the scan writes package and class
		// names into it.
		getLaunchActivityClass();

		interstitialAd.setAdListener(new AdListener() {

			public void onAdLoaded() {
			}

			public void onAdClosed() {
				finish();
			}
		});
	}

	/**
	 * Hides each tool whose package has no launcher activity and stores package and class keys for
	 * those it finds, then restores saved selections, starts the app scans and draws the preview
	 * bar. The loop starts at 1, so tool 0 is never hidden or looked up, and its bound comes from
	 * Tools_BarsPackageNames, which must not be longer than 39.
	 */
	private void getLaunchActivityClass() {
		String packagename;
		PackageManager packageManager = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> availableActivities = packageManager
				.queryIntentActivities(i, 0);
		int j;
		for (j = 1; j < Utility.Tools_BarsPackageNames.length; j++) {
			// 7 (alarm clock) and 38 (weather) are chosen by the user
			if (j == 7 || j == 38)
				continue;
			// Hidden first and shown again only on a match, so a tool whose package has no
			// launcher activity stays hidden.
			tools_buttons[j].setVisibility(View.GONE);
			packagename = Utility.Tools_BarsPackageNames[j];
			System.out.println(packagename);

			for (int ii = 0, size = availableActivities.size(); ii < size; ii++) {
				ResolveInfo ri = availableActivities.get(ii);

				if (ri.activityInfo.packageName.equals(packagename)) {
					tools_buttons[j].setVisibility(View.VISIBLE);

					// If a package has several launcher activities, each match overwrites the
					// class key, so the last one in the query result wins.
					sharedPrefs.edit()
							.putString(Utility.Tools_Names_Package[j],
									ri.activityInfo.packageName).commit();
					sharedPrefs.edit()
							.putString(Utility.Tools_Names_Class[j],
									ri.activityInfo.name).commit();
					System.out.println(ri.activityInfo.packageName);
					System.out.println(ri.activityInfo.name);

					// For tools 3, 4 and 9 the found class is replaced by the second entry of a
					// fixed Utility array, while the package key keeps the found package.
					if (j == 3) {
						sharedPrefs
								.edit()
								.putString(Utility.Tools_Names_Class[j],
										Utility.Tools_MemoryBoost[1]).commit();
					}
					if (j == 4) {
						sharedPrefs
								.edit()
								.putString(Utility.Tools_Names_Class[j],
										Utility.Tools_ManageApplications[1])
								.commit();
					}
					if (j == 9) {
						sharedPrefs
								.edit()
								.putString(Utility.Tools_Names_Class[j],
										Utility.Tools_Flashlight[1]).commit();
					}
					// Example: if tool 6's package lists activities A, Settings, B in that order,
					// A is stored, then Settings; on B the generic write stores B, but the flag is
					// already true, so the key is put back to Settings.
					if (j == 6) {
						if (ri.activityInfo.name
								.equals("com.android.settings.Settings")) {
							settingsActivityFound = true;
						}
						if (settingsActivityFound) {
							sharedPrefs.edit()
									.putString(Utility.Tools_Names_Class[j],
											"com.android.settings.Settings")
									.commit();
						}
					}
				}
			}
		}
		// Restores the four saved slot indices. A missing key reads as 0, so on first run all four
		// reads mark tool 0 and only one flag ends up set; a saved value must lie between 0 and 38
		// or the array access fails.
		for (j = 0; j < 4; j++) {
			int icon_id = sharedPrefs.getInt(Utility.Tools_IconIDs[j], 0);
			buttonSelects[icon_id] = 1;
			Drawable imgLeft = getResources().getDrawable(
					Utility.Tools_Icons80[icon_id]);
			Drawable imgRight = getResources().getDrawable(R.drawable.selected);
			tools_buttons[icon_id].setCompoundDrawablesWithIntrinsicBounds(
					imgLeft, null, imgRight, null);
		}

		// Both scans run on their own threads, so their lists may still be filling when the
		// preview bar is drawn and a picker is opened.
		getClockApps();
		getWeatherApps();
		displayToolsBar();
	}

	/**
	 * Tool buttons toggle their own selection; the two picker images play a click and open the
	 * clock or weather chooser.
	 */
	public void onClick(View v) {
		for (int i = 0; i < tools_buttons.length; i++) {
			if (v.equals(tools_buttons[i]))
				selectOnOff(i);
		}

		if (v.equals(selectClockBtn)) {
			sound_play.Play(R.raw.click);
			showClockApps();
		}

		if (v.equals(selectWeatherBtn)) {
			sound_play.Play(R.raw.click);
			showWeatherApps();
		}
	}

	/**
	 * Adding is allowed only while fewer than four flags are set; removing is always allowed.
	 * Example: with three selected a fourth tap selects, and a fifth tool is refused with the
	 * wrong sound and a toast.
	 */
	private void selectOnOff(int i) {
		if (buttonSelects[i] != 1) {
			int totalSelected = 0;
			for (int ii = 0; ii < buttonSelects.length; ii++) {
				totalSelected = totalSelected + buttonSelects[ii];
			}
			if (totalSelected < 4) {
				sound_play.Play(R.raw.click);
				buttonSelects[i] = 1;
				Drawable imgLeft = getResources().getDrawable(
						Utility.Tools_Icons80[i]);
				Drawable imgRight = getResources().getDrawable(
						R.drawable.selected);
				tools_buttons[i]
						.setCompoundDrawablesWithIntrinsicBounds(imgLeft, null,
								imgRight, null);
			} else {
				sound_play.Play(R.raw.wrong);
				Toast.makeText(getApplicationContext(),
						"You have already selected 4 applications.",
						Toast.LENGTH_LONG).show();
			}
		} else {
			buttonSelects[i] = 0;
			Drawable imgLeft = getResources().getDrawable(
					Utility.Tools_Icons80[i]);
			Drawable imgRight = getResources().getDrawable(
					R.drawable.unselected);
			tools_buttons[i].setCompoundDrawablesWithIntrinsicBounds(imgLeft,
					null, imgRight, null);
		}

		// Runs after both branches, including a refused selection, so the preview always matches
		// buttonSelects.
		displayToolsBar();
	}

	/**
	 * Hides all four preview slots, then fills them in ascending tool order. Example: flags at 2,
	 * 7 and 30 give slot 0 icon 2, slot 1 icon 7, slot 2 icon 30, and slot 3 stays hidden. It
	 * relies on at most four flags being set, since a fifth would index past toolsBarButtons.
	 */
	private void displayToolsBar() {
		int icon_id = 0;
		for (int i = 0; i < toolsBarButtons.length; i++) {
			toolsBarButtons[i].setVisibility(View.GONE);
		}
		for (int i = 0; i < buttonSelects.length; i++) {

			if (buttonSelects[i] == 1) {
				toolsBarButtons[icon_id].setBackgroundResource(Utility.Tools_Icons80[i]);
				toolsBarButtons[icon_id].setVisibility(View.VISIBLE);
				icon_id++;
			}
		}
	}

	/**
	 * Only back is checked. Each early return of true consumes the key, so the activity stays open
	 * until the choices are valid.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean returnValue = true;

		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// A selected alarm clock or weather tool needs a package picked in its dialog; the
			// empty default means none was stored yet.
			if (buttonSelects[7] == 1) {
				if (sharedPrefs.getString(Utility.Tools_Names_Package[7], "")
						.equals("")) {
					sound_play.Play(R.raw.wrong);
					Toast.makeText(getApplicationContext(),
							"Please select one application for Alarm Clock",
							Toast.LENGTH_LONG).show();
					return returnValue;
				}
			}
			if (buttonSelects[38] == 1) {
				if (sharedPrefs.getString(Utility.Tools_Names_Package[38], "")
						.equals("")) {
					sound_play.Play(R.raw.wrong);
					Toast.makeText(getApplicationContext(),
							"Please select one application for Weather",
							Toast.LENGTH_LONG).show();
					return returnValue;
				}
			}

			int totalSelected = 0;
			for (int ii = 0; ii < buttonSelects.length; ii++) {
				totalSelected = totalSelected + buttonSelects[ii];
			}
			// Selection is capped at four, so this branch runs with exactly four. Slot n gets the
			// nth selected tool in ascending index, copying its stored package and class, or empty
			// strings if none were recorded, plus its index for the next restore.
			if (totalSelected >= 4) {
				totalSelected = 0;
				for (int ii = 0; ii < buttonSelects.length; ii++) {
					if (buttonSelects[ii] == 1) {
						sharedPrefs
								.edit()
								.putString(Utility.Tools_PackageNames[totalSelected],
										sharedPrefs.getString(
												Utility.Tools_Names_Package[ii],
												"")).commit();
						sharedPrefs
								.edit()
								.putString(Utility.Tools_ClassNames[totalSelected],
										sharedPrefs.getString(
												Utility.Tools_Names_Class[ii],
												"")).commit();
						sharedPrefs.edit()
								.putInt(Utility.Tools_IconIDs[totalSelected], ii)
								.commit();
						totalSelected++;
					}
				}
			} else {
				sound_play.Play(R.raw.wrong);
				Toast.makeText(getApplicationContext(),
						"Please select 4 applications for Tools Bar.",
						Toast.LENGTH_LONG).show();
				return returnValue;
			}
			// Shown only if loaded; otherwise the default handling below closes the activity as
			// usual.
			if (interstitialAd.isLoaded())
				interstitialAd.show();
		}
		// Other keys, and back after the choices were saved, go to default handling.
		returnValue = super.onKeyDown(keyCode, event);
		return returnValue;
	}

	/**
	 * Creates fresh lists and fills them on a background thread with installed packages whose name
	 * contains "clock" or whose lower-cased label does, leaving out this app and any package
	 * without a launcher activity. Each candidate triggers a new launcher query in
	 * isLauncherActivityClass.
	 */
	private void getClockApps() {
		// Filled by the scan thread while a dialog may read them.
		clockAppPackages = new CopyOnWriteArrayList<String>();
		clockAppNames = new CopyOnWriteArrayList<String>();

		new Thread() {
			public void run() {
				PackageManager manager = getPackageManager();

				List<PackageInfo> pkgAppsList = manager
						.getInstalledPackages(0);

				for (PackageInfo pkgInfo : pkgAppsList) {
					String packageName = pkgInfo.packageName;
					ApplicationInfo appInfo = pkgInfo.applicationInfo;
					String appName = appInfo.loadLabel(manager).toString();

					if ((packageName.contains("clock") || appName
							.toLowerCase().contains("clock"))
							&& !packageName.equals(getApplication()
									.getPackageName())
							&& isLauncherActivityClass(packageName)) {
						clockAppPackages.add(packageName);
						clockAppNames.add(appName);
					}
				}
			}
		}.start();
	}

	private void getWeatherApps() {
		weatherAppPackages = new CopyOnWriteArrayList<String>();
		weatherAppNames = new CopyOnWriteArrayList<String>();

		// Added on the calling thread before the scan starts, so the search app is always the
		// first weather choice.
		weatherAppPackages.add("com.google.android.googlequicksearchbox");
		weatherAppNames.add(getString(R.string.google_weather_search_name));

		// Same filter as the clock scan, matching "weather" instead.
		new Thread() {
			public void run() {
				PackageManager manager = getPackageManager();

				List<PackageInfo> pkgAppsList = manager
						.getInstalledPackages(0);

				for (PackageInfo pkgInfo : pkgAppsList) {
					String packageName = pkgInfo.packageName;
					ApplicationInfo appInfo = pkgInfo.applicationInfo;
					String appName = appInfo.loadLabel(manager).toString();

					if ((packageName.contains("weather") || appName
							.toLowerCase().contains("weather"))
							&& !packageName.equals(getApplication()
									.getPackageName())
							&& isLauncherActivityClass(packageName)) {
						weatherAppPackages.add(packageName);
						weatherAppNames.add(appName);
					}
				}
			}
		}.start();
	}

	/**
	 * Offers at most the first three weather entries, ignoring any beyond. Buttons without an
	 * entry stay hidden, so their listeners cannot be reached; a tap stores that entry's package
	 * under tool 38 and then resolves its class.
	 */
	private void showWeatherApps() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		// Shown before its window gets the custom layout, since the dialog installs its own
		// content when first shown and would replace a layout set earlier.
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.weather_apps);
		final Button[] weatherBtns = { (Button) window.findViewById(R.id.clockBtn1),
				(Button) window.findViewById(R.id.clockBtn2),
				(Button) window.findViewById(R.id.clockBtn3) };

		weatherBtns[0].setVisibility(View.GONE);
		weatherBtns[1].setVisibility(View.GONE);
		weatherBtns[2].setVisibility(View.GONE);

		for (int i = 0; i < weatherAppNames.size(); i++) {
			if (i < 3) {
				weatherBtns[i].setVisibility(View.VISIBLE);
				weatherBtns[i].setText(weatherAppNames.get(i));
				weatherBtns[i].setCompoundDrawablesWithIntrinsicBounds(
						getAppIcon(weatherAppPackages.get(i)), null, null, null);
			}
		}
		if (weatherAppNames.size() == 0) {
			Toast.makeText(getApplicationContext(),
					"No weather applications found.", Toast.LENGTH_SHORT)
					.show();
			dlg.dismiss();
		}

		weatherBtns[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound_play.Play(R.raw.click);
				dlg.dismiss();
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Package[38],
								weatherAppPackages.get(0)).commit();

				getWeatherActivityClass();
			}
		});

		weatherBtns[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound_play.Play(R.raw.click);
				dlg.dismiss();
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Package[38],
								weatherAppPackages.get(1)).commit();

				getWeatherActivityClass();
			}
		});

		weatherBtns[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound_play.Play(R.raw.click);
				dlg.dismiss();
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Package[38],
								weatherAppPackages.get(2)).commit();

				getWeatherActivityClass();
			}
		});
	}

	/**
	 * Stores the class of the chosen package's launcher activity under tool 38; the last match
	 * wins, and with no match the previous class value stays. For the search app, both keys are
	 * then replaced by this app's package and an activity class in this app.
	 */
	private void getWeatherActivityClass() {
		PackageManager packageManager = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> availableActivities = packageManager
				.queryIntentActivities(i, 0);
		String packagename;
		packagename = sharedPrefs.getString(Utility.Tools_Names_Package[38], "");
		for (int ii = 0, size = availableActivities.size(); ii < size; ii++) {
			ResolveInfo ri = availableActivities.get(ii);

			if (ri.activityInfo.packageName.equals(packagename)) {
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Class[38],
								ri.activityInfo.name).commit();
			}
		}
		if (packagename.equals("com.google.android.googlequicksearchbox")) {
			sharedPrefs.edit()
					.putString(Utility.Tools_Names_Package[38],
							getApplicationContext().getPackageName()).commit();
			sharedPrefs.edit()
					.putString(Utility.Tools_Names_Class[38],
							"com.galmera.digitalclockwidget.googleSearchActivity")
					.commit();
		}
	}
	/**
	 * True on the first launcher activity of the package that has a non-empty class name; false
	 * when the package has none.
	 */
	private boolean isLauncherActivityClass(String packagename){
		boolean isLauncherApp=false;
		PackageManager packageManager = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> availableActivities = packageManager
				.queryIntentActivities(i, 0);
		for (int ii = 0, size = availableActivities.size(); ii < size; ii++) {
			ResolveInfo ri = availableActivities.get(ii);

			if (ri.activityInfo.packageName.equals(packagename)) {
				if(!ri.activityInfo.name.isEmpty())
				{
					isLauncherApp=true;
					break;
				}
			}
		}
		
		return isLauncherApp;
	}

	/**
	 * Same layout logic as the weather picker, using the clock scan results and tool 7. With no
	 * clock apps found, the dialog opens with every button hidden.
	 */
	private void showClockApps() {
		final AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.show();
		Window window = dlg.getWindow();
		window.setContentView(R.layout.clock_apps);
		final Button[] clockBtns = { (Button) window.findViewById(R.id.clockBtn1),
				(Button) window.findViewById(R.id.clockBtn2),
				(Button) window.findViewById(R.id.clockBtn3) };

		clockBtns[0].setVisibility(View.GONE);
		clockBtns[1].setVisibility(View.GONE);
		clockBtns[2].setVisibility(View.GONE);

		for (int i = 0; i < clockAppNames.size(); i++) {
			if (i < 3) {
				clockBtns[i].setVisibility(View.VISIBLE);
				clockBtns[i].setText(clockAppNames.get(i));
				clockBtns[i].setCompoundDrawablesWithIntrinsicBounds(
						getAppIcon(clockAppPackages.get(i)), null, null, null);
			}
		}

		clockBtns[0].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound_play.Play(R.raw.click);
				dlg.dismiss();
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Package[7],
								clockAppPackages.get(0)).commit();

				getAlarmClockActivityClass();
			}
		});

		clockBtns[1].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound_play.Play(R.raw.click);
				dlg.dismiss();
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Package[7],
								clockAppPackages.get(1)).commit();

				getAlarmClockActivityClass();
			}
		});

		clockBtns[2].setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				sound_play.Play(R.raw.click);
				dlg.dismiss();
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Package[7],
								clockAppPackages.get(2)).commit();

				getAlarmClockActivityClass();
			}
		});
	}

	/**
	 * Resolves the chosen clock package's launcher class like getWeatherActivityClass, with no
	 * substitution; the last match wins.
	 */
	private void getAlarmClockActivityClass() {
		PackageManager packageManager = getPackageManager();
		Intent i = new Intent(Intent.ACTION_MAIN);
		i.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> availableActivities = packageManager
				.queryIntentActivities(i, 0);
		String packagename;
		packagename = sharedPrefs.getString(Utility.Tools_Names_Package[7], "");
		for (int ii = 0, size = availableActivities.size(); ii < size; ii++) {
			ResolveInfo ri = availableActivities.get(ii);

			if (ri.activityInfo.packageName.equals(packagename)) {
				sharedPrefs.edit()
						.putString(Utility.Tools_Names_Class[7],
								ri.activityInfo.name).commit();
				System.out.println(ri.activityInfo.packageName);
				System.out.println(ri.activityInfo.name);
			}
		}
	}

	/**
	 * Renders the app's icon into a 64 by 64 bitmap. Returns null when the package cannot be
	 * found, so the picker button then shows no icon.
	 */
	private Drawable getAppIcon(String packageName) {
		Drawable icon;
		BitmapDrawable bd = null;
		try {
			icon = getPackageManager().getApplicationIcon(packageName);
			// Drawn rather than cast, so adaptive and vector icons work too.
			Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
			icon.setBounds(0, 0, 64, 64);
			icon.draw(new Canvas(bmp));
			bd = new BitmapDrawable(getResources(), bmp);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return bd;
	}
	
}
