/*
 * Shows an update prompt for the UpdateInfo passed in the launching intent, and closes at once
 * when that extra is missing. UpdateScreen fetches the changelog from info.changelogUrl in a
 * LaunchedEffect keyed on a retry counter, and shows a loading, success or error state held in
 * UpdateLoadState. Its buttons open the download or group link in another app through openLink, or
 * snooze the prompt for today and close the screen.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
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
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.theme.歌词转换Theme
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.UpdateInfo
import com.example.LyricBox.utils.fetchServerText

/**
 * The three states the changelog fetch moves through. Error carries a message that is already
 * localized for display.
 */
sealed class UpdateLoadState {
    data object Loading : UpdateLoadState()
    data class Success(val content: String) : UpdateLoadState()
    data class Error(val message: String) : UpdateLoadState()
}

/** The update prompt: current and new version, the release date and changelog, download / group / snooze. */
class UpdateActivity : ComponentActivity() {
    /**
     * Wrapping the base context with AppLanguage applies the app's chosen language to every string
     * resource this activity loads.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // From API 33 the typed getSerializableExtra overload is used; older versions use the
        // untyped call with a safe cast, so an extra of the wrong type reads as null.
        val info = if (Build.VERSION.SDK_INT >= 33) {
            intent.getSerializableExtra("updateInfo", UpdateInfo::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getSerializableExtra("updateInfo") as? UpdateInfo
        }
        // Without update info there is nothing to show, so the activity closes before any content
        // is set.
        if (info == null) {
            finish()
            return
        }
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // The Scaffold adds no insets, and its padding argument is ignored, because
                // UpdateScreen applies safeDrawingPadding itself.
                Scaffold(modifier = Modifier.fillMaxSize(), contentWindowInsets = WindowInsets(0, 0, 0, 0)) { _ ->
                    UpdateScreen(info = info, onBack = { finish() })
                }
            }
        }
    }
}

/** Opens a link in another app; false when no app takes it. */
internal fun openLink(context: Context, url: String): Boolean = try {
    // FLAG_ACTIVITY_NEW_TASK allows the call from a context that is not an activity. Any
    // exception, such as no app handling the link, turns into false so callers can show a toast.
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    true
} catch (e: Exception) {
    false
}

@Composable
fun UpdateScreen(info: UpdateInfo, onBack: () -> Unit) {
    val context = LocalContext.current
    val state = remember { mutableStateOf<UpdateLoadState>(UpdateLoadState.Loading) }
    val attempt = remember { mutableIntStateOf(0) }
    // The effect is keyed on attempt, so each retry click cancels any running fetch and starts a
    // new one.
    LaunchedEffect(attempt.intValue) {
        // State is reset to Loading first, so a retry shows the spinner again in place of the old
        // error.
        state.value = UpdateLoadState.Loading
        state.value = try {
            // The first value of the returned pair is treated as the HTTP status code and the
            // second as the body text.
            val (code, body) = fetchServerText(info.changelogUrl)
            when {
                // Example: a 404 shows the update_http_error message with 404. A 2xx reply whose
                // body is blank or only whitespace counts as an error too.
                code !in 200..299 -> UpdateLoadState.Error(context.getString(R.string.update_http_error, code))
                body.isBlank() -> UpdateLoadState.Error(context.getString(R.string.update_response_empty))
                else -> UpdateLoadState.Success(body.trim())
            }
        } catch (e: Exception) {
            // The exception message is shown, or the exception's class name when it has no
            // message.
            UpdateLoadState.Error(context.getString(R.string.update_load_failed, e.message ?: e.javaClass.simpleName))
        }
    }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        ScreenTopBar(stringResource(R.string.update_title), onBack)
        Text(stringResource(R.string.update_current_version, UpdateChecker.installedVersion(context).first))
        Text(stringResource(R.string.update_new_version, info.versionName), style = MaterialTheme.typography.titleMedium)
        if (info.updateDate.isNotBlank()) Text(stringResource(R.string.update_update_date, info.updateDate))
        when (val s = state.value) {
            UpdateLoadState.Loading -> {
                CircularProgressIndicator()
                Text(stringResource(R.string.update_loading_changelog))
            }
            is UpdateLoadState.Success -> Text(s.content)
            is UpdateLoadState.Error -> {
                Text(s.message, color = MaterialTheme.colorScheme.error)
                // Incrementing attempt changes the LaunchedEffect key, which runs the fetch again.
                Button(onClick = { attempt.intValue++ }, content = ComposableSingletonsUpdateActivityKt.retryText)
            }
        }
        // The download opens the link outside the app; a toast appears only when openLink returns
        // false.
        Button(modifier = Modifier.fillMaxWidth(), onClick = {
            if (!openLink(context, info.downloadUrl)) {
                Toast.makeText(context, R.string.update_cannot_open_link, Toast.LENGTH_SHORT).show()
            }
        }) { Text(stringResource(R.string.update_download_now)) }
        // The group button appears only when the update info carries a group link.
        if (info.groupUrl.isNotBlank()) {
            OutlinedButton(
                modifier = Modifier.fillMaxWidth(),
                onClick = {
                    if (!openLink(context, info.groupUrl)) {
                        Toast.makeText(context, R.string.update_cannot_open_link, Toast.LENGTH_SHORT).show()
                    }
                },
                content = ComposableSingletonsUpdateActivityKt.joinMyGroupText
            )
        }
        // Snoozes the prompt for today through snoozeUpdateToday, then closes the screen with the
        // same onBack as the top bar.
        TextButton(
            onClick = {
                snoozeUpdateToday(context)
                onBack()
            },
            content = ComposableSingletonsUpdateActivityKt.dontShowTodayText
        )
    }
}
