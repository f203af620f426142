/*
 * Bundles many unrelated adapters into one class: a constructor picks an integer `kind` and an
 * untyped `target`, and each method casts `target` to the type it needs. Menu callbacks forward to
 * presenters or views held in `target`. Content-info methods read or build a platform ContentInfo.
 * Location callbacks complete a task, and profile-installer callbacks log and set a receiver
 * result code. The largest path, getSoundParameters, reads a sound table from preferences, picks
 * or interpolates tone values for a vertical speed, snaps them with quantizeToSteps and doubles
 * the cycle in triplet mode. Use the constructor that matches the methods you call, or the cast
 * throws ClassCastException.
 */
package air3.air3xctaddon.Export

import air3.air3xctaddon.instantlift.audio.SoundParameters
import air3.air3xctaddon.instantlift.audio.SortOrderComparator
import air3.air3xctaddon.instantlift.audio.VarioSoundType
import air3.air3xctaddon.instantlift.data.preferences.SoundConfig
import air3.air3xctaddon.instantlift.data.preferences.SoundPreferences

import android.content.ClipData
import android.content.Context
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.os.Looper
import android.os.Parcel
import android.os.Parcelable
import android.os.RemoteException
import android.os.SystemClock
import android.support.v4.media.MediaMetadataCompat
import android.support.v4.media.RatingCompat
import android.text.TextUtils
import android.util.Log
import android.view.ContentInfo
import android.view.MenuItem
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView

import androidx.appcompat.widget.ActionMenuView
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.q1_2
import androidx.core.view.s1_2
import androidx.profileinstaller.ProfileInstallReceiver

import com.google.android.gms.location.LocationResult
import com.whl.quickjs.wrapper.QuickJSContext

import java.io.BufferedReader
import java.io.IOException
import java.io.InputStreamReader
import java.text.SimpleDateFormat
import java.util.Collections
import java.util.Date
import java.util.Locale
import java.util.Objects
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

import org.json.JSONObject

import r.f2_2
import r.v2_2

/**
 * One instance serves one role, chosen by the constructor, and only `kind` records that role.
 * Because methods from many interfaces share the same `target`, calling a method built for another
 * role fails at its cast.
 */
@Suppress("DEPRECATION_ERROR")
class DelegatingWrapper : androidx.core.view.d_2, androidx.core.view.f_2, androidx.profileinstaller.d_2, c3.a_2,
    i2.i_2, androidx.core.view.q_2, i2.k, f2_2, q.w_2, q.j_2 {
    /**
     * Only toString (4) and d (12) read this value. The constructors set 1, 3, 4, 9, 10 and 19, or
     * the caller's number through the general and byte-marker constructors.
     */
    val kind: Int
    /**
     * Every method casts this field to its own expected type. Because it is public and mutable,
     * replacing it changes the role that later calls see.
     */
    var target: Any? = null

    /**
     * The caller must pass a `kind` and a target that agree. Nothing here checks that they match.
     */
    constructor(o: Any?, i: Int) {
        kind = i
        target = o
    }

    /**
     * Walks the CopyOnWriteArrayList reached through the view's J listener and stops at the first
     * element whose a.o() is true. Returns false when J is null or no element matches.
     */
    override fun a(menu: q.l_2?, item: MenuItem?): Boolean {
        val listener = (target as ActionMenuView).J
        if (listener != null) {
            for (holder in (listener as v2_2).k.Q.m as CopyOnWriteArrayList<androidx.fragment.app.e0_2>) {
                if (holder.a.o()) {
                    return true
                }
            }
        }
        return false
    }

    /**
     * Builds the parcel as interface token, then a 0/1 presence flag, then the request when
     * present. Sends it with transaction code 1 and flag 1 (IBinder.FLAG_ONEWAY) and no reply
     * parcel.
     */
    override fun accept(client: Any?, taskSource: Any?) {
        val locationClient = client as l2.c
        val completion = taskSource as v2.d_2
        val service = locationClient.p() as l2.a_2
        val request = target as j2.l_2?
        val parcel: Parcel = Parcel.obtain()
        parcel.writeInterfaceToken(service.m)
        // The 0 marker tells the reader that no request object follows.
        if (request == null) {
            parcel.writeInt(0)
        } else {
            parcel.writeInt(1)
            request.writeToParcel(parcel, 0)
        }
        try {
            service.l.transact(1, parcel, null, 1)
        } finally {
            parcel.recycle()
        }
        // Runs only after transact returns normally. If transact throws, the exception propagates
        // and the completion stays unsignalled.
        completion.a.e(null)
    }

    /**
     * Runs the d0_2-specific step first, then hands the close to the presenter's callback when one
     * is set.
     */
    override fun b(menu: q.l_2?, closeAll: Boolean) {
        if (menu is q.d0_2) {
            menu.z.k().c(false)
        }

        val callback: q.w_2? = (target as r.k).o
        if (callback != null) {
            callback.b(menu, closeAll)
        }
    }

    /**
     * The built ContentInfo goes through the ContentInfo constructor, which sets kind 4, so the
     * wrapper's toString prints the ContentInfoCompat form.
     */
    override fun build(): androidx.core.view.g {
        return androidx.core.view.g(DelegatingWrapper((target as ContentInfo.Builder).build()))
    }

    /**
     * Does nothing when the view has no E callback.
     */
    override fun c(menu: q.l_2?) {
        val callback: v2_2? = (target as ActionMenuView).E
        if (callback != null) {
            callback.c(menu)
        }
    }

    /**
     * For kind 12, completes the task with the newest location and then issues client.w with a
     * fresh completion. Every other kind completes the task with null.
     */
    override fun d(callback: com.google.android.gms.internal.location.c) {
        when (this.kind) {
            12 -> {
                val result: LocationResult = target as LocationResult
                val completion = callback.k as v2.d_2
                val locations = result.k
                val size = locations.size
                // Takes the last list element: with 3 locations it reads index 2, and with an
                // empty list it passes null.
                val location: Location? = if (size == 0) null else locations[size - 1] as Location
                completion.b(location)
                try {
                    val client = callback.l as com.google.android.gms.internal.location.k
                    if (TextUtils.isEmpty("GetCurrentLocation")) {
                        throw IllegalArgumentException("Listener type must not be empty")
                    }
                    // A RemoteException is swallowed, so the location already delivered through
                    // completion.b stands.
                    client.w(i2.h_2(callback), false, v2.d_2())
                } catch (_: RemoteException) {
                }
            }
            else -> {
                ((target as com.google.android.gms.internal.location.j_2).l.l as v2.d_2).b(null)
            }
        }
    }

    /**
     * Cancels only the entries posted with `menu` as token, which matches the token that n uses in
     * postAtTime.
     */
    override fun e(menu: q.l_2?, item: MenuItem?) {
        (target as q.f_2).p.removeCallbacksAndMessages(menu)
    }

    override fun f() {
        Log.d("ProfileInstaller", "DIAGNOSTIC_PROFILE_IS_COMPRESSED")
    }

    /**
     * Maps the result code to a name, with 9 and unknown codes mapping to an empty string. The
     * receiver still gets the raw code.
     */
    override fun g(code: Int, data: Any?) {
        val str: String = when (code) {
            1 -> "RESULT_INSTALL_SUCCESS"
            2 -> "RESULT_ALREADY_INSTALLED"
            3 -> "RESULT_UNSUPPORTED_ART_VERSION"
            4 -> "RESULT_NOT_WRITABLE"
            5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
            6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
            7 -> "RESULT_IO_EXCEPTION"
            8 -> "RESULT_PARSE_EXCEPTION"
            10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
            11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
            else -> ""
        }
        // Codes 6, 7 and 8 log at error level with `data` as the throwable. `data` must be a
        // Throwable or null here, or the cast throws.
        if (code == 6 || code == 7 || code == 8) {
            Log.e("ProfileInstaller", str, data as Throwable?)
        } else {
            Log.d("ProfileInstaller", str)
        }

        (target as ProfileInstallReceiver).setResultCode(code)
    }

    /**
     * This getter and the ones below read the ContentInfo held by the kind 4 constructor.
     */
    override fun getClip(): ClipData {
        return (target as ContentInfo).clip
    }

    override fun getFlags(): Int {
        return (target as ContentInfo).flags
    }

    /**
     * Passes the builder held by the kind 3 constructor along with the URI.
     */
    override fun h(uri: Uri?) {
        androidx.core.view.c.h(target as ContentInfo.Builder, uri)
    }

    /**
     * Returns false for the presenter's own menu `m`. Otherwise the result is the callback's
     * answer, or false when no callback is set.
     */
    override fun i(menu: q.l_2?): Boolean {
        val presenter: r.k = target as r.k
        if (menu === presenter.m) {
            return false
        }
        (menu as q.d0_2).A
        val callback: q.w_2? = presenter.o
        return callback != null && callback.i(menu)
    }

    override fun j(): ContentInfo {
        return target as ContentInfo
    }

    override fun k(): Int {
        return (target as ContentInfo).source
    }

    /**
     * Needs the ArrayList that the capacity constructor (kind 19) creates.
     */
    fun addItem(o: Any?) {
        val l1 = target as ArrayList<Any?>
        l1.add(o)
    }

    /**
     * A null input adds nothing. The branches run in this order because every Collection is also
     * Iterable and would otherwise miss the bulk addAll. A Map or other type throws.
     */
    fun addAllSpread(o: Any?) {
        val l1 = target as ArrayList<Any?>
        if (o == null) return
        when (o) {
            is Array<*> -> {
                if (o.size > 0) {
                    // Grows the list once before the spread so the array's elements don't trigger
                    // repeated resizes.
                    l1.ensureCapacity(l1.size + o.size)
                    Collections.addAll(l1, *o)
                }
            }
            is Collection<*> -> {
                l1.addAll(o)
            }
            is Iterable<*> -> {
                for (el in o) {
                    l1.add(el)
                }
            }
            is Iterator<*> -> {
                while (o.hasNext()) {
                    l1.add(o.next())
                }
            }
            else -> throw UnsupportedOperationException("Don't know how to spread " + o.javaClass)
        }
    }

    /**
     * Finds the entry whose `b` is this menu and schedules a runnable for the entry after it, 200
     * ms from now.
     */
    override fun n(menu: q.l_2?, item: q.n?) {
        val presenter: q.f_2 = target as q.f_2
        val handler = presenter.p

        // A null token removes every pending callback and message on this handler, not only those
        // for this menu.
        handler.removeCallbacksAndMessages(null)
        val items = presenter.r_3

        val size = items.size
        var index = 0
        while (true) {
            if (index >= size) {
                index = -1
                break
            }
            if (menu === (items[index] as q.e_2).b) {
                break
            }
            index++
        }

        // A menu not present in the list schedules nothing, though pending work was already
        // cleared above.
        if (index == -1) {
            return
        }
        // The following entry is passed on, or null for the last one: with 3 items and a match at
        // index 2, next is null.
        index++
        val next: q.e_2? = if (index < items.size) items[index] as q.e_2 else null
        // Using `menu` as the token lets e(menu, item) cancel this runnable before it fires.
        handler.postAtTime(androidx.core.view.z0(this, next, item, menu), menu, SystemClock.uptimeMillis() + 200L)
    }



    /**
     * Returns insets equal to the stored ones early, without a new layout pass. Otherwise stores
     * them, updates drawing state and requests layout.
     */
    override fun onApplyWindowInsets(view: View?, insets: s1_2): s1_2 {
        val impl: q1_2 = insets.a
        val coordinator: CoordinatorLayout = (target as CoordinatorLayout)
        if (Objects.equals(coordinator.x, insets)) {
            return insets
        }

        coordinator.x = insets
        val hasInsets = insets.d() > 0
        coordinator.y = hasInsets
        // The view must draw when it has insets or a background. Otherwise setWillNotDraw(true)
        // lets it skip onDraw.
        coordinator.setWillNotDraw(if (hasInsets || coordinator.background != null) false else true)
        if (!impl.n()) {
            for (futureTo in 0 until coordinator.childCount) {
                val childAt = coordinator.getChildAt(futureTo)
                if (childAt.fitsSystemWindows) {
                    if ((childAt.layoutParams as h0.d_2).a != null && impl.n()) {
                        break
                    }
                }
            }
        }

        coordinator.requestLayout()
        return insets
    }



    /**
     * Does a two-level lookup: the outer map by descriptor, then the inner map by key. Returns
     * null when either level misses. Needs the ConcurrentHashMap from the byte-marker constructor
     * with type 20.
     */
    fun findCachedSerializer(
        descriptor: kotlinx.serialization.descriptors.g,
        key: kotlinx.serialization.json.internal.j_2
    ): Any? {
        val cached = (target as ConcurrentHashMap<*, *>).get(descriptor) as Map<*, *>?
        if (cached != null) {
            return cached.get(key)
        }
        return null
    }

    /**
     * Chooses frequency, cycle and duty from the preference table. A single entry is used as is,
     * speeds at or beyond the lowest or highest lift are clamped to those entries, and speeds in
     * between are interpolated then quantized. The triplet setting is applied last.
     */
    fun getSoundParameters(
        isWeakLift: Boolean = false,
        verticalSpeed: Float,
        timestamp: Long = SystemClock.elapsedRealtime()
    ): SoundParameters {
        Log.d("VarioSoundConfigManager", "=== getSoundParameters called with RAW verticalSpeed=$verticalSpeed ===")

        val preferences = target as SoundPreferences
        val configTable = preferences.getConfigTable()

        // This early return keeps cycle 200 in triplet mode, because the doubling below is
        // skipped.
        if (configTable.isEmpty()) {
            Log.w(
                "VarioSoundConfigManager",
                "Sound config table is empty, using defaults for verticalSpeed=" + verticalSpeed + (if (isWeakLift) " (Weak Lift)" else "")
            )
            return SoundParameters(
                500.0f,
                200,
                60,
                (preferences.getVarioSoundType() == VarioSoundType.TRIPLET)
            )
        } else {
            // The later steps treat first() as the lowest lift and last() as the highest, and scan
            // adjacent pairs, so this sort must order entries by ascending lift.
            val sortedConfigs = configTable.sortedWith(SortOrderComparator(0))

            var frequency = 500.0f
            var cycleMs = 200
            var duty = 60

            if (sortedConfigs.isEmpty()) {
                Log.w("VarioSoundConfigManager", "Empty config table, using defaults")
            } else if (sortedConfigs.size == 1) {
                val onlyConfig = sortedConfigs[0]
                frequency = onlyConfig.freq.toFloat()
                cycleMs = onlyConfig.cycleMs
                duty = onlyConfig.duty
                Log.d(
                    "VarioSoundConfigManager",
                    "Single config entry, using: freq=" + onlyConfig.freq + ", cycle=" + onlyConfig.cycleMs + ", duty=" + onlyConfig.duty
                )
            } else {
                // Rounds to hundredths with half-to-even: 1.234 becomes 1.23, and 0.125 becomes
                // 0.12.
                val verticalSpeed2 = Math.rint((100 * verticalSpeed).toDouble()).toFloat() / 100.0f

                val lowestConfig = sortedConfigs.first()
                val minLift = lowestConfig.lift
                // The lift comparisons and exact-match checks below all use the rounded value.
                if (verticalSpeed2 <= minLift) {
                    Log.d(
                        "VarioSoundConfigManager",
                        "VerticalSpeed $verticalSpeed2 <= min config $minLift, using min values"
                    )
                    frequency = lowestConfig.freq.toFloat()
                    cycleMs = lowestConfig.cycleMs
                    duty = lowestConfig.duty
                } else {
                    val highestConfig = sortedConfigs.last()
                    val maxLift = highestConfig.lift
                    if (verticalSpeed2 >= maxLift) {
                        Log.d(
                            "VarioSoundConfigManager",
                            "VerticalSpeed $verticalSpeed2 >= max config $maxLift, using max values"
                        )
                        frequency = highestConfig.freq.toFloat()
                        cycleMs = highestConfig.cycleMs
                        duty = highestConfig.duty
                    } else {
                        // Takes the first adjacent pair whose inclusive lift range contains the
                        // speed. The speed is strictly between the minimum and maximum here, so
                        // the scan stops inside the loop.
                        var lowerConfig: SoundConfig? = null
                        var upperConfig: SoundConfig? = null
                        val size = sortedConfigs.size - 1
                        var i = 0
                        while (true) {
                            if (i >= size) {
                                lowerConfig = null
                                upperConfig = null
                                break
                            }

                            lowerConfig = sortedConfigs[i]
                            upperConfig = sortedConfigs[i + 1]
                            if (verticalSpeed2 >= lowerConfig.lift && verticalSpeed2 <= upperConfig.lift) {
                                break
                            }
                            i++
                        }

                        if (lowerConfig == null || upperConfig == null) {
                            Log.e(
                                "VarioSoundConfigManager",
                                "Could not find interpolation bounds for verticalSpeed $verticalSpeed2, using defaults"
                            )
                            frequency = 500.0f
                            cycleMs = 200
                            duty = 60
                        } else {
                            val lowerFreq = lowerConfig.freq.toFloat()
                            val lowerCycle = lowerConfig.cycleMs.toFloat()
                            val lowerDuty = lowerConfig.duty.toFloat()
                            val lowerLift = lowerConfig.lift

                            val upperLift = upperConfig.lift
                            // An exact lift match copies that entry's integers directly and skips
                            // interpolation.
                            if (verticalSpeed2 == lowerLift) {
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "Exact match with lower config at $verticalSpeed2"
                                )
                                frequency = lowerFreq
                                cycleMs = lowerConfig.cycleMs
                                duty = lowerConfig.duty
                            } else if (verticalSpeed2 == upperLift) {
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "Exact match with upper config at $verticalSpeed2"
                                )
                                frequency = upperConfig.freq.toFloat()
                                cycleMs = upperConfig.cycleMs
                                duty = upperConfig.duty
                            } else {
                                val upperFreq = upperConfig.freq.toFloat()
                                val upperCycle = upperConfig.cycleMs.toFloat()
                                val upperDuty = upperConfig.duty.toFloat()

                                // Example: lifts 1.0 and 2.0 with frequencies 600 and 800 at speed
                                // 1.5 give ratio 0.5 and a continuous frequency of 700.
                                val liftRange = upperLift - lowerLift
                                val ratio =
                                    if (liftRange == 0.0f) 0.0f else (verticalSpeed2 - lowerLift) / liftRange

                                val continuousFrequency = (upperFreq - lowerFreq) * ratio + lowerFreq
                                val continuousCycleMs = (upperCycle - lowerCycle) * ratio + lowerCycle
                                val continuousDuty = (upperDuty - lowerDuty) * ratio + lowerDuty


                                val positiveConfigs = ArrayList<SoundConfig>()
                                for (element in sortedConfigs) {
                                    if (element.lift > 0.0f) {
                                        positiveConfigs.add(element)
                                    }
                                }

                                // The smallest positive lift sets the reference step size
                                val referenceConfig = positiveConfigs.minByOrNull { it.lift }

                                // With no positive lift the reference is 0.25, giving 0.05 per
                                // step. With smallest positive lift 0.5 the step is 0.1, so a
                                // range of 1.0 gives about 10 steps, truncated toward zero.
                                val referenceRange = referenceConfig?.lift ?: 0.25f
                                val baseStepSize = referenceRange / 5
                                var currentRangeSteps = (liftRange / baseStepSize).toInt()
                                // A range narrower than one base step still gets 1.
                                if (currentRangeSteps < 1) {
                                    currentRangeSteps = 1
                                }


                                // When steps is 1, quantizeToSteps returns max without snapping,
                                // so narrow ranges take the upper entry's values.
                                val quantizedFrequency = quantizeToSteps(
                                    continuousFrequency,
                                    lowerFreq,
                                    upperFreq,
                                    currentRangeSteps
                                )

                                Log.d("VarioSoundConfigManager", "DEBUG INTERPOLATION:")
                                Log.d("VarioSoundConfigManager", "  roundedVerticalSpeed=$verticalSpeed2")
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  lowerConfig.lift=$lowerLift, upperConfig.lift=$upperLift"
                                )
                                Log.d("VarioSoundConfigManager", "  liftRange=$liftRange, ratio=$ratio")
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  referenceRange=$referenceRange, baseStepSize=$baseStepSize, currentRangeSteps=$currentRangeSteps"
                                )
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  interpolatedCycleMs=$continuousCycleMs"
                                )

                                Log.d("VarioSoundConfigManager", "  BEFORE quantize: $continuousCycleMs")
                                val quantizedCycleMs = quantizeToSteps(
                                    continuousCycleMs,
                                    lowerCycle,
                                    upperCycle,
                                    currentRangeSteps
                                )
                                // toInt truncates, so a snapped 237.5 ms becomes 237.
                                cycleMs = quantizedCycleMs.toInt()
                                Log.d("VarioSoundConfigManager", "  AFTER quantize: $cycleMs")

                                val quantizedDuty = quantizeToSteps(
                                    continuousDuty,
                                    lowerDuty,
                                    upperDuty,
                                    currentRangeSteps
                                ).toInt()
                                // Only this interpolated path clamps duty to 1..100. Table values
                                // reach the output unclamped on the other paths.
                                duty = quantizedDuty.coerceIn(1, 100)
                                frequency = quantizedFrequency

                                Log.d(
                                    "VarioSoundConfigManager",
                                    "Interpolation: vSpeed=$verticalSpeed2 between $lowerLift and $upperLift"
                                )
                                // String.format uses the default locale, so the decimal separator
                                // in these logs varies by device.
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  Range: " + String.format(
                                        "%.2f",
                                        *arrayOf<Any?>(liftRange)
                                    ) + " m/s, Steps: " + currentRangeSteps + " (reference: " + String.format(
                                        "%.2f",
                                        *arrayOf<Any?>(baseStepSize)
                                    ) + " m/s per step)"
                                )
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  Frequency: continuous=" + String.format(
                                        "%.1f",
                                        *arrayOf<Any?>(continuousFrequency)
                                    ) + " -> quantized=" + String.format(
                                        "%.0f",
                                        *arrayOf<Any?>(quantizedFrequency)
                                    ) + " Hz"
                                )
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  CycleMs: continuous=" + String.format(
                                        "%.1f",
                                        *arrayOf<Any?>(continuousCycleMs)
                                    ) + " -> quantized=" + cycleMs + " ms"
                                )
                                Log.d(
                                    "VarioSoundConfigManager",
                                    "  Duty: continuous=" + String.format(
                                        "%.1f",
                                        *arrayOf<Any?>(continuousDuty)
                                    ) + "% -> quantized=" + duty + "%"
                                )
                            }
                        }
                    }
                }
            }

            // Triplet mode doubles the cycle and keeps duty, so 200 ms at 60 % becomes 400 ms at
            // 60 %.
            val isTriplet = preferences.getVarioSoundType() == VarioSoundType.TRIPLET
            var transformedCycleMs: Int
            var transformedDuty: Int
            if (isTriplet) {
                transformedCycleMs = (cycleMs * 2.0).toInt()
                transformedDuty = duty
                Log.d(
                    "VarioSoundConfigManager",
                    "Triplet transformation: " + cycleMs + "ms/" + duty + "% -> " + transformedCycleMs + "ms/" + transformedDuty + "% (duty period will be divided into 5 parts)"
                )
            } else {
                transformedDuty = duty
                transformedCycleMs = cycleMs
            }

            val soundParams =
                SoundParameters(frequency, transformedCycleMs, transformedDuty, isTriplet)
            if (isTriplet) {
                Log.d(
                    "VarioSoundConfigManager",
                    "VSpeed=" + verticalSpeed + (if (isWeakLift) " (Weak Lift)" else "") + " TRIPLET MODE -> original: cycle=" + cycleMs + "ms, duty=" + duty + "% -> transformed: cycle=" + transformedCycleMs + "ms, duty=" + transformedDuty + "%, freq=" + frequency + "Hz at " + formatTimestamp(
                        timestamp
                    )
                )
            } else {
                Log.d(
                    "VarioSoundConfigManager",
                    "VSpeed=" + verticalSpeed + (if (isWeakLift) " (Weak Lift)" else "") + " -> freq=" + frequency + "Hz, cycleMs=" + transformedCycleMs + "ms, duty=" + transformedDuty + "%, dynamic=false at " + formatTimestamp(
                        timestamp
                    )
                )
            }

            return soundParams
        }
    }

    /**
     * Uses the builder set by the kind 3 constructor, as does setFlags.
     */
    override fun setExtras(bundle: Bundle?) {
        androidx.core.view.c.i(target as ContentInfo.Builder, bundle)
    }

    override fun setFlags(i: Int) {
        androidx.compose.ui.contentcapture.a_2.y(target as ContentInfo.Builder, i)
    }

    /**
     * A null target makes this a no-op. The window token ties the hide request to the view's
     * window.
     */
    fun hideSoftKeyboard() {
        val v: View? = target as View?
        if (v != null) {
            // "input_method" is the value of Context.INPUT_METHOD_SERVICE.
            val imm = v.context.getSystemService("input_method") as InputMethodManager
            imm.hideSoftInputFromWindow(v.windowToken, 0)
        }
    }

    /**
     * Only kind 4 guarantees a ContentInfo target, so other kinds keep the default Object form.
     */
    override fun toString(): String {
        if (kind != 4) {
            return super.toString()
        }
        return "ContentInfoCompat{" + (target as ContentInfo) + "}"
    }

    fun executePendingFragmentTransactions() {
        (target as androidx.fragment.app.y).o.O()
    }

    /**
     * Rejects keys that MediaMetadataCompat.n lists with a type other than 3, while keys it does
     * not list are accepted. Needs a Bundle target, which the byte-marker constructor creates for
     * its default types.
     */
    fun putRating(key: String?, ratingCompat: RatingCompat) {
        val keyTypes = MediaMetadataCompat.n
        if (keyTypes.containsKey(key) && (keyTypes.get(key) as Int) != 3) {
            throw IllegalArgumentException("The " + key + " key cannot be used to put a Rating")
        }
        (target as Bundle).putParcelable(key, ratingCompat.b() as Parcelable?)
    }

    /**
     * A view that is neither in edit mode nor a text editor uses whatever already holds focus in
     * its root. Otherwise the view requests focus itself. The content view is the fallback when
     * nothing has focus.
     */
    fun focusFirstEditable() {
        val v1 = target as View?
        if (v1 != null) {
            var v: View?
            if (!v1.isInEditMode && !v1.onCheckIsTextEditor()) {
                v = v1.rootView.findFocus()
            } else {
                v1.requestFocus()
                v = v1
            }
            if (v == null) {
                v = v1.rootView.findViewById(android.R.id.content)
            }
            // Posts the runnable only while the chosen view's window has focus.
            if (v != null && v.hasWindowFocus()) {
                v.post(androidx.core.view.t_2(0, v))
            }
        }
    }


    /**
     * Creates the list that addItem and addAllSpread append to.
     */
    constructor(capacity: Int) {
        kind = 19
        target = ArrayList<Any?>(capacity)
    }

    /**
     * getSoundParameters needs this constructor.
     */
    constructor(soundPreferences: SoundPreferences) {
        kind = 1
        target = soundPreferences
    }

    constructor(view: TextView) {
        kind = 10
        target = b1.g(view)
    }

    /**
     * The watcher is registered before the shared factory is created or reused for this EditText.
     */
    constructor(editText: EditText) {
        kind = 9
        val helper = z1.b_2()
        helper.a = editText
        val watcher = b1.i_2(editText)
        helper.b = watcher
        editText.addTextChangedListener(watcher)
        // Lazily create the shared editable factory (double-checked locking)
        if (b1.a_2.b == null) {
            synchronized(b1.a_2.a) {
                if (b1.a_2.b == null) {
                    val factory = b1.a_2()
                    try {
                        // A failed lookup is ignored, and the factory is still stored in b
                        // afterwards.
                        b1.a_2.c = Class.forName(
                            "android.text.DynamicLayout\$ChangeWatcher", false,
                            b1.a_2::class.java.classLoader
                        )
                    } catch (_: Throwable) {
                    }
                    b1.a_2.b = factory
                }
            }
        }
        editText.setEditableFactory(b1.a_2.b)
        target = helper
    }

    constructor(info: ContentInfo) {
        kind = 4
        target = info
    }

    /**
     * The marker byte only selects this overload, and `type` becomes `kind`. 8 stores the result
     * of androidx.work.w_2.h for the main looper, 20 builds the findCachedSerializer map, 23
     * leaves target null, and any other value creates a Bundle.
     */
    constructor(marker: Byte, type: Int) {
        kind = type
        when (type) {
            8 -> target = androidx.work.w_2.h(Looper.getMainLooper())
            20 -> target = ConcurrentHashMap<Any?, Any?>(16)
            23 -> {
            }
            else -> target = Bundle()
        }
    }

    /**
     * Holds the builder that build, h, setExtras and setFlags use.
     */
    constructor(data: ClipData, source: Int) {
        kind = 3
        target = androidx.compose.ui.contentcapture.a_2.g(data, source)
    }

    companion object {
        // Converts an elapsedRealtime value into a wall-clock time string
        @JvmStatic
        fun formatTimestamp(elapsedRealtime: Long): String {
            // Shifts by the clock offset at call time: with wall time 10:00:00.000, elapsed time
            // 5000 and an input of 4000, the result is 09:59:59.000.
            val wallClock = System.currentTimeMillis() - SystemClock.elapsedRealtime() + elapsedRealtime
            return SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(Date(wallClock))
        }

        // Snaps value to the nearest of steps + 1 evenly spaced levels between min and max
        @JvmStatic
        fun quantizeToSteps(value: Float, min: Float, max: Float, steps: Int): Float {
            // When steps is 1 or less, the function always returns max. A descending range (min >
            // max) mirrors the comparisons.
            if (steps > 1) {
                // Example of a descending range: min 800 and max 600 with value 850 returns 800.
                if (if (min <= max) value <= min else value >= min) {
                    return min
                }
                // Values at or beyond max fall through to return max without building the level
                // list.
                if (!(if (min <= max) value >= max else value <= max)) {
                    // Example: min 600, max 800 and 4 steps give levels 600, 650, 700, 750 and
                    // 800, so 720 snaps to 700.
                    val stepSize = (max - min) / steps
                    val levels = ArrayList<Float>()
                    levels.add(min)
                    for (step in 1..steps) {
                        levels.add(step * stepSize + min)
                    }
                    var closest = levels[0]
                    var closestDistance = Math.abs(value - levels[0])
                    for (level in levels) {
                        val distance = Math.abs(value - level)
                        // The strict comparison keeps the earlier level on a tie, so 725 snaps to
                        // 700 rather than 750.
                        if (distance < closestDistance) {
                            closest = level
                            closestDistance = distance
                        }
                    }
                    return closest
                }
            }
            return max
        }
    }
}
