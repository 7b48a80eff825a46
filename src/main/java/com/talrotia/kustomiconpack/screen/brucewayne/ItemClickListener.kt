/*
 * Forwards a click on a SKU row to the adapter's skuClicks subject, reading the row's position at
 * click time and ignoring purchased rows.
 */
package com.talrotia.kustomiconpack.screen.brucewayne

import android.support.v7.widget.RecyclerView
import android.view.View

import org.solovyev.android.checkout.Sku

internal class ItemClickListener(private val purchased: Boolean, private val adapter: SkuAdapter, private val sku: Sku, private val holder: SkuAdapter.SkuViewHolder) : View.OnClickListener {

    override fun onClick(v: View) {
        val pos = holder.adapterPosition
        // NO_POSITION means the holder is no longer tied to a row, for example during removal.
        if (pos != RecyclerView.NO_POSITION && !purchased) {
            adapter.skuClicks.onNext(adapter.products.skus[pos])
        }
    }

}
