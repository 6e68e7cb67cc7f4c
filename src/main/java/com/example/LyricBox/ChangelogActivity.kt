/*
 * Shows the development changelog fetched from the update server on a screen of its own.
 * ChangelogActivity wraps its base context with AppLanguage, enables edge-to-edge drawing and
 * hosts ChangelogScreen, whose back action finishes the activity. ChangelogScreen holds a
 * ChangelogLoadState that starts as Loading. It runs one fetch and replaces that state with
 * Success or Error, and the column below the top bar redraws from it.
 */
package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.theme.歌词转换Theme
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.fetchServerText

/**
 * 开发日志展示 Activity
 */
class ChangelogActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        // Later resource lookups, such as the getString calls in ChangelogScreen, go through the
        // context that AppLanguage.wrapContext returns.
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 在设置 Compose 内容之前先配置窗口。
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets(0, 0, 0, 0)
                ) { innerPadding ->
                    ChangelogScreen(
                        onBack = { finish() },
                        activity = this
                    )
                }
            }
        }
    }
}

/** The changelog (`changelog.md` of the update server), loaded into a ChangelogLoadState. */
@Composable
fun ChangelogScreen(onBack: () -> Unit, activity: ComponentActivity) {
    // remember only survives recomposition, so a recreated activity starts at Loading again and
    // fetches again.
    val state = remember { mutableStateOf<ChangelogLoadState>(ChangelogLoadState.Loading) }
    // Because the effect is keyed on Unit, the fetch runs once when the screen enters composition
    // and is not restarted by recomposition.
    LaunchedEffect(Unit) {
        state.value = try {
            // A missing server URL is thrown as an exception, so it reaches the catch below and
            // becomes an Error.
            val url = UpdateChecker.serverUrl(activity, "changelog.md") ?: error("no update server set")
            val (code, body) = fetchServerText(url)
            when {
                // Any status outside 2xx becomes an Error; for example, 404 is formatted into
                // update_http_error. A blank 2xx body is also an Error.
                code !in 200..299 -> ChangelogLoadState.Error(activity.getString(R.string.update_http_error, code))
                body.isBlank() -> ChangelogLoadState.Error(activity.getString(R.string.update_response_empty))
                else -> ChangelogLoadState.Success(body.trim())
            }
        } catch (e: Exception) {
            // If the exception has no message, its class name is used instead.
            ChangelogLoadState.Error(activity.getString(R.string.update_load_failed, e.message ?: e.javaClass.simpleName))
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        ScreenTopBar("开发日志", onBack)
        when (val s = state.value) {
            ChangelogLoadState.Loading -> CircularProgressIndicator()
            is ChangelogLoadState.Success -> Text(s.content)
            is ChangelogLoadState.Error -> Text(s.message, color = MaterialTheme.colorScheme.error)
        }
    }
}
