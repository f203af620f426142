package air3.air3xctaddon.Export

/**
 * A callable that holds a target; kind picks what invoking it does. Kind 1: the GoPro
 * notification's service provider, which hands out its target (the GoProService).
 */
class SwitchedAction(@JvmField val target: Any?, @JvmField val kind: Int = 0) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        else -> target
    }
}
