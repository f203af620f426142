package air3.air3xctaddon.configuration

import java.io.File
import java.io.FilenameFilter

/**
 * Filters for configuration files.
 */
class ConfigFileFilter : FilenameFilter {
	/**
	 * Accepts names that start with the configuration file prefix and end with `.xml`.
	 *
	 * @param file The directory in which the file was found.
	 * @param s The file name under test.
	 * @return `true` if the name matches the configuration file pattern.
	 */
	override fun accept(file: File?, s: String): Boolean {
		// Both the prefix and the suffix are case-sensitive, so a name ending in ".XML" is
		// rejected.
		return s.startsWith("AIR3_XCT_Addon_config") && s.endsWith(".xml")
	}
}
