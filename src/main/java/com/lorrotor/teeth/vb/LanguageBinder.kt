/*
 * Turns language entries into list rows for a multi-type RecyclerView adapter. Each row shows the
 * model's text resource, resolved through the Context passed in, and sets the icon's selected
 * state to match the model. A tap on the row is forwarded to the listener with that item.
 */
package com.lorrotor.teeth.vb

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.lorrotor.teeth.R
import com.lorrotor.teeth.model.LanguageModel
import com.lorrotor.teeth.utils.ListItemClick
import com.drakeet.multitype.ItemViewBinder

class LanguageBinder(
    private val context: Context,
    private val listener: ListItemClick<LanguageModel>
) :
    ItemViewBinder<LanguageModel, LanguageBinder.ViewHolder>() {
    override fun onBindViewHolder(holder: ViewHolder, item: LanguageModel) {
        // languageResId is a string resource id, so the visible label is looked up here.
        holder.textTv.text = context.getString(item.languageResId)
        holder.iconIv.isSelected = item.selected
        // The listener is set again on every bind because a recycled row may now show another
        // item.
        holder.itemView.setOnClickListener { listener.itemOnClick(item) }
    }

    override fun onCreateViewHolder(inflater: LayoutInflater, parent: ViewGroup): ViewHolder {
        // It inflates the same row layout as ResolutionBinder; attachToRoot is false because
        // RecyclerView adds the row itself.
        return ViewHolder(inflater.inflate(R.layout.resolution_layout, parent, false))
    }

    class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textTv: TextView = itemView.findViewById(R.id.text)
        val iconIv: ImageView = itemView.findViewById(R.id.icon)
    }
}
