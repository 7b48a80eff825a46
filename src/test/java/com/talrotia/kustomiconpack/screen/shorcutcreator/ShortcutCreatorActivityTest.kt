/*
 * Walks the shortcut creator from picking an app to pinning a shortcut, then checks that an icon
 * found by search reopens the naming dialog. The creator asks for an app as soon as it starts. The
 * test answers with the clock app from AppIconsLoader, waits for the exact-match icon list, clicks
 * its only item, and fills in the dialog that follows. A blank name must show an error and pin
 * nothing. A real name pins one shortcut whose intent opens ShortcutLauncherActivity and carries
 * the app's component in an extra. TestWorld supplies the reset, the icon pack and the clock app.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator

import android.app.Activity.RESULT_OK
import android.content.Intent
import android.content.pm.ShortcutManager
import android.support.design.widget.TextInputLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld
import com.talrotia.kustomiconpack.TestWorld.waitFor
import com.talrotia.kustomiconpack.engine.model.IconPack
import com.talrotia.kustomiconpack.screen.iconpicker.adapter.AppIconsLoader
import com.talrotia.kustomiconpack.screen.iconsearcher.IconSearcherActivity
import com.talrotia.kustomiconpack.screen.shortcutlauncher.ShortcutLauncherActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class ShortcutCreatorActivityTest {

    @Test
    fun pinsShortcutWithExactMatchIcon() {
        TestWorld.reset()
        TestWorld.installIconPack()
        TestWorld.installClockApp()
        val creator = Robolectric.buildActivity(ShortcutCreatorActivity::class.java).setup().get()
        // Right after creation the creator starts an app chooser for a result, and the request
        // carries 1 under the choose-type extra.
        val chooseApp = shadowOf(creator).nextStartedActivityForResult
        assertEquals(1, chooseApp.intent.getIntExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON_CHOOSE_TYPE", 0))
        val app = AppIconsLoader.loadApps(creator).first { it.packageName == TestWorld.APP }
        // Answering that exact request with RESULT_OK and the chosen app delivers it to the
        // creator the way the chooser would.
        shadowOf(creator).receiveResult(chooseApp.intent, RESULT_OK, Intent().putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON", app))
        val list = creator.findViewById<RecyclerView>(R.id.exact_icons_list)
        // The installed pack must hold exactly one exact-match icon for the clock app.
        waitFor { list.adapter!!.itemCount == 1 }
        // measure(0, 0) leaves both sides UNSPECIFIED, and the layout then gives the list a 1000
        // by 1000 box so that the first view holder exists.
        list.measure(0, 0); list.layout(0, 0, 1000, 1000)
        list.findViewHolderForAdapterPosition(0)!!.itemView.performClick()

        val dialog = ShadowDialog.getLatestDialog() as MaterialDialog
        val name = dialog.view.findViewById<EditText>(R.id.shortcut_name)
        // The name field starts filled with the app's label.
        assertEquals("Clock", name.text.toString())
        val pinned = creator.getSystemService(ShortcutManager::class.java)
        // A name made of only a space counts as blank, so the positive button sets an error on the
        // wrapper and pins nothing.
        name.setText(" ")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        assertNotNull(dialog.view.findViewById<TextInputLayout>(R.id.shortcut_name_wrapper).error)
        assertTrue(pinned.pinnedShortcuts.isEmpty())

        name.setText("My clock")
        dialog.getActionButton(DialogAction.POSITIVE).performClick()
        // single() fails unless the second press pinned exactly one shortcut.
        val shortcut = pinned.pinnedShortcuts.single()
        assertEquals("My clock", shortcut.shortLabel)
        assertEquals(ShortcutLauncherActivity::class.java.name, shortcut.intent!!.component!!.className)
        // This is the same extra that ShortcutLauncherActivity reads to find what to start.
        assertEquals(app.component, shortcut.intent!!.getStringExtra("com.example.kustomiconpack.extra.EXTRA_ICONZY_COMPONENT_NAME"))

        // An icon found by search names the same app's shortcut.
        creator.findViewById<View>(R.id.searchIconsButton).performClick()
        val search = shadowOf(creator).nextStartedActivityForResult
        assertEquals(IconSearcherActivity::class.java.name, search.intent.component!!.className)
        // The search result is the camera icon from the test pack, not an icon matched to the
        // clock app, yet the new dialog still proposes Clock as the name.
        shadowOf(creator).receiveResult(search.intent, RESULT_OK, Intent().putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON", IconPack("Test Pack", TestWorld.PACK).icon("camera")))
        assertEquals("Clock", (ShadowDialog.getLatestDialog() as MaterialDialog).view.findViewById<EditText>(R.id.shortcut_name).text.toString())
        // The searched icon opens a new dialog rather than reusing the first one.
        assertNotSame(dialog, ShadowDialog.getLatestDialog())
    }
}
