package com.example.LyricBox

import java.io.File

/**
 * 可清理缓存文件描述。
 *
 * @param file 目标文件对象。
 * @param title 展示名称。
 * @param location 展示位置。
 * @param sizeBytes 文件大小（字节）。
 * @param category 文件分类。
 */
internal data class CleanableCacheFile(
    val file: File,
    val title: String,
    val location: String,
    val sizeBytes: Long,
    val category: CacheFileCategory
)
