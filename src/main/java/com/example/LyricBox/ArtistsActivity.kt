package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Scaffold
import androidx.compose.ui.Modifier
import com.example.LyricBox.ui.theme.歌词转换Theme
import androidx.activity.ComponentActivity
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent

/**
 * 歌手 Activity
 *
 * 未传入歌手名称时显示歌手列表，传入歌手名称时显示该歌手的详情页。
 *
 * @see ArtistsScreen 歌手列表屏幕
 * @see ArtistDetailScreen 歌手详情屏幕
 */
class ArtistsActivity : ComponentActivity() {

    /**
     * 附加基础上下文，这里用于处理应用语言的包装。
     */
    override fun attachBaseContext(newBase: Context) {
        // The wrapped context is the one super attaches, so later reads from this activity's base
        // context go through the wrapper.
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    /**
     * Activity 创建时的回调方法。
     * 设置 Compose UI 内容和主题。
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge()

        // 从 intent 获取要查看的歌手名称，如果没有则为空字符串（显示列表）
        val artistName = intent.getStringExtra(EXTRA_ARTIST_NAME) ?: ""
        // A name made only of whitespace is treated like a missing one, so the list screen is
        // shown.
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                // With zero content insets and no bars, innerPadding adds no system bar space.
                Scaffold(
                    modifier = Modifier.fillMaxSize(),
                    contentWindowInsets = WindowInsets(0)
                ) { innerPadding ->
                    if (artistName.isBlank()) {
                        // Both screens' back callbacks finish the whole activity.
                        ArtistsScreen(
                            { finish() },
                            modifier = Modifier.padding(innerPadding)
                        )
                    } else {
                        ArtistDetailScreen(
                            artistName = artistName,
                            { finish() },
                            modifier = Modifier.padding(innerPadding)
                        )
                    }
                }
            }
        }
    }

    companion object {
        /** Intent extra key for artist name (if provided, show artist detail) */
        const val EXTRA_ARTIST_NAME = "artist_name"
    }
}
