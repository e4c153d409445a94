/*
 * Reads the installed package's CHANNEL meta-data, version code and version name through
 * PackageManager. Each lookup uses this app's own package name. When the package can't be found, a
 * lookup returns null, 0 or an empty string instead of throwing.
 */
package cn.solnovo.app;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * Reads this build's version and update channel from the manifest.
 */
final class VersionHelper {
    /**
     * The key of this build's entry in the update config: the manifest's "CHANNEL" meta-data, or
     * null when it is absent.
     */
    static String getChannelKey(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("CHANNEL");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Callers get 0, not an exception, when the package info is missing.
     */
    static long getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        if (info == null) return 0;
        // From Android P on, the long version code is used, which keeps the major part; older
        // releases only offer the int versionCode field.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.P ? info.getLongVersionCode() : info.versionCode;
    }

    static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? "" : info.versionName;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
