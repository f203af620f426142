package notification

/**
 * What the notification buttons' receiver needs from the GoPro notification: the provider of the
 * service it drives, and the notification to update.
 */
abstract class GoProContext(@JvmField val serviceProvider: Function0<Any?>) {
    /**
     * Called with the whole state each time: recording, status text and whether a camera is
     * connected.
     */
    abstract fun updateNotification(recording: Boolean, message: String, connected: Boolean)
}
