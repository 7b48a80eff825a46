/*
 * Binds the five view fields of a SkuViewHolder from a row view and clears them again. Each id is
 * looked up as optional, so a view missing from the layout leaves its field null. unbind nulls
 * every field and drops the target, and a second call to unbind throws IllegalStateException.
 */
package com.talrotia.kustomiconpack.screen.brucewayne

import android.view.View
import android.widget.ImageView
import android.widget.TextView

import butterknife.Unbinder

import com.talrotia.kustomiconpack.R

class `SkuAdapter$SkuViewHolder_ViewBinding`(target: SkuAdapter.SkuViewHolder, view: View) : Unbinder {

    private var target: SkuAdapter.SkuViewHolder? = target

    init {

        target.icon = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.icon, "field 'icon'", ImageView::class.java)
        target.title = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.title, "field 'title'", TextView::class.java)
        target.subtitle = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.subtitle, "field 'subtitle'", TextView::class.java)
        target.description = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.description, "field 'description'", TextView::class.java)
        target.purchasedIcon = butterknife.internal.Utils.findOptionalViewAsType(view, R.id.purchased_icon, "field 'purchasedIcon'", ImageView::class.java)
    }

    override fun unbind() {
        val target = this.target ?: throw IllegalStateException("Bindings already cleared.")

        target.icon = null
        target.title = null
        target.subtitle = null
        target.description = null
        target.purchasedIcon = null

        // Clearing target is what makes a repeated unbind fail at the check at the top.
        this.target = null

    }
}
