/*
 * Maps one contiguous run of 16-bit character codes to glyphs, read as a first code, an entry
 * count and one glyph id per entry. load fills the id array before handing the reader to the base
 * class. getGlyphIndex looks codes up in that array, and buildCharMap walks the range to collect
 * entries with metrics into a GlyphCache. The single-argument constructor uses platform 3,
 * encoding 1.
 */
package com.belvovio.parser.internal.cmap;

import com.belvovio.parser.internal.font.CharMapEntry;
import com.belvovio.parser.internal.font.CmapTable2;
import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.font.HmtxTable;
import com.belvovio.parser.internal.font.HorizontalMetric;
import com.belvovio.parser.internal.font.TableWriter;
import com.belvovio.parser.internal.fonts.BinaryReader;

public class RangeCmap extends CmapSubtable {
    private int firstCode;
    private int entryCount;
    private int[] glyphIds;

    public RangeCmap(TableWriter writer) {
        super(3, 1, writer);
    }

    public RangeCmap(int platformId, int encodingId, TableWriter writer) {
        super(platformId, encodingId, writer);
    }

    @Override
    public void load(BinaryReader reader) {
        // skip the two leading header fields
        reader.readUnsignedInt();
        reader.readUnsignedInt();
        this.firstCode = reader.readUnsignedInt();
        this.entryCount = reader.readUnsignedInt();
        // The count, first code and ids are all taken as unsigned 16-bit values by masking with
        // 0xffff.
        this.glyphIds = new int[this.entryCount & '\uffff'];

        for(int i = 0; i < (this.entryCount & '\uffff'); ++i) {
            this.glyphIds[i] = reader.readUnsignedInt();
        }

        super.load(reader);
    }

    @Override
    public int getGlyphIndex(char code) {
        // Codes in [firstCode, firstCode+entryCount) index the array from firstCode, and all
        // others give glyph 0; with firstCode 32, 'A' (65) reads entry 33.
        return code >= (this.firstCode & '\uffff') && code < (this.firstCode & '\uffff') + (this.entryCount & '\uffff') ? this.glyphIds[code - (this.firstCode & '\uffff')] & '\uffff' : 0;
    }

    @Override
    public GlyphCache buildCharMap(HmtxTable metrics) {
        GlyphCache glyphs = new GlyphCache(((CmapTable2)this.getFontHeader()).hasSymbolSubtable());

        // The inclusive bound visits one code past the range, which maps to 0 and, like every code
        // with glyph 0, adds no entry.
        for(int c = this.firstCode & '\uffff'; c <= (this.firstCode & '\uffff') + (this.entryCount & '\uffff'); ++c) {
            char code = (char)c;
            int glyphIndex = this.getGlyphIndex(code);
            if (glyphIndex != 0) {
                HorizontalMetric metric = metrics.getMetric(glyphIndex).copy();
                // Each entry gets a copy of its glyph's metric, with the advance width read as
                // unsigned. Every entry whose flag is 0 is passed to setDefaultGlyph in code
                // order.
                CharMapEntry entry = new CharMapEntry(code, glyphIndex, metric.advanceWidth & '\uffff', metric.leftSideBearing);
                glyphs.addGlyph(entry);
                if (entry.getFlag() == 0) {
                    glyphs.setDefaultGlyph(entry);
                }
            }
        }

        return glyphs;
    }
}
