/*
 * Fetches CMS entry "1" through CmsViewModel and shows its HTML content and title. onCreate
 * registers the LiveData observer, then starts the request. A SUCCESS code fills the web view and
 * title bar, INVALID_TOKEN logs the user out through Util.logOut, and any other code leaves the
 * screen as it is.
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
import com.rentavo.trolleys.util.INVALID_TOKEN
import com.rentavo.trolleys.util.SUCCESS
import com.rentavo.trolleys.util.Util
import kotlinx.android.synthetic.main.activity_about_us.*
import java.util.HashMap

class AboutUsActivity : AppCompatActivity(), View.OnClickListener {

    /**
     * Created lazily on first use in handleApi, after setContentView, because the factory passes
     * mainLL and noInternetLayout, which exist only once the layout is inflated.
     */
    private val cmsViewModel: CmsViewModel by lazy {
        ViewModelProvider(this, BaseViewModelFactory { CmsViewModel(this, mainLL, noInternetLayout) }).get(CmsViewModel::class.java)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_about_us)
        handleApi()
        callCmsApi()
    }

    private fun handleApi() {
        cmsViewModel.cmsLiveData.observe(this, Observer {
            // Only the first list element is checked, and only its first result is shown.
            when (it[0].code) {
                SUCCESS -> {
                    loadWebView(it[0].result[0].content)
                    setTitleBar(it[0].result[0].title)
                }
                INVALID_TOKEN -> {
                    Util.logOut(this)
                }
            }

        })
    }

    private fun callCmsApi() {
        val request = HashMap<String, Any>()
        // This id picks which CMS entry is fetched; PrivacyPolicyActivity sends "2" through the
        // same call.
        request["cms_id"] = "1"
        cmsViewModel.callCmsApi(request, true)
    }

    /**
     * Both API branches pass the unchanged HTML string to the web view; the branch only picks
     * which Html.fromHtml overload runs.
     */
    private fun loadWebView(content: String) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            Html.fromHtml(content, Html.FROM_HTML_MODE_LEGACY).toString()
            aboutUsWV.loadHtml(content)
        } else {
            Html.fromHtml(content).toString()
            aboutUsWV.loadHtml(content)
        }
    }


    /**
     * Runs on each SUCCESS response, so the back listener is set again every time.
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
