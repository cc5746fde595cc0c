// Stand-in for MimeType of Matisse (com.zhihu.matisse, not served for this build): the image types the picker offers.
package com.zhihu.matisse

import java.util.EnumSet

enum class MimeType(val mimeType: String) {
    JPEG("image/jpeg"), PNG("image/png"), GIF("image/gif"), BMP("image/bmp"), WEBP("image/webp");

    companion object {
        fun ofImage(): Set<MimeType> = EnumSet.of(JPEG, PNG, GIF, BMP, WEBP)
    }
}
