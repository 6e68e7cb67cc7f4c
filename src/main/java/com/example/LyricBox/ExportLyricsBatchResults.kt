package com.example.LyricBox

import android.content.Context

// 依次导出多种格式歌词，每项为（内容，扩展名）。
internal suspend fun exportLyricsBatchResults(
    contents: List<Pair<String, String>>,
    context: Context,
    parameters: LyricTimingScreenParameters
): List<PublicLyricExportResult> = contents.map { (content, extension) ->
    exportLyricsResult(context, parameters, extension, content)
}
