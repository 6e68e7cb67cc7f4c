/*
 * Hosts the verbatim lyrics screen and returns the lyrics the user picks to whoever launched it.
 * The launching intent supplies a search keyword, audio duration, source path and MediaStore id,
 * which go straight into VerbatimLyricsScreen. A choice is sent back as lyricsContent and
 * lyricsFormat with RESULT_OK. Before any content is set, PiracyChecker runs. A positive result is
 * kept in Compose state so a warning dialog is drawn over the screen.
 */
package com.example.LyricBox

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBars
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.components.PiracyWarningDialog
import com.example.LyricBox.ui.theme.歌词转换Theme
import com.example.LyricBox.utils.PiracyCheckResult
import com.example.LyricBox.utils.PiracyChecker
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

class VerbatimLyricsActivity : ComponentActivity() {
    /**
     * Both fields are Compose state, so changing them recomposes the content; the dialog needs
     * both to be set.
     */
    private var piracyCheckResult by mutableStateOf<PiracyCheckResult?>(null)
    private var showPiracyWarning by mutableStateOf(false)

    /**
     * The base context goes through AppLanguage.wrapContext before the framework attaches it, so
     * what the activity resolves from its context uses the wrapped one.
     */
    public override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        // The check runs on the main thread before setContent, so a positive result is already in
        // state for the first composition.
        val piracyResult = PiracyChecker.checkAll(this)
        if (piracyResult.isPirated()) {
            piracyCheckResult = piracyResult
            showPiracyWarning = true
        }

        // A missing extra becomes an empty keyword or path, a duration of 0, or a MediaStore id of
        // -1.
        val autoSearchKeyword = intent.getStringExtra("autoSearchKeyword") ?: ""
        val audioDuration = intent.getLongExtra("audioDuration", 0L)
        val sourceAudioPath = intent.getStringExtra("sourceAudioPath") ?: ""
        val sourceMediaStoreId = intent.getLongExtra("sourceMediaStoreId", -1L)

        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets.navigationBars
                ) { innerPadding ->
                    VerbatimLyricsScreen(
                        onBack = { finish() },
                        onLyricsSelected = { lyrics, format ->
                            val resultIntent = Intent()
                            resultIntent.putExtra("lyricsContent", lyrics)
                            resultIntent.putExtra("lyricsFormat", format)
                            setResult(RESULT_OK, resultIntent)
                            finish()
                        },
                        initialSearchKeyword = autoSearchKeyword,
                        audioDurationMs = audioDuration,
                        sourceAudioPath = sourceAudioPath,
                        sourceMediaStoreId = sourceMediaStoreId
                    )
                }

                // 盗版警告弹窗
                if (showPiracyWarning && piracyCheckResult != null) {
                    // Dismissing finishes the activity without setting a result, then ends the
                    // whole app process.
                    PiracyWarningDialog(
                        onDismiss = {
                            finish()
                            android.os.Process.killProcess(android.os.Process.myPid())
                        }
                    )
                }
            }
        }
    }

}
