package com.example.LyricBox

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable

/**
 * The labels without a receiver can be called from any composable content.
 */
@Composable
internal fun serviceAddressLabel() = Text("服务地址")

@Composable
internal fun exampleUrlLabel() = Text("例如 http://172.16.14.20:8765")

@Composable
internal fun pairingCodeLabel() = Text("配对码")

@Composable
private fun encryptedKeyLabel() = Text("163key 密文")

@Composable
private fun decryptResultLabel() = Text("解密结果")

/**
 * The RowScope receiver means these labels can only be called inside Row-scoped content, such as a
 * Button's content lambda; the body itself never uses the receiver.
 */
@Composable
private fun RowScope.decryptLabel() = Text("解密")

@Composable
private fun RowScope.wordLyricsFetchLabel() = Text("逐字歌词获取")

@Composable
private fun RowScope.appleMusicLyricsLabel() = Text("Apple Music 歌词获取")

@Composable
private fun RowScope.clearListLabel() = Text("清空")

@Composable
internal fun RowScope.clearButtonLabel() = Text("清除")

@Composable
private fun RowScope.playbackStatsDetailText() = Text("播放统计详情")

@Composable
private fun RowScope.bottomSheetShortContentText() = Text("BottomSheet 短内容测试")

@Composable
private fun RowScope.bottomSheetLongListText() = Text("BottomSheet 长列表测试")
