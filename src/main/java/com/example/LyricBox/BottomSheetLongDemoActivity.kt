/*
 * A developer test page that shows the shared bottom-sheet demo with the long list. The page's
 * context passes through AppLanguage.wrapContext first, and the theme follows appDarkTheme().
 */
package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.theme.歌词转换Theme

/** 长列表 BottomSheet 示例页（开发者测试页打开）。 */
class BottomSheetLongDemoActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // The Scaffold reserves no insets because BottomSheetDemoScreen applies
                // safeDrawingPadding itself, which avoids padding the page twice.
                Scaffold(modifier = Modifier.fillMaxSize(), contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
                    // Back finishes this activity.
                    BottomSheetDemoScreen(pageTitle = "长列表BottomSheet", sheetType = SheetType.Long, onBack = { finish() })
                }
            }
        }
    }
}
