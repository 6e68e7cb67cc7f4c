package com.example.LyricBox

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import android.provider.Settings
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.selection.toggleable
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.Checkbox
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.core.content.ContextCompat
import com.example.LyricBox.ui.theme.歌词转换Theme

/** Key ("AppSettings") of the guide's "do not remind me again". */
const val KEY_PERMISSION_GUIDE_DO_NOT_REMIND = "permissionGuideDoNotRemind"

/** The permission that reads the music: audio files from Android 13, storage before. */
internal fun audioReadPermission(): String =
    if (Build.VERSION.SDK_INT >= 33) Manifest.permission.READ_MEDIA_AUDIO else Manifest.permission.READ_EXTERNAL_STORAGE

internal fun hasAudioReadPermission(context: Context): Boolean =
    ContextCompat.checkSelfPermission(context, audioReadPermission()) == PackageManager.PERMISSION_GRANTED

/** After the first setup: the guide, unless the music can be read or the user asked not to be reminded. */
internal fun shouldShowPermissionGuide(context: Context): Boolean =
    !hasAudioReadPermission(context) &&
        !context.getSharedPreferences("AppSettings", Context.MODE_PRIVATE).getBoolean(KEY_PERMISSION_GUIDE_DO_NOT_REMIND, false)

private class GuidePermission(val permission: String, val titleRes: Int, val descriptionRes: Int, val required: Boolean)

/**
 * The permission guide of the first run: each permission the app uses with its state and a button
 * that asks for it; continuing (or skipping, with a warning) opens the library.
 */
class PermissionGuideActivity : ComponentActivity() {
    /** Bumped on resume and after each answer, so the states are read again. */
    private val refresh = mutableIntStateOf(0)
    private val permissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission()) { refresh.intValue++ }

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                guideContent()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        refresh.intValue++
    }

    /** Asks for one permission; all-files access is granted on the system's settings page. */
    fun onPermissionRequest(permission: String) {
        if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            startActivity(Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION, Uri.parse("package:$packageName")))
        } else {
            permissionLauncher.launch(permission)
        }
    }

    private fun isGranted(permission: String): Boolean =
        if (permission == Manifest.permission.MANAGE_EXTERNAL_STORAGE) {
            Build.VERSION.SDK_INT >= 30 && Environment.isExternalStorageManager()
        } else {
            ContextCompat.checkSelfPermission(this, permission) == PackageManager.PERMISSION_GRANTED
        }

    private fun openLibrary() {
        startActivity(Intent(this, MusicLibraryActivity::class.java))
        finish()
    }

    private fun guidePermissions(): List<GuidePermission> = buildList {
        if (Build.VERSION.SDK_INT >= 33) {
            add(GuidePermission(Manifest.permission.READ_MEDIA_AUDIO, R.string.permission_guide_audio_permission, R.string.permission_guide_audio_permission_desc, true))
        } else {
            add(GuidePermission(Manifest.permission.READ_EXTERNAL_STORAGE, R.string.permission_guide_storage_permission, R.string.permission_guide_storage_permission_desc, true))
        }
        if (Build.VERSION.SDK_INT >= 30) {
            add(GuidePermission(Manifest.permission.MANAGE_EXTERNAL_STORAGE, R.string.permission_guide_manage_all_files, R.string.permission_guide_manage_all_files_desc, false))
        }
        if (Build.VERSION.SDK_INT >= 33) {
            add(GuidePermission(Manifest.permission.POST_NOTIFICATIONS, R.string.permission_guide_notification_permission, R.string.permission_guide_notification_permission_desc, false))
        }
    }

    @Composable
    private fun guideContent() {
        refresh.intValue
        val permissions = guidePermissions()
        val granted = permissions.associate { it.permission to isGranted(it.permission) }
        val showSkipWarning = remember { mutableStateOf(false) }
        Surface(modifier = Modifier.fillMaxSize()) {
            Column(
                modifier = Modifier.safeDrawingPadding().verticalScroll(rememberScrollState()).padding(24.dp),
                verticalArrangement = Arrangement.spacedBy(12.dp)
            ) {
                Text(stringResource(R.string.permission_guide_welcome), style = MaterialTheme.typography.headlineSmall)
                Text(stringResource(R.string.permission_guide_intro))
                Text(stringResource(R.string.permission_guide_privacy_note), style = MaterialTheme.typography.bodySmall)
                permissions.forEach { permissionContent(it, granted.getValue(it.permission)) }
                if (permissions.filter { it.required }.all { granted.getValue(it.permission) }) {
                    Button(onClick = ::openLibrary) { Text(stringResource(R.string.common_next)) }
                } else {
                    TextButton(onClick = { showSkipWarning.value = true }) {
                        Text(stringResource(R.string.permission_guide_skip_authorization))
                    }
                }
            }
        }
        if (showSkipWarning.value) {
            val doNotRemind = remember { mutableStateOf(false) }
            AlertDialog(
                onDismissRequest = { showSkipWarning.value = false },
                title = { Text(stringResource(R.string.permission_guide_skip_authorization)) },
                text = {
                    Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
                        Text(stringResource(R.string.permission_guide_skip_warning))
                        Row(
                            modifier = Modifier.fillMaxWidth().toggleable(value = doNotRemind.value, onValueChange = { doNotRemind.value = it }),
                            verticalAlignment = Alignment.CenterVertically
                        ) {
                            Checkbox(checked = doNotRemind.value, onCheckedChange = null)
                            Text(stringResource(R.string.permission_guide_skip_do_not_remind), modifier = Modifier.padding(start = 8.dp))
                        }
                    }
                },
                confirmButton = {
                    TextButton(onClick = {
                        if (doNotRemind.value) {
                            getSharedPreferences("AppSettings", Context.MODE_PRIVATE).edit()
                                .putBoolean(KEY_PERMISSION_GUIDE_DO_NOT_REMIND, true).apply()
                        }
                        openLibrary()
                    }) { Text(stringResource(R.string.permission_guide_skip_continue)) }
                },
                dismissButton = {
                    TextButton(onClick = { showSkipWarning.value = false }) { Text(stringResource(R.string.common_cancel)) }
                }
            )
        }
    }

    @Composable
    private fun permissionContent(item: GuidePermission, granted: Boolean) {
        Card(modifier = Modifier.fillMaxWidth()) {
            Column(modifier = Modifier.padding(16.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(stringResource(item.titleRes), style = MaterialTheme.typography.titleMedium, modifier = Modifier.weight(1f))
                    if (item.required) {
                        Text(
                            stringResource(R.string.permission_guide_required),
                            style = MaterialTheme.typography.labelMedium,
                            color = MaterialTheme.colorScheme.error
                        )
                    }
                }
                Text(stringResource(item.descriptionRes), style = MaterialTheme.typography.bodySmall)
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        stringResource(if (granted) R.string.permission_guide_granted else R.string.permission_guide_not_granted),
                        color = if (granted) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.error,
                        modifier = Modifier.weight(1f)
                    )
                    if (!granted) {
                        Button(onClick = { onPermissionRequest(item.permission) }) {
                            Text(stringResource(R.string.permission_guide_go_authorize))
                        }
                    }
                }
            }
        }
    }
}
