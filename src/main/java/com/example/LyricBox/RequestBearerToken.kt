package com.example.LyricBox

import unnamed.xd0

/**
 * Delegates straight to getAppleMusicToken; the token is returned unchanged.
 */
private suspend fun xd0.requestBearerToken(): String = getAppleMusicToken()
