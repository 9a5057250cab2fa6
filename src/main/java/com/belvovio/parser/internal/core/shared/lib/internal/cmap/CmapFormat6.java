/*
 * Reads a cmap subtable holding one contiguous array of glyph ids for codes firstCode through
 * firstCode + entryCount - 1. It looks characters up in that array and builds a CharacterMap of
 * the mapped characters, with widths and side bearings from the metrics table. readData must run
 * before getGlyph or buildCharMap.
 */
package com.belvovio.parser.internal.core.shared.lib.internal.cmap;

import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterInfo;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterMap;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CmapTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.FontTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.HorizontalMetric;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.MetricsTable;
import com.belvovio.parser.internal.foundation.EndianReader;

public class CmapFormat6 extends CmapSubtable {

    private int firstCode;
    private int entryCount;
    private int[] glyphIndexes;

    public CmapFormat6(FontTable owner) {
        super(3, 1, owner);
    }

    public CmapFormat6(int platform, int encoding, FontTable owner) {
        super(platform, encoding, owner);
    }

    @Override
    public void readData(EndianReader reader) {
        reader.readUnsignedShort(); // length
        reader.readUnsignedShort(); // language
        firstCode = reader.readUnsignedShort();
        entryCount = reader.readUnsignedShort();
        // The entry count sizes both the array and the loop, so exactly entryCount two-byte ids
        // are read after the header.
        glyphIndexes = new int[(int) (entryCount & 0xffff)];
        for (int i = 0; i < (entryCount & 0xffff); i++) {
            glyphIndexes[i] = reader.readUnsignedShort();
        }
        super.readData(reader);
    }

    @Override
    public int getGlyph(char ch) {
        // Codes outside the range return 0. Inside it, the offset from firstCode indexes the
        // array, so firstCode 32 with ' ' + 5 gives index 5.
        if (ch >= (firstCode & 0xffff) && ch < (firstCode & 0xffff) + (entryCount & 0xffff))
            return (glyphIndexes[ch - (firstCode & 0xffff)]) & 0xffff;
        return 0;
    }

    @Override
    public CharacterMap buildCharMap(MetricsTable glyphTbl) {
        CharacterMap charMap = new CharacterMap(((CmapTable) getOwner()).isSymbolic());
        // The scan includes firstCode + entryCount, which lies outside the range and returns glyph
        // 0. Like every glyph-0 code, it is not added.
        for (int c = firstCode & 0xffff; c <= (firstCode & 0xffff) + (entryCount & 0xffff); c++) {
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
