package air3.air3xctaddon.configuration

import air3.air3xctaddon.R
import air3.air3xctaddon.instantlift.data.preferences.SoundConfig
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.os.PowerManager
import android.util.Log
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File
import java.io.FileOutputStream
import javax.xml.transform.stream.StreamResult
import org.w3c.dom.Document

class ConfigUtils {
    companion object {

        // Singleton instances
        val instance = ConfigUtils()
        val secondInstance = ConfigUtils()

        /**
         * Each entry pairs a lift threshold with three integer sound parameters. Readers of this
         * list rely on the ascending lift order, so insert new presets in sorted position.
         */
        fun liftPresets() : List<SoundConfig> {
            // Default sound presets, ordered by ascending lift value
            val presets = arrayOf(
                SoundConfig(-7.0f, 325, 500, 90),
                SoundConfig(-5.0f, 350, 500, 90),
                SoundConfig(-4.0f, 375, 500, 90),
                SoundConfig(-3.0f, 400, 500, 90),
                SoundConfig(-2.0f, 425, 500, 90),
                SoundConfig(-1.0f, 450, 500, 90),
                SoundConfig(0.0f, 800, 700, 60),
                SoundConfig(0.25f, 850, 600, 60),
                SoundConfig(0.5f, 900, 500, 60),
                SoundConfig(1.0f, 950, 400, 60),
                SoundConfig(1.5f, 1000, 300, 60),
                SoundConfig(2.0f, 1050, 200, 60),
                SoundConfig(3.0f, 1100, 175, 65),
                SoundConfig(4.0f, 1150, 150, 70),
                SoundConfig(5.0f, 1200, 125, 75),
                SoundConfig(7.0f, 1600, 100, 80)
            )
            // The returned list is a fixed-size view over the array, so add and remove are not
            // supported.
            return presets.asList()
        }

        /**
         * Returns 0 when the Config folder is missing or cannot be listed, so the first export
         * starts numbering at 0.
         */
        fun nextConfigIndex(context: Context): Int {
            val rootDirectory = File(context.getExternalFilesDir(null), "Config")
            var nextIndex = 0
            if (rootDirectory.exists()) {
                val files = rootDirectory.listFiles(ConfigFileFilter())
                if (files != null) {
                    val exportedIndices = files
                        .mapNotNull { file ->
                            val parts = file.name.split("_")
                            // Only names with at least six underscore-separated parts count; the
                            // last part, minus ".xml", must parse as an integer or the file is
                            // dropped. For example, "a_b_c_d_e_12.xml" gives 12.
                            if (parts.size >= 6) parts.last().removeSuffix(".xml").toIntOrNull() else null
                        }
                    // This takes the largest index, whatever the listing order, and
                    // adds one. With no matching files the result is 0, because -1 + 1 = 0.
                    nextIndex = (exportedIndices.maxOrNull() ?: -1) + 1
                }
            }
            return nextIndex
        }

        /**
         * Three exact function names match case-sensitively. Any "vario" substring in the intent
         * or message matches regardless of case, and a null intent or message never matches.
         */
        fun isVarioCommand(function: String, intent: String?, message: String?): Boolean {
            return function == "startvario" || function == "stopvario" || function == "togglevario" ||
                    intent?.contains("vario", ignoreCase = true) == true ||
                    message?.contains("vario", ignoreCase = true) == true
        }

        /**
         * TAKEOFF and LANDING reuse the start and stop vario intents, so flight events trigger the
         * same actions as the explicit vario commands.
         */
        fun matchesVarioAction(function: String, intent: String): Boolean {
            return (function == "startvario" && intent == "START_INSTANT_VARIO") ||
                    (function == "stopvario" && intent == "STOP_INSTANT_VARIO") ||
                    (function == "togglevario" && intent == "START_STOP_INSTANT_VARIO_TOGGLE") ||
                    (function == "TAKEOFF" && intent == "START_INSTANT_VARIO") ||
                    (function == "LANDING" && intent == "STOP_INSTANT_VARIO")
        }

        fun isTelegramCommand(function: String, intent: String): Boolean {
            // The first check already covers the three specific names below it. The intent is
            // matched case-insensitively, and a null is not allowed here, unlike the vario and
            // Zello checks.
            return function.contains("Telegram", ignoreCase = true) ||
                    intent.contains("telegram", ignoreCase = true) ||
                    function.contains("SendTelegramMessage", ignoreCase = true) ||
                    function.contains("SendTelegramPosition", ignoreCase = true) ||
                    function.contains("SendMessageAndPositionSafeLanding", ignoreCase = true)
        }

        fun isZelloCommand(function: String, intent: String?, message: String?): Boolean {
            // A null intent or message counts as no match.
            return function.contains("zello", ignoreCase = true) ||
                    intent?.contains("zello", ignoreCase = true) == true ||
                    message?.contains("zello", ignoreCase = true) == true
        }

        fun isZelloSourceMatch(inputSource: String, functionName: String): Boolean {
            // Both comparisons ignore case, so the differing literal capitalisation does not
            // change the result. This returns the same value as isZelloTargetMatch for the same
            // arguments.
            return inputSource.contains("zello", ignoreCase = true) ||
                    functionName.contains("ZELLO", ignoreCase = true)
        }

        fun isZelloTargetMatch(inputSource: String, functionName: String): Boolean {
            // Case-insensitive, so the result is identical to isZelloSourceMatch.
            return inputSource.contains("ZELLO", ignoreCase = true) ||
                    functionName.contains("zello", ignoreCase = true)
        }

        /**
         * Save a [Document] object to the `Config` subfolder within the app-specific external storage directory,
         * accessible through the document provider with a file picker.
         *
         * @param context The application context.
         * @param document The XML [Document] object to save.
         * @param fileName The name to save the file as.
         * @return The path to the saved file.
         * @throws Exception If an error occurs during file creation or writing.
         */
        fun exportConfigDocument(
            context: Context,
            document: Document,
            fileName: String
        ): String {
            // The same folder is read by nextConfigIndex, so exported names and the index scan
            // stay in one place.
            val rootDirectory = File(context.getExternalFilesDir(null), "Config")

            // Ensure the root directory exists
            if (!rootDirectory.exists() && !rootDirectory.mkdirs()) {
                // mkdirs() may return false when another caller created the folder at the same
                // moment. Checking exists() first keeps an existing folder from being reported as
                // a failure.
                throw Exception(context.getString(R.string.failed_create_app_specific_directory, rootDirectory.absolutePath))
            }

            // Ensure the directory is writable
            if (!rootDirectory.canWrite()) {
                throw Exception(context.getString(R.string.cannot_write_app_specific_directory, rootDirectory.absolutePath))
            }

            // Create the file in the `Config` directory
            val outputFile = File(rootDirectory, fileName)

            // Write the XML document to the file
            FileOutputStream(outputFile).use { fos ->
                val transformer = javax.xml.transform.TransformerFactory.newInstance().newTransformer()
                // A default Transformer is an identity transform, so it writes the DOM unchanged.
                // An existing file with the same name is overwritten, and `use` closes the stream
                // even if the transform throws.
                transformer.transform(javax.xml.transform.dom.DOMSource(document), StreamResult(fos))
            }

            Log.d("ConfigExporter", "Saved config to Document Provider Config folder: ${outputFile.absolutePath}")
            return outputFile.absolutePath
        }
        
        /**
         * Validate if the device supports instant lift features (AIR³ vario functionality).
         * 
         * @param context Application context for string resources
         * @return True if the device supports the instant lift vario feature
         */
        fun isInstantLiftSupported(context: Context): Boolean {
            // Both the SDK level and the brand must match; neither one alone enables the feature.
            val isAndroidVersionSupported = Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q
            val brand = Build.BRAND
            val expectedBrand = context.getString(R.string.brand_air3)
            // The brand must match the resource string exactly, including case.
            val isAir3Device = brand == expectedBrand
            
            Log.d("ConfigImporter", "Validating instant lift vario feature:")
            Log.d("ConfigImporter", "  Android version: ${Build.VERSION.RELEASE} (SDK: ${Build.VERSION.SDK_INT})")
            Log.d("ConfigImporter", "  Required SDK: ${Build.VERSION_CODES.Q}")
            Log.d("ConfigImporter", "  Android version supported: $isAndroidVersionSupported")
            Log.d("ConfigImporter", "  Device brand: '$brand'")
            Log.d("ConfigImporter", "  Expected AIR³ brand: '$expectedBrand'")
            Log.d("ConfigImporter", "  Is AIR³ device: $isAir3Device")
            Log.d("ConfigImporter", "  Feature available: ${isAndroidVersionSupported && isAir3Device}")
            
            return isAndroidVersionSupported && isAir3Device
        }

        /**
         * Validate if Telegram app is installed for messaging features.
         * 
         * @param context Application context for package manager
         * @return True if Telegram is installed
         */
        fun isTelegramInstalled(context: Context): Boolean {
            // Having any one of these packages installed is enough.
            val telegramPackages = listOf(
                "org.telegram.messenger",    // Telegram
                "org.telegram.plus",         // Telegram Plus
                "org.thunderdog.challegram"  // Telegram X
            )
            
            val isInstalled = telegramPackages.any { packageName ->
                try {
                    // The returned info is not used; only the absence of a NameNotFoundException
                    // matters.
                    context.packageManager.getPackageInfo(packageName, 0)
                    Log.d("ConfigImporter", "Found Telegram package: $packageName")
                    true
                } catch (e: PackageManager.NameNotFoundException) {
                    false
                }
            }
            
            if (!isInstalled) {
                Log.w("ConfigImporter", "Telegram not installed - Telegram features will be disabled")
            }
            
            Log.d("ConfigImporter", "Telegram validation: installed=$isInstalled")
            return isInstalled
        }

        /**
         * Validate if Zello app is installed and properly configured for PTT functionality.
         * 
         * @param context Application context for package manager and system services
         * @return True if Zello is installed and not battery optimization restricted
         */
        fun isZelloAvailable(context: Context): Boolean {
            // Check if Zello is installed
            val zelloPackage = "com.loudtalks"
            val isZelloInstalled = try {
                context.packageManager.getPackageInfo(zelloPackage, 0)
                true
            } catch (e: PackageManager.NameNotFoundException) {
                Log.w("ConfigImporter", "Zello not installed - Zello features will be disabled")
                false
            }
            
            // Check battery optimization status
            val isBatteryUnrestricted = if (isZelloInstalled) {
                // The battery check runs only when the package exists, so a missing app never
                // reaches the PowerManager call.
                val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
                // Zello counts as available only when it is exempt from battery optimization, so
                // an installed but restricted Zello still returns false.
                val isIgnoring = powerManager.isIgnoringBatteryOptimizations(zelloPackage)
                if (!isIgnoring) {
                    Log.w("ConfigImporter", "Zello battery optimization restricted - Zello features will be disabled")
                }
                isIgnoring
            } else {
                false
            }
            
            val isAvailable = isZelloInstalled && isBatteryUnrestricted
            Log.d("ConfigImporter", "Zello validation: installed=$isZelloInstalled, unrestricted=$isBatteryUnrestricted")
            
            return isAvailable
        }
    }

    /**
     * Exports the application configuration to an XML file containing only the selected items.
     * The work runs on the IO dispatcher.
     *
     * @param context The application context, required for accessing resources and files.
     * @param selections An [ExportSelections] object containing boolean flags for each setting to be exported.
     */
    suspend fun exportConfig(context: Context, selections: ExportSelections) = withContext(Dispatchers.IO) {
        // The work runs on the IO dispatcher, so callers may invoke this from the main thread.
        exportConfigBlock(context, selections)
    }
    /**
     * Imports application configuration from an XML file.
     * Only the sections chosen in the [ImportSelections] are imported; the work runs on the IO dispatcher.
     *
     * @param context The application context.
     * @param fileName The name of the XML configuration file to import.
     * @param overwrite Boolean flag: true to overwrite existing data for items, false to merge.
     * @param selections An [ImportSelections] object specifying which parts of the config to import.
     */
    suspend fun importConfig(
        context: Context,
        fileName: String,
        overwrite: Boolean,
        selections: ImportSelections
    ) = withContext(Dispatchers.IO) {
        // The parameter order here differs from importConfig's own: overwrite comes first.
        importConfigBlock(overwrite, context, fileName, selections)
    }
}
