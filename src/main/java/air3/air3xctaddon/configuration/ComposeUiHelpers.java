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

/**
 * Shared Compose and string helpers; each returns or appends in exactly the order written, so
 * callers rely on that sequence.
 */
public abstract class ComposeUiHelpers {
    /**
     * The replace group is closed before the node, matching the reverse of the order they were
     * opened.
     */
    public static boolean endNodeAndCheckTrace(Composer composer) {
        composer.endReplaceGroup();
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * The content runs inside the still-open node, and the node is closed only after the content
     * returns.
     */
    public static boolean invokeAndEndNode(Composer composer, int i, Function2 composableFunction2) {
        composableFunction2.invoke(composer, Integer.valueOf(i));
        composer.endNode();
        return ComposerKt.isTraceInProgress();
    }

    /**
     * Folds one Dp into a running hash: the previous hash is added and the sum multiplied, so
     * calling with i2 = 31 gives hash(f) + 31 * previous style chaining.
     */
    public static int hashDpWith(int i, int i2, float f) {
        return (Dp.hashCode_impl(f) + i) * i2;
    }

    public static int hashColorWith(long j, int i, int i2) {
        return (Color.hashCode_impl(j) + i) * i2;
    }

    /**
     * Returns (f - f2) * f3 + f4; with f = 5, f2 = 1, f3 = 2, f4 = 10 the result is 18.
     */
    public static float lerpFloat(float f, float f2, float f3, float f4) {
        return ((f - f2) * f3) + f4;
    }

    public static int hashFloatWith(int i, int i2, float f) {
        return (Float.hashCode(f) + i) * i2;
    }

    public static int hashLongWith(long j, int i, int i2) {
        return (Long.hashCode(j) + i) * i2;
    }

    /**
     * Adds the measured placeable to the list and returns i + i2 independently of the measurement,
     * so the caller supplies both the running total and the increment.
     */
    public static int measureAndAdd(Measurable measurable, long j, ArrayList arrayList, int i, int i2) {
        arrayList.add(compat.MeasurableKt.measure_BRTryo0(measurable, j));
        return i + i2;
    }

    /**
     * Records the property under the given name, then hands back the full property sequence for
     * further entries.
     */
    public static ValueElementSequence inspectDp(float f, ValueElementSequence valueElementSequence, String str, InspectorInfo inspectorInfo) {
        valueElementSequence.set(str, Dp.box_impl(f));
        return inspectorInfo.getProperties();
    }

    public static ValueElementSequence inspectBoolean(boolean z, ValueElementSequence valueElementSequence, String str, InspectorInfo inspectorInfo) {
        valueElementSequence.set(str, z);
        return inspectorInfo.getProperties();
    }

    /**
     * Closes the current replace group and opens a new one with key i before reading the state, so
     * the read happens inside the new group.
     */
    public static java.lang.Object getStateValueAfterGroup(Composer composer, int i, MutableState mutableState) {
        Object value;
        composer.endReplaceGroup();
        composer.startReplaceGroup(i);
        value = mutableState.getValue();
        return value;
    }

    /**
     * The modifier is applied to the node before the state is read.
     */
    public static java.lang.Object setModifierAndGetValue(ComposeUiNode.Companion companion, Composer composer, Modifier modifier, MutableState mutableState) {
        Object value;
        Updater.set_impl_2(composer, modifier, companion.getSetModifier());
        value = mutableState.getValue();
        return value;
    }

    public static String concatIntPair(int i, int i2, String str, String str2) {
        return new StringBuilder(str).append(i).append(str2).append(i2).toString();
    }

    public static String appendLong(long j, String str) {
        return new StringBuilder(str).append(j).toString();
    }

    public static String appendIntChar(String str, int i, char c) {
        return new StringBuilder(str).append(i).append(c).toString();
    }

    public static String buildMixed(String str, int i, String str2, int i2, String str3) {
        return new StringBuilder(str).append(i).append(str2).append(i2).append(str3).toString();
    }

    public static String concatStrings(String str, String str2) {
        return str + str2;
    }

    /**
     * The passed builder is mutated as well as returned as a string, so reusing it keeps the
     * appended text.
     */
    public static String appendFloatChar(StringBuilder sb, float f, char c) {
        sb.append(f);
        sb.append(c);
        return sb.toString();
    }

    public static String appendIntCharTo(StringBuilder sb, int i, char c) {
        sb.append(i);
        sb.append(c);
        return sb.toString();
    }

    public static String appendStringChar(StringBuilder sb, String str, char c) {
        sb.append(str);
        sb.append(c);
        return sb.toString();
    }

    public static String appendBooleanChar(StringBuilder sb, boolean z, char c) {
        sb.append(z);
        sb.append(c);
        return sb.toString();
    }

    public static StringBuilder buildLongPair(long j, String str, String str2) {
        return new StringBuilder(str).append(j).append(str2);
    }

    public static StringBuilder buildIntPair(String str, int i, String str2) {
        return new StringBuilder(str).append(i).append(str2);
    }

    public static StringBuilder buildStringTriple(String str, String str2, String str3) {
        return new StringBuilder(str).append(str2).append(str3);
    }

    /**
     * Writes asynchronously with apply(), so a read right after may still see the old value until
     * it is committed.
     */
    public static void putLerpedFloatPref(float f, float f2, float f3, SharedPreferences.Editor editor, String str) {
        editor.putFloat(str, MathUtils.lerp(f, f2, f3)).apply();
    }

    public static void appendDp(float f, StringBuilder sb, String str) {
        sb.append(Dp.toString_impl(f));
        sb.append(str);
    }

    public static void appendColor(long j, StringBuilder sb, String str) {
        sb.append(Color.toString_impl(j));
        sb.append(str);
    }

    /**
     * Restores the canvas save point before setting the size; callers must have saved the canvas
     * beforehand.
     */
    public static void restoreCanvasAndSetSize(DrawContext drawContext, long j) {
        drawContext.getCanvas().restore();
        compat.DrawContextKt.setSize_uvyYCjk(drawContext, j);
    }

    public static void appendMixedFour(StringBuilder sb, int i, String str, int i2, String str2) {
        sb.append(i);
        sb.append(str);
        sb.append(i2);
        sb.append(str2);
    }

    public static void appendStringLongString(StringBuilder sb, String str, long j, String str2) {
        sb.append(str);
        sb.append(j);
        sb.append(str2);
    }
}
