package com.example.LyricBox

/**
 * 封面字节缓存值包装类型，`value` 可为 null。
 */
internal data class CachedCoverBytes(val value: ByteArray?)
