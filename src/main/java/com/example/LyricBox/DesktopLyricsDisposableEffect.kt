package com.example.LyricBox

import androidx.compose.runtime.DisposableEffectResult
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner

/**
 * 自定义 DisposableEffectResult 实现类，用于管理 Android Lifecycle 观察者的生命周期。
 *
 * @constructor 创建 DesktopLyricsDisposableEffect 实例
 * @param lifecycleOwner Android 生命周期拥有者（如 Activity 或 Fragment）
 * @param observer 生命周期观察者对象
 */
class DesktopLyricsDisposableEffect(
    private val lifecycleOwner: LifecycleOwner,
    private val observer: LifecycleObserver
) : DisposableEffectResult {
    /**
     * 实现 DisposableEffectResult 的清理方法。
     * 当 Composable 从组合树中移除时，会自动调用此方法。
     */
    override fun dispose() {
        // 释放时移除生命周期观察者
        lifecycleOwner.lifecycle.removeObserver(observer)
    }
}
