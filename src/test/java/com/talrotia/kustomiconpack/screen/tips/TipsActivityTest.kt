/*
 * Checks that the tips screen shows one list row per string of the tips array and finishes when
 * the home (up) item is chosen.
 */
package com.talrotia.kustomiconpack.screen.tips

import android.widget.ListView
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld.findText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class TipsActivityTest {

    @Test
    fun showsTheTipsAndGoesUp() {
        val a = Robolectric.buildActivity(TipsActivity::class.java).setup().get()
        val tips = a.resources.getStringArray(R.array.tips)
        val list = a.findViewById<ListView>(R.id.tips_list)
        assertEquals(tips.size, list.adapter.count)
        assertTrue(list.findText(tips[0]) != null)
        // clickMenuItem sends android.R.id.home through the activity's options-item handling, as
        // the up arrow would.
        shadowOf(a).clickMenuItem(android.R.id.home)
        assertTrue(a.isFinishing)
    }
}
