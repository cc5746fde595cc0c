/*
 * Exactly two constants, ANY_PAGE and CHECKOUT_PAGE, and no further members.
 */
package com.rentavo.trolleys.util.enum_

enum class DefaultAddressEnum {
    ANY_PAGE, CHECKOUT_PAGE
}
