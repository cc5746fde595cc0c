package com.rentavo.trolleys.ui.adapter

import com.rentavo.trolleys.ui.datamodel.RestaurantDetailsModel
import com.thoughtbot.expandablerecyclerview.models.ExpandableGroup

/**
 * One menu category of a restaurant: its name as the group title, its items as the children, and
 * its index in the reply so item clicks can be traced back to it.
 */
class FoodType(
    title: String,
    items: List<RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist>,
    val groupPosition: Int
) : ExpandableGroup<RestaurantDetailsModel.Data.Restaurantitemlist.Itemlist>(title, items)
