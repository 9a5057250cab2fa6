/*
 * Finds the palette entry closest to an RGB color. The constructor inserts every entry into an
 * eight-level tree that branches on one bit each of red, green and blue per level. A lookup
 * follows the query color's bits as far as nodes exist. It then compares the query only against
 * the entries at the deepest node reached, by the sum of absolute channel differences. The result
 * is a palette index, not a color.
 */
package com.belvovio.parser.internal.imaging;

import com.belvovio.parser.internal.imaging.core.lib.internal.collections.IndexedValue;
import com.belvovio.parser.internal.imaging.core.lib.internal.collections.ObjectMap;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.imaging.core.lib.internal.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.imaging.core.lib.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.util.Iterator;

class PaletteMatcher {
    private final ColorTree tree;

    /**
     * Null and empty palettes are rejected, so the root always holds at least one candidate.
     */
    public PaletteMatcher(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        }
        if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }
        this.tree = new ColorTree();
        this.tree.addEntries(entries);
    }

    public final int nearestEntry(int color) {
        // Only the low 24 bits of color are used; an alpha byte has no effect.
        return this.tree.findNearest(color);
    }

    private static class ColorTree {
        private final ColorTreeNode root = new ColorTreeNode();

        public ColorTree() {
        }

        public final void addEntries(int[] entries) {
            // Entries are keyed by their array position, so duplicate colors keep separate
            // indices.
            int i = 0;
            while (i < entries.length) {
                this.root.add(entries[i], i, 0);
                i++;
            }
        }

        // Returns the index of the closest palette entry by summed channel distance, or -1.
        public final int findNearest(int color) {
            int red = (color >> 16) & 255;
            int green = (color >> 8) & 255;
            int blue = color & 255;
            // 1024 is above the largest possible sum, 3 * 255 = 765, so the first candidate always
            // replaces it. -1 comes back only from an empty candidate set.
            int bestDistance = 1024;
            int bestIndex = -1;
            // Candidates are the entries sharing the longest run of leading bits with the query,
            // so a closer color in a sibling branch is never compared. Example, other channels 0:
            // a query with red 127 and entries red 128 and red 0 split at the top bit. The query
            // follows the 0 branch and returns red 0 at distance 127, not red 128 at distance 1.
            ObjectMap candidates = this.root.find(color, 0);
            Iterator it = candidates.entryIterator();
            try {
                while (it.hasNext()) {
                    IndexedValue indexedValue = (IndexedValue) it.next();
                    int redDistance = MathUtil.abs(red - ((((Integer) indexedValue.getValue()).intValue() >> 16) & 255));
                    int greenDistance = MathUtil.abs(green - ((((Integer) indexedValue.getValue()).intValue() >> 8) & 255));
                    int blueDistance = MathUtil.abs(blue - (((Integer) indexedValue.getValue()).intValue() & 255));
                    if (redDistance + greenDistance + blueDistance < bestDistance) {
                        bestDistance = redDistance + greenDistance + blueDistance;
                        bestIndex = ((Integer) indexedValue.getKey()).intValue();
                    }
                }
            } finally {
                // The iterator is disposed even if the loop throws, when it implements Disposable.
                if (TypeUtils.isInstanceOf(it, Disposable.class)) {
                    ((Disposable) it).dispose();
                }
            }
            return bestIndex;
        }

        // Octree node over the RGB bits, most significant bit first.
        private static class ColorTreeNode {
            /**
             * Masks from 0x80 down to 0x01. Byte.MIN_VALUE is 0x80 as a signed byte, hence the &
             * 255 wherever they are used.
             */
            private static final byte[] BIT_MASKS = {Byte.MIN_VALUE, 64, 32, 16, 8, 4, 2, 1};
            /**
             * Every entry that passed through this node, keyed by palette index with the color as
             * value; the root holds the whole palette.
             */
            private final ObjectMap<Integer, Integer> entries;
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            public ColorTreeNode() {
                this.entries = new ObjectMap<>();
            }

            public final void add(int color, int index, int level) {
                this.entries.addEntry(Integer.valueOf(index), Integer.valueOf(color));
                // Levels 0 to 7 descend, so each entry ends in a depth-8 leaf and is recorded in
                // nine nodes along its path.
                if (level < 8) {
                    int child = childIndex(color, level);
                    if (this.children[child] == null) {
                        this.children[child] = new ColorTreeNode();
                    }
                    this.children[child].add(color, index, level + 1);
                }
            }

            public final ObjectMap<Integer, Integer> find(int color, int level) {
                ObjectMap<Integer, Integer> objectMap = this.entries;
                // Stops at the first missing child and returns the current node's entries. A query
                // equal to an entry's 24 bits reaches the leaf holding that entry and any
                // duplicates of it.
                if (level < 8) {
                    int child = childIndex(color, level);
                    if (this.children[child] != null) {
                        objectMap = this.children[child].find(color, level + 1);
                    }
                }
                return objectMap;
            }

            private static int childIndex(int color, int level) {
                // Packs this level's bit of red, green and blue into 0 to 7, with red as 4, green
                // as 2 and blue as 1. At level 0, 0xFF8000 has the red and green bits set and blue
                // clear, giving child 6.
                return (((color >> 16) & (BIT_MASKS[level] & 255)) == (BIT_MASKS[level] & 255) ? 4 : 0) | (((color >> 8) & (BIT_MASKS[level] & 255)) == (BIT_MASKS[level] & 255) ? 2 : 0) | ((color & (BIT_MASKS[level] & 255)) == (BIT_MASKS[level] & 255) ? 1 : 0);
            }
        }
    }
}
