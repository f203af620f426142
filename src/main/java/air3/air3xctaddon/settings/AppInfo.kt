package air3.air3xctaddon.settings

/**
 * Holds one app as a package name and the name shown for it.
 */
data class AppInfo(val packageName: String, val name: String) // Пакет и название приложения
