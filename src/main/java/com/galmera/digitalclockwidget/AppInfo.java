/*
 * Plain mutable holder for one installed app: label, package name, version, icon, APK path, size,
 * last-update time, category, and three flags (user app, locked, checked). The size and the update
 * time also have display strings, which are derived rather than set. setAppSizeStr and
 * setAppUpdateStr read the current app_size and app_update, so they must run after setAppSize and
 * setUpdate. Otherwise the strings stay null or show old values.
 */
package com.galmera.digitalclockwidget;

import android.graphics.drawable.Drawable;

public class AppInfo {
    private Drawable app_icon;
    private String app_name;
    private String package_name;
    private long app_size;
    private String app_size_str;
    private String app_update_str;

    public String getAppPath() {
        return app_path;
    }

    public void setAppPath(String app_path) {
        this.app_path = app_path;
    }

    public String getAppSizeStr() {
        return app_size_str;
    }

    public String getAppUpdateStr() {
        return app_update_str;
    }

    public void setAppSizeStr() {
        // Uses whatever app_size holds at call time; a later setAppSize does not refresh this
        // string.
        app_size_str = Utility.convertAppSize(app_size);
    }

    public void setAppUpdateStr() {
        // Formats with the pattern yyyy-MM-dd, so the time of day is dropped.
        app_update_str = Utility.convertLongToDate(app_update, "yyyy-MM-dd");
    }

    private String app_category;

    /**
     * AppDB stores this as app_type 1 or 0 and filters list inserts on it.
     */
    public boolean getAppIsUser() {
        return app_is_user;
    }

    public void setAppIsUser(boolean app_is_user) {
        this.app_is_user = app_is_user;
    }

    private boolean app_is_user;

    public long getAppSize() {
        return app_size;
    }

    public void setAppCategory(String app_category) {
        this.app_category = app_category;
    }

    public String getAppCategory() {
        return app_category;
    }

    public void setAppSize(long app_size) {
        this.app_size = app_size;
    }

    public void setIcon(Drawable app_icon) {
        this.app_icon = app_icon;
    }

    public Drawable getIcon() {
        return this.app_icon;
    }

    private long app_update;

    public void setUpdate(long app_update) {
        this.app_update = app_update;
    }

    public long getUpdate() {
        return this.app_update;
    }

    private String app_version;

    public String getAppName() {
        return app_name;
    }

    public void setAppName(String app_name) {
        this.app_name = app_name;
    }

    public String getAppVersion() {
        return app_version;
    }

    public void setAppVersion(String app_version) {
        this.app_version = app_version;
    }

    public String getPackageName() {
        return package_name;
    }

    public void setPackageName(String package_name) {
        this.package_name = package_name;
    }

    private boolean app_locked;
    private boolean app_checked;
    private String app_path;

    public boolean getAppLocked() {
        return app_locked;
    }

    public void setAppLocked(boolean app_locked) {
        this.app_locked = app_locked;
    }

    public boolean getAppChecked() {
        return app_checked;
    }

    public void setAppChecked(boolean app_checked) {
        this.app_checked = app_checked;
    }
}
