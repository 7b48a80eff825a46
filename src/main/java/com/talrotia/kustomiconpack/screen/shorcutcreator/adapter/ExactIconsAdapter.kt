/*
 * Shows a grid of icons with titles, loads each image through a Glide request manager and
 * publishes taps as Icon events. updateIcons swaps in a new list and redraws every row. Binding
 * parses each icon's URL into a Uri only once and stores it on the icon. Clicks look up the icon
 * at the holder's current adapter position, so the list must match what is on screen.
 */
package com.talrotia.kustomiconpack.screen.shorcutcreator.adapter

import android.app.Activity
import android.net.Uri
import android.support.v7.widget.RecyclerView
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import butterknife.BindView
import butterknife.ButterKnife

import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.util.glide.ImageLoader
import com.bumptech.glide.RequestManager

import rx.Observable
import rx.subjects.PublishSubject

import java.util.ArrayList

class ExactIconsAdapter(activity: Activity) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val requestManager: RequestManager = ImageLoader.with(activity)
    /**
     * A PublishSubject sends each click only to observers already subscribed; earlier clicks are
     * not replayed.
     */
    private val clicks: PublishSubject<Icon> = PublishSubject.create<Icon>()

    var icons: ArrayList<Icon> = ArrayList()

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        return IconHolder(AppUtils.inflate(viewGroup, R.layout.grid_icon_title_template))
    }

    /**
     * Clearing the request cancels any image load still pending for this view, so a late result
     * for an old row cannot appear in a reused one.
     */
    override fun onViewRecycled(holder: RecyclerView.ViewHolder) {
        val iconHolder = holder as IconHolder
        super.onViewRecycled(holder)
        iconHolder.iconView?.apply { requestManager.clear(this) }
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        bindIconHolder(viewHolder as IconHolder, i)
    }

    fun updateIcons(icons: ArrayList<Icon>) {
        // This empties the old list object itself, not just this field, before the new one takes
        // its place.
        this.icons.clear()
        this.icons = icons
        // Every visible row is rebound, because the new list may differ at any position.
        notifyDataSetChanged()
    }

    fun bindIconHolder(holder: IconHolder, i: Int) {
        val icon = icons[i]
        holder.iconView?.apply {
            // Parse the icon's URL once and cache it on the icon
            if (icon.uri == null) {
                icon.uri = Uri.parse(icon.getUrl())
            }
            val request = requestManager.load(icon.uri)
            request.into(this)
            contentDescription = icon.getTitle()
        }
        holder.title?.apply { text = icon.getTitle() }
    }

    override fun getItemCount(): Int = icons.size

    fun getClicks(): Observable<Icon> {
        return clicks.asObservable()
    }

    inner class IconHolder(view: View) : RecyclerView.ViewHolder(view) {
        @JvmField
        @BindView(R.id.icon_view)
        var iconView: ImageView? = null

        @JvmField
        @BindView(R.id.title)
        var title: TextView? = null

        init {
            ButterKnife.bind(this@IconHolder, view)
            view.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View) {
                    val position = adapterPosition
                    // The position is NO_POSITION while the item is being removed or the data is
                    // changing, and indexing icons with it would throw.
                    if (position != RecyclerView.NO_POSITION)
                        clicks.onNext(icons[position])
                }
            })
        }
    }
}
