/*
 * Hosts the short bottom sheet demo as its own screen. onCreate turns on edge-to-edge drawing,
 * then sets Compose content that wraps BottomSheetDemoScreen in the app theme and a full-size
 * Scaffold, with SheetType.Short and a fixed title.
 */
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
 * 普通 BottomSheet 示例页。
 *
 * 说明：
 * - 使用独立 Activity 呈现。
 */
class BottomSheetShortDemoActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // 在设置 Compose 内容之前先配置窗口。
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // With all insets set to zero, the Scaffold adds no system-bar padding, so any
                // inset handling is left to BottomSheetDemoScreen. Its back callback simply
                // finishes this activity.
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    // 关闭默认 insets。
                    contentWindowInsets = WindowInsets(0, 0, 0, 0)
                ) {
                    // 页面主体内容固定为普通 BottomSheet 示例。
                    BottomSheetDemoScreen(
                        pageTitle = "普通BottomSheet",
                        sheetType = SheetType.Short,
                        onBack = { finish() }
                    )
                }
            }
        }
    }
}
