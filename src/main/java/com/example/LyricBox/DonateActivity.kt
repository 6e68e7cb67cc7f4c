package com.example.LyricBox

import android.content.Context
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.WindowInsets
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.safeDrawingPadding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.example.LyricBox.ui.theme.歌词转换Theme

/** The donate page (About → donate): the payment ways and a thank-you. */
class DonateActivity : ComponentActivity() {
    override fun attachBaseContext(newBase: Context) {
        super.attachBaseContext(AppLanguage.wrapContext(newBase))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContent {
            歌词转换Theme(darkTheme = appDarkTheme()) {
                Scaffold(modifier = Modifier.fillMaxSize(), contentWindowInsets = WindowInsets(0, 0, 0, 0)) {
                    DonateScreen(onBack = { finish() })
                }
            }
        }
    }
}

@Composable
private fun DonateScreen(onBack: () -> Unit) {
    Column(
        modifier = Modifier.fillMaxSize().safeDrawingPadding().padding(16.dp).verticalScroll(rememberScrollState()),
        verticalArrangement = Arrangement.spacedBy(8.dp)
    ) {
        ScreenTopBar(stringResource(R.string.about_donate_support), onBack)
        DonateSection(R.string.donate_supported_methods_label, R.string.donate_supported_methods_notice)
        DonateSection(
            R.string.donate_alipay_title, R.string.donate_alipay_subtitle,
            R.string.donate_alipay_standard, R.string.donate_alipay_red_packet
        )
        DonateSection(R.string.donate_wechat_title, R.string.donate_wechat_subtitle)
        DonateSection(R.string.donate_thanks_title, R.string.donate_thanks_message)
    }
}

@Composable
private fun DonateSection(title: Int, vararg lines: Int) {
    Text(stringResource(title), style = MaterialTheme.typography.titleMedium, modifier = Modifier.padding(top = 8.dp))
    lines.forEach { Text(stringResource(it), style = MaterialTheme.typography.bodyMedium) }
}
