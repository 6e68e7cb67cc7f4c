package com.example.LyricBox

import java.io.Serializable

/** 按 TTML meta 原文保存单条 key/value。 */
data class TimingTtmlMetaEntry(
  val key: String,
  val value: String,
) : Serializable
