/*
 * Visibility shortcuts for one view or several at once, an isGone check, and loading a URL into an
 * ImageView through Glide bound to the given context.
 */
package com.rentavo.trolleys.util.extension

import android.content.Context
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun View.isGone(): Boolean = visibility == View.GONE

fun gone(vararg views: View) {
    views.forEach { it.gone() }
}

fun visible(vararg views: View) {
    views.forEach { it.visible() }
}

fun ImageView.setImage(context: Context, url: String?) {
    Glide.with(context).load(url).into(this)
}
