/*
 * Walks an IndexedList by position from index 0, reading each element through elementAt; remove is
 * not supported.
 */
package unnamed;

import java.util.Iterator;

public final class IndexedIterator implements Iterator {
    public final IndexedList list;
    public int cursor;
    public final int size;

    public IndexedIterator(IndexedList array) {
        this.list = array;
        this.cursor = 0;
        // The size is read once, so the iterator stops at the original count even if the list
        // changes afterwards.
        this.size = array.size();
    }

    @Override
    public final boolean hasNext() {
        return this.cursor < this.size;
    }

    @Override
    public final Object next() {
        int index = this.cursor;
        if (index < this.size) {
            this.cursor = index + 1;
            return this.list.elementAt(index);
        }
        // Past the end, this hands off to CompositeFactory.throwNoSuchElement instead of returning
        // an element.
        CompositeFactory.throwNoSuchElement();
        return null;
    }

    @Override
    public final void remove() {
        throw new UnsupportedOperationException();
    }
}
