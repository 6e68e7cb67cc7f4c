/*
 * Holds one Compose-observable background spec and gates updates by the active page key.
 * setActivePageKey records which page owns the background, show accepts a spec only when no page
 * is active or its pageKey matches, and clear or a null key drops both the key and the spec.
 * Composables that read spec recompose when specState changes.
 */
package com.example.LyricBox

import androidx.compose.runtime.mutableStateOf

/**
 * 分页背景控制器：负责管理当前激活页面的背景规格状态。
 */
class MusicLibraryPageBackgroundController {

    // 私有可变状态，持有当前背景规格，使用Compose的mutableStateOf实现响应式更新。Compose的mutableStateOf 创建了一个响应式状态容器，值改变时会自动通知UI重组。
    private val specState = mutableStateOf<MusicLibraryPageBackgroundSpec?>(null)

    // 当前激活的分页Key，null表示无激活页面
    private var activePageKey: String? = null

    /**
     * 对外暴露的只读属性，提供背景规格的安全访问
     * 外部代码可以读取但不能修改specState
     */
    @Suppress("unused")
    val spec: MusicLibraryPageBackgroundSpec?
        get() = specState.value

    /**
     * 设置激活的分页Key
     * 切换页面时调用，会更新activePageKey。
     * 如果设置为null（无激活页面），会自动清除背景。
     */
    fun setActivePageKey(pageKey: String?) {
        activePageKey = pageKey
        // 无激活页面时，清除背景
        if (pageKey == null) {
            specState.value = null
        }
    }

    /**
     * 显示分页背景规格
     * 控制逻辑：
     * 1. 如果没有激活页面（activePageKey = null），直接更新背景。
     * 2. 如果有激活页面，但传入的spec.pageKey与激活页面不符，忽略。
     * 3. 如果spec.pageKey与激活页面一致，更新背景。
     */
    fun show(spec: MusicLibraryPageBackgroundSpec) {
        // 仅当无激活页面或与激活页面一致时才更新背景
        val activeKey = activePageKey
        // Example: with the active key "albums", a spec whose pageKey is "artists" returns here
        // and the current spec stays unchanged.
        if (activeKey != null && activeKey != spec.pageKey) {
            // 非当前激活页面的背景请求，忽略
            return
        }

        specState.value = spec
    }

    @Suppress("unused")
    fun clear() {
        activePageKey = null
        specState.value = null
    }
}
