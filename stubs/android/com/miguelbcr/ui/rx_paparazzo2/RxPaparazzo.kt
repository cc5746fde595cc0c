// Stand-in for RxPaparazzo 2 (com.miguelbcr.ui.rx_paparazzo2, not served for this build). The app only registers
// its Application with it (MyApp.onCreate) and picks images through Matisse.
package com.miguelbcr.ui.rx_paparazzo2

import android.app.Application

object RxPaparazzo {
    private var application: Application? = null

    fun register(application: Application) {
        this.application = application
    }
}
