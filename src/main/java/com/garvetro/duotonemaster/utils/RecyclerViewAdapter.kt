/*
 * Adapts a list of GenericModel items to a RecyclerView, creating a FilterSelectViewHolder per row
 * and forwarding its item and favorite taps to the OnItemClickListener given at construction. Each
 * model's ViewType ordinal serves as the RecyclerView view type, and onCreateViewHolder maps it
 * back through values().
 */
package com.garvetro.duotonemaster.utils

import android.app.Activity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.garvetro.duotonemaster.R

class RecyclerViewAdapter(
    activity: Activity,
    genericObjects: List<GenericModel>,
    itemClickListener: OnItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var genericObjects: List<GenericModel> = ArrayList()
    private var onItemClickListener: OnItemClickListener
    private var mActivity: Activity

    init {
        mActivity = activity
        this.genericObjects = genericObjects
        onItemClickListener = itemClickListener
    }

    interface OnItemClickListener {
        fun onItemClick(view: View, position: Int)
        fun onFavoriteClick(view: View, position: Int)
    }

    override fun getItemCount(): Int {
        return genericObjects.size
    }

    override fun getItemViewType(position: Int): Int {
        return genericObjects[position].viewType.ordinal
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewHolder: RecyclerView.ViewHolder? = null
        if (GenericModel.ViewType.values()[viewType] == GenericModel.ViewType.FILTER_SELECT) {
            val view: View =
                LayoutInflater.from(mActivity).inflate(R.layout.item_filterselect, parent, false)
            viewHolder = FilterSelectViewHolder(view)
        }
        // FILTER_SELECT is the only ViewType, so viewHolder is always set here; adding a type
        // without its own branch above would make this !! throw.
        return viewHolder!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is FilterSelectViewHolder) {
            // adapterPosition is passed instead of the position argument; it is the holder's
            // current place in the adapter, and setData indexes the list with it.
            holder.setData(genericObjects, holder.adapterPosition, onItemClickListener)
        }
    }

    override fun getItemId(position: Int): Long {
        return position.toLong()
    }

}
