package com.example.LyricBox

/**
 * 桌面歌词设置项。
 *
 * @property enabled 是否开启桌面歌词。
 * @property showInApp 是否在 APP 内显示桌面歌词。
 * @property widthPercent 歌词区域宽度比例（50~100）。
 * @property fontSizeSp 字号（sp）。
 * @property fontWeight 字重（400~900）。
 * @property strokeEnabled 是否显示描边。
 * @property showTranslation 是否显示翻译。
 * @property doubleLineEnabled 是否启用双行显示。
 * @property useCustomFont 是否启用自定义字体。
 * @property align 对齐方式（0、1、2）。
 * @property xPercent 水平位置百分比（0~100）。
 * @property yPercent 垂直位置百分比（0~100）。
 * @property colorArgb 文字颜色（ARGB）。
 */
data class DesktopLyricsSettings(
    val enabled: Boolean,
    val showInApp: Boolean,
    val widthPercent: Int,
    val fontSizeSp: Float,
    val fontWeight: Int,
    val strokeEnabled: Boolean,
    val showTranslation: Boolean,
    val doubleLineEnabled: Boolean = false,
    val useCustomFont: Boolean,
    val align: Int,
    val xPercent: Int,
    val yPercent: Int,
    val colorArgb: Int
)
