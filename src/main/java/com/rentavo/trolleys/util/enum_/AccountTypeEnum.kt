/*
 * Holds exactly two constants, ANY_TYPE and ACCOUNT_TYPE, and nothing else.
 */
package com.rentavo.trolleys.util.enum_

enum class AccountTypeEnum {
    ANY_TYPE, ACCOUNT_TYPE
}
