/*
 * Packs many small one-argument functions into one Function1 type: the fixed `kind` picks a branch
 * of `invoke`, which casts the untyped argument to that branch's type and returns a derived value
 * or Unit. Branches format stack frames and floats, log messages, draw a three-bar icon on a
 * DrawScope, and pull ids, keys and labels out of tasks, map entries and TelegramChat objects.
 * Instances hold no state besides `kind`.
 */
package air3.air3xctaddon

import android.util.Log

import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.drawscope.DrawScope
import androidx.compose.ui.unit.dp

/**
 * Kinds 0 to 25 have their own branch, and any other value, negative included, goes to the
 * error-logging fallback. A value of the wrong type for the chosen kind throws ClassCastException
 * at the cast.
 */
class AppLambdas(val kind: Int) : kotlin.jvm.functions.Function1<Any?, Any> {
    override fun invoke(value: Any?): Any {
        when (kind) {
            0 -> {
                val it = value as java.lang.StackTraceElement
                return "${it.className}.${it.methodName}:${it.lineNumber}"
            }

            1 -> {
                val it = value as java.lang.StackTraceElement
                // The same label indented like a printed stack trace line, e.g. "  at a.B.run:42".
                return "  at ${it.className}.${it.methodName}:${it.lineNumber}"
            }

            2 -> {
                val s = value as String
                Log.d("ControlButtons", s)
                return Unit
            }

            3 -> {
                // Draws three gray horizontal bars centred in the canvas
                val scope = value as DrawScope
                val lineWidth = with(scope) { 4.dp.toPx() }
                val lineLength = with(scope) { 24.dp.toPx() }
                val spacing = with(scope) { 4.dp.toPx() }
                // centerY is the y of the first bar's stroke centre. The block is three 4dp
                // strokes plus two 4dp gaps, 20dp in all, so on a 48dp-high canvas centerY = (48 -
                // 20) / 2 = 14dp.
                val centerY = (scope.size.height - (lineWidth * 3 + spacing * 2)) / 2
                // Each bar spans lineLength around the horizontal centre, so on a 48dp-wide canvas
                // it runs from x = 12dp to 36dp.
                scope.drawLine(
                    color = Color.Gray,
                    start = Offset((scope.size.width - lineLength) / 2, centerY),
                    end = Offset((scope.size.width + lineLength) / 2, centerY),
                    strokeWidth = lineWidth
                )
                // The second and third bars each step down by lineWidth + spacing, 8dp, giving y =
                // 22dp and 30dp in the 48dp example.
                scope.drawLine(
                    color = Color.Gray,
                    start = Offset((scope.size.width - lineLength) / 2, centerY + lineWidth + spacing),
                    end = Offset((scope.size.width + lineLength) / 2, centerY + lineWidth + spacing),
                    strokeWidth = lineWidth
                )
                scope.drawLine(
                    color = Color.Gray,
                    start = Offset((scope.size.width - lineLength) / 2, centerY + (lineWidth + spacing) * 2),
                    end = Offset((scope.size.width + lineLength) / 2, centerY + (lineWidth + spacing) * 2),
                    strokeWidth = lineWidth
                )
                return Unit
            }

            4 -> {
                val it = value as String
                // Removes only the first character, e.g. "x12" gives "12"; an empty string stays
                // empty instead of throwing.
                return it.drop(1)
            }

            5 -> {
                val it = value as Float
                // Formats with three decimals in the default locale, so 2.5f gives "2.500" and the
                // separator can be a comma in some locales; kinds 5 to 8 behave identically.
                return "%.3f".format(it)
            }

            6 -> {
                val it = value as Float
                return "%.3f".format(it)
            }

            7 -> {
                val it = value as Float
                return "%.3f".format(it)
            }

            8 -> {
                val it = value as Float
                return "%.3f".format(it)
            }

            9 -> {
                val it = value as air3.air3xctaddon.database.Task
                return it.id
            }

            10 -> {
                val it = value as  kotlin.collections.MutableMap.MutableEntry<String, Long>
                return it.key
            }

            11 -> {
                val it = value as String
                return Unit
            }

            12 -> {
                val it = value as String
                return Unit
            }

            13 -> {
                val it = value as String
                return Unit
            }

            14 -> {
                val it = value as String
                return Unit
            }

            15 -> {
                val it = value as String
                return Unit
            }

            16 -> {
                val it = value as String
                return Unit
            }

            17 -> {
                val it = value as String
                return Unit
            }

            18 -> {
                val it = value as String
                return Unit
            }

            19 -> {
                val it = value as String
                return Unit
            }

            20 -> {
                val it = value as List<air3.air3xctaddon.settings.telegram.TelegramChat>
                android.util.Log.d("ConfigureTelegramChatsDialog", "Refreshed ${it.size} chats")
                return Unit
            }

            21 -> {
                val it = value as air3.air3xctaddon.settings.telegram.TelegramChat
                // Short chat label, e.g. title Crew and chatId 123 gives "Crew (123)"; kind 22
                // adds the three membership flags to the same label.
                return "${it.title} (${it.chatId})"
            }

            22 -> {
                val chat = value as air3.air3xctaddon.settings.telegram.TelegramChat
                return "${chat.title} (${chat.chatId}, " +
                        "isBotMember=${chat.isBotMember}, isBotActive=${chat.isBotActive}, " +
                        "isUserMember=${chat.isUserMember})"
            }

            23 -> {
                val chat = value as air3.air3xctaddon.settings.telegram.TelegramChat
                return chat.title
            }

            24 -> {
                val it = value as air3.air3xctaddon.settings.telegram.TelegramChat
                return it.title
            }

            25 -> {
                val it = value as air3.air3xctaddon.settings.telegram.TelegramChat
                return it.chatId
            }

            else -> {
                // Fallback for every kind outside 0 to 25: the value must be the error text as a
                // String, and it is logged at error level.
                val e = value as String
                Log.e("TelegramSettingsActivity", "Failed to get bot info: $e")
                return Unit
            }
        }
    }
}
