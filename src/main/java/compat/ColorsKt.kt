@file:JvmName("ColorsKt")

package compat

import androidx.compose.material.Colors

// Java-callable forms of compose-material's Colors getters (JVM names get<Name>-0d7_KjU): the
// colour as its packed long, as the compiled Composer code passes it on.
fun getPrimary(c: Colors): Long = c.primary.value.toLong()
/**
 * Like getPrimary, these keep the bits, and Color(value.toULong()) restores the colour unchanged.
 */
fun getOnPrimary(c: Colors): Long = c.onPrimary.value.toLong()
fun getSecondary(c: Colors): Long = c.secondary.value.toLong()
fun getSurface(c: Colors): Long = c.surface.value.toLong()
fun getOnSurface(c: Colors): Long = c.onSurface.value.toLong()
fun getError(c: Colors): Long = c.error.value.toLong()
