/*
 * Holds a two-argument coroutine body run in a CoroutineScope, whose invokeSuspend first surfaces
 * any failure it is resumed with. Suppressing visibility errors file-wide allows extending
 * SuspendLambda and using DebugMetadata.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package air3.air3xctaddon.instantlift.data.database

import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.DebugMetadata
import kotlin.coroutines.jvm.internal.SuspendLambda
import kotlinx.coroutines.CoroutineScope

@DebugMetadata(className = "air3.air3xctaddon.instantlift.data.database.VarioRepository\$insertSensorData\$2", sourceFile = "VarioRepository.kt", lineNumbers = [10], methodName = "invokeSuspend")
internal class VarioRepositoryInsertSensorData2 : SuspendLambda(0, null),
    Function2<CoroutineScope, Continuation<Unit>, Any?> {

    override fun create(value: Any?, completion: Continuation<*>): Continuation<Unit> {
        throw NullPointerException()
    }

    override fun invoke(scope: CoroutineScope, continuation: Continuation<Unit>): Any? {
        throw NullPointerException()
    }

    override fun invokeSuspend(result: Result<Any?>): Any? {
        // throwOnFailure rethrows the exception held in a failed Result, so an error from the
        // resumed step propagates before any further work.
        result.throwOnFailure()
        throw NullPointerException()
    }
}
