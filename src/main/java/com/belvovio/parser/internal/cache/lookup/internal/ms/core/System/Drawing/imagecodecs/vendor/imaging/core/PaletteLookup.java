/*
 * Maps an arbitrary RGB color to the index of a close entry in a fixed palette. The constructor
 * rejects a null or empty array and loads every palette color into a bit-wise color tree. Each
 * tree level splits on one bit of red, green and blue, from the high bit down. A lookup walks the
 * tree along the query color's bits as far as nodes exist, then scans that node's entries for the
 * smallest Manhattan distance. So the scan covers only palette colors sharing the longest bit
 * prefix with the query.
 */
package com.belvovio.parser.internal.cache.lookup.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core;

import com.belvovio.parser.internal.cache.lookup.bundled.internal.collections.IndexedValue;
import com.belvovio.parser.internal.cache.lookup.bundled.internal.collections.ObjectMap;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

/**
 * Finds the nearest palette entry for a color.
 */
public class PaletteLookup {
    @SuppressWarnings("InnerClassMayBeStatic")
    private static class ColorTree {
        @SuppressWarnings({"InnerClassMayBeStatic", "StaticVariableMayNotBeInitialized", "StaticVariableUsedBeforeInitialization"})
        private static class ColorTreeNode {
            private final static byte[] MASKS = new byte[]{(byte) 0x80, (byte) 0x40, (byte) 0x20, (byte) 0x10, (byte) 0x08, (byte) 0x04, (byte) 0x02, (byte) 0x01};
            // Maps palette index to its packed color for every entry whose path passes through
            // this node; keying by index keeps duplicate colors apart.
            private final ObjectMap<Integer, Integer> entries;
            private final ColorTreeNode[] children = new ColorTreeNode[8];

            /**
             * Initializes a new instance of the <see cref="ColorTreeNode" /> class.
             */
            public ColorTreeNode() {
                this.entries = new ObjectMap<>();
            }

            // Records the entry here, then recurses into the child chosen by bit (7 - level).
            // Nodes exist for levels 0 through 8, with level 8 holding leaves only.
            public void insert(int code, int index, int level) {
                this.entries.add(index, code);
                if (level < 8) {
                    int childIndex = childIndex(code, level);
                    if (this.children[childIndex] == null) {
                        this.children[childIndex] = new ColorTreeNode();
                    }

                    this.children[childIndex].insert(code, index, level + 1);
                }
            }

            /* Returns the deepest node's own map, not a copy; callers must not modify it. */
            public ObjectMap<Integer, Integer> collect(int key, int level) {
                // Falls back to this node's own entries when no child exists for the next bit, so
                // the deepest matching node wins.
                ObjectMap<Integer, Integer> entries = this.entries;
                if (level < 8) {
                    int childIndex = childIndex(key, level);
                    if (this.children[childIndex] != null) {
                        entries = this.children[childIndex].collect(key, level + 1);
                    }
                }
                return entries;
            }

            // Packs the red, green and blue bits at this level into 4, 2 and 1. The "& 0xFF" is
            // needed because the 0x80 mask is a negative byte. Example: 0xFF0000 at level 0 gives
            // 4.
            private static int childIndex(int key, int level) {
                return (((key >> 16) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 4 : 0)
                        | (((key >> 8) & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 2 : 0)
                        | ((key & (MASKS[level] & 0xFF)) == (MASKS[level] & 0xFF) ? 1 : 0);
            }
        }

        private final ColorTreeNode root;

        public ColorTree() {
            this.root = new ColorTreeNode();
        }

        public void addEntries(int[] colors) {
            for (int index = 0; index < colors.length; index++) {
                this.root.insert(colors[index], index, 0);
            }
        }

        /**
         * Example: palette {0x000000, 0xFFFFFF} and color 0x202020. The walk follows child 0 at
         * levels 0 and 1. At level 2 it wants child 7, which is absent, so only black is scanned
         * and 0 is returned.
         */
        public int findNearest(int color) {
            int r = (color >> 16) & 0xff;
            int g = (color >> 8) & 0xff;
            int b = color & 0xff;
            ObjectMap<Integer, Integer> entries = this.root.collect(color, 0);
            // Set above the largest possible distance, 3 * 255 = 765, so the first candidate
            // always replaces it.
            int minimumError = 3 * 256;
            int result = -1;
            Iterator iterator = entries.getEntryIterator();
            try {
                while (iterator.hasNext()) {
                    IndexedValue p = (IndexedValue) iterator.next();
                    int delta = MathUtil.abs(r - ((((Integer) p.getValue()).intValue() >> 16) & 0xff))
                            + MathUtil.abs(g - ((((Integer) p.getValue()).intValue() >> 8) & 0xff))
                            + MathUtil.abs(b - (((Integer) p.getValue()).intValue() & 0xff));
                    // Strict less-than keeps the first of equally near candidates in iteration
                    // order.
                    if (delta < minimumError) {
                        minimumError = delta;
                        result = (Integer) p.getKey();
                    }
                }
            } finally {
                if (TypeUtils.is(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
            // Never -1 after construction, since any node reached holds at least the entry that
            // created it.
            return result;
        }
    }

    private final ColorTree tree;

    /**
     * Initializes a new instance of the <see cref="PaletteLookup" /> class.
     *
     * @param palette The palette to perform lookups against.
     */
    public PaletteLookup(int[] palette) {
        if (palette == null) {
            throw new ArgumentNullException2("entries");
        }

        if (palette.length == 0) {
            throw new ArgumentOutOfRangeException2("entries", "At least one palette entry should be specified.");
        }

        this.tree = new ColorTree();
        this.tree.addEntries(palette);
    }

    /**
     * Gets the index of the nearest palette color to the color specified.
     *
     * @param color The color to map to the palette.
     * @return The nearest color index.
     */
    public int getNearestIndex(int color) {
        return this.tree.findNearest(color);
    }
}
