/*
 * Maps one contiguous run of character codes to glyph ids. read loads the first code, the entry
 * count and one 16-bit glyph id per entry, and getGlyphId indexes that array by code - firstCode.
 * buildGlyphCache walks the run through getGlyphId to build a GlyphMap, with metrics from a
 * GlyphSource.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.cmap;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.FontStream;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.Glyph;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMap;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphMetrics;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2.GlyphSource;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;

public class TrimmedArrayCmapTable extends CmapTable
{
    private long firstCode;
    private long entryCount;
    private int[] glyphIds;

    public TrimmedArrayCmapTable(int platformId, int encodingId, FontStream fontStream)
    {
        super(platformId, encodingId, fontStream);
    }

    @Override
    public void read(BinaryReader r)
    {
        // Length and language are read as 32-bit words and discarded.
        r.readUInt32(); /*length*/
        r.readUInt32(); /*language*/

        firstCode = r.readUInt32();
        entryCount = r.readUInt32();

        long remaining = r.getBaseStream().getLength() - r.getBaseStream().getPosition();
        // Each entry takes two bytes, so a count larger than half the bytes left in the stream is
        // rejected before allocating, e.g. 100 bytes left allow at most 50 entries.
        if (entryCount < 0 || entryCount > remaining / 2)
        {
            throw new InvalidOperationException("Cmap entry count exceeds the available table data.");
        }

        glyphIds = new int[(int) TypeUtils.castToLong(Long.valueOf(entryCount), 10)];
        for (int i = 0; i < TypeUtils.castToLong(Long.valueOf(entryCount), 10); i++)
        {
            glyphIds[i] = r.readUInt16();
        }

        super.read(r);
    }

    @Override
    public int getGlyphId(char charCode)
    {
        // Codes outside [firstCode, firstCode + entryCount) give 0; the sum is masked to 32 bits.
        if (charCode < firstCode || charCode >= (firstCode + entryCount & 0xFFFFFFFFL))
        {
            return 0;
        }
        else
        {
            return glyphIds[(int) (charCode - firstCode)] & 0xFFFF;
        }
    }

    @Override
    public GlyphMap buildGlyphCache(GlyphSource glyphSource)
    {
        GlyphMap glyphMap = new GlyphMap(((Glyph) getFont()).hasUnicodeMapping());

        // The walk is capped at 0xFFFF because codes are cast to char; when not capped, the last
        // step lands one past the run, where getGlyphId returns 0.
        long lastCode = Math.min(TypeUtils.castToLong(Long.valueOf(TypeUtils.castToLong(Long.valueOf(firstCode), 10) + TypeUtils.castToLong(Long.valueOf(entryCount), 10)), 10), 0xFFFFL);
        for (long code = firstCode; code <= lastCode; code++)
        {
            char c = (char) code;
            int glyphId = getGlyphId(c);
            // Codes that map to glyph 0 are left out of the map.
            if (glyphId != 0)
            {
                GlyphMetrics glyphMetrics = glyphSource.getGlyphMetrics(glyphId);
                GlyphInfo glyphInfo = new GlyphInfo(c, glyphId, glyphMetrics.getAdvanceWidth(), glyphMetrics.getLeftSideBearing());
                glyphMap.addGlyph(glyphInfo);
                if (glyphInfo.getGlyphIndex() == 0)
                {
                    glyphMap.setDefaultGlyph(glyphInfo);
                }
            }
        }

        return glyphMap;
    }
}
