package com.talrotia.kustomiconpack

import android.Manifest
import android.app.Application
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.os.Looper
import android.support.v4.content.FileProvider
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import butterknife.internal.DebouncingOnClickListener
import com.talrotia.kustomiconpack.engine.Util
import com.talrotia.kustomiconpack.util.ClipboardUtils
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowEnvironment
import java.io.File

/** The installed packages, files and waits that the tests share. */
object TestWorld {
    const val PACK = "com.example.testpack"
    const val APP = "com.example.clock"
    const val APP_ACTIVITY = "com.example.clock.ClockActivity"

    val app: Application get() = RuntimeEnvironment.getApplication()

    /** The icon pack built from src/test/iconpack, answering org.adw.launcher.THEMES. */
    fun installIconPack() {
        val apk = File(javaClass.getResource("/iconpack.apk")!!.toURI()).path
        install(PACK, "Test Pack", "$PACK.Theme", "org.adw.launcher.THEMES", apk)
    }

    /** A launchable app that the icon pack's appfilter maps to its clock_face drawable. */
    fun installClockApp(label: String = "Clock") = install(APP, label, APP_ACTIVITY, Intent.ACTION_MAIN, null, Intent.CATEGORY_LAUNCHER)

    private fun install(pkg: String, label: String, activity: String, action: String, apk: String?, category: String? = null) {
        val pm = shadowOf(app.packageManager)
        val info = ApplicationInfo().apply {
            packageName = pkg
            nonLocalizedLabel = label
            sourceDir = apk
            publicSourceDir = apk
        }
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info; activities = arrayOf() })
        pm.addOrUpdateActivity(ActivityInfo().apply {
            packageName = pkg; name = activity; applicationInfo = info; exported = true; nonLocalizedLabel = label
        })
        pm.addIntentFilterForActivity(ComponentName(pkg, activity), IntentFilter(action).apply { category?.let { addCategory(it) } })
    }

    /**
     * Util's icons folder is fixed at its first use, while Robolectric gives each test new storage
     * and FileProvider caches the first roots it saw: one storage root for all, no icons, and
     * ButterKnife's clicks enabled again (a test may end before the looper re-enables them).
     */
    fun reset() {
        val icons = File(Util.PATH_TO_MY_SHIT)
        ShadowEnvironment.setExternalStorageDirectory(icons.parentFile.parentFile.toPath())
        (FileProvider::class.java.getDeclaredField("sCache").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        icons.deleteRecursively()
        DebouncingOnClickListener::class.java.getDeclaredField("enabled").apply { isAccessible = true }.set(null, true)
    }

    fun grantStorage() = shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** A saved icon: a solid PNG named `<pkg>~<name>.png` in the icons folder. */
    fun savedIcon(name: String, color: Int): File {
        val file = File(ClipboardUtils.iconsDirectory, name)
        Util.writeBitmapToFile(app, Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }, file.path)
        return file
    }

    /** Runs the main looper until [done] holds; background work gets five seconds. */
    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 5000
        while (!done() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        shadowOf(Looper.getMainLooper()).idle()
        check(done()) { "timed out" }
    }

    fun View.findText(text: String): TextView? = when {
        this is TextView && this.text.toString() == text -> this
        this is ViewGroup -> (0 until childCount).asSequence().mapNotNull { getChildAt(it).findText(text) }.firstOrNull()
        else -> null
    }
}
