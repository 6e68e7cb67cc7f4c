/*
 * Filters the stored favorite paths down to files that exist on disk, and treats a path whose
 * existence check throws as missing.
 */
package com.example.LyricBox

import android.content.Context

import java.io.File

/**
 * 读取本地收藏路径，并过滤已经不存在的路径。
 * @param context 用于读取收藏路径
 * @return 仍然存在的收藏路径列表
 */
suspend fun loadExistingFavoritePaths(context: Context): List<String> {
    return LocalPlaylistStore.loadFavoritePaths(context).filter { path ->
        runCatching { File(path).exists() }.getOrDefault(false)
    }
}
