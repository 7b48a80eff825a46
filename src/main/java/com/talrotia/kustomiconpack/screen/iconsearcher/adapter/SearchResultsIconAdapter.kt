/*
 * Shows icon search results in a grid, loading each icon's image with Glide and sending taps to
 * subscribers as Icon objects. onCreateViewHolder inflates a cell with an image, a title and a
 * subtitle. onBindViewHolder fills whichever of those views exist, and onViewRecycled cancels the
 * image load when a cell leaves the screen. Assigning `icons` does not notify the RecyclerView, so
 * whoever replaces the list must call a notify method afterwards.
 */
package com.talrotia.kustomiconpack.screen.iconsearcher.adapter

import android.app.Activity
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.util.glide.GlideApp
import com.bumptech.glide.RequestManager
import rx.subjects.PublishSubject

class SearchResultsIconAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Glide requests are tied to the activity's lifecycle, so loads pause and stop along with it.
     */
    private val glideRequests: RequestManager = GlideApp.with(activity)
    /**
     * A PublishSubject only emits to observers already subscribed, so a tap made while nothing is
     * subscribed is dropped.
     */
    val clicks: PublishSubject<Icon>

    var icons: ArrayList<Icon> = ArrayList()

    init {
        clicks = PublishSubject.create()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val layoutInflater = LayoutInflater.from(parent.context)
        val view = layoutInflater.inflate(R.layout.grid_icon_title_subtitle_template, parent, false)
        return IconHolder(view)
    }

    /**
     * Every holder is an IconHolder because onCreateViewHolder creates only those, so the cast
     * holds.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val iconHolder = holder as IconHolder
        super.onViewRecycled(holder)
        if (iconHolder.iconView != null) {
            // Clears this view's Glide request, so an off-screen load cannot later paint an old
            // icon into a reused cell.
            glideRequests.clear(iconHolder.iconView!!)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val iconHolder = holder as IconHolder

        val icon = icons[position]

        if (iconHolder.iconView != null) {
            // The parsed uri is cached on the icon
            if (icon.uri == null) {
                icon.uri = Uri.parse(icon.uriString)
            }

            // Calling into() on a view Glide already targets cancels that view's earlier request,
            // so fast scrolling does not mix images.
            val imageRequestBuilder = glideRequests.load(icon.uri)
            imageRequestBuilder.into(iconHolder.iconView!!)
            iconHolder.iconView?.contentDescription = icon.description
        }

        if (iconHolder.title != null) {
            // The title is built from the drawable name, while the subtitle and the accessibility
            // description both show the icon's description.
            val name = AppUtils.formatName(icon.drawableName)
            iconHolder.title?.text = name
        }

        if (iconHolder.subtitle != null) {
            iconHolder.subtitle?.text = icon.description
        }
    }

    override fun getItemCount(): Int {
        return icons.size
    }

    inner class IconHolder(view: View) : RecyclerView.ViewHolder(view) {

        @JvmField
        @BindView(R.id.icon_view)
        var iconView: ImageView? = null

        @JvmField
        @BindView(R.id.title)
        var title: TextView? = null

        @JvmField
        @BindView(R.id.subtitle)
        var subtitle: TextView? = null

        init {
            ButterKnife.bind(this, view)
            view.setOnClickListener {
                // adapterPosition is NO_POSITION while a holder is being removed or the data is
                // awaiting layout, and indexing `icons` with it would throw.
                val position = adapterPosition
                if (position != RecyclerView.NO_POSITION) {
                    clicks.onNext(icons[position])
                }
            }
        }
    }
}
