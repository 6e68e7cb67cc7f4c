/*
 * Walks a map from key to value collection, flattening every collection into one sequence and
 * reporting each removal to the owner's total size. currentKey, currentValues and currentIterator
 * track the most recently opened map entry.
 */
package unnamed;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Objects;

// Mode 0 yields the values; any other mode yields key/value pairs.
public final class MultimapEntryIterator implements Iterator {
    public final int mode;
    public final MapBackedMultimap owner;
    public final Iterator entries;
    public Object currentKey;
    public Collection currentValues;
    public Iterator currentIterator;

    public MultimapEntryIterator(MapBackedMultimap multimap, int i) {
        this.mode = i;
        this.owner = multimap;
        this.entries = multimap.map.entrySet().iterator();
        this.currentKey = null;
        this.currentValues = null;
        // Starting with an empty iterator makes the first next() open the first map entry.
        this.currentIterator = EmptyIterator.INSTANCE;
    }

    @Override
    public final boolean hasNext() {
        // This relies on every stored collection being non-empty, because a remaining entry
        // reports true before its collection is opened.
        return this.entries.hasNext() || this.currentIterator.hasNext();
    }

    @Override
    public final Object next() {
        if (!this.currentIterator.hasNext()) {
            Map.Entry entry = (Map.Entry) this.entries.next();
            this.currentKey = entry.getKey();
            Collection collection = (Collection) entry.getValue();
            this.currentValues = collection;
            this.currentIterator = collection.iterator();
        }
        Object currentKey = this.currentKey;
        int i = this.mode;
        Object next2 = this.currentIterator.next();
        switch (i) {
            case 0:
                return next2;
            default:
                final SimpleMapEntry pair = new SimpleMapEntry(currentKey, next2);
                return pair;
        }
    }

    @Override
    public final void remove() {
        this.currentIterator.remove();
        Collection collection = this.currentValues;
        // Throws if remove() comes before any next(), because no collection is open yet.
        Objects.requireNonNull(collection);
        if (collection.isEmpty()) {
            // Dropping the key once its last value is gone keeps every remaining collection
            // non-empty.
            this.entries.remove();
        }
        this.owner.totalSize--;
    }
}
