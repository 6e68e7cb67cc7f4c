package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.example.LyricBox.ui.theme.歌词转换Theme

/** The launcher: starts in the splash theme, then shows the music library. */
class MusicLibraryActivity : ComponentActivity() {
    internal var startupPrefsSnapshot: MusicLibraryStartupPrefsSnapshot? = null

    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        setTheme(R.style.Theme_歌词转换)
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = startupPrefsSnapshot?.configuredDarkMode ?: isSystemInDarkTheme()) {
                MusicLibraryScreen()
            }
        }
    }
}

@Composable
fun MusicLibraryScreen() {
    Surface(modifier = Modifier.fillMaxSize()) {
        Box(modifier = Modifier.safeDrawingPadding()) {
            Text(
                text = stringResource(R.string.app_page_music_library),
                style = MaterialTheme.typography.headlineMedium,
            )
        }
    }
}
