/*
 * Shows an order summary screen. main first sets the title and the section labels, each looked up
 * by key through LabelUtils with a string resource as the fallback text. It then binds a fixed
 * three-entry list of ItemNameModel to a RecyclerView through ItemNameAdpter. The activity is also
 * the back arrow's click listener, and onClick sends that click to onBackPressed.
 */
package com.rentavo.trolleys.ui.activity

import android.view.View

import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView

import com.rentavo.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.ui.adapter.ItemNameAdpter
import com.rentavo.trolleys.ui.datamodel.ItemNameModel

class OrderSummaryActivity : BaseActivity(), View.OnClickListener {
    /**
     * Filled only by setData and never cleared, so each extra call to setData appends three more
     * entries.
     */
    val nameList = ArrayList<ItemNameModel>()
    override fun getLayoutResourceId(): Int {
        return com.rentavo.trolleys.R.layout.activity_order_summary
    }

    override fun main() {
        setLabel()
        setData()
    }

    private fun setData() {
        setTitle()
        findViewById<AppCompatImageView>(R.id.image_back_arrow).setOnClickListener(this)
        // The three items, with ids "1" to "3", are fixed in code and are not read from any order
        // data.
        nameList.add(ItemNameModel("1", "Pizza"))
        nameList.add(ItemNameModel("2", "Pasta"))
        nameList.add(ItemNameModel("3", "Dabeli"))
        // The adapter gets this same nameList instance.
        val itemNameAdapter = ItemNameAdpter(this, nameList)
        val rvItemList: RecyclerView = findViewById(R.id.itemNameListRV)
        rvItemList.adapter = itemNameAdapter
    }

    private fun setTitle() {
        val title = findViewById<AppCompatTextView>(R.id.titleTV)
        // The "order_summary" key is looked up first, and the orderSummary string resource is
        // passed as the fallback.
        title.text = LabelUtils.getLabel(this, "order_summary", getString(com.rentavo.trolleys.R.string.orderSummary))
    }

    private fun setLabel() {
        // The eight label views are fetched first and then assigned in the same order. Each one
        // pairs a lookup key with its own string resource.
        val address = findViewById<AppCompatTextView>(R.id.addressLabel)
        val dateTime = findViewById<AppCompatTextView>(R.id.dateTimeLabel)
        val transactionNumber = findViewById<AppCompatTextView>(R.id.transactionNoLabel)
        val orderNumber = findViewById<AppCompatTextView>(R.id.orderNoLabel)
        val itemORDishName = findViewById<AppCompatTextView>(R.id.itemORDishNameLabel)
        val couponCode = findViewById<AppCompatTextView>(R.id.couponCodeLabel)
        val totalPointEarned = findViewById<AppCompatTextView>(R.id.totalPointEarnedLabel)
        val price = findViewById<AppCompatTextView>(R.id.priceLabel)
        address.text = LabelUtils.getLabel(this, "address", getString(com.rentavo.trolleys.R.string.address))
        dateTime.text = LabelUtils.getLabel(this, "date_and_time", getString(com.rentavo.trolleys.R.string.dateTime))
        transactionNumber.text = LabelUtils.getLabel(this, "transaction_number", getString(com.rentavo.trolleys.R.string.transaction))
        orderNumber.text = LabelUtils.getLabel(this, "order_number", getString(com.rentavo.trolleys.R.string.orderNumber))
        itemORDishName.text = LabelUtils.getLabel(this, "item_name", getString(com.rentavo.trolleys.R.string.itemOrDishName))
        couponCode.text = LabelUtils.getLabel(this, "applied_coupon_codes_and_discount", getString(com.rentavo.trolleys.R.string.applyCouponCode))
        totalPointEarned.text = LabelUtils.getLabel(this, "total_points_earned", getString(com.rentavo.trolleys.R.string.totalPointEarned))
        price.text = LabelUtils.getLabel(this, "price", getString(com.rentavo.trolleys.R.string.price))
    }

    override fun onClick(v: View?) {
        // The `!!` throws if the view passed in is null. Clicks from any view other than the back
        // arrow are ignored.
        if (v!!.id == com.rentavo.trolleys.R.id.image_back_arrow) {
            onBackPressed()
        }
    }
}
