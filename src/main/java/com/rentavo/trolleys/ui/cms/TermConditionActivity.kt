/*
 * Loads a CMS page through CmsViewModel and shows its HTML in a web view. onCreate sets the
 * layout, attaches the cmsLiveData observer, then sends the request with a cms_id. Only a SUCCESS
 * response is acted on: its first result supplies the web view content and the title-bar text, and
 * the back button is then enabled.
 */
package com.rentavo.trolleys.ui.cms

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import android.widget.LinearLayout
import android.widget.RelativeLayout

import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider

import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CmsViewModel
import com.rentavo.trolleys.util.SUCCESS

import im.delight.android.webview.AdvancedWebView

class TermConditionActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created lazily, so its findViewById lookups of the main and no-internet layouts depend on
     * setContentView having run first.
     */
    private val cmsViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory {
            CmsViewModel(
                this,
                findViewById<LinearLayout>(R.id.mainLL),
                findViewById(R.id.noInternetLayout)
            )
        })[CmsViewModel::class.java]
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_term_condition)

        // The first use of cmsViewModel is here, which is why this call follows setContentView.
        handleApi()
        callCmsApi()
    }

    private fun handleApi() {
        cmsViewModel.cmsLiveData.observe(this, {
            // Reads index 0 of the list and of its result, so each must hold at least one entry.
            // Any other code leaves the screen unchanged.
            when (it[0].code) {
                SUCCESS -> {
                    loadWebView(it[0].result[0].content)
                    setTitleBar(it[0].result[0].title)
                }
            }
        })
    }

    private fun callCmsApi() {
        val map = HashMap<String, Any>()
        map["cms_id"] = "3"
        cmsViewModel.callCmsApi(map, true)
    }

    private fun loadWebView(content: String) {
        // API level N and above take the flagged fromHtml overload. Either way, loadHtml receives
        // the original content string.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY)
                .toString().also { findViewById<AdvancedWebView>(R.id.termsconditionWV).loadHtml(content) }
        } else {
            Html.fromHtml(content).toString()
                .also { findViewById<AdvancedWebView>(R.id.termsconditionWV).loadHtml(content) }
        }
    }

    private fun setTitleBar(title: String) {
        findViewById<AppCompatTextView>(R.id.titleBarTV).text = title
        findViewById<RelativeLayout>(R.id.searchIV).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.backIV).visibility = View.VISIBLE
        // The listener is registered only once a successful response has arrived. onClick then
        // closes the activity for backIV.
        findViewById<RelativeLayout>(R.id.backIV).setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIV -> {
                finish()
            }
        }
    }
}
