package com.rentavo.trolleys

import android.app.Activity
import android.content.Intent
import android.net.ConnectivityManager
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import com.example.demomvvm.network.ApiClient
import okhttp3.OkHttpClient
import org.junit.Before
import java.time.Duration
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import standin.server.StandInServer

/** Every test runs against the stand-in backend, reset to its seed. */
abstract class AppTest {
    @Before
    fun backend() {
        StandInServer.start()
        StandInServer.reset()
    }
}

/** Runs the main looper, its clock going with real time, until [condition] holds: the app's calls answer on OkHttp's threads. */
fun idleUntil(timeoutMs: Long = 15_000, condition: () -> Boolean) {
    val end = System.currentTimeMillis() + timeoutMs
    while (true) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
        if (condition()) return
        if (System.currentTimeMillis() > end) throw AssertionError("not reached in ${timeoutMs} ms")
        Thread.sleep(20)
    }
}

/** Waits until the app has no call in flight and the main looper has run what their answers posted. */
fun idleUntilAnswered() {
    val calls = (ApiClient.client.callFactory() as OkHttpClient).dispatcher
    idleUntil { calls.runningCallsCount() == 0 && calls.queuedCallsCount() == 0 }
    shadowOf(Looper.getMainLooper()).idle()
}

/** The next activity the app started, or null. */
fun nextStarted(): Intent? = shadowOf(RuntimeEnvironment.getApplication()).nextStartedActivity

/** Waits for the app to start an activity and returns its intent. */
fun awaitStarted(timeoutMs: Long = 15_000): Intent {
    var intent: Intent? = null
    idleUntil(timeoutMs) { intent = nextStarted(); intent != null }
    return intent!!
}

/** Builds the activity an intent names, as Android would start it. */
@Suppress("UNCHECKED_CAST")
fun launch(intent: Intent): ActivityController<Activity> =
    Robolectric.buildActivity(Class.forName(intent.component!!.className) as Class<Activity>, intent).setup()

/** A user's pull on a refreshable list: its listener runs as for a swipe down. */
fun pull(layout: SwipeRefreshLayout) =
    (SwipeRefreshLayout::class.java.getDeclaredField("mListener").apply { isAccessible = true }
        .get(layout) as SwipeRefreshLayout.OnRefreshListener).onRefresh()

/** Takes the device off the network; the returned call puts it back. */
fun offline(): () -> Unit {
    val manager = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
    val online = manager.activeNetworkInfo
    shadowOf(manager).setActiveNetworkInfo(null)
    return { shadowOf(manager).setActiveNetworkInfo(online) }
}

/** The texts a user sees on a screen, in layout order. */
fun visibleTexts(view: View): List<String> = when {
    !view.isShown -> emptyList()
    view is TextView -> listOf(view.text.toString()).filter { it.isNotBlank() }
    view is ViewGroup -> (0 until view.childCount).flatMap { visibleTexts(view.getChildAt(it)) }
    else -> emptyList()
}
