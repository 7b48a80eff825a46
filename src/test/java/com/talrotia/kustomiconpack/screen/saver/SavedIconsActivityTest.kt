package com.talrotia.kustomiconpack.screen.saver

import android.content.Intent
import android.content.pm.PackageManager
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld
import com.talrotia.kustomiconpack.TestWorld.findText
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SavedIconsActivityTest {

    private fun launch() = Robolectric.buildActivity(SavedIconsActivity::class.java,
            Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)).setup().get()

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
        val request = shadowOf(activity).lastRequestedPermission
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
                intArrayOf(PackageManager.PERMISSION_DENIED))
        val root = activity.findViewById<android.view.View>(R.id.coordinator_layout)
        TestWorld.waitFor { root.findText(activity.getString(R.string.snackbar_storage_permission_message)) != null }
        assertFalse(activity.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }
}
