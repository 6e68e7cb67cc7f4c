package com.example.LyricBox

import android.os.Bundle
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.theme.歌词转换Theme
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

/**
 * 开发日志展示 Activity
 */
class ChangelogActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        // The super call must come first. Android throws if onCreate never calls it.
        super.onCreate(savedInstanceState)
        // 在设置 Compose 内容之前先配置窗口。
        enableEdgeToEdge()
        setContent {
            歌词转换Theme {
                // Zero insets add no system-bar padding, so the changelog screen spans the full
                // window.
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
