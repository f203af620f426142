/*
 * Holds one private function that throws a NullPointerException whenever it is called.
 */
package air3.air3xctaddon.settings.telegram

private fun initBotAndFetchChats1() {
    throw NullPointerException()
}
