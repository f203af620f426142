/*
 * Stores vario sound settings in the private SharedPreferences file air3_instant_sound_prefs, and
 * also keeps the weak-lift switch in a DataStore that its getter prefers and its setter updates in
 * the background. configTable takes the tone table from one of three places, in this order: the
 * table saved under sound_config_table, then the imported JSON under user_custom_config_table when
 * the has-custom flag is set, then a built-in table chosen by varioSoundType. In this class,
 * saveConfigTable writes the saved table, and resetConfigTable, importConfigTable and the
 * varioSoundType setter call it, so a reset, an import or a type change alters what configTable
 * returns next. Most getters read straight from the file with a default, and most setters write
 * one key with apply().
 */
package air3.air3xctaddon.instantlift.data.preferences

import air3.air3xctaddon.database.DataStoreHolder
import air3.air3xctaddon.instantlift.audio.VarioSoundType
import android.content.Context
import android.content.SharedPreferences
import android.util.Log
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.encodeToString
import kotlinx.serialization.json.Json
import kotlin.coroutines.EmptyCoroutineContext

class SoundPreferences(private val context: Context) {
    
    /**
     * Every setter writes through this instance with apply(), which updates the in-memory values
     * at once; that lets the varioSoundType setter read the new type back right after writing it.
     */
    val preferences: SharedPreferences = 
        context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    companion object {
        private const val PREFS_NAME = "air3_instant_sound_prefs"

        private const val KEY_MAX_VOLUME = "volume"
        private const val KEY_INITIAL_AVERAGING_INTERVAL = "initial_averaging_interval"
        private const val KEY_FOLLOWING_AVERAGING_INTERVAL = "following_averaging_interval"
        private const val KEY_IS_WEAK_LIFT_ENABLED = "weak_lift_enabled"
        private const val KEY_WEAK_LIFT_LOW_THRESHOLD = "weak_lift_low_threshold"
        private const val KEY_WEAK_LIFT_AVERAGING_INTERVAL = "weak_lift_averaging_interval"
        private const val KEY_WEAK_LIFT_RESOLUTION_CM = "weak_lift_resolution_cm"
        private const val KEY_VARIO_SOUND_ENABLED = "vario_sound_enabled"
        private const val KEY_LIFT_SOUND_ENABLED = "lift_sound_enabled"
        private const val KEY_LIFT_BEEP_COUNT = "lift_beep_count"
        private const val KEY_UP_THRESHOLD = "climb_threshold"
        private const val KEY_DOWN_THRESHOLD = "sink_threshold"
        private const val KEY_VARIO_SOUND_TYPE = "vario_sound_type"
        private const val KEY_ZELLO_VOLUME_CHANGE_ENABLED = "zello_volume_change_enabled"
        // sound_config_table holds the table configTable reads first, user_custom_config_table
        // holds the raw text of the last import, and has_custom_config decides whether that text
        // is consulted.
        private const val KEY_SOUND_CONF_TABLE = "sound_config_table"
        private const val KEY_CUSTOM_CONF_TABLE = "user_custom_config_table"
        private const val KEY_HAS_CUSTOM_CONFIG = "has_custom_config"
        private const val KEY_IS_DYNAMIC_FREQUENCY_ENABLED = "dynamic_frequency_enabled"
        
        // Reads the beep count, the two averaging intervals and the has-custom flag straight from
        // the file, because this class has no getters for them. Reading isWeakLiftEnabled blocks
        // until the DataStore answers. hasCustomConfig is logged before configTable is read, and
        // that read may itself rewrite the flag.
        fun logSettings(soundPreferences: SoundPreferences) {
            Log.d("SoundPreferences", "Current Vario Sound Settings:")
            Log.d("SoundPreferences", "  isVarioSoundEnabled = ${soundPreferences.isVarioSoundEnabled}")
            Log.d("SoundPreferences", "  isLiftSoundEnabled = ${soundPreferences.isLiftSoundEnabled}")
            Log.d("SoundPreferences", "  liftBeepCount = ${soundPreferences.preferences.getInt(KEY_LIFT_BEEP_COUNT, 1)}")
            Log.d("SoundPreferences", "  isWeakLiftEnabled = ${soundPreferences.isWeakLiftEnabled}")
            Log.d("SoundPreferences", "  climbThreshold = ${soundPreferences.climbThreshold}")
            Log.d("SoundPreferences", "  sinkThreshold = ${soundPreferences.sinkThreshold}")
            Log.d("SoundPreferences", "  volume = ${soundPreferences.volume}")
            Log.d("SoundPreferences", "  initialAveragingInterval = ${soundPreferences.initialAveragingInterval}")
            Log.d("SoundPreferences", "  followingAveragingInterval = ${soundPreferences.preferences.getFloat(KEY_FOLLOWING_AVERAGING_INTERVAL, 0.4f)}")
            Log.d("SoundPreferences", "  weakLiftAveragingInterval = ${soundPreferences.preferences.getFloat(KEY_WEAK_LIFT_AVERAGING_INTERVAL, 0.4f)}")
            Log.d("SoundPreferences", "  weakLiftLowThreshold = ${soundPreferences.weakLiftLowThreshold}")
            Log.d("SoundPreferences", "  weakLiftResolutionCm = ${soundPreferences.weakLiftResolutionCm}")
            Log.d("SoundPreferences", "  isDynamicFrequencyEnabled = ${soundPreferences.isDynamicFrequencyEnabled}")
            Log.d("SoundPreferences", "  varioSoundType = ${soundPreferences.varioSoundType?.getLocalizedName(soundPreferences.context)}")
            Log.d("SoundPreferences", "  hasCustomConfig = ${soundPreferences.preferences.getBoolean(KEY_HAS_CUSTOM_CONFIG, false)}")
            
            Log.d("SoundPreferences", "  soundConfigTable =")
            val currentConfig = soundPreferences.configTable
            currentConfig.forEachIndexed { index, item ->
                Log.d("SoundPreferences", "    [$index] lift=${item.lift}, freq=${item.freq}, cycleMs=${item.cycleMs}, duty=${item.duty}")
            }
        }
    }

    /**
     * Default 0.4 for climb and -3.0 for sink; in this class the climb key is written through
     * climbThresholdValue, which clamps it, while setSinkThreshold stores any value.
     */
    val climbThreshold: Float
        get() = preferences.getFloat(KEY_UP_THRESHOLD, 0.4f)

    val sinkThreshold: Float
        get() = preferences.getFloat(KEY_DOWN_THRESHOLD, -3.0f)

    val isVarioSoundEnabled: Boolean
        get() = preferences.getBoolean(KEY_VARIO_SOUND_ENABLED, true)

    val isLiftSoundEnabled: Boolean
        get() = preferences.getBoolean(KEY_LIFT_SOUND_ENABLED, true)

    val volume: Float
        get() = preferences.getFloat(KEY_MAX_VOLUME, 1.0f)

    var isWeakLiftEnabled: Boolean
        get() {
            // Prefers the DataStore value: runBlocking holds the calling thread until the
            // isWeakLiftEnabled flow of DataStoreManager emits, and first() takes that one value
            // and stops collecting. An exception while getting the store or reading it drops to
            // the SharedPreferences copy, which defaults to false.
            try {
                val dataStore = DataStoreHolder.getDataStore()
                val booleanValue = runBlocking(EmptyCoroutineContext) {
                    Log.d("SoundPreferences", "DEBUG: Trying to read from DataStore for weak lift parameter")
                    val dataStoreManager = DataStoreManager(dataStore)
                    val value = dataStoreManager.isWeakLiftEnabled.first()
                    Log.d("SoundPreferences", "DEBUG: DataStore returned value=$value")
                    value
                }
                
                Log.e("SoundPreferences", "DEBUG: Final isWeakLiftEnabled result=$booleanValue")
                return booleanValue
            } catch (e: Exception) {
                Log.e("SoundPreferences", "Error reading WeakLift from DataStore: ${e.message}")
                // Fallback to default SharedPreferences approach
                val defaultValue = preferences.getBoolean(KEY_IS_WEAK_LIFT_ENABLED, false)
                Log.e("SoundPreferences", "DEBUG: Using fallback=$defaultValue")
                return defaultValue
            }
        }
        set(value) {
            // SharedPreferences is updated first and at once, while the DataStore write runs later
            // on a GlobalScope coroutine that nothing waits for; because the getter reads the
            // DataStore first, a read right after a set can still return the previous value until
            // that coroutine finishes.
            preferences.edit()
                .putBoolean(KEY_IS_WEAK_LIFT_ENABLED, value)
                .apply()
            // Mirror the value into the DataStore in the background
            GlobalScope.launch {
                DataStoreManager(DataStoreHolder.getDataStore()).setWeakLiftEnabled(value)
            }
        }

    val initialAveragingInterval: Float
        get() = preferences.getFloat(KEY_INITIAL_AVERAGING_INTERVAL, 0.2f)

    val weakLiftLowThreshold: Float
        get() = preferences.getFloat(KEY_WEAK_LIFT_LOW_THRESHOLD, -0.8f)

    val weakLiftResolutionCm: Int
        get() = preferences.getInt(KEY_WEAK_LIFT_RESOLUTION_CM, 20)

    val isZelloVolumeChangeEnabled: Boolean
        get() = preferences.getBoolean(KEY_ZELLO_VOLUME_CHANGE_ENABLED, false)


    /**
     * Drops the imported JSON first, so later type changes pass the varioSoundType setter's
     * no-custom-JSON check and regenerate the table again. The default table for the current type
     * is then written under the saved-table key, which configTable checks first.
     */
    fun resetConfigTable() {
        setHasCustomConfig(false)
        preferences.edit().remove(KEY_CUSTOM_CONF_TABLE).apply()
        
        val defaultConfigTable = getDefaultConfigTable()
        saveConfigTable(defaultConfigTable)
        
        Log.d("SoundPreferences", "Reset to default config table for ${varioSoundType?.name ?: VarioSoundType.CLASSIC.name}")
    }

    var climbThresholdValue: Float
        get() = climbThreshold
        set(value) {
            // Clamped to 0.1..1.0, so 1.5 is stored as 1.0 and 0.05 as 0.1; setClimbThreshold
            // routes through here to get the same clamp.
            val typedValue = value.coerceAtLeast(0.1f).coerceAtMost(1.0f)
            preferences.edit()
                .putFloat(KEY_UP_THRESHOLD, typedValue)
                .apply()
            Log.d("SoundPreferences", "ClimbThreshold set to $typedValue m/s")
        }

    var isDynamicFrequencyEnabled: Boolean
        get() = preferences.getBoolean(KEY_IS_DYNAMIC_FREQUENCY_ENABLED, true)
        set(value) {
            preferences.edit()
                .putBoolean(KEY_IS_DYNAMIC_FREQUENCY_ENABLED, value)
                .apply()
        }

    var varioSoundType: VarioSoundType?
        get() {
            // An absent key yields CLASSIC's name. A stored name that matches no VarioSoundType
            // constant makes valueOf throw IllegalArgumentException, which also gives CLASSIC, so
            // this getter never returns null despite the nullable type.
            val name = preferences.getString(KEY_VARIO_SOUND_TYPE, VarioSoundType.CLASSIC.name)
            return try {
                VarioSoundType.valueOf(name ?: VarioSoundType.CLASSIC.name)
            } catch (e: IllegalArgumentException) {
                VarioSoundType.CLASSIC // Fallback to CLASSIC
            }
        }
        set(value) {
            // Captured before the write so that the comparison below sees the previous type.
            val oldType = varioSoundType
            
            // Null is stored as CLASSIC. This write must come before getDefaultConfigTable below,
            // which reads varioSoundType back. For example, switching from CLASSIC to TRIPLET with
            // no imported JSON saves the 16-row TRIPLET table, while setting null or the same type
            // again saves nothing.
            preferences.edit()
                .putString(KEY_VARIO_SOUND_TYPE, value?.name ?: VarioSoundType.CLASSIC.name)
                .apply()
            
            // If no custom config exists and type changed, create and save default config
            if (preferences.getString(KEY_CUSTOM_CONF_TABLE, null) == null && oldType != value && value != null) {
                val defaultConfigTable = getDefaultConfigTable()
                saveConfigTable(defaultConfigTable)
             }
        }

    /**
     * Reading this getter writes the has-custom flag: true when the saved table decodes, and false
     * when decoding either stored string fails.
     */
    val configTable: List<SoundConfig>
        get() {
            // First check for a config saved under KEY_SOUND_CONF_TABLE
            val savedConfigTable = preferences.getString(KEY_SOUND_CONF_TABLE, null)
            if (savedConfigTable != null) {
                return try {
                    setHasCustomConfig(true)
                    
                    // The default Json instance rejects unknown keys, so a stored table with extra
                    // fields throws here and the built-in table of the current type is returned
                    // instead.
                    val config = Json.decodeFromString<SoundConfigTable>(savedConfigTable)
                    config.confTable
                } catch (e: Exception) {
                    Log.e("SoundPreferences", "Failed to load saved config from KEY_SOUND_CONFIG_TABLE, falling back", e)
                    setHasCustomConfig(false)
                    
                    getDefaultConfigTable()
                }
            }
            
            // Otherwise check for a user custom config
            if (preferences.getBoolean(KEY_HAS_CUSTOM_CONFIG, false)) {
                // Reached only when the saved-table key is missing; a set flag with no stored JSON
                // also ends at the built-in table.
                val customConfigTable = preferences.getString(KEY_CUSTOM_CONF_TABLE, null)
                if (customConfigTable != null) {
                    return try {
                        val config = Json.decodeFromString<SoundConfigTable>(customConfigTable)
                        config.confTable
                    } catch (e: Exception) {
                        Log.e("SoundPreferences", "Failed to load custom config, using default", e)
                        setHasCustomConfig(false)
                        
                        getDefaultConfigTable()
                    }
                }
            }
            
            // Fall back to the default config table of the current sound type
            return getDefaultConfigTable()
        }

    /**
     * TRIPLET selects the first table, and every other type, or a null type read as CLASSIC, gets
     * the second. Both list 16 rows by ascending lift, with identical sink rows from -7.0 to -1.0.
     * From lift 0.0 upward the TRIPLET rows have longer cycles and higher duty, e.g. at lift 2.0
     * TRIPLET gives cycleMs 400 and duty 70 against 200 and 60. A decode failure returns an empty
     * list instead of throwing.
     */
    private fun getDefaultConfigTable(): List<SoundConfig> {
        val currentType = varioSoundType ?: VarioSoundType.CLASSIC
        
        val configJson = if (currentType == VarioSoundType.TRIPLET) {
            """{
            "confTable": [
                {"lift":-7.0,"freq":325,"cycleMs":500,"duty":90},
                {"lift":-5.0,"freq":350,"cycleMs":500,"duty":90},
                {"lift":-4.0,"freq":375,"cycleMs":500,"duty":90},
                {"lift":-3.0,"freq":400,"cycleMs":500,"duty":90},
                {"lift":-2.0,"freq":425,"cycleMs":500,"duty":90},
                {"lift":-1.0,"freq":450,"cycleMs":500,"duty":90},
                {"lift":0.0,"freq":800,"cycleMs":700,"duty":70},
                {"lift":0.25,"freq":850,"cycleMs":600,"duty":70},
                {"lift":0.5,"freq":900,"cycleMs":500,"duty":70},
                {"lift":1.0,"freq":950,"cycleMs":400,"duty":70},
                {"lift":1.5,"freq":1000,"cycleMs":450,"duty":70},
                {"lift":2.0,"freq":1050,"cycleMs":400,"duty":70},
                {"lift":3.0,"freq":1100,"cycleMs":350,"duty":70},
                {"lift":4.0,"freq":1150,"cycleMs":325,"duty":75},
                {"lift":5.0,"freq":1200,"cycleMs":300,"duty":80},
                {"lift":7.0,"freq":1600,"cycleMs":250,"duty":85}
            ]
        }"""
        } else {
            """{
            "confTable": [
                {"lift":-7.0,"freq":325,"cycleMs":500,"duty":90},
                {"lift":-5.0,"freq":350,"cycleMs":500,"duty":90},
                {"lift":-4.0,"freq":375,"cycleMs":500,"duty":90},
                {"lift":-3.0,"freq":400,"cycleMs":500,"duty":90},
                {"lift":-2.0,"freq":425,"cycleMs":500,"duty":90},
                {"lift":-1.0,"freq":450,"cycleMs":500,"duty":90},
                {"lift":0.0,"freq":800,"cycleMs":700,"duty":60},
                {"lift":0.25,"freq":850,"cycleMs":600,"duty":60},
                {"lift":0.5,"freq":900,"cycleMs":500,"duty":60},
                {"lift":1.0,"freq":950,"cycleMs":400,"duty":60},
                {"lift":1.5,"freq":1000,"cycleMs":300,"duty":60},
                {"lift":2.0,"freq":1050,"cycleMs":200,"duty":60},
                {"lift":3.0,"freq":1100,"cycleMs":175,"duty":65},
                {"lift":4.0,"freq":1150,"cycleMs":150,"duty":70},
                {"lift":5.0,"freq":1200,"cycleMs":125,"duty":75},
                {"lift":7.0,"freq":1600,"cycleMs":100,"duty":80}
            ]
        }"""
        }
        
        return try {
            val jsonConfig = Json.decodeFromString<SoundConfigTable>(configJson)
            jsonConfig.confTable
        } catch (e: Exception) {
            Log.e("SoundPreferences", "Failed to load default config", e)
            emptyList()
        }
    }

    /**
     * Clamped to 1..5, so 0 is stored as 1 and 9 as 5; in this class only logSettings reads the
     * count back, with default 1.
     */
    fun setLiftBeepCount(beepCount: Int) {
        val clampedCount = beepCount.coerceIn(1, 5)
        preferences.edit()
            .putInt(KEY_LIFT_BEEP_COUNT, clampedCount)
            .apply()
    }
    
    /**
     * Parses the JSON first; if parsing throws, it writes nothing and returns false. On success,
     * the raw text goes under the custom key with the flag set, and saveConfigTable stores the
     * decoded rows, re-encoded, under the saved-table key that configTable reads first. These are
     * separate edits, each with its own apply().
     */
    fun importConfigTable(configJson: String): Boolean {
        return try {
            val jsonConfig = Json.decodeFromString<SoundConfigTable>(configJson)
            
            preferences.edit()
                .putString(KEY_CUSTOM_CONF_TABLE, configJson)
                .putBoolean(KEY_HAS_CUSTOM_CONFIG, true)
                .apply()
            
            saveConfigTable(jsonConfig.confTable)
            
            Log.d("SoundPreferences", "Imported custom config table with ${jsonConfig.confTable.size} entries")
            true
        } catch (e: Exception) {
            Log.e("SoundPreferences", "Failed to import config table", e)
            false
        }
    }

    // Setters of the sound config screen, one key each
    fun setClimbThreshold(value: Float) { climbThresholdValue = value }
    /**
     * These setters store the value unclamped; the weak-lift and Zello volume keys are plain
     * string literals, not constants of the companion.
     */
    fun setSinkThreshold(value: Float) = preferences.edit().putFloat(KEY_DOWN_THRESHOLD, value).apply()
    fun setVolume(value: Float) = preferences.edit().putFloat(KEY_MAX_VOLUME, value).apply()
    fun setInitialAveragingInterval(value: Float) = preferences.edit().putFloat(KEY_INITIAL_AVERAGING_INTERVAL, value).apply()
    fun setFollowingAveragingInterval(value: Float) = preferences.edit().putFloat(KEY_FOLLOWING_AVERAGING_INTERVAL, value).apply()
    fun setWeakLiftAveragingInterval(value: Float) = preferences.edit().putFloat(KEY_WEAK_LIFT_AVERAGING_INTERVAL, value).apply()
    fun setWeakLiftLowThreshold(value: Float) = preferences.edit().putFloat(KEY_WEAK_LIFT_LOW_THRESHOLD, value).apply()
    fun setWeakLiftVolume(value: Float) = preferences.edit().putFloat("weak_lift_volume", value).apply()
    fun setZelloVolume(value: Float) = preferences.edit().putFloat("zello_volume", value).apply()

    /**
     * Both configTable and saveConfigTable call this, so the flag can change as a side effect of
     * reading the table.
     */
    fun setHasCustomConfig(hasCustom: Boolean) {
        preferences.edit()
            .putBoolean(KEY_HAS_CUSTOM_CONFIG, hasCustom)
            .apply()
    }
    
    /**
     * Encodes the rows with the default Json into the saved-table key, the first place configTable
     * looks, and then sets the has-custom flag to true in a separate edit, whatever rows were
     * passed.
     */
    fun saveConfigTable(configTable: List<SoundConfig>) {
        val configTableObj = SoundConfigTable(configTable)
        val configJson = Json.encodeToString(configTableObj)
        preferences.edit()
            .putString(KEY_SOUND_CONF_TABLE, configJson)
            .apply()
        
        // Mark that we have custom config
        setHasCustomConfig(true)
    }
}
