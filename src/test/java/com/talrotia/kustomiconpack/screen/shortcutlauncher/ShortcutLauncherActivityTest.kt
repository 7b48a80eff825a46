/*
 * Checks how ShortcutLauncherActivity handles the component name that a pinned shortcut passes to
 * it. It starts an exported activity, and starts nothing for an unexported one or for unparseable
 * text. launch() only creates the activity and asserts that it is already finishing, so the screen
 * acts and closes within onCreate. The @Before method installs the clock app that both tests use.
 */
package com.talrotia.kustomiconpack.screen.shortcutlauncher

import android.content.ComponentName
import android.content.Intent
import android.content.pm.ActivityInfo
import com.talrotia.kustomiconpack.TestWorld
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ShortcutLauncherActivityTest {

    @Before
    fun setUp() = TestWorld.installClockApp()

    /** Opens the launcher as the pinned shortcut does; returns what it started, asserting it finished. */
    private fun launch(component: String): Intent? {
        val activity = Robolectric.buildActivity(ShortcutLauncherActivity::class.java,
                Intent(Intent.ACTION_MAIN).putExtra("com.example.kustomiconpack.extra.EXTRA_ICONZY_COMPONENT_NAME", component)).create().get()
        assertTrue(activity.isFinishing)
        // nextStartedActivity is null when nothing was started, which is what the second test
        // asserts.
        return shadowOf(activity).nextStartedActivity
    }

    @Test
    fun startsExportedComponent() {
        val clock = ComponentName(TestWorld.APP, TestWorld.APP_ACTIVITY)
        // flattenToString gives the package/class form that the extra carries.
        assertEquals(clock, launch(clock.flattenToString())!!.component)
    }

    @Test
    fun startsNothingForUnexportedOrMalformedComponent() {
        shadowOf(TestWorld.app.packageManager).addOrUpdateActivity(ActivityInfo().apply {
            // exported = false is the only difference from an activity the launcher may start.
            packageName = TestWorld.APP; name = "${TestWorld.APP}.Hidden"; exported = false
        })
        // In the flattened form, a class that begins with a dot is relative to the package, so
        // this names the hidden activity added above.
        assertNull(launch("${TestWorld.APP}/.Hidden"))
        assertNull(launch("not a component"))
    }
}
