package com.rentavo.trolleys.ui.activity

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity

/**
 * Sets the screen's layout, then hands over to main(), where each screen wires its views.
 */
abstract class BaseActivity : AppCompatActivity() {

    abstract fun getLayoutResourceId(): Int

    abstract fun main()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(getLayoutResourceId())
        main()
    }
}
