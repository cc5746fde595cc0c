package com.rentavo.trolleys.util.enum_

/** Type of the "home_address_type_container" extra, which no screen puts. */
enum class HomeAddressTypeEnum
