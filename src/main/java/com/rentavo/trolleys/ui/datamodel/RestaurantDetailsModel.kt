/*
 * Gson reply for a restaurant screen: each data entry pairs restaurant details with the menu,
 * grouped by category. Menu items are also Parcelable, so they can be written to and rebuilt from
 * a Parcel. The secondary constructor reads the fields back in exactly the order writeToParcel
 * writes them, and the CREATOR companion is what Android uses to call it. isAdded and qty are var
 * so the device can change them after parsing.
 */
package com.rentavo.trolleys.ui.datamodel

import android.os.Parcel
import android.os.Parcelable
import com.google.gson.annotations.SerializedName

data class RestaurantDetailsModel(
    @SerializedName("code")
    val code: Int,
    @SerializedName("data")
    val `data`: List<Data>,
    @SerializedName("message")
    val message: String
) {
    /**
     * restaurantdetails and restaurantitemlist are separate lists. Nothing in the type links a
     * menu category to a particular detail entry.
     */
    data class Data(
        @SerializedName("restaurantdetails")
        val restaurantdetails: List<Restaurantdetail>,
        @SerializedName("restaurantitemlist")
        val restaurantitemlist: List<Restaurantitemlist>
    ) {
        /**
         * is_resturant_open is "1" when open and "2" when closed. The screen reads these fields
         * inside an apply block, so no member may share a name with the screen's own fields.
         */
        data class Restaurantdetail(
            @SerializedName("address")
            val address: String,
            @SerializedName("city")
            val city: String,
            @SerializedName("close_time")
            val closeTime: String,
            @SerializedName("district")
            val district: String,
            @SerializedName("house_apartment")
            val houseApartment: String,
            @SerializedName("image")
            val image: String,
            @SerializedName("is_resturant_open")
            val is_resturant_open: String,
            @SerializedName("landmark")
            val landmark: String,
            @SerializedName("name")
            val name: String,
            @SerializedName("open_time")
            val openTime: String,
            @SerializedName("rating")
            val rating: String,
            @SerializedName("total_review")
            val totalReview: String,
            @SerializedName("zipcode")
            val zipcode: String
        )

        /**
         * One menu category and its items.
         */
        data class Restaurantitemlist(
            @SerializedName("category_name")
            val categoryName: String,
            @SerializedName("itemlist")
            val itemlist: List<Itemlist>
        ) {
            /**
             * Parcelable because it is the child type of an expandable group. qty and isAdded
             * change on the device as the item is added to the cart.
             */
            data class Itemlist(
                @SerializedName("cart_id")
                val cart_id: String,
                @SerializedName("discount_price")
                val discount_price: String,
                @SerializedName("food_description")
                val foodDescription: String,
                @SerializedName("food_id")
                val foodId: String,
                @SerializedName("food_image")
                val foodImage: String,
                @SerializedName("food_name")
                val foodName: String,
                @SerializedName("is_added")
                var isAdded: Int,
                @SerializedName("is_offer")
                val isOffer: String,
                @SerializedName("offer_percentage")
                val offerPercentage: String,
                @SerializedName("preparing_time")
                val preparingTime: String,
                @SerializedName("price")
                val price: String,
                @SerializedName("qty")
                var qty: String
            ) : Parcelable {
                /**
                 * Reads twelve values in declaration order: six strings, the isAdded Int, then
                 * five strings. Every readString() is forced with !!, so a null written for any
                 * String property, such as one Gson left unset because its key was missing, throws
                 * NullPointerException here.
                 */
                constructor(parcel: Parcel) : this(
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!,
                    parcel.readInt(), parcel.readString()!!, parcel.readString()!!,
                    parcel.readString()!!, parcel.readString()!!, parcel.readString()!!
                )

                // Written in the order the constructor above reads them back.
                override fun writeToParcel(parcel: Parcel, flags: Int) {
                    // cart_id goes first and qty twelfth. Adding or moving a write without the
                    // matching read in the Parcel constructor shifts every later field onto the
                    // wrong property.
                    parcel.writeString(cart_id)
                    parcel.writeString(discount_price)
                    parcel.writeString(foodDescription)
                    parcel.writeString(foodId)
                    parcel.writeString(foodImage)
                    parcel.writeString(foodName)
                    // isAdded is the only Int. It is written with writeInt so that it lines up
                    // with the constructor's readInt in seventh position.
                    parcel.writeInt(isAdded)
                    parcel.writeString(isOffer)
                    parcel.writeString(offerPercentage)
                    parcel.writeString(preparingTime)
                    parcel.writeString(price)
                    parcel.writeString(qty)
                }

                /**
                 * Nothing special such as a file descriptor is written, so no content flags are
                 * reported.
                 */
                override fun describeContents(): Int = 0

                /**
                 * Android looks for a static field named CREATOR. Naming the companion CREATOR
                 * gives Itemlist that field.
                 */
                companion object CREATOR : Parcelable.Creator<Itemlist> {
                    /**
                     * Delegates to the Parcel constructor, which consumes exactly the twelve
                     * values writeToParcel produced.
                     */
                    override fun createFromParcel(parcel: Parcel): Itemlist = Itemlist(parcel)

                    /**
                     * Returns an array of the requested size with every slot null; the caller
                     * fills the slots.
                     */
                    override fun newArray(size: Int): Array<Itemlist?> = arrayOfNulls(size)
                }
            }
        }
    }
}
