/*
 * Runs the main screen: a live LED-style clock preview, switches for the pattern, 12/24-hour mode,
 * tools row and notification, a right-hand SlidingMenu of store links, and banner and interstitial
 * ads. All settings live in the default SharedPreferences. onCreate builds the list of selectable
 * patterns, seeds the tool-shortcut keys on first run, restores the switches and starts the ad
 * loads. onResume starts a Handler chain that calls UpdateLED every second to redraw digits and
 * date from the current Time, and onStop removes it. Clicks write preferences and re-post that
 * chain after 200 ms so the preview redraws at once, while the back key picks a dialog, activity
 * or interstitial from the stored open count.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.pm.ResolveInfo;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.format.Time;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.slidingmenu.lib.SlidingMenu;

import java.util.List;

/**
 * The activity is the click listener for the main buttons and the side-menu items; onClick tells
 * them apart by comparing the clicked view with each field.
 */
public class MainActivity extends Activity implements OnClickListener
{
	/**
	 * Counts background changes from the options menu; an odd count shows bg11 and an even one
	 * bg9.
	 */
	private int background_id = 0;
	/**
	 * A position in allLEDPatternIDs, not a pattern index: the value stored at this position
	 * selects the layout and image sets in Utility. Saved as "LEDPattern".
	 */
	private int LEDPatternID = 0;
	/**
	 * Mirrors "SmartToolsShowed"; UpdateLED reads it on every tick to show or hide the tools row.
	 */
	private boolean smartToolsEnable = true;
	/**
	 * Mirrors "NotificationShowed", which defaults to true when the key is absent.
	 */
	private boolean notificationShowed = false;
	/**
	 * Mirrors "AMPM"; true means 12-hour display. UpdateLED reloads it from preferences on every
	 * tick.
	 */
	private boolean isAmPm = false;

	private Button moreBtn;
	private Button shareBtn;
	private Button loveBtn;
	private Button ttBtn;
	private Button smartToolsBtn;
	private Button smartNotificationBtn;

	private ImageButton prevBtn;
	private ImageButton nextBtn;
	private SharedPreferences sharedPrefs;
	private View ledView;
	private LinearLayout ledLayout;
	private PlayMedia sound_play;
	private ImageView selectToolsBtn, selectNotificationToolsBtn;
	private TextView patternIDText;
	/**
	 * Maps a pattern position to a pattern index. Positions 0-14 hold 0-14, and later positions
	 * hold the purchased indices in stored order. Built in onCreate and rebuilt on each later
	 * onResume.
	 */
	private int[] allLEDPatternIDs;
	/**
	 * Filled only when "premiumLEDPattern" is non-empty. It is read only for positions from 15 on,
	 * which exist only in that case.
	 */
	private String[] premiumLEDPatterns;
	private AdView adView;
	private InterstitialAd interstitialAd;
	/**
	 * Holds the banner; hidden on each resume and shown by ad_runnable 2000 ms later.
	 */
	private LinearLayout AdLayout;
	private Handler ad_handler;
	private Runnable ad_runnable;
	/**
	 * Number of onCreate runs, persisted under "openTimes". onKeyDown branches on it modulo 6, and
	 * onResume plays the side-menu pointer once it reaches 2.
	 */
	private int openTimes;

	// side Menus
	private String[] AppDescriptions =
	{ "Diamonds Tap", "emoji", "Push Boxes", "Crazy Birds", "Circle Pong", "Find My Phone",
			"Hot Ad", "" };
	/**
	 * Read with the same index as menuBtns and AppDescriptions, so all three need eight entries.
	 * An empty package makes that item show the interstitial instead of a store page.
	 */
	private String[] AppPackages =
	{ "com.galmera.diamondstap", "com.galmera.emoji", "com.galmera.pushthebox",
			"com.galmera.crazybirds", "com.galmera.circlepong", "com.phonefindandlock", "",
			"com.galmera.bubbleshooter" };
	/**
	 * moreBtn opens the store page of this package when it has no launcher activity installed, and
	 * a publisher search otherwise.
	 */
	private String morePackage = "com.makaylatech.emojiadventure";
	private Button[] menuBtns;
	private SlidingMenu sideMenu;
	private Handler led_handler;
	private Runnable led_runnable;
	private ImageView pointImage;
	/**
	 * False until the first onResume, which follows onCreate; that first resume skips rebuilding
	 * the pattern list because onCreate has just built it.
	 */
	private boolean resumedBefore = false;
	/**
	 * Set only by the back-key paths just before an interstitial is shown, so onAdClosed finishes
	 * the activity; a menu-shown ad leaves it open.
	 */
	private boolean exitApp = false;

	/**
	 * Written to the saved state under PENDING_ACTION_BUNDLE_KEY as its enum name.
	 */
	private PendingAction pendingAction = PendingAction.NONE;
	private final String PENDING_ACTION_BUNDLE_KEY = "com.galmera.digitalclockwidget:PendingAction";
	/**
	 * Preference key for how many times the back key has launched NewApp; the launches stop after
	 * 3.
	 */
	private String NewAppPopNumber = "NewAppPopNumber";

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		sideMenu = new SlidingMenu(this);
		setContentView(R.layout.activity_main);
		sound_play = new PlayMedia(this);

		prevBtn = (ImageButton) findViewById(R.id.prevBtn);
		nextBtn = (ImageButton) findViewById(R.id.nextBtn);
		ttBtn = (Button) findViewById(R.id.ttBtn);
		smartToolsBtn = (Button) findViewById(R.id.smartToolsBtn);
		smartNotificationBtn = (Button) findViewById(R.id.smartNotificationBtn);
		shareBtn = (Button) findViewById(R.id.shareBtn);
		loveBtn = (Button) findViewById(R.id.loveBtn);
		moreBtn = (Button) findViewById(R.id.moreBtn);
		selectToolsBtn = (ImageView) findViewById(R.id.selectToolsBtn);
		selectNotificationToolsBtn = (ImageView) findViewById(R.id.selectNotificationToolsBtn);
		patternIDText = (TextView) findViewById(R.id.patternIDText);
		pointImage = (ImageView) findViewById(R.id.pointImage);

		prevBtn.setOnClickListener(this);
		nextBtn.setOnClickListener(this);
		ttBtn.setOnClickListener(this);
		smartNotificationBtn.setOnClickListener(this);
		smartToolsBtn.setOnClickListener(this);
		shareBtn.setOnClickListener(this);
		loveBtn.setOnClickListener(this);
		moreBtn.setOnClickListener(this);
		selectToolsBtn.setOnClickListener(this);
		selectNotificationToolsBtn.setOnClickListener(this);

		sharedPrefs = PreferenceManager.getDefaultSharedPreferences(this);

		// The fifteen built-in patterns, each mapped to itself, then the purchased ones from the
		// ";"-separated "premiumLEDPattern" pref, as onResume rebuilds them.
		int premiumLEDPatternNumber = 0;
		if (!sharedPrefs.getString("premiumLEDPattern", "").equals(""))
		{
			premiumLEDPatterns = sharedPrefs.getString("premiumLEDPattern", "").split(";");
			premiumLEDPatternNumber = premiumLEDPatterns.length;
		}
		allLEDPatternIDs = new int[premiumLEDPatternNumber + 15];
		for (int i = 0; i < allLEDPatternIDs.length; i++)
		{
			if (i < 15)
			{
				allLEDPatternIDs[i] = i;
			}
			else
			{
				// Integer.valueOf throws NumberFormatException on a non-numeric entry. Example:
				// "20;17" gives a 17-entry array whose positions 15 and 16 hold 20 and 17.
				allLEDPatternIDs[i] = Integer.valueOf(premiumLEDPatterns[i - 15]).intValue();
			}
		}

		// One-time seeding of the tools-bar keys: the camera goes into slot 0 and slots 1-3 come
		// from launcher activities. The flag keeps this, and the guide dialog, to the first run
		// with empty preferences.
		if (!sharedPrefs.getBoolean("UpdatedToolsBar", false))
		{
			getCameraPackageInfo();
			getLaunchActivityClass();
			sharedPrefs.edit().putBoolean("UpdatedToolsBar", true).commit();
			// show guide
			showGuide();
		}

		// Seeds the notification tool keys. getCameraPackageInfo writes both key sets, so running
		// it a second time only rewrites the same values.
		if (!sharedPrefs.getBoolean("UpdatedNotificationToolsBar", false))
		{
			getCameraPackageInfo();
			getLaunchNotificationActivityClass();
			sharedPrefs.edit().putBoolean("UpdatedNotificationToolsBar", true).commit();
		}

		// Counted on every activity creation, including recreation, not on every resume.
		openTimes = sharedPrefs.getInt("openTimes", 0);
		openTimes++;
		sharedPrefs.edit().putInt("openTimes", openTimes).commit();

		LEDPatternID = sharedPrefs.getInt("LEDPattern", 0);
		smartToolsEnable = sharedPrefs.getBoolean("SmartToolsShowed", true);
		isAmPm = sharedPrefs.getBoolean("AMPM", false);
		notificationShowed = sharedPrefs.getBoolean("NotificationShowed", true);

		// The label is one-based: position 0 shows "1".
		patternIDText.setText("" + (LEDPatternID + 1));

		Drawable img;

		// The check mark on ttBtn means 24-hour mode, so 12-hour mode shows the unselected
		// drawable.
		if (isAmPm)
		{
			img = getResources().getDrawable(R.drawable.unselected);
			ttBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}
		else
		{
			img = getResources().getDrawable(R.drawable.selected);
			ttBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}

		if (smartToolsEnable)
		{
			img = getResources().getDrawable(R.drawable.selected);
			smartToolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}
		else
		{
			img = getResources().getDrawable(R.drawable.unselected);
			smartToolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}

		if (notificationShowed)
		{
			img = getResources().getDrawable(R.drawable.selected);
			smartNotificationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}
		else
		{
			img = getResources().getDrawable(R.drawable.unselected);
			smartNotificationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
		}

		// The interstitial is loaded only here. onClick and onKeyDown check isLoaded before
		// calling show.
		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		// One builder builds two separate requests, one for the interstitial and one for the
		// banner.
		AdRequest.Builder adRequestBuilder = new AdRequest.Builder();
		interstitialAd.loadAd(adRequestBuilder.build());

		adView = new AdView(this);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000001");
		adView.setAdSize(AdSize.BANNER);
		AdLayout = (LinearLayout) findViewById(R.id.admainLayout);
		AdLayout.addView(adView);
		adView.loadAd(adRequestBuilder.build());

		ledLayout = (LinearLayout) findViewById(R.id.ledLayout);
		// UpdateLED later finds this layout's views through the id arrays in Utility, so every
		// pattern layout needs those ids.
		ledView = View.inflate(getApplicationContext(),
				Utility.led_layouts[allLEDPatternIDs[LEDPatternID]], null);
		ledLayout.addView(ledView);

		led_handler = new Handler();
		// Each run redraws the clock and re-posts itself 1000 ms later. The first post happens in
		// onResume. removeCallbacks before every re-post, and in onStop, keeps a single chain
		// alive.
		led_runnable = new Runnable()
		{
			@Override
			public void run()
			{
				UpdateLED();
				led_handler.postDelayed(led_runnable, 1000);
			}
		};

		// sliding menu view
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		int screenWidth = dm.widthPixels;// 获取屏幕分辨率宽度

		sideMenu.setMode(SlidingMenu.RIGHT);
		// 设置触摸屏幕的模式,这里设置为全屏
		sideMenu.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
		sideMenu.setShadowWidthRes(R.dimen.shadow_width);// 设置阴影宽度
		sideMenu.setShadowDrawable(R.drawable.shadow);// 设置阴影图片
		sideMenu.setBehindOffsetRes(R.dimen.slidingmenu_offset);// 设置划出时主页面显示的剩余宽度
		// Example: a screen 1080 px wide gives a menu 1080 / 2 + 100 = 640 px wide.
		sideMenu.setBehindWidth(screenWidth / 2 + 100);// 设置SlidingMenu菜单的宽度
		sideMenu.setFadeDegree(0.35f);// 设置淡入淡出的比例
		// SLIDING_CONTENT attaches the menu to the content view set above, so setContentView has
		// to run before this call.
		sideMenu.attachToActivity(this, SlidingMenu.SLIDING_CONTENT);// SLIDING_WINDOW
																		// 会使菜单滑动覆盖范围到最上层
		sideMenu.setMenu(R.layout.side_menu);// 为侧滑菜单设置布局

		sideMenu.setOnOpenedListener(new SlidingMenu.OnOpenedListener()
		{
			@Override
			public void onOpened()
			{
			}
		});
		sideMenu.setOnClosedListener(new SlidingMenu.OnClosedListener()
		{
			@Override
			public void onClosed()
			{
			}
		});

		// menu init
		menuBtns = new Button[8];
		menuBtns[0] = (Button) sideMenu.findViewById(R.id.menuBtn1);
		menuBtns[1] = (Button) sideMenu.findViewById(R.id.menuBtn2);
		menuBtns[2] = (Button) sideMenu.findViewById(R.id.menuBtn3);
		menuBtns[3] = (Button) sideMenu.findViewById(R.id.menuBtn4);
		menuBtns[4] = (Button) sideMenu.findViewById(R.id.menuBtn5);
		menuBtns[5] = (Button) sideMenu.findViewById(R.id.menuBtn6);
		menuBtns[6] = (Button) sideMenu.findViewById(R.id.menuBtn7);
		menuBtns[7] = (Button) sideMenu.findViewById(R.id.menuBtn8);
		// Item 7 stays hidden until the interstitial loads. Its package entry is empty, so a tap
		// on it shows the ad.
		menuBtns[6].setVisibility(View.GONE);

		// onAdLoaded reveals menu item 7. onAdClosed finishes the activity only when a back-key
		// path set exitApp.
		interstitialAd.setAdListener(new AdListener()
		{
			@Override
			public void onAdLoaded()
			{
				Log.d("log", "interstitialAd Loaded");
				menuBtns[6].setVisibility(View.VISIBLE);
			}

			@Override
			public void onAdClosed()
			{
				if (exitApp)
				{
					finish();
				}
			}
		});

		// Reads AppDescriptions[i] for i up to 7; the eighth label is empty, but its button still
		// opens its package's store page.
		for (int i = 0; i < menuBtns.length; i++)
		{
			menuBtns[i].setText(AppDescriptions[i]);
			menuBtns[i].setOnClickListener(this);
		}

		// actionbar
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
		{
			getActionBar();
		}

		// Posted from onResume 2000 ms after the banner is hidden; it only makes the banner
		// visible again.
		ad_handler = new Handler();
		ad_runnable = new Runnable()
		{
			@Override
			public void run()
			{
				AdLayout.setVisibility(View.VISIBLE);
			}
		};
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item)
	{
		// Every item returns true. action_change alternates backgrounds: the first tap makes
		// background_id 1 and shows bg11, and the second makes it 2 and shows bg9.
		switch (item.getItemId())
		{
		case R.id.action_change:
			sound_play.Play(R.raw.click);
			LinearLayout main_layout = (LinearLayout) findViewById(R.id.main_layout);
			background_id++;
			if (background_id % 2 == 1)
			{
				main_layout.setBackgroundResource(R.drawable.bg11);
			}
			else
			{
				main_layout.setBackgroundResource(R.drawable.bg9);
			}
			break;
		case R.id.action_more:
			sound_play.Play(R.raw.click);
			sideMenu.toggle();
			break;
		}
		return true;
	}

	/**
	 * Fills tools slots 1 and 2 from launcher activities. For each slot it tries the candidate
	 * packages in list order and keeps the first installed one, storing its package, launcher
	 * class and an icon id. The first candidate gets 1 (slot 1) or 2 (slot 2), the second gets 4,
	 * and any later one gets 5. Slot 3 always gets the fixed Utility.Tools_MemoryBoost pair with
	 * icon id 3. A slot with no installed candidate keeps its old keys.
	 */
	private void getLaunchActivityClass()
	{
		String launch_activity = "";
		PackageManager packageManager = getPackageManager();
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		// One query of all launcher activities serves both slot searches.
		List<ResolveInfo> activities = packageManager.queryIntentActivities(launchIntent, 0);

		String packagename;

		for (int j = 0; j < Utility.Tools_Gmail.length; j++)
		{
			packagename = Utility.Tools_Gmail[j];
			int size = activities.size();
			for (int i = 0; i < size; i++)
			{
				ResolveInfo ri = activities.get(i);
				if (ri.activityInfo.packageName.equals(packagename))
				{
					// Once a match is stored, launch_activity is non-empty and later matches are
					// skipped. Example: if only the second and third candidates are installed, the
					// second wins with icon id 4.
					if (launch_activity.equals(""))
					{
						launch_activity = ri.activityInfo.name;
						sharedPrefs.edit().putString(Utility.Tools_PackageNames[1], packagename)
								.commit();

						sharedPrefs.edit().putString(Utility.Tools_ClassNames[1], launch_activity)
								.commit();
						if (packagename.equals(Utility.Tools_Gmail[0]))
						{
							sharedPrefs.edit().putInt(Utility.Tools_IconIDs[1], 1).commit();
						}
						else if (packagename.equals(Utility.Tools_Gmail[1]))
						{
							sharedPrefs.edit().putInt(Utility.Tools_IconIDs[1], 4).commit();
						}
						else
						{
							sharedPrefs.edit().putInt(Utility.Tools_IconIDs[1], 5).commit();
						}
					}
				}
			}
		}

		// Reset so the slot 2 search starts empty instead of being blocked by the slot 1 match.
		launch_activity = "";
		for (int j = 0; j < Utility.Tools_PlayStore.length; j++)
		{
			packagename = Utility.Tools_PlayStore[j];
			int size = activities.size();
			for (int i = 0; i < size; i++)
			{

				ResolveInfo ri = activities.get(i);
				if (ri.activityInfo.packageName.equals(packagename))
				{
					if (launch_activity.equals(""))
					{
						launch_activity = ri.activityInfo.name;
						sharedPrefs.edit().putString(Utility.Tools_PackageNames[2], packagename)
								.commit();

						sharedPrefs.edit().putString(Utility.Tools_ClassNames[2], launch_activity)
								.commit();
						if (packagename.equals(Utility.Tools_PlayStore[0]))
						{
							sharedPrefs.edit().putInt(Utility.Tools_IconIDs[2], 2).commit();
						}
						else if (packagename.equals(Utility.Tools_PlayStore[1]))
						{
							sharedPrefs.edit().putInt(Utility.Tools_IconIDs[2], 4).commit();
						}
						else
						{
							sharedPrefs.edit().putInt(Utility.Tools_IconIDs[2], 5).commit();
						}
					}
				}
			}
		}
		sharedPrefs.edit().putString(Utility.Tools_PackageNames[3], Utility.Tools_MemoryBoost[0])
				.commit();
		sharedPrefs.edit().putString(Utility.Tools_ClassNames[3], Utility.Tools_MemoryBoost[1])
				.commit();
		sharedPrefs.edit().putInt(Utility.Tools_IconIDs[3], 3).commit();

		System.out.print(Utility.Tools_MemoryBoost[0] + Utility.Tools_MemoryBoost[1]);
	}

	/**
	 * Runs the same search as getLaunchActivityClass with the same candidates and icon ids, but
	 * writes the Smart_Tools_* keys used for the notification tools.
	 */
	private void getLaunchNotificationActivityClass()
	{
		String launch_activity = "";
		PackageManager packageManager = getPackageManager();
		Intent launchIntent = new Intent(Intent.ACTION_MAIN);
		launchIntent.addCategory(Intent.CATEGORY_LAUNCHER);
		List<ResolveInfo> activities = packageManager.queryIntentActivities(launchIntent, 0);

		String packagename;

		for (int j = 0; j < Utility.Tools_Gmail.length; j++)
		{
			packagename = Utility.Tools_Gmail[j];
			int size = activities.size();
			for (int i = 0; i < size; i++)
			{
				ResolveInfo ri = activities.get(i);
				if (ri.activityInfo.packageName.equals(packagename))
				{
					if (launch_activity.equals(""))
					{
						launch_activity = ri.activityInfo.name;
						sharedPrefs.edit()
								.putString(Utility.Smart_Tools_PackageNames[1], packagename)
								.commit();

						sharedPrefs.edit()
								.putString(Utility.Smart_Tools_ClassNames[1], launch_activity)
								.commit();
						if (packagename.equals(Utility.Tools_Gmail[0]))
						{
							sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[1], 1).commit();
						}
						else if (packagename.equals(Utility.Tools_Gmail[1]))
						{
							sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[1], 4).commit();
						}
						else
						{
							sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[1], 5).commit();
						}
					}
				}
			}
		}

		launch_activity = "";
		for (int j = 0; j < Utility.Tools_PlayStore.length; j++)
		{
			packagename = Utility.Tools_PlayStore[j];
			int size = activities.size();
			for (int i = 0; i < size; i++)
			{
				ResolveInfo ri = activities.get(i);
				if (ri.activityInfo.packageName.equals(packagename))
				{
					if (launch_activity.equals(""))
					{
						launch_activity = ri.activityInfo.name;
						sharedPrefs.edit()
								.putString(Utility.Smart_Tools_PackageNames[2], packagename)
								.commit();

						sharedPrefs.edit()
								.putString(Utility.Smart_Tools_ClassNames[2], launch_activity)
								.commit();
						if (packagename.equals(Utility.Tools_PlayStore[0]))
						{
							sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[2], 2).commit();
						}
						else if (packagename.equals(Utility.Tools_PlayStore[1]))
						{
							sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[2], 4).commit();
						}
						else
						{
							sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[2], 5).commit();
						}
					}
				}
			}
		}

		sharedPrefs.edit()
				.putString(Utility.Smart_Tools_PackageNames[3], Utility.Tools_MemoryBoost[0])
				.commit();
		sharedPrefs.edit()
				.putString(Utility.Smart_Tools_ClassNames[3], Utility.Tools_MemoryBoost[1])
				.commit();
		sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[3], 3).commit();
	}

	/**
	 * Writes every activity that handles ACTION_IMAGE_CAPTURE into slot 0 of both tool key sets
	 * and into the Tools_Names_* keys, each with icon id 0. Every entry overwrites the one before,
	 * so the last in the list is kept, and an empty list writes nothing.
	 */
	private void getCameraPackageInfo()
	{
		// get camera class
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		PackageManager packageManager = getPackageManager();
		List<ResolveInfo> listCamera = packageManager.queryIntentActivities(intent, 0);

		for (ResolveInfo res : listCamera)
		{
			sharedPrefs.edit().putString(Utility.Tools_PackageNames[0], res.activityInfo.packageName)
					.commit();

			sharedPrefs.edit().putString(Utility.Tools_ClassNames[0], res.activityInfo.name)
					.commit();

			sharedPrefs.edit().putInt(Utility.Tools_IconIDs[0], 0).commit();

			sharedPrefs.edit()
					.putString(Utility.Smart_Tools_PackageNames[0], res.activityInfo.packageName)
					.commit();

			sharedPrefs.edit()
					.putString(Utility.Smart_Tools_ClassNames[0], res.activityInfo.name).commit();

			sharedPrefs.edit().putInt(Utility.Smart_Tools_IconIDs[0], 0).commit();

			sharedPrefs.edit()
					.putString(Utility.Tools_Names_Package[0], res.activityInfo.packageName)
					.commit();

			sharedPrefs.edit()
					.putString(Utility.Tools_Names_Class[0], res.activityInfo.name).commit();

		}

	}

	/**
	 * The click sound plays first for every view. The branches are separate if blocks matched by
	 * view identity, so exactly the branch of the clicked view acts.
	 */
	@Override
	public void onClick(View v)
	{
		sound_play.Play(R.raw.click);

		if (v.equals(moreBtn))
		{
			if (!appExist(morePackage))
			{
				String applink = "market://details?id=" + morePackage;
				Uri uri = Uri.parse(applink);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
			else
			{
				String applink = "market://search?q=pub:Super Droid Studio";
				Uri uri = Uri.parse(applink);
				Intent it = new Intent(Intent.ACTION_VIEW, uri);
				startActivity(it);
			}
		}

		if (v.equals(prevBtn))
		{
			// Position 0 is the lower bound; a tap there only plays the wrong sound.
			if (LEDPatternID > 0)
			{
				LEDPatternID--;

				sharedPrefs.edit().putInt("LEDPattern", LEDPatternID).commit();
				// The pending tick is dropped before the new layout goes in. The 200 ms re-post
				// then draws the fresh layout almost at once and keeps one chain.
				led_handler.removeCallbacks(led_runnable);
				ledView = View.inflate(getApplicationContext(),
						Utility.led_layouts[allLEDPatternIDs[LEDPatternID]], null);
				// Clears the old pattern so ledLayout holds only one inflated layout.
				ledLayout.removeAllViews();
				ledLayout.addView(ledView);
				led_handler.postDelayed(led_runnable, 200);
			}
			else
			{
				sound_play.Play(R.raw.wrong);
			}

			patternIDText.setText("" + (LEDPatternID + 1));

			// The flag is raised even when the position did not change at a bound.
			sharedPrefs.edit().putBoolean("WidgetRefresh", true).commit();
		}

		if (v.equals(nextBtn))
		{
			// The upper bound is the last position, e.g. 16 for a 17-entry list.
			if (LEDPatternID < allLEDPatternIDs.length - 1)
			{
				LEDPatternID++;

				sharedPrefs.edit().putInt("LEDPattern", LEDPatternID).commit();
				led_handler.removeCallbacks(led_runnable);
				ledView = View.inflate(getApplicationContext(),
						Utility.led_layouts[allLEDPatternIDs[LEDPatternID]], null);
				ledLayout.removeAllViews();
				ledLayout.addView(ledView);
				led_handler.postDelayed(led_runnable, 200);
			}
			else
			{
				sound_play.Play(R.raw.wrong);
				// At the last pattern the support dialog appears only until "rateAPP" is set.
				if (!sharedPrefs.getBoolean("rateAPP", false))
				{
					sound_play.Play(R.raw.happy);
					showSupportDialog();
				}
				else if (!sharedPrefs.getBoolean("Facebook_Post", false))
				{
				}
			}

			patternIDText.setText("" + (LEDPatternID + 1));

			sharedPrefs.edit().putBoolean("WidgetRefresh", true).commit();
		}

		if (v.equals(ttBtn))
		{
			// Toggles from the stored value; the field is forced to 24-hour mode for pattern 2.
			isAmPm = !sharedPrefs.getBoolean("AMPM", false);
			sharedPrefs.edit().putBoolean("AMPM", isAmPm).commit();
			// Re-posting at 200 ms makes UpdateLED, which rereads "AMPM", show the new mode
			// without waiting for the next second.
			led_handler.removeCallbacks(led_runnable);
			if (isAmPm)
			{
				Drawable img = getResources().getDrawable(R.drawable.unselected);
				ttBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			}
			else
			{
				Drawable img = getResources().getDrawable(R.drawable.selected);
				ttBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			}
			led_handler.postDelayed(led_runnable, 200);

			sharedPrefs.edit().putBoolean("WidgetRefresh", true).commit();
		}

		if (v.equals(smartToolsBtn))
		{
			led_handler.removeCallbacks(led_runnable);
			// The toggle is read from the stored value, and the field is set to match, so the next
			// tick shows or hides the tools row accordingly.
			if (sharedPrefs.getBoolean("SmartToolsShowed", true))
			{
				smartToolsEnable = false;
				sharedPrefs.edit().putBoolean("SmartToolsShowed", smartToolsEnable).commit();
			}
			else
			{
				smartToolsEnable = true;
				sharedPrefs.edit().putBoolean("SmartToolsShowed", smartToolsEnable).commit();
			}

			if (smartToolsEnable)
			{
				Drawable img = getResources().getDrawable(R.drawable.selected);
				smartToolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			}
			else
			{
				Drawable img = getResources().getDrawable(R.drawable.unselected);
				smartToolsBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			}
			led_handler.postDelayed(led_runnable, 200);

			sharedPrefs.edit().putBoolean("WidgetRefresh", true).commit();
		}

		if (v.equals(smartNotificationBtn))
		{
			// Turning the notification on plays a sound and starts it through Utility; turning it
			// off cancels it. The field flips before the preference is saved.
			if (!notificationShowed)
			{
				notificationShowed = !notificationShowed;

				sound_play.Play(R.raw.notification);
				Utility.startSmartNotification(this);
				sharedPrefs.edit().putBoolean("NotificationShowed", notificationShowed).commit();
			}
			else
			{
				notificationShowed = !notificationShowed;

				Utility.cancelSmartNotification(this);
				sharedPrefs.edit().putBoolean("NotificationShowed", notificationShowed).commit();
			}

			if (notificationShowed)
			{
				Drawable img = getResources().getDrawable(R.drawable.selected);
				smartNotificationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			}
			else
			{
				Drawable img = getResources().getDrawable(R.drawable.unselected);
				smartNotificationBtn.setCompoundDrawablesWithIntrinsicBounds(null, null, img, null);
			}
		}

		if (v.equals(shareBtn))
		{
			// Shares a plain-text message containing this app's own package id through a system
			// chooser.
			Intent intent = new Intent(android.content.Intent.ACTION_SEND);
			intent.setType("text/plain");
			String invite_1 = "LED Digital Clock Widget";
			String invite_2 = "Share to friends by";
			intent.putExtra(android.content.Intent.EXTRA_SUBJECT, invite_1);
			String sharewords = "Hi, please download Digital Clock Widget from Google Play Store - https://play.google.com/store/apps/details?id="
					+ getApplicationContext().getPackageName();
			intent.putExtra(android.content.Intent.EXTRA_TEXT, sharewords);
			Intent mailer = Intent.createChooser(intent, invite_2);
			startActivity(mailer);
		}

		if (v.equals(selectToolsBtn))
		{
			// Opens the screen for choosing the tools-bar shortcuts.
			Intent applist = new Intent(this.getApplicationContext(), ToolsActivity.class);
			startActivity(applist);
		}

		if (v.equals(selectNotificationToolsBtn))
		{
			// Opens the screen for choosing the notification tools.
			Intent applist = new Intent(this.getApplicationContext(), SmartToolsActivity.class);
			startActivity(applist);
		}

		if (v.equals(loveBtn))
		{
			String applink = "market://details?id=" + getApplicationContext().getPackageName();
			Uri uri = Uri.parse(applink);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(it);
			// "rateAPP" is set as soon as the store page is launched, whether or not a rating
			// follows.
			sharedPrefs.edit().putBoolean("rateAPP", true).commit();
		}

		for (int i = 0; i < menuBtns.length; i++)
		{
			if (v.equals(menuBtns[i]))
			{
				if (!AppPackages[i].equals(""))
				{
					String applink = "market://details?id=" + AppPackages[i];
					Uri uri = Uri.parse(applink);
					Intent it = new Intent(Intent.ACTION_VIEW, uri);
					startActivity(it);
				}
				else
				{
					// With no loaded ad the tap does nothing. After show the item is hidden, since
					// nothing in this class loads the interstitial again after onCreate.
					if (interstitialAd.isLoaded())
					{
						interstitialAd.show();
						menuBtns[6].setVisibility(View.GONE);
					}
				}
			}
		}
	}

	/**
	 * Volume keys change the music stream with the system volume UI and are always consumed. Back
	 * first closes an open side menu. Otherwise it picks one exit step from "rateAPP", the
	 * one-time "showVideoAd" flag and openTimes, and then passes the key to the superclass. All
	 * other keys go straight to the superclass.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean ret = true;
		AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);

		if (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)
		{
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER,
					AudioManager.FLAG_SHOW_UI);
		}
		else if (keyCode == KeyEvent.KEYCODE_VOLUME_UP)
		{
			audioManager.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE,
					AudioManager.FLAG_SHOW_UI);
		}
		else if (keyCode == KeyEvent.KEYCODE_BACK)
		{

			if (sideMenu.isMenuShowing())
			{
				sideMenu.toggle();
			}
			else
			{
				// First open only: an unrated user gets the rate dialog, whose buttons both finish
				// the activity.
				if (openTimes == 1 && !sharedPrefs.getBoolean("rateAPP", false))
				{
					showRateDialog();
				}
				else
				{
					// Shown once ever, and only when isRunApp finds no launcher activity for the
					// checked package. It returns early, so the superclass never sees this key
					// press.
					if (!sharedPrefs.getBoolean("showVideoAd", false)
							&& !isRunApp("com.galmera.circlepong"))
					{
						sharedPrefs.edit().putBoolean("showVideoAd", true).commit();
						Intent videoIntent = new Intent(this, video_ad.class);
						startActivity(videoIntent);
						finish();
						return ret;
					}
					// Opens 6, 12, 18 and so on ask for a rating until "rateAPP" is set. After
					// that they show the interstitial, whose close finishes the activity, or
					// finish directly when no ad is loaded.
					if (openTimes % 6 == 0)
					{
						if (!sharedPrefs.getBoolean("rateAPP", false))
						{
							showRateDialog();
						}
						else if (interstitialAd.isLoaded())
						{
							exitApp = true;
							interstitialAd.show();
						}
						else
						{
							finish();
						}
					}
					else if (openTimes % 6 == 1)
					{
						int newAppPopNumber = sharedPrefs.getInt(NewAppPopNumber, 0);
						if (newAppPopNumber < 3
								&& !isRunApp("com.makaylatech.emojiadventure"))
						{
							newAppPopNumber++;
							sharedPrefs.edit().putInt(NewAppPopNumber, newAppPopNumber).commit();
							Intent intent = new Intent(this, NewApp.class);
							startActivity(intent);
							finish();
						}
						else if (interstitialAd.isLoaded())
						{
							exitApp = true;
							interstitialAd.show();
						}
						else
						{
							finish();
						}
					}
					else
					{
						// Every other open count exits through the interstitial when it is loaded,
						// and finishes directly otherwise.
						if (interstitialAd.isLoaded())
						{
							exitApp = true;
							interstitialAd.show();
						}
						else
						{
							finish();
						}
					}
				}
				// Reached after any branch above, including ones that already called finish().
				ret = super.onKeyDown(keyCode, event);
			}
		}
		else
		{
			ret = super.onKeyDown(keyCode, event);
		}
		return ret;
	}

	/**
	 * Looks up the current layout's views again on every call, since pattern changes replace
	 * ledView. It then draws the time digits, the AM/PM marker, weekday, month, day and year from
	 * the current local Time, the tools row visibility and the tool icons. Each image comes from
	 * Utility's arrays for the pattern index at position LEDPatternID.
	 */
	private void UpdateLED()
	{
		ImageView[] time_images = new ImageView[Utility.time_images.length];
		ImageButton[] tool_buttons = new ImageButton[Utility.tool_buttons.length];
		ImageView[] dateImages = new ImageView[Utility.dateImages.length];
		LinearLayout smarttoolLayout = (LinearLayout) ledView.findViewById(R.id.smarttoolLayout);

		for (int i = 0; i < time_images.length; i++)
		{
			time_images[i] = (ImageView) ledView.findViewById(Utility.time_images[i]);
		}

		for (int i = 0; i < tool_buttons.length; i++)
		{
			tool_buttons[i] = (ImageButton) ledView.findViewById(Utility.tool_buttons[i]);
		}

		for (int i = 0; i < dateImages.length; i++)
		{
			dateImages[i] = (ImageView) ledView.findViewById(Utility.dateImages[i]);
		}

		// android.text.format.Time gives month as 0-11 and weekDay as 0-6, counting from Sunday.
		Time current_time = new Time();
		current_time.setToNow();
		int hour = current_time.hour;
		int min = current_time.minute;
		int second = current_time.second;

		// Pattern 2 is always drawn in 24-hour form; every other pattern follows the saved
		// "AMPM" value, reread on each tick.
		isAmPm = sharedPrefs.getBoolean("AMPM", false);
		if (LEDPatternID == 2)
		{
			isAmPm = false;
		}
		// time_images[8] is the AM/PM marker: frame 11 before noon, frame 12 from noon on. Hours
		// 13-23 become 1-11, 12 stays 12, hour 0 becomes 12, and hours 1-11 are unchanged.
		if (isAmPm)
		{
			time_images[8].setVisibility(View.VISIBLE);

			if (hour > 11)
			{
				time_images[8]
						.setImageResource(Utility.time_numbers[allLEDPatternIDs[LEDPatternID]][12]);
				if (hour > 12)
				{
					hour = hour - 12;
				}
			}
			else
			{
				time_images[8]
						.setImageResource(Utility.time_numbers[allLEDPatternIDs[LEDPatternID]][11]);
				if (hour == 0)
				{
					hour = 12;
				}
			}
		}
		else
		{
			time_images[8].setVisibility(View.GONE);
		}

		// Always 8 characters, because hour is at most 23 and each field is zero-padded. Example:
		// 09:05:30 maps to 0, 9, 10, 0, 5, 10, 3, 0, where frame 10 stands for each ':'.
		String timeStr = String.format("%02d:%02d:%02d", hour, min, second);
		int[] timesPosition = new int[8];

		for (int i = 0; i < timeStr.length(); i++)
		{
			if ((timeStr.substring(i, i + 1)).equals(":"))
			{
				timesPosition[i] = 10;
			}
			else
			{
				timesPosition[i] = Integer.valueOf(timeStr.substring(i, i + 1)).intValue();
			}
		}

		// Fills digit views 0-7; view 8 is the AM/PM marker handled above.
		for (int i = 0; i < timesPosition.length; i++)
		{
			time_images[i].setImageResource(
					Utility.time_numbers[allLEDPatternIDs[LEDPatternID]][timesPosition[i]]);
		}

		dateImages[0].setImageResource(
				Utility.weekday_images[allLEDPatternIDs[LEDPatternID]][current_time.weekDay]);

		// A 12-entry month set means month images indexed by month, with the second digit view
		// hidden. Otherwise the month is drawn as two digits of month + 1, e.g. month 8 becomes 9,
		// drawn as 0 and 9.
		if (Utility.month_images[allLEDPatternIDs[LEDPatternID]].length == 12)
		{
			dateImages[1].setImageResource(
					Utility.month_images[allLEDPatternIDs[LEDPatternID]][current_time.month]);
			dateImages[2].setVisibility(View.GONE);
		}
		else
		{
			int month_n1 = (current_time.month + 1) / 10;
			int month_n2 = (current_time.month + 1) % 10;
			dateImages[1].setImageResource(
					Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n1]);
			dateImages[2].setImageResource(
					Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n2]);
		}

		dateImages[4].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay / 10]);
		dateImages[5].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay % 10]);
		// Leading zero of the day, e.g. 7 drawn as 0 and 7. It is hidden for month-name patterns
		// and kept for two-digit-month patterns; from the 10th on the tens digit shows.
		if (current_time.monthDay / 10 == 0)
		{
			if (Utility.month_images[allLEDPatternIDs[LEDPatternID]].length == 12)
			{
				dateImages[4].setVisibility(View.GONE);
			}
			else
			{
				dateImages[4].setVisibility(View.VISIBLE);
			}
		}
		else
		{
			dateImages[4].setVisibility(View.VISIBLE);
		}

		// Splits the four-digit year into thousands, hundreds, tens and ones. Subtracting the
		// higher digits before each division keeps every index in 0-9.
		int year_n1 = current_time.year / 1000;
		int year_n2 = (current_time.year - (year_n1 * 1000)) / 100;
		int year_n3 = (current_time.year - (year_n1 * 1000) - (year_n2 * 100)) / 10;
		int year_n4 = current_time.year % 10;

		// Frame 10 fills positions 3 and 6, between the month, day and year groups.
		dateImages[3].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
		dateImages[6].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
		dateImages[7].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
		dateImages[8].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
		dateImages[9].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
		dateImages[10].setImageResource(Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);

		// This compares the position, not the mapped pattern index; the two are equal for
		// positions below 15. R.string.dateformatstyle reorders positions 1-10: "1" is
		// month-day-year, "2" year-month-day and "3" day-month-year. Any other value keeps the
		// order set above.
		if (LEDPatternID == 11 || LEDPatternID == 13)
		{
			String dateformatstyle = getString(R.string.dateformatstyle);
			int month_n1 = (current_time.month + 1) / 10;
			int month_n2 = (current_time.month + 1) % 10;

			if (dateformatstyle.equals("1"))
			{
				dateImages[1].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n1]);
				dateImages[2].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n2]);
				dateImages[3].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
				dateImages[4].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay / 10]);
				dateImages[5].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay % 10]);
				dateImages[6].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
				dateImages[7].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
				dateImages[8].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
				dateImages[9].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
				dateImages[10].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
			}
			if (dateformatstyle.equals("2"))
			{
				dateImages[1].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
				dateImages[2].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
				dateImages[3].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
				dateImages[4].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
				dateImages[5].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
				dateImages[6].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n1]);
				dateImages[7].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n2]);
				dateImages[8].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
				dateImages[9].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay / 10]);
				dateImages[10].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay % 10]);
			}
			if (dateformatstyle.equals("3"))
			{
				dateImages[1].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay / 10]);
				dateImages[2].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][current_time.monthDay % 10]);
				dateImages[3].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
				dateImages[4].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n1]);
				dateImages[5].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][month_n2]);
				dateImages[6].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][10]);
				dateImages[7].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n1]);
				dateImages[8].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n2]);
				dateImages[9].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n3]);
				dateImages[10].setImageResource(
						Utility.date_numbers[allLEDPatternIDs[LEDPatternID]][year_n4]);
			}
		}

		if (smartToolsEnable)
		{
			smarttoolLayout.setVisibility(View.VISIBLE);
		}
		else
		{
			smarttoolLayout.setVisibility(View.GONE);
		}

		// Icon ids come from the Tools_IconIDs keys, default 0. Mapped patterns 2, 5, 8, 12 and 14
		// use Tools_Icons53, pattern 11 uses Tools_Icons80, and every other pattern uses
		// Tools_Icons.
		for (int i = 0; i < tool_buttons.length; i++)
		{
			int icon_id = sharedPrefs.getInt(Utility.Tools_IconIDs[i], 0);

			if (allLEDPatternIDs[LEDPatternID] == 2 || allLEDPatternIDs[LEDPatternID] == 5
					|| allLEDPatternIDs[LEDPatternID] == 8
					|| allLEDPatternIDs[LEDPatternID] == 12
					|| allLEDPatternIDs[LEDPatternID] == 14)
			{
				tool_buttons[i].setImageBitmap(
						BitmapFactory.decodeResource(getResources(), Utility.Tools_Icons53[icon_id]));
			}
			else if (allLEDPatternIDs[LEDPatternID] == 11)
			{
				tool_buttons[i].setImageBitmap(
						BitmapFactory.decodeResource(getResources(), Utility.Tools_Icons80[icon_id]));
			}
			else
				tool_buttons[i].setImageBitmap(
						BitmapFactory.decodeResource(getResources(), Utility.Tools_Icons[icon_id]));
		}

		// Listeners are set again on every tick because the buttons may belong to a newly inflated
		// layout. Every button opens the same tools chooser, whatever its slot.
		for (int i = 0; i < tool_buttons.length; i++)
		{
			tool_buttons[i].setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					sound_play.Play(R.raw.click);
					Intent applist = new Intent(MainActivity.this.getApplicationContext(),
							ToolsActivity.class);
					startActivity(applist);
				}
			});
		}
	}

	/**
	 * Restarts the clock chain, rebuilds the pattern list after the first resume, plays the
	 * side-menu pointer once, restores the notification, and delays the banner.
	 */
	@Override
	protected void onResume()
	{
		super.onResume();
		// A resume after a pause alone finds the chain still posted; one chain runs.
		led_handler.removeCallbacks(led_runnable);
		led_handler.postDelayed(led_runnable, 200);

		// Later resumes rebuild the list so that changes to "premiumLEDPattern" made while the
		// activity was away show up in the pattern range.
		if (!resumedBefore)
		{
			resumedBefore = true;
		}
		else
		{
			int premiumLEDPatternNumber = 0;
			if (!sharedPrefs.getString("premiumLEDPattern", "").equals(""))
			{
				premiumLEDPatterns = sharedPrefs.getString("premiumLEDPattern", "").split(";");
				premiumLEDPatternNumber = premiumLEDPatterns.length;
			}

			allLEDPatternIDs = new int[premiumLEDPatternNumber + 15];
			for (int i = 0; i < allLEDPatternIDs.length; i++)
			{
				if (i < 15)
				{
					allLEDPatternIDs[i] = i;
				}
				else
				{
					allLEDPatternIDs[i] = Integer.valueOf(premiumLEDPatterns[i - 15]).intValue();
				}
			}
		}

		// From the second open on, the pointer animation plays once, and "pointSideMenu" stops it
		// for good.
		if (openTimes >= 2)
		{
			if (!sharedPrefs.getBoolean("pointSideMenu", false))
			{
				Animation animation = AnimationUtils.loadAnimation(this, R.anim.point);
				animation.setFillAfter(false);
				pointImage.startAnimation(animation);
				sharedPrefs.edit().putBoolean("pointSideMenu", true).commit();
			}
		}

		// check notification
		notificationShowed = sharedPrefs.getBoolean("NotificationShowed", true);
		if (notificationShowed)
		{
			Utility.startSmartNotification(this);
		}

		AdLayout.setVisibility(View.GONE);
		ad_handler.postDelayed(ad_runnable, 2000);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState)
	{
		super.onSaveInstanceState(outState);

		outState.putString(PENDING_ACTION_BUNDLE_KEY, pendingAction.name());
	}

	@Override
	public void onPause()
	{
		super.onPause();
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();
		adView.destroy();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Ends the tick chain while the screen is hidden; onResume posts it again.
		led_handler.removeCallbacks(led_runnable);
	}

	/**
	 * Shows a non-cancelable, three-step guide whose step counter is kept in the "guideProcess"
	 * preference. A tap at step 0 shows image 2 and text 2, a tap at step 1 shows image 3 with an
	 * animation and text 3, and a tap at step 2 dismisses the dialog. Each tap adds one to the
	 * stored step.
	 */
	private void showGuide()
	{
		AlertDialog dlg = new AlertDialog.Builder(this).create();
		dlg.setCancelable(false);
		dlg.show();
		Window window = dlg.getWindow();
		// The custom layout is set after show(), because AlertDialog installs its own content when
		// it is first shown and would replace a layout set earlier.
		window.setContentView(R.layout.guide_layout);
		ImageView imageBtn = (ImageView) window.findViewById(R.id.imageBtn);
		TextView guideText = (TextView) window.findViewById(R.id.guideText);

		String[] guidTexts =
		{ "Add Digital Clock Widget to Home Screen\n" + ".Go to Widgets Page \n"
				+ ".Select Digital Clock \n" + ".Drag it to Home Screen\n"
				+ "Above is a demo from Galaxy S4", "Tap clock numbers to change the clock style",
				"Now\nSelect your favoriate one from 15 styles\n" + "Setup Apps shortcuts for Tools Bar" };

		guideText.setText(guidTexts[0]);

		imageBtn.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				int gid = sharedPrefs.getInt("guideProcess", 0);
				if (gid == 0)
				{
					imageBtn.setImageResource(R.drawable.guide2);
					guideText.setText(guidTexts[1]);
				}

				if (gid == 1)
				{
					imageBtn.setImageResource(R.drawable.guide3);
					Animation animation = AnimationUtils.loadAnimation(MainActivity.this,
							R.anim.gradually12);
					imageBtn.startAnimation(animation);
					guideText.setText(guidTexts[2]);
				}

				if (gid == 2)
				{
					dlg.dismiss();
				}

				gid++;
				sharedPrefs.edit().putInt("guideProcess", gid).commit();
			}
		});

	}

	/**
	 * Non-cancelable, so one of the two buttons must be chosen. The positive button carries the
	 * "No,thanks" label. Both buttons set "rateAPP" and finish the activity, and the negative one
	 * also opens this app's store page.
	 */
	private void showRateDialog()
	{
		new AlertDialog.Builder(this).setTitle("Please rate...").setIcon(R.drawable.star)
				.setMessage("Would you please give this App a good rate ? Thank you.")
				.setPositiveButton("No,thanks", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						sharedPrefs.edit().putBoolean("rateAPP", true).commit();
						finish();
					}
				}).setNegativeButton("Yes,I'd like to", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						finish();
						String applink = "market://details?id="
								+ getApplicationContext().getPackageName();
						Uri uri = Uri.parse(applink);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						sharedPrefs.edit().putBoolean("rateAPP", true).commit();
					}
				}).setCancelable(false).show();
	}

	/**
	 * Cancelable. Both buttons set "rateAPP", but dismissing the dialog another way leaves it
	 * unset, so the dialog comes back at the next tap past the last pattern.
	 */
	private void showSupportDialog()
	{
		new AlertDialog.Builder(this).setTitle("Please support").setIcon(R.drawable.star)
				.setMessage(
						"How do you think of all these digital clock designs! Would you please support us and give it a good rating? Thank you.")
				.setPositiveButton("Yes,I'd like to", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						String applink = "market://details?id="
								+ getApplicationContext().getPackageName();
						Uri uri = Uri.parse(applink);
						Intent it = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(it);
						sharedPrefs.edit().putBoolean("rateAPP", true).commit();
					}
				}).setNegativeButton("No,thanks", new DialogInterface.OnClickListener()
				{
					public void onClick(DialogInterface dialog, int whichButton)
					{
						sharedPrefs.edit().putBoolean("rateAPP", true).commit();
						dialog.dismiss();
					}
				}).setCancelable(true).show();
	}

	/**
	 * Returns true when the package is installed and a main-action activity in it resolves. A
	 * missing package raises NameNotFoundException, which is logged, and the method returns false.
	 */
	private boolean isRunApp(String packageName)
	{
		boolean isActive = false;
		PackageInfo pi;
		try
		{
			pi = getPackageManager().getPackageInfo(packageName, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();
			if (ri != null)
			{
				isActive = true;
			}
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return isActive;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * Runs the same installed-and-launchable check as isRunApp; moreBtn uses it to choose between
	 * a store page and a search.
	 */
	private boolean appExist(String packageName)
	{
		boolean isActive = false;
		PackageInfo pi;
		try
		{
			pi = getPackageManager().getPackageInfo(packageName, 0);

			Intent resolveIntent = new Intent(Intent.ACTION_MAIN, null);
			resolveIntent.setPackage(pi.packageName);
			List<ResolveInfo> apps = getPackageManager().queryIntentActivities(resolveIntent, 0);

			ResolveInfo ri = apps.iterator().next();
			if (ri != null)
			{
				isActive = true;
			}
		}
		catch (NameNotFoundException e)
		{
			e.printStackTrace();
		}

		return isActive;
	}

	/**
	 * Values saved by onSaveInstanceState under PENDING_ACTION_BUNDLE_KEY; pendingAction starts as
	 * NONE.
	 */
	private enum PendingAction
	{
		NONE, POST_PHOTO, POST_STATUS_UPDATE
	}
}
