package com.rentavo.trolleys.ui.datamodel

/**
 * Only named as the element type of a list the restaurant screen declares and never fills.
 */
class FoodItemList
