/*
 * Shows suggestion strings as clickable rows and sends the tapped string to subscribers of
 * itemClicks. Callers change the public `suggestions` list directly. clearSuggestions empties it
 * and rebinds everything. Item ids come from each string's hash, so a row keeps the same id
 * wherever it moves in the list. SuggestionDiffCallback compares two string lists for DiffUtil.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher.adapter

import android.support.v4.view.ViewCompat
import android.support.v7.util.DiffUtil
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import rx.subjects.PublishSubject

class SuggestionAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * A PublishSubject only emits to observers already subscribed, so a tap made while nothing is
     * subscribed is dropped.
     */
    val itemClicks : PublishSubject<String> = PublishSubject.create()
    val suggestions = ArrayList<String>()
    init {
        // The stable ids come from getItemId, which depends only on the string, so a suggestion
        // keeps its id when the list around it changes.
        setHasStableIds(true)
    }

    /**
     * Both checks use string equality, so equal strings count as the same, unchanged item, and
     * DiffUtil reports only insertions, removals and moves, never an in-place change.
     */
    inner class SuggestionDiffCallback(private val oldItems: List<String>, private val newItems: List<String>): DiffUtil.Callback() {
        override fun getOldListSize(): Int {
            return oldItems.size
        }

        override fun getNewListSize(): Int {
            return newItems.size
        }

        override fun areItemsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

        override fun areContentsTheSame(oldItemPosition: Int, newItemPosition: Int): Boolean {
            return oldItems[oldItemPosition] == newItems[newItemPosition]
        }

    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return SuggestionItemHolder(AppUtils.inflate(parent, R.layout.widget_suggestion_item_template))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val suggestionItemHolder = holder as SuggestionItemHolder
        suggestionItemHolder.suggestion?.let {
            it.text = suggestions[position]
        }

        suggestionItemHolder.suggestion?.let {
            // The suggestion text is also the text view's shared-element transition name, so
            // "clock" gets the transition name "clock".
            ViewCompat.setTransitionName(it, suggestions[position])
        }
    }

    override fun getItemCount(): Int {
        return suggestions.size
    }

    override fun getItemId(position: Int): Long {
        // For example, "clock".hashCode() is widened to a Long, so the id depends on the text and
        // not on the position.
        return suggestions[position].hashCode().toLong()
    }

    inner class SuggestionItemHolder(view: View) : RecyclerView.ViewHolder(view) {

        @JvmField
        @BindView(R.id.suggestions_text)
        var suggestion: TextView? = null

        @JvmField
        @BindView(R.id.suggestion_icon)
        var icon: ImageView? = null

        init {
            ButterKnife.bind(this, view)
            view.setOnClickListener {
                // Skips taps on a holder that has no valid position, since suggestions[-1] would
                // throw.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    itemClicks.onNext(suggestions[position])
                }
            }
        }
    }

    /**
     * notifyDataSetChanged rebinds every row without per-item removal animations.
     */
    fun clearSuggestions() {
        suggestions.clear()
        notifyDataSetChanged()
    }
}
