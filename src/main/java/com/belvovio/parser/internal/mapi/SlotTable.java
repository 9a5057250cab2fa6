/*
 * Collects tagged values for export: each value is filed under an integer key in a Slot, slots
 * stay sorted by key, and each slot keeps its entries sorted by tag compared as unsigned 16-bit
 * numbers. An entry tag sits in at most one slot, and when it arrives under two keys the slot with
 * the lower key keeps it. addEntry, applyRecord and applyRecords fill the table; exportState hands
 * back all entries as one sorted array with merged flags and journal, then resets the table for
 * reuse. applyRecord and applyRecords retain the reference payloads they bring in, and overwriting
 * or removing an entry releases the old one.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.TypeHelper;
import com.belvovio.parser.internal.c.a.e.internal.util.ObjectHelper;
import com.belvovio.parser.internal.mapi.system.Array;
import com.belvovio.parser.internal.mapi.system.Struct;

import java.util.Arrays;

class SlotTable extends Struct
{
    /**
     * Supplies records to applyRecord and receives retain and release calls for reference
     * payloads.
     */
    ObjectTable owner;
    /**
     * Tags stored in any slot's entries; putEntry checks it before the slower searchEntry.
     */
    ChangeJournal journal;
    private Slot[] slots;
    private int slotCount;
    /**
     * Index of the slot returned by the last findSlot; -1 makes the next findSlot append the first
     * slot without searching.
     */
    private int lastSlot;
    /**
     * Total entries across all slots; exportState sizes its output array from it.
     */
    private int entryCount;
    
    /**
     * Used by copy, whose copyInto then sets every field.
     */
    public SlotTable() {
        this.journal = new ChangeJournal();
    }
    
    SlotTable(final ObjectTable owner) {
        this.journal = new ChangeJournal();
        this.owner = owner;
        this.journal = new ChangeJournal();
        this.slots = null;
        this.lastSlot = -1;
        this.slotCount = 0;
        this.entryCount = 0;
    }
    
    /**
     * Keeps the slots array and its Slot objects, which later findSlot calls reuse through setKey.
     */
    final void reset() {
        this.journal.clear();
        this.lastSlot = -1;
        this.slotCount = 0;
        this.entryCount = 0;
    }
    
    /**
     * Grows storage lazily, first to 4 and then doubling when n reaches the length, e.g. 4 to 8
     * with the 4 existing slots copied; a Slot already at n is emptied through setKey, not
     * replaced.
     */
    private void setSlot(final int n, final int n2) {
        if (this.slots == null) {
            this.slots = new Slot[4];
        }
        else if (n == this.slots.length) {
            final Slot[] slots = new Slot[this.slots.length * 2];
            Array.copy(Array.boxing(this.slots), 0, Array.boxing(slots), 0, this.slots.length);
            this.slots = slots;
        }
        if (this.slots[n] == null) {
            this.slots[n] = new Slot(n2);
        }
        else {
            this.slots[n].setKey(n2);
        }
    }
    
    /**
     * Returns the index of the slot keyed n, creating it if missing; the cached lastSlot answers a
     * repeated key without a scan, otherwise the scan runs from the end to find the first index
     * whose key is >= n.
     */
    private int findSlot(final int n) {
        int lastSlot;
        if (this.lastSlot == -1) {
            lastSlot = this.slotCount++;
            this.setSlot(lastSlot, n);
        }
        else if (this.slots[this.lastSlot].key == n) {
            lastSlot = this.lastSlot;
        }
        else {
            int i;
            for (i = this.slotCount - 1; i >= 0 && this.slots[i].key >= n; --i) {}
            lastSlot = i + 1;
            // A missing key gets a slot built at the end and rotated into place; e.g. keys 2, 5, 9
            // with n = 6 give index 2, 9 shifts to index 3, and the keys become 2, 5, 6, 9.
            if (lastSlot == this.slotCount || this.slots[lastSlot].key != n) {
                this.setSlot(this.slotCount, n);
                if (lastSlot < this.slotCount) {
                    final Slot slot = this.slots[this.slotCount];
                    for (int j = this.slotCount - 1; j >= lastSlot; --j) {
                        this.slots[j + 1] = this.slots[j];
                    }
                    this.slots[lastSlot] = slot;
                }
                ++this.slotCount;
            }
        }
        this.lastSlot = lastSlot;
        return this.lastSlot;
    }
    
    /**
     * Insertion step: entries with a larger unsigned 16-bit tag shift right, e.g. tags 3, 8, 12
     * plus 10 move 12 to index 3 and write 10 at index 2; existing element objects are overwritten
     * in place, and a slot holds at most the 50 allocated in Slot.
     */
    private void insertEntry(final int n, final int n2, final AttributeValue attributeValue) {
        int i;
        for (i = this.slots[n].count - 1; i >= 0 && (this.slots[n].entries[i].getTag() & 0xFFFF) > (n2 & 0xFFFF); --i) {
            this.slots[n].entries[i].copyTo(this.slots[n].entries[i + 1]);
        }
        final Slot slot = this.slots[n];
        ++slot.count;
        this.slots[n].entries[i + 1].assign(n2, attributeValue.copy());
        this.slots[n].flags.add(n2);
        this.journal.add(n2);
        ++this.entryCount;
    }
    
    /**
     * The table journal keeps the tag because putEntry, the only caller, inserts it into another
     * slot right after; a reference payload is released before later entries shift left over it.
     */
    private void removeEntry(final int n, final int n2) {
        this.slots[n].flags.remove(this.slots[n].entries[n2].getTag());
        if (this.slots[n].entries[n2].getPayload().isReference()) {
            this.owner.release(this.slots[n].entries[n2].getPayload().copy());
        }
        final Slot slot = this.slots[n];
        --slot.count;
        for (int i = n2; i < this.slots[n].count; ++i) {
            this.slots[n].entries[i + 1].copyTo(this.slots[n].entries[i]);
        }
        --this.entryCount;
    }
    
    // Looks up a tag in all slots; array receives the slot index, array2 the entry index.
    private boolean searchEntry(final int n, final int[] array, final int[] array2) {
        // Slots are tried in index order, skipping any whose own tag set lacks n.
        for (array[0] = 0; array[0] < this.slotCount; ++array[0]) {
            if (this.slots[array[0]].flags.contains(n)) {
                int n2 = 0;
                final int count = this.slots[array[0]].count;
                final ValueRecord[] entries = this.slots[array[0]].entries;
                // The position just past the last hit is tried first, so ascending lookups are
                // cheap; if its tag is smaller the scan starts after it, otherwise from 0.
                array2[0] = this.slots[array[0]].cursor;
                if (array2[0] < count) {
                    if ((entries[array2[0]].getTag() & 0xFFFF) == (n & 0xFFFF)) {
                        final Slot slot = this.slots[array[0]];
                        ++slot.cursor;
                        return true;
                    }
                    if ((entries[array2[0]].getTag() & 0xFFFF) < (n & 0xFFFF)) {
                        n2 = array2[0] + 1;
                    }
                }
                for (array2[0] = n2; array2[0] < count; ++array2[0]) {
                    if ((entries[array2[0]].getTag() & 0xFFFF) == (n & 0xFFFF)) {
                        this.slots[array[0]].cursor = array2[0] + 1;
                        return true;
                    }
                    // Entries are sorted, so a larger tag ends the search in this slot.
                    if ((entries[array2[0]].getTag() & 0xFFFF) > (n & 0xFFFF)) {
                        break;
                    }
                }
            }
        }
        // On a miss the slot index is left at slotCount and the entry index at -1.
        array2[0] = -1;
        return false;
    }
    
    private void putEntry(final int n, final int n2, AttributeValue attributeValue) {
        // Tags that TwoBitFlags accepts as indexes go only into the slot's flag tree, never into
        // entries, the journal or entryCount.
        if (TwoBitFlags.isValidIndex(n2)) {
            this.slots[n].tree.setOptional(n2, attributeValue.asOptional());
        }
        else {
            final int[] array = { 0 };
            final int[] array2 = { 0 };
            final boolean b = this.journal.contains(n2) && this.searchEntry(n2, array, array2);
            final int n3 = array[0];
            final int n4 = array2[0];
            if (b) {
                // A lower slot index means a lower key, which keeps the tag, so the new value is
                // dropped.
                if (n3 < n) {
                    return;
                }
                // The tag stays where it is and its payload is overwritten; e.g. numeric 4 stored
                // and 6 arriving leave a single entry worth 10.
                if (n3 == n) {
                    if (this.slots[n].entries[n4].getPayload().isReference()) {
                        this.owner.release(this.slots[n].entries[n4].getPayload().copy());
                    }
                    else if (this.slots[n].entries[n4].getPayload().isNumeric() && attributeValue.isNumeric()) {
                        // Two numeric values for the same tag in one slot are summed.
                        attributeValue = new AttributeValue((byte)16, this.slots[n].entries[n4].getPayload().getNumber() + attributeValue.getNumber());
                    }
                    this.slots[n].entries[n4].copyPayloadTo(attributeValue.copy());
                    return;
                }
                // A higher slot holds the tag, so it moves: removed there, then inserted into slot
                // n below.
                this.removeEntry(n3, n4);
            }
            this.insertEntry(n, n2, attributeValue.copy());
        }
    }
    
    /**
     * Files a copy of the value under key n; unlike applyRecord, no retain is made for a reference
     * payload.
     */
    final void addEntry(final int n, final int n2, final AttributeValue attributeValue) {
        this.putEntry(this.findSlot(n), n2, attributeValue.copy());
    }
    
    /**
     * Merges the flags of the owner's record n2 into slot n and files each value, retaining
     * references first to balance the release made when an entry is later overwritten or removed;
     * null values merge only the flags.
     */
    final void applyRecord(final int n, final int n2) {
        final int slot = this.findSlot(n);
        final ObjectRecord view = this.owner.getItem(n2).getView();
        this.slots[slot].tree.mergeFrom(view.getFlags().copy());
        final ValueRecord[] values = view.getValues();
        if (values == null) {
            return;
        }
        for (final ValueRecord valueRecord : values) {
            if (valueRecord.getPayload().isReference()) {
                this.owner.retain(valueRecord.getPayload().copy());
            }
            this.putEntry(slot, valueRecord.getTag(), valueRecord.getPayload().copy());
        }
    }
    
    final void applyRecords(final int n, final TwoBitFlags twoBitFlags, final ValueRecord[] array) {
        final int slot = this.findSlot(n);
        this.slots[slot].tree.mergeFrom(twoBitFlags.copy());
        if (array != null) {
            for (int i = 0; i < array.length; ++i) {
                // Each record is duplicated so filing does not touch the caller's array.
                final ValueRecord duplicate = array[i].duplicate();
                if (duplicate.getPayload().isReference()) {
                    this.owner.retain(duplicate.getPayload().copy());
                }
                this.putEntry(slot, duplicate.getTag(), duplicate.getPayload().copy());
            }
        }
    }
    
    /**
     * Writes through one-element arrays: a new merged flag set in array2[0], the journal copied
     * into array3[0], and in array[0] a new array of exactly entryCount records in tag order, or
     * null when empty; every path ends in reset.
     */
    final void exportState(final ValueRecord[][] array, final TwoBitFlags[] array2, final ChangeJournal[] array3) {
        array2[0] = new TwoBitFlags();
        this.journal.copyInto(array3[0]);
        for (int i = 0; i < this.slotCount; ++i) {
            array2[0].mergeFrom(this.slots[i].tree.copy());
        }
        if (this.entryCount != 0) {
            array[0] = (ValueRecord[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(ValueRecord.class), this.entryCount));
            if (this.slotCount == 1) {
                // A single slot is already sorted and holds every entry, so it is copied directly.
                Array.copy(Array.boxing(this.slots[0].entries), 0, Array.boxing(array[0]), 0, this.entryCount);
            }
            else if (this.slotCount == 2) {
                // Merge the two tag-sorted slots into one sorted array.
                final ValueRecord[] entries = this.slots[0].entries;
                final ValueRecord[] entries2 = this.slots[1].entries;
                int n = 0;
                int n2 = 0;
                int n3 = 0;
                final int count = this.slots[0].count;
                final int count2 = this.slots[1].count;
                while (true) {
                    // Ties take slot 0 first, so tags 2, 7 and 5, 9 merge into 2, 5, 7, 9; the
                    // loop ends only once both slots are used up.
                    if (n < count && (n2 == count2 || (entries[n].getTag() & 0xFFFF) <= (entries2[n2].getTag() & 0xFFFF))) {
                        entries[n++].copyTo(array[0][n3++]);
                    }
                    else {
                        if (n2 >= count2) {
                            this.reset();
                            return;
                        }
                        entries2[n2++].copyTo(array[0][n3++]);
                    }
                }
            }
            else {
                // With three or more slots, tags 17 through 51 are probed in ascending order, n
                // rising before each check, and each tag found is copied once.
                int n = 16;
                int n2 = 0;
                while ((n & 0xFFFF) < 51) {
                    final int[] array4 = { 0 };
                    final int[] array5 = { 0 };
                    final boolean b = this.journal.contains(++n) && this.searchEntry(n, array4, array5);
                    final int n3 = array4[0];
                    final int n4 = array5[0];
                    if (b) {
                        this.slots[n3].entries[n4].copyTo(array[0][n2++]);
                    }
                }
            }
        }
        else {
            array[0] = null;
        }
        this.reset();
    }
    
    /**
     * Shallow copy: the slots array and its Slot objects are shared, while the journal's contents
     * are copied into the target's own journal.
     */
    public void copyInto(final SlotTable slotTable) {
        slotTable.owner = this.owner;
        this.journal.copyInto(slotTable.journal);
        slotTable.slots = this.slots;
        slotTable.slotCount = this.slotCount;
        slotTable.lastSlot = this.lastSlot;
        slotTable.entryCount = this.entryCount;
    }
    
    public SlotTable copy() {
        final SlotTable slotTable = new SlotTable();
        this.copyInto(slotTable);
        return slotTable;
    }
    
    @Override
    public Object clone() {
        return this.copy();
    }
    
    private boolean equalsState(final SlotTable slotTable) {
        return ObjectHelper.areEqual(slotTable.owner, this.owner) && ObjectHelper.areEqual(slotTable.journal, this.journal) && ObjectHelper.areEqual(slotTable.slots, this.slots) && slotTable.slotCount == this.slotCount && slotTable.lastSlot == this.lastSlot && slotTable.entryCount == this.entryCount;
    }
    
    @Override
    public int hashCode() {
        return 31 * (31 * (31 * (31 * (31 * (31 * 1 + this.lastSlot) + Arrays.hashCode(this.slots)) + this.entryCount) + ((this.journal == null) ? 0 : this.journal.hashCode())) + ((this.owner == null) ? 0 : this.owner.hashCode())) + this.slotCount;
    }
    
    @Override
    public boolean equals(final Object o) {
        assert o != null;
        return !ObjectHelper.referenceEquals(null, o) && (ObjectHelper.referenceEquals(this, o) || (o instanceof SlotTable && this.equalsState((SlotTable)o)));
    }
    
    @Override
    public Object Clone() {
        return this.copy();
    }
    
    @Override
    public void CloneTo(final Object o) {
        this.copyInto((SlotTable)o);
    }
    
    /**
     * Storage for one key: tree holds flag-indexed tags, flags the tags in entries, entries a
     * fixed 50 records sorted by tag with count in use, and cursor the search start point.
     */
    private static class Slot
    {
        TwoBitFlags tree;
        ChangeJournal flags;
        final ValueRecord[] entries;
        int count;
        int cursor;
        int key;
        
        Slot(final int key) {
            this.tree = new TwoBitFlags();
            this.flags = new ChangeJournal();
            this.key = key;
            this.entries = (ValueRecord[])Array.unboxing(Array.createInstance(TypeHelper.typeOf(ValueRecord.class), 50));
        }
        
        /**
         * Moves the slot to a new key and empties it, leaving old entry objects to be overwritten.
         */
        final void setKey(final int key) {
            this.key = key;
            this.tree.clear();
            this.flags.clear();
            this.count = 0;
            this.cursor = 0;
        }
    }
}
