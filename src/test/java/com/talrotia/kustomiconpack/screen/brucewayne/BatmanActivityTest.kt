/*
 * Tests the purchase screen against the store object bindStore registers for Play's billing bind
 * intent: listed products, a failed purchase, no service, an empty catalog, a rejected signature
 * and the ad on the saved icons screen. Billing answers arrive asynchronously, so every check
 * waits on the main looper through waitFor.
 */
package com.talrotia.kustomiconpack.screen.brucewayne

import android.content.ComponentName
import android.content.Intent
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.RecyclerView
import android.view.View
import android.widget.TextView
import com.android.vending.billing.PlayBillingStandIn
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.TestWorld.app
import com.talrotia.kustomiconpack.TestWorld.findText
import com.talrotia.kustomiconpack.TestWorld.waitFor
import com.talrotia.kustomiconpack.engine.Constants.SKUS
import com.talrotia.kustomiconpack.screen.saver.SavedIconsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1000dp")
class BatmanActivityTest {

    private val store = PlayBillingStandIn()

    /** Binds the stand-in as Play's billing service, offering [skus]. */
    private fun bindStore(skus: List<String> = SKUS) {
        skus.forEach {
            // Every product costs $1.00 and is described as "A <sku>", which the rows must echo.
            store.addSkuDetails("""{"productId":"$it","type":"inapp","price":"$1.00","price_amount_micros":1000000,"price_currency_code":"USD","title":"$it (App)","description":"A $it"}""")
        }
        // Intents with this action and package now bind to store, so the activity's billing
        // connection reaches it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                ComponentName("com.android.vending", "Billing"), store)
    }

    private fun launch() = Robolectric.buildActivity(BatmanActivity::class.java).setup().get()

    private fun View.t(id: Int) = findViewById<TextView>(id).text.toString()

    /**
     * Waits for the formatted string anywhere under the coordinator layout, then returns that
     * root.
     */
    private fun BatmanActivity.snackbar(text: Int, vararg args: Any) = findViewById<View>(R.id.coordinator_layout).let { root ->
        waitFor { root.findText(getString(text, *args)) != null }
        root
    }

    private fun BatmanActivity.rows() = findViewById<RecyclerView>(R.id.purchase_options_list).let { list ->
        waitFor { list.childCount == 3 }
        (0 until 3).map(list::getChildAt)
    }

    @Test
    fun listsTheProductsAndATapStartsAPurchase() {
        bindStore()
        val a = launch()
        val rows = a.rows()
        assertEquals(SKUS.map { "$it $1.00 A $it" }, rows.map { "${it.t(R.id.title)} ${it.t(R.id.subtitle)} ${it.t(R.id.description)}" })
        // distinct() collapses the three visibilities, so a single INVISIBLE entry means no row is
        // marked purchased.
        assertEquals(listOf(View.INVISIBLE), rows.map { it.findViewById<View>(R.id.purchased_icon).visibility }.distinct())
        // The tap starts a purchase the store does not complete; the failure snackbar must carry
        // ERROR.
        rows[0].performClick()
        a.snackbar(R.string.purchase_failed, "ERROR")
    }

    @Test
    fun noBillingServiceSaysNotSupported() {
        // Nothing is bound, so the billing connection never comes up and the not-supported message
        // is expected.
        launch().snackbar(R.string.billing_not_supported)
    }

    @Test
    fun noProductsOfferAReload() {
        bindStore(listOf())
        val a = launch()
        // With an empty catalog the error snackbar carries an action labelled with the exit
        // string; tapping it starts a refresh.
        a.snackbar(R.string.error_occured_loading_skus).findText(a.getString(R.string.exit))!!.performClick()
        assertTrue(a.findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).isRefreshing)
    }

    @Test
    fun purchaseWhoseSignatureFailsIsNotOwned() {
        // The test expects this purchase's signature to be rejected, so the first row stays
        // unmarked and the default description remains.
        store.addPurchase("coffee", """{"orderId":"1","packageName":"${app.packageName}","productId":"coffee","purchaseTime":1,"purchaseState":0,"purchaseToken":"t"}""", "c2lnbmF0dXJl")
        bindStore()
        val a = launch()
        assertEquals(View.INVISIBLE, a.rows()[0].findViewById<View>(R.id.purchased_icon).visibility)
        assertEquals(a.getString(R.string.donate_activity_description), a.window.decorView.t(R.id.batman_descriptive_text))
    }

    /** BarryAllenActivity shows the ad while nothing is owned. */
    @Test
    fun adShowsWhileNothingIsOwned() {
        bindStore()
        // SavedIconsActivity is launched directly; its ad view must turn visible once billing
        // reports nothing owned.
        val ad = Robolectric.buildActivity(SavedIconsActivity::class.java).setup().get().findViewById<View>(R.id.adView)
        waitFor { ad.visibility == View.VISIBLE }
    }
}
