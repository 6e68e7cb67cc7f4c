/*
 * Jumps the pager straight to the given page, without animation.
 */
package com.example.LyricBox

import androidx.compose.foundation.pager.PagerState

internal suspend fun scrollPagerToIndex (pagerState: PagerState, targetPage: Int) {
    pagerState.scrollToPage(targetPage)
}
