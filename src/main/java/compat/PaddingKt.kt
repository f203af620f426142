@file:JvmName("PaddingKt")

package compat

import androidx.compose.foundation.layout.padding
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp

// Java-callable form of foundation-layout's Modifier.padding(all) under its JVM name padding-3ABfNKs
// (Java can't name it): the Dp as its float.
fun padding_3ABfNKs(modifier: Modifier, all: Float): Modifier = modifier.padding(all.dp)
