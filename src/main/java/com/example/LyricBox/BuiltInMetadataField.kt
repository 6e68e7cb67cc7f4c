package com.example.LyricBox

/**
 * 内置元数据字段定义。
 *
 * 说明：
 * - `key` 是标签名，`label` 是面向用户展示的名称。
 */
data class BuiltInMetadataField(
    val key: String,
    val label: String
)
