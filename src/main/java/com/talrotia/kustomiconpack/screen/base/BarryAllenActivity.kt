/*
 * Shows or hides a banner ad based on purchases. onCreate starts a checkout. Every onResume
 * reloads all purchases, and onLoaded hides the ad if "coffee", "lunch" or "premium_support" is
 * owned. Otherwise it shows the ad and loads a new ad request. The AdView follows the activity
 * through resume, pause and destroy, and the checkout is stopped on destroy.
 */
package com.talrotia.kustomiconpack.screen.base

import android.os.Bundle
import android.view.View
import butterknife.BindView
import com.talrotia.kustomiconpack.Iconzy
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.AdView
import org.solovyev.android.checkout.ActivityCheckout
import org.solovyev.android.checkout.Checkout
import org.solovyev.android.checkout.Inventory

abstract class BarryAllenActivity<V : MvpContract.View2, P : MvpContract.Presenter<V>> : MvpActivity<V, P>(), Inventory.Callback {
	
	/**
	 * Created in onCreate. onResume and onDestroy use it, so it must not be used before
	 * super.onCreate has run here.
	 */
	private lateinit var checkout: ActivityCheckout
	
	@BindView(com.talrotia.kustomiconpack.R.id.adView)
	@JvmField
	var adView: AdView? = null
	
	override fun onCreate(savedInstanceState: android.os.Bundle?) {
		super.onCreate(savedInstanceState)
		checkout = Checkout.forActivity(this, (application as Iconzy).billing)
		checkout.start()
	}
	
	/**
	 * Resume Google AdView and reload the purchases.
	 */
	override fun onResume() {
		adView?.resume()
		// The result arrives in onLoaded. Because this runs on each resume, a purchase made
		// elsewhere removes the ad on return.
		checkout.loadInventory(Inventory.Request.create().loadAllPurchases(), this)
		super.onResume()
	}
	
	/**
	 * Pause Google AdView.
	 */
	override fun onPause() {
		adView?.pause()
		super.onPause()
	}
	
	/**
	 * Destroy Google AdView
	 */
	override fun onDestroy() {
		adView?.destroy()
		checkout.stop()
		super.onDestroy()
	}
	
	/**
	 * Final so subclasses keep the purchase check. They change the behaviour by overriding showAd
	 * and hideAd instead.
	 */
	final override fun onLoaded(inventory: Inventory.Products) {
		val products = inventory.get("inapp")
		if (products.isPurchased("coffee") || products.isPurchased("lunch") || products.isPurchased("premium_support")) {
			hideAd()
			ads_shown = false
		} else {
			ads_shown = true
			showAd()
		}
	}
	
	protected open fun showAd() {
		// Posting defers the change to the view's message queue, after its current layout pass.
		adView?.post {
			adView?.let {
				it.isEnabled = true
				it.visibility = View.VISIBLE
				// The three registered test devices get test ads from this request.
				val adRequest = AdRequest.Builder().addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB").addTestDevice("3063DE6783F037AD09DEB1593EB5DF11").addTestDevice("DE7A2113B5FE52C2CB23EBD7C0CD9348").build()
				it.loadAd(adRequest)
			}
		}
	}
	
	protected open fun hideAd() {
		adView?.post {
			adView?.apply {
				visibility = View.GONE
				isEnabled = false
			}
		}
	}
	
	private var ads_shown: Boolean = false
}
