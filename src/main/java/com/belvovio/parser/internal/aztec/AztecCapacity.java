/*
 * Holds a fixed table of layer count, word size and total bits, filled once by the static
 * initializer and only read afterwards. getTotalBits finds the total for an exact layer and
 * word-size pair, and getNearestWordSize finds the table word size closest to a given one.
 */
package com.belvovio.parser.internal.aztec;

import com.belvovio.parser.internal.components.shared.barcode.internal.generic.ObjectList;

import java.util.Iterator;

public class AztecCapacity {
    /**
     * One table row; its fields are final and set only by the constructor.
     */
    private static class VersionEntry {
        public final int layers;
        public final int wordSize;
        public final int totalBits;

        public VersionEntry(int layers, int wordSize, int totalBits) {
            this.layers = layers;
            this.wordSize = wordSize;
            this.totalBits = totalBits;
        }

    }

    /**
     * Each layer and word-size pair appears once, so getTotalBits can match at most one entry,
     * although one word size can appear with two layer counts (19 with layers 1 and 2, for
     * example).
     */
    private static final ObjectList<VersionEntry> VERSIONS = new ObjectList<VersionEntry>();

    static {
        VERSIONS.addItem(new VersionEntry(1, 15, 17));
        VERSIONS.addItem(new VersionEntry(1, 19, 21));
        VERSIONS.addItem(new VersionEntry(2, 19, 40));
        VERSIONS.addItem(new VersionEntry(2, 23, 48));
        VERSIONS.addItem(new VersionEntry(3, 23, 51));
        VERSIONS.addItem(new VersionEntry(3, 27, 60));
        VERSIONS.addItem(new VersionEntry(4, 27, 76));
        VERSIONS.addItem(new VersionEntry(4, 31, 88));
        VERSIONS.addItem(new VersionEntry(5, 37, 120));
        VERSIONS.addItem(new VersionEntry(6, 41, 156));
        VERSIONS.addItem(new VersionEntry(7, 45, 196));
        VERSIONS.addItem(new VersionEntry(8, 49, 240));
        VERSIONS.addItem(new VersionEntry(9, 53, 230));
        VERSIONS.addItem(new VersionEntry(10, 57, 272));
        VERSIONS.addItem(new VersionEntry(11, 61, 316));
        VERSIONS.addItem(new VersionEntry(12, 67, 364));
        VERSIONS.addItem(new VersionEntry(13, 71, 416));
        VERSIONS.addItem(new VersionEntry(14, 75, 470));
        VERSIONS.addItem(new VersionEntry(15, 79, 528));
        VERSIONS.addItem(new VersionEntry(16, 83, 588));
        VERSIONS.addItem(new VersionEntry(17, 87, 652));
        VERSIONS.addItem(new VersionEntry(18, 91, 720));
        VERSIONS.addItem(new VersionEntry(19, 95, 790));
        VERSIONS.addItem(new VersionEntry(20, 101, 864));
        VERSIONS.addItem(new VersionEntry(21, 105, 940));
        VERSIONS.addItem(new VersionEntry(22, 109, 1020));
        VERSIONS.addItem(new VersionEntry(23, 113, 920));
        VERSIONS.addItem(new VersionEntry(24, 117, 992));
        VERSIONS.addItem(new VersionEntry(25, 121, 1066));
        VERSIONS.addItem(new VersionEntry(26, 125, 1144));
        VERSIONS.addItem(new VersionEntry(27, 131, 1224));
        VERSIONS.addItem(new VersionEntry(28, 135, 1306));
        VERSIONS.addItem(new VersionEntry(29, 139, 1392));
        VERSIONS.addItem(new VersionEntry(30, 143, 1480));
        VERSIONS.addItem(new VersionEntry(31, 147, 1570));
        VERSIONS.addItem(new VersionEntry(32, 151, 1664));
    }

    /**
     * Scans the table in order and returns the total of the row matching both keys, or -1 when
     * none does; for example (2, 19) gives 40, while (2, 15) gives -1 because 15 appears only with
     * one layer.
     */
    public static int getTotalBits(int layers, int wordSize) {
        Iterator iterator = VERSIONS.getIterator();
        while (iterator.hasNext()) {
            VersionEntry versionEntry = (VersionEntry) iterator.next();
            if (versionEntry.layers == layers && versionEntry.wordSize == wordSize) {
                return versionEntry.totalBits;
            }
        }

        return -1;
    }

    /**
     * Starts from 11 and moves to a table size only when it is strictly closer, so a tie keeps the
     * earlier value; for example 21 gives 19, because 23 is also 2 away but not closer. A request
     * of 12 returns 11, since no table size is nearer.
     */
    public static int getNearestWordSize(int wordSize) {
        int nearestWordSize = 11;
        for (int idx = 0; idx < VERSIONS.size(); ++idx) {
            if (Math.abs(VERSIONS.get(idx).wordSize - wordSize) < Math.abs(nearestWordSize - wordSize)) {
                nearestWordSize = VERSIONS.get(idx).wordSize;
            }
        }

        return nearestWordSize;
    }

}
