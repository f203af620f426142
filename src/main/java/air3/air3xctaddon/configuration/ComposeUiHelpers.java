/*
 * Small static helpers, each doing two to four fixed steps. They close Compose groups and nodes
 * and then report whether a trace is running, chain hash codes of Dp, Color, float and long
 * values, apply a linear float formula, measure a child into a list, record inspector properties,
 * read state inside a new replace group, build strings from prefixes, numbers and suffixes, store
 * a float preference, and restore a canvas. The class has no fields, so calls share no state
 * beyond their arguments. Some helpers extend a caller-owned StringBuilder, while others return a
 * new String or StringBuilder.
 */
package air3.air3xctaddon.configuration;

import android.content.SharedPreferences;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.ComposerKt;
import androidx.compose.runtime.MutableState;
import compat.Updater;
import androidx.compose.ui.Modifier;
import compat.Color;
import androidx.compose.ui.graphics.drawscope.DrawContext;
import androidx.compose.ui.layout.Measurable;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.platform.InspectorInfo;
import androidx.compose.ui.platform.ValueElementSequence;
import compat.Dp;

import java.util.ArrayList;

import kotlin.jvm.functions.Function2;
import util.MathUtils;

public abstract class ComposeUiHelpers {
    /**
     * The replace group is ended before its enclosing node, in the order they were opened inside
     * it. The trace flag is read only after both ends.
     */
    public static boolean endNodeAndCheckTrace(Composer composer) {
        composer.endReplaceGroup();
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * The changed flags are boxed to the Integer the content lambda expects, and the node is
     * closed only after the content has run.
     */
    public static boolean invokeAndEndNode(Composer composer, int changed, Function2 content) {
        content.invoke(composer, Integer.valueOf(changed));
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * Folds one Dp into a running hash: the previous hash is added and the sum multiplied, so
     * calling with multiplier = 31 gives (hash(dp) + previousHash) * 31 style chaining.
     */
    public static int hashDpWith(int previousHash, int multiplier, float dp) {
        // The multiply wraps around on int overflow instead of throwing.
        return (Dp.hashCode_impl(dp) + previousHash) * multiplier;
    }

    /**
     * The same chaining applied to a packed Color; with previousHash 0 and multiplier 31, the
     * result is 31 times the color's own hash.
     */
    public static int hashColorWith(long color, int previousHash, int multiplier) {
        return (Color.hashCode_impl(color) + previousHash) * multiplier;
    }

    /**
     * Returns (value - shift) * scale + offset; with value = 5, shift = 1, scale = 2, offset = 10
     * the result is 18.
     */
    public static float lerpFloat(float value, float shift, float scale, float offset) {
        return ((value - shift) * scale) + offset;
    }

    /**
     * Float.hashCode uses the float's bit pattern, so 0.0f and -0.0f hash differently.
     */
    public static int hashFloatWith(int previousHash, int multiplier, float value) {
        return (Float.hashCode(value) + previousHash) * multiplier;
    }

    /**
     * Long.hashCode XORs the high and low 32 bits, so 1L hashes to 1.
     */
    public static int hashLongWith(long value, int previousHash, int multiplier) {
        return (Long.hashCode(value) + previousHash) * multiplier;
    }

    /**
     * Adds the measured placeable to the list and returns total + increment independently of the
     * measurement, so the caller supplies both the running total and the increment.
     */
    public static int measureAndAdd(Measurable measurable, long constraints, ArrayList placeables, int total, int increment) {
        // Measuring runs before the add, so if it throws, the list is left unchanged and no total
        // is returned.
        placeables.add(compat.MeasurableKt.measure_BRTryo0(measurable, constraints));
        return total + increment;
    }

    /**
     * The Dp is boxed before it is stored under name. The return value is the InspectorInfo's
     * property sequence, not necessarily the sequence just written to.
     */
    public static ValueElementSequence inspectDp(float dp, ValueElementSequence valueElementSequence, String name, InspectorInfo inspectorInfo) {
        valueElementSequence.set(name, Dp.box_impl(dp));
        return inspectorInfo.getProperties();
    }

    /**
     * The boolean is autoboxed when stored, and the same InspectorInfo properties are returned as
     * in inspectDp.
     */
    public static ValueElementSequence inspectBoolean(boolean value, ValueElementSequence valueElementSequence, String name, InspectorInfo inspectorInfo) {
        valueElementSequence.set(name, value);
        return inspectorInfo.getProperties();
    }

    /**
     * Closes the current replace group and opens a new one with the given key before reading the
     * state, so the read happens inside the new group.
     */
    public static java.lang.Object getStateValueAfterGroup(Composer composer, int key, MutableState mutableState) {
        composer.endReplaceGroup();
        composer.startReplaceGroup(key);
        return mutableState.getValue();
    }

    /**
     * The modifier is passed with the companion's setModifier function before the state is read,
     * so the node update happens first.
     */
    public static java.lang.Object setModifierAndGetValue(ComposeUiNode.Companion companion, Composer composer, Modifier modifier, MutableState mutableState) {
        Updater.set_impl_2(composer, modifier, companion.getSetModifier());
        return mutableState.getValue();
    }

    /**
     * concatIntPair(3, 4, "w=", "x") gives "w=3x4".
     */
    public static String concatIntPair(int first, int second, String prefix, String separator) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).toString();
    }

    public static String appendLong(long value, String prefix) {
        return new StringBuilder(prefix).append(value).toString();
    }

    /**
     * The char is appended as a character, not as its numeric code, so appendIntChar("n", 5, ';')
     * gives "n5;".
     */
    public static String appendIntChar(String prefix, int value, char suffix) {
        return new StringBuilder(prefix).append(value).append(suffix).toString();
    }

    /**
     * buildMixed("(", 1, ",", 2, ")") gives "(1,2)".
     */
    public static String buildMixed(String prefix, int first, String separator, int second, String suffix) {
        return new StringBuilder(prefix).append(first).append(separator).append(second).append(suffix).toString();
    }

    public static String concatStrings(String first, String second) {
        return first + second;
    }

    /**
     * This helper and the three after it append to the caller's builder, which keeps the added
     * text, and then return the builder's whole contents as a String.
     */
    public static String appendFloatChar(StringBuilder sb, float value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendIntCharTo(StringBuilder sb, int value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendStringChar(StringBuilder sb, String value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    public static String appendBooleanChar(StringBuilder sb, boolean value, char suffix) {
        sb.append(value);
        sb.append(suffix);
        return sb.toString();
    }

    /**
     * These three return the builder rather than a String so the caller can keep appending;
     * buildLongPair(7L, "a", "b") holds "a7b".
     */
    public static StringBuilder buildLongPair(long value, String prefix, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildIntPair(String prefix, int value, String suffix) {
        return new StringBuilder(prefix).append(value).append(suffix);
    }

    public static StringBuilder buildStringTriple(String first, String second, String third) {
        return new StringBuilder(first).append(second).append(third);
    }

    /**
     * The value goes through MathUtils.clamp with min and max before it is stored under key.
     * apply() queues the write without reporting success or failure.
     */
    public static void putClampedFloatPref(float value, float min, float max, SharedPreferences.Editor editor, String key) {
        editor.putFloat(key, MathUtils.clamp(value, min, max)).apply();
    }

    /**
     * appendDp and appendColor return nothing; they only extend the caller's builder with the
     * value's text followed by suffix.
     */
    public static void appendDp(float dp, StringBuilder sb, String suffix) {
        sb.append(Dp.toString_impl(dp));
        sb.append(suffix);
    }

    public static void appendColor(long color, StringBuilder sb, String suffix) {
        sb.append(Color.toString_impl(color));
        sb.append(suffix);
    }

    /**
     * Canvas.restore() undoes the most recent save, so a matching save must have run before this
     * call; the size is set after the restore.
     */
    public static void restoreCanvasAndSetSize(DrawContext drawContext, long size) {
        drawContext.getCanvas().restore();
        compat.DrawContextKt.setSize_uvyYCjk(drawContext, size);
    }

    /**
     * appendMixedFour(sb, 2, "/", 3, "") adds "2/3" to whatever sb already holds.
     */
    public static void appendMixedFour(StringBuilder sb, int first, String separator, int second, String suffix) {
        sb.append(first);
        sb.append(separator);
        sb.append(second);
        sb.append(suffix);
    }

    public static void appendStringLongString(StringBuilder sb, String prefix, long value, String suffix) {
        sb.append(prefix);
        sb.append(value);
        sb.append(suffix);
    }
}
