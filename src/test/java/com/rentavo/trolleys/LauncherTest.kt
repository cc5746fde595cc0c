/*
 * Checks that the manifest's launcher entry names SplashActivity, and that the activity, built
 * from that launch intent and set up, inflates a layout holding the retry view.
 */
package com.rentavo.trolleys

import android.content.Intent
import com.rentavo.trolleys.ui.activity.SplashActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LauncherTest : AppTest() {

    @Test
    fun launcherActivityOfTheManifestOpensWithItsLayout() {
        val app = RuntimeEnvironment.getApplication()
        val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        assertEquals(SplashActivity::class.java.name, launch.component!!.className)
        // Intent(launch) copies the action, categories and component the package manager returned.
        val activity = Robolectric.buildActivity(SplashActivity::class.java, Intent(launch)).setup().get()
        assertNotNull(activity.findViewById(R.id.retryTV))
    }
}
