/*
 * Shows the playback statistics debug screen in a full-screen Compose activity. It wraps the base
 * context through AppLanguage and applies the app theme with its dark-mode setting, and the
 * screen's back action finishes the activity.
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
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge

class PlaybackStatsDebugActivity : ComponentActivity() {
    /**
     * Runs before onCreate, so every resource lookup in this activity goes through the wrapped
     * context.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // Zero content insets stop the Scaffold from padding for the system bars, and the
                // padding argument is ignored.
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets(0, 0, 0, 0),
                ) { _ ->
                    PlaybackStatsDebugScreen(
                        onBack = { finish() },
                    )
                }
            }
        }
    }
}
