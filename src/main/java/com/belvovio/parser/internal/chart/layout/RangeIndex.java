/*
 * Keeps range entries grouped by start row in sorted parallel arrays aligned by slot index up to
 * size: keys holds the distinct start rows in ascending order, counts the live entries per row,
 * and buckets the entries themselves. getOrAdd and remove find a row with
 * ArrayRotator.binarySearch over this object's size() and keyAt() view, shifting slots to keep the
 * order. applyToRows and applyToArea scan rows upward and stop at the first start row past the
 * query. Entries are matched for reuse by end row and columns, and removed by reference.
 */
package com.belvovio.parser.internal.chart.layout;

class RangeIndex implements Glyph /*
Lightweight collection which is represented by array. Index entries are defined by two integer values:
 - Key consist of supported row index
 - Values consist of a list of ranged entries
 */ {
    /**
     * Number of live slots; values in keys and counts at or above size may be stale and are not
     * read by any method here.
     */
    private int size;
    private int[] keys;
    private int[] counts;
    /**
     * Each bucket is at least as long as its count, unused tail slots are null, and a fresh bucket
     * starts at length two.
     */
    private RangeEntry[][] buckets;

    /**
     * The starting capacity of 16 never shrinks, and the one-slot branch of getOrAdd relies on
     * this when it writes slot 1 without a capacity check.
     */
    RangeIndex() {
        this.size = 0;
        this.keys = new int[16];
        this.counts = new int[16];
        this.buckets = new RangeEntry[16][];
    }

    /**
     * Keys and counts keep the source capacity, but only the first size values are copied. Every
     * live entry is replaced by a new RangeEntry built from it rather than shared, and each cloned
     * bucket keeps its source length, so spare room carries over.
     */
    RangeIndex copy() {
        RangeIndex result = new RangeIndex();
        result.size = this.size;
        result.keys = new int[this.keys.length];
        System.arraycopy(this.keys, 0, result.keys, 0, this.size);
        result.counts = new int[this.counts.length];
        System.arraycopy(this.counts, 0, result.counts, 0, this.size);
        result.buckets = new RangeEntry[this.buckets.length][];

        for(int i = this.size - 1; i > -1; --i) {
            RangeEntry[] source = this.buckets[i];
            RangeEntry[] target = new RangeEntry[source.length];

            for(int j = this.counts[i] - 1; j > -1; --j) {
                target[j] = new RangeEntry(source[j]);
            }

            result.buckets[i] = target;
        }

        return result;
    }

    @Override
    public int size() {
        return this.size;
    }

    @Override
    public int keyAt(int i) {
        return this.keys[i];
    }

    /**
     * Returns the entry at row whose start column, end row and end column equal the arguments,
     * creating and storing one if none exists, so this method never stores a duplicate. The row is
     * the slot key; the entry is built from row2, column1 and column2.
     */
    public RangeEntry getOrAdd(int row, short column1, int row2, short column2) {
        int index;
        switch(this.size) {
            case 0: {
                this.size = 1;
                this.keys[0] = row;
                this.counts[0] = 1;
                RangeEntry created = new RangeEntry(row2, column1, column2);
                this.buckets[0] = new RangeEntry[]{created, null};
                return created;
            }
            // With one slot, a new key goes before or after it without a search; an equal key
            // falls through to the bucket lookup at index 0.
            case 1:
                if (this.keys[0] < row) {
                    this.size = 2;
                    this.keys[1] = row;
                    this.counts[1] = 1;
                    RangeEntry created = new RangeEntry(row2, column1, column2);
                    this.buckets[1] = new RangeEntry[]{created, null};
                    return created;
                }

                if (this.keys[0] > row) {
                    this.size = 2;
                    this.keys[1] = this.keys[0];
                    this.counts[1] = this.counts[0];
                    this.buckets[1] = this.buckets[0];
                    this.keys[0] = row;
                    this.counts[0] = 1;
                    RangeEntry created = new RangeEntry(row2, column1, column2);
                    this.buckets[0] = new RangeEntry[]{created, null};
                    return created;
                }

                index = 0;
                break;
            default:
                index = ArrayRotator.binarySearch(this, row, 0, this.size - 1);
                break;
        }

        if (index > -1) {
            RangeEntry[] entries = this.buckets[index];
            int count = this.counts[index];
            if (count == 1) {
                RangeEntry existing = entries[0];
                if (existing.startColumn == column1 && existing.endRow == row2 && existing.endColumn == column2) {
                    return existing;
                }
            } else {
                for(int i = count - 1; i > -1; --i) {
                    RangeEntry existing = entries[i];
                    if (existing.startColumn == column1 && existing.endRow == row2 && existing.endColumn == column2) {
                        return existing;
                    }
                }
            }

            // A full bucket doubles: two entries in a length-2 bucket grow it to four before the
            // third is stored.
            if (count == entries.length) {
                RangeEntry[] grown = new RangeEntry[count << 1];
                System.arraycopy(entries, 0, grown, 0, count);
                this.buckets[index] = grown;
                entries = grown;
            }

            RangeEntry created = new RangeEntry(row2, column1, column2);
            entries[count] = created;
            this.counts[index]++;
            return created;
        }

        // the search yields -(insertion point) - 1 for a missing key
        int insertAt = -index - 1;
        // Full arrays double in length, and the gap at insertAt is left open while both halves are
        // copied, so no second shift is needed.
        if (this.size == this.keys.length) {
            int[] newKeys = new int[this.size << 1];
            int[] newCounts = new int[newKeys.length];
            RangeEntry[][] newBuckets = new RangeEntry[newKeys.length][];
            if (insertAt > 0) {
                System.arraycopy(this.keys, 0, newKeys, 0, insertAt);
                System.arraycopy(this.counts, 0, newCounts, 0, insertAt);
                System.arraycopy(this.buckets, 0, newBuckets, 0, insertAt);
            }

            if (insertAt < this.size) {
                System.arraycopy(this.keys, insertAt, newKeys, insertAt + 1, this.size - insertAt);
                System.arraycopy(this.counts, insertAt, newCounts, insertAt + 1, this.size - insertAt);
                System.arraycopy(this.buckets, insertAt, newBuckets, insertAt + 1, this.size - insertAt);
            }

            this.keys = newKeys;
            this.counts = newCounts;
            this.buckets = newBuckets;
        } else if (insertAt < this.size) {
            System.arraycopy(this.keys, insertAt, this.keys, insertAt + 1, this.size - insertAt);
            System.arraycopy(this.counts, insertAt, this.counts, insertAt + 1, this.size - insertAt);
            System.arraycopy(this.buckets, insertAt, this.buckets, insertAt + 1, this.size - insertAt);
        }

        ++this.size;
        this.keys[insertAt] = row;
        this.counts[insertAt] = 1;
        this.buckets[insertAt] = new RangeEntry[]{new RangeEntry(row2, column1, column2), null};
        return this.buckets[insertAt][0];
    }

    /**
     * Entries are compared by reference, so an equal but distinct entry stays in place; a missing
     * row or entry is ignored.
     */
    public void remove(int row, RangeEntry entry) {
        int index;
        switch(this.size) {
            case 0:
                return;
            case 1:
                if (this.keys[0] != row) {
                    return;
                }

                index = 0;
                break;
            default:
                index = ArrayRotator.binarySearch(this, row, 0, this.size - 1);
                break;
        }

        if (index < 0) {
            return;
        }

        RangeEntry[] entries = this.buckets[index];
        int count = this.counts[index];
        if (count == 1) {
            // the only entry of this row goes, so the whole row slot is removed
            if (entries[0] == entry) {
                --this.size;
                System.arraycopy(this.keys, index + 1, this.keys, index, this.size - index);
                System.arraycopy(this.counts, index + 1, this.counts, index, this.size - index);
                System.arraycopy(this.buckets, index + 1, this.buckets, index, this.size - index);
                // Clears the vacated last bucket slot; stale keys and counts beyond size are left
                // as they are.
                this.buckets[this.size] = null;
            }

            return;
        }

        // Shifting the tail down keeps the remaining entries in insertion order, and a bucket
        // reached here never drops below one entry.
        for(int i = count - 1; i > -1; --i) {
            if (entries[i] == entry) {
                --count;
                --this.counts[index];
                System.arraycopy(entries, i + 1, entries, i, count - i);
                entries[count] = null;
                return;
            }
        }
    }

    /**
     * Applies every entry whose rectangle contains the cell (row, column): the cell must lie
     * between the slot key and endRow, and between startColumn and endColumn. Because keys ascend,
     * the scan ends at the first start row beyond row. Entries are applied by ascending start row,
     * then in insertion order.
     */
    public void applyToRows(int row, short column, RenderTarget css, RenderOptions options) {
        if (this.size < 1) {
            return;
        }

        for(int i1 = 0; i1 < this.size; ++i1) {
            if (this.keys[i1] > row) {
                return;
            }

            int i2 = this.counts[i1];
            if (i2 >= 1) {
                RangeEntry[] entries = this.buckets[i1];

                for(int i3 = 0; i3 < i2; ++i3) {
                    RangeEntry entry = entries[i3];
                    if (entry.endRow >= row && entry.startColumn <= column && entry.endColumn >= column) {
                        entry.apply(css, options);
                    }
                }
            }
        }
    }

    /**
     * Same scan as applyToRows, but it applies any entry that overlaps cellArea at all. For
     * example, an entry spanning rows 2 to 4 is applied for an area covering rows 4 to 9 when they
     * share a column.
     */
    public void applyToArea(CellArea cellArea, RenderTarget css, RenderOptions options) {
        if (this.size < 1) {
            return;
        }

        for(int i1 = 0; i1 < this.size; ++i1) {
            if (this.keys[i1] > cellArea.EndRow) {
                return;
            }

            int i2 = this.counts[i1];
            if (i2 >= 1) {
                RangeEntry[] entries = this.buckets[i1];

                for(int i3 = 0; i3 < i2; ++i3) {
                    RangeEntry entry = entries[i3];
                    if (entry.endRow >= cellArea.StartRow && entry.startColumn <= cellArea.EndColumn && entry.endColumn >= cellArea.StartColumn) {
                        entry.apply(css, options);
                    }
                }
            }
        }
    }
}
