/*
 * Reads a trimmed-table cmap subtable: one run of entryCount 16-bit glyph ids for consecutive
 * codes starting at firstCode. read must run before getGlyphIndex or buildCharMap, which index
 * glyphIdArray by a code's distance from firstCode.
 */
package com.belvovio.parser.internal.c.a.s.internal.cmap;

import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.font.Anchor;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.font.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.font.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.font.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.font.Triangle;

public class Format6Subtable extends CmapSubtable {
    public Format6Subtable(int platformId, int encodingId, FontTable font) {
        super(platformId, encodingId, font);
    }

    private int firstCode;
    private int entryCount;
    private int[] glyphIdArray;

    @Override
    public void read(BinaryReader reader) {
        reader.readUShort(); // length
        reader.readUShort(); // language
        firstCode = reader.readUShort();
        entryCount = reader.readUShort();
        // Both header values are masked to 16 bits, so the array holds between 0 and 65535
        // entries.
        glyphIdArray = new int[entryCount & 65535];
        for (int i = 0; i < (entryCount & 65535); i++) {
            glyphIdArray[i] = reader.readUShort();
        }
        super.read(reader);
    }

    @Override
    public int getGlyphIndex(int charCode) {
        if (charCode >= (firstCode & 65535) && charCode < (firstCode & 65535) + (entryCount & 65535)) {
            // With firstCode 32 and entryCount 95, code 65 reads glyphIdArray[33]. Codes outside
            // the run give 0.
            return glyphIdArray[charCode - (firstCode & 65535)] & 65535;
        } else {
            return 0;
        }
    }

    @Override
    public Triangle buildCharMap(ZebraPatternTable glyphTable) {
        // getFont must return a CmapTable here, or the cast throws.
        Triangle charMap = new Triangle(((CmapTable) getFont()).hasSymbolTable());
        // The bound includes firstCode + entryCount, which getGlyphIndex rejects, so that last
        // code gives 0 and, like any unmapped code, is not added.
        for (int c = firstCode & 65535; c <= (firstCode & 65535) + (entryCount & 65535); c++) {
            char charCode = (char) c;
            int glyphIndex = getGlyphIndex(charCode);
            if (glyphIndex != 0) {
                Anchor letterAnchor = glyphTable.getGlyph(glyphIndex).getAnchor();
                Bounds letter = new Bounds(charCode, glyphIndex, letterAnchor.xCoordinate & 65535, letterAnchor.yCoordinate);
                charMap.addGlyph(letter);
                if (letter.getTop() == 0)
                    charMap.setDefaultGlyph(letter);
            }
        }
        return charMap;
    }

}
