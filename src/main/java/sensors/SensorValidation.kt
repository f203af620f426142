/*
 * Asks SensorManager for the default sensor of each type; a null result adds that sensor's name to
 * the missing list. The result is valid only when the list is empty, and it reports the names of
 * the sensors that are present. For example, with no barometer: missingSensors is ["Barometer"],
 * isValid is false and barometerInfo is null.
 */
package sensors

import android.content.Context
import android.hardware.Sensor
import android.hardware.SensorManager
import app.filter2.SensorValidationResult

/** Checks that the accelerometer, gyroscope and barometer that the vario reads are present. */
fun validateSensors(context: Context): SensorValidationResult {
    val sensorManager = context.getSystemService(Context.SENSOR_SERVICE) as SensorManager
    val accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)
    val gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE)
    val barometer = sensorManager.getDefaultSensor(Sensor.TYPE_PRESSURE)
    val missingSensors = ArrayList<String>()
    if (accelerometer == null) missingSensors.add("Accelerometer")
    if (gyroscope == null) missingSensors.add("Gyroscope")
    if (barometer == null) missingSensors.add("Barometer")
    return SensorValidationResult(
        isValid = missingSensors.isEmpty(),
        missingSensors = missingSensors,
        accelerometerInfo = accelerometer?.name,
        gyroscopeInfo = gyroscope?.name,
        barometerInfo = barometer?.name
    )
}
