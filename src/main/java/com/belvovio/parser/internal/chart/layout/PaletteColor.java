/*
 * Ranks palette entries, each an index paired with a color. A static table gives the indices 0 to
 * 13 distinct ranks, and compareRank compares two entries by these ranks; a tie can only happen
 * for equal indices, and it is then settled by perceived brightness. isHigherRankedThan passes the
 * receiver as compareRank's second argument.
 */
package com.belvovio.parser.internal.chart.layout;

import java.util.HashMap;

class PaletteColor {
    /**
     * Index-to-rank table; an index absent from it makes every comparison that involves it return
     * false.
     */
    private static final HashMap colorRanks = new HashMap();
    private int index;
    private Color color;

    static {
        colorRanks.put(0, 0);
        colorRanks.put(7, 1);
        colorRanks.put(11, 2);
        colorRanks.put(9, 3);
        colorRanks.put(4, 4);
        colorRanks.put(3, 5);
        colorRanks.put(1, 6);
        colorRanks.put(12, 7);
        colorRanks.put(13, 8);
        colorRanks.put(10, 9);
        colorRanks.put(8, 10);
        colorRanks.put(2, 11);
        colorRanks.put(5, 12);
        colorRanks.put(6, 13);
    }

    PaletteColor(int index, Color color) {
        this.index = index;
        this.color = color;
    }

    int getIndex() {
        return this.index;
    }

    Color getColor() {
        return this.color;
    }

    boolean isHigherRankedThan(PaletteColor paletteColor) {
        return compareRank(paletteColor, this);
    }

    /**
     * Returns true when the second entry's rank is larger, e.g. index 7 (rank 1) over index 0
     * (rank 0), or when the ranks tie and the first entry's color is brighter.
     */
    static boolean compareRank(PaletteColor paletteColor, PaletteColor paletteColor2) {
        Object obj = colorRanks.get(Integer.valueOf(paletteColor2.getIndex()));
        Object obj2 = colorRanks.get(Integer.valueOf(paletteColor.getIndex()));
        if (obj == null || obj2 == null) {
            return false;
        }
        if (((Integer) obj).intValue() < ((Integer) obj2).intValue()) {
            return false;
        }
        if (((Integer) obj) == ((Integer) obj2)) {
            return isBrighterColor(paletteColor.getColor(), paletteColor2.getColor());
        }
        return true;
    }

    private static boolean isBrighterColor(Color color, Color color2) {
        // Identical RGB never counts as brighter, whatever the luminance.
        return (color.getR() == color2.getR() && color.getG() == color2.getG() && color.getB() == color2.getB()) ? false : getLuminance(color) > getLuminance(color2);
    }

    /**
     * Weighted root-mean-square of the channels masked to 0..255, so white gives 255 and pure red
     * about 139.4.
     */
    private static double getLuminance(Color color) {
        return Math.sqrt((color.getR() & 255) * (color.getR() & 255) * 0.299 + (color.getG() & 255) * (color.getG() & 255) * 0.587 + (color.getB() & 255) * (color.getB() & 255) * 0.114);
    }
}
