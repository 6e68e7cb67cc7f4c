package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

/**
 * 在协程中解析内联伴奏音频路径。
 */
private suspend fun CoroutineScope.resolveAudioPathInBackground(audioPath: String?): String? =
    resolveInlineCompanionAudioPath(audioPath)
