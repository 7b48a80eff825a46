/*
 * Lists in-app purchase options and runs the purchase flow. onCreate starts a checkout and
 * requests both owned purchases and SKU details for Constants.SKUS. It also subscribes to the
 * adapter's click stream, which starts purchases. onLoaded sets the description text and fills the
 * adapter. It shows a snackbar instead when billing is unsupported or no SKUs came back. After a
 * successful purchase, the screen reloads the inventory and shows a dialog. Analytics events
 * record clicks, successes and failures. The swipe refresh layout serves only as a loading
 * indicator and is enabled only while loading.
 */
package com.talrotia.kustomiconpack.screen.brucewayne

import android.content.Intent
import android.os.Bundle
import android.support.design.widget.CoordinatorLayout
import android.support.design.widget.Snackbar
import android.support.v4.content.ContextCompat
import android.support.v4.widget.SwipeRefreshLayout
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.Toolbar
import android.transition.TransitionManager
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.materialdialogs.MaterialDialog
import com.talrotia.kustomiconpack.Iconzy
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.Constants
import com.talrotia.kustomiconpack.screen.base.MvpActivity
import com.talrotia.kustomiconpack.util.glide.ImageLoader
import com.google.firebase.analytics.FirebaseAnalytics
import com.mikepenz.google_material_typeface_library.GoogleMaterial
import com.mikepenz.iconics.IconicsDrawable
import java.util.concurrent.TimeUnit
import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.Purchase
import org.solovyev.android.checkout.RequestListener
import org.solovyev.android.checkout.ResponseCodes
import org.solovyev.android.checkout.Sku
import rx.android.schedulers.AndroidSchedulers

class BatmanActivity : MvpActivity<BatmanContract.View2, BatmanContract.Presenter>(), BatmanContract.View2, Inventory.Callback {
	
	override fun createPresenter(): BatmanContract.Presenter {
		return BatmanContract.Presenter()
	}
	
	/**
	 * Also disables the layout, so pull-to-refresh gestures do nothing when not loading.
	 */
	fun hideLoading() {
		val r = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
		r.isRefreshing = false
		r.isEnabled = false
	}
	
	/**
	 * Created in onCreate and used by the companion functions. They reach it through the activity
	 * instance.
	 */
	private lateinit var checkout: ActivityCheckout
	
	private fun showLoading() {
		val r = findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout)
		r.isRefreshing = true
		r.isEnabled = true
	}
	
	private lateinit var skuAdapter: SkuAdapter
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		setContentView(R.layout.activity_batman)
		val toolbar = findViewById<Toolbar>(R.id.toolbar)
		setSupportActionBar(toolbar)
		
		// Bind image with ImageLoader
		ImageLoader.with(this).load(R.drawable.donate_header).into(findViewById<ImageView>(R.id.backdrop))
		
		// Must be started before loadInventory or startPurchaseFlow are called.
		checkout = Checkout.forActivity(this, (application as Iconzy).billing)
		
		checkout.start()
		
		loadInventory()
		
		hideLoading()
		
		findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout).setColorSchemeColors(
				ContextCompat.getColor(this, R.color.colorPrimary),
				ContextCompat.getColor(this, R.color.colorAccent)
		)
		
		val adapter = SkuAdapter()
		// throttleFirst drops clicks within 300 ms of an accepted one. Clicks at 0 and 200 ms
		// start one purchase, while a click at 350 ms starts another. throttleFirst emits off the
		// main thread, so observeOn brings purchaseSku back onto it.
		adapter.skuClicks.asObservable().throttleFirst(300L, TimeUnit.MILLISECONDS).observeOn(AndroidSchedulers.mainThread())
				.subscribe({ purchaseSku(this, it) }, { timber.log.Timber.e(it) })
		skuAdapter = adapter
		
		findViewById<RecyclerView>(R.id.purchase_options_list).apply {
			this.adapter = skuAdapter
			layoutManager = LinearLayoutManager(this@BatmanActivity)
			itemAnimator = null
		}
		
	}
	
	override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
		// Passing the result on lets a flow begun by startPurchaseFlow complete and call its
		// RequestListener.
		checkout.onActivityResult(requestCode, resultCode, data)
		super.onActivityResult(requestCode, resultCode, data)
	}
	
	/**
	 * Requests purchases and SKU details together, so onLoaded can both choose the text and build
	 * the list.
	 */
	private fun loadInventory() {
		showLoading()
		val request = Inventory.Request.create()
		request.loadAllPurchases()
		request.loadSkus("inapp", Constants.SKUS)
		checkout.loadInventory(request, this)
	}
	
	override fun onDestroy() {
		super.onDestroy()
		checkout.stop()
	}
	
	override fun onLoaded(inventory: Inventory.Products) {
		hideLoading()
		val products = inventory.get("inapp")
		// The method returns early, so the adapter stays empty. The only action is to finish the
		// activity.
		if (!products.supported) {
			/* billing is not supported, user can't purchase anything */
			Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinator_layout), R.string.billing_not_supported, Snackbar.LENGTH_INDEFINITE).setAction(R.string.exit, { finish() }).show()
			return
		}
		// Owning any one of these three products counts as having purchased.
		if (products.isPurchased("coffee") || products.isPurchased("lunch") || products.isPurchased("premium_support")) {
			/* Billing is supported and user purchased something, lets update the text */
			findViewById<TextView>(R.id.batman_descriptive_text).setText(R.string.donate_activity_description_already_purchased)
		} else {
			/* Billing is supported, user hasn't purchased anything... */
			findViewById<TextView>(R.id.batman_descriptive_text).setText(R.string.donate_activity_description)
		}
		
		findViewById<TextView>(R.id.batman_descriptive_text).visibility = View.VISIBLE
		val skus = products.skus
		// With no SKUs, the snackbar action calls reloadInventory and retries the request.
		if (skus.isNotEmpty()) {
			TransitionManager.beginDelayedTransition(findViewById<SwipeRefreshLayout>(R.id.swipe_refresh_layout))
			skuAdapter.products = products
			skuAdapter.notifyDataSetChanged()
		} else {
			val snackbar = Snackbar.make(findViewById<CoordinatorLayout>(R.id.coordinator_layout), R.string.error_occured_loading_skus, Snackbar.LENGTH_INDEFINITE)
			snackbar.setAction(R.string.exit, { reloadInventory(this) }).show()
		}
	}
	
	override fun getLayoutId(): Int {
		return R.layout.activity_batman
	}
	
	companion object {
		fun reloadInventory(activity: BatmanActivity) {
			activity.loadInventory()
		}
		
		/**
		 * A null SKU is ignored, with no event and no purchase flow.
		 */
		fun purchaseSku(activity: BatmanActivity, sku: Sku?) {
			if (sku != null) {
				activity.analytics.logEvent("sku_clicked", Bundle().apply {
					putString(FirebaseAnalytics.Param.ITEM_NAME, sku.displayTitle)
				})
				// The product type "inapp" matches the one used in loadInventory. The null
				// argument is passed where the library takes an optional payload.
				activity.checkout.startPurchaseFlow("inapp", sku.id.code, null, object : RequestListener<Purchase> {
					override fun onError(response: Int, e: Exception) {
						logPurchaseFailure(activity, sku)
						Snackbar.make(activity.findViewById<CoordinatorLayout>(R.id.coordinator_layout),
								activity.getString(R.string.purchase_failed, ResponseCodes.toString(response)),
								Snackbar.LENGTH_SHORT).show()
						// Clears the loading state so the screen does not stay on its indicator.
						activity.hideLoading()
					}
					
					override fun onSuccess(result: Purchase) {
						logPurchaseSuccess(activity, sku)
						// The reload brings in the new purchase, so onLoaded switches to the
						// already-purchased text.
						reloadInventory(activity)
						val builder = MaterialDialog.Builder(activity)
								.title(R.string.congratulations)
								.content(R.string.purchase_success_message)
								.positiveText(R.string.cool)
						val icon = IconicsDrawable(builder.context)
						icon.icon(GoogleMaterial.Icon.gmd_monetization_on)
						icon.color(ContextCompat.getColor(builder.context, R.color.premium))
						icon.sizeDp(24)
						builder.icon(icon)
						builder.show()
					}
				})
			}
		}
		
		private fun logPurchaseSuccess(activity: BatmanActivity, sku: Sku) {
			activity.analytics.logEvent("sku_purchased", Bundle().apply {
				putString(FirebaseAnalytics.Param.ITEM_NAME, sku.displayTitle)
			})
		}
		
		private fun logPurchaseFailure(activity: BatmanActivity, sku: Sku) {
			activity.analytics.logEvent("sku_purchase_failed", Bundle().apply {
				putString(FirebaseAnalytics.Param.ITEM_NAME, sku.displayTitle)
			})
		}
	}
	
}
