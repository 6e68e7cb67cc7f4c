/*
 * Models the three phases of the changelog load. Success carries the trimmed text and Error a
 * message ready to show.
 */
package com.example.LyricBox

/**
 * 开发日志加载状态模型
 *
 * - Loading：加载中
 * - Success：加载成功，携带正文内容
 * - Error：加载失败，携带错误信息
 */
sealed class ChangelogLoadState {
    data object Loading : ChangelogLoadState()
    data class Success(val content: String) : ChangelogLoadState()
    data class Error(val message: String) : ChangelogLoadState()
}
