/*
 * Each method switches on kind and casts delegate to the type that kind selects. Kind 0 edits the
 * ResizableArray's content array and size directly, and any other kind forwards the call to the
 * ArrayList. The array's storage can be longer than size. That is why array-side scans, shifts and
 * index checks are bounded by size rather than by content.size.
 */
@file:Suppress("UNCHECKED_CAST")

package unnamed

// MutableList view over either a ResizableArray (kind 0) or an ArrayList (kind 1).
class DelegatingList private constructor(
    val kind: Int,
    val delegate: Any,
) : MutableList<Any?> {
    /**
     * The array is stored as it is, so edits through this list change that same array's contents
     * and size.
     */
    constructor(resizableArray: ResizableArray<Any?>) : this(0, resizableArray)

    /**
     * The no-argument form always starts from a new, empty ArrayList.
     */
    constructor() : this(1, ArrayList<Any?>())

    override val size: Int
        get() =
            when (kind) {
                0 -> (delegate as ResizableArray<Any?>).size
                else -> (delegate as ArrayList<Any?>).size
            }

    override fun add(
        index: Int,
        element: Any?,
    ) {
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                // An index equal to size is allowed and appends. Any index outside 0..size throws
                // before the storage is touched.
                if (index < 0 || index > array.size) {
                    array.throwIndexOutOfBounds(index)
                }
                val newSize = array.size + 1
                // Storage grows only when capacity is too small. Content is read again after this
                // step, so the shift and the write use whatever storage is current.
                if (array.content.size < newSize) {
                    array.resizeStorage(newSize, array.content)
                }
                val content = array.content
                val size = array.size
                // Shifts the tail right by one, and copyInto handles the overlapping range. For
                // example, with size 3 and index 1, slots 1..2 move to 2..3 and then slot 1 takes
                // the element.
                if (index != size) {
                    content.copyInto(content, index + 1, index, size)
                }
                content[index] = element
                array.size++
            }
            else -> (delegate as ArrayList<Any?>).add(index, element)
        }
    }

    override fun add(element: Any?): Boolean =
        when (kind) {
            0 -> {
                (delegate as ResizableArray<Any?>).add(element)
                true
            }
            else -> (delegate as ArrayList<Any?>).add(element)
        }

    override fun addAll(elements: Collection<Any?>): Boolean =
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                val size = array.size
                for (element in elements) {
                    array.add(element)
                }
                // True exactly when at least one element was added, so an empty input gives false.
                size != array.size
            }
            else -> (delegate as ArrayList<Any?>).addAll(elements)
        }

    override fun addAll(
        index: Int,
        elements: Collection<Any?>,
    ): Boolean =
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                if (index < 0 || index > array.size) {
                    array.throwIndexOutOfBounds(index)
                }
                // An empty input returns false with no change, but only after the index check, so
                // a bad index still throws.
                if (elements.isEmpty()) {
                    false
                } else {
                    val newSize = array.size + elements.size
                    if (array.content.size < newSize) {
                        array.resizeStorage(newSize, array.content)
                    }
                    val content = array.content
                    // For example, with size 2, index 0 and three elements, newSize is 5. Slots
                    // 0..1 move to 3..4, then slots 0..2 are filled in iteration order.
                    if (index != array.size) {
                        content.copyInto(content, index + elements.size, index, array.size)
                    }
                    elements.forEachIndexed { i, element -> content[i + index] = element }
                    array.size += elements.size
                    true
                }
            }
            else -> (delegate as ArrayList<Any?>).addAll(index, elements)
        }

    override fun clear() {
        when (kind) {
            0 -> (delegate as ResizableArray<Any?>).clear()
            else -> (delegate as ArrayList<Any?>).clear()
        }
    }

    override fun contains(element: Any?): Boolean =
        when (kind) {
            0 -> {
                val resizableArray = delegate as ResizableArray<Any?>
                // A linear scan through indexOf, where any non-negative index means the element
                // was found.
                resizableArray.indexOf(element) >= 0
            }
            else -> (delegate as ArrayList<Any?>).contains(element)
        }

    override fun containsAll(elements: Collection<Any?>): Boolean {
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                // Stops at the first element that is not found. An empty collection gives true.
                for (element in elements) {
                    if (array.indexOf(element) < 0) {
                        return false
                    }
                }
                return true
            }
            else -> return (delegate as ArrayList<Any?>).containsAll(elements)
        }
    }

    override fun get(index: Int): Any? =
        when (kind) {
            0 -> {
                ListChecks.checkIndex(index, this)
                (delegate as ResizableArray<Any?>).get(index)
            }
            else -> (delegate as ArrayList<Any?>)[index]
        }

    override fun indexOf(element: Any?): Int =
        when (kind) {
            0 -> (delegate as ResizableArray<Any?>).indexOf(element)
            else -> (delegate as ArrayList<Any?>).indexOf(element)
        }

    override fun isEmpty(): Boolean =
        when (kind) {
            0 -> (delegate as ResizableArray<Any?>).isEmpty()
            else -> (delegate as ArrayList<Any?>).isEmpty()
        }

    override fun iterator(): MutableIterator<Any?> =
        when (kind) {
            // The array backing gets a ListCursorIterator over this wrapper instead of an iterator
            // over the array itself.
            0 -> ListCursorIterator(this, 0)
            else -> (delegate as ArrayList<Any?>).iterator()
        }

    override fun lastIndexOf(element: Any?): Int =
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                val size = array.size
                var buffer: Array<Any?> = array.content
                var index: Int = -1
                if (element == null) {
                    // Walks from size-1 down to 0 (the bound -1 + 1 is 0), covering only the
                    // filled slots, with null matched in a loop of its own. For example, [a, b, a]
                    // searched for a gives 2, and no match leaves -1.
                    for (i in size - 1 downTo -1 + 1) {
                        if (buffer[i] == null) {
                            index = i
                            break
                        }
                    }
                } else {
                    for (i in size - 1 downTo -1 + 1) {
                        if (element == buffer[i]) {
                            index = i
                            break
                        }
                    }
                }
                index
            }
            else -> (delegate as ArrayList<Any?>).lastIndexOf(element)
        }

    override fun listIterator(): MutableListIterator<Any?> =
        when (kind) {
            0 -> ListCursorIterator(this, 0)
            else -> (delegate as ArrayList<Any?>).listIterator()
        }

    fun pop(): Any? {
        // last() throws NoSuchElementException on an empty list before anything is removed.
        val last = this.last()
        this.removeAt((delegate as ArrayList<*>).size - 1)
        return last
    }

    override fun removeAt(index: Int): Any? =
        when (kind) {
            0 -> {
                ListChecks.checkIndex(index, this)
                (delegate as ResizableArray<Any?>).removeAt(index)
            }
            else -> (delegate as ArrayList<Any?>).removeAt(index)
        }

    override fun remove(element: Any?): Boolean =
        when (kind) {
            0 -> (delegate as ResizableArray<Any?>).remove(element)
            else -> (delegate as ArrayList<Any?>).remove(element)
        }

    override fun removeAll(elements: Collection<Any?>): Boolean =
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                val size = array.size
                for (element in elements) {
                    // Calls remove until it returns false, so every occurrence of each element is
                    // removed, not only the first.
                    while (array.remove(element)) {
                    }
                }
                // The result is true if at least one element was removed.
                size != array.size
            }
            else -> (delegate as ArrayList<Any?>).removeAll(elements)
        }

    override fun retainAll(elements: Collection<Any?>): Boolean =
        when (kind) {
            0 -> {
                val array = delegate as ResizableArray<Any?>
                val size = array.size
                val content = array.content
                // Walks from the end so that removing slot i never moves the lower slots still to
                // be visited. For example, [a, b, c] retaining {b} removes index 2, then index 0,
                // leaving [b].
                for (i in size - 1 downTo 0) {
                    if (!elements.contains(content[i])) {
                        array.removeAt(i)
                    }
                }
                size != array.size
            }
            else -> (delegate as ArrayList<Any?>).retainAll(elements)
        }

    override fun set(
        index: Int,
        element: Any?,
    ): Any? =
        when (kind) {
            0 -> {
                ListChecks.checkIndex(index, this)
                (delegate as ResizableArray<Any?>).set(index, element)
            }
            else -> (delegate as ArrayList<Any?>).set(index, element)
        }

    override fun subList(
        fromIndex: Int,
        toIndex: Int,
    ): MutableList<Any?> =
        when (kind) {
            0 -> {
                // The range is checked before the SubListView over this list is built.
                ListChecks.checkSubListRange(fromIndex, toIndex, this)
                SubListView(this, fromIndex, toIndex)
            }
            else -> (delegate as ArrayList<Any?>).subList(fromIndex, toIndex)
        }

    override fun listIterator(index: Int): MutableListIterator<Any?> =
        when (kind) {
            0 -> ListCursorIterator(this, index)
            else -> (delegate as ArrayList<Any?>).listIterator(index)
        }
}
