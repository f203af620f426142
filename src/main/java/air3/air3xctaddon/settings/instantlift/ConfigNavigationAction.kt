/*
 * Builds click lambdas from a Context: two start the sound or lift detection configuration screens
 * by explicit Intent, and one finishes the screen.
 */
package air3.air3xctaddon.settings.instantlift

import air3.air3xctaddon.MainActivity
import air3.air3xctaddon.instantlift.LiftDetectionConfigActivity
import air3.air3xctaddon.instantlift.SoundConfigActivity
import android.content.Context
import android.content.Intent

class ConfigNavigationAction(val context: Context)

public val ConfigNavigationAction.openSoundConfig: () -> Unit
    get() = {
        context.startActivity(Intent(context, SoundConfigActivity::class.java))
    }

public val ConfigNavigationAction.openLiftDetectionConfig: () -> Unit
    get() = {
        context.startActivity(Intent(context, LiftDetectionConfigActivity::class.java))
    }

/**
 * Finishes only when the context is a MainActivity; with any other context this does nothing.
 */
public val ConfigNavigationAction.finishActivity: () -> Unit
    get() = {
        (context as? MainActivity)?.finish()
    }
