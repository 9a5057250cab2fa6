package com.belvovio.parser.internal.shared.platform.runtime.internal.cmap;

import com.belvovio.parser.internal.c.a.i.internal.util.BinaryReader;
import com.belvovio.parser.internal.fonts2.CharGlyphEntry;
import com.belvovio.parser.internal.fonts2.CharMap;
import com.belvovio.parser.internal.fonts2.FontMetricsTable;
import com.belvovio.parser.internal.fonts2.FontTable;
import com.belvovio.parser.internal.fonts2.HorizontalMetric;
import com.belvovio.parser.internal.fonts2.HmtxTable;

// Character to Glyph Index Mapping Table //
//
// This table can only map the first 256 characters
public class CmapFormat0 extends CmapSubtable
{
    private byte[] glyphIds;


    public CmapFormat0(int platformId, int encodingId, FontTable containingTable)
    {
        super(platformId, encodingId, containingTable);
    }


    @Override
    public void read(BinaryReader reader)
    {
        // These two values are read and dropped so that the 256 glyph bytes start at the right
        // place.
        reader.readUInt32();
        reader.readUInt32();

        glyphIds = new byte[256];

        for (int i = 0; i < glyphIds.length; i++)
        {
            glyphIds[i] = reader.readByte();
        }

        super.read(reader);
    }


    /**
     * Codes above 0xFF give glyph 0.
     */
    @Override
    public int getGlyphIndex(char characterCode)
    {
        if ((characterCode < 0) || (characterCode > 0xFF))
        {
            return 0;
        }

        // The mask keeps stored bytes 128 to 255 positive, so byte -1 gives glyph 255.
        return glyphIds[characterCode] & 0xff;
    }


    // find all glyphs present in the font and create a char map
    @Override
    public CharMap toCharMap(HmtxTable hmtxTable)
    {
        // The containing table must be a FontMetricsTable, or the cast throws a
        // ClassCastException.
        CharMap charMap = new CharMap(((FontMetricsTable) getContainingTable()).getUnitsPerEm());

        for (char i = 0; i <= 0xFF; i++)
        {
            int index = getGlyphIndex(i);

            if (index == 0)
            {
                continue;
            }

            // Glyph indices beyond the full hmtx entries still get a metric through getMetric's
            // fallback.
            HorizontalMetric hMetric = hmtxTable.getMetric(index).copy();

            // Only the low 16 bits of the advance width are passed on.
            CharGlyphEntry glyph = new CharGlyphEntry(i, index, hMetric.advanceWidth & 0xffff, hMetric.leftSideBearing);

            charMap.add(glyph);

            if (glyph.getGlyphIndex() == 0)
            {
                charMap.setMissingGlyph(glyph);
            }
        }

        return charMap;
    }
}
