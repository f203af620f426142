@file:JvmName("MeasurableKt")

package compat

import androidx.compose.ui.layout.Measurable
import androidx.compose.ui.layout.Placeable
import androidx.compose.ui.unit.Constraints

// Java-callable form of compose-ui's Measurable.measure under its JVM name measure-BRTryo0: the
// constraints as their packed long.
fun measure_BRTryo0(measurable: Measurable, constraints: Long): Placeable = measurable.measure(Constraints(constraints))
