/*
 * Shows tip amounts as tappable chips in a RecyclerView, each labelled with the currency from
 * PreferenceHelper followed by the amount. Each bind styles the chip from the item's isTipAdded
 * flag and sends taps to the constructor callback. The adapter never changes that flag itself, so
 * the highlight only moves once the caller updates the items and the rows are bound again.
 */
package com.rentavo.trolleys.ui.adapter

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.TipDataModel

class TipAdpter(
    private val context: Context,
    private val tipList: List<TipDataModel.Data>,
    val tipAddOnItemClickCallbacks: (position: Int, tipData: TipDataModel.Data) -> Any,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mSelectedItem = -1 // Initially no item is selected
    /**
     * Inflated without attaching to the parent because RecyclerView adds item views itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.item_tip, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val tip = tipList[position]

        // The label is plain concatenation: a currency of "$" and a tipAmount of 5 give "$5", with
        // no spacing or number formatting.
        holder.itemView.findViewById<AppCompatTextView>(R.id.tipAmountTV).text =
            PreferenceHelper.currency + tip.tipAmount

        // Both branches set text colour and background, so a recycled row never keeps the look of
        // the tip it showed before.
        if (tip.isTipAdded) {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tipAmountTV)
                .setTextColor(Color.parseColor("#FFFFFF"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tipAmountTV)
                .setBackgroundResource(R.drawable.bg_selected_tip)
        } else {
            holder.itemView.findViewById<AppCompatTextView>(R.id.tipAmountTV)
                .setTextColor(Color.parseColor("#000000"))
            holder.itemView.findViewById<AppCompatTextView>(R.id.tipAmountTV)
                .setBackgroundResource(R.drawable.bg_round_corner_border)
        }

        // The listener is replaced on every bind and reports the position this bind received,
        // along with the item at that index.
        holder.itemView.setOnClickListener {
            tipAddOnItemClickCallbacks.invoke(position, tipList[position])
        }

    }


    override fun getItemCount(): Int {
        return tipList.size
    }

    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view) {

    }

}
