package air3.air3xctaddon.gopro

/**
 * Reconnects to the camera when the service starts.
 */
internal fun GoProService.attemptReconnectOnStart() {
    // Delegates entirely to the manual reconnection path, so start-up reconnects behave the same
    // as a user-triggered one.
    attemptManualReconnection()
}
