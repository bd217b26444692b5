/*
 * Turns resolution entries into list rows: the text shows width by height, the icon's selected
 * state matches the model, and a tap on the row reports that item to the listener.
 */
package com.lorrotor.teeth.vb

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrotor.teeth.R
import com.lorrotor.teeth.model.ResolutionModel
import com.lorrotor.teeth.utils.ListItemClick
import com.drakeet.multitype.ItemViewBinder

class ResolutionBinder(
    private val listener: ListItemClick<ResolutionModel>
) :
    ItemViewBinder<ResolutionModel, ResolutionBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: ResolutionModel) {
        // For example, width 1280 and height 720 give "1280x720".
        holder.textTv.text = "${item.width}x${item.height}"
        holder.iconIv.isSelected = item.selected
        // Rebinding the click on each bind keeps a recycled row reporting its current item.
        holder.itemView.setOnClickListener { listener.itemOnClick(item) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        return ViewHolder(inflater.inflate(R.layout.resolution_layout, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textTv: TextView = itemView.findViewById(R.id.text)
        val iconIv: ImageView = itemView.findViewById(R.id.icon)
    }
}
