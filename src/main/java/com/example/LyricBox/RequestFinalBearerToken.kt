package com.example.LyricBox

import unnamed.xd0

/**
 * Identical to requestBearerToken: both return getAppleMusicToken's result unchanged.
 */
private suspend fun xd0.requestFinalBearerToken(): String {
    return getAppleMusicToken()
}
