/*
 * Suspends until getAppleMusicToken finishes and returns that token unchanged.
 */
package com.example.LyricBox

import kotlinx.coroutines.CoroutineScope

internal suspend fun CoroutineScope.requestBearerToken(): String = getAppleMusicToken()
