/*
 * Exposes the keys of a CollectionArrayMap as a Set view that reads and writes through to that
 * map. Lookups, removals and clear are delegated to the map. add and addAll throw
 * UnsupportedOperationException, since a key alone carries no value to store. Hashing and toArray
 * walk the map's key slots by index through keyAt, and iteration is handed to a MapIndexIterator
 * built with selector 0.
 */
package unnamed;

import java.lang.reflect.Array;
import java.util.Collection;
import java.util.Iterator;
import java.util.Set;

public final class MapKeySet implements Set {
    public final CollectionArrayMap map;

    public MapKeySet(CollectionArrayMap arrayMap) {
        this.map = arrayMap;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean add(Object obj) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean addAll(Collection collection) {
        throw new UnsupportedOperationException();
    }

    @Override // java.util.Set, java.util.Collection
    public final void clear() {
        this.map.clear();
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean contains(Object obj) {
        return this.map.containsKey(obj);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean containsAll(Collection collection) {
        return this.map.containsAll(collection);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean equals(Object obj) {
        CollectionArrayMap arrayMap = this.map;
        if (this == obj) {
            return true;
        }
        try {
            if (obj instanceof Set) {
                Set set = (Set) obj;
                // Sets hold distinct elements, so equal sizes plus every element of the other set
                // being a key here means the two key sets are the same.
                if (arrayMap.size == set.size() && arrayMap.containsAll(set)) {
                    return true;
                }
            }
            return false;
        } catch (NullPointerException | ClassCastException unused) {
            return false;
        }
    }

    @Override // java.util.Set, java.util.Collection
    public final int hashCode() {
        BaseArrayMap baseArrayMap = this.map;
        int i = baseArrayMap.size;
        int i2 = 0;
        // Sums the key hashes, with null counting as 0, as the Set contract requires so that equal
        // sets of other classes hash alike; keys "a" and null give "a".hashCode() + 0.
        for (int i3 = i - 1; i3 >= 0; i3--) {
            Object f = baseArrayMap.keyAt(i3);
            i2 += f == null ? 0 : f.hashCode();
        }
        return i2;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean isEmpty() {
        return this.map.isEmpty();
    }

    @Override // java.util.Set, java.util.Collection, java.lang.Iterable
    public final Iterator iterator() {
        return new MapIndexIterator(this.map, 0);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean remove(Object obj) {
        BaseArrayMap baseArrayMap = this.map;
        // A negative index means the key is absent, and the map is then left untouched.
        int d = baseArrayMap.indexOfKey(obj);
        if (d < 0) {
            return false;
        }
        baseArrayMap.removeAt(d);
        return true;
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean removeAll(Collection collection) {
        return this.map.removeAll(collection);
    }

    @Override // java.util.Set, java.util.Collection
    public final boolean retainAll(Collection collection) {
        return this.map.retainAll(collection);
    }

    @Override // java.util.Set, java.util.Collection
    public final int size() {
        return this.map.size;
    }

    @Override // java.util.Set, java.util.Collection
    public final Object[] toArray(Object[] objArr) {
        BaseArrayMap baseArrayMap = this.map;
        int i = baseArrayMap.size;
        // Follows the Collection.toArray(T[]) contract: an array that is too small is replaced by
        // a new one of the same component type with exactly size slots.
        if (objArr.length < i) {
            objArr = (Object[]) Array.newInstance(objArr.getClass().getComponentType(), i);
        }
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = baseArrayMap.keyAt(i2);
        }
        // When the array has room to spare, the slot just after the last key is set to null to
        // mark the end; size 2 into a length-4 array nulls index 2 and leaves index 3 as it was.
        if (objArr.length > i) {
            objArr[i] = null;
        }
        return objArr;
    }

    @Override // java.util.Set, java.util.Collection
    public final Object[] toArray() {
        BaseArrayMap baseArrayMap = this.map;
        int i = baseArrayMap.size;
        // The array is sized exactly to the key count, so an empty map yields a zero-length array.
        Object[] objArr = new Object[i];
        for (int i2 = 0; i2 < i; i2++) {
            objArr[i2] = baseArrayMap.keyAt(i2);
        }
        return objArr;
    }
}
