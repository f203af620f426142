/*
 * Shows one fixed dropdown label per integer variant as a Compose Text, wrapped in an object that
 * has the shape of a composable lambda taking a RowScope, the Composer and the change flags.
 * invoke passes those arguments through the stored body lambda, and the body calls Content, which
 * picks the label by variant. The companion creates one shared instance for each variant from 0 to
 * 16. Some labels come from string resources and others are fixed English text.
 */
package air3.air3xctaddon.RowConfig

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.ui.res.stringResource
import air3.air3xctaddon.R

/**
 * The variant number picks the label in Content, so each constant below must keep the number that
 * matches its when branch.
 */
class DropdownItemContent (private val variant: Int) : Function3<RowScope, Composer, Int, Unit> {
    // RowConfigLambdas hands these to composableLambdaInstance, which calls them with the composer.
    private val body: @Composable (RowScope) -> Unit = { Content(it) }
    /**
     * Forwards scope, composer and changed unchanged, so Compose runs Content inside this lambda's
     * group.
     */
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        (body as ComposableLambda).invoke(scope, composer, changed)
    }

    @Composable
    fun Content(scope: RowScope) {
        // Any number with no branch of its own falls to else, so 16 and also 17 or -1 all show
        // "Take GoPro Photo".
        when (variant) {
            0 -> Text(text = stringResource(R.string.no_items_available))
            1 -> Text(text = stringResource(R.string.task_sound))
            2 -> Text(text = "Wakeup GoPro Video Mode")
            3 -> Text(text = "WakeUp GoPro Photo Mode")
            4 -> Text(text = "Toggle GoPro Recording")
            5 -> Text(text = "Power Off GoPro")
            6 -> Text(text = stringResource(R.string.task_other))
            7 -> Text(text = stringResource(android.R.string.ok))
            8 -> Text(text = stringResource(android.R.string.cancel))
            9 -> Text(text = stringResource(R.string.task_zello_ptt))
            10 -> Text(text = stringResource(R.string.task_start_instant_vario))
            11 -> Text(text = stringResource(R.string.task_stop_instant_vario))
            12 -> Text(text = stringResource(R.string.task_toggle_instant_vario))
            13 -> Text(text = stringResource(R.string.task_toggle_weaklift))
            14 -> Text(text = "Start GoPro Recording")
            15 -> Text(text = "Stop GoPro Recording")
            else -> Text(text = "Take GoPro Photo")
        }
    }

    /**
     * Single shared instances per label; two with the same variant render the same text.
     */
    companion object {
        @JvmField val noItemsAvailable = DropdownItemContent(0)
        @JvmField val taskSound = DropdownItemContent(1)
        @JvmField val wakeupGoProVideoMode = DropdownItemContent(2)
        @JvmField val wakeupGoProPhotoMode = DropdownItemContent(3)
        @JvmField val toggleGoProRecording = DropdownItemContent(4)
        @JvmField val powerOffGoPro = DropdownItemContent(5)
        @JvmField val taskOther = DropdownItemContent(6)
        @JvmField val okButton = DropdownItemContent(7)
        @JvmField val cancelButton = DropdownItemContent(8)
        @JvmField val taskZelloPtt = DropdownItemContent(9)
        @JvmField val startInstantVario = DropdownItemContent(10)
        @JvmField val stopInstantVario = DropdownItemContent(11)
        @JvmField val toggleInstantVario = DropdownItemContent(12)
        @JvmField val toggleWeakLift = DropdownItemContent(13)
        @JvmField val startGoProRecording = DropdownItemContent(14)
        @JvmField val stopGoProRecording = DropdownItemContent(15)
        @JvmField val takeGoProPhoto = DropdownItemContent(16)
    }
}
