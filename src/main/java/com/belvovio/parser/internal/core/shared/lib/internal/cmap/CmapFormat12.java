/*
 * Reads a cmap subtable laid out as one contiguous run of 16-bit glyph ids starting at startCode.
 * It maps characters in that run to glyphs and builds a CharacterMap with widths and side bearings
 * from the metrics table. readData must run before getGlyph or buildCharMap, since both index into
 * glyphIds.
 */
package com.belvovio.parser.internal.core.shared.lib.internal.cmap;

import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterInfo;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterMap;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CmapTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.FontTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.HorizontalMetric;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.MetricsTable;
import com.belvovio.parser.internal.foundation.EndianReader;
import com.belvovio.parser.internal.core.shared.lib.system.exceptions.InvalidOperationException;

public class CmapFormat12 extends CmapSubtable {

    private long startCode;
    private long groupCount;
    private int[] glyphIds;

    public CmapFormat12(int platform, int encoding, FontTable owner) {
        super(platform, encoding, owner);
    }

    @Override
    public void readData(EndianReader reader) {
        // Header values are masked with 0xffffffffL wherever they are used, keeping only their low
        // 32 bits as unsigned codes and counts.
        reader.readLong(); // length
        reader.readLong(); // language
        startCode = reader.readLong();
        groupCount = reader.readLong();
        long count = groupCount & 0xffffffffL;
        // Each glyph id takes two bytes, so a count larger than half the remaining bytes is
        // rejected. For example, 100 bytes remaining allows at most 50 entries.
        long remaining = reader.getSource().getLength() - reader.getSource().getPosition();
        if (remaining < 0 || count > remaining / 2)
            throw new InvalidOperationException("The cmap subtable entry count exceeds the available data.");
        glyphIds = new int[(int) count];
        for (int i = 0; i < (groupCount & 0xffffffffL); i++) {
            glyphIds[i] = reader.readUnsignedShort();
        }
        super.readData(reader);
    }

    @Override
    public int getGlyph(char ch) {
        // Characters outside [startCode, startCode + groupCount) map to glyph 0. Inside that
        // range, the char minus startCode indexes glyphIds, so startCode 0x41 and 'C' give index
        // 2.
        if (ch >= (startCode & 0xffffffffL) && ch < (startCode & 0xffffffffL) + (groupCount & 0xffffffffL)) {
            return glyphIds[(ch - (int)(startCode & 0xffffffffL))] & 0xffff;
        }
        return 0;
    }

    @Override
    public CharacterMap buildCharMap(MetricsTable glyphTbl) {
        CharacterMap charMap = new CharacterMap(((CmapTable) getOwner()).isSymbolic());
        // Caps the scan at 0xFFFF because a char cannot hold a larger code. Characters whose glyph
        // is 0 are left out of the map.
        long lastCode = Math.min((startCode & 0xffffffffL) + (groupCount & 0xffffffffL), 0xffffL);
        for (long c = startCode & 0xffffffffL; c <= lastCode; c++) {
            char i = (char) c;
            int glyphIndex = getGlyph(i);
            if (glyphIndex != 0) {
                HorizontalMetric glyph = glyphTbl.getMetric(glyphIndex).copy();
                CharacterInfo character = new CharacterInfo(i, glyphIndex, glyph.advanceWidth & 0xffff, glyph.sideBearing);
                charMap.add(character);
                if (character.getGlyphIndex() == 0)
                    charMap.setMissingCharacter(character);
            }
        }
        return charMap;
    }
}
