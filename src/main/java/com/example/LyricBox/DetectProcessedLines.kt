package com.example.LyricBox

import unnamed.xd0

/**
 * 对快照歌词行检测并插入间奏行。
 */
private suspend fun xd0.detectProcessedLines(
    snapshotLines: List<NewPreviewLyricLine>
): List<NewPreviewLyricLine> =
    detectAndInsertInterludeLines(snapshotLines)
