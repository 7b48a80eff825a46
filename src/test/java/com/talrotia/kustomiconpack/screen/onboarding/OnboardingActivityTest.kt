/*
 * Checks that the intro screen appears on the first launch of the saved-icons screen and not on a
 * later one. start() builds the launcher activity under Robolectric and reads its started intents
 * in order until one names OnboardingActivity or none are left. The test builds the intro from
 * that intent, checks its pager and first slide, clicks skip, and then calls start() again. That
 * second call must find no intro, so some state kept between the two launches has to suppress it.
 */
package com.talrotia.kustomiconpack.screen.onboarding

import android.graphics.drawable.ColorDrawable
import android.support.v4.content.ContextCompat
import android.support.v4.view.ViewPager
import android.view.View
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld.findText
import com.talrotia.kustomiconpack.screen.saver.SavedIconsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    /** Starts the launcher screen; returns the intro it started, if any. */
    private fun start() = shadowOf(Robolectric.buildActivity(SavedIconsActivity::class.java).setup().get()).let { s ->
        generateSequence { s.nextStartedActivity }.firstOrNull { it.component?.className == OnboardingActivity::class.java.name }
    }

    @Test
    fun introShowsOnTheFirstStartOnly() {
        // start()!! fails here if the first launch started no intro. Passing its intent builds the
        // intro the way the launcher opened it.
        val intro = Robolectric.buildActivity(OnboardingActivity::class.java, start()!!).setup().get()
        val pager = intro.findViewById<ViewPager>(R.id.view_pager)
        assertEquals(4, pager.adapter!!.count)
        // The slide is the parent of the view that shows the first intro text, so the next two
        // checks look at that page and not the whole pager.
        val slide = pager.findText(intro.getString(R.string.intro_1))!!.parent as View
        assertTrue(slide.findText(intro.getString(R.string.app_name)) != null)
        // The cast throws unless the slide's background is a plain ColorDrawable.
        assertEquals(ContextCompat.getColor(intro, R.color.colorPrimaryDark), (slide.background as ColorDrawable).color)
        intro.findViewById<View>(R.id.skip).performClick()
        assertTrue(intro.isFinishing)
        // This runs after the skip click, so the repeated launch must start no intent for the
        // intro.
        assertNull(start())
    }
}
