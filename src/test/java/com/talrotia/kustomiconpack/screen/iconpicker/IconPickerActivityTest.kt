/*
 * Drives the saved icons screen through icon picking: a fab either offers the installed packs or
 * starts the picker directly, the picker grid lists icons under letter headers, and confirming one
 * returns it so the saver writes the PNG and lists it. Robolectric does not run started
 * activities, so the picker is built and its result delivered to the saver by hand. Failures and
 * cancellation surface as snackbars.
 */
package com.talrotia.kustomiconpack.screen.iconpicker

import android.app.Activity.RESULT_CANCELED
import android.app.Activity.RESULT_OK
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Looper
import android.support.v7.widget.RecyclerView
import android.view.View
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld
import com.talrotia.kustomiconpack.TestWorld.findText
import com.talrotia.kustomiconpack.TestWorld.waitFor
import com.talrotia.kustomiconpack.engine.model.IconPack
import com.talrotia.kustomiconpack.screen.saver.SavedIconsActivity
import com.talrotia.kustomiconpack.util.ClipboardUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class IconPickerActivityTest {
    private lateinit var saver: SavedIconsActivity

    @Before
    fun setUp() {
        TestWorld.reset()
        TestWorld.grantStorage()
        TestWorld.installIconPack()
        TestWorld.installClockApp()
        saver = Robolectric.buildActivity(SavedIconsActivity::class.java, Intent(Intent.ACTION_MAIN)).setup().get()
    }


    private fun tap(id: Int) {
        saver.findViewById<View>(id).performClick()
        // Idling runs the click's posted work, such as showing a dialog or starting the picker.
        shadowOf(Looper.getMainLooper()).idle()
    }

    private fun dialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /** Snackbars replace each other through animations, so the clock moves on. */
    private fun shows(text: String) = waitFor { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50)); saver.findViewById<View>(R.id.coordinator_layout).findText(text) != null }

    /** Runs the picker [saver] started, checks the [header] above the icon at [position], taps it and picks it; returns the file the grid then shows. */
    private fun pickAndSave(position: Int, header: String, name: String): File {
        val started = shadowOf(saver).nextStartedActivityForResult
        // Builds the picker from the exact intent the saver started, so the result matches that
        // request.
        val picker = Robolectric.buildActivity(IconPickerActivity::class.java, started.intent).setup().get()
        val grid = picker.findViewById<RecyclerView>(R.id.savedIconRecyclerView)
        waitFor { grid.adapter!!.itemCount > position }
        // A manual measure and layout at 1000×2000 makes the RecyclerView create the holders
        // looked up next.
        grid.measure(0, 0); grid.layout(0, 0, 1000, 2000)
        // The item before the icon must be a header holding the given text, e.g. "C" for Clock.
        assertNotNull(grid.findViewHolderForAdapterPosition(position - 1)!!.itemView.findText(header))
        assertTrue(grid.findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.icon_view).height > 0)
        grid.findViewHolderForAdapterPosition(position)!!.itemView.performClick()
        // Confirming the dialog sets the picker's result, which is then delivered to the saver.
        dialog().getActionButton(DialogAction.POSITIVE).performClick()
        shadowOf(saver).receiveResult(started.intent, shadowOf(picker).resultCode, shadowOf(picker).resultIntent)
        val file = File(ClipboardUtils.iconsDirectory, name)
        val savedGrid = saver.findViewById<RecyclerView>(R.id.savedIconRecyclerView)
        // Waits both for the file and for the saver's grid to list it as its single item.
        waitFor { file.exists() && savedGrid.adapter!!.itemCount == 1 }
        return file
    }

    @Test
    fun savesIconFromIconPack() {
        tap(R.id.icon_pack_fab)
        val packs = dialog()
        waitFor { packs.view.findText("Test Pack") != null }
        (packs.view.findText("Test Pack")!!.parent as View).performClick()
        val file = pickAndSave(1, "C", "${TestWorld.PACK}~clock_face.png")
        // Decodes the written PNG to confirm real image data, expecting opaque red at (4,4).
        assertEquals(0xFFFF0000.toInt(), BitmapFactory.decodeFile(file.path).getPixel(4, 4))
    }

    @Test
    fun savesAppIcon() {
        tap(R.id.app_icon_fab)
        // The name joins the app's package and its lowercased label, "Clock" giving clock.
        pickAndSave(1, "C", "${TestWorld.APP}~clock.png")
    }

    /** A label with no Latin letters leaves no name; the activity's class names the icon. */
    @Test
    fun savesAppIconWithoutLatinLabel() {
        TestWorld.installClockApp("Почта")
        tap(R.id.app_icon_fab)
        // The file name is the activity's class lowercased, while the snackbar shows it
        // capitalised.
        pickAndSave(3, "П", "${TestWorld.APP}~clockactivity.png")
        shows(saver.getString(R.string.saved_icon, "Clockactivity"))
    }

    @Test
    fun saveFailuresAndCancelShowMessages() {
        // An icon whose drawable is absent from the pack, fed straight to the saver's result
        // handler.
        val icon = IconPack("Test Pack", TestWorld.PACK).icon("missing")
        tap(R.id.app_icon_fab)
        val picker = shadowOf(saver).nextStartedActivityForResult.intent
        // Results are delivered directly, with the icon under the extra the saver reads.
        shadowOf(saver).receiveResult(picker, RESULT_OK, Intent().putExtra("com.example.kustomiconpack.extra.EXTRA_KEY_ICON", icon))
        shows(saver.getString(R.string.saving_icon_failed, "Missing"))
        assertFalse(File(ClipboardUtils.iconsDirectory, "${TestWorld.PACK}~missing.png").exists())
        // An OK result without the icon extra counts as a picking error.
        shadowOf(saver).receiveResult(picker, RESULT_OK, Intent())
        shows(saver.getString(R.string.error_in_picking_icon))
        // A cancelled result with no intent gets its own message.
        shadowOf(saver).receiveResult(picker, RESULT_CANCELED, null)
        shows(saver.getString(R.string.icon_picking_cancelled))
    }
}
