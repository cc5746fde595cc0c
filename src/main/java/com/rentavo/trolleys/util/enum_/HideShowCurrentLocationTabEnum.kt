/*
 * Two constants, FROM_HOME_FRAGMENT and FROM_ACCOUNT_FRAGMENT, with no other members.
 */
package com.rentavo.trolleys.util.enum_

enum class HideShowCurrentLocationTabEnum {
    FROM_HOME_FRAGMENT, FROM_ACCOUNT_FRAGMENT
}
