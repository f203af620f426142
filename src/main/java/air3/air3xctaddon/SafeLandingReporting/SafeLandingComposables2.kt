/*
 * Builds two full-screen overlays for the safe landing dialogs, each a dimmed backdrop with a
 * centred, rounded Surface whose body is supplied by lambdas held on SafeLandingComposables. The
 * green frame shows confirmLambda at 80% width. The blue frame shows dialogLambda at 85% width and
 * forwards any tap on the surface to onClick.
 */
package air3.air3xctaddon.SafeLandingReporting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

/**
 * Compose UI components for safe landing dialogs
 */
object SafeLandingFrames {
    
    @JvmStatic
    @Composable
    fun showSafeLandingFrame(onCancel: () -> Unit) {
        // Colored frame on a dimmed background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.8f)),
            contentAlignment = Alignment.Center
        ) {
            // One value of 16 serves as the padding, the corner radius and both elevations, so
            // changing it changes all four.
            val padding = 16
            // Surface content comes from SafeLandingComposables.confirmLambda, not from this function.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.8f)
                    .wrapContentHeight()
                    .padding(padding.dp),
                shape = RoundedCornerShape(padding.dp),
                color = Color(0xFF4CAF50), // Green color
                tonalElevation = padding.dp,
                shadowElevation = padding.dp,
                content = SafeLandingComposables.confirmLambda as @Composable () -> Unit
            )
        }
    }
    
    @JvmStatic
    @Composable
    fun showClickableSafeLandingFrame(onClick: () -> Unit, onToggleFrame: () -> Unit) {
        // Clickable frame on a dimmed background
        Box(
            modifier = Modifier
                .fillMaxSize()
                .background(Color.Black.copy(alpha = 0.7f)),
            contentAlignment = Alignment.Center
        ) {
            val padding = 16
            // remember keeps a single interaction source across recompositions. Because indication
            // is set to null, a tap shows no ripple.
            var interactionSource = remember { MutableInteractionSource() }
            // The whole surface is the tap target. Its 24dp elevations are fixed rather than tied
            // to padding, and its content comes from dialogLambda, cast the same way as
            // confirmLambda above.
            Surface(
                modifier = Modifier
                    .fillMaxWidth(0.85f)
                    .wrapContentHeight()
                    .padding(padding.dp)
                    .clickable(onClick = onClick, interactionSource = interactionSource, indication = null),
                shape = RoundedCornerShape(padding.dp),
                color = Color(0xFF1976D2), // Blue color
                tonalElevation = 24.dp,
                shadowElevation = 24.dp,
                content = SafeLandingComposables.dialogLambda as @Composable () -> Unit
            )
        }
    }
    
    
}
