/*
 * Reads a cmap subtable that holds one contiguous run of character codes, each with a 16-bit glyph
 * id, and answers lookups from that run. read must run first: it fills startCharCode, numChars and
 * glyphIdArray, which getGlyphIndex and buildCharMap then use. Both mask those values with
 * 4294967295L, so they act as unsigned 32-bit numbers.
 */
package com.belvovio.parser.internal.c.a.s.internal.cmap;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.font.Anchor;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.font.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.font.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.font.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.font.Triangle;

public class Format10Subtable extends CmapSubtable {
    public Format10Subtable(int platformId, int encodingId, FontTable font) {
        super(platformId, encodingId, font);
    }

    private int[] glyphIdArray;
    private long startCharCode;
    private long numChars;

    @Override
    public void read(BinaryReader reader) {
        // Two leading values are read and dropped before the start code and the count.
        reader.readLong();
        reader.readLong();
        startCharCode = reader.readLong();
        numChars = reader.readLong();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // A count larger than the bytes left in the stream is rejected before the array is
        // allocated, so a bad header throws instead of sizing a huge array.
        if ((numChars & 4294967295L) > remaining)
            throw new InvalidOperationException("Character count exceeds the size of the cmap subtable data.");
        glyphIdArray = new int[(int) (numChars & 4294967295L)];
        for (int i = 0; i < (numChars & 4294967295L); i++) {
            glyphIdArray[i] = reader.readUShort();
        }
        super.read(reader);
    }

    @Override
    public int getGlyphIndex(int charCode) {
        if (charCode >= (startCharCode & 4294967295L) && charCode < (((startCharCode & 4294967295L) + (numChars & 4294967295L)) & 4294967295L)) {
            // The run is indexed from startCharCode: with start 0x10000 and 3 chars, code 0x10001
            // reads glyphIdArray[1]. Codes outside the run give 0.
            return glyphIdArray[(int) ((charCode - (startCharCode & 4294967295L)) & 4294967295L)] & 65535;
        } else {
            return 0;
        }
    }

    @Override
    public Triangle buildCharMap(ZebraPatternTable glyphTable) {
        // getFont must return a CmapTable here, or the cast throws.
        Triangle charMap = new Triangle(((CmapTable) getFont()).hasSymbolTable());
        // The upper bound includes start + numChars, which getGlyphIndex rejects, so that last
        // code yields 0 and is skipped like any unmapped code.
        for (long code = startCharCode & 4294967295L; code <= (((startCharCode & 4294967295L) + (numChars & 4294967295L)) & 4294967295L); code++) {
            int charCode = (int) code;
            int glyphIndex = getGlyphIndex(charCode);
            // Only codes with a nonzero glyph are added, and a letter whose getTop is 0 also
            // becomes the map's default glyph.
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
