/*
 * Maps a packed RGB color to the index of a close palette entry using an eight-way tree over the
 * red, green and blue bits. Building inserts each palette entry along one path nine nodes deep,
 * recording it at every node on the way. Quantizing descends along the query color's bits as far
 * as existing children allow. It then picks, from that deepest node's entries, the one with the
 * smallest sum of absolute channel differences. The choice is limited to entries sharing the
 * longest bit prefix with the query, and alpha is ignored throughout.
 */
package com.belvovio.parser.internal.streams2;

import com.belvovio.parser.internal.ported.imaging.runtime.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.ported.imaging.runtime.Collections.Generic.KeyValuePair;
import com.belvovio.parser.internal.ported.imaging.runtime.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.ported.imaging.runtime.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.ported.imaging.runtime.ms.System.IDisposable;
import com.belvovio.parser.internal.ported.imaging.runtime.ms.System.Math2;

import java.util.Iterator;

class PaletteQuantizer {
    private final ColorTree tree;

    public PaletteQuantizer(int[] palette) {
        if(palette == null) {
            throw new ArgumentNullException("entries");
        } else if(palette.length == 0) {
            // Rejecting an empty palette ensures every node holds at least one entry, so the
            // candidate set is never empty.
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        } else {
            this.tree = new ColorTree();
            this.tree.build(palette);
        }
    }

    public final int quantize(int index) {
        return this.tree.findNearest(index);
    }

    private static class ColorTree {
        private final ColorTreeNode root = new ColorTreeNode();

        public ColorTree() {
        }

        public final void build(int[] palette) {
            for(int index = 0; index < palette.length; ++index) {
                // Entries are keyed by palette position, so duplicate colors stay distinct and the
                // returned value is a position in the palette array.
                this.root.insert(palette[index], index, 0);
            }

        }

        public final int findNearest(int index) {
            // Bits above 24 are discarded, so alpha plays no part in the match.
            int r = index >> 16 & 255;
            int g = index >> 8 & 255;
            int b = index & 255;
            Dictionary candidates = this.root.collect(index, 0);
            // The start value exceeds the largest possible distance of 3*255=765, so the first
            // candidate always replaces it and bestIndex does not stay -1.
            int minimum = 1024;
            int bestIndex = -1;
            Iterator iterator = candidates.iterator();

            try {
                while(iterator.hasNext()) {
                    KeyValuePair item = (KeyValuePair)iterator.next();
                    int distance = Math2.abs(r - (((Integer)item.getValue()).intValue() >> 16 & 255)) + Math2.abs(g - (((Integer)item.getValue()).intValue() >> 8 & 255)) + Math2.abs(b - (((Integer)item.getValue()).intValue() & 255));
                    // The comparison is strict, so on a tie the candidate met first in iteration
                    // order is kept.
                    if(distance < minimum) {
                        minimum = distance;
                        bestIndex = (Integer)item.getKey();
                    }
                }
            } finally {
                if(ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable)iterator).dispose();
                }

            }

            return bestIndex;
        }

        private static class ColorTreeNode {
            /**
             * Depth 0 tests the most significant bit of each channel, and depth 7 tests the least.
             */
            private static final byte[] masks = new byte[]{(byte)128, (byte)64, (byte)32, (byte)16, (byte)8, (byte)4, (byte)2, (byte)1};
            private final Dictionary<Integer, Integer> entries = new Dictionary();
            private final ColorTree.ColorTreeNode[] children = new ColorTree.ColorTreeNode[8];

            public ColorTreeNode() {
            }

            public final void insert(int color, int offset, int depth) {
                // Every node on the path records the entry, so the root holds the whole palette
                // and deeper nodes hold narrower subsets.
                this.entries.addItem(Integer.valueOf(offset), Integer.valueOf(color));
                // Depth 8 nodes are leaves, after all eight bits of each channel have been used.
                if(depth < 8) {
                    int index = childIndex(color, depth);
                    if(this.children[index] == null) {
                        this.children[index] = new ColorTree.ColorTreeNode();
                    }

                    this.children[index].insert(color, offset, depth + 1);
                }

            }

            public final Dictionary<Integer, Integer> collect(int color, int depth) {
                // The node's own entries are replaced by a deeper child's result whenever the
                // child for the color's slot exists. The result is therefore the entry set of the
                // deepest node reached.
                Dictionary colors = this.entries;
                if(depth < 8) {
                    int i = childIndex(color, depth);
                    if(this.children[i] != null) {
                        colors = this.children[i].collect(color, depth + 1);
                    }
                }

                return colors;
            }

            // Child slot built from the bit at this depth of the red, green and blue channels.
            private static int childIndex(int color, int depth) {
                // The masks are stored as signed bytes, so they are ANDed with 255 first. For
                // example, for 0xFF8000 at depth 0, red and green have bit 128 set and blue does
                // not, giving 4|2|0=6. At depth 1, only red has bit 64, giving 4.
                return ((color >> 16 & masks[depth] & 255) == (masks[depth] & 255)?4:0) | ((color >> 8 & masks[depth] & 255) == (masks[depth] & 255)?2:0) | ((color & masks[depth] & 255) == (masks[depth] & 255)?1:0);
            }
        }
    }
}
