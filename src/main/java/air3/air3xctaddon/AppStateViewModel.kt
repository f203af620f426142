package air3.air3xctaddon

import android.app.Application
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider

/**
 * The view-model factory of the screens: kind 0 makes the MainViewModel, any other kind the view
 * model the caller asks for from its Application constructor (InstantMainViewModel).
 */
class AppStateViewModel(private val application: Application, private val kind: Int = 0) : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T =
        if (kind == 0) MainViewModel(application) as T
        else ViewModelProvider.AndroidViewModelFactory.getInstance(application).create(modelClass)
}
