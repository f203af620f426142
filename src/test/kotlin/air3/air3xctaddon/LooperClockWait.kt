package air3.air3xctaddon

import android.os.Looper
import java.time.Duration
import org.junit.Assert.assertTrue
import org.robolectric.Shadows.shadowOf

/**
 * Runs the main looper until [condition] holds, its clock following the real one, for the delays of the app's
 * coroutines.
 */
fun waitWithLooperClock(millis: Long, condition: () -> Boolean) {
    // The deadline is on the wall clock, so a condition that never holds still ends the test, with
    // no regard to how far the looper clock has gone.
    val end = System.currentTimeMillis() + millis
    while (!condition()) {
        assertTrue("timed out", System.currentTimeMillis() < end)
        // Moves the looper clock by 10 ms so main-thread work posted with a delay comes due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10))
        // The sleep gives the app's other threads real time to run, which keeps the two clocks
        // roughly in step.
        Thread.sleep(10)
    }
}
