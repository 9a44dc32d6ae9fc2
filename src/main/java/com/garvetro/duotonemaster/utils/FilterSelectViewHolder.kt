/*
 * Binds one row of the filter selection list: init looks up the four child views once, then
 * setData fills them for a given position each time the adapter binds. The thumbnail comes from
 * the entry's drawable id through Glide, the title from its label, and the star icon from a
 * boolean in the default SPUtils store, keyed by that same label.
 */
package com.garvetro.duotonemaster.utils

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.SPUtils
import com.bumptech.glide.Glide
import com.garvetro.duotonemaster.R

class FilterSelectViewHolder(view: View) :
    RecyclerView.ViewHolder(view) {
    private val clickView: View
    private val imageView: ImageView
    private val favoriteButton: ImageView
    private val title: TextView

    init {
        clickView = view.findViewById(R.id.clickView)
        imageView = view.findViewById(R.id.imageView)
        favoriteButton = view.findViewById(R.id.favoriteButton)
        title = view.findViewById(R.id.title)
    }

    /**
     * Both listeners are replaced on every bind, and each lambda captures the position given to
     * this call, so a recycled holder reports its latest bound position.
     */
    fun setData(
        genericObjects: List<GenericModel>, position: Int,
        onItemClickListener: RecyclerViewAdapter.OnItemClickListener
    ) {
        // item image
        Glide.with(itemView.context).load(genericObjects[position].filterType.image)
            .into(imageView)

        // add on item click
        clickView.setOnClickListener { v ->
            onItemClickListener.onItemClick(
                v, position
            )
        }

        // add favorite click
        favoriteButton.setOnClickListener { v ->
            onItemClickListener.onFavoriteClick(
                v, position
            )
        }

        // The star reflects only the stored SPUtils flag, which reads as false when absent;
        // GenericModel.isFavorite is not read here.
        title.text = genericObjects[position].filterType.getName()

        // favorite
        if (SPUtils.getInstance().getBoolean(
                genericObjects[position].filterType.getName(), false
            )
        ) {
            // Favorite is true, set filled color
            favoriteButton.setImageResource(R.drawable.ic_star_filled)
        } else {
            // Favorite is false, set empty color
            favoriteButton.setImageResource(R.drawable.ic_star)
        }
    }
}
