/*
 * Fetches CMS entry "2" through CmsViewModel and shows its HTML content and title in a web view.
 * onCreate registers the observer, then sends the request. Only a SUCCESS code changes the screen.
 * Unlike AboutUsActivity, an INVALID_TOKEN response is ignored here and does not log the user out.
 */
package com.rentavo.trolleys.ui.cms

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.rentavo.trolleys.R
import com.rentavo.trolleys.ui.viewmodel.BaseViewModelFactory
import com.rentavo.trolleys.ui.viewmodel.CmsViewModel
import com.rentavo.trolleys.util.SUCCESS
import kotlinx.android.synthetic.main.activity_privacy_policy.*
import java.util.HashMap

class PrivacyPolicyActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Lazy, so it is first built inside handleApi after setContentView, when mainLL and
     * noInternetLayout can be passed to the view model.
     */
    private val cmsViewModel: CmsViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { CmsViewModel(this, mainLL, noInternetLayout) }).get(CmsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_privacy_policy)
        handleApi()
        callCmsApi()
    }

    private fun handleApi() {
        cmsViewModel.cmsLiveData.observe(this, Observer {
            // Reads only the first element and its first result; every other code leaves the web
            // view and title untouched.
            if (it[0].code == SUCCESS) {
                loadWebView(it[0].result[0].content)
                setTitleBar(it[0].result[0].title)
            }
        })
    }

    private fun callCmsApi() {
        val request = HashMap<String, Any>()
        // "2" selects this entry, while the about screen asks for "1" through the same request
        // shape.
        request["cms_id"] = "2"
        cmsViewModel.callCmsApi(request, true)
    }

    /**
     * The same content string reaches privacypolicyWV on every API level.
     */
    private fun loadWebView(content: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString()
            privacypolicyWV.loadHtml(content)
        } else {
            Html.fromHtml(content).toString()
            privacypolicyWV.loadHtml(content)
        }
    }

    /**
     * Hides search and shows back, whose click finishes this activity through onClick.
     */
    private fun setTitleBar(title: String){
        titleBarTV.text = title
        searchIV.visibility = View.GONE
        backIV.visibility = View.VISIBLE
        backIV.setOnClickListener(this)
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.backIV -> {
                finish()
            }
        }
    }

}
