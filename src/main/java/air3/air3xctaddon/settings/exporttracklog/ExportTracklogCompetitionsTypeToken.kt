/*
 * Gson type token for reading JSON into a map from string keys to arbitrary values.
 */
package air3.air3xctaddon.settings.exporttracklog

import com.google.gson.reflect.TypeToken

class ExportTracklogCompetitionsTypeToken : TypeToken<Map<String, Any>>()
