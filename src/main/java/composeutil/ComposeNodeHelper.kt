/*
 * Lets Kotlin code that holds an explicit Composer call Compose. The top-level wrappers pass their
 * arguments to the library composable and turn a set bit of the defaults mask, and for most
 * reference parameters a null, into the library's default. ComposeNodeHelper and Updater replay an
 * inlined layout's node steps against the slot table. updateNode writes the measure policy and
 * then the composition locals, and returns the key-hash setter that the caller hands to
 * updateComposition. These steps read slots in sequence, so each recomposition must make the same
 * calls in the same order.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "UNCHECKED_CAST", "UNUSED_PARAMETER")
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class, ExperimentalComposeApi::class, InternalComposeApi::class, ComposeCompilerApi::class)

package composeutil

import androidx.compose.foundation.BorderStroke
import androidx.compose.foundation.ScrollState
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.material.ButtonColors
import androidx.compose.material.ButtonDefaults
import androidx.compose.material.ButtonElevation
import androidx.compose.material.Colors
import androidx.compose.material.MaterialTheme
import androidx.compose.material.ScaffoldState
import androidx.compose.material.Typography
import androidx.compose.runtime.Composable
import androidx.compose.runtime.ComposeCompilerApi
import androidx.compose.runtime.ExperimentalComposeApi
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.runtime.Composer
import androidx.compose.runtime.CompositionLocalMap
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambda
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.materialize
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.layout.MeasurePolicy
import androidx.compose.ui.node.ComposeUiNode
import androidx.compose.ui.text.TextLayoutResult
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextDecoration
import androidx.compose.ui.unit.dp
import androidx.compose.ui.window.DialogProperties
import kotlinx.coroutines.CoroutineScope

// Kotlin-callable forms of the Compose calls that the configuration screen's compiled-Compose
// Kotlin files make with an explicit Composer, changed flags and default-argument masks (Kotlin
// source can't pass a Composer to a composable). Each runs the real composable inside a composable
// lambda invoked with that Composer; a set default bit takes the library's default.

private fun <T> run(composer: Composer, block: @Composable () -> T): T =
    cast<(Composer, Int) -> T>(block).invoke(composer, 0)

// A plain unchecked cast: Kotlin's checked cast to a function type tests the arity, which a
// ComposableLambda (a Function2 first) fails for its other arities.
private fun <T> cast(value: Any?): T = value as T

/**
 * Bit n of the mask stands for parameter n. For example, defaults = 5 (binary 101) makes isDefault
 * true for bits 0 and 2 and false for bit 1.
 */
private fun isDefault(defaults: Int, bit: Int) = defaults and (1 shl bit) != 0

/** Node steps of the inlined Column/Row layouts, and grouped remembers. */
object ComposeNodeHelper {
    /** Sets the layout's measure policy and composition locals; returns the key-hash setter. */
    internal fun updateNode(companion: ComposeUiNode.Companion, composer: Composer, policy: MeasurePolicy, composer2: Composer,
                   locals: CompositionLocalMap): ComposeUiNode.(Int) -> Unit {
        // There are two slot reads in a row: the policy is compared with one remembered slot and
        // the locals with the next. Swapping these lines would compare each value against the
        // other's stored value.
        Updater.setImpl2(composer, policy, companion.SetMeasurePolicy)
        Updater.setImpl2(composer, locals, companion.SetResolvedCompositionLocals)
        // The setter is not applied here. It is returned so that the caller can pass it to
        // updateComposition together with the hash.
        return companion.SetCompositeKeyHash
    }

    /**
     * Unlike setImpl2, this neither compares nor skips: every call stores hash in the current slot
     * and queues block with value.
     */
    internal fun updateComposition(hash: Int, composer: Composer, value: Int, block: ComposeUiNode.(Int) -> Unit) {
        composer.updateRememberedValue(hash)
        // apply only queues block for the current node; the block runs when the composer's changes
        // are applied.
        composer.apply(value, block)
    }

    /** A Spacer of the given height in dp. */
    fun spacerRow(height: Float, modifier: Modifier, composer: Composer, changed: Int) =
        run(composer) { Spacer(modifier.height(height.dp)) }

    /** Closes the current replace group, opens the next under key and reads its remembered value. */
    fun rememberedValueInGroup(composer: Composer, key: Int): Any? {
        // The caller must have a replace group open, because this call closes it. The caller must
        // in turn end the group opened here.
        composer.endReplaceGroup()
        composer.startReplaceGroup(key)
        // On a first composition this returns Composer.Empty, the runtime's marker for a slot that
        // has not been written yet.
        return composer.rememberedValue()
    }
}

/** compose-runtime's Updater (a value class over the Composer). */
object Updater {
    /**
     * The composer is the value class's only state, so constructing one just returns it.
     */
    fun constructorImpl(composer: Composer): Composer = composer

    internal fun <T> setImpl2(composer: Composer, value: T, block: ComposeUiNode.(T) -> Unit) {
        // While inserting there is no stored slot to compare against, so the value is always
        // written. Otherwise an equal value skips both the write and the node update; for example,
        // passing the same MeasurePolicy again leaves the node alone.
        if (composer.inserting || composer.rememberedValue() != value) {
            composer.updateRememberedValue(value)
            composer.apply(value, block)
        }
    }
}

/**
 * materialize expands composed modifiers against this composer, so it must be called during
 * composition.
 */
fun Composer.materializeModifier(modifier: Modifier): Modifier = materialize(modifier)

fun getCurrentCompositeKeyHash(composer: Composer, changed: Int): Int = composer.compoundKeyHash

// A block that is already a composable lambda (LoggingButtonLabel's) is used as it is: wrapped, its
// RowScope form would be called through the wrapper's checked Function3 cast, which it fails.
fun rememberComposableLambda(key: Int, tracked: Boolean, block: Any, composer: Composer, changed: Int): ComposableLambda =
    block as? ComposableLambda ?: composableLambda(composer, key, tracked, block)

/**
 * Bit 0 of defaults replaces initial with 0, the library's default start position.
 */
fun rememberScrollState(initial: Int, composer: Composer, changed: Int, defaults: Int): ScrollState =
    run(composer) { androidx.compose.foundation.rememberScrollState(if (isDefault(defaults, 0)) 0 else initial) }

/**
 * The policy is computed inside a composable lambda on the caller's composer, so any slots the
 * library call uses are taken at the caller's current position.
 */
fun columnMeasurePolicy(arrangement: Arrangement.Vertical, alignment: Alignment.Horizontal, composer: Composer, changed: Int): MeasurePolicy =
    run(composer) { androidx.compose.foundation.layout.columnMeasurePolicy(arrangement, alignment) }

fun rowMeasurePolicy(arrangement: Arrangement.Horizontal, alignment: Alignment.Vertical, composer: Composer, changed: Int): MeasurePolicy =
    run(composer) { androidx.compose.foundation.layout.rowMeasurePolicy(arrangement, alignment) }

/**
 * The id is resolved through the composition's current resources, so this must run during
 * composition.
 */
fun stringResource(id: Int, composer: Composer, changed: Int): String =
    run(composer) { androidx.compose.ui.res.stringResource(id) }

val MaterialTheme.`$stable`: Int get() = 0
val ButtonDefaults.`$stable`: Int get() = 0

fun MaterialTheme.getTypography(composer: Composer, changed: Int): Typography = run(composer) { MaterialTheme.typography }
fun MaterialTheme.getColors(composer: Composer, changed: Int): Colors = run(composer) { MaterialTheme.colors }

/**
 * Mask bits 0 to 3 map, in order, to backgroundColor, contentColor, disabledBackgroundColor and
 * disabledContentColor.
 */
fun ButtonDefaults.buttonColors(backgroundColor: Color, contentColor: Color, disabledBackgroundColor: Long,
                                disabledContentColor: Long, composer: Composer, changed: Int, defaults: Int): ButtonColors =
    run(composer) {
        val background = if (isDefault(defaults, 0)) MaterialTheme.colors.primary else backgroundColor
        // The default content colour follows the background actually chosen, so a custom
        // background with bit 1 set still gets a matching content colour.
        val content = if (isDefault(defaults, 1)) androidx.compose.material.contentColorFor(background) else contentColor
        val d = ButtonDefaults.buttonColors(background, content)
        // The library's disabled colours are kept only when bits 2 and 3 are both set. If either
        // bit is clear, both Longs are read through toULong as packed Color values.
        if (isDefault(defaults, 2) && isDefault(defaults, 3)) d
        else ButtonDefaults.buttonColors(background, content, Color(disabledBackgroundColor.toULong()), Color(disabledContentColor.toULong()))
    }

fun Text(text: String, modifier: Modifier?, color: Color, fontSize: Long, fontStyle: FontStyle?, fontWeight: FontWeight?,
         fontFamily: FontFamily?, letterSpacing: Long, textDecoration: TextDecoration?, textAlign: TextAlign?, lineHeight: Long,
         overflow: Int, softWrap: Boolean, maxLines: Int, minLines: Int, onTextLayout: ((TextLayoutResult) -> Unit)?,
         style: TextStyle?, composer: Composer, changed: Int, changed1: Int, defaults: Int) = run(composer) {
    // Bit 2 gives Color.Unspecified so that the style's colour applies, bit 12 forces softWrap to
    // true, bit 13 raises maxLines to Int.MAX_VALUE, and bit 16 or a null style takes
    // LocalTextStyle.current. A null modifier becomes the empty Modifier.
    androidx.compose.material.Text(text, modifier ?: Modifier, if (isDefault(defaults, 2)) Color.Unspecified else color,
        fontStyle = fontStyle, fontWeight = fontWeight, fontFamily = fontFamily, textDecoration = textDecoration,
        textAlign = textAlign, softWrap = isDefault(defaults, 12) || softWrap,
        maxLines = if (isDefault(defaults, 13)) Int.MAX_VALUE else maxLines,
        style = if (isDefault(defaults, 16) || style == null) androidx.compose.material.LocalTextStyle.current else style)
}

fun Card(modifier: Modifier?, shape: Shape?, backgroundColor: Color, contentColor: Long, border: BorderStroke?, elevation: Float,
         content: Any, composer: Composer, changed: Int, defaults: Int) = run(composer) {
    // The background is computed first because the default content colour at bit 3 is derived from
    // it.
    val background = if (isDefault(defaults, 2)) MaterialTheme.colors.surface else backgroundColor
    // Bit 1 or a null shape gives the theme's medium shape, and bit 5 gives an elevation of 1.dp.
    // A contentColor Long that is passed in is read as a packed Color value.
    androidx.compose.material.Card(
        modifier = modifier ?: Modifier,
        shape = if (isDefault(defaults, 1) || shape == null) MaterialTheme.shapes.medium else shape,
        backgroundColor = background,
        contentColor = if (isDefault(defaults, 3)) androidx.compose.material.contentColorFor(background) else Color(contentColor.toULong()),
        border = border,
        elevation = if (isDefault(defaults, 5)) 1.dp else elevation.dp,
        content = cast(content))
}

fun Button(onClick: () -> Unit, modifier: Modifier?, enabled: Boolean, interactionSource: MutableInteractionSource?,
           elevation: ButtonElevation?, shape: Shape?, border: BorderStroke?, colors: ButtonColors?, contentPadding: PaddingValues?,
           content: Any, composer: Composer, changed: Int, defaults: Int) = run(composer) {
    // Defaults by bit: 2 enables the button, 4 takes ButtonDefaults.elevation(), 5 or a null shape
    // takes the theme's small shape, 7 or null colours take ButtonDefaults.buttonColors(), and 8
    // or null padding takes ButtonDefaults.ContentPadding.
    androidx.compose.material.Button(
        onClick = onClick,
        modifier = modifier ?: Modifier,
        enabled = isDefault(defaults, 2) || enabled,
        interactionSource = interactionSource,
        elevation = if (isDefault(defaults, 4)) ButtonDefaults.elevation() else elevation,
        shape = if (isDefault(defaults, 5) || shape == null) MaterialTheme.shapes.small else shape,
        border = border,
        colors = if (isDefault(defaults, 7) || colors == null) ButtonDefaults.buttonColors() else colors,
        contentPadding = if (isDefault(defaults, 8) || contentPadding == null) ButtonDefaults.ContentPadding else contentPadding,
        content = cast(content))
}

fun AlertDialog(onDismissRequest: () -> Unit, confirmButton: Any, modifier: Modifier?, dismissButton: Any?, title: Any?, text: Any?,
                shape: Shape?, backgroundColor: Long, contentColor: Long, properties: DialogProperties?,
                composer: Composer, changed: Int, defaults: Int) = run(composer) {
    // Optional slots are cast as given, so a null dismissButton, title or text stays null and that
    // part is left out. Null properties become DialogProperties().
    androidx.compose.material.AlertDialog(
        onDismissRequest = onDismissRequest,
        confirmButton = cast(confirmButton),
        modifier = modifier ?: Modifier,
        dismissButton = cast(dismissButton),
        title = cast(title),
        text = cast(text),
        properties = properties ?: DialogProperties())
}

fun Dialog(onDismissRequest: () -> Unit, properties: DialogProperties?, content: Any, composer: Composer, changed: Int, defaults: Int) =
    run(composer) {
        androidx.compose.ui.window.Dialog(onDismissRequest, properties ?: DialogProperties(), cast(content))
    }

/**
 * The library effect restarts block whenever key changes between compositions, and cancels it when
 * the call leaves the composition.
 */
fun LaunchedEffect(key: Any?, block: suspend CoroutineScope.() -> Unit, composer: Composer, changed: Int) =
    run(composer) { androidx.compose.runtime.LaunchedEffect(key, block) }

fun Scaffold(modifier: Modifier?, scaffoldState: ScaffoldState?, topBar: Any?, bottomBar: Any?, snackbarHost: Any?,
             floatingActionButton: Any?, floatingActionButtonPosition: Int, isFloatingActionButtonDocked: Boolean, drawerContent: Any?,
             drawerGesturesEnabled: Boolean, drawerShape: Shape?, drawerElevation: Float, drawerBackgroundColor: Long,
             drawerContentColor: Long, drawerScrimColor: Long, backgroundColor: Long, contentColor: Long, content: Any,
             composer: Composer, changed: Int, changed1: Int, defaults: Int) = run(composer) {
    // Bits 2 and 3, or a null value, give an empty top or bottom bar. content is cast to the
    // Scaffold's content slot, which receives the inner padding.
    androidx.compose.material.Scaffold(
        modifier = modifier ?: Modifier,
        topBar = if (isDefault(defaults, 2) || topBar == null) ({}) else cast(topBar),
        bottomBar = if (isDefault(defaults, 3) || bottomBar == null) ({}) else cast(bottomBar),
        content = cast(content))
}
