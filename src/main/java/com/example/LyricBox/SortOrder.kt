/*
 * Ascending and descending sort directions, each tied to a string resource for its label.
 */
package com.example.LyricBox

import androidx.annotation.StringRes

enum class SortOrder(@StringRes val displayNameRes: Int) {
    ASC(R.string.sort_order_asc),
    DESC(R.string.sort_order_desc)
}
