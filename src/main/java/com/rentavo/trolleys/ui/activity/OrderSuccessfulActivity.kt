/*
 * Confirmation screen shown after an order: it fills its texts from LabelUtils, with string
 * resources as fallbacks, shows the order id passed in the "order_id" extra, and leaves only
 * through the button that opens MainActivity.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View

import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.util.Util
import com.rentavo.trolleys.util.extension.openActivity
import kotlinx.android.synthetic.main.activity_order_successful.*

class OrderSuccessfulActivity : BaseActivity(), View.OnClickListener {
    override fun getLayoutResourceId(): Int {
        return R.layout.activity_order_successful
    }

    override fun main() {
        backToHomeBTN.setOnClickListener(this)
        setLabel()
        setData()
    }

    private fun setData() {
        retryTV.setOnClickListener(this)
        // Without the extra, orderIdTV keeps whatever text the layout gives it.
        if (intent.hasExtra("order_id")) {
            orderIdTV.text =
                LabelUtils.getLabel(this, "your_order_id", R.string.your_order_id) + " : " + intent.getStringExtra("order_id")
        }

    }

    private fun setLabel() {
        retryTV.text = LabelUtils.getLabel(this, "retry", R.string.retry)
        orderSuccessfulTV.text = LabelUtils.getLabel(
            this,
            "your_order_has_been_placed_successfully",
            R.string.your_order_has_been_placed_successfully
        )
        backToHomeBTN.text =
            LabelUtils.getLabel(this, "back_to_home", R.string.back_to_home)


    }

    // The empty body makes the back key do nothing, so the home button is the only way off this
    // screen.
    override fun onBackPressed() {

    }

    override fun onClick(v: View?) {
        val id = v!!.id
        if (id == R.id.backToHomeBTN) {
            openActivity(MainActivity::class.java)

        } else if (id == R.id.retryTV) {

            // Retry here sends no request; it only switches between the main layout and the
            // no-internet view depending on the current connection.
            if (!Util.isNetworkConnected(this)) {
                mainCL.visibility = View.GONE
                noInternetView.visibility = View.VISIBLE
                return
            }
            mainCL.visibility = View.VISIBLE
            noInternetView.visibility = View.GONE
        }
    }
}
