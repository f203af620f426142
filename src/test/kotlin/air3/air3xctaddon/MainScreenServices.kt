package air3.air3xctaddon

import air3.air3xctaddon.gopro.GoProService
import air3.air3xctaddon.instantlift.VarioService.VarioService
import android.app.Application
import android.app.Service
import android.content.ComponentName
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.rules.ExternalResource
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ServiceController

/**
 * The main screen binds VarioService, and GoProService while GoPro is enabled; Robolectric hands
 * bindService the binders set here, of services built for the test and destroyed after it.
 */
class MainScreenServices : ExternalResource() {
    /**
     * Kept so that after() can destroy every service that before() built.
     */
    private val controllers = mutableListOf<ServiceController<out Service>>()

    public override fun before() {
        val context = ApplicationProvider.getApplicationContext<Application>()
        for (type in listOf(VarioService::class.java, GoProService::class.java)) {
            // create() runs onCreate before onBind is called for the binder.
            val controller = Robolectric.buildService(type).create()
            controllers.add(controller)
            // Only a bindService whose Intent names this class gets this binder.
            shadowOf(context).setComponentNameAndServiceForBindServiceForIntent(
                Intent(context, type), ComponentName(context, type), controller.get().onBind(Intent())
            )
        }
    }

    /**
     * Destroys the services built in before(), in the order they were built.
     */
    public override fun after() = controllers.forEach { it.destroy() }
}
