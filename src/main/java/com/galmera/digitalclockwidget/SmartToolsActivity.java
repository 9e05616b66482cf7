/*
 * Lets the user choose exactly four tools out of 39 rows for a notification bar, and saves that
 * choice to default shared preferences when Back is pressed. On start, getLaunchActivityClass
 * hides rows whose package has no launcher activity, stores each found tool's package and class
 * under per-row keys, restores the saved picks and starts background scans for clock and weather
 * apps. Taps toggle per-row flags in buttonSelects, capped at four, and displayToolsBar mirrors
 * the flags in a four-icon preview. Rows 7 and 38 also need an app picked through a dialog fed by
 * those scans. An interstitial ad is loaded at start, shown after a successful save, and finishes
 * the activity when closed.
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
import android.view.Window;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class SmartToolsActivity extends Activity implements View.OnClickListener{
    Button[] tools_buttons;
    /**
     * One 0/1 flag per tool row, indexed like tools_buttons and the Utility tool arrays; the sum
     * of the flags is the number of selected tools, which selectOnOff keeps at four or fewer.
     */
    int[] buttonSelects = new int[39];
    /**
     * Preview slots, filled with the icons of the selected rows in row order.
     */
    ImageButton[] toolsBarButtons;
    SharedPreferences sharedPrefs;
    /**
     * Once set true by a launcher entry of row 6, it stays true for the rest of the scan, so every
     * later match of that row still ends with the Settings class stored.
     */
    private boolean settingsActivityFound = false;
    private List<String> clockAppPackages;
    private List<String> clockAppNames;
    private List<String> weatherAppPackages;
    private List<String> weatherAppNames;
    private ImageView selectClockBtn, selectWeatherBtn;
    private PlayMedia sound_play;
    private InterstitialAd interstitialAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tools);

        // Sizes match the 39 row ids and 4 preview ids bound below; buttonSelects has the same 39
        // slots.
        tools_buttons = new Button[39];
        toolsBarButtons = new ImageButton[4];

        sound_play = new PlayMedia(this);

        // Loading starts here so the ad has time to be ready when Back saves the selection; an ad
        // that isn't loaded by then is skipped.
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");
        AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
        interstitialAd.loadAd(adRequestBuilder.build());

        tools_buttons[0] = findViewById(R.id.tools_button1);
        tools_buttons[1] = findViewById(R.id.tools_button2);
        tools_buttons[2] = findViewById(R.id.tools_button3);
        tools_buttons[3] = findViewById(R.id.tools_button4);
        tools_buttons[4] = findViewById(R.id.tools_button5);
        tools_buttons[5] = findViewById(R.id.tools_button6);
        tools_buttons[6] = findViewById(R.id.tools_button7);
        tools_buttons[7] = findViewById(R.id.tools_button8);
        tools_buttons[8] = findViewById(R.id.tools_button9);
        tools_buttons[9] = findViewById(R.id.tools_button10);
        tools_buttons[10] = findViewById(R.id.tools_button11);
        tools_buttons[11] = findViewById(R.id.tools_button12);
        tools_buttons[12] = findViewById(R.id.tools_button13);
        tools_buttons[13] = findViewById(R.id.tools_button14);
        tools_buttons[14] = findViewById(R.id.tools_button15);
        tools_buttons[15] = findViewById(R.id.tools_button16);
        tools_buttons[16] = findViewById(R.id.tools_button17);
        tools_buttons[17] = findViewById(R.id.tools_button18);
        tools_buttons[18] = findViewById(R.id.tools_button19);
        tools_buttons[19] = findViewById(R.id.tools_button20);
        tools_buttons[20] = findViewById(R.id.tools_button21);
        tools_buttons[21] = findViewById(R.id.tools_button22);
        tools_buttons[22] = findViewById(R.id.tools_button23);
        tools_buttons[23] = findViewById(R.id.tools_button24);
        tools_buttons[24] = findViewById(R.id.tools_button25);
        tools_buttons[25] = findViewById(R.id.tools_button26);
        tools_buttons[26] = findViewById(R.id.tools_button27);
        tools_buttons[27] = findViewById(R.id.tools_button28);
        tools_buttons[28] = findViewById(R.id.tools_button29);
        tools_buttons[29] = findViewById(R.id.tools_button30);
        tools_buttons[30] = findViewById(R.id.tools_button31);
        tools_buttons[31] = findViewById(R.id.tools_button32);
        tools_buttons[32] = findViewById(R.id.tools_button33);
        tools_buttons[33] = findViewById(R.id.tools_button34);
        tools_buttons[34] = findViewById(R.id.tools_button35);
        tools_buttons[35] = findViewById(R.id.tools_button36);
        tools_buttons[36] = findViewById(R.id.tools_button37);
        tools_buttons[37] = findViewById(R.id.tools_button38);
        tools_buttons[38] = findViewById(R.id.tools_button39);

        toolsBarButtons[0] = findViewById(R.id.toolsbutton1);
        toolsBarButtons[1] = findViewById(R.id.toolsbutton2);
        toolsBarButtons[2] = findViewById(R.id.toolsbutton3);
        toolsBarButtons[3] = findViewById(R.id.toolsbutton4);

        selectClockBtn = findViewById(R.id.selectClockBtn);
        selectWeatherBtn = findViewById(R.id.selectWeatherBtn);

        // Every row starts unselected, and the selected marks are applied later from saved
        // preferences. The Utility icon and name arrays are read by row index, so they need at
        // least 39 entries.
        for (int i = 0; i < tools_buttons.length; i++) {
            Drawable imgLeft = getResources().getDrawable(Utility.Tools_Icons80[i]);
            Drawable imgRight = getResources().getDrawable(R.drawable.unselected);
            tools_buttons[i].setCompoundDrawablesWithIntrinsicBounds(imgLeft, null, imgRight, null);
            tools_buttons[i].setText(Utility.Tools_Names[i]);
            tools_buttons[i].setOnClickListener(this);
        }

        selectClockBtn.setOnClickListener(this);
        selectWeatherBtn.setOnClickListener(this);

        // Must be set before getLaunchActivityClass, which both reads and writes these
        // preferences.
        sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);
        getLaunchActivityClass();

        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
            }

            // After the ad shown on a successful Back is closed, the activity is finished.
            @Override
            public void onAdClosed() {
                finish();
            }
        });

    }

    /**
     * Resolves the launcher activities once and matches each tool row's package against that list.
     */
    private void getLaunchActivityClass() {
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(i, 0);

        // disable missing launch apps
        for (int j = 1; j < Utility.Tools_BarsPackageNames.length; j++) {
            if (j != 7 && j != 38) {
                tools_buttons[j].setVisibility(View.GONE);
                String packagename = Utility.Tools_BarsPackageNames[j];
                int size = activities.size();
                for (int y = 0; y < size; y++) {
                    ResolveInfo ri = activities.get(y);
                    if ( (ri.activityInfo.packageName).equals(packagename)) {
                        tools_buttons[j].setVisibility(View.VISIBLE);
                        // Saves the match under the row's own keys; when a package has several
                        // launcher activities, the class of the last match is the one left stored.
                        sharedPrefs.edit().putString(Utility.Tools_Names_Package[j], ri.activityInfo.packageName).commit();
                        sharedPrefs.edit().putString(Utility.Tools_Names_Class[j], ri.activityInfo.name).commit();
                        // Rows 3, 4 and 9 keep the matched package but replace the class with the
                        // second entry of a Utility array.
                        if (j == 3)
                            sharedPrefs.edit().putString(Utility.Tools_Names_Class[j], Utility.Tools_MemoryBoost[1]).commit();
                        if (j == 4)
                            sharedPrefs.edit().putString(Utility.Tools_Names_Class[j], Utility.Tools_ManageApplications[1]).commit();
                        if (j == 9)
                            sharedPrefs.edit().putString(Utility.Tools_Names_Class[j], Utility.Tools_Flashlight[1]).commit();
                        // Row 6 keeps the matched class unless an entry named
                        // com.android.settings.Settings has been seen, in which case that class
                        // name overrides it.
                        if (j == 6) {
                            if ((ri.activityInfo.name).equals("com.android.settings.Settings")) settingsActivityFound = true;
                            if (settingsActivityFound)
                                sharedPrefs.edit().putString(Utility.Tools_Names_Class[j], "com.android.settings.Settings").commit();
                        }
                    }
                }
            }
        }

        // Restores the four saved picks. A missing key reads as 0, so on first run all four reads
        // point to row 0 and only that one flag is set, giving a count of 1; duplicate saved IDs
        // likewise collapse into one flag.
        for (int j = 0; j < 4; j++) {
            int icon_id = sharedPrefs.getInt(Utility.Smart_Tools_IconIDs[j], 0);
            buttonSelects[icon_id] = 1;
            Drawable imgLeft = getResources().getDrawable(Utility.Tools_Icons80[icon_id]);
            Drawable imgRight = getResources().getDrawable(R.drawable.selected);
            tools_buttons[icon_id].setCompoundDrawablesWithIntrinsicBounds(imgLeft, null, imgRight, null);
        }

        // Both scans run on their own threads, so the lists may still be filling when a dialog
        // reads them.
        getClockApps();
        getWeatherApps();
        displayToolsBar();
    }

    @Override
    public void onClick(View v) {
        // A row tap toggles that row by index; the two picker buttons play a click and open their
        // dialog.
        for (int i = 0; i < tools_buttons.length; i++) {
            if (v.equals(tools_buttons[i]))
                selectOnOff(i);
        }
        if (v.equals(selectWeatherBtn)) {
            sound_play.Play(R.raw.click);
            showWeatherApps();
        }
        if (v.equals(selectClockBtn)) {
            sound_play.Play(R.raw.click);
            showClockApps();
        }
    }

    /**
     * Toggles row i. Turning a row on is allowed only while fewer than four flags are set: with
     * three set the sum is 3 and the row is marked, with four set a warning plays and nothing
     * changes. Turning off is always allowed, and the preview is rebuilt in every case.
     */
    private void selectOnOff(int i) {
        if (buttonSelects[i] != 1) {
            int totalSelected = 0;
            for (int ii = 0; ii < buttonSelects.length; ii++) totalSelected = totalSelected + buttonSelects[ii];
            if (totalSelected < 4) {
                sound_play.Play(R.raw.click);
                buttonSelects[i] = 1;
                Drawable imgLeft = getResources().getDrawable(Utility.Tools_Icons80[i]);
                Drawable imgRight = getResources().getDrawable(R.drawable.selected);
                tools_buttons[i].setCompoundDrawablesWithIntrinsicBounds(imgLeft, null, imgRight, null);
            } else {
                sound_play.Play(R.raw.wrong);
                Toast.makeText(getApplicationContext(), "You have already selected 4 applications.", Toast.LENGTH_LONG).show();
            }
        } else {
            buttonSelects[i] = 0;
            Drawable imgLeft = getResources().getDrawable(Utility.Tools_Icons80[i]);
            Drawable imgRight = getResources().getDrawable(R.drawable.unselected);
            tools_buttons[i].setCompoundDrawablesWithIntrinsicBounds(imgLeft, null, imgRight, null);
        }
        displayToolsBar();
    }


    /**
     * Hides all preview slots, then fills them from the lowest row index up, one slot per set
     * flag. For flags on rows 2, 7, 20 and 38 the slots get those rows' icons in that order;
     * icon_id stays within 0 to 3 only because at most four flags are ever set.
     */
    private void displayToolsBar() {
        int icon_id = 0;
        for (int i = 0; i < toolsBarButtons.length; i++) toolsBarButtons[i].setVisibility(View.GONE);
        for (int i = 0; i < buttonSelects.length; i++) {
            if (buttonSelects[i] == 1) {
                toolsBarButtons[icon_id].setBackgroundResource(Utility.Tools_Icons80[i]);
                toolsBarButtons[icon_id].setVisibility(View.VISIBLE);
                icon_id++;
            }
        }
    }

    /**
     * Back is the save path. It is refused by returning true, so the activity stays open, while
     * row 7 or row 38 is selected without a chosen package or fewer than four rows are selected.
     * Otherwise the selection is written and the key goes on to the default handling, as do all
     * other keys.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean returnValue = true;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // The empty string is the default for a missing key, so a selected row 7 with no app
            // picked yet blocks leaving.
            if (buttonSelects[7] == 1 && (sharedPrefs.getString(Utility.Tools_Names_Package[7], "").equals(""))) {
                sound_play.Play(R.raw.wrong);
                Toast.makeText(getApplicationContext(), "Please select one application for Alarm Clock", Toast.LENGTH_LONG).show();
                return returnValue;
            }

            if (buttonSelects[38] == 1 && (sharedPrefs.getString(Utility.Tools_Names_Package[38], "").equals(""))) {
                sound_play.Play(R.raw.wrong);
                Toast.makeText(getApplicationContext(), "Please select one application for Weather", Toast.LENGTH_LONG).show();
                return returnValue;
            }

            // Counted as in selectOnOff; with the cap kept there, the else branch means exactly
            // four flags are set.
            int totalSelected = 0;
            for (int ii = 0; ii < buttonSelects.length; ii++) totalSelected = totalSelected + buttonSelects[ii];
            if (totalSelected < 4) {
                sound_play.Play(R.raw.wrong);
                Toast.makeText(getApplicationContext(), "Please select 4 applications for Notification Bar.", Toast.LENGTH_LONG).show();
                return returnValue;
            } else {
                int i = 0;
                // Selected rows are copied to slots 0 to 3 in row order, taking each row's stored
                // package and class (empty string when none was stored) and saving the row index
                // as the icon ID that getLaunchActivityClass restores next time.
                for (int ii = 0; ii < buttonSelects.length; ii++) {
                    if (buttonSelects[ii] == 1) {
                        sharedPrefs.edit().putString(Utility.Smart_Tools_PackageNames[i], sharedPrefs.getString(Utility.Tools_Names_Package[ii], "")).commit();
                        sharedPrefs.edit().putString(Utility.Smart_Tools_ClassNames[i], sharedPrefs.getString(Utility.Tools_Names_Class[ii], "")).commit();
                        sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[i], ii).commit();
                        i++;
                    }
                }
                // Shown only if loading has finished; otherwise Back continues without the ad.
                if (interstitialAd.isLoaded())
                    interstitialAd.show();
            }
        }
        returnValue = super.onKeyDown(keyCode, event);
        return returnValue;
    }

    /**
     * Fills up to three dialog buttons from the weather list as scanned so far; buttons past the
     * list length stay hidden, so each visible button's index has an entry.
     */
    private void showWeatherApps() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        // The custom layout is set after show(), replacing the content the dialog builds when
        // first shown.
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.weather_apps);
        final Button[] weatherBtns = new Button[3];
        weatherBtns[0] = window.findViewById(R.id.clockBtn1);
        weatherBtns[1] = window.findViewById(R.id.clockBtn2);
        weatherBtns[2] = window.findViewById(R.id.clockBtn3);
        weatherBtns[0].setVisibility(View.GONE);
        weatherBtns[1].setVisibility(View.GONE);
        weatherBtns[2].setVisibility(View.GONE);
        for (int i = 0; i < weatherAppNames.size(); i++) {
            if (i < 3) {
                weatherBtns[i].setVisibility(View.VISIBLE);
                weatherBtns[i].setText(weatherAppNames.get(i));
                weatherBtns[i].setCompoundDrawablesWithIntrinsicBounds(getAppIcon(weatherAppPackages.get(i)), null, null, null);
            }
        }

        if (weatherAppNames.size() == 0) {
            Toast.makeText(getApplicationContext(), "No weather applications found.", Toast.LENGTH_SHORT).show();
            dlg.dismiss();
        }

        // Each button saves its entry's package under row 38, then resolves the class to launch
        // for it.
        weatherBtns[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound_play.Play(R.raw.click);
                dlg.dismiss();
                sharedPrefs.edit().putString(Utility.Tools_Names_Package[38], weatherAppPackages.get(0)).commit();
                getWeatherActivityClass();
            }
        });

        weatherBtns[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound_play.Play(R.raw.click);
                dlg.dismiss();
                sharedPrefs.edit().putString(Utility.Tools_Names_Package[38], weatherAppPackages.get(1)).commit();
                getWeatherActivityClass();
            }
        });
        weatherBtns[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound_play.Play(R.raw.click);
                dlg.dismiss();
                sharedPrefs.edit().putString(Utility.Tools_Names_Package[38], weatherAppPackages.get(2)).commit();
                getWeatherActivityClass();
            }
        });

    }

    /**
     * Finds the launcher class for the saved weather package; with several launcher activities the
     * last one found is kept. The preset package that getWeatherApps adds first is then swapped
     * for this app's own search activity, overriding whatever the loop stored.
     */
    private void getWeatherActivityClass() {
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(i, 0);
        String packagename = sharedPrefs.getString(Utility.Tools_Names_Package[38], "");
        int size = activities.size();
        for (int y = 0; y < size; y++) {
            ResolveInfo ri = activities.get(y);
            if ((ri.activityInfo.packageName).equals(packagename))
                sharedPrefs.edit().putString(Utility.Tools_Names_Class[38], ri.activityInfo.name).commit();
        }

        if (packagename.equals("com.google.android.googlequicksearchbox")) {
            sharedPrefs.edit().putString(Utility.Tools_Names_Package[38], getApplicationContext().getPackageName()).commit();
            sharedPrefs.edit().putString(Utility.Tools_Names_Class[38], "com.galmera.digitalclockwidget.googleSearchActivity").commit();
        }
    }

    /**
     * True when any launcher activity belongs to the package and has a non-empty class name. Each
     * call runs a full launcher query, so the scans below make one query per name match.
     */
    private boolean isLauncherActivityClass(String packagename) {
        boolean isLauncherApp = false;
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(i, 0);
        int size = activities.size();
        for (int y = 0; y < size; y++) {
            ResolveInfo ri = activities.get(y);
            if ((ri.activityInfo.packageName).equals(packagename) && !ri.activityInfo.name.isEmpty()) {
                isLauncherApp = true;
                break;
            }
        }
        return isLauncherApp;
    }

    /**
     * Collects launchable apps whose package name contains clock (case-sensitive) or whose
     * lowercased label does, leaving out this app. A label of World Clock matches as world clock,
     * while a package with Clock only in capitals and an unrelated label does not.
     */
    private void getClockApps() {
        // Filled by the scan thread while a dialog may read them.
        clockAppPackages = new CopyOnWriteArrayList<>();
        clockAppNames = new CopyOnWriteArrayList<>();
        // The new lists are assigned before the thread starts, so a dialog opened early sees an
        // empty or partial list rather than null; entries keep the order of the installed-package
        // list.
        Thread searchApps_Thread = new Thread() {
            public void run() {
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                Iterator<PackageInfo> itt = packageInfos.iterator();
                while (itt.hasNext()) {
                    PackageInfo pkgInfo = itt.next();
                    String packageName = pkgInfo.packageName;
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    String appName = appInfo.loadLabel(packageManager).toString();
                    if (packageName.contains("clock") || appName.toLowerCase().contains("clock"))
                        if (!packageName.equals(getApplication().getPackageName()) && (isLauncherActivityClass(packageName))) {
                            clockAppPackages.add(packageName);
                            clockAppNames.add(appName);
                        }
                }
            }
        };
        searchApps_Thread.start();
    }

    /**
     * Same scan as getClockApps with weather as the match word. The preset entry is added first on
     * the calling thread, so it always sits at index 0 and appears as the first dialog button.
     */
    private void getWeatherApps() {
        weatherAppPackages = new CopyOnWriteArrayList<>();
        weatherAppNames = new CopyOnWriteArrayList<>();
        weatherAppPackages.add("com.google.android.googlequicksearchbox");
        weatherAppNames.add(getString(R.string.google_weather_search_name));
        Thread searchApps_Thread = new Thread() {
            public void run() {
                PackageManager packageManager = getPackageManager();
                List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);
                Iterator<PackageInfo> itt = packageInfos.iterator();
                while (itt.hasNext()) {
                    PackageInfo pkgInfo = itt.next();
                    String packageName = pkgInfo.packageName;
                    ApplicationInfo appInfo = pkgInfo.applicationInfo;
                    String appName = appInfo.loadLabel(packageManager).toString();
                    if (packageName.contains("weather") || appName.toLowerCase().contains("weather"))
                        if (!packageName.equals(getApplication().getPackageName()) && (isLauncherActivityClass(packageName))) {
                            weatherAppPackages.add(packageName);
                            weatherAppNames.add(appName);
                        }
                }
            }
        };
        searchApps_Thread.start();
    }

    /**
     * Same dialog as showWeatherApps over the clock list, saving the choice under row 7; it has no
     * empty-list check, so with no clock apps found it opens with every button hidden.
     */
    private void showClockApps() {
        final AlertDialog dlg = new AlertDialog.Builder(this).create();
        dlg.show();
        Window window = dlg.getWindow();
        window.setContentView(R.layout.clock_apps);
        final Button[] clockBtns = new Button[3];
        clockBtns[0] = window.findViewById(R.id.clockBtn1);
        clockBtns[1] = window.findViewById(R.id.clockBtn2);
        clockBtns[2] = window.findViewById(R.id.clockBtn3);
        clockBtns[0].setVisibility(View.GONE);
        clockBtns[1].setVisibility(View.GONE);
        clockBtns[2].setVisibility(View.GONE);
        for (int i = 0; i < clockAppNames.size(); i++) {
            if (i < 3) {
                clockBtns[i].setVisibility(View.VISIBLE);
                clockBtns[i].setText(clockAppNames.get(i));
                clockBtns[i].setCompoundDrawablesWithIntrinsicBounds(getAppIcon(clockAppPackages.get(i)), null, null, null);
            }
        }

        clockBtns[0].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound_play.Play(R.raw.click);
                dlg.dismiss();
                sharedPrefs.edit().putString(Utility.Tools_Names_Package[7], clockAppPackages.get(0)).commit();
                getAlarmClockActivityClass();
            }
        });

        clockBtns[1].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound_play.Play(R.raw.click);
                dlg.dismiss();
                sharedPrefs.edit().putString(Utility.Tools_Names_Package[7], clockAppPackages.get(1)).commit();
                getAlarmClockActivityClass();
            }
        });
        clockBtns[2].setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                sound_play.Play(R.raw.click);
                dlg.dismiss();
                sharedPrefs.edit().putString(Utility.Tools_Names_Package[7], clockAppPackages.get(2)).commit();
                getAlarmClockActivityClass();
            }
        });

    }

    /**
     * Stores the launcher class of the saved row-7 package; if none matches, the class key keeps
     * its earlier value, and with several matches the last one wins.
     */
    private void getAlarmClockActivityClass() {
        PackageManager packageManager = getPackageManager();
        Intent i = new Intent(Intent.ACTION_MAIN);
        i.addCategory(Intent.CATEGORY_LAUNCHER);
        List<ResolveInfo> activities = packageManager.queryIntentActivities(i, 0);
        String packagename = sharedPrefs.getString(Utility.Tools_Names_Package[7], "");
        int size = activities.size();
        for (int y = 0; y < size; y++) {
            ResolveInfo ri = activities.get(y);
            if ((ri.activityInfo.packageName).equals(packagename))
                sharedPrefs.edit().putString(Utility.Tools_Names_Class[7], ri.activityInfo.name).commit();
        }
    }

    /**
     * Returns the app icon drawn at 64 by 64 pixels. Returns null when the
     * package is not found, which leaves the button without an icon.
     */
    private Drawable getAppIcon(String packageName) {
        BitmapDrawable bd = null;
        try {
            Drawable icon;
            icon = getPackageManager().getApplicationIcon(packageName);
            // Drawn rather than cast, so adaptive and vector icons work too.
            Bitmap bmp = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
            // draw() paints into the drawable's bounds, so they are set to the whole 64 by 64
            // bitmap to scale the icon into it.
            icon.setBounds(0, 0, 64, 64);
            icon.draw(new Canvas(bmp));
            bd = new BitmapDrawable(getResources(), bmp);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return bd;
    }

}
