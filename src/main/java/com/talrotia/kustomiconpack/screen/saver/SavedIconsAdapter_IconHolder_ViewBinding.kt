/*
 * Fills a SavedIconsAdapter IconHolder's image field by looking up its id under the given root
 * view, and sets it back to null on unbind. The lookup is optional, so a missing id leaves the
 * field null, which the adapter checks before loading.
 */
package com.talrotia.kustomiconpack.screen.saver

import android.view.View
import android.widget.ImageView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.talrotia.kustomiconpack.R

class `SavedIconsAdapter$IconHolder_ViewBinding` : Unbinder {
  private var target: SavedIconsAdapter.IconHolder? = null

  constructor(target: SavedIconsAdapter.IconHolder, source: View) {
    this.target = target

    target.iconView = Utils.findOptionalViewAsType(source, R.id.icon_view, "field 'iconView'", ImageView::class.java)
  }

  override fun unbind() {
    // A second unbind throws, because the first call has already cleared `target`.
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null

    target.iconView = null
  }
}
