package com.example.LyricBox

import unnamed.xd0

/**
 * 在协程中解析内联伴奏音频路径。
 */
private suspend fun xd0.resolveAudioPathInBackground(audioPath: String?): String? =
    resolveInlineCompanionAudioPath(audioPath)
