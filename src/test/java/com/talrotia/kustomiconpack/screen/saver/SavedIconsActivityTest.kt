/*
 * Drives the saved-icons screen under Robolectric through five cases: listing icon files, refusing
 * storage, the detail dialog opened by a tap, the result returned to an EDIT_KODE caller, and the
 * long-press menu. The @Before method calls TestWorld.reset() before each test. Most tests then
 * grant storage and write icon files with TestWorld.savedIcon before launching the activity with a
 * launcher intent. item() waits with TestWorld.waitFor until loading has finished, then lays out
 * the grid at a fixed size, because a RecyclerView has no view holders until it is measured and
 * laid out.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.app.Activity
import android.app.AlertDialog
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld
import com.talrotia.kustomiconpack.TestWorld.findText
import com.talrotia.kustomiconpack.util.FileHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import java.io.File

@RunWith(RobolectricTestRunner::class)
class SavedIconsActivityTest {

    /**
     * CATEGORY_LAUNCHER is always added, and editKodeReturnsFormula passes the EDIT_KODE action
     * instead of ACTION_MAIN so that the screen answers with a result.
     */
    private fun launch(action: String = Intent.ACTION_MAIN) = Robolectric.buildActivity(SavedIconsActivity::class.java,
            Intent(action).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

    @Before
    fun reset() = TestWorld.reset()

    /**
     * The expected formula for the clock_face file, which holds the file name
     * com.example.testpack~clock_face.png without its .png extension.
     */
    private val formula = "\$br(kustomicons,com.example.testpack~clock_face)\$"
    /**
     * The content URI the screen opens and shares for that same file: the provider path Icons/
     * followed by the full file name.
     */
    private val uri = "content://com.talrotia.kustomiconpack.shareprovider/icons/Icons/com.example.testpack~clock_face.png"

    /** Waits for [count] icons, lays out the grid and returns its first item. */
    private fun item(activity: SavedIconsActivity, count: Int = 1): View {
        val grid = activity.findViewById<RecyclerView>(R.id.savedIconRecyclerView)
        // The count must equal the number of files the test saved, because the wait only ends when
        // the adapter reports exactly that many items.
        TestWorld.waitFor { grid.adapter!!.itemCount == count }
        // 1 shl 30 is MeasureSpec.EXACTLY, so the grid is measured at exactly 1080 by 1920 pixels.
        // Without the measure and layout, findViewHolderForAdapterPosition returns null.
        grid.measure(1080 or (1 shl 30), 1920 or (1 shl 30))
        grid.layout(0, 0, 1080, 1920)
        return grid.findViewHolderForAdapterPosition(0)!!.itemView
    }

    /**
     * Reads the first clip item as text, and primaryClip!! fails if nothing has been copied yet.
     */
    private fun clip(activity: Activity) =
            (activity.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager).primaryClip!!.getItemAt(0).text.toString()

    /** A debounced click, then the idle that enables clicks again. */
    private fun click(view: View, id: Int) {
        view.findViewById<View>(id).performClick()
        // use_with_kustom is clicked twice in a row below, and without this idle the second click
        // would land while clicks are still disabled.
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launcherShowsSavedIcons() {
        TestWorld.grantStorage()
        TestWorld.savedIcon("com.example.testpack~clock_face.png", 0xFFFF0000.toInt())
        TestWorld.savedIcon("com.example.testpack~camera.png", 0xFF0000FF.toInt())
        val activity = launch()
        val grid = activity.findViewById<RecyclerView>(R.id.savedIconRecyclerView)
        TestWorld.waitFor { grid.adapter!!.itemCount == 2 }
    }

    @Test
    fun deniedStorageShowsPermissionSnackbar() {
        val activity = launch()
        // Without grantStorage the launch asks for storage, and the shadow records the request's
        // code and permissions so they can be answered.
        val request = shadowOf(activity).lastRequestedPermission
        // Answers the recorded request with PERMISSION_DENIED, as the system would after the user
        // refuses.
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED))
        val root = activity.findViewById<android.view.View>(R.id.coordinator_layout)
        TestWorld.waitFor { root.findText(activity.getString(R.string.snackbar_storage_permission_message)) != null }
        // The refresh spinner must stop after the refusal instead of staying on.
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    @Test
    fun tapShowsFormulaThatUseWithKustomCopies() {
        TestWorld.grantStorage()
        TestWorld.savedIcon("com.example.testpack~clock_face.png", 0)
        val activity = launch()
        // Tapping the first icon opens a MaterialDialog, and its custom view holds the formula
        // text and the action buttons.
        item(activity).performClick()
        val view = (ShadowDialog.getLatestDialog() as MaterialDialog).customView!!
        assertEquals(formula, view.findViewById<TextView>(R.id.kustom_formula_text_view).text.toString())
        val panel = view.findViewById<View>(R.id.kustom_stuff_layout)
        // The first use_with_kustom click copies the formula and shows the panel, and the second
        // click hides the panel again.
        click(view, R.id.use_with_kustom)
        assertEquals(formula, clip(activity))
        assertEquals(View.VISIBLE, panel.visibility)
        click(view, R.id.use_with_kustom)
        assertEquals(View.GONE, panel.visibility)
        click(view, R.id.open_with_gallery)
        // Opening with the gallery starts ACTION_VIEW on the content URI rather than on the file
        // path.
        val open = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, open.action)
        assertEquals(uri, open.data.toString())
    }

    @Test
    fun editKodeReturnsFormula() {
        TestWorld.grantStorage()
        TestWorld.savedIcon("com.example.testpack~clock_face.png", 0)
        // With the EDIT_KODE action, the same button finishes the screen with RESULT_OK. The
        // formula is returned under FileHelper.formulaExtra(), and the flag under
        // FileHelper.resultExtra() is set.
        val activity = launch("org.kustom.intent.action.EDIT_KODE")
        item(activity).performClick()
        click((ShadowDialog.getLatestDialog() as MaterialDialog).customView!!, R.id.use_with_kustom)
        assertTrue(activity.isFinishing)
        val result = shadowOf(activity).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(activity).resultCode)
        assertEquals(formula, result.getStringExtra(FileHelper.formulaExtra()))
        assertTrue(result.getBooleanExtra(FileHelper.resultExtra(), false))
    }

    @Test
    fun contextMenuCopiesSharesAndDeletes() {
        TestWorld.grantStorage()
        val file = TestWorld.savedIcon("com.example.testpack~clock_face.png", 0)
        // clock_face is made a minute newer than camera. Since item() always takes position 0 and
        // the menu checks expect Clock Face, the grid must list the most recently modified file
        // first.
        file.setLastModified(file.lastModified() + 60000)
        TestWorld.savedIcon("com.example.testpack~camera.png", 0)
        val activity = launch()
        val root = activity.findViewById<View>(R.id.coordinator_layout)
        // Opens the long-press menu on the first item, whose title is the readable icon name
        // (clock_face becomes Clock Face). As the checks after each call show, pos 0 shares, pos 1
        // copies the path, and pos 2 deletes.
        fun menu(pos: Int) {
            item(activity, 2).showContextMenu()
            val menu = ShadowDialog.getLatestDialog() as AlertDialog
            assertEquals("Clock Face", shadowOf(menu).title)
            menu.listView.performItemClick(null, pos, 0)
        }
        menu(1)
        // Copy puts the file path on the clipboard, not the formula.
        assertEquals(file.path, clip(activity))
        TestWorld.waitFor { root.findText(activity.getString(R.string.copied, file.path)) != null }
        menu(0)
        val share = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, share.action)
        // The chooser wraps an intent whose EXTRA_STREAM is the content URI for the file.
        assertEquals(uri, share.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM).toString())
        menu(2)
        // Entry 2 deletes the file itself from disk.
        assertFalse(file.exists())
        // Waits until the grid is down to the single camera icon.
        item(activity)
        // Sharing a file outside the saved-icons folder must end in the share_error snackbar.
        activity.presenter.shareIcon(activity, File("/elsewhere.png"))
        TestWorld.waitFor { root.findText(activity.getString(R.string.share_error)) != null }
    }
}
