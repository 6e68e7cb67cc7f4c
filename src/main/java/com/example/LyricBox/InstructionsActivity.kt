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

class InstructionsActivity : ComponentActivity() {

    /**
     * Wrapping the base context here makes resources resolve through AppLanguage.wrapContext
     * before onCreate runs.
     */
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With the zero insets passed to Scaffold below, content draws under the system bars.
        enableEdgeToEdge()
        setContent {
            歌词转换Theme {
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets(0, 0, 0, 0),
                    content = { _ -> InstructionsScreen({ finish() }, this) }
                )
            }
        }
    }
}
