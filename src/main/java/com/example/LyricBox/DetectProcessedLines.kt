package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

/**
 * 对快照歌词行检测并插入间奏行。
 */
private suspend fun CoroutineScope.detectProcessedLines(
    snapshotLines: List<NewPreviewLyricLine>
): List<NewPreviewLyricLine> =
    detectAndInsertInterludeLines(snapshotLines)
