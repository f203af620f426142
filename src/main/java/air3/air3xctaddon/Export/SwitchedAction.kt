package air3.air3xctaddon.Export

/**
 * Holds the object an action works on (a service, a view model ...) and the kind of action; the
 * vario passes its service with kind 0, GoPro its service with kind 1.
 */
class SwitchedAction @JvmOverloads constructor(
    @JvmField val target: Any,
    @JvmField val kind: Int = 0
)
