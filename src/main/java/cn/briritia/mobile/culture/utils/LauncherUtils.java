/*
 * Answers whether a home-screen shortcut with a given title exists. From Android 8 it reads the
 * pinned shortcuts that ShortcutManager reports for this app. Earlier versions find the launcher's
 * settings provider by scanning installed packages, then query its favorites table by title.
 */
package cn.briritia.mobile.culture.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.content.pm.ShortcutInfo;
import android.content.pm.ShortcutManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;

/**
 * Home-screen shortcuts.
 */
public class LauncherUtils {

    /**
     * Whether a shortcut titled name is on the home screen: the pinned shortcuts on Android 8 and
     * later, the launcher's favourites table before.
     */
    public static boolean isShortCutExist(Context context, String name) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ShortcutManager manager = (ShortcutManager) context.getSystemService(Context.SHORTCUT_SERVICE);
            for (ShortcutInfo info : manager.getPinnedShortcuts()) {
                // Labels must match exactly, case included.
                if (info.getShortLabel() != null && info.getShortLabel().toString().equals(name)) {
                    return true;
                }
            }
            return false;
        }
        String authority = getLauncherAuthority(context);
        // When no launcher provider is found, the answer is that no shortcut exists.
        if (authority == null) {
            return false;
        }
        Uri uri = Uri.parse("content://" + authority + "/favorites?notify=true");
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, new String[]{"title"}, "title=?", new String[]{name}, null);
            return cursor != null && cursor.getCount() > 0;
        } catch (Exception e) {
            return false;
        } finally {
            // The cursor is closed on every path, including the return inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** The provider of the launcher's settings, found by its read permission. */
    private static String getLauncherAuthority(Context context) {
        for (PackageInfo pack : context.getPackageManager().getInstalledPackages(PackageManager.GET_PROVIDERS)) {
            if (pack.providers == null) {
                continue;
            }
            for (ProviderInfo provider : pack.providers) {
                // Matching the suffix accepts any package prefix on the permission; the first
                // matching provider in the package list wins.
                if (provider.readPermission != null && provider.readPermission.endsWith("launcher.permission.READ_SETTINGS")) {
                    return provider.authority;
                }
            }
        }
        return null;
    }
}
