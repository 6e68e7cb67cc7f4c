package com.example.LyricBox

/**
 * 预览可视化预加载状态的缓存包装类型。
 */
internal data class CachedPreviewVisualPreloadState(val value: PreviewVisualPreloadState)
