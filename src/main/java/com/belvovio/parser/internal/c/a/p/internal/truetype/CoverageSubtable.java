/*
 * Restricts the font's glyph data to the glyph ids held in a FontSubset. Lookups and validity
 * checks go to the file's full glyf table, but only for ids in the subset's glyph set. Other ids
 * report invalid or return null. writeTo walks the loca offsets and copies the raw bytes of each
 * selected glyph, in ascending index order, from the source file into one memory stream. setFont
 * must be called before any other method, because each of them dereferences the font.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

import java.util.Iterator;

/**
 * Coverage subtable for glyph data filtration
 */
class CoverageSubtable extends GlyfTable {

    private FontSubset font;

    CoverageSubtable(GlyfTable table) {
        // Only the source file is kept from the given table; offset, length and sum start at zero.
        super(table.getFile(), 0l, 0, 0l);
    }

    void setFont(FontSubset font) {
        this.font = font;
    }

    @Override
    public boolean isValidGlyphIndex(int id) {
        if (font.getGlyphSet().contains(id))
            return getFile().getTables().getGlyfTable().isValidGlyphIndex(id);
        else
            return false;
    }

    @Override
    public GlyphMetrics2 getGlyph(long id) {
        if (font.getGlyphSet().contains((int) id))
            return getFile().getTables().getGlyfTable().getGlyph(id);
        else
            return null;
    }

    @Override
    void writeTo(byte[][] result, long[] offsets, long[] lengths) {
        GlyphReader reader = new GlyphReader(getFile().getData());
        try {
            // offsets[0] becomes the total byte size of the selected glyphs, with loca values
            // treated as unsigned 32-bit. For example, loca 0,40,40,100 with glyphs {0,2} gives 40
            // + 60 = 100.
            offsets[0] = 0l;
            Iterator iterator = font.getGlyphSet().getKeys().iterator();
            while (iterator.hasNext()) {
                int index = (Integer) iterator.next();
                //read the current glyph
                long start = getTables().getLocaTable().getValues().get(index) & 0xFFFFFFFFl;
                long end = getTables().getLocaTable().getValues().get(index + 1) & 0xFFFFFFFFl;
                //now add the sum.
                offsets[0] = (offsets[0] & 0xFFFFFFFFl) + (MathHelper.abs((end & 0xFFFFFFFFl) - (start & 0xFFFFFFFFl)) & 0xFFFFFFFFl);
            }
            MemoryStream2 memory = new MemoryStream2();
            try {
                GlyphWriter writer = new GlyphWriter(memory, true);
                try {
                    // The buffer starts at 256 bytes and grows only when a glyph is longer, so it
                    // is reused across glyphs.
                    byte[] buffer = new byte[0x100];
                    for (int index = 0; index < getTables().getLocaTable().getValues().size(); index++) {
                        if (!font.getGlyphSet().contains(index))
                            continue;
                        //read the current glyph
                        long start = getTables().getLocaTable().getValues().get(index) & 0xFFFFFFFFl;
                        long end = getTables().getLocaTable().getValues().get(index + 1) & 0xFFFFFFFFl;
                        //move to the start position
                        reader.seek((getTables().getGlyfTable().getOffset() & 0xFFFFFFFFl) + (start & 0xFFFFFFFFl));
                        //copy by parts
                        int length = (int) MathHelper.abs((end & 0xFFFFFFFFl) - (start & 0xFFFFFFFFl));
                        long newRemainedCount = (font.getSourceTables().getLocaTable().getValues().get(index) & 0xFFFFFFFFl);
                        if (buffer.length < length)
                            buffer = new byte[length];
                        //copy from the source file to the new location
                        reader.readBytes(length, buffer, 0);
                        // Only the first length bytes are written, because the buffer may be
                        // larger than the current glyph.
                        writer.write(buffer, length);
                    }
                    // The accumulated stream is passed with the output arrays to the inherited
                    // writeStream.
                    writeStream(writer, memory, result, offsets, lengths);
                } finally {
                    // Resources are disposed in reverse order of creation: writer, then memory
                    // stream, then reader.
                    if (writer != null)
                        writer.dispose();
                }
            } finally {
                if (memory != null)
                    memory.dispose();
            }
        } finally {
            if (reader != null)
                reader.dispose();
        }
    }
}
