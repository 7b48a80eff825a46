/*
 * Stateless Android helpers for storage paths, the clipboard and opening store and settings pages;
 * the one persisted value is the onboarding flag in shared preferences.
 */
package com.talrotia.kustomiconpack.util

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Environment
import android.provider.Settings
import com.talrotia.kustomiconpack.engine.Util
import java.io.File

object ClipboardUtils {

    /** The folder of the saved icons. */
    val iconsDirectory: String get() = Util.PATH_TO_MY_SHIT

    /**
     * A getter, so each read asks Environment again and follows a changed storage root.
     */
    val basePath: String get() = Environment.getExternalStorageDirectory().absolutePath

    fun copyToClipboard(context: Context, text: String) {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // The text also serves as the clip's label, so label and content are identical.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text))
    }

    fun copyToClipboard(context: Context, file: File) = copyToClipboard(context, file.path)

    /** The store's page of the app, or its web page when no store app answers. */
    fun rateApp(activity: Activity, packageName: String) {
        try {
            // Needs an app handling market: links; without one startActivity throws
            // ActivityNotFoundException and the web page is opened instead.
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$packageName")))
        } catch (e: ActivityNotFoundException) {
            activity.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$packageName")))
        }
    }

    /** True on the first call only; the answer is kept in the preferences. */
    fun shouldShowOnboarding(context: Context): Boolean {
        val preferences = context.getSharedPreferences(context.packageName, 0)
        val first = preferences.getBoolean("first_start", true)
        // First call: the default true is returned and false stored; every later call, even before
        // apply has finished writing, reads false.
        if (first) preferences.edit().putBoolean("first_start", false).apply()
        return first
    }

    fun openAppSettings(activity: Activity) {
        // The package: URI selects this app's own details page.
        activity.startActivity(Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", activity.packageName, null)))
    }
}
