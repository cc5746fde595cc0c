/*
 * Runs the app from its launcher intent and follows up to ten activities. Each one is launched,
 * given two seconds of idle time, printed and drawn to a PNG under target/start. The next intent
 * comes from awaitStarted, so the walk stops at the ten-screen limit or when no activity is
 * started within eight seconds.
 */
package com.rentavo.trolleys

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import com.rentavo.trolleys.ui.activity.SplashActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import standin.server.StandInServer
import java.io.File

/**
 * The start (`mvn -B test -Dtest=AppStart`): the stand-in backend, then the launcher activity as Android starts it;
 * follows each activity the app starts, printing each screen's name and visible texts and saving a screenshot.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {

    @Test
    fun start() {
        println("stand-in backend: " + StandInServer.start())
        val app = RuntimeEnvironment.getApplication()
        // The launcher intent is pointed at SplashActivity, so the walk begins there. The !! fails
        // the run if the package has no launch intent.
        var intent: Intent? = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
            .setClass(app, SplashActivity::class.java)
        val dir = File("target/start").apply { mkdirs() }
        var n = 0
        while (intent != null && n < 10) {
            val activity = launch(intent).get()
            idleFor(2_000)
            show(activity, ++n, dir)
            // An AssertionError from awaitStarted means no further activity, and it ends the loop
            // instead of failing the test.
            intent = try { awaitStarted(8_000) } catch (e: AssertionError) { null }
        }
    }

    private fun idleFor(ms: Long) {
        val end = System.currentTimeMillis() + ms
        idleUntil(ms + 1_000) { System.currentTimeMillis() > end }
    }

    private fun show(activity: Activity, n: Int, dir: File) {
        val root: View = activity.window.decorView
        println("== screen $n: ${activity.javaClass.simpleName}")
        visibleTexts(root).forEach { println("   $it") }
        // Measuring and laying out the decor view at an exact 1080×1920 makes it fill the bitmap
        // created below.
        root.measure(
            View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY)
        )
        root.layout(0, 0, 1080, 1920)
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The number keeps files in visit order: the third screen, say MainActivity, is saved as
        // 03-MainActivity.png.
        val file = File(dir, "%02d-%s.png".format(n, activity.javaClass.simpleName))
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("   screenshot: ${file.path}")
    }
}
