package air3.air3xctaddon.settings.GoPro

import android.util.Log

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import androidx.lifecycle.LifecycleOwner

/**
 * Kinds 1-3 of LifecycleEventAdapter: R8-merged lifecycle observers of NavController, FragmentNavigator and
 * SavedStateRegistry, which reach members (hostLifecycleState, backQueue, isAllowingSavingState ...) that the served
 * libraries keep internal, and navigation-fragment, which isn't served. Left out of the build.
 *
 * kind chooses the role and how target is cast: 0 is a refresh counter, 1 and 2 are navigation,
 * and any other value is a saved-state registry.
 */
class LifecycleEventAdapterLibraryKinds(val target: Any, val kind: Int) : LifecycleEventObserver {
    override fun onStateChanged(source: LifecycleOwner, event: Lifecycle.Event) {
        when (kind) {
            1 -> {
                val controller = target as androidx.navigation.x

                controller.r = event.a()
                if (controller.c_2 != null) {
                    for (item in controller.g as Iterable<*>) {
                        val backStackEntry = item as androidx.navigation.l_2
                        backStackEntry.n = event.a()
                        backStackEntry.f()
                    }
                }
            }
            2 -> {
                val navigator = target as androidx.navigation.fragment.f_2

                // Only the destroy event finishes the transition for that fragment's entry.
                if (event == Lifecycle.Event.ON_DESTROY) {
                    val fragment = source as androidx.fragment.app.u_2
                    // The last matching back stack entry wins
                    val entry = (navigator.b().f.k.value as Iterable<*>).lastOrNull {
                        (it as androidx.navigation.l_2).p == fragment.I
                    } as androidx.navigation.l_2?
                    if (entry != null) {
                        if (androidx.navigation.fragment.f_2.n()) Log.v(
                            "FragmentNavigator",
                            "Marking transition complete for entry $entry due to fragment $source lifecycle reaching DESTROYED"
                        )
                        navigator.b().b(entry)
                    }
                }

            }
            else -> {
                val registry = target as androidx.savedstate.e_2
                if (event == Lifecycle.Event.ON_START) {
                    registry.f = true
                } else {
                    // Other events leave the flag as it is, so it follows the start and stop
                    // events only.
                    if (event == Lifecycle.Event.ON_STOP) {
                        registry.f = false
                    }
                }
            }
        }
    }
}
