/*
 * Holds one font entry's key (family, encoding, flags, weight, size, italic) together with its
 * metrics, font and scaling data, and answers whether a character can be encoded with its glyphs.
 * Two entries are equal when their keys match, and matchesKey lets a caller test a stored entry
 * against loose key values without building an entry.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.FontSpec;
import com.belvovio.parser.internal.c.a.s.internal.charts.ChartSeries;
import com.belvovio.parser.internal.c.a.s.internal.font.Glyph;
import com.belvovio.parser.internal.c.a.s.internal.font.GlyphCollection;
import com.belvovio.parser.internal.c.a.s.internal.font.OpenTypeFont;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

class RowData {
    public final String familyName;
    private byte encoding = 1;
    private final int flags;
    private final int weight;
    private final boolean italic;
    private final float size;
    private final boolean scaled;
    private float lineHeight = Float.NaN;
    private final ChartSeries metrics;
    private final FontSpec font;
    private final boolean embedded;

    /**
     * The scaled flag, metrics, font and embedded state are not part of the match; sizes are
     * compared with MiscUtils.sameFloat rather than ==.
     */
    public final boolean matches(RowData item) {
        return matchesKey(item, familyName, encoding, flags, weight, size, italic);
    }

    @Override
    public boolean equals(Object obj) {
        return matches(ObjectCasts.castTo(obj, RowData.class));
    }

    /**
     * A null item never matches.
     */
    public static boolean matchesKey(RowData item, String aFamily, byte aEncoding, int aFlags, int aWeight, float aSize, boolean aItalic) {
        return item != null && StringHelper.equals(item.familyName, aFamily)
                && item.encoding == aEncoding
                && item.flags == aFlags
                && item.weight == aWeight
                && item.italic == aItalic
                && MiscUtils.sameFloat(item.size, aSize);
    }

    /**
     * Every entry returns the same constant, which keeps the hashes of equal entries equal
     * whatever their keys.
     */
    @Override
    public int hashCode() {
        return 23454;
    }

    public final FontSpec getFont() {
        return font;
    }

    public final ChartSeries getMetrics() {
        return metrics;
    }

    /**
     * Scaled entries report the font's style value instead of the weight they were built with.
     */
    public final int getWeight() {
        return (scaled) ? font.getStyle() : weight;
    }

    public final boolean isScaled() {
        return scaled;
    }

    public final float getLineHeight() {
        return lineHeight;
    }

    public final boolean isEmbedded() {
        return embedded;
    }

    public final float getSize() {
        return size;
    }

    public final byte getEncoding() {
        return encoding;
    }

    /**
     * Returns false at once when the font has no outlines; otherwise the character is encoded with
     * this entry's encoding, and every resulting byte must have a glyph in one of three cmap
     * ranges, else false.
     */
    final boolean canEncode(char ch) {
        if (!metrics.getOpenTypeFont().isOutlinesAvailable())
            return false;

        byte[] bytes = CharEncoder.encode(ch, encoding);
        GlyphCollection cmap = metrics.getOpenTypeFont().getCmap();

        for (int i = 0; i < bytes.length; i++) {
            if ((bytes[i] & 0xFF) > 255)
                return false;

            // each byte is looked up in the 0xF000, 0xF100 and 0xF200 ranges in turn
            Glyph glyph = cmap.getGlyph((char) (61440 + (bytes[i] & 0xFF)));

            if (glyph == null)
                glyph = cmap.getGlyph((char) (61696 + (bytes[i] & 0xFF)));

            if (glyph == null)
                glyph = cmap.getGlyph((char) (61952 + (bytes[i] & 0xFF)));

            if (glyph == null)
                return false;
        }

        return true;
    }

    public RowData(String aFamily, byte aEncoding, int aFlags, float aSize, int aWeight, boolean aItalic, boolean bScaled, ChartSeries aMetrics, FontSpec aFont, boolean bEmbedded) {
        this.size = aSize;
        this.encoding = aEncoding;
        this.weight = aWeight;
        this.familyName = aFamily;
        this.flags = aFlags;
        this.italic = aItalic;
        this.scaled = bScaled;
        this.metrics = aMetrics;
        this.embedded = bEmbedded;

        // Line height stays NaN for unscaled entries; scaled ones take the metrics scale rounded
        // to one decimal, so 1.16 gives 1.2.
        if (bScaled) {
            this.lineHeight = (float) MathHelper.round(this.metrics.getScale(), 1);

            // When that rounds to 0, the height is derived from the font's first and last char:
            // with 32 and 255 it is (32000 + 3200) / 255000, about 0.138.
            if (this.lineHeight == 0) {
                OpenTypeFont oft = this.metrics.getOpenTypeFont();
                float maxLineHeight = oft.getLastChar() * 1000;
                float minLineHeight = oft.getFirstChar() * 1000;
                lineHeight = (minLineHeight + (minLineHeight * 0.1F)) / maxLineHeight;
            }
        }

        this.font = aFont;
    }
}
