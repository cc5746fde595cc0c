/*
 * IS_OFFER_TYPE is passed to OfferListActivity as the serializable "Food_Enum_container" extra.
 */
package com.rentavo.trolleys.util.enum_

enum class FoodTypeEnum {
    IS_OFFER_TYPE, IS_FOOD_TYPE
}
