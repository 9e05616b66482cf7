/*
 * Collects AppInfo entries into an in-memory list, either for one named package or for all
 * installed packages. Every entry starts with size 0. Each query also starts a size request
 * through a reflective call, and the answer arrives later on a callback that writes into
 * sizesinfo. Callers therefore query, wait, call updateAppSize to copy the sizes that have arrived
 * into the list, and then read it with GetAppList.
 */
package com.galmera.digitalclockwidget;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.RemoteException;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.ListIterator;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class AppProvider {
	private PackageManager packageManager;
	/**
	 * Each query appends to this list; nothing here removes entries.
	 */
	private List<AppInfo> appsList;
	private Map<String, Long> sizesinfo;

	public AppProvider(Context context) {// constructor init
		packageManager = context.getPackageManager();
		appsList = new ArrayList<AppInfo>();
		// Filled from the size callbacks' binder threads while updateAppSize reads it.
		sizesinfo = new ConcurrentHashMap<String, Long>();
	}

	/**
	 * Returns the live list itself, not a copy.
	 */
	public List<AppInfo> GetAppList() {
		return appsList;
	}

	/**
	 * If the package is not found, the stack trace is printed and nothing is added. Every entry
	 * built here is marked as a user app, whatever its flags are.
	 */
	public void QueryAppList(String packagename) {
		try {
			AppInfo app_info = new AppInfo();
			ApplicationInfo appInfo = packageManager.getApplicationInfo(
					packagename, PackageManager.GET_META_DATA);

			String appName = appInfo.loadLabel(packageManager).toString();

			// get app updatetime and version
			PackageInfo pkgInfo = packageManager.getPackageInfo(packagename,
					PackageManager.GET_META_DATA);
			long appUpdate = pkgInfo.lastUpdateTime;
			String appVersion = pkgInfo.versionName;
			String appPath = pkgInfo.applicationInfo.publicSourceDir;

			boolean isUser = true;
			long appsize = 0;
			// the size arrives asynchronously in sizesinfo, see updateAppSize()
			getAppSize(packageManager, packagename);

			app_info.setAppName(appName);
			app_info.setPackageName(packagename);
			app_info.setUpdate(appUpdate);
			app_info.setAppVersion(appVersion);
			app_info.setAppLocked(false);
			app_info.setAppSize(appsize);
			app_info.setAppIsUser(isUser);
			app_info.setAppPath(appPath);
			appsList.add(app_info);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

	}

	public void QueryAppList() {
		List<PackageInfo> packageInfos = packageManager.getInstalledPackages(0);

		for (PackageInfo pkgInfo : packageInfos) {
			AppInfo app_info = new AppInfo();
			String packageName = pkgInfo.packageName;
			ApplicationInfo appInfo = pkgInfo.applicationInfo;

			String appName = appInfo.loadLabel(packageManager).toString();

			// get app updatetime and version
			long appUpdate = pkgInfo.lastUpdateTime;
			String appVersion = pkgInfo.versionName;
			String appPath = pkgInfo.applicationInfo.publicSourceDir;

			// Example: a preinstalled app that was updated has FLAG_UPDATED_SYSTEM_APP and ends
			// false; an app with neither flag ends true; a plain system app keeps the initial
			// false.
			boolean isUser = false;
			if ((appInfo.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0) {
				isUser = false;
			} else if ((appInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
				isUser = true;
			}

			long appsize = 0;

			getAppSize(packageManager, packageName);

			app_info.setAppName(appName);
			app_info.setPackageName(packageName);
			app_info.setUpdate(appUpdate);
			app_info.setAppVersion(appVersion);
			app_info.setAppLocked(false);
			app_info.setAppChecked(false);
			app_info.setAppSize(appsize);
			app_info.setAppIsUser(isUser);
			app_info.setAppPath(appPath);
			appsList.add(app_info);
		}
	}

	/**
	 * Looks up getPackageSizeInfo on the PackageManager by name and calls it with a new observer.
	 * If the lookup or the call throws, the trace is printed and that package's size stays 0.
	 */
	private void getAppSize(PackageManager pm, String packname) {
		try {
			Method getPackageSizeInfo = pm.getClass().getMethod(
					"getPackageSizeInfo", String.class,
					IPackageStatsObserver.class);
			getPackageSizeInfo.invoke(pm, packname, new PkgSizeObserver());

		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public void updateAppSize() {

		ListIterator<AppInfo> app_iterator = appsList.listIterator();
		while (app_iterator.hasNext()) {
			AppInfo app_info = app_iterator.next();

			// Packages whose callback has not arrived yet keep their current size, so a later call
			// picks them up.
			if (sizesinfo.get(app_info.getPackageName()) != null) {
				app_info.setAppSize(sizesinfo.get(app_info.getPackageName()));
				app_iterator.set(app_info);
			}

		}

	}

	public class PkgSizeObserver extends IPackageStatsObserver.Stub {
		@Override
		public void onGetStatsCompleted(PackageStats pStats, boolean succeeded)
				throws RemoteException {
			long cachesize = pStats.cacheSize;
			long datasize = pStats.dataSize;
			long codesize = pStats.codeSize;
			// Sum of the three byte counts, e.g. cache 1,000 + data 20,000 + code 500,000 =
			// 521,000.
			long totalsize = cachesize + datasize + codesize;
			// Keyed by package name, so a later callback for the same package overwrites the
			// earlier total.
			sizesinfo.put(pStats.packageName, totalsize);
		}
	}
}
