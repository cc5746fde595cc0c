package com.rentavo.trolleys.util.extension

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/**
 * Date and time as shown to the user, e.g. "05 Mar 2021, 04:30 PM".
 */
fun Date?.formatToDisplayDate(): String =
    SimpleDateFormat("dd MMM yyyy, hh:mm a", Locale.getDefault()).format(this!!)
