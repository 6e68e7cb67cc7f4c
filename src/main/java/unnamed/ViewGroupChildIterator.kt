/*
 * Walks a ViewGroup's children by position. remove() deletes the child last returned and steps
 * index back, so the next child is not skipped.
 */
package unnamed

import android.view.View
import android.view.ViewGroup

class ViewGroupChildIterator(
    val viewGroup: ViewGroup,
) : MutableIterator<View> {
    var index = 0

    override fun hasNext(): Boolean = index < viewGroup.childCount

    override fun next(): View =
        viewGroup.getChildAt(index++) ?: throw IndexOutOfBoundsException()

    override fun remove() {
        viewGroup.removeViewAt(--index)
    }
}
