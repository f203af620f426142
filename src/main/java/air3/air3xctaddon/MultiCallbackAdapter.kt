/*
 * Gathers several unrelated single-method callbacks in one class, and each method reads the same
 * variant to pick its behavior. Any value that a method's when does not list falls to its else
 * branch; for example, variant 3 passed to invoke uses Rgb.h. The activity result, filter and map
 * creator methods ignore the variant.
 */
package air3.air3xctaddon

import android.app.Activity.RESULT_OK
import android.util.Log

import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultCallback
import androidx.compose.ui.geometry.Rect
import androidx.compose.ui.graphics.colorspace.ColorSpaces
import androidx.compose.ui.graphics.colorspace.DoubleFunction
import androidx.compose.ui.graphics.colorspace.Rgb
import androidx.compose.ui.text.AnnotatedString
import androidx.compose.ui.text.TextInclusionStrategy
import androidx.compose.ui.text.input.TransformedText
import androidx.compose.ui.text.input.VisualTransformation

import com.whl.quickjs.wrapper.MapCreator

import java.util.HashMap

class MultiCallbackAdapter(val variant: Int) : ActivityResultCallback<ActivityResult>, DoubleFunction,
    TextInclusionStrategy, VisualTransformation, MapCreator, r1.l_2, s3.y {
    override fun onActivityResult(result: ActivityResult) {
        // Only a successful result whose data carries EVENTS_UPDATED as true is logged; nothing
        // else is done with the result.
        if (result.resultCode == RESULT_OK) {
            val data = result.data
            if (data != null && data.getBooleanExtra("EVENTS_UPDATED", false)) {
                Log.d("MainActivity", "Received result from AddButtonEventActivity, refreshing events")
            }
        }
    }

    override fun b(target: r1.k, argument: r1.m_2) {
        when (this.variant) {
            15 -> target.d(argument)
            16 -> target.a(argument)
            17 -> target.e(argument)
            18 -> target.b()
            else -> target.f()
        }
    }

    override fun filter(string: AnnotatedString): TransformedText {
        return VisualTransformation.Companion.a(string)
    }

    override fun get(): Map<*, *> {
        // A new empty HashMap is returned on each call, so callers never share one map.
        return HashMap<Any?, Any?>()
    }

    override fun invoke(d: Double): Double {
        return when (this.variant) {
            1 -> ColorSpaces.a(d)
            2 -> ColorSpaces.b(d)
            else -> Rgb.h(d)
        }
    }

    override fun isIncluded(rect: Rect, rect1: Rect): Boolean {
        return when (this.variant) {
            4 -> TextInclusionStrategy.Companion.c(rect, rect1)
            5 -> TextInclusionStrategy.Companion.a(rect, rect1)
            else -> TextInclusionStrategy.Companion.b(rect, rect1)
        }
    }
}
