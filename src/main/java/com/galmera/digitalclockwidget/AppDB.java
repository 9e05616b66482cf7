/*
 * Stores one row per known app in the "applist" table of the SQLite file app.db, which onCreate
 * builds on first open. Each writer opens the database, runs parameterized SQL and closes it
 * again. The list insert runs its delete-then-insert pairs inside one transaction, so a package
 * written through it replaces its earlier row. querApplication returns an open Cursor over all
 * rows in one of six sort orders.
 */
package com.galmera.digitalclockwidget;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.List;
import java.util.ListIterator;

public class AppDB extends SQLiteOpenHelper {
	private static final int Database_Version = 1;// 数据库版本
	private static final String Database_Name = "app.db";
	private static final String Table_Applist = "applist";
	/**
	 * Column order matters because the inserts below are positional: app_name, package_name,
	 * app_version, app_size, app_update, app_category, lock_status, app_type, remark1, remark2.
	 */
	private static final String Table_Applist_Create = "create table applist (app_name nvarchar(50),package_name nvarchar(200),app_version nvarchar(50),app_size long, app_update long,app_category nvarchar(50),lock_status int,app_type int, remark1 nvarchar(100),remark2 nvarchar(100));";
	private Context context;

	public AppDB(Context context) {
		super(context, Database_Name, null, Database_Version);
		this.context = context;
	}

	/**
	 * Builds a comma-separated list of len question marks, e.g. len 3 gives "?,?,?" in a builder
	 * sized 3*2-1 = 5; len below 1 throws.
	 */
	String makePlaceholders(int len) {
		if (len < 1) {
			// It will lead to an invalid query anyway ..
			throw new RuntimeException("No placeholders");
		} else {
			StringBuilder sb = new StringBuilder(len * 2 - 1);
			sb.append("?");
			for (int i = 1; i < len; i++) {
				sb.append(",?");
			}
			return sb.toString();
		}
	}

	/**
	 * When no data table, call the method to create data table
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(Table_Applist_Create);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	public void insertApplist(String appname, String packagename,
			String appversion, String appsize, String appupdate) {

		// The five bound values fill the first five columns; the rest get an empty category,
		// lock_status 0, app_type 0 and empty remarks.
		String sqlstr = "insert into applist values(?,?,?,?,?,'',0,0,'','');";

		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sqlstr, new Object[] { appname, packagename,
				String.valueOf(appversion), appsize, appupdate });
		db.close();

	}

	public Cursor querApplication(int orderBy) {
		SQLiteDatabase db = getReadableDatabase();

		// Codes 1 to 6 pick the ORDER BY clause; any other code leaves it null, so no ordering is
		// requested. The returned cursor is the caller's to close.
		String orderbyStr = null;
		if (orderBy == 1)
			orderbyStr = "app_name";

		if (orderBy == 2)
			orderbyStr = "app_size desc";

		if (orderBy == 3)
			orderbyStr = "app_update desc";

		if (orderBy == 4)
			orderbyStr = "app_name desc";

		if (orderBy == 5)
			orderbyStr = "app_size";

		if (orderBy == 6)
			orderbyStr = "app_update";

		Cursor cursor = db.query(Table_Applist, null, null, null, null, null,
				orderbyStr);
		return cursor;
	}

	public void insertApplist(List<AppInfo> appinfolist, boolean flag) {

		SQLiteDatabase db = getReadableDatabase();

		ListIterator<AppInfo> app_iterator = appinfolist.listIterator();
		db.beginTransaction();
		while (app_iterator.hasNext()) {
			AppInfo app_info = app_iterator.next();

			// Only entries whose user-app flag equals flag are written, so flag true skips entries
			// marked as system apps.
			if (app_info.getAppIsUser() != flag)
				continue;

			// Deleting by package first keeps a single row per package when an app is stored
			// again.
			String sqlstr = "delete from applist where package_name = ?;";
			db.execSQL(sqlstr, new Object[] { app_info.getPackageName() });

			// app_type gets 1 for a user app and 0 otherwise, and remark1 gets the APK path;
			// String.valueOf turns a null version or path into the text "null".
			sqlstr = "insert into applist values(?,?,?,?,?,'',0,?,?,'');";

			db.execSQL(sqlstr, new Object[] { app_info.getAppName(),
					app_info.getPackageName(),
					String.valueOf(app_info.getAppVersion()),
					app_info.getAppSize(), app_info.getUpdate(),
					(app_info.getAppIsUser() ? 1 : 0),
					String.valueOf(app_info.getAppPath()) });
		}

		db.setTransactionSuccessful();
		db.endTransaction();
		db.close();
	}

	public void deleteApplist(String packagename) {
		String sqlstr = "delete from applist where package_name=?";

		SQLiteDatabase db = getReadableDatabase();
		db.execSQL(sqlstr, new Object[] { packagename });
		db.close();
	}
}
