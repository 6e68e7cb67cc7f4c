package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.rounded.ArrowBack
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.theme.歌词转换Theme
import com.example.LyricBox.utils.UpdateChecker
import com.example.LyricBox.utils.UpdateResult
import kotlinx.coroutines.launch

/** The About page: app icon and version (a tap opens the changelog), update check, instructions. */
class AboutActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(modifier = Modifier.fillMaxSize(), contentWindowInsets = WindowInsets(0, 0, 0, 0)) { _ ->
                    AboutScreen(onBack = { finish() })
                }
            }
        }
    }
}

/** A screen's title row with a back button. */
@Composable
internal fun ScreenTopBar(title: String, onBack: () -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        IconButton(onClick = onBack) {
            Icon(Icons.AutoMirrored.Rounded.ArrowBack, contentDescription = stringResource(R.string.common_back))
        }
        Text(title, style = MaterialTheme.typography.headlineSmall)
    }
}

/** The end of a manual update check: toast when up to date or failed, the update screen otherwise. */
fun onUpdateChecked(context: Context, state: MutableState<Boolean>, result: UpdateResult) {
    state.value = false
    when (result) {
        UpdateResult.UpToDate ->
            Toast.makeText(context, R.string.about_latest_version_toast, Toast.LENGTH_SHORT).show()
        is UpdateResult.Error ->
            Toast.makeText(context, context.getString(R.string.about_update_check_failed, result.message), Toast.LENGTH_SHORT).show()
        is UpdateResult.HasUpdate ->
            context.startActivity(Intent(context, UpdateActivity::class.java).putExtra("updateInfo", result.info))
    }
}

@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val checking = remember { mutableStateOf(false) }
    val version = remember { runCatching { UpdateChecker.installedVersion(context).first }.getOrNull() }
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ScreenTopBar(stringResource(R.string.about_title), onBack)
        Column(modifier = Modifier.fillMaxWidth(), horizontalAlignment = Alignment.CenterHorizontally) {
            Image(
                painterResource(R.mipmap.ic_launcher),
                contentDescription = stringResource(R.string.about_app_icon),
                modifier = Modifier.size(72.dp)
            )
            Text(
                stringResource(R.string.about_version, version ?: stringResource(R.string.about_unknown)),
                modifier = Modifier.clickable { context.startActivity(Intent(context, ChangelogActivity::class.java)) }
                    .padding(8.dp)
            )
        }
        AboutItem(
            stringResource(if (checking.value) R.string.about_update_checking else R.string.about_check_new_version)
        ) {
            if (!checking.value) {
                checking.value = true
                scope.launch { onUpdateChecked(context, checking, checkUpdateResult(context)) }
            }
        }
        AboutItem(stringResource(R.string.about_instructions)) {
            context.startActivity(Intent(context, InstructionsActivity::class.java))
        }
        AboutItem(stringResource(R.string.about_view_lunabeat_lyrics)) {
            context.startActivity(Intent(context, LunaBeatLibraryActivity::class.java))
        }
    }
}

@Composable
private fun AboutItem(label: String, onClick: () -> Unit) {
    Text(
        label,
        style = MaterialTheme.typography.bodyLarge,
        modifier = Modifier.fillMaxWidth().clickable(onClick = onClick).padding(vertical = 14.dp, horizontal = 8.dp)
    )
}
