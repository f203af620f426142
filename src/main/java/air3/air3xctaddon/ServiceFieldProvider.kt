package air3.air3xctaddon

/** Supplies [LogMonitorService.providedValue] of [service]; every [kind] returns the same field. */
class ServiceFieldProvider(val service: LogMonitorService, val kind: Int) : () -> Any? {
    /**
     * Both branches read the same field, so every kind gives the same value.
     */
    override fun invoke(): Any? =
        when (kind) {
            0 -> service.providedValue
            else -> service.providedValue
        }
}
