/*
 * Two constants only, ANY_TYPE and IS_ADDRESSLIST_TYPE, with no fields.
 */
package com.rentavo.trolleys.util.enum_

enum class AddressListEnum {
    ANY_TYPE, IS_ADDRESSLIST_TYPE
}
