package launcher

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.test.platform.app.InstrumentationRegistry
import com.transsion.subroom.activity.MainActivity
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowToast
import org.robolectric.shadows.ShadowMediaPlayer
import stubserver.TestServer
import testsupport.press
import testsupport.waitUntil
import java.io.File
import java.time.Duration

/**
 * The app's start (README): starts the stand-in server on a loopback port, points the app at it,
 * launches the launcher activity on a 1920x1080 TV screen, presses the D-pad keys given in
 * `-Dstart.keys=DPAD_RIGHT,DPAD_CENTER,...` (following the pages they open), then prints what the
 * screen shows and saves it as target/app-start.png.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    /**
     * Controllers in back-stack order; the last one is on screen.
     */
    private val stack = ArrayDeque<ActivityController<out Activity>>()

    @Test
    fun start() {
        println("stand-in server at ${TestServer.server.baseUrl()}")
        // Robolectric's MediaPlayer plays any media URL (a minute long) once it is opened.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(60_000, 0) }
        // A TV is not in touch mode, so focus requests are honoured from the first key on.
        InstrumentationRegistry.getInstrumentation().setInTouchMode(false)
        stack.addLast(Robolectric.buildActivity(MainActivity::class.java, launcherIntent()).setup())
        settle()
        // Names are trimmed and blanks skipped, so an unset property presses no key.
        System.getProperty("start.keys").orEmpty().split(',').map { it.trim() }.filter { it.isNotEmpty() }.forEach { name ->
            val code = KeyEvent.keyCodeFromString("KEYCODE_$name")
            // Fails the run on a misspelt key name instead of pressing nothing.
            require(code != KeyEvent.KEYCODE_UNKNOWN) { "unknown key $name" }
            println("key $name")
            stack.last().get().press(code)
            settle()
        }
        val activity = stack.last().get()
        println("screen: ${activity.javaClass.simpleName}")
        printTexts(activity.window.decorView, activity.currentFocus)
        val root = activity.window.decorView
        // At least 1x1, since a bitmap cannot have a zero width or height.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val png = File("target/app-start.png")
        // PNG is lossless, so the quality argument has no effect.
        png.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("saved ${png.absolutePath}")
        ShadowToast.getTextOfLatestToast()?.let { println("last toast: $it") }
        TestServer.server.received().forEach {
            // Bodies that look like JSON are printed in full, others as a byte count, empty ones
            // as nothing.
            val body = it.body().takeIf { b -> b.startsWith("{") } ?: if (it.bytes().isEmpty()) "" else "(${it.bytes().size} bytes)"
            println("server received: ${it.method()} ${it.path()} ${it.query()} $body")
        }
    }

    /**
     * The category a TV home screen uses to launch the app.
     */
    private fun launcherIntent() = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LEANBACK_LAUNCHER)

    /**
     * Lets network answers arrive and the app's clock run along (its delays and debounces fire),
     * opens the activities that were started (pausing and stopping the one they cover) and drops
     * finished ones (resuming the one under them), as the system does. An intent for another app
     * (no component) is printed as the screen's result.
     */
    private fun settle() {
        // 30 rounds of 50 ms give about 1.5 s of both real time and looper time.
        repeat(30) {
            waitUntil { true }
            // Real time passes so the server threads can answer.
            Thread.sleep(50)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            // Finished activities are popped, and the one below is resumed before the finished one
            // is stopped and destroyed, in the system's order.
            while (stack.size > 1 && stack.last().get().isFinishing) {
                val finished = stack.removeLast().pause()
                stack.last().restart().resume()
                finished.stop().destroy()
            }
            // With nothing started this round, the loop goes on to the next round.
            val next = shadowOf(stack.last().get().application).nextStartedActivity ?: return@repeat
            if (next.component == null) {
                println("started outside the app: action=${next.action} data=${next.data} type=${next.type}")
                return@repeat
            }
            val type = Class.forName(next.component!!.className).asSubclass(Activity::class.java)
            // The covered activity pauses before the new one starts and stops after it is up.
            val covered = stack.last().pause()
            stack.addLast(Robolectric.buildActivity(type, next).setup())
            covered.stop()
        }
    }

    private fun printTexts(view: View, focused: View?, depth: Int = 0) {
        // Hidden subtrees are skipped.
        if (!view.isShown) return
        if (view is TextView && view.text.isNotBlank()) {
            // Indentation is capped at 8 levels so deep trees stay readable.
            println("  ".repeat(depth.coerceAtMost(8)) + view.text + if (view === focused) "   <- focus" else "")
        } else if (view === focused) {
            println("  ".repeat(depth.coerceAtMost(8)) + "[${view.javaClass.simpleName} ${view.contentDescription ?: ""}]   <- focus")
        }
        if (view is ViewGroup) for (i in 0 until view.childCount) printTexts(view.getChildAt(i), focused, depth + 1)
    }
}
