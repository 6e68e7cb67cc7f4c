/*
 * Keeps a hash set of objects with open addressing: a metadata LongArray holds one control byte
 * per slot, eight per long, beside an elements array with one entry per slot. A byte below 0x80
 * marks a full slot and holds a 7-bit tag from the element's hash, 0x80 marks empty, 0xFE deleted
 * and 0xFF the sentinel after the last slot, and group 0 is mirrored after the sentinel so that
 * eight-byte reads near the end see the first slots. findSlot is the one insertion path, used by
 * add, insertUnchecked and copyElementsFrom, and it rehashes in place or grows through allocate
 * when growthLeft runs out. remove and discard find an element the same way and mark its slot
 * deleted through removeElementAt.
 */
package unnamed

class MutableObjectScatterSet(
    initialCapacity: Int = 6
) : ScatterSetBase() {
    /**
     * Number of empty (0x80) slots that may still be claimed before findSlot must rehash or grow;
     * reusing a deleted slot doesn't lower it and removeElementAt doesn't raise it.
     */
    var growthLeft: Int = 0

    init {
        metadata = ScatterConstants.EMPTY_METADATA
        elements = DelayedValue.EMPTY_ELEMENTS
        // Only a negative value is rejected; 0 passes this check.
        if (initialCapacity < 0) {
            ExceptionHelpers.fail("Capacity must be a positive value.")
        }
        allocate(ScatterConstants.tableCapacityFor(initialCapacity))
    }

    fun add(element: Any?): Boolean {
        // add learns whether the element was new by comparing size, because findSlot increments
        // size only when it claims a free slot; for an element already present the store just
        // replaces it with this equal instance.
        val oldSize = size
        val index = findSlot(element)
        elements[index] = element
        return size != oldSize
    }

    fun addAll(set: ScatterSetBase) = copyElementsFrom(set)

    fun clear() {
        size = 0
        if (metadata !== ScatterConstants.EMPTY_METADATA) {
            // Sets every byte, the mirrored group included, to 0x80, so no deleted markers survive
            // the clear.
            metadata.fill(0x8080808080808080uL.toLong())
            // Restore the sentinel byte that ends the control bytes
            val group = capacity shr 3
            // With capacity 15 this is metadata[1] at shift (15 and 7) shl 3 = 56, its top byte.
            val sentinel = 0xFFL shl ((capacity and 0x7) shl 3)
            metadata[group] = (metadata[group] and sentinel.inv()) or sentinel
        }
        elements.fill(null, 0, capacity)
        growthLeft = ScatterConstants.growthLimit(capacity) - size
    }

    /**
     * Returns the slot holding [element], claiming a free slot for it when it is absent.
     */
    fun findSlot(element: Any?): Int {
        // The low 7 bits of the spread hash tag the slot, the rest pick where probing starts
        val hash = (element?.hashCode() ?: 0) * -862048943
        val spread = hash xor (hash shl 16)
        val h1 = spread ushr 7
        // h2 lies in 0..0x7F, so a stored tag always has its high bit clear, which is what marks
        // the slot as full.
        val h2 = spread and 0x7F
        val m = capacity
        // capacity is used as the bit mask for every index, so the start stays within 0..capacity.
        var index = h1 and m

        var probeOffset = 0
        while (true) {
            // Read the 8 control bytes starting at index, which may span two longs
            val bitOffset = (index and 0x7) shl 3
            // For index 13, bitOffset is 40: the low 24 bits come from metadata[1] shifted right
            // 40 and the rest from metadata[2] shifted left 24. The trailing mask is all ones
            // except when bitOffset is 0, where it zeroes the second term, because a Long shift by
            // 64 is a shift by 0 on the JVM and would OR in the whole next long.
            val word = (metadata[index shr 3] ushr bitOffset) or
                ((metadata[(index shr 3) + 1] shl (64 - bitOffset)) and ((-bitOffset.toLong()) shr 63))
            val h2Bits = h2.toLong()
            // Broadcasts the tag into all eight bytes, so a byte of matches is zero exactly where
            // the control byte equals the tag, such as tag 0x2A against byte 0x2A.
            val matches = word xor (h2Bits * 0x0101010101010101L)

            // Sets the high bit of each zero byte of matches; a borrow can also flag a byte above
            // a real match, which is why each candidate is confirmed with == below.
            var maskElement = matches.inv() and (matches - 0x0101010101010101L) and 0x8080808080808080uL.toLong()
            while (maskElement != 0L) {
                // countTrailingZeroBits shr 3 turns the flag into a byte position, so a flag at
                // bit 23 means slot index + 2, masked to wrap past the end.
                val extractedIndex = (index + (maskElement.countTrailingZeroBits() shr 3)) and m
                // == calls equals and handles null, so a null element and equal but distinct
                // instances are found as well.
                if (elements[extractedIndex] == element) {
                    return extractedIndex
                }
                // Clears the lowest flag to move on to the next candidate.
                maskElement = maskElement and (maskElement - 1L)
            }

            // An empty slot in this group means the element is absent
            if (((word.inv() shl 6) and word and 0x8080808080808080uL.toLong()) != 0L) {
                // findEmptySlot also accepts deleted slots, so target may be an earlier deleted
                // slot rather than the empty one just seen.
                var target = findEmptySlot(h1)

                // Room is made only when growthLeft is used up and target is empty; a deleted
                // target (0xFE) can be reused without consuming growth.
                if (growthLeft == 0 &&
                    ((metadata[target shr 3] shr ((target and 0x7) shl 3)) and 0xFFL) != 0xFEL
                ) {
                    // With growthLeft at 0 but size this low, many slots must be deleted, so
                    // reclaiming them in place is enough; a fuller table takes the else branch and
                    // grows.
                    if (capacity > 8 &&
                        UnsignedMath.multiply(size, 32L).toULong() <= UnsignedMath.multiply(capacity, 25L).toULong()
                    ) {
                        // Rehash in place while the table is lightly loaded

                        val _metadata = metadata
                        val _capacity = capacity
                        val _elements = elements

                        // Mark full slots as deleted and all other slots as empty
                        for (i in 0 until ((_capacity + 7) shr 3)) {
                            val v = _metadata[i] and 0x8080808080808080uL.toLong()
                            // A full byte such as 0x3A gives 0xFF + 0x00, masked to 0xFE; an
                            // empty, deleted or sentinel byte gives 0x7F + 0x01 = 0x80, and no
                            // byte carries into the next.
                            _metadata[i] = (v.inv() + (v ushr 7)) and 0xFEFEFEFEFEFEFEFEuL.toLong()
                        }

                        val lastIndex = _metadata.lastIndex
                        // The loop above turned the sentinel into 0x80 as well; this puts 0xFF
                        // back into the top byte of the next-to-last long.
                        _metadata[lastIndex - 1] =
                            (_metadata[lastIndex - 1] and 0x00FFFFFFFFFFFFFFL) or 0xFF00000000000000uL.toLong()
                        // Recopies group 0 into the mirror so that wrapped reads match the
                        // converted bytes.
                        _metadata[lastIndex] = _metadata[0]

                        // Move each slot marked deleted to where it now belongs
                        var i = 0
                        // Only slots marked 0xFE still hold an element to place; every other byte,
                        // including slots already placed and tagged, is skipped.
                        while (i != _capacity) {
                            val slotGroup = i shr 3
                            val slotOffset = (i and 0x7) shl 3
                            val control = (_metadata[slotGroup] shr slotOffset) and 0xFFL
                            if (control == 0x80L || control != 0xFEL) {
                                i++
                                continue
                            }
                            val current = _elements[i]
                            val currentHash = (current?.hashCode() ?: 0) * -862048943
                            val currentSpread = currentHash xor (currentHash shl 16)
                            val currentH1 = currentSpread ushr 7
                            // Both 0x80 and 0xFE count as free here, so the target may still hold
                            // another element that hasn't been placed yet.
                            val targetIndex = findEmptySlot(currentH1)
                            val probeStart = currentH1 and _capacity
                            // Compares which 8-slot probe step each position falls in, counted
                            // from the probe start: with capacity 15, start 3, i 5 and target 4
                            // give (2 and 15) / 8 = 0 and 1 / 8 = 0, so the element stays where it
                            // is.
                            if (((targetIndex - probeStart) and _capacity) / 8 ==
                                ((i - probeStart) and _capacity) / 8
                            ) {
                                // Already in the right group: only restore its tag
                                _metadata[slotGroup] = ((currentSpread and 0x7F).toLong() shl slotOffset) or
                                    ((0xFFL shl slotOffset).inv() and _metadata[slotGroup])
                                // Refreshes the mirror after every change, with its top byte set
                                // to 0x80 by Long.MIN_VALUE.
                                _metadata[_metadata.lastIndex] =
                                    (_metadata[0] and 0x00FFFFFFFFFFFFFFL) or Long.MIN_VALUE
                                i++
                                continue
                            }
                            val targetGroup = targetIndex shr 3
                            val currentGroup = _metadata[targetGroup]
                            val targetOffset = (targetIndex and 0x7) shl 3
                            // An empty target takes the element, and its old slot becomes empty.
                            if (((currentGroup shr targetOffset) and 0xFFL) == 0x80L) {
                                _metadata[targetGroup] = ((0xFFL shl targetOffset).inv() and currentGroup) or
                                    ((currentSpread and 0x7F).toLong() shl targetOffset)
                                _metadata[slotGroup] = (_metadata[slotGroup] and (0xFFL shl slotOffset).inv()) or
                                    (0x80L shl slotOffset)
                                _elements[targetIndex] = _elements[i]
                                _elements[i] = null
                            } else {
                                // The target held 0xFE, an element not yet placed: it gets this
                                // tag and the two elements swap, so the displaced one sits at i
                                // and is handled on the next pass.
                                _metadata[targetGroup] = ((currentSpread and 0x7F).toLong() shl targetOffset) or
                                    ((0xFFL shl targetOffset).inv() and currentGroup)
                                val tmp = _elements[targetIndex]
                                _elements[targetIndex] = _elements[i]
                                _elements[i] = tmp
                                // Look at the same index again for the swapped-in element
                                i--
                            }
                            _metadata[_metadata.lastIndex] =
                                (_metadata[0] and 0x00FFFFFFFFFFFFFFL) or Long.MIN_VALUE
                            i++
                        }
                        // The rehash leaves size unchanged, so growthLeft now counts the room
                        // freed by dropping the deleted markers.
                        growthLeft = ScatterConstants.growthLimit(capacity) - size
                    } else {
                        // Grows: allocate swaps in new arrays and sets growthLeft from the
                        // unchanged size, then every full old slot is reinserted by hash, so no
                        // deleted markers carry over.
                        val newCapacity = ScatterConstants.nextCapacity(capacity)
                        val oldMetadata = metadata
                        val oldElements = elements
                        val oldCapacity = capacity
                        allocate(newCapacity)
                        val newMetadata = metadata
                        val newElements = elements
                        val allocatedCapacity = capacity
                        for (i in 0 until oldCapacity) {
                            // A byte below 0x80 picks out full slots only.
                            if (((oldMetadata[i shr 3] shr ((i and 0x7) shl 3)) and 0xFFL) < 0x80L) {
                                val movedElement = oldElements[i]
                                val movedHash = (movedElement?.hashCode() ?: 0) * -862048943
                                val movedSpread = movedHash xor (movedHash shl 16)
                                // findEmptySlot now probes the new metadata, since allocate has
                                // already replaced it.
                                val slot = findEmptySlot(movedSpread ushr 7)
                                val slotGroup = slot shr 3
                                val slotOffset = (slot and 0x7) shl 3
                                val value = (newMetadata[slotGroup] and (0xFFL shl slotOffset).inv()) or
                                    ((movedSpread and 0x7F).toLong() shl slotOffset)
                                newMetadata[slotGroup] = value
                                // With capacity 15, slot 2 gives ((2 - 7) and 15) + 7 = 18, shr 3
                                // = 2, the mirror; slot 10 gives (3 + 7) shr 3 = 1, its own group,
                                // so for slots outside group 0 this second write only repeats the
                                // first.
                                newMetadata[(((slot - 7) and allocatedCapacity) + (allocatedCapacity and 0x7)) shr 3] =
                                    value
                                newElements[slot] = movedElement
                            }
                        }
                    }

                    // Elements have moved, so the free slot is looked up again in the rebuilt
                    // table.
                    target = findEmptySlot(h1)
                }

                // size grows here and nowhere else in findSlot, which is what add's size
                // comparison relies on.
                size++
                val currentMetadata = metadata
                val group = target shr 3
                val groupWord = currentMetadata[group]
                val offset = (target and 0x7) shl 3
                // Only an empty slot uses up growth; a reused deleted slot leaves growthLeft
                // unchanged.
                growthLeft -= if (((groupWord shr offset) and 0xFFL) == 0x80L) 1 else 0
                val cap = capacity
                val updated = (groupWord and (0xFFL shl offset).inv()) or (h2Bits shl offset)
                currentMetadata[group] = updated
                // Keep the cloned group after the sentinel in sync
                currentMetadata[(((target - 7) and cap) + (cap and 0x7)) shr 3] = updated

                return target
            }

            // The step grows by 8 each round, so groups start 8, 24, then 48 slots after the first
            // one.
            probeOffset += 8
            index = (index + probeOffset) and m
        }
    }

    /**
     * Returns the first free slot, empty or deleted, along the same probe sequence findSlot uses,
     * without changing the table; it keeps probing until a free byte turns up.
     */
    fun findEmptySlot(hash1: Int): Int {
        val m = capacity
        var index = hash1 and m

        var probeOffset = 0
        while (true) {
            val bitOffset = (index and 0x7) shl 3
            val word = (metadata[index shr 3] ushr bitOffset) or
                ((metadata[(index shr 3) + 1] shl (64 - bitOffset)) and ((-bitOffset.toLong()) shr 63))
            // Bit 7 survives only for bytes with bit 7 set and bit 0 clear, so 0x80 and 0xFE pass
            // while full bytes and the 0xFF sentinel don't.
            val maskEmpty = word and (word.inv() shl 7) and 0x8080808080808080uL.toLong()

            if (maskEmpty != 0L) {
                return (index + (maskEmpty.countTrailingZeroBits() shr 3)) and m
            }

            probeOffset += 8
            index = (index + probeOffset) and m
        }
    }

    fun allocate(newCapacity: Int) {
        // A positive request gives at least 7 slots; 0 leaves the table empty.
        capacity = if (newCapacity > 0) {
            maxOf(0x07, ScatterConstants.minCapacityFor(newCapacity))
        } else {
            0
        }
        val m = capacity

        val newMetadata = if (m == 0) {
            ScatterConstants.EMPTY_METADATA
        } else {
            // One control byte per slot plus the sentinel and a cloned group, rounded up to whole longs
            LongArray(((m + 15) and 0x7.inv()) shr 3).apply {
                // Every byte starts as 0x80, empty.
                fill(0x8080808080808080uL.toLong())
            }
        }
        metadata = newMetadata
        val group = m shr 3
        val sentinel = 0xFFL shl ((m and 0x7) shl 3)
        // Writes 0xFF at byte index capacity, just after the last slot; tags are below 0x80 and
        // the empty tests exclude 0xFF, so probes crossing the end never take it as a match or a
        // free slot.
        newMetadata[group] = (newMetadata[group] and sentinel.inv()) or sentinel

        // On the grow path size still counts the elements about to be copied in, so growthLeft
        // already allows for them.
        growthLeft = ScatterConstants.growthLimit(capacity) - size

        elements = if (m == 0) DelayedValue.EMPTY_ELEMENTS else arrayOfNulls<Any?>(m)
    }

    /**
     * Looks the element up exactly as remove does, but reports nothing.
     */
    fun discard(element: Any?) {
        val hash = (element?.hashCode() ?: 0) * -862048943
        val spread = hash xor (hash shl 16)
        val h2 = spread and 0x7F
        val m = capacity
        // index starts unmasked and is masked at the top of each round, and it is advanced by
        // probeOffset at the bottom.
        var index = spread ushr 7

        var probeOffset = 0
        while (true) {
            index = index and m

            val bitOffset = (index and 0x7) shl 3
            val word = (metadata[index shr 3] ushr bitOffset) or
                ((metadata[(index shr 3) + 1] shl (64 - bitOffset)) and ((-bitOffset.toLong()) shr 63))
            val matches = (h2 * 0x0101010101010101L) xor word

            var maskElement = matches.inv() and (matches - 0x0101010101010101L) and 0x8080808080808080uL.toLong()
            while (maskElement != 0L) {
                val extractedIndex = ((maskElement.countTrailingZeroBits() shr 3) + index) and m
                if (elements[extractedIndex] == element) {
                    return removeElementAt(extractedIndex)
                }
                maskElement = maskElement and (maskElement - 1L)
            }

            // Stops at the first group holding an empty slot, the same test findSlot uses; deleted
            // slots don't end the search.
            if ((word and (word.inv() shl 6) and 0x8080808080808080uL.toLong()) != 0L) {
                return // Element is not in the table
            }

            probeOffset += 8
            index += probeOffset
        }
    }

    /**
     * Walks the other set's control bytes group by group and inserts each full slot's element
     * through findSlot, so elements already present are kept once and this set rehashes or grows
     * as needed.
     */
    fun copyElementsFrom(otherSet: ScatterSetBase) {
        val otherElements = otherSet.elements
        val otherMetadata = otherSet.metadata
        // size - 2 leaves out the last long, the mirror of group 0, so those slots aren't visited
        // twice.
        val lastIndex = otherMetadata.size - 2

        if (lastIndex >= 0) {
            var index = 0
            while (true) {
                var slice = otherMetadata[index]
                // Skip groups whose slots are all empty or deleted
                if (((slice.inv() shl 7) and slice and 0x8080808080808080uL.toLong()) !=
                    0x8080808080808080uL.toLong()
                ) {
                    // (index - lastIndex).inv() ushr 31 is 1 only when index equals lastIndex, so
                    // max is 8 in every group but the last, where the top byte is left out.
                    val max = 8 - ((index - lastIndex).inv() ushr 31)
                    var indexInSlice = 0
                    while (indexInSlice < max) {
                        // A low byte below 0x80 is a full slot, and shifting the slice right by 8
                        // brings the next byte down.
                        if ((slice and 0xFFL) < 0x80L) {
                            insertUnchecked(otherElements[(index shl 3) + indexInSlice])
                        }
                        indexInSlice++
                        slice = slice shr 8
                    }
                    // The last group has been read, so the walk ends.
                    if (max != 8) return
                }
                if (index == lastIndex) return
                index++
            }
        }
    }

    /**
     * Uses findSlot, which returns the existing slot when the element is already present and may
     * rehash or grow the table.
     */
    fun insertUnchecked(element: Any?) {
        val index = findSlot(element)
        elements[index] = element
    }

    /**
     * @return true if [element] was found.
     */
    fun remove(element: Any?): Boolean {
        val hash = (element?.hashCode() ?: 0) * -862048943
        val spread = hash xor (hash shl 16)
        val h2 = spread and 0x7F
        val m = capacity
        var index = spread ushr 7

        var probeOffset = 0
        while (true) {
            index = index and m

            val bitOffset = (index and 0x7) shl 3
            val word = (metadata[index shr 3] ushr bitOffset) or
                ((metadata[(index shr 3) + 1] shl (64 - bitOffset)) and ((-bitOffset.toLong()) shr 63))
            val matches = (h2 * 0x0101010101010101L) xor word

            var maskElement = matches.inv() and (matches - 0x0101010101010101L) and 0x8080808080808080uL.toLong()
            while (maskElement != 0L) {
                val extractedIndex = ((maskElement.countTrailingZeroBits() shr 3) + index) and m
                if (elements[extractedIndex] == element) {
                    removeElementAt(extractedIndex)
                    return true
                }
                maskElement = maskElement and (maskElement - 1L)
            }

            if ((word and (word.inv() shl 6) and 0x8080808080808080uL.toLong()) != 0L) {
                return false // Element is not in the table
            }

            probeOffset += 8
            index += probeOffset
        }
    }

    /**
     * Frees the slot without giving growth back, so deleted slots count against growthLeft until
     * the next rehash or grow clears them.
     */
    fun removeElementAt(index: Int) {
        size--

        // Mark the slot as deleted, in its group and in the cloned group
        val currentMetadata = metadata
        val cap = capacity
        val group = index shr 3
        val bitOffset = (index and 0x7) shl 3
        // 0xFE keeps probe chains unbroken: lookups stop only at 0x80, so an element placed past
        // this slot is still reachable.
        val value = (currentMetadata[group] and (0xFFL shl bitOffset).inv()) or (0xFEL shl bitOffset)
        currentMetadata[group] = value
        // Same mirror index as in findSlot: for a slot in group 0 this writes the mirror,
        // otherwise it rewrites the same group.
        currentMetadata[(((index - 7) and cap) + (cap and 0x7)) shr 3] = value

        elements[index] = null
    }
}
