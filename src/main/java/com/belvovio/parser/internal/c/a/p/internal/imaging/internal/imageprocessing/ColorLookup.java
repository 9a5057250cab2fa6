/*
 * Maps an ARGB colour to the index of a close palette entry using an eight-level octree over the
 * red, green and blue bits, ignoring alpha. The constructor sends each entry down the tree, and
 * every node on its path records the entry's index and colour in a bucket. A query follows the
 * same path as far as nodes exist. It then compares only the entries in the last bucket reached,
 * picking the smallest sum of absolute channel differences.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.imageprocessing;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeChecks;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.typemodel.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.lang.IDisposable;
import com.belvovio.parser.internal.c.a.p.internal.collections.Dictionary;
import com.belvovio.parser.internal.c.a.p.internal.collections.KeyValuePair;

import java.util.Iterator;

public class ColorLookup {
    private final ColorLookup.ColorSearchTree searchTree;

    /**
     * Rejects a null or empty array. Since every insert also fills the root bucket, a non-empty
     * palette guarantees that any query finds at least one candidate.
     */
    public ColorLookup(int[] entries) {
        if (entries == null) {
            throw new ArgumentNullException("entries");
        } else if (entries.length == 0) {
            throw new ArgumentOutOfRangeException("entries", "At least one palette entry should be specified.");
        } else {
            this.searchTree = new ColorLookup.ColorSearchTree();
            this.searchTree.addEntries(entries);
        }
    }

    /**
     * Returns a position in the constructor's array, not a colour.
     */
    public int findNearest(int argb) {
        return this.searchTree.findNearest(argb);
    }

    private static class ColorSearchTree {
        private final ColorLookup.ColorSearchTree.TreeNode root = new ColorLookup.ColorSearchTree.TreeNode();

        public ColorSearchTree() {
        }

        /**
         * Array positions become the bucket keys, so duplicate colours stay separate entries under
         * different indices.
         */
        public void addEntries(int[] entries) {
            for (int i = 0; i < entries.length; ++i) {
                this.root.insert(entries[i], i, 0);
            }
        }

        public int findNearest(int argb) {
            int r = argb >> 16 & 255;
            int g = argb >> 8 & 255;
            int b = argb & 255;
            Dictionary<Integer, Integer> candidates = this.root.collect(argb, 0);
            // Starts above the largest possible distance 3 × 255 = 765, so the first candidate
            // always wins and bestIndex cannot stay -1.
            int bestDistance = 768;
            int bestIndex = -1;
            Iterator iterator = candidates.iterator();
            try {
                // Manhattan distance in RGB space against the candidate bucket
                while (iterator.hasNext()) {
                    KeyValuePair<Integer, Integer> entry = (KeyValuePair) iterator.next();
                    int distance = MathUtils.abs(r - (((Integer) entry.getValue()).intValue() >> 16 & 255)) + MathUtils.abs(g - (((Integer) entry.getValue()).intValue() >> 8 & 255)) + MathUtils.abs(b - (((Integer) entry.getValue()).intValue() & 255));
                    if (distance < bestDistance) {
                        bestDistance = distance;
                        bestIndex = ((Integer) entry.getKey()).intValue();
                    }
                }
            } finally {
                if (TypeChecks.isInstanceOf(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }

            }

            return bestIndex;
        }

        private static class TreeNode {
            private static final byte[] BIT_MASKS = new byte[]{-128, 64, 32, 16, 8, 4, 2, 1};
            private final Dictionary<Integer, Integer> bucket = new Dictionary();
            private final ColorLookup.ColorSearchTree.TreeNode[] children = new ColorLookup.ColorSearchTree.TreeNode[8];

            public TreeNode() {
            }

            /**
             * Adds the entry to this node's bucket, then recurses into the child chosen by the
             * bits at this depth. Nodes at depth 8 keep a bucket but no children, so entries with
             * identical RGB share one leaf.
             */
            public void insert(int color, int index, int depth) {
                this.bucket.addItem(Integer.valueOf(index), Integer.valueOf(color));
                if (depth < 8) {
                    int childIndex = childIndex(color, depth);
                    if (this.children[childIndex] == null) {
                        this.children[childIndex] = new ColorLookup.ColorSearchTree.TreeNode();
                    }

                    this.children[childIndex].insert(color, index, depth + 1);
                }

            }

            /**
             * Descends while the query's child exists and returns the bucket of the deepest node
             * reached. A query leaving the tree at depth d is compared with every entry sharing
             * its first d bits per channel.
             */
            public Dictionary<Integer, Integer> collect(int color, int depth) {
                Object result = this.bucket;
                if (depth < 8) {
                    int index = childIndex(color, depth);
                    if (this.children[index] != null) {
                        result = this.children[index].collect(color, depth + 1);
                    }
                }

                return (Dictionary) result;
            }

            // Octree child slot from the R, G and B bits at the given depth
            private static int childIndex(int color, int depth) {
                // The & 255 undoes the sign extension of the byte -128, so depth 0 tests bit 0x80.
                // For example, 0xFF804020 gives 4 at depth 0 (red 0x80), 2 at depth 1 (green 0x40)
                // and 1 at depth 2 (blue 0x20).
                return ((color >> 16 & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255) ? 4 : 0) | ((color >> 8 & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255) ? 2 : 0) | ((color & BIT_MASKS[depth] & 255) == (BIT_MASKS[depth] & 255) ? 1 : 0);
            }
        }
    }
}
