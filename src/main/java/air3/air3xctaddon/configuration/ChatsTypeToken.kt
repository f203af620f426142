/*
 * Captures the generic type List<TelegramChat> so Gson can deserialize lists of chats despite
 * erasure.
 */
package air3.air3xctaddon.configuration

import air3.air3xctaddon.settings.telegram.TelegramChat
import com.google.gson.reflect.TypeToken

class ChatsTypeToken : TypeToken<List<TelegramChat>>()
