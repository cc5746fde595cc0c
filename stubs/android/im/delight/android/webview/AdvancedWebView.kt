// Stand-in for AdvancedWebView (im.delight.android.webview, not served for this build): a WebView that can also show
// an HTML string (loadHtml), with the constructors layout inflation uses.
package im.delight.android.webview

import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

class AdvancedWebView : WebView {
    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr)

    fun loadHtml(html: String) {
        loadDataWithBaseURL(null, html, "text/html", "utf-8", null)
    }
}
