@file:JvmName("SizeKt")

package compat

import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.size
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Java-callable form of foundation-layout's Modifier.size(size) under its JVM name size-3ABfNKs
// (Java can't name it): the Dp as its float.
fun size_3ABfNKs(modifier: Modifier, size: Float): Modifier = modifier.size(size.dp)

// Java-callable form of foundation-layout's Modifier.size(width, height) under its JVM name size-VpY3zN4: the Dps as
// their floats.
fun size_VpY3zN4(modifier: Modifier, width: Float, height: Float): Modifier = modifier.size(width.dp, height.dp)

// Modifier.height(height) under its JVM name height-3ABfNKs.
fun height_3ABfNKs(modifier: Modifier, height: Float): Modifier = modifier.height(height.dp)
