/*
 * Paints the player background in three layers: the plain colour, a blurred copy of the cover
 * moved by an endless reversing phase, and a 35% veil of the same colour. The blur is made once
 * per cover inside produceState. Until it exists, or when there is no cover, the box shows only
 * the colour.
 */
package com.example.LyricBox

import android.graphics.Bitmap
import androidx.compose.animation.core.LinearEasing
import androidx.compose.animation.core.RepeatMode
import androidx.compose.animation.core.animateFloat
import androidx.compose.animation.core.infiniteRepeatable
import androidx.compose.animation.core.rememberInfiniteTransition
import androidx.compose.animation.core.tween
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.produceState
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clipToBounds
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.graphicsLayer
import androidx.compose.ui.layout.ContentScale
import com.example.LyricBox.ui.components.createMiniPlayerStaticBlurBackgroundBitmap

/**
 * The player background: [backgroundColor] with a blurred copy of the cover drifting slowly over it
 * (turning and scaling over half a minute, back and forth), under a veil of the same colour.
 */
@Composable
fun SharedFlowCoverBackground(
    coverBitmap: Bitmap?,
    backgroundColor: Color,
    isDarkTheme: Boolean,
    modifier: Modifier = Modifier,
) {
    // Keyed on coverBitmap, so a new cover restarts the producer. The state itself is remembered
    // across keys, so the previous blurred image stays on screen until the new one is assigned. A
    // null cover sets it back to null.
    val blurred by produceState<Bitmap?>(null, coverBitmap) {
        value = coverBitmap?.let { createMiniPlayerStaticBlurBackgroundBitmap(it) }
    }
    Box(modifier = modifier.background(backgroundColor).clipToBounds()) {
        // Leaving the Box lambda here also skips creating the infinite transition, so nothing
        // animates while there is no image.
        val image = blurred ?: return@Box
        val phase by rememberInfiniteTransition(label = "sharedFlowCover").animateFloat(
            initialValue = 0f,
            targetValue = 1f,
            animationSpec = infiniteRepeatable(tween(30_000, easing = LinearEasing), RepeatMode.Reverse),
            label = "sharedFlowCoverPhase",
        )
        Image(
            bitmap = image.asImageBitmap(),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier
                .fillMaxSize()
                .graphicsLayer {
                    // phase is read only inside this layer block, so its change each frame updates
                    // the layer without recomposing. At phase 0, scale is 1.4, rotation is -10°
                    // and the shift is -6% of the width. At phase 1 they are 1.6, +10° and +6%. At
                    // 0.5 each sits at its midpoint, with no shift.
                    val scale = 1.4f + 0.2f * phase
                    scaleX = scale
                    scaleY = scale
                    rotationZ = -10f + 20f * phase
                    translationX = (phase - 0.5f) * size.width * 0.12f
                    alpha = if (isDarkTheme) 0.6f else 0.5f
                },
        )
        Box(Modifier.fillMaxSize().background(backgroundColor.copy(alpha = 0.35f)))
    }
}
