/*
 * Exactly two constants, SEARCH_TYPE and SEARCH_RESTAURANT_FOOD_TYPE, and nothing more.
 */
package com.rentavo.trolleys.util.enum_

enum class SearchTypeEnum {
    SEARCH_TYPE, SEARCH_RESTAURANT_FOOD_TYPE
}
