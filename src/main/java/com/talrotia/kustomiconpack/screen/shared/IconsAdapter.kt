/*
 * The grid adapter shows a TreeMap from section letter to icons. setIcons copies it into a list of
 * pairs, so section indexes follow the map's key order. Header rows use the platform one-line list
 * item and item rows use the given cell layout. The holder looks up each view as optional, so a
 * layout may lack a title, subtitle or image. Taps go out through the subject that iconClicks
 * exposes.
 */
package com.talrotia.kustomiconpack.screen.shared

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.afollestad.sectionedrecyclerview.SectionedRecyclerViewAdapter
import com.afollestad.sectionedrecyclerview.SectionedViewHolder
import com.talrotia.kustomiconpack.AppUtils
import com.talrotia.kustomiconpack.R
import com.talrotia.kustomiconpack.engine.model.Icon
import com.talrotia.kustomiconpack.util.glide.ImageLoader
import rx.Observable
import rx.subjects.PublishSubject
import java.util.ArrayList
import java.util.TreeMap

/**
 * Icons in sections by first letter; a section's letter heads it across the whole grid.
 */
open class IconsAdapter(activity: Activity, private val cellLayoutId: Int = R.layout.grid_icon_template)
    : SectionedRecyclerViewAdapter<IconsAdapter.IconHolder>() {

    private val requests = ImageLoader.with(activity)
    private val clicks = PublishSubject.create<Icon>()
    private var sections: List<Pair<String, ArrayList<Icon>>> = emptyList()

    fun setIcons(iconsMap: TreeMap<String, ArrayList<Icon>>) {
        // Replaces all data and redraws the whole grid. For example, {"A": [a1, a2], "B": [b1]}
        // gives two sections, with two items and one item.
        sections = iconsMap.toList()
        notifyDataSetChanged()
    }

    fun iconClicks(): Observable<Icon> = clicks.asObservable()

    override fun getSectionCount() = sections.size

    override fun getItemCount(section: Int) = sections[section].second.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) = IconHolder(AppUtils.inflate(parent,
            if (viewType == VIEW_TYPE_HEADER) android.R.layout.simple_list_item_1 else cellLayoutId))

    override fun onBindHeaderViewHolder(holder: IconHolder, section: Int, expanded: Boolean) {
        holder.header?.text = sections[section].first
    }

    override fun onBindFooterViewHolder(holder: IconHolder, section: Int) {}

    override fun onBindViewHolder(holder: IconHolder, section: Int, relativePosition: Int, absolutePosition: Int) {
        val icon = sections[section].second[relativePosition]
        // Each bind sets a new listener that captures this row's icon, so a recycled holder
        // reports the icon it now shows.
        holder.itemView.setOnClickListener { clicks.onNext(icon) }
        holder.title?.text = icon.title
        holder.subtitle?.text = icon.description
        holder.iconView?.let {
            // Loads from Icon.getUri, which may be a uri set earlier or the parsed uri string, and
            // is null when the icon has neither.
            requests.load(icon.uri).into(it)
            it.contentDescription = icon.title
        }
    }

    class IconHolder(view: View) : SectionedViewHolder(view) {
        val header: TextView? = view.findViewById(android.R.id.text1)
        val iconView: ImageView? = view.findViewById(R.id.icon_view)
        val title: TextView? = view.findViewById(R.id.title)
        val subtitle: TextView? = view.findViewById(R.id.subtitle)
    }
}
