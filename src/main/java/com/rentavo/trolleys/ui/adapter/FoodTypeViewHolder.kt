package com.rentavo.trolleys.ui.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import com.rentavo.trolleys.R
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup
import com.thoughtbot.expandablerecyclerview.viewholders.GroupViewHolder

/**
 * Header row (list_group) of one menu category; tapping it expands or collapses the category, and
 * the arrow points up while it is expanded.
 */
class FoodTypeViewHolder(itemView: View) : GroupViewHolder(itemView) {

    private val groupTitleTV: AppCompatTextView = itemView.findViewById(R.id.groupTitleTV)
    private val arrowIV: AppCompatImageView = itemView.findViewById(R.id.arrowIV)

    fun setCategoryTitle(group: ExpandableGroup<*>?) {
        groupTitleTV.text = group?.title
    }

    override fun expand() {
        arrowIV.rotation = 180f
    }

    override fun collapse() {
        arrowIV.rotation = 0f
    }
}
