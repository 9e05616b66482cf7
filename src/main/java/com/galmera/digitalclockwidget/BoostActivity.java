/*
 * Shows a rotating boost screen while a worker thread kills background processes and measures
 * memory before and after. The thread sums proportional set size over processes of four importance
 * levels and kills their packages in two passes. It then waits 200 ms and sums again over what is
 * left. Finally it messages the main-thread handler, which shows a tick, toasts the difference in
 * MB and starts a fade that closes the activity.
 */
package com.galmera.digitalclockwidget;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

public class BoostActivity extends Activity {

    ActivityManager activityManager;
    List<ActivityManager.RunningAppProcessInfo> oldProcesses;
    List<ActivityManager.RunningAppProcessInfo> newProcesses;
    /**
     * First package name of each counted process, one entry per name; the memory sums, by
     * contrast, add up every counted process.
     */
    List<String> oldPackageNames;
    List<String> newPackageNames;

    /**
     * Sums of getTotalPss in kilobytes, written by the worker thread before it sends the message
     * that reads them.
     */
    long memoryUsage = 0;
    long newMemoryUsage = 0;
    private ImageView image;
    private ImageView trashImage;
    private Handler fade_handler;
    private Runnable fade_runnable;
    /**
     * Fade level passed to setImageAlpha, stepped down by 10 from 100.
     */
    private int alpha = 100;

    /**
     * Created on the main thread, so handleMessage runs there. It cannot run before onCreate
     * returns, which is why the worker may start before trashImage and fade_runnable are assigned.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            trashImage.setImageResource(R.drawable.tick);

            fade_handler.postDelayed(fade_runnable, 800);
            Toast.makeText(getApplicationContext(),
                    "Free up " + (memoryUsage - newMemoryUsage) / 1024 + "MB memory", Toast.LENGTH_LONG).show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_boost);

        activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        oldPackageNames = new ArrayList<String>();
        newPackageNames = new ArrayList<String>();

        // Started before the views are looked up; the handler's main-thread delivery keeps that
        // order workable.
        killProcess();

        image = (ImageView) findViewById(R.id.boost_imageview);
        trashImage = (ImageView) findViewById(R.id.trash_imageview);
        Animation rotateAnimation = AnimationUtils.loadAnimation(this,
                R.anim.rotate);
        image.startAnimation(rotateAnimation);

        fade_handler = new Handler();
        fade_runnable = new Runnable() {
            @Override
            public void run() {
                image.setImageAlpha(alpha);
                trashImage.setImageAlpha(alpha);

                // Alpha goes 100, 90, ..., 0 in eleven frames 100 ms apart; after 0 it drops to
                // -10 and the activity finishes, about 1.8 s after the message.
                alpha = alpha - 10;
                if (alpha >= 0) {
                    fade_handler.postDelayed(fade_runnable, 100);
                } else {
                    finish();
                }
            }
        };
    }

    private void killProcess() {
        new Thread() {
            @Override
            public void run() {
                oldProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : oldProcesses) {
                    // Processes that list no package are skipped, since pkgList[0] is read below.
                    if (process.pkgList.length == 0) {
                        continue;
                    }

                    // Only these four importance levels are counted and killed; both later passes
                    // repeat the same test.
                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        android.os.Debug.MemoryInfo[] memoryInfo = activityManager
                                .getProcessMemoryInfo(new int[]{process.pid});

                        memoryUsage = memoryUsage + memoryInfo[0].getTotalPss();
                        // The kill takes package names; a process name such as "app:remote" is none.
                        for (String pkg : process.pkgList)
                            activityManager.killBackgroundProcesses(pkg);

                        String packageName = process.pkgList[0];
                        if (oldPackageNames.contains(packageName)) {
                            continue;
                        } else {
                            oldPackageNames.add(packageName);
                        }
                    }
                }

                // Second kill pass over a fresh list; it kills but counts nothing.
                newProcesses = activityManager.getRunningAppProcesses();
                for (ActivityManager.RunningAppProcessInfo process : newProcesses) {

                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {

                        for (String pkg : process.pkgList)
                            activityManager.killBackgroundProcesses(pkg);
                    }

                }

                try {
                    // Leaves 200 ms between the last kills and the final measurement.
                    Thread.sleep(200);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }

                newProcesses = activityManager.getRunningAppProcesses();

                for (ActivityManager.RunningAppProcessInfo process : newProcesses) {
                    if (process.pkgList.length == 0)
                        continue;

                    if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_SERVICE
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                            || process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                        android.os.Debug.MemoryInfo[] memoryInfo = activityManager
                                .getProcessMemoryInfo(new int[]{process.pid});

                        newMemoryUsage = newMemoryUsage + memoryInfo[0].getTotalPss();

                        String packageName = process.pkgList[0];
                        if (newPackageNames.contains(packageName)) {
                            continue;
                        } else {
                            newPackageNames.add(packageName);
                        }
                    }
                }
                // The handler ignores the message contents and only uses the fields set above.
                handler.sendEmptyMessage(0);

            }
        }.start();

    }

}
