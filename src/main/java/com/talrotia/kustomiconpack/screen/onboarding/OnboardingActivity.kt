/*
 * Runs a four-slide introduction built on AppIntro, with each slide showing a title, a description
 * and an image on the same dark primary background. Skip, done and back all end the activity.
 * onDestroy logs a completion event to Firebase Analytics only when the activity is really
 * finishing.
 */
package com.talrotia.kustomiconpack.screen.onboarding

import android.os.Build
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.content.ContextCompat
import com.talrotia.kustomiconpack.R
import com.github.paolorotolo.appintro.AppIntro
import com.google.firebase.analytics.FirebaseAnalytics

class OnboardingActivity: AppIntro(){
    /**
     * Assigned in onCreate and read in onDestroy, so onCreate must have reached this line before
     * the activity is destroyed.
     */
    private lateinit var analytics: FirebaseAnalytics

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        analytics = FirebaseAnalytics.getInstance(this)
        // One color is shared by every slide's background and by the status bar, so all of them
        // match.
        val slidesColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)

        addSlide(AppIntroFragment.newInstance(getString(R.string.app_name), getString(R.string.intro_1),
            R.drawable.ic_iconzy_product_icon, slidesColor));

        addSlide(AppIntroFragment.newInstance(getString(R.string.save_icons), getString(R.string.save_icons_subtitle),
            R.drawable.intro_save_icons, slidesColor));

        addSlide(AppIntroFragment.newInstance(getString(R.string.shortcut_creator_intro), getString(R.string.iconzy_shortcut_creator_desc),
            R.drawable.intro_shortcut_creator, slidesColor));

        addSlide(AppIntroFragment.newInstance(getString(R.string.icon_search), getString(R.string.iconzy_search_guide),
            R.drawable.intro_icon_searcher, slidesColor));


        showSkipButton(true)
        showStatusBar(true)
        // window.statusBarColor exists only from API 21 (Lollipop), so older devices keep the
        // default status bar color.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
           window.statusBarColor = ContextCompat.getColor(this, R.color.colorPrimaryDark)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Logged when the activity finishes, so skip, done and back all count as completing the
        // tutorial, and a rotation does not.
        if (isFinishing) analytics.logEvent("tutorial_complete", null)

    }

    override fun onSkipPressed(currentFragment: Fragment?) {
        super.onSkipPressed(currentFragment)
        // Finishes the activity explicitly after skip, so onDestroy sees isFinishing and logs
        // completion.
        finish()
    }

    override fun onDonePressed(currentFragment: Fragment?) {
        super.onDonePressed(currentFragment)
        finish()
    }

    /**
     * Back on any slide ends the whole introduction rather than going to the previous slide, and
     * it counts as completion.
     */
    override fun onBackPressed() {
        super.onBackPressed()
        finish()
    }
}
