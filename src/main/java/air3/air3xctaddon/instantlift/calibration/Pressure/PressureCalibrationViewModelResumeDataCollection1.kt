/*
 * Holds a coroutine body run with a CoroutineScope: invoke passes the scope and caller
 * continuation to create, casts the result to this class and starts it with a successful Unit
 * result. The file-wide suppression permits extending the library-internal SuspendLambda.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package air3.air3xctaddon.instantlift.calibration.Pressure

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

/**
 * Coroutine debug tools show this class under the resumeDataCollection lambda name and the source
 * file given here.
 */
@DebugMetadata(className = "air3.air3xctaddon.instantlift.calibration.Pressure.PressureCalibrationViewModel\$resumeDataCollection\$1", sourceFile = "PressureCalibrationViewModel.kt", lineNumbers = [99, 205], methodName = "invokeSuspend")
internal class PressureCalibrationViewModelResumeDataCollection1 : SuspendLambda(0, null),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        throw NullPointerException()
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        return (create(scope, continuation) as PressureCalibrationViewModelResumeDataCollection1).invokeSuspend(Result.success(Unit))
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        throw NullPointerException()
    }
}
