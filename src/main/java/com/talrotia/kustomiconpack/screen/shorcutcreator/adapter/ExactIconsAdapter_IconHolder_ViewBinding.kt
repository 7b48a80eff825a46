/*
 * Sets a holder's icon and title views from its item view and nulls them again on unbind; the
 * stored target is cleared first, so a second unbind throws.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.talrotia.kustomiconpack.R

/**
 * Looks up the icon and title views in source by id and assigns them to the holder.
 */
class `ExactIconsAdapter$IconHolder_ViewBinding` : Unbinder {
  private var target: ExactIconsAdapter.IconHolder? = null

  constructor(target: ExactIconsAdapter.IconHolder, source: View) {
    this.target = target

    // Optional lookups: a layout lacking either id leaves that field null instead of failing.
    target.iconView = Utils.findOptionalViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView::class.java)
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView::class.java)
  }

  override fun unbind() {
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null

    target.iconView = null
    target.title = null
  }
}
