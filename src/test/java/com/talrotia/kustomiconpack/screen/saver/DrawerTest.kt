/*
 * Checks the saved-icons screen's navigation drawer: its header texts, its header colour, and the
 * intent each row starts when clicked. The local click() finds the laid-out row whose view
 * contains the given string, clicks it, and returns the next intent Robolectric recorded, so each
 * assertion reads the intent of the click just before it. The feedback and share rows are checked
 * through the intent nested under EXTRA_INTENT. The rate row is clicked twice: once as-is, and
 * once after unresolved starts are made to fail and only a browser is registered.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.content.ComponentName
import android.content.Intent
import android.content.Intent.EXTRA_INTENT
import android.content.IntentFilter
import android.graphics.drawable.ColorDrawable
import android.support.v7.widget.RecyclerView
import android.widget.ImageView
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld.app
import com.talrotia.kustomiconpack.TestWorld.findText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLog

/**
 * The 2000dp height qualifier makes the screen tall enough to lay out every drawer row at once,
 * which click() needs because it searches only the RecyclerView's current children.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h2000dp")
class DrawerTest {

    @Test
    fun drawerEntriesStartWhatTheyName() {
        val a = Robolectric.buildActivity(SavedIconsActivity::class.java).setup().get()
        val started = shadowOf(a)
        // The first launch also starts the intro, and reading it here keeps it from being returned
        // by the first click() below.
        started.nextStartedActivity // the first start's intro
        val rows = a.findViewById<RecyclerView>(R.id.material_drawer_recycler_view)
        for (header in listOf(R.string.app_name, R.string.app_tagline)) assertTrue(rows.findText(a.getString(header)) != null)
        val background = a.findViewById<ImageView>(R.id.material_drawer_account_header_background).drawable
        assertEquals(a.getColor(R.color.colorPrimaryDark), (background as ColorDrawable).color)
        // first throws if no laid-out row shows the name. A click that starts nothing yields null,
        // and the platform value returned as a non-null Intent then fails at once.
        fun click(name: Int): Intent {
            (0 until rows.childCount).map(rows::getChildAt).first { it.findText(a.getString(name)) != null }.performClick()
            return started.nextStartedActivity
        }
        // Keeps only the simple class name, so a short name ending in ".TipsActivity" gives
        // "TipsActivity".
        fun opens(name: Int) = click(name).component!!.shortClassName.substringAfterLast('.')
        assertEquals("OnboardingActivity", opens(R.string.app_introduction))
        // The FirebaseAnalytics class shown here logs each event with Log.i under that tag, and
        // ShadowLog keeps those lines, so the intro row must have logged tutorial_begin.
        assertTrue(ShadowLog.getLogsForTag("FirebaseAnalytics").any { it.msg == "tutorial_begin" })
        assertEquals("TipsActivity", opens(R.string.tips))
        assertEquals("BatmanActivity", opens(R.string.purchase_options))
        assertEquals("ShortcutCreatorActivity", opens(R.string.shortcut_creator))
        // The feedback row's intent carries the mail intent under EXTRA_INTENT, and the data's
        // scheme-specific part is the address after the mailto-style scheme.
        val mail = click(R.string.send_feedback).getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals("${Intent.ACTION_SENDTO} feedback@app.example", "${mail.action} ${mail.data!!.schemeSpecificPart}")
        val share = click(R.string.share_iconzy).getParcelableExtra<Intent>(EXTRA_INTENT)!!
        assertEquals(a.getString(R.string.share_iconzy_text), share.getStringExtra(Intent.EXTRA_TEXT))
        assertEquals("https://play.google.com/store/apps/dev?id=DEVELOPER_ID", click(R.string.more_apps).dataString)
        assertEquals("https://app.example/privacy_policy.html", click(R.string.privacy_policy).dataString)
        val details = "details?id=com.talrotia.kustomiconpack"
        assertEquals("market://$details", click(R.string.rate_play_store).dataString)
        // No store app: the web page, which a browser answers.
        shadowOf(app).checkActivities(true)
        // checkActivities(true) makes Robolectric fail any start that no activity resolves, so the
        // market URI can no longer start and the web one must be used.
        val browser = ComponentName("com.example.web", "Web")
        val pm = shadowOf(app.packageManager)
        pm.addActivityIfNotPresent(browser)
        // CATEGORY_DEFAULT is required because implicit activity starts only match filters that
        // declare it, and the https scheme limits this browser to web links.
        pm.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply { addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("https") })
        assertEquals("https://play.google.com/store/apps/$details", click(R.string.rate_play_store).dataString)
    }
}
