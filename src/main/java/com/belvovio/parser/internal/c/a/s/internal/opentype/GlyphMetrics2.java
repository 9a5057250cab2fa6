/*
 * Holds per-character advance widths and kerning offsets between glyph pairs, leaving the
 * character-to-glyph mapping to subclasses through getGlyphId. Kerning is stored and looked up by
 * glyph id, so setKerning and measure depend on the same mapping, while widths are keyed directly
 * by character.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;

public abstract class GlyphMetrics2 implements Geometry {
    public Dictionary<FontValue2, GlyphWidthEntry> glyphWidths = new Dictionary<>();
    public KerningPairTable kerningTable = new KerningPairTable();
    private double scale;
    private boolean enabled;
    private BoundingBox unit;
    private AffineMatrix2 owner;
    private long totalLength;

    public double getScale() {
        return this.scale;
    }

    public final void setEnabled(boolean value) {
        this.enabled = value;
    }

    public BoundingBox getUnit() {
        return this.unit;
    }

    public void setUnit(BoundingBox value) {
        this.unit = value;
    }

    @Override
    public AffineMatrix2 getPath() {
        return this.owner;
    }

    @Override
    public long getLength() {
        return this.totalLength;
    }

    public abstract int getGlyphId(FontValue2 character);

    @Override
    public double measure(FontValue2 unit, FontValue2 character) {
        // The one-slot array acts as an out parameter that tryGetValue fills with the inner table
        // for the first glyph; it stays null when that glyph has no kerning entries.
        Dictionary[] kerningHolder = new Dictionary[]{null};
        this.kerningTable.tryGetValue(this.getGlyphId(unit), kerningHolder);
        Dictionary kerning = kerningHolder[0];
        if (kerning != null) {
            int glyphId = this.getGlyphId(character);
            if (kerning.containsKey(glyphId)) {
                KerningPair kv = (KerningPair)kerning.get_Item(glyphId);
                return kv.offset;
            }
        }
        // A pair with no stored kerning for either glyph gives an offset of 0.
        return 0.0D;
    }

    @Override
    public double scale(double value) {
        // Divides scale by the length read as unsigned 32 bits: scale 1000 and length 2048 turn
        // 1024 into 500, while a length of 0 makes the result Infinity or NaN.
        return this.getScale() / (double)(this.getLength() & 4294967295L) * value;
    }

    public void setGlyphWidth(FontValue2 character, double width, BoundingBox boundingBox) {
        GlyphWidthEntry data = new GlyphWidthEntry();
        data.width = width;
        data.boundingBox = boundingBox;
        this.glyphWidths.set_Item(character, data);
    }

    @Override
    public double measureSingle(FontValue2 character) {
        // Characters without a stored width measure as 0.
        return this.glyphWidths.containsKey(character) ? this.glyphWidths.get_Item(character).width : 0.0D;
    }

    public void setKerning(FontValue2 unit, FontValue2 character, double offset) {
        KerningPair kv = new KerningPair();
        kv.glyphId = this.getGlyphId(character);
        kv.offset = offset;
        this.kerningTable.addEntry(this.getGlyphId(unit), kv);
    }
}
