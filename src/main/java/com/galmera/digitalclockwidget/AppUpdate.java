/*
 * Keeps the app database in step with package install and removal broadcasts. An install is
 * handled on a new thread, which queries the package, waits 1.5 s for its size and then writes it
 * with flag true, which QueryAppList(String) always matches. A removal deletes the row at once.
 */
package com.galmera.digitalclockwidget;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.List;

public class AppUpdate extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {

		String action = intent.getAction();
		final AppProvider app_provider = new AppProvider(context);
		final AppDB app_db = new AppDB(context);
		if (action.equals(android.content.Intent.ACTION_PACKAGE_ADDED)) {
			Uri data = intent.getData();
			// For data "package:com.example.app" this yields "com.example.app".
			final String pkgName = data.getEncodedSchemeSpecificPart();// get the package name
			// Keeps the broadcast, and so the process, alive until the thread has stored the app.
			final PendingResult result = goAsync();

			new Thread() {
				public void run() {
					app_provider.QueryAppList(pkgName);

					try {
						// Gives the size callback time to fill sizesinfo; a reply that comes later
						// leaves the stored size at 0.
						Thread.sleep(1500);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}

					app_provider.updateAppSize();
					List<AppInfo> apps_list = app_provider.GetAppList();
					app_db.insertApplist(apps_list, true);
					app_db.close();
					result.finish();
				}
			}.start();
		}
		if (action.equals(android.content.Intent.ACTION_PACKAGE_REMOVED)) {
			Uri data = intent.getData();
			final String pkgName = data.getEncodedSchemeSpecificPart();

			app_db.deleteApplist(pkgName);
			app_db.close();

		}

	}

}
