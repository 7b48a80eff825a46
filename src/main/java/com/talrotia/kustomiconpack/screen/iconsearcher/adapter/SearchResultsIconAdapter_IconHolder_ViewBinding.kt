/*
 * Fills an IconHolder's image, title and subtitle fields by looking up their ids under the given
 * root view, and later sets them back to null. Each lookup is optional, so an id missing from the
 * layout leaves its field null, which the adapter checks before each use.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.talrotia.kustomiconpack.R

class `SearchResultsIconAdapter$IconHolder_ViewBinding` : Unbinder {
  private var target: SearchResultsIconAdapter.IconHolder? = null

  constructor(target: SearchResultsIconAdapter.IconHolder, source: View) {
    this.target = target

    target.iconView = Utils.findOptionalViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView::class.java)
    target.title = Utils.findOptionalViewAsType(source, R.id.title, "field 'title'", TextView::class.java)
    target.subtitle = Utils.findOptionalViewAsType(source, R.id.subtitle, "field 'subtitle'", TextView::class.java)
  }

  override fun unbind() {
    // A second unbind throws, because the first call has already cleared `target`.
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null

    target.iconView = null
    target.title = null
    target.subtitle = null
  }
}
