/*
 * Keeps a 64-entry table of 0xRRGGBB colors, copied from DEFAULT_PALETTE on construction, and maps
 * between table indexes and Color values. Entries 8 to 63 are favoured over entries 0 to 7: exact
 * and nearest lookups scan the upper range first and switch to the lower one only on a strictly
 * better or first match. getColors keeps a lazily built Color cache of entries 8 to 63. setColor
 * keeps that cache in step, and copyFrom discards it.
 */
package com.belvovio.parser.internal.chart.layout;

class ColorPalette2 {

    // Default palette of 64 RGB entries.
    static int[] DEFAULT_PALETTE = new int[]{
            0x000000,
            0xffffff,
            0xff0000,
            0x00ff00,
            0x0000ff,
            0xffff00,
            0xff00ff,
            0x00ffff,
            0x000000,
            0xffffff,
            0xff0000,
            0x00ff00,
            0x0000ff,
            0xffff00,
            0xff00ff,
            0x00ffff,
            0x800000,
            0x008000,
            0x000080,
            0x808000,
            0x800080,
            0x008080,
            0xc0c0c0,
            0x808080,
            0x9999ff,
            0x993366,
            0xffffcc,
            0xccffff,
            0x660066,
            0xff8080,
            0x0066cc,
            0xccccff,
            0x000080,
            0xff00ff,
            0xffff00,
            0x00ffff,
            0x800080,
            0x800000,
            0x008080,
            0x0000ff,
            0x00ccff,
            0xccffff,
            0xccffcc,
            0xffff99,
            0x99ccff,
            0xff99cc,
            0xcc99ff,
            0xffcc99,
            0x3366ff,
            0x33cccc,
            0x99cc00,
            0xffcc00,
            0xff9900,
            0xff6600,
            0x666699,
            0x969696,
            0x003366,
            0x339966,
            0x003300,
            0x333300,
            0x993300,
            0x993366,
            0x333399,
            0x333333
    };

    /**
     * A per-instance copy, so setColor never alters the shared default table.
     */
    int[] palette = new int[DEFAULT_PALETTE.length];

    private Color[] colorCache;

    ColorPalette2() {
        super();
        System.arraycopy(DEFAULT_PALETTE, 0, palette, 0, palette.length);
    }

    /**
     * Swaps the lowest and third bytes and drops anything above 24 bits, so 0x112233 becomes
     * 0x332211.
     */
    static int toRgb(int c) {
        return ((c & 0xFF) << 16) | (c & 0xFF00) | ((c & 0xFF0000) >> 16);
    }

    /**
     * Alpha is masked off before comparing. The upper range is scanned from 63 downward, so a
     * duplicated color returns its highest index. Blue, stored at 4, 12 and 39, returns 39, and
     * black returns 8 rather than 0. The result is -1 when nothing matches.
     */
    int findIndex(Color color) {
        int c = color.toArgb() & 0xFFFFFF;
        int index = 0;
        for (int i = 63; i >= 8; i--)
            if (c == palette[i])
                return i;

        for (int i = 0; i < 8; i++)
            if (c == palette[i])
                return i;

        return -1;
    }

    void setColor(int index, Color value) {

        // Indexes past the end of the table are ignored silently.
        if (index >= palette.length) {
            return;
        }

        int c = value.toArgb() & 0xFFFFFF;
        palette[index] = c;

        // Cache slot index - 8 matches the layout built by getColors; entries 0 to 7 are not
        // cached.
        if (colorCache != null && index > 7) {
            colorCache[index - 8] = value;
        }
    }

    Color getColor(int index) {

        // Indexes 64, 65, 67, 77, 78, 79, 81 and 32767 map to the empty color, and 80 maps to a
        // fixed light color, before the table is consulted.
        switch (index) {

            case 64:
            case 65:
            case 67:
            case 77:
            case 78:
            case 79:
            case 81:
            case 32767:
                return Color.getEmpty();

            case 80:
                return Color.fromArgb(255, 255, 225);

            default: {

                // Other indexes above 64, such as 66, also give the empty color. Table entries are
                // returned with alpha forced to 0xFF.
                if (index > palette.length) {
                    return Color.getEmpty();
                }

                return Color.fromArgb(0xFF000000 | palette[index]);
            }

        }
    }

    boolean containsColor(Color color) {

        int c = color.toArgb() & 0xFFFFFF;
        for (int i = 0; i < palette.length; i++)
            if (palette[i] == c)
                return true;

        return false;
    }

    // Find the nearest index for the input color
    int nearestIndex(Color c) {

        // Squared RGB distance is at most 3 * 255 * 255 = 195075, well within int range. Because
        // only a strictly smaller distance replaces the best match, ties keep the earlier index.
        // Entries 0 to 7 therefore win only when strictly closer than every entry from 8 to 63.
        int r = c.getR() & 0xFF;
        int g = c.getG() & 0xFF;
        int b = c.getB() & 0xFF;

        // Stays -1 until a palette entry is matched.
        int result = -1;

        int dist = Integer.MAX_VALUE;
        int unusedCount = 0;
        for (int i = 8; i <= 63; i++) {
            int color = palette[i];
            int b2 = color & 0xFF;
            int g2 = (color & 0xFF00) >> 8;
            int r2 = (color & 0xFF0000) >> 16;
            int localDis = (r - r2) * (r - r2) + (b - b2) * (b - b2) + (g - g2) * (g - g2);

            if (dist > localDis) {
                dist = localDis;
                result = i;
            }
        }

        for (int i = 0; i < 8; i++) {
            int color = palette[i];
            int b2 = color & 0xFF;
            int g2 = (color & 0xFF00) >> 8;
            int r2 = (color & 0xFF0000) >> 16;

            int localDis = (r - r2) * (r - r2) + (b - b2) * (b - b2) + (g - g2) * (g - g2);

            if (dist > localDis) {
                dist = localDis;
                result = i;
            }
        }

        return result;
    }

    /**
     * Built from entries 8 to 63 when absent; setColor updates it, and copyFrom clears it so it is
     * rebuilt.
     */
    Color[] getColors() {
        if (colorCache == null) {
            colorCache = new Color[56];
            for (int i = 0; i < 56; i++) {
                int c = palette[i + 8];
                colorCache[i] = Color.fromArgb(0xFF000000 | c);
            }
        }

        return colorCache;
    }

    /**
     * Only entries 8 to 63 are copied; this instance keeps its own entries 0 to 7.
     */
    void copyFrom(ColorPalette2 other) {
        for (int i = 8; i < 64; i++) {
            palette[i] = other.palette[i];
        }
        colorCache = null;
    }

}
