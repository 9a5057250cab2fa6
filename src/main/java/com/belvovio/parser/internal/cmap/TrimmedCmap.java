/*
 * Maps a contiguous range of character codes to glyphs, with a start code and entry count treated
 * as unsigned 32-bit values while lookups still use 16-bit character codes. load reads every
 * declared glyph id so the reader ends past the whole array before the base class continues, but
 * keeps at most 65536 of them. getGlyphIndex and buildCharMap work only within that kept prefix.
 */
package com.belvovio.parser.internal.cmap;

import com.belvovio.parser.internal.font.CharMapEntry;
import com.belvovio.parser.internal.font.CmapTable2;
import com.belvovio.parser.internal.font.GlyphCache;
import com.belvovio.parser.internal.font.HmtxTable;
import com.belvovio.parser.internal.font.HorizontalMetric;
import com.belvovio.parser.internal.font.TableWriter;
import com.belvovio.parser.internal.fonts.BinaryReader;

public class TrimmedCmap extends CmapSubtable {
    private long startCode;
    private long entryCount;
    private int[] glyphIds;

    public TrimmedCmap(int platformId, int encodingId, TableWriter writer) {
        super(platformId, encodingId, writer);
    }

    @Override
    public void load(BinaryReader reader) {
        // skip the two leading header fields
        reader.readLong();
        reader.readLong();
        this.startCode = reader.readLong();
        this.entryCount = reader.readLong();
        // A count of 0x20000, for example, still reads all 0x20000 ids but stores only the first
        // 0x10000.
        long count = this.entryCount & 0xffffffffL;
        // only entries addressable by a 16-bit character code are kept
        this.glyphIds = new int[(int) Math.min(count, 0x10000L)];

        for(long i = 0; i < count; ++i) {
            int glyphId = reader.readUnsignedInt();
            if (i < this.glyphIds.length) {
                this.glyphIds[(int) i] = glyphId;
            }
        }

        super.load(reader);
    }

    @Override
    public int getGlyphIndex(char code) {
        // The range test uses long arithmetic with the end wrapped to 32 bits. Because a char is
        // at most 0xffff, any index that passes is below both the count and 0x10000, so it stays
        // inside the kept array.
        return code >= (this.startCode & 0xffffffffL) && code < ((this.startCode & 0xffffffffL) + (this.entryCount & 0xffffffffL) & 0xffffffffL) ? this.glyphIds[(int)(code - (this.startCode & 0xffffffffL))] & '\uffff' : 0;
    }

    @Override
    public GlyphCache buildCharMap(HmtxTable metrics) {
        GlyphCache glyphs = new GlyphCache(((CmapTable2)this.getFontHeader()).hasSymbolSubtable());

        // Capping the walk at 0xffff keeps the char cast from wrapping: startCode 0xfff0 with 0x20
        // entries stops at 0xffff rather than 0x10010. Below the cap, the last code is one past
        // the range, maps to 0 and is skipped.
        long lastCode = Math.min((this.startCode & 0xffffffffL) + (this.entryCount & 0xffffffffL) & 0xffffffffL, 0xffffL);
        for(long c = this.startCode & 0xffffffffL; c <= lastCode; ++c) {
            char code = (char) c;
            int glyphIndex = this.getGlyphIndex(code);
            if (glyphIndex != 0) {
                HorizontalMetric metric = metrics.getMetric(glyphIndex).copy();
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
