/*
 * Fills a SuggestionItemHolder's text and icon fields by looking up their ids under the given root
 * view, and sets them back to null on unbind. Both lookups are optional, so a missing id leaves
 * its field null, which the adapter's `?.let` calls allow for.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher.adapter

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import butterknife.Unbinder
import butterknife.internal.Utils
import com.talrotia.kustomiconpack.R

class `SuggestionAdapter$SuggestionItemHolder_ViewBinding` : Unbinder {
  private var target: SuggestionAdapter.SuggestionItemHolder? = null

  constructor(target: SuggestionAdapter.SuggestionItemHolder, source: View) {
    this.target = target

    target.suggestion = Utils.findOptionalViewAsType(source, R.id.suggestions_text, "field 'suggestion'", TextView::class.java)
    target.icon = Utils.findOptionalViewAsType(source, R.id.suggestion_icon, "field 'icon'", ImageView::class.java)
  }

  override fun unbind() {
    // A second unbind throws, because the first call has already cleared `target`.
    val target = this.target ?: throw IllegalStateException("Bindings already cleared.")
    this.target = null

    target.suggestion = null
    target.icon = null
  }
}
