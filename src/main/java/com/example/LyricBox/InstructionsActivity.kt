/*
 * Shows a screen that downloads the instructions text from the configured update server and
 * displays it, with a retry button when loading fails. The activity wraps its base context through
 * AppLanguage, then hosts InstructionsScreen inside the app theme and passes finish() as the back
 * action. The screen keeps a LoadState and an attempt counter. A LaunchedEffect keyed on the
 * counter runs each fetch, so bumping the counter restarts the load and cancels any fetch still
 * running.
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
import androidx.compose.material3.Button
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.fetchServerText

class InstructionsActivity : ComponentActivity() {

    override fun attachBaseContext(newBase: Context) {
        // Done in attachBaseContext so every resource this activity reads later goes through the
        // wrapped context.
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets(0, 0, 0, 0),
                    content = { _ -> InstructionsScreen({ finish() }, this) }
                )
            }
        }
    }
}

/** The instructions (`instructions.md` of the update server), fetched into a LoadState, with retry. */
@Composable
fun InstructionsScreen(onBack: () -> Unit, activity: ComponentActivity) {
    val state = remember { mutableStateOf<LoadState>(LoadState.Loading) }
    val attempt = remember { mutableIntStateOf(0) }
    // Keyed on the attempt count, so each retry click changes the key, cancels any running fetch
    // and starts a new one.
    LaunchedEffect(attempt.intValue) {
        // Reset to Loading first so that a retry shows the spinner while the request runs, instead
        // of the old error.
        state.value = LoadState.Loading
        state.value = try {
            // A missing server URL throws here and lands in the catch below as a load-failed
            // error.
            val url = UpdateChecker.serverUrl(activity, "instructions.md") ?: error("no update server set")
            val (code, body) = fetchServerText(url)
            when {
                // Any status outside 2xx, for example 404, becomes an error that carries the code.
                // A 2xx body that holds only whitespace counts as empty.
                code !in 200..299 -> LoadState.Error(activity.getString(R.string.instructions_http_error, code))
                body.isBlank() -> LoadState.Error(activity.getString(R.string.instructions_empty_response))
                else -> LoadState.Success(body.trim())
            }
        } catch (e: Exception) {
            // The error shows the exception message, or the exception's simple class name when the
            // message is null.
            LoadState.Error(activity.getString(R.string.instructions_load_failed, e.message ?: e.javaClass.simpleName))
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        ScreenTopBar(stringResource(R.string.about_instructions), onBack)
        when (val s = state.value) {
            LoadState.Loading -> {
                CircularProgressIndicator()
                Text(stringResource(R.string.instructions_loading))
            }
            is LoadState.Success -> Text(s.content)
            is LoadState.Error -> {
                Text(s.message, color = MaterialTheme.colorScheme.error)
                // Incrementing the counter is the only retry path, and it re-keys the
                // LaunchedEffect above.
                Button(onClick = { attempt.intValue++ }) { Text(stringResource(R.string.instructions_retry)) }
            }
        }
    }
}
