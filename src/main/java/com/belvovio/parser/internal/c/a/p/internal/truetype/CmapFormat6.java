/*
 * Maps a contiguous run of character codes to glyph ids for cmap format 6. read fills a glyph id
 * array for the codes starting at startCode, getGlyphId indexes into that array, and
 * getMappedCodes lists the covered codes.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.conversion.TypeHelper;

import java.util.ArrayList;

public class CmapFormat6 extends CmapTable {
    private int startCode;
    private int entryCount;
    private int[] glyphIds;

    CmapFormat6(CmapTable2 owner) {
        super(3, 1, owner);
    }
    CmapFormat6(int platformId, int encodingId, CmapTable2 owner) {
        super(platformId, encodingId, owner);
    }
    @Override
    void read(GlyphReader gr) {
        // The owning cmap reader has already read the format field, so these two reads skip the
        // length and language fields.
        gr.readUInt16();
        gr.readUInt16();
        startCode = gr.readUInt16();
        entryCount = gr.readUInt16();
        glyphIds = new int[(int)((entryCount) & 0xffff)];
        for (int i = 0; i < ((entryCount) & 0xffff); i++) {
            glyphIds[i] = gr.readUInt16();
        }
        super.read(gr);
    }
    @Override
    public long getGlyphId(long code) {
        // Only codes in [startCode, startCode + entryCount) reach the array. For example, with
        // startCode 32 and entryCount 3, code 33 maps to glyphIds[1], while code 35 falls through
        // to glyph 0.
        if (code >= ((startCode) & 0xffff) && (code) < ((startCode) & 0xffff) + ((entryCount) & 0xffff)) {
            return glyphIds[(int)(code - ((startCode) & 0xffff))] & 0xffff;
        }

        return 0;
    }

    @Override
    public ArrayList<Long> getMappedCodes() {
        ArrayList<Long> res = new ArrayList<Long>();
        for (long i = TypeHelper.toInt64(startCode, 8); i < ((TypeHelper.toInt64(startCode + entryCount, 8) > 4294967295L) ? 4294967295L : TypeHelper.toInt64(startCode + entryCount, 8)); i++) {
            res.add(i);
        }
        return res;
    }
}
