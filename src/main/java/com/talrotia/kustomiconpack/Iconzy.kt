package com.talrotia.kustomiconpack

import android.app.Application
import org.solovyev.android.checkout.Billing

class Iconzy : Application() {

    /**
     * Checkout's billing client, shared by every screen. The publisher's key is a setting
     * (R.string.billing_public_key); purchases whose signature doesn't verify against it are not owned.
     */
    val billing: Billing by lazy {
        Billing(this, object : Billing.DefaultConfiguration() {
            override fun getPublicKey(): String = getString(R.string.billing_public_key)
        })
    }
}
