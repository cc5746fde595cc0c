package com.rentavo.trolleys.util.enum

/** Type of the "location_type_enum" extra, which no screen puts. */
enum class LocationTypeEnum
