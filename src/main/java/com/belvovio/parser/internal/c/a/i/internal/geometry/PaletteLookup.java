/*
 * Finds the palette index closest to a given color using an eight-level octree over the red, green
 * and blue bits. The constructor rejects null or empty input and inserts the entries in array
 * order from the root. Each node keeps a map from palette index to color for every entry that
 * passes through it. A query walks down by the same bit rule as far as matching nodes exist, then
 * compares only that node's entries by summed per-channel difference. The alpha byte plays no
 * part.
 */
package com.belvovio.parser.internal.c.a.i.internal.geometry;

import com.belvovio.parser.internal.shaded.ported.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.shaded.ported.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.shaded.ported.imaging.internal.lang.TypeUtils;
import com.belvovio.parser.internal.shaded.ported.imaging.internal.util.MathHelper;
import com.belvovio.parser.internal.shaded.ported.imaging.system.IDisposable;
import com.belvovio.parser.internal.shaded.ported.imaging.system.collections.Generic.Dictionary;
import com.belvovio.parser.internal.shaded.ported.imaging.system.collections.Generic.KeyValuePair;

import java.util.Iterator;

public class PaletteLookup {

    private final PaletteLookup.ColorTree tree;

    public PaletteLookup(int[] colors) {
        if (colors == null)
            throw new ArgumentNullException("entries");

        if (colors.length == 0)
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");

        tree = new PaletteLookup.ColorTree();
        tree.build(colors);
    }

    public int nearestIndex(int color) {
        return tree.nearestIndex(color);
    }

    private static class ColorTree {
        private final PaletteLookup.ColorTree.OctreeNode root;

        public ColorTree() {
            root = new PaletteLookup.ColorTree.OctreeNode();
        }

        /**
         * The array position becomes the key, so equal colors at different positions stay separate
         * entries.
         */
        public final void build(int[] colors) {
            for (int i = 0; i < colors.length; i++) {
                root.insert(colors[i], i, 0);
            }
        }

        public int nearestIndex(int color) {
            int r = (color >> 16) & 0xFF;
            int g = (color >> 8) & 0xFF;
            int b = color & 0xFF;

            // The returned map is never empty, because nodes are only created by insert and the
            // root holds every entry.
            Dictionary<Integer, Integer> candidates = root.candidates(color, 0);

            // 768 exceeds the largest possible distance, 3 * 255 = 765, so the first candidate
            // always sets minIndex and -1 is not returned once the tree is built.
            int minDist = 256 * 3;
            int minIndex = -1;

            Iterator<KeyValuePair<Integer, Integer>> iterator = candidates.iterator();
            try {
                while (iterator.hasNext()) {
                    KeyValuePair<Integer, Integer> pair = iterator.next();

                    int r2 = (pair.getValue() >> 16) & 0xFF;
                    int g2 = (pair.getValue() >> 8) & 0xFF;
                    int b2 = pair.getValue() & 0xFF;

                    // Manhattan distance in RGB. For example, 0x102030 to 0x152010 is 5 + 0 + 32 =
                    // 37. The strict less-than keeps the first of equally distant candidates in
                    // iteration order.
                    int dist = MathHelper.abs(r - r2) + MathHelper.abs(g - g2) + MathHelper.abs(b - b2);
                    if (dist < minDist) {
                        minDist = dist;
                        minIndex = pair.getKey();
                    }

                }
            } finally {
                // Releases the iterator if the Dictionary hands out a disposable one, even when
                // iteration throws.
                if (TypeUtils.isInstance(iterator, IDisposable.class))
                    ((IDisposable) iterator).dispose();
            }

            return minIndex;
        }

        private static class OctreeNode {
            /**
             * One bit per level, from most to least significant. These are bytes, so 0x80 is
             * negative and every use masks it with 0xFF.
             */
            private static final byte[] masks = {(byte) 0x80, 0x40, 0x20, 0x10, 0x08, 0x04, 0x02, 0x01};

            /**
             * Maps palette index to ARGB color for all entries inserted through this node, so a
             * non-leaf node's map is the union of its children's.
             */
            private final Dictionary<Integer, Integer> indices;
            private final PaletteLookup.ColorTree.OctreeNode[] children;

            public OctreeNode() {
                indices = new Dictionary<Integer, Integer>();
                children = new PaletteLookup.ColorTree.OctreeNode[8];
            }

            public void insert(int color, int index, int level) {
                // Every node on the path records the entry, so a query can stop at any depth and
                // still have candidates.
                indices.addItem(index, color);

                // Levels 0 to 7 each consume one bit per channel, and a node reached at level 8 is
                // a leaf.
                if (level < 8) {
                    int child = childIndex(color, level);
                    if (children[child] == null) {
                        children[child] = new PaletteLookup.ColorTree.OctreeNode();
                    }

                    children[child].insert(color, index, level + 1);
                }

            }

            public Dictionary<Integer, Integer> candidates(int color, int level) {
                // Falls back to this node's entries when the query's next branch holds no palette
                // color. The result is therefore the deepest node that shares the query's leading
                // bits.
                Dictionary<Integer, Integer> result = indices;

                if (level < 8) {
                    int child = childIndex(color, level);
                    if (children[child] != null) {
                        result = children[child].candidates(color, level + 1);
                    }
                }

                return result;
            }

            /**
             * Packs the tested bit of red, green and blue into 4, 2 and 1. For example, 0xFF8040
             * gives 4+2+0 = 6 at level 0 and 4+0+1 = 5 at level 1.
             */
            private static int childIndex(int color, int level) {
                int x = ((color >> 16) & (masks[level] & 0xFF)) == (masks[level] & 0xFF) ? 4 : 0;
                x |= ((color >> 8) & (masks[level] & 0xFF)) == (masks[level] & 0xFF) ? 2 : 0;
                x |= (color & (masks[level] & 0xFF)) == (masks[level] & 0xFF) ? 1 : 0;

                return x;
            }
        }
    }
}
