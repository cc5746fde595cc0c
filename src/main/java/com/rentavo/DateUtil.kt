package com.rentavo

import com.rentavo.trolleys.util.SERVER_DATE_FORMAT
import java.text.SimpleDateFormat
import java.util.Locale

object DateUtil {

    /**
     * Server time stamp ("yyyy-MM-dd HH:mm:ss") as a display date, e.g. "05 Mar 2021".
     */
    fun DDMMMYYYYDate(date: String): String {
        val parsed = SimpleDateFormat(SERVER_DATE_FORMAT, Locale.US).parse(date)
        return SimpleDateFormat("dd MMM yyyy", Locale.getDefault()).format(parsed!!)
    }
}
