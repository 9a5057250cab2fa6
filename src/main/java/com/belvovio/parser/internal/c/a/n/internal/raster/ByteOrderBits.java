/*
 * Maps an RGB value to the index of a palette color with the closest weighted brightness key. The
 * constructor scores each palette entry as red*30 + green*59 + blue*11 and keeps the entries in a
 * list sorted by that key. Entries that share a key are linked into a ring. findNearest
 * binary-searches that list using the same formula. An exact key match is settled by summed
 * per-channel distance across its ring, a miss falls back to the closer neighbouring key, and
 * alpha never enters either measure.
 */
package com.belvovio.parser.internal.c.a.n.internal.raster;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.shaded.core.lib.system.collections.Generic.List;
import com.belvovio.parser.internal.shaded.core.lib.system.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.core.lib.system.exceptions.ArgumentOutOfRangeException;

/// <summary>
/// The helper class for search of the color, which is nearest to the source.
/// </summary>
public class ByteOrderBits {
    // ------------------------------- Private Fields --------------------------------------------------------

    private final Entry[] entries;
    /**
     * Palette colors in constructor order; Entry.index points into this array.
     */
    private final int[] colors;

    // ------------------------ Inner Structures and Classes -------------------------------------------------

    private static class Entry {

        public short key;
        public int index;
        /**
         * Circular link through every kept entry with the same key; a lone entry points to itself.
         */
        public Entry next;
    }

    // --------------------------- Constructors ---------------------------------------------------------------

    public ByteOrderBits(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }

        final List<Entry> list = new List<Entry>();
        boolean isRequiredZero = false;

        for (int index = 0; index < entries.length; index++) {
            int arggb = entries[index];
            // The largest key is 255 * 100 = 25500, so the short cast never wraps; pure red gives
            // 255 * 30 = 7650.
            short matrixKey = (short) ((((arggb >> 0x10) & 0xFF) * 0x1e) + (((arggb >> 8) & 0xFF) * 0x3b) + (((arggb >> 0) & 0xFF) * 11));

            final Entry entry = new Entry();
            entry.key = matrixKey;
            entry.index = index;
            // Once a zero key (black) is kept, later zero-key entries are dropped, so only the
            // first black index can be found.
            isRequiredZero = insertEntry(list, entry, isRequiredZero);
        }

        this.entries = list.toArray(new Entry[0]);
        this.colors = entries;
    }
    // --------------------------- Public Methods --------------------------------------------------------------

    public int findNearest(int value) {
        int r = (value >> 0x10) & 0xFF;
        int g = (value >> 8) & 0xFF;
        int b = value & 0xFF;
        final short key = (short) ((r * 0x1e) + (g * 0x3b) + (b * 11));

        int nearestIndex = -1;
        int position = 0;
        int nFound = entries.length;

        while (nFound != position) {
            int mid = (nFound + position) / 2;
            Entry entry = entries[mid];

            if (key != entry.key) {
                if (key > entry.key) {
                    // Moves the lower bound to mid + 1 when the sum is odd and to mid when it is
                    // even; an even sum means mid already lies above position, so the range still
                    // shrinks.
                    position = (int) (((nFound + position) / 2.0) + 0.5);
                } else {
                    nFound = mid;
                }
                continue;
            }
            if (entry.next != entry) {
                Entry nearest = entry;
                // Above the largest possible distance of 3 * 255 = 765, so the first ring member
                // always becomes the initial best; on ties the earlier member is kept.
                int nearestDifference = 0x2ff;
                do {
                    int color = colors[entry.index];
                    int current = FloatMath.abs(((color >> 0x10) & 0xFF) - r) + FloatMath.abs(((color >> 8) & 0xFF) - g) +
                            FloatMath.abs((color & 0xFF) - b);
                    if (current < nearestDifference) {
                        nearestIndex = entry.index;
                        nearestDifference = current;
                    }
                    entry = entry.next;
                } while (entry.next != nearest.next);
            } else {
                nearestIndex = entry.index;
            }
            break;
        }

        if (nearestIndex < 0) {
            // A key above every entry takes the last one; nFound of 0 falls through to the first
            // entry.
            if (nFound == entries.length) {
                nFound -= 1;
            } else if (nFound > 0) {
                // Example: keys 100 and 300 with query 180 give upper 120 and lower 80, so nFound
                // - 1 wins; equal gaps keep the upper entry.
                int upper = entries[nFound].key - key;
                int lower = key - entries[nFound - 1].key;
                if (lower < upper) {
                    nFound -= 1;
                }
            }
            nearestIndex = entries[nFound].index;
        }
        return nearestIndex;
    }

    // -------------------------------- Private Methods -----------------------------------------------------------

    private static boolean insertEntry(final List<Entry> list, final Entry entry, boolean isZeroEntryExists) {
        // Keys are never negative, so this skips only a repeated zero key.
        if (!isZeroEntryExists || (entry.key > 0)) {
            int start = 0;
            int target = list.size();
            entry.next = entry;
            int mid;
            while (target != start) {
                mid = (target + start) / 2;
                Entry current = list.get_Item(mid);

                if (entry.key > current.key) {
                    start = (int) (((target + start) / 2.0) + 0.5);
                } else if (entry.key < current.key) {
                    target = mid;
                } else {
                    // Walks to the ring member that links back to current, then splices the new
                    // entry in just before current.
                    Entry tmp = current;
                    while (tmp.next != current) {
                        tmp = tmp.next;
                    }
                    tmp.next = entry;
                    entry.next = current;
                    // The duplicate is also stored in the list beside its equal, so a search may
                    // land on any ring member.
                    start = mid;
                    break;
                }
            }
            list.insertItem(start, entry);
        }
        // Reports whether a zero key has been seen; the caller passes this into the next insert.
        return isZeroEntryExists || (entry.key == 0);
    }
}
