/*
 * Exercises the icon search screen: typing filters icons across installed packs and offers name
 * suggestions, a pack filter narrows results, and back first closes suggestions. Picking an icon
 * answers by launch intent: from the saver it returns the icon for saving, for ACTION_GET_CONTENT
 * it exports a PNG through FileProvider with a shortcut resource, and for a pickable action with a
 * missing drawable it cancels and stays open. Results arrive asynchronously and are awaited with
 * waitFor.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher

import android.app.Activity
import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ActivityInfo
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.graphics.BitmapFactory
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.EditText
import com.afollestad.materialdialogs.DialogAction
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld
import com.talrotia.kustomiconpack.TestWorld.PACK
import com.talrotia.kustomiconpack.TestWorld.waitFor
import com.talrotia.kustomiconpack.engine.Constants
import com.talrotia.kustomiconpack.engine.IconExporter
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.engine.model.IconPack
import com.talrotia.kustomiconpack.screen.iconsearcher.adapter.SearchResultsIconAdapter
import com.talrotia.kustomiconpack.screen.saver.SavedIconsActivity
import com.talrotia.kustomiconpack.util.ClipboardUtils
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
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class IconSearcherActivityTest {

    @Before
    fun reset() = TestWorld.reset()

    private fun launch(intent: Intent) = Robolectric.buildActivity(IconSearcherActivity::class.java, intent).setup().get()

    private fun Activity.type(text: String) = findViewById<EditText>(R.id.icon_search_edit_text).setText(text)

    private fun Activity.list(id: Int) = findViewById<RecyclerView>(id)

    /**
     * Reads the result adapter's icon list directly, not the rendered rows.
     */
    private fun Activity.results() = (list(R.id.savedIconRecyclerView).adapter as SearchResultsIconAdapter).icons

    private fun RecyclerView.tap() {
        // An exact 1080×1920 measure and layout creates the view holder at position 0 so it can be
        // tapped.
        measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        layout(0, 0, 1080, 1920)
        findViewHolderForAdapterPosition(0)!!.itemView.performClick()
    }

    private fun latestDialog() = ShadowDialog.getLatestDialog() as MaterialDialog

    /**
     * Presses the confirm button of the latest dialog, which a tap on a result opens.
     */
    private fun pick() = latestDialog().getActionButton(DialogAction.POSITIVE).performClick()

    @Test
    fun searchFromFabPicksIconThatIsSaved() {
        TestWorld.grantStorage()
        TestWorld.installIconPack()
        val saved = Robolectric.buildActivity(SavedIconsActivity::class.java).setup().get()
        saved.findViewById<View>(R.id.search_icon_fab).performClick()
        // Launching from the intent the fab started keeps the request that receiveResult must
        // match later.
        val request = shadowOf(saved).nextStartedActivity
        val a = launch(request)
        // Uppercase CLO still matches Clock Face, so matching ignores case.
        a.type("CLO")
        waitFor { a.results().size == 1 && a.list(R.id.search_suggestions).adapter!!.itemCount == 1 }
        a.list(R.id.search_suggestions).tap()
        // Tapping the suggestion puts its full name into the search box.
        assertEquals("Clock Face", a.findViewById<EditText>(R.id.icon_search_edit_text).text.toString())
        a.list(R.id.savedIconRecyclerView).tap()
        pick()
        assertTrue(a.isFinishing)
        val result = shadowOf(a).resultIntent
        assertEquals("clock_face", result.getParcelableExtra<Icon>("com.example.kustomiconpack.extra.EXTRA_KEY_ICON")!!.drawableName)
        shadowOf(saved).receiveResult(request, Activity.RESULT_OK, result)
        // Delivered back to the saver, the icon is written under the pack's package and drawable
        // name.
        waitFor { File(ClipboardUtils.iconsDirectory, "$PACK~clock_face.png").exists() }
    }

    @Test
    fun noMatchPackFilterAndBack() {
        TestWorld.installIconPack()
        installOtherPack()
        val a = launch(Intent())
        a.type("c")
        waitFor { a.results().size == 2 && a.list(R.id.search_suggestions).adapter!!.itemCount == 2 }
        // With suggestions showing, back only empties them and the activity stays open.
        a.onBackPressed()
        assertEquals(0, a.list(R.id.search_suggestions).adapter!!.itemCount)
        assertFalse(a.isFinishing)
        a.findViewById<View>(R.id.icon_search_all_text).performClick()
        // Item 0 of the pack dialog is not the test pack, so filtering to it drops every result
        // from PACK and shows the pack image.
        latestDialog().onItemSelected(latestDialog(), View(a), 0, null, false)
        assertEquals(View.VISIBLE, a.findViewById<View>(R.id.icon_search_icon_pack_img).visibility)
        waitFor { a.results().none { it.packageName == PACK } }
        // The clear control makes the test pack's icons return to the results.
        a.findViewById<View>(R.id.icon_search_edit_text_clear).performClick()
        waitFor { a.results().any { it.packageName == PACK } }
        // An exact icon name yields its result but no suggestions.
        a.type("clock face")
        waitFor { a.results().size == 1 }
        assertEquals(0, a.list(R.id.search_suggestions).adapter!!.itemCount)
        a.type("zzz")
        waitFor { a.results().isEmpty() }
        // With suggestions already hidden, back finishes the activity.
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    /** "Another Pack" (listed first): the test APK under another name, so none of its icons resolve. */
    private fun installOtherPack() {
        val pkg = "com.example.other"
        val apk = File(javaClass.getResource("/iconpack.apk")!!.toURI()).path
        val pm = shadowOf(TestWorld.app.packageManager)
        val info = ApplicationInfo().apply { packageName = pkg; nonLocalizedLabel = "Another Pack"; sourceDir = apk }
        pm.installPackage(PackageInfo().apply { packageName = pkg; applicationInfo = info; activities = arrayOf() })
        pm.addOrUpdateActivity(ActivityInfo().apply { packageName = pkg; name = "T"; applicationInfo = info })
        pm.addIntentFilterForActivity(ComponentName(pkg, "T"), IntentFilter("com.novalauncher.THEME"))
    }

    @Test
    fun getContentExportsIconThroughFileProvider() {
        TestWorld.installIconPack()
        val a = launch(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"))
        a.type("camera")
        waitFor { a.results().size == 1 }
        a.list(R.id.savedIconRecyclerView).tap()
        pick()
        // Export runs in the background, so finishing is awaited rather than checked at once.
        waitFor { a.isFinishing }
        val r = shadowOf(a).resultIntent
        assertEquals(Activity.RESULT_OK, shadowOf(a).resultCode)
        val uri = r.data!!
        // The result URI belongs to IconExporter's FileProvider authority, and the same URI is
        // also the stream extra.
        assertEquals(IconExporter.SHARE_AUTHORITY, uri.authority)
        assertEquals("image/png", r.type)
        assertEquals(uri, r.getParcelableExtra(Intent.EXTRA_STREAM))
        // Exactly the read grant flag is set, and no other.
        assertEquals(Intent.FLAG_GRANT_READ_URI_PERMISSION, r.flags)
        val bitmap = BitmapFactory.decodeStream(TestWorld.app.contentResolver.openInputStream(uri))
        // Reading through the content resolver shows the provider serves the exported PNG, blue at
        // its corner.
        assertEquals(0xFF0000FF.toInt(), bitmap.getPixel(0, 0))
        // The shortcut resource names the camera drawable in the pack's resources as
        // package:drawable/name.
        val res = r.getParcelableExtra<Intent.ShortcutIconResource>(Intent.EXTRA_SHORTCUT_ICON_RESOURCE)!!
        assertEquals(PACK, res.packageName)
        assertEquals("$PACK:drawable/camera", res.resourceName)
    }

    @Test
    fun missingDrawableCancelsAndStaysOpen() {
        TestWorld.installIconPack()
        val a = launch(Intent(Constants.PICKABLE_ACTIONS[0]))
        (a.list(R.id.savedIconRecyclerView).adapter as SearchResultsIconAdapter).clicks.onNext(IconPack("Test Pack", PACK).icon("missing"))
        pick()
        // A drawable missing from the pack ends in a toast, while the result stays cancelled and
        // the screen open.
        waitFor { ShadowToast.getTextOfLatestToast() == a.getString(R.string.something_went_wrong_in_picking_this_icon) }
        assertEquals(Activity.RESULT_CANCELED, shadowOf(a).resultCode)
        assertFalse(a.isFinishing)
    }
}
