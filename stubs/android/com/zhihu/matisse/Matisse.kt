// Stand-in for Matisse (com.zhihu.matisse, not served for this build). Instead of its own gallery screen, the pick
// goes through the platform's ACTION_GET_CONTENT; obtainResult reads the chosen image Uris from the result Intent.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent
import android.net.Uri

class Matisse private constructor(private val activity: Activity) {

    fun choose(mimeTypes: Set<MimeType>): SelectionCreator = SelectionCreator(activity, mimeTypes)

    companion object {
        fun from(activity: Activity): Matisse = Matisse(activity)

        /** The Uris of a multiple pick (clip data), else the single one. */
        fun obtainResult(data: Intent?): List<Uri> {
            val clip = data?.clipData ?: return listOfNotNull(data?.data)
            return List(clip.itemCount) { clip.getItemAt(it).uri }
        }
    }
}
