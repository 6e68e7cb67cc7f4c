package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import com.example.LyricBox.lyrics.LyricsService
import com.example.LyricBox.ui.theme.歌词转换Theme
import kotlinx.coroutines.launch

/** The lyrics-token test page (developer test → Apple Music lyrics): a token, then a song's raw lyrics. */
class AppleMusicLyricsActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(modifier = Modifier.fillMaxSize(), contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
                    AppleMusicLyricsScreen(onBack = { finish() })
                }
            }
        }
    }
}

/**
 * "获取 Token" asks requestBearerToken; "获取歌词" takes a fresh token (requestFinalBearerToken) and fetches the
 * song by id/storefront/language/format through fetchLyricsResult, directly or through the worker URL.
 */
@Composable
private fun AppleMusicLyricsScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    // The token and lyric calls take no context: they read the source setting through the service's.
    remember { LyricsService(context) }
    val scope = rememberCoroutineScope()
    val songId = remember { mutableStateOf("") }
    val storefront = remember { mutableStateOf("us") }
    val language = remember { mutableStateOf("") }
    val lyricsType = remember { mutableStateOf("ttml") }
    val mediaUserToken = remember { mutableStateOf("") }
    val useCloudflareProxy = remember { mutableStateOf(false) }
    val cloudflareWorkerUrl = remember { mutableStateOf("") }
    val token = remember { mutableStateOf("") }
    val result = remember { mutableStateOf("") }
    val error = remember { mutableStateOf("") }
    val loading = remember { mutableStateOf(false) }
    fun run(block: suspend kotlinx.coroutines.CoroutineScope.() -> Unit) {
        loading.value = true
        error.value = ""
        scope.launch {
            try {
                block()
            } catch (e: Exception) {
                error.value = "失败：${e.message ?: e.javaClass.simpleName}"
            } finally {
                loading.value = false
            }
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ScreenTopBar("Apple Music 歌词获取", onBack)
        InputField("歌曲 ID", songId)
        InputField("地区 (storefront)", storefront)
        InputField("语言", language)
        InputField("歌词格式", lyricsType)
        InputField("Media User Token", mediaUserToken)
        Row(
            modifier = Modifier.clickable { useCloudflareProxy.value = !useCloudflareProxy.value },
            verticalAlignment = Alignment.CenterVertically
        ) {
            Text("通过 Cloudflare Worker 代理", modifier = Modifier.weight(1f))
            Switch(checked = useCloudflareProxy.value, onCheckedChange = { useCloudflareProxy.value = it })
        }
        AnimatedVisibility(visible = useCloudflareProxy.value) { InputField("Worker URL", cloudflareWorkerUrl) }
        Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
            Button(enabled = !loading.value, onClick = { run { token.value = requestBearerToken() } }) { Text("获取 Token") }
            Button(enabled = !loading.value && songId.value.isNotBlank(), onClick = {
                run {
                    result.value = ""
                    val finalBearerToken = requestFinalBearerToken()
                    token.value = finalBearerToken
                    result.value = fetchLyricsResult(
                        finalBearerToken, useCloudflareProxy, cloudflareWorkerUrl, songId, storefront, language,
                        lyricsType, mediaUserToken
                    ).getOrThrow()
                }
            }) { Text("获取歌词") }
            if (loading.value) CircularProgressIndicator()
        }
        if (token.value.isNotEmpty()) Text("Token：${token.value}")
        if (error.value.isNotEmpty()) Text(error.value, color = MaterialTheme.colorScheme.error)
        if (result.value.isNotEmpty()) Text(result.value, style = MaterialTheme.typography.bodySmall)
    }
}

@Composable
private fun InputField(label: String, state: MutableState<String>) {
    OutlinedTextField(
        value = state.value,
        onValueChange = { state.value = it },
        label = { Text(label) },
        singleLine = true,
        modifier = Modifier.fillMaxWidth()
    )
}
