package air3.air3xctaddon

/** Supplies [LogMonitorService.providedValue] of [service]; every [kind] returns the same field. */
class ServiceFieldProvider(val service: LogMonitorService, val kind: Int) : () -> air3.air3xctaddon.instantlift.VarioService.VarioService? {
    /**
     * Both branches read the same field, so every kind gives the same value.
     */
    override fun invoke(): air3.air3xctaddon.instantlift.VarioService.VarioService? =
        when (kind) {
            0 -> service.providedValue
            else -> service.providedValue
        }
}
