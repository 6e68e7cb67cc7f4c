package com.example.LyricBox

import android.content.Context

// 执行 TTML 文件保存动作，并返回保存结果
// 入参：当前参数、要保存的 TTML 文本、上下文。
// 出参：保存结果。
suspend fun saveTtmlToFileResultBlock(
    parameters: LyricTimingScreenParameters,
    ttmlContent: String,
    context: Context
): TtmlSaveResult = saveTtmlToFileResult(
    parameters.sourceAudioPath,
    ttmlContent,
    context,
    parameters.sourceMediaStoreId
)
