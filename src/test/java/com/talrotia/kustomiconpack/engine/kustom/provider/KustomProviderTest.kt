/*
 * Checks the rows the app's Kustom content provider lists for saved icons and the variables it
 * broadcasts meanwhile.
 */
package com.talrotia.kustomiconpack.engine.kustom.provider

import android.net.Uri
import com.talrotia.kustomiconpack.TestWorld
import com.talrotia.kustomiconpack.engine.Util
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File

@RunWith(RobolectricTestRunner::class)
class KustomProviderTest {

    private fun rows(): List<String> {
        val c = TestWorld.app.contentResolver.query(Uri.parse("content://com.talrotia.kustomiconpack.kustom"), null, null, null, null)!!
        // Joins each row's first two columns with " | " until the cursor is exhausted.
        return generateSequence { if (c.moveToNext()) c.getString(0) + " | " + c.getString(1) else null }.toList()
    }

    @Test
    fun listsSavedIconsNewestFirst() {
        TestWorld.installIconPack()
        File(Util.PATH_TO_MY_SHIT).deleteRecursively()
        // An old modification time puts this icon last, since rows come newest first.
        TestWorld.savedIcon("com.example.testpack~clock_face.png", 0).setLastModified(1_000_000_000_000)
        val gone = TestWorld.savedIcon("com.example.gone~ic_camera.png", 0)
        // A name without the ~ separator shows up in neither the rows nor the broadcasts.
        TestWorld.savedIcon("plain.png", 0)
        // Labels use the pack's name when installed, else its package, then the title-cased icon
        // name: clock_face becomes Clock Face.
        assertEquals(listOf("\$br(kustomicons,com.example.gone~ic_camera)\$ | com.example.gone : Ic Camera",
                "\$br(kustomicons,com.example.testpack~clock_face)\$ | Test Pack : Clock Face"), rows())
        val sent = shadowOf(TestWorld.app).broadcastIntents.map { it.getStringExtra("org.kustom.action.VAR_NAME") to it.getStringExtra("org.kustom.action.VAR_VALUE") }
        assertEquals("com.example.gone~ic_camera" to gone.path, sent.first())
        assertEquals(2, sent.size)
    }

    @Test
    fun missingOrUnlistableFolderGivesNoRows() {
        val folder = File(Util.PATH_TO_MY_SHIT)
        folder.deleteRecursively()
        assertEquals(0, rows().size)
        folder.delete()
        // A plain file at the folder's path cannot be listed and still gives zero rows.
        folder.writeText("not a folder")
        assertEquals(0, rows().size)
        folder.delete()
    }
}
