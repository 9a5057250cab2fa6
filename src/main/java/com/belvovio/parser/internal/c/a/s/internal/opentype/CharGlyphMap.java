/*
 * Maps a contiguous block of characters to packed 32-bit glyph values and decodes the bit fields
 * of those values. The constructor derives the last covered character from the first one and the
 * array length, and getGlyphValue turns a char into a value. The static predicates test the
 * value's low 16-bit type field, single flag bits 26 to 31, and the 4-bit subtable field in bits
 * 16 to 19. The instance predicates chain a lookup with one static test, and getSubtable uses the
 * same bit field to pick a row of subtables.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

public class CharGlyphMap {
    public long firstChar;
    public long lastChar;
    public int format;
    public long defaultValue;
    public long[] glyphIds;
    public long[][] subtables;

    public CharGlyphMap(long firstChar, int format, long defaultValue, long[] glyphIds, long[][] subtables) {
        this.firstChar = firstChar;
        // lastChar is firstChar plus the array length minus one, kept to 32 bits; with firstChar
        // 0x600 and 256 entries it becomes 0x6FF.
        this.lastChar = (firstChar & 4294967295L) + ((long) (glyphIds.length & -1)) & 4294967295L;
        this.lastChar = (this.lastChar & 4294967295L) - 1 & 4294967295L;
        this.format = format;
        this.defaultValue = defaultValue;
        this.glyphIds = glyphIds;
        this.subtables = subtables;
    }

    public final long getGlyphValue(char at) {
        // zero-width joiner
        if (((long) at) == 8205) {
            // This value has bit 31 set and 13 in its low 16 bits, so hasBit31 holds for it.
            return 2147483661L;
        }
        // zero-width non-joiner
        if (((long) at) == 8204) {
            return 13;
        } else if (((long) at) < (this.firstChar & 4294967295L) || ((long) at) > (this.lastChar & 4294967295L)) {
            // Characters outside firstChar..lastChar map to 0, whose type field is 0.
            return 0;
        } else {
            // The array is indexed from firstChar, so with firstChar 0x600 the char 0x628 reads
            // glyphIds[0x28].
            return this.glyphIds[at - (int) (this.firstChar & 4294967295L)] & 4294967295L;
        }
    }

    public final long[] getSubtable(long glyphValue) {
        // Bits 16 to 19 hold a one-based subtable number, so a field of 2 selects subtables[1]; a
        // field of 0 would give index -1, so this fits values for which hasSubtableIndex is true.
        return this.subtables[(((int) glyphValue & 0xf0000) >> 16) - 1];
    }

    public static boolean isType1(long glyphValue) {
        return ((glyphValue & 0xffffL) & 4294967295L) == 1;
    }

    public static boolean isType2(long glyphValue) {
        return ((glyphValue & 0xffffL) & 4294967295L) == 2;
    }

    public static boolean hasBit31(long glyphValue) {
        return ((glyphValue & 2147483648L) & 4294967295L) != 0;
    }

    public static boolean hasBit30(long glyphValue) {
        return ((glyphValue & 1073741824) & 4294967295L) != 0;
    }

    public static boolean isType7(long glyphValue) {
        return ((glyphValue & 0xffffL) & 4294967295L) == 7;
    }

    public static boolean isType12(long glyphValue) {
        return ((glyphValue & 0xffffL) & 4294967295L) == 12;
    }

    public static boolean hasBit29(long glyphValue) {
        return ((glyphValue & 536870912) & 4294967295L) != 0;
    }

    public static boolean isType8To11(long glyphValue) {
        // The type is the low 16 bits; only 8, 9, 10 and 11 pass.
        long type = (glyphValue & 0xffffL) & 4294967295L;
        return ((type & 4294967295L) >= 8 && (type & 4294967295L) <= 11);
    }

    public static boolean hasSubtableIndex(long glyphValue) {
        return ((glyphValue & 0xf0000L) & 4294967295L) != 0;
    }

    public static boolean hasBit26(long glyphValue) {
        return ((glyphValue & 67108864) & 4294967295L) != 0;
    }

    public static boolean hasBit27Or28(long glyphValue) {
        return ((glyphValue & 402653184) & 4294967295L) != 0;
    }

    public static boolean hasBit27(long glyphValue) {
        return ((glyphValue & 134217728) & 4294967295L) != 0;
    }

    public static boolean hasBit28(long glyphValue) {
        return ((glyphValue & 268435456) & 4294967295L) != 0;
    }

    public final boolean isType1Glyph(char at) {
        return isType1(getGlyphValue(at));
    }

    public final boolean isType2Glyph(char at) {
        return isType2(getGlyphValue(at));
    }

    public final boolean hasBit31Glyph(char at) {
        return hasBit31(getGlyphValue(at));
    }

    public final boolean hasBit30Glyph(char at) {
        return hasBit30(getGlyphValue(at));
    }

    public final boolean isType12Glyph(char at) {
        return isType12(getGlyphValue(at));
    }

    public final boolean isType7Glyph(char at) {
        return isType7(getGlyphValue(at));
    }
}
