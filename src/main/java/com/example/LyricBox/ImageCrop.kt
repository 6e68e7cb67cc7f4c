package com.example.LyricBox

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.result.ActivityResultLauncher
import androidx.compose.foundation.Canvas
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.gestures.detectDragGestures
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.geometry.Offset
import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.drawscope.Stroke
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.input.pointer.pointerInput
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.theme.歌词转换Theme
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import java.io.File

/**
 * The crop step shared by the tag editor, the playlist, artist, folder, genre and year covers: no crop
 * library is served here, so [ImageCropActivity] is the app's own plain square crop. Its result's
 * `data?.data` is the cropped JPEG's Uri (in the cache); a cancel returns RESULT_CANCELED.
 */
data class AppUCropThemeColors(
    val toolbarColor: Int,
    val statusBarColor: Int,
    val toolbarWidgetColor: Int,
    val activeControlsWidgetColor: Int,
    val rootViewBackgroundColor: Int
)

/** The crop screen's colours from the current theme. */
@Composable
fun rememberAppUCropThemeColors(): AppUCropThemeColors {
    val scheme = MaterialTheme.colorScheme
    return remember(scheme) {
        AppUCropThemeColors(
            toolbarColor = scheme.surface.toArgb(),
            statusBarColor = scheme.surface.toArgb(),
            toolbarWidgetColor = scheme.onSurface.toArgb(),
            activeControlsWidgetColor = scheme.primary.toArgb(),
            rootViewBackgroundColor = scheme.background.toArgb()
        )
    }
}

/** Opens the crop step on [sourceUri]; the cropped image comes back to [cropLauncher]'s callback. */
fun launchCropFromSource(
    context: Context,
    cropThemeColors: AppUCropThemeColors?,
    cropLauncher: ActivityResultLauncher<Intent>,
    sourceUri: Uri
) {
    val output = File(File(context.cacheDir, "crop").apply { mkdirs() }, "crop_${System.currentTimeMillis()}.jpg")
    val intent = Intent(context, ImageCropActivity::class.java)
        .setData(sourceUri)
        .putExtra(ImageCropActivity.EXTRA_OUTPUT, Uri.fromFile(output))
    cropThemeColors?.let {
        intent.putExtra(ImageCropActivity.EXTRA_COLORS, intArrayOf(
            it.toolbarColor, it.statusBarColor, it.toolbarWidgetColor, it.activeControlsWidgetColor, it.rootViewBackgroundColor
        ))
    }
    cropLauncher.launch(intent)
}

/** Writes a song's cover bytes to a cache file, as the crop step's source; null if it can't be written. */
suspend fun writeSongCoverBytesToTempImageUri(context: Context, prefix: String, bytes: ByteArray): Uri? =
    withContext(Dispatchers.IO) {
        runCatching {
            val file = File(File(context.cacheDir, "crop").apply { mkdirs() }, "${prefix}_${System.currentTimeMillis()}.jpg")
            file.writeBytes(bytes)
            Uri.fromFile(file)
        }.getOrNull()
    }

/** The crop screen: the image with a square frame that the user drags into place, then confirms. */
class ImageCropActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val source = intent.data
        val output = intent.getParcelableExtra(EXTRA_OUTPUT, Uri::class.java)
        val bitmap = source?.let { decodeBounded(it) }
        if (bitmap == null || output == null) {
            setResult(Activity.RESULT_CANCELED)
            finish()
            return
        }
        val colors = intent.getIntArrayExtra(EXTRA_COLORS)
        setContent {
            歌词转换Theme {
                CropScreen(
                    bitmap = bitmap,
                    colors = colors,
                    onCancel = { setResult(Activity.RESULT_CANCELED); finish() },
                    onConfirm = { left, top, side ->
                        val cropped = Bitmap.createBitmap(bitmap, left, top, side, side)
                        contentResolver.openOutputStream(output)?.use { cropped.compress(Bitmap.CompressFormat.JPEG, 92, it) }
                        setResult(Activity.RESULT_OK, Intent().setData(output))
                        finish()
                    }
                )
            }
        }
    }

    private fun decodeBounded(uri: Uri): Bitmap? = runCatching {
        val bounds = BitmapFactory.Options().apply { inJustDecodeBounds = true }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, bounds) }
        var sample = 1
        while (maxOf(bounds.outWidth, bounds.outHeight) / sample > MAX_SIDE) sample *= 2
        val options = BitmapFactory.Options().apply { inSampleSize = sample }
        contentResolver.openInputStream(uri)?.use { BitmapFactory.decodeStream(it, null, options) }
    }.getOrNull()

    companion object {
        const val EXTRA_OUTPUT = "crop_output_uri"
        const val EXTRA_COLORS = "crop_theme_colors"
        private const val MAX_SIDE = 2048
    }
}

/**
 * The square frame's side is the image's shorter side; dragging moves it along the longer one.
 * [onConfirm] gets the frame in the bitmap's pixels (left, top, side).
 */
@Composable
private fun CropScreen(
    bitmap: Bitmap,
    colors: IntArray?,
    onCancel: () -> Unit,
    onConfirm: (Int, Int, Int) -> Unit
) {
    val toolbar = colors?.let { Color(it[0]) } ?: MaterialTheme.colorScheme.surface
    val widget = colors?.let { Color(it[2]) } ?: MaterialTheme.colorScheme.onSurface
    val active = colors?.let { Color(it[3]) } ?: MaterialTheme.colorScheme.primary
    val background = colors?.let { Color(it[4]) } ?: MaterialTheme.colorScheme.background
    val side = minOf(bitmap.width, bitmap.height)
    var frameLeft by remember { mutableStateOf((bitmap.width - side) / 2f) }
    var frameTop by remember { mutableStateOf((bitmap.height - side) / 2f) }
    val image = remember(bitmap) { bitmap.asImageBitmap() }
    Column(Modifier.fillMaxSize().background(background).safeDrawingPadding()) {
        Row(
            Modifier.fillMaxWidth().background(toolbar).padding(horizontal = 8.dp),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            TextButton(onClick = onCancel) { Text(stringResource(R.string.common_cancel), color = widget) }
            Text(stringResource(R.string.metadata_edit_crop_cover_title), color = widget)
            TextButton(onClick = { onConfirm(frameLeft.toInt(), frameTop.toInt(), side) }) {
                Text(stringResource(R.string.common_confirm), color = active)
            }
        }
        BoxWithConstraints(Modifier.fillMaxSize().padding(16.dp), contentAlignment = Alignment.Center) {
            val scale = minOf(constraints.maxWidth.toFloat() / bitmap.width, constraints.maxHeight.toFloat() / bitmap.height)
            val density = LocalDensity.current
            val width = with(density) { (bitmap.width * scale).toDp() }
            val height = with(density) { (bitmap.height * scale).toDp() }
            Box(Modifier.size(width, height)) {
                Image(image, contentDescription = null, modifier = Modifier.fillMaxSize())
                Canvas(
                    Modifier.fillMaxSize().pointerInput(bitmap) {
                        detectDragGestures { change, drag ->
                            change.consume()
                            frameLeft = (frameLeft + drag.x / scale).coerceIn(0f, (bitmap.width - side).toFloat())
                            frameTop = (frameTop + drag.y / scale).coerceIn(0f, (bitmap.height - side).toFloat())
                        }
                    }
                ) {
                    drawRect(
                        color = active,
                        topLeft = Offset(frameLeft * scale, frameTop * scale),
                        size = Size(side * scale, side * scale),
                        style = Stroke(width = 3.dp.toPx())
                    )
                }
            }
        }
    }
}
