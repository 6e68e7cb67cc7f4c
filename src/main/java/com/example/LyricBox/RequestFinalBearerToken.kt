/*
 * Returns getAppleMusicToken's result directly, like requestBearerToken but with a block body.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestFinalBearerToken(): String {
    return getAppleMusicToken()
}
