/*
 * Shows the in-app products of a checkout inventory as list rows and publishes clicks on rows that
 * are not purchased. The owner assigns products, which starts empty, and subscribes to skuClicks.
 * For each row, onBindViewHolder picks an icon by product code, fills in the texts and the
 * purchase marker, and attaches a new ItemClickListener. That listener looks the SKU up again by
 * adapter position when the row is clicked.
 */
package com.talrotia.kustomiconpack.screen.brucewayne

import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.talrotia.kustomiconpack.R
import com.mikepenz.community_material_typeface_library.CommunityMaterial

import org.solovyev.android.checkout.Inventory
import org.solovyev.android.checkout.ProductTypes
import org.solovyev.android.checkout.Sku

/**
 * Displays the SKU's in a [RecyclerView].
 */
class SkuAdapter: RecyclerView.Adapter<SkuAdapter.SkuViewHolder>() {

    /**
     * A hot subject: it emits a Sku for each click on a row that was not purchased when it was
     * bound, and subscribers only see clicks made after they subscribe.
     */
    val skuClicks = rx.subjects.PublishSubject.create<Sku>()

    /**
     * Starts as the empty IN_APP product list; assigning a new value does not notify the adapter,
     * so the caller has to refresh the list itself.
     */
    var products = Inventory.Products.empty().get(ProductTypes.IN_APP)

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): SkuViewHolder {
        val view = LayoutInflater.from(viewGroup.context)
                .inflate(R.layout.activity_batman_sku_list_item_template, viewGroup, false)
        return SkuViewHolder(view)
    }

    override fun onBindViewHolder(holder: SkuViewHolder, position: Int) {
        // Returns without touching the holder when there is no SKU at this position.
        val sku = products.skus[position] ?: return
        val purchased = products.isPurchased(sku)

        // Only the codes premium_support, coffee and lunch set an icon, each tinted and 24dp; a
        // null code or any other code leaves the image view unchanged.
        sku.id.code?.let {
            when (it) {
            "premium_support" -> holder.icon?.let {
                val icon = com.mikepenz.iconics.IconicsDrawable(it.context)
                icon.icon(CommunityMaterial.Icon.cmd_cash_usd)
                icon.color(android.support.v4.content.ContextCompat.getColor(holder.itemView.context, R.color.premium))
                icon.sizeDp(24)
                it.setImageDrawable(icon)
            }
            "coffee" -> holder.icon?.let {
                val icon = com.mikepenz.iconics.IconicsDrawable(it.context)
                icon.icon(CommunityMaterial.Icon.cmd_coffee)
                icon.color(android.support.v4.content.ContextCompat.getColor(holder.itemView.context, R.color.md_yellow_500))
                icon.sizeDp(24)
                it.setImageDrawable(icon)
            }
            "lunch" -> holder.icon?.let {
                val icon = com.mikepenz.iconics.IconicsDrawable(it.context)
                icon.icon(CommunityMaterial.Icon.cmd_food)
                icon.color(android.support.v4.content.ContextCompat.getColor(holder.itemView.context, R.color.lunch))
                icon.sizeDp(24)
                it.setImageDrawable(icon)
            }
            else -> Unit
        }}

        holder.title?.setText(sku.displayTitle, TextView.BufferType.SPANNABLE)
        holder.subtitle?.setText(sku.price, TextView.BufferType.SPANNABLE)
        // Line breaks are removed, so a multi-line description is joined into one run of text.
        holder.description?.setText(sku.description.replace("\n", ""), TextView.BufferType.SPANNABLE)

        // INVISIBLE rather than GONE keeps the marker's space, so the row layout is the same
        // whether or not the item is purchased.
        if (purchased) {
            holder.purchasedIcon?.visibility = View.VISIBLE
        } else {
            holder.purchasedIcon?.visibility = View.INVISIBLE
        }
        // A new listener is attached on every bind, so it carries the purchase state as of this
        // bind.
        holder.itemView.setOnClickListener(ItemClickListener(purchased, this, sku, holder))
    }

    override fun getItemCount() = products.skus.size

    /**
     * The view fields are nullable and start null, which is why every use in onBindViewHolder goes
     * through a safe call.
     */
    inner class SkuViewHolder(rootView: View): RecyclerView.ViewHolder(rootView) {

        @JvmField
        @BindView(R.id.icon)
        var icon: ImageView? = null
        @JvmField
        @BindView(R.id.title)
        var title: TextView? = null
        @JvmField
        @BindView(R.id.subtitle)
        var subtitle: TextView? = null
        @JvmField
        @BindView(R.id.description)
        var description: TextView? = null
        @JvmField
        @BindView(R.id.purchased_icon)
        var purchasedIcon: ImageView? = null

        /**
         * This runs after the field initializers above have set the fields to null, so the bound
         * views are not overwritten.
         */
        init {
            ButterKnife.bind(this, rootView)
        }
    }
}
