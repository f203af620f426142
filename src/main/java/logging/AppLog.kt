package logging

import android.util.Log

/** The area's log: each call goes to android.util.Log under the tag it names. */
object AppLog {
    /**
     * log and d write at DEBUG, info and x at INFO, error at ERROR.
     */
    @JvmStatic fun log(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun d(tag: String, message: String) { Log.d(tag, message) }
    @JvmStatic fun info(tag: String, message: String) { Log.i(tag, message) }
    @JvmStatic fun x(tag: String, message: String) { Log.i(tag, message) }
    @JvmStatic fun error(tag: String, message: String) { Log.e(tag, message) }
}
