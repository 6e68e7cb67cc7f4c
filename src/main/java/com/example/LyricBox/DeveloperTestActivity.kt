/*
 * Hosts a developer test screen that decrypts a 163 key and opens other test activities. The
 * activity applies the wrapped language context before inflating any Compose content.
 * DeveloperTestScreen keeps the ciphertext and the result as two local states and routes the
 * decrypt button through Netease163KeyCodec.decode. The other buttons start activities by class,
 * and small composables supply the fixed label texts.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.lyrics.api.Netease163KeyCodec
import com.example.LyricBox.ui.theme.歌词转换Theme

/** The developer test page (About → developer test). */
class DeveloperTestActivity : ComponentActivity() {
    /**
     * Runs before onCreate, so every resource lookup in this activity goes through the context
     * that AppLanguage.wrapContext returns.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // Zero insets keep Scaffold from padding its content, because the screen applies
                // safeDrawingPadding itself and the insets would otherwise count twice; the
                // padding parameter of the content lambda goes unused.
                Scaffold(modifier = Modifier.fillMaxSize(), contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
                    DeveloperTestScreen(onBack = { finish() })
                }
            }
        }
    }
}

/**
 * The LAN separation server block (address, pairing code: LanSeparationSettingsSection); the 163 key
 * decrypt; buttons to the verbatim lyrics search, the lyrics-token page, the playback stats rows and the
 * two bottom-sheet demos.
 */
@Composable
private fun DeveloperTestScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // Plain remember keeps the text across recomposition but not across a configuration change
    // such as rotation, so both fields reset to empty then.
    val encryptedKey = remember { mutableStateOf("") }
    val decrypted = remember { mutableStateOf("") }
    // Builds an explicit Intent from the composition's context, which is this activity, so each
    // target starts on top of this screen.
    fun open(target: Class<*>) = context.startActivity(Intent(context, target))
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        ScreenTopBar(stringResource(R.string.about_developer_test), onBack)
        LanSeparationSettingsSection(Modifier.fillMaxWidth())
        OutlinedTextField(
            value = encryptedKey.value,
            onValueChange = { encryptedKey.value = it },
            label = { encryptedKeyLabel() },
            modifier = Modifier.fillMaxWidth()
        )
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            // runCatching traps anything thrown by decode or by reading musicJson, so a bad key
            // shows an error line instead of crashing. If the exception has no message, the text
            // ends with the class's simple name, such as IllegalArgumentException.
            Button(onClick = {
                decrypted.value = runCatching { Netease163KeyCodec.decode(encryptedKey.value).musicJson }
                    .getOrElse { "解密失败：${it.message ?: it.javaClass.simpleName}" }
            }) { decryptLabel() }
            // Resets both states together, so no result stays on screen for a key that has been
            // cleared.
            OutlinedButton(onClick = { encryptedKey.value = ""; decrypted.value = "" }) { clearButtonLabel() }
        }
        decryptResultLabel()
        Text(decrypted.value)
        Button(onClick = { open(VerbatimLyricsActivity::class.java) }, Modifier.fillMaxWidth()) { wordLyricsFetchLabel() }
        Button(onClick = { open(AppleMusicLyricsActivity::class.java) }, Modifier.fillMaxWidth()) { appleMusicLyricsLabel() }
        Button(onClick = { open(PlaybackStatsDebugActivity::class.java) }, Modifier.fillMaxWidth()) { playbackStatsDetailText() }
        Button(onClick = { open(BottomSheetShortDemoActivity::class.java) }, Modifier.fillMaxWidth()) { bottomSheetShortContentText() }
        Button(onClick = { open(BottomSheetLongDemoActivity::class.java) }, Modifier.fillMaxWidth()) { bottomSheetLongListText() }
    }
}

/**
 * Left internal and free of a receiver, so other files in the module can call it in any layout.
 */
@Composable
internal fun serviceAddressLabel() = Text("服务地址")

@Composable
internal fun exampleUrlLabel() = Text("例如 http://172.16.14.20:8765")

@Composable
internal fun pairingCodeLabel() = Text("配对码")

@Composable
private fun encryptedKeyLabel() = Text("163key 密文")

@Composable
private fun decryptResultLabel() = Text("解密结果")

/**
 * The RowScope receiver lets these labels be called only inside row content, such as a Button's
 * content lambda.
 */
@Composable
private fun RowScope.decryptLabel() = Text("解密")

@Composable
private fun RowScope.wordLyricsFetchLabel() = Text("逐字歌词获取")

@Composable
private fun RowScope.appleMusicLyricsLabel() = Text("Apple Music 歌词获取")

/**
 * Internal, unlike the other RowScope labels here, so it can be reused elsewhere in the module.
 */
@Composable
internal fun RowScope.clearListLabel() = Text("清空")

@Composable
private fun RowScope.clearButtonLabel() = Text("清除")

@Composable
private fun RowScope.playbackStatsDetailText() = Text("播放统计详情")

@Composable
private fun RowScope.bottomSheetShortContentText() = Text("BottomSheet 短内容测试")

@Composable
private fun RowScope.bottomSheetLongListText() = Text("BottomSheet 长列表测试")
