/*
 * Adapts an optional InstantLiftAndVarioSoundActivity plus an action into a plain callback. Its
 * extension lambdas create an AppStateViewModel or set the activity's readyState to true or false.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.AppStateViewModel

class ActivityCallback(val activity: InstantLiftAndVarioSoundActivity?, private val onInvoke: () -> Unit = {}) : () -> Unit {
    /** A callback of the screen that runs [onInvoke] (closing the warning dialog, ...). */
    constructor(onInvoke: () -> Unit) : this(null, onInvoke)

    override fun invoke() = onInvoke()
}

/**
 * Force-unwraps activity, so it throws when the object was built with the one-argument
 * constructor.
 */
public val ActivityCallback.createViewModel: () -> AppStateViewModel
    get() = {
        AppStateViewModel(activity!!.application, 1)
    }

public val ActivityCallback.readyStateOnActive: () -> Unit
    get() = {
        activity!!.readyState.value = true
    }

public val ActivityCallback.readyStateOnLeave: () -> Unit
    get() = {
        activity!!.readyState.value = false
    }
