package com.valtavo.ardun.ui.theme

import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable

/**
 * The app's Compose theme: material3's MaterialTheme around the content.
 */
@Composable
fun RunesOfArdunTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}
