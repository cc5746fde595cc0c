/*
 * Shows saved addresses in a RecyclerView, one radio-button row each, and passes row taps, edit
 * taps and remove taps to the three callbacks given by the owner. One selected position is kept in
 * mSelectedItem. Each tap stores it and rebinds every row, so only one radio button stays checked.
 * The list shrinks only through showRemoveDialog's confirmation or a new list given to
 * updateArrayList.
 */
package com.rentavo.trolleys.ui.adapter

import android.app.Activity
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.rentavo.trolleys.R
import com.rentavo.trolleys.labels.LabelUtils
import com.rentavo.trolleys.preference.PreferenceHelper
import com.rentavo.trolleys.ui.datamodel.AddressListModel
import com.rentavo.trolleys.util.extension.negativeButton
import com.rentavo.trolleys.util.extension.positiveButton
import com.rentavo.trolleys.util.extension.showAlertDialog
import kotlinx.android.synthetic.main.item_address_list.view.*

class AddressListAdapter(val context: Context, var itemList : MutableList<AddressListModel.Data>, val  onItemClickCallback: (Int, AddressListModel.Data) -> Any,
                         val onEditCallback: (Int, AddressListModel.Data) -> Any,
                         val onDeleteCallback: (Int, AddressListModel.Data) -> Any): RecyclerView.Adapter<RecyclerView.ViewHolder>(){

    // Position of the last tapped row, or -1 before any tap, when the row whose isDefault is "1"
    // shows checked instead; updateArrayList leaves it unchanged.
    var mSelectedItem = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView attaches the row itself.
        return ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_address_list, parent, false))
    }
    override fun getItemCount(): Int {
        return itemList.size
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val addressModel = itemList[position]

        // Every row shows the same name, read from PreferenceHelper rather than from the address.
        holder.itemView.userNameTV.text = PreferenceHelper.getUserName()
        // Joins the parts with ", ", e.g. house "12", landmark "Park", city "Pune", district
        // "West" gives "12, Park, Pune, West".
        holder.itemView.addressTV.text = (addressModel.house + ", " + addressModel.landmark + ", "
                + addressModel.city + ", " + addressModel.district)
        holder.itemView.editTV.text = LabelUtils.getLabel(context,
            "edit", context.getString(R.string.edit))
        holder.itemView.centerEditTV.text = LabelUtils.getLabel(context,
            "edit", context.getString(R.string.edit))
        holder.itemView.removeTV.text = LabelUtils.getLabel(context,
            "remove", context.getString(R.string.remove))
        // Only an addressType of exactly "1" gets the home label; any other value gets work.
        if(addressModel.addressType.equals("1")){
            holder.itemView.addressTypeTV.text = LabelUtils.getLabel(context,
                "home", R.string.home)
        } else {
            holder.itemView.addressTypeTV.text = LabelUtils.getLabel(context,
                "work", R.string.work)
        }

        // Both branches set the state because holders are recycled and would otherwise keep the
        // previous row's check mark. A tapped row is checked; until a tap, the default one is.
        if(mSelectedItem == position || (mSelectedItem == -1 && addressModel.isDefault.equals("1"))){
            holder.itemView.selectAddRB.isChecked = true
        } else {
            holder.itemView.selectAddRB.isChecked = false
        }

        // Tapping the radio button and tapping the row do the same thing; the full rebind
        // re-derives every row's check state from the tapped position.
        holder.itemView.selectAddRB.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The callback runs before mSelectedItem changes, so the owner sees the tap while
                // the old selection is still stored. The captured position stays current because
                // every change rebinds all rows.
                onItemClickCallback.invoke(position, addressModel)
                mSelectedItem = position
                notifyDataSetChanged()
            }
        })

        holder.itemView.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onItemClickCallback.invoke(position, addressModel)
                mSelectedItem = position
                notifyDataSetChanged()
            }
        })

        holder.itemView.editTV.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // editTV and centerEditTV share this handler, so either view sends the edit.
                onEditCallback.invoke(position, addressModel)
            }
        })

        holder.itemView.centerEditTV.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                onEditCallback.invoke(position, addressModel)
            }
        })

        holder.itemView.removeTV.setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Only reports the tap; the address stays in itemList until showRemoveDialog or
                // updateArrayList changes it.
                onDeleteCallback.invoke(position, addressModel)
            }
        })
    }

    // Asks for confirmation, then drops the item at the given position from the list
    fun showRemoveDialog(position: Int, addressModel: AddressListModel.Data){
        (context as Activity).showAlertDialog {
            setTitle(LabelUtils.getLabel(context,
                "instant_trolleys", R.string.instant_trollyes))
            setMessage(LabelUtils.getLabel(context, "are_you_sure_you_want_to_remove_this",
                R.string.are_you_sure_you_want_to_remove_this))

            positiveButton (LabelUtils.getLabel(context, "yes", R.string.yes))
            {  _ ->
                itemList.removeAt(position)
                notifyDataSetChanged()
            }

            // The no button has an empty handler, so the list is left unchanged.
            negativeButton (LabelUtils.getLabel(context, "no", R.string.no)) { _ ->
            }
        }
    }

    fun updateArrayList(apiResult: MutableList<AddressListModel.Data>) {
        // Keeps the caller's list itself, not a copy, so the caller's later changes to apiResult
        // show up here.
        itemList = apiResult
        notifyDataSetChanged()
    }

    // Holds no view fields; binding reaches child views through synthetic properties on itemView.
    inner class ViewHolder(view: View) : RecyclerView.ViewHolder(view)
}
