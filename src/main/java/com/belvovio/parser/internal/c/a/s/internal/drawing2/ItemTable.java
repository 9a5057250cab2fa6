/*
 * Holds a color table as two parallel arrays, Color2 items and one flag byte per item, built from
 * arrays directly or converted from an EntryTable or a ColorPalette2. The factory methods allocate
 * the Color2 array, copy each source color into it and hand the result to a constructor. The
 * getters return the stored arrays themselves, so a caller that writes into them changes the
 * table.
 */
package com.belvovio.parser.internal.c.a.s.internal.drawing2;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.ColorEntry;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.EntryTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.emf.ColorPalette2;

public class ItemTable {
    private Color2[] items;
    private byte[] flags;

    /**
     * Flags start as zeros, one per color, so getFlags always has the same length as getItems
     * here.
     */
    public ItemTable(Color2[] colors) {
        this.items = colors;
        this.flags = new byte[colors.length];
    }

    public ItemTable(Color2[] colors, byte[] flags) {
        this.items = colors;
        this.flags = flags;
    }

    /**
     * When count is at least colors.length, the arrays are kept as given. Otherwise the first
     * count colors and flags are copied into new arrays, so flags needs at least count elements.
     * For example, 10 colors with count 4 give a table of 4 entries, and getCount returns 4.
     */
    public ItemTable(Color2[] colors, byte[] flags, int count) {
        if (count >= colors.length) {
            this.items = colors;
            this.flags = flags;
            return;
        }
        Color2[] copies = (Color2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Color2.class), count));
        byte[] flagCopies = new byte[count];
        for (int i = 0; i < count; i++) {
            colors[i].copyTo(copies[i]);
            flagCopies[i] = flags[i];
        }
        this.items = copies;
        this.flags = flagCopies;
    }

    public final byte[] getFlags() {
        return this.flags;
    }

    public final Color2[] getItems() {
        return this.items;
    }

    public final int getCount() {
        return this.items.length;
    }

    public static ItemTable fromBlocks(EntryTable colorTable) {
        if (colorTable == null) {
            return null;
        }
        Color2[] colors = (Color2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Color2.class), colorTable.getCount()));
        byte[] flags = new byte[colorTable.getCount()];
        // The bound keeps only the low 16 bits of the count. A count of 70000 runs the loop 4464
        // times, while both arrays still have 70000 slots.
        for (int i = 0; i < (65535 & colorTable.getCount()); i++) {
            ColorEntry colorEntry = colorTable.getEntries()[i];
            colorEntry.toColor().copyTo(colors[i]);
            // Each flag takes the entry's red value.
            flags[i] = colorEntry.getRed();
        }
        return new ItemTable(colors, flags);
    }

    public static ItemTable fromPalette(ColorPalette2 colorPalette2) {
        if (colorPalette2 == null) {
            return null;
        }
        // The palette's entries array length is used as the entry count. All flags stay zero.
        Color2[] colors = (Color2[]) ArrayHelper2.asArray(ArrayHelper2.newArray(ObjectCasts.typeOf(Color2.class), colorPalette2.getEntries().length));
        for (int i = 0; i < colorPalette2.getEntries().length; i++) {
            Color2.fromColor(colorPalette2.getEntries()[i].getColor()).copyTo(colors[i]);
        }
        return new ItemTable(colors);
    }
}
