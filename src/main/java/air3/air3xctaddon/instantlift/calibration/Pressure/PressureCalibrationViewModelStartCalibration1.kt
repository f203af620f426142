/*
 * Wraps a coroutine body for a CoroutineScope as a two-argument function: invoke gets a
 * continuation from create with the scope and caller continuation, casts it to this class and
 * resumes it with Result.success(Unit). Suppressing visibility errors file-wide gives access to
 * SuspendLambda and DebugMetadata.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package air3.air3xctaddon.instantlift.calibration.Pressure

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Links this class to the startCalibration lambda name and source file in coroutine stack traces.
 */
@DebugMetadata(className = "air3.air3xctaddon.instantlift.calibration.Pressure.PressureCalibrationViewModel\$startCalibration\$1", sourceFile = "PressureCalibrationViewModel.kt", lineNumbers = [355], methodName = "invokeSuspend")
internal class PressureCalibrationViewModelStartCalibration1 : SuspendLambda(0, null),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        throw NullPointerException()
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as PressureCalibrationViewModelStartCalibration1).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        throw NullPointerException()
    }
}
