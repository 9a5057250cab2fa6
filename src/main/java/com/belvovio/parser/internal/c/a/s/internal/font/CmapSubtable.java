/*
 * Reads a table in coverage layout at a given offset into a map from coverage index to glyph id,
 * then returns the shared stream to where it stood when the object was built. Format 1 lists one
 * glyph per index; any other format lists glyph ranges, each tied to its first coverage index.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;

public class CmapSubtable {
    private BinaryReader reader;
    private long startPosition;
    private long offset;
    private Dictionary<Long, Long> glyphMap;

    public final Dictionary<Long, Long> getGlyphMap() {
        return glyphMap;
    }

    public CmapSubtable(BinaryReader reader, long offset) {
        this.reader = reader;
        // Captured at construction, so readMappings leaves the stream at this point, not where the
        // caller stands when it calls readMappings.
        this.startPosition = this.reader.getBaseStream().getPosition();
        this.offset = offset;
        this.glyphMap = new Dictionary<Long, Long>();
    }

    public final void readMappings() {
        reader.getBaseStream().setPosition(offset);

        int coverageFormat = reader.readUShort() & 0xFFFF;
        int count;

        if (coverageFormat == 1) {
            count = reader.readUShort() & 0xFFFF;
            for (long i = 0; i < count; i++) {
                glyphMap.addItem(i, reader.readUShort() & 0xFFFFL);
            }
        }
        else {
            count = reader.readUShort() & 0xFFFF;
            for (int i = 0; i < count; i++) {
                long startGlyph = reader.readUShort() & 0xFFFF;
                long endGlyph = reader.readUShort() & 0xFFFF;
                long startCoverage = reader.readUShort() & 0xFFFF;

                // Range arithmetic is done on unsigned 32-bit values
                for (long charcode = 0; charcode < ((((endGlyph - startGlyph) & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL); charcode++) {
                    // A range with start 10, end 12 and start coverage 5 maps 5 to 10, 6 to 11 and
                    // 7 to 12.
                    glyphMap.addItem((startCoverage + charcode) & 0xFFFFFFFFL, (startGlyph + charcode) & 0xFFFFFFFFL);
                }
            }

        }

        reader.getBaseStream().setPosition(startPosition);
    }
}
