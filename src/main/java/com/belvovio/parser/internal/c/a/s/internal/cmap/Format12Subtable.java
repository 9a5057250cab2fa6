/*
 * Reads a cmap subtable made of groups, each mapping a range of character codes onto consecutive
 * glyph ids, and resolves codes against those groups. read fills the groups array, which
 * getGlyphIndex scans and buildCharMap walks code by code. Both mask the stored values with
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

public class Format12Subtable extends CmapSubtable {
    /**
     * A group maps codes startCharCode to endCharCode, inclusive, onto glyphs counting up from
     * startGlyphId.
     */
    private static class Format12Group {
        public long startCharCode;
        public long endCharCode;
        public long startGlyphId;
    }

    private Format12Group[] groups;

    public Format12Subtable(int platformId, int encodingId, FontTable font) {
        super(platformId, encodingId, font);
    }

    @Override
    public void read(BinaryReader reader) {
        reader.readLong();
        reader.readLong();
        long groupCount = reader.readLong();
        long remaining = reader.getBaseStream().getLength() - reader.getBaseStream().getPosition();
        // The group count is checked against the bytes left in the stream before the array is
        // allocated, so an oversized count throws.
        if ((groupCount & 4294967295L) > remaining)
            throw new InvalidOperationException("Group count exceeds the size of the cmap subtable data.");
        groups = new Format12Group[(int) (groupCount & 4294967295L)];
        for (int i = 0; i < (groupCount & 4294967295L); i++) {
            groups[i] = new Format12Group();
            groups[i].startCharCode = reader.readLong();
            groups[i].endCharCode = reader.readLong();
            groups[i].startGlyphId = reader.readLong();
        }
        super.read(reader);
    }

    @Override
    public int getGlyphIndex(int charCode) {
        for (int i = 0; i < groups.length; i++)
            if (charCode >= (groups[i].startCharCode & 4294967295L)
                    && charCode <= (groups[i].endCharCode & 4294967295L)) {
                // The code's offset within the group is added to the group's first glyph. For a
                // group 0x41..0x5A starting at glyph 10, code 0x43 gives 10 + 0x43 - 0x41 = 12.
                return (int) (((groups[i].startGlyphId & 4294967295L) + charCode & 4294967295L) - (groups[i].startCharCode & 4294967295L));
            } else if (charCode < (groups[i].endCharCode & 4294967295L) &&
                    charCode < (groups[i].startCharCode & 4294967295L))
                break;
        return 0;
    }

    @Override
    public Triangle buildCharMap(ZebraPatternTable glyphTable) {
        // getFont must return a CmapTable here, or the cast throws.
        Triangle charMap = new Triangle(((CmapTable) getFont()).hasSymbolTable());
        for (int i = 0; i < groups.length; i++) {

            for (long charCode = groups[i].startCharCode; (charCode & 4294967295L) <= (groups[i].endCharCode & 4294967295L); charCode++) {
                // The glyph is computed straight from the group rather than through getGlyphIndex.
                // Every code in every group is added, including any whose glyph works out to 0.
                int glyphIndex = (int) (((groups[i].startGlyphId & 4294967295L) + (charCode & 4294967295L) & 4294967295L) - (groups[i].startCharCode & 4294967295L));
                Anchor letterAnchor = glyphTable.getGlyph(glyphIndex).getAnchor();

                Bounds letter = new Bounds((int)charCode, glyphIndex, letterAnchor.xCoordinate & 65535, letterAnchor.yCoordinate);
                charMap.addGlyph(letter);
                if (letter.getTop() == 0)
                    charMap.setDefaultGlyph(letter);
            }
        }
        return charMap;
    }
}
