/*
 * Maps an RGB color to the index of a nearby palette entry. The constructor builds an eight-level
 * tree in which each level splits on one bit of red, green and blue, most significant bit first,
 * and every node keeps all palette entries whose colors share its bit prefix. A lookup descends as
 * far as existing children allow and then scans only that node's entries for the smallest sum of
 * absolute channel differences.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

public class PaletteIndex {
    private final ColorTree tree;

    /**
     * Rejecting null and empty palettes guarantees that every node on a lookup path holds at least
     * one entry, so findNearest never returns -1.
     */
    public PaletteIndex(int[] palette) {
        if (palette == null) {
            throw new ArgumentNullException("entries");
        }
        if (palette.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        }
        this.tree = new ColorTree();
        this.tree.build(palette);
    }

    public int findNearest(int color) {
        return this.tree.findNearest(color);
    }

    private static class ColorTree {
        private final ColorTreeNode root;

        public ColorTree() {
            this.root = new ColorTreeNode();
        }

        public void build(int[] palette) {
            // The palette position is the dictionary key, so equal colors at different positions
            // are all kept.
            for (int i = 0; i < palette.length; i++) {
                this.root.add(palette[i], i, 0);
            }
        }

        public int findNearest(int color) {
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;
            Dictionary<Integer, Integer> list = this.root.getEntries(color, 0);
            // The start value 768 is above the largest possible delta of 3 * 255 = 765, so the
            // first candidate is always taken. Because the comparison is strict, ties keep the
            // entry that the iterator yields first.
            int minDelta = 3 * 256;
            int index = -1;
            Iterator<KeyValuePair<Integer, Integer>> iterator = list.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<Integer, Integer> e = iterator.next();
                    int delta = MathHelper.abs(r - ((e.getValue() >> 16) & 0xFF)) + MathHelper.abs(g - ((e.getValue() >> 8) & 0xFF)) + MathHelper.abs(b - (e.getValue() & 0xFF));
                    if (delta < minDelta) {
                        minDelta = delta;
                        index = e.getKey();
                    }
                }
            } finally {
                // Disposes the iterator only when it implements IDisposable.
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
            return index;
        }

        private static class ColorTreeNode {
            /**
             * Picks the bit of each channel examined at a given depth, from 0x80 at depth 0 down
             * to 0x01 at depth 7.
             */
            private static final byte[] bitMasks = new byte[] {(byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};
            private final Dictionary<Integer, Integer> entries;
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            public ColorTreeNode() {
                this.entries = new Dictionary<Integer, Integer>();
            }

            public void add(int color, int paletteIndex, int nextBit) {
                // The entry is recorded at every node along its path. A depth-8 node therefore
                // holds only colors whose RGB bits are all equal; the alpha byte is ignored.
                this.entries.addItem(paletteIndex, color);
                {
                    if (nextBit < 8) {
                        int childIndex = childIndex(color, nextBit);
                        if (this.children[childIndex] == null) {
                            this.children[childIndex] = new ColorTreeNode();
                        }
                        this.children[childIndex].add(color, paletteIndex, nextBit + 1);
                    }
                }
            }

            public Dictionary<Integer, Integer> getEntries(int color, int nextBit) {
                Dictionary<Integer, Integer> indexes = this.entries;
                // The descent stops at the first missing child and returns the current node's
                // entries as the candidates.
                if (nextBit < 8) {
                    int childIndex = childIndex(color, nextBit);
                    if (this.children[childIndex] != null) {
                        indexes = this.children[childIndex].getEntries(color, nextBit + 1);
                    }
                }
                return indexes;
            }

            private static int childIndex(int c, int bitsOfInfo) {
                // Builds the child index from red as bit 2, green as bit 1 and blue as bit 0. For
                // example, 0xFF0000 at depth 0 sets only the red bit, which gives child 4.
                return (((c >> 16) & (bitMasks[bitsOfInfo] & 0xFF)) == (bitMasks[bitsOfInfo] & 0xFF) ? 1 : 0) << 2
                        | (((c >> 8) & (bitMasks[bitsOfInfo] & 0xFF)) == (bitMasks[bitsOfInfo] & 0xFF) ? 1 : 0) << 1
                        | (((c) & (bitMasks[bitsOfInfo] & 0xFF)) == (bitMasks[bitsOfInfo] & 0xFF) ? 1 : 0);
            }
        }
    }
}
