/*
 * Runs a payment page inside a WebView. setData reads the order passed as the serializable
 * "order_details" extra, keeps its success and fail URLs, and then setWebview loads the order's
 * redirect URL. When each page finishes loading, the client hides the progress dialog and checks
 * the URL against the two stored targets with isTargetUrl. A success match opens
 * OrderSuccessfulActivity with the order id, and a fail match finishes this activity. Without the
 * extra, no page is loaded and orderDetails is never set.
 */
package com.rentavo.trolleys.ui.activity

import android.net.Uri
import android.util.Log
import android.webkit.WebView
import android.webkit.WebViewClient

import androidx.appcompat.widget.AppCompatTextView

import com.rentavo.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.datamodel.AddOrderDataModel

import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.openActivity

import im.delight.android.webview.AdvancedWebView

class PaymentActivity : BaseActivity() {

    private var successURL = ""
    private var failURL = ""
    private var resultKey = ""

    /**
     * It is set only in setData, before setWebview reads it. Reading it without the extra throws.
     */
    private lateinit var  orderDetails : AddOrderDataModel.Data



    override fun getLayoutResourceId(): Int {
        return com.rentavo.trolleys.R.layout.activity_payment
    }

    override fun main() {
        setLabel()
        setData()
    }

    private fun setData() {
        if(intent.hasExtra("order_details")){
             // The `as` cast throws if the extra holds some other type or null.
             orderDetails = intent.getSerializableExtra("order_details") as AddOrderDataModel.Data
            successURL = orderDetails.successurl
            failURL = orderDetails.failurl

            setWebview()
        }
    }

    private fun setWebview() {
        val paymentWebView = findViewById<AdvancedWebView>(R.id.paymentWebView)
        paymentWebView.loadUrl(orderDetails.redirecturl)
        val client = object : WebViewClient() {
            // Opens the success screen or closes the payment depending on the loaded URL
            override fun onPageFinished(view: WebView, url: String) {
                Log.e("URL_TAG","URL IS == $url")
                Util.hideProgressDialog()
                    if (isTargetUrl(url, successURL)){
                        Log.e("URL_TAG","SUCCESSURL IS == $url")
                        openActivity(OrderSuccessfulActivity::class.java){
                            putString("order_id",orderDetails.orderId)
                        }
                    }else if (isTargetUrl(url, failURL)){
                     finish()
                }
            }

            // Returning false lets the WebView load every navigation itself, so pages reached by
            // redirects also pass through onPageFinished.
            override fun shouldOverrideUrlLoading(view: WebView, url: String): Boolean {
                return false
            }
        }
        paymentWebView.settings.javaScriptEnabled = true
        paymentWebView.settings.setSupportZoom(true)
        paymentWebView.settings.builtInZoomControls = true
        paymentWebView.webViewClient = client

    }

    private fun setLabel() {
        // This call passes the string resource id itself as the fallback, not a resolved string.
        findViewById<AppCompatTextView>(R.id.titleBarTV).text = LabelUtils.getLabel(this, "payment", com.rentavo.trolleys.R.string.payment)
    }

    /**
     * A blank target never matches. For a target path "/done?status=ok", a loaded
     * "/done/?status=ok&ref=9" on the same scheme and host matches. Scheme and host are compared
     * ignoring case, trailing slashes are dropped, and extra query parameters are ignored.
     */
    private fun isTargetUrl(url: String, target: String): Boolean {
        if (target.isEmpty()) return false
        val loaded = Uri.parse(url)
        val expected = Uri.parse(target)
        // Opaque URIs such as "mailto:" forms have no parsed parts, so they need exact string
        // equality.
        if (!loaded.isHierarchical || !expected.isHierarchical) return url == target
        if (!loaded.scheme.equals(expected.scheme, ignoreCase = true)) return false
        if (!loaded.authority.equals(expected.authority, ignoreCase = true)) return false
        if ((loaded.path ?: "").trimEnd('/') != (expected.path ?: "").trimEnd('/')) return false
        // Only the target's own parameters are checked. A target with no query matches any query.
        return expected.queryParameterNames.all { loaded.getQueryParameter(it) == expected.getQueryParameter(it) }
    }

    fun getSplitValueFromURL(url: String): Array<String> {
        // The whole string is split, so the part before the query stays glued to the first pair.
        // For example, "p?x=1&y=2" gives "p?x=1" and "y=2".
        return url.split("&").toTypedArray()
    }


}
