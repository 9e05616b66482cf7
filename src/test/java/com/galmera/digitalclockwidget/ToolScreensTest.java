/*
 * Checks the tool screens: the memory boost, the flashlight, the new-app screen and the video ad,
 * each built by Robolectric and driven by clicks. Processes replaces ActivityManager's methods for
 * the boost test: start seeds a static process list, getRunningAppProcesses and
 * getProcessMemoryInfo report from it, and killBackgroundProcesses removes from it, so the boost's
 * result can be counted exactly. The other tests inspect Robolectric's shadows for the camera,
 * media players, the video view and started activities.
 */
package com.galmera.digitalclockwidget;

import static com.galmera.digitalclockwidget.MainActivityTest.image;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.hardware.Camera;
import android.os.Debug;
import android.view.MotionEvent;
import android.view.View;
import android.widget.VideoView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityManager;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolScreensTest {

	/**
	 * The device's part: running processes with their memory in KB. A killed process is gone,
	 * except one that restarts at once.
	 */
	@Implements(ActivityManager.class)
	public static class Processes extends ShadowActivityManager {
		/**
		 * The boost runs while the test thread polls, so reads and removals can overlap; a
		 * copy-on-write list keeps each iteration on a stable snapshot.
		 */
		static final List<RunningAppProcessInfo> running = new CopyOnWriteArrayList<>();
		/**
		 * Process names that killBackgroundProcesses leaves running, as if they restarted at once.
		 */
		static final List<String> restarting = new ArrayList<>();

		@Implementation
		protected List<RunningAppProcessInfo> getRunningAppProcesses() {
			// Returns a copy, so a caller iterating it is not affected by kills made in the
			// meantime.
			return new ArrayList<>(running);
		}

		@Implementation
		protected Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids) {
			Debug.MemoryInfo info = new Debug.MemoryInfo();
			info.dalvikPss = pids[0];
			return new Debug.MemoryInfo[] { info };
		}

		@Implementation
		protected void killBackgroundProcesses(String packageName) {
			// Matches on each process's first package, so a process named package:part is killed
			// by its package name.
			running.removeIf(p -> p.pkgList[0].equals(packageName) && !restarting.contains(p.processName));
		}

		/** The process id doubles as its memory in KB; "package:part" names a process of the package. */
		static void start(String name, int importance, int memoryKb) {
			// The arguments are the process name, the pid and the package list; the package is the
			// name up to the first colon.
			RunningAppProcessInfo process = new RunningAppProcessInfo(name, memoryKb,
					new String[] { name.split(":")[0] });
			process.importance = importance;
			running.add(process);
		}
	}

	@Test
	@Config(shadows = Processes.class)
	public void boostKillsBackgroundProcessesAndReportsTheFreedMemory() throws Exception {
		// Expected result: the background, service and music-player processes are killed, 300 + 50
		// + 200 = 550 MB. The sticky one restarts, so its 100 does not count, and the visible one
		// is kept, which leaves two.
		Processes.start("com.example.background", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, 300 * 1024);
		Processes.start("com.example.service", RunningAppProcessInfo.IMPORTANCE_SERVICE, 50 * 1024);
		Processes.start("com.example.sticky", RunningAppProcessInfo.IMPORTANCE_SERVICE, 100 * 1024);
		Processes.start("com.example.music:player", RunningAppProcessInfo.IMPORTANCE_BACKGROUND, 200 * 1024);
		Processes.start("com.example.visible", RunningAppProcessInfo.IMPORTANCE_VISIBLE, 500 * 1024);
		Processes.restarting.add("com.example.sticky");

		BoostActivity activity = Robolectric.buildActivity(BoostActivity.class).setup().get();
		// The boost reports through a toast after work off the main thread. This polls up to 200
		// times at 20 ms, about four seconds, idling the looper so posted results run.
		for (int i = 0; i < 200 && ShadowToast.getTextOfLatestToast() == null; i++) {
			Thread.sleep(20);
			ShadowLooper.idleMainLooper();
		}
		assertEquals("Free up 550MB memory", ShadowToast.getTextOfLatestToast());
		assertEquals(2, Processes.running.size());
		assertEquals(R.drawable.tick, image(activity, R.id.trash_imageview));
		assertFalse(activity.isFinishing());
		// The screen closes itself two seconds after showing the tick.
		ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
		assertTrue(activity.isFinishing());
	}

	@Test
	public void flashlightIsOnWhenOpenedAndThePowerButtonTogglesIt() {
		ActivityController<FlashLightActivity> controller = Robolectric.buildActivity(FlashLightActivity.class).setup();
		FlashLightActivity activity = controller.get();
		// The LED helper is private, so it is read by reflection under its field name; renaming
		// the field breaks this.
		PowerLED led = ReflectionHelpers.getField(activity, "powerled");
		Camera camera = led.camera;
		View power = activity.findViewById(R.id.powerbtn);
		// Opening the screen turns the torch on without a click.
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());

		power.performClick();
		assertFalse(led.getIsOn());
		assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.power_off, shadowOf(power.getBackground()).getCreatedFromResId());
		power.performClick();
		assertTrue(led.getIsOn());
		assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
		assertEquals(R.drawable.power_on, shadowOf(power.getBackground()).getCreatedFromResId());

		// Destroying the screen must release the camera.
		controller.pause().stop().destroy();
		assertTrue(shadowOf(camera).isReleased());
	}

	@Test
	public void newAppScreenPlaysThreeSoundsAndItsButtonOpensTheStore() {
		List<ShadowMediaPlayer> players = new ArrayList<>();
		// This class has no setup method, so the media info provider is set here too; without it
		// the shadow players cannot load their sources.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		// Records the shadow of every MediaPlayer created from here on.
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
		NewApp activity = Robolectric.buildActivity(NewApp.class).setup().get();
		// Five seconds let all three sounds, each 100 ms long by the provider, play through.
		ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
		// the player made at creation, then one for each sound
		assertEquals(4, players.size());

		activity.findViewById(R.id.download_button).performClick();
		assertEquals("market://details?id=com.example.emojiadventure",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		// no store app to open the page
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		activity = Robolectric.buildActivity(NewApp.class).setup().get();
		activity.findViewById(R.id.download_button).performClick();
		assertTrue(activity.isFinishing());
	}

	@Test
	public void videoAdPlaysTheBundledVideoAndItsLinksOpenTheStore() {
		video_ad activity = Robolectric.buildActivity(video_ad.class).setup().get();
		VideoView video = activity.findViewById(R.id.video_view);
		ShadowVideoView shadow = shadowOf(video);
		// The video is addressed by an android.resource URI built from the raw resource id.
		assertEquals("android.resource://com.galmera.digitalclockwidget/" + R.raw.digitalclock_ad_video,
				shadow.getVideoURIString());
		// START means playback was requested during setup.
		assertEquals(ShadowVideoView.START, shadow.getCurrentVideoState());
		activity.findViewById(R.id.close_imageview).performClick();
		assertTrue(activity.isFinishing());
		// Close only finishes the screen and starts nothing.
		assertEquals(null, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

		activity = Robolectric.buildActivity(video_ad.class).setup().get();
		activity.findViewById(R.id.playstore_imageview).performClick();
		assertEquals("market://details?id=com.example.pongapp",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());

		activity = Robolectric.buildActivity(video_ad.class).setup().get();
		// A touch on the video acts as the store link; the obtain arguments are downTime,
		// eventTime, action, x, y and metaState.
		activity.findViewById(R.id.video_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals("market://details?id=com.example.pongapp",
				shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());
		assertTrue(activity.isFinishing());
	}
}
