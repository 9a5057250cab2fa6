/*
 * Models a palette: style flags, an entry count and an array of ARGB colour entries. Equality
 * compares the flags and the count exactly and the entries through arraysEqual. getSize works from
 * the stored count rather than from the array length. toString renders the flags through
 * EnumHelper with the PaletteFlags enum and then lists every entry.
 */
package com.belvovio.parser.internal.graphics3;

import com.belvovio.parser.internal.core.api.shared.internal.enums.PaletteFlags;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.GraphicsUtils2;
import com.belvovio.parser.internal.core.api.shared.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.api.shared.ms.System.EnumHelper;
import com.belvovio.parser.internal.core.api.shared.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.api.shared.ms.System.StringHelper;

public final class PaletteRecord extends Token {
    private long styleFlags;

    public final long getStyleFlags() {
        return styleFlags;
    }

    public final void setStyleFlags(long styleFlags) {
        this.styleFlags = styleFlags;
    }

    /**
     * Held as a long. getSize reads only its low 32 bits, as an unsigned value.
     */
    private long paletteCount;

    public final long getPaletteCount() {
        return paletteCount;
    }

    public final void setPaletteCount(long paletteCount) {
        this.paletteCount = paletteCount;
    }

    private ArgbColorData[] paletteEntries;

    public final ArgbColorData[] getPaletteEntries() {
        return paletteEntries;
    }

    public final void setPaletteEntries(ArgbColorData[] paletteEntries) {
        this.paletteEntries = paletteEntries;
    }

    private boolean isEqualTo(PaletteRecord other) {
        return styleFlags == other.styleFlags &&
                paletteCount == other.paletteCount &&
                GraphicsUtils2.arraysEqual(paletteEntries, other.paletteEntries);
    }

    @Override
    public boolean equals(Object obj) {
        if (ObjectUtils.isSameReference(null, obj)) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj)) {
            return true;
        }
        // The class is final, so instanceof here means an exact type match.
        return ObjectCasts.isInstanceOf(obj, PaletteRecord.class) &&
                isEqualTo((PaletteRecord) obj);
    }

    @Override
    public int hashCode() {
        // Casting the two long fields to int keeps only their low 32 bits before they are mixed
        // with the 397 multiplier.
        return (((((int) styleFlags * 397) ^ (int) paletteCount) * 397) ^
                (paletteEntries != null ? ArrayHelper2.toArray((Object) paletteEntries).hashCode() : 0));
    }

    @Override
    public int getSize() {
        // Two 4-byte header fields plus 4 bytes for each entry, with the count masked to unsigned
        // 32 bits and the product masked again. For example, a count of 3 gives 8 + 12 = 20.
        return (int) (2 * Integer.BYTES + (((getPaletteCount() & 0xFFFF_FFFFL) * Integer.BYTES) & 0xFFFF_FFFFL));
    }

    @Override
    public String toString() {
        TextBuilder2 textBuilder2 = new TextBuilder2();
        textBuilder2.clear();
        // getPaletteEntries must be non-null here. Each entry is followed by ", ", so the list
        // ends with a trailing separator.
        for (ArgbColorData colorData : getPaletteEntries()) {
            textBuilder2.add(StringHelper.concat(new String[]{colorData.toString(), ", "}));
        }
        return StringHelper
                .format("[PaletteStyleFlags: {0}, PaletteCount: {1}, PaletteEntries: [{2}]",
                        new Object[]{EnumHelper.format(PaletteFlags.class, getStyleFlags()), getPaletteCount(),
                                textBuilder2});
    }
}
