/*
 * Loads events into the given view model from inside a coroutine.
 */
package air3.air3xctaddon.settings.xctrack

import air3.air3xctaddon.MainViewModel

suspend fun loadViewModel(viewModel: MainViewModel) {
    viewModel.loadEvents()
}
