/*
 * Carries a name and an integer level as one SpinnerItem entry.
 */
package air3.air3xctaddon

data class Category(val name: String, val level: Int) : SpinnerItem()
