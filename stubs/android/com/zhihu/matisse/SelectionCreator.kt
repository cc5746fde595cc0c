// Stand-in for SelectionCreator of Matisse (com.zhihu.matisse, not served for this build): starts the platform's
// content picker for images of the chosen types, for a result.
package com.zhihu.matisse

import android.app.Activity
import android.content.Intent

class SelectionCreator internal constructor(private val activity: Activity, private val mimeTypes: Set<MimeType>) {
    private var max = 1

    fun maxSelectable(maxSelectable: Int): SelectionCreator {
        max = maxSelectable
        return this
    }

    fun forResult(requestCode: Int) {
        val intent = Intent(Intent.ACTION_GET_CONTENT)
            .setType("image/*")
            .putExtra(Intent.EXTRA_MIME_TYPES, mimeTypes.map { it.mimeType }.toTypedArray())
        if (max > 1) intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
        activity.startActivityForResult(intent, requestCode)
    }
}
