package com.example.LyricBox

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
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
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberModalBottomSheetState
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

/**
 * The About page: app icon and version (a tap opens the changelog), update check, instructions, the group
 * sheet, links, donate, the developer test page, special thanks and the open-source credits.
 */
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

/** The app's QQ client, which the group sheet opens. */
private const val QQ_PACKAGE = "com.tencent.mobileqq"

/** The code names no addresses for its links: they open the sites' own pages (GitHub as a search for the app). */
private const val GITHUB_URL = "https://github.com/search?q=LyricBox"
private const val TELEGRAM_URL = "https://telegram.org/"
private const val CONTACT_URL = "mailto:"

/** The open-source projects the app thanks, each with its description string. */
private val openSourceProjects = listOf(
    "any-listen-metadata" to R.string.about_project_any_listen_metadata_desc,
    "LDDC" to R.string.about_project_lddc_desc,
    "Lyricon" to R.string.about_project_lyricon_desc,
    "music-tag" to R.string.about_project_music_tag,
    "SongSync" to R.string.about_project_songsync_desc,
    "TagLib" to R.string.about_project_taglib_desc,
)

/** The group sheet's "copy": the group number to the clipboard. */
private fun copyQqGroupNumber(context: Context) {
    val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    clipboard.setPrimaryClip(
        ClipData.newPlainText(context.getString(R.string.about_qq_group_clip_label), context.getString(R.string.about_qq_group_number))
    )
    Toast.makeText(context, R.string.about_qq_group_number_copied, Toast.LENGTH_SHORT).show()
}

/** The group sheet's "open QQ": the QQ app, or a note that it is not installed. */
private fun openQq(context: Context) {
    val launch = context.packageManager.getLaunchIntentForPackage(QQ_PACKAGE)
    if (launch == null) {
        Toast.makeText(context, R.string.about_qq_not_installed, Toast.LENGTH_SHORT).show()
        return
    }
    Toast.makeText(context, R.string.about_opening_qq, Toast.LENGTH_SHORT).show()
    context.startActivity(launch)
}

/** The group sheet: the group number, copy it, open QQ, close. */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
internal fun showAboutBottomSheet(
    sheetState: SheetState,
    onDismiss: () -> Unit,
    onCopy: () -> Unit,
    onOpenQq: () -> Unit,
    onClose: () -> Unit,
    modifier: Modifier = Modifier
) {
    ModalBottomSheet(onDismissRequest = onDismiss, sheetState = sheetState, modifier = modifier) {
        Column(modifier = Modifier.fillMaxWidth().padding(16.dp), verticalArrangement = Arrangement.spacedBy(8.dp)) {
            Text(stringResource(R.string.about_join_qq_group), style = MaterialTheme.typography.titleLarge)
            Text(stringResource(R.string.about_qq_group_dialog_message))
            Text(stringResource(R.string.about_qq_group_number), style = MaterialTheme.typography.titleMedium)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                TextButton(onClick = onCopy) { Text(stringResource(R.string.about_copy_qq_group_number)) }
                TextButton(onClick = onOpenQq) { Text(stringResource(R.string.about_open_qq)) }
                TextButton(onClick = onClose) { Text(stringResource(R.string.about_close)) }
            }
        }
    }
}

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun AboutScreen(onBack: () -> Unit) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val checking = remember { mutableStateOf(false) }
    val showGroupSheet = remember { mutableStateOf(false) }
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
        AboutItem(stringResource(R.string.about_join_qq_group)) { showGroupSheet.value = true }
        AboutItem(stringResource(R.string.about_join_telegram_group)) { openLink(context, TELEGRAM_URL) }
        AboutItem(stringResource(R.string.about_visit_github)) { openLink(context, GITHUB_URL) }
        AboutItem(stringResource(R.string.about_contact_me)) {
            runCatching { context.startActivity(Intent(Intent.ACTION_SENDTO, Uri.parse(CONTACT_URL))) }
        }
        AboutItem(stringResource(R.string.about_donate_support)) {
            context.startActivity(Intent(context, DonateActivity::class.java))
        }
        AboutItem(stringResource(R.string.about_developer_test)) {
            context.startActivity(Intent(context, DeveloperTestActivity::class.java))
        }
        Text(stringResource(R.string.about_special_thanks), style = MaterialTheme.typography.titleMedium)
        Text(stringResource(R.string.about_special_thanks_technical_intro), style = MaterialTheme.typography.bodyMedium)
        openSourceProjects.map { (name, desc) -> OpenSourceProject(name, "https://github.com/search?q=$name", stringResource(desc)) }
            .forEach { project ->
                Column(modifier = Modifier.fillMaxWidth().clickable { openLink(context, project.url) }.padding(8.dp)) {
                    Text(project.name, style = MaterialTheme.typography.bodyLarge)
                    Text(project.description, style = MaterialTheme.typography.bodySmall)
                }
            }
        Text(stringResource(R.string.about_special_thanks_inspiration_intro), style = MaterialTheme.typography.bodyMedium)
    }
    if (showGroupSheet.value) {
        val close = { showGroupSheet.value = false }
        showAboutBottomSheet(
            sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true),
            onDismiss = close,
            onCopy = { copyQqGroupNumber(context) },
            onOpenQq = { openQq(context) },
            onClose = close
        )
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
