/*
 * Holds one category row's title text view and rounded image view, found once when the row is
 * created so binding does not search the layout again.
 */
package com.aldabex.home.category.adapter

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.R
import com.makeramen.roundedimageview.RoundedImageView

class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    val categoryTV: AppCompatTextView = view.findViewById(R.id.category_title)
    var categoryIV: RoundedImageView = view.findViewById(R.id.categoryIV)


}
