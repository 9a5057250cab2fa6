/*
 * Reads one character-map subtable from a BinaryReader into a dictionary that maps a 16-bit key to
 * the list of character codes that share that key. readSubtable seeks to the given offset and
 * picks one of two layouts from the first 16-bit value. It then fills the dictionary and seeks
 * back. getGlyphMap returns that same dictionary, so it only holds entries after readSubtable has
 * run.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;

public class CharacterMapReader {

    private BinaryReader stream;
    /**
     * This is the stream position at construction time. readSubtable seeks back here when it
     * finishes, so a caller reading the surrounding table keeps its place.
     */
    private long startPosition;
    private long offset;
    private Dictionary<Long, List<Long>> glyphMap;

    public final Dictionary<Long, List<Long>> getGlyphMap()
    {
        return glyphMap;
    }

    public CharacterMapReader(BinaryReader stream, long offset)
    {
        this.stream = stream;
        this.startPosition = stream.getBaseStream().getPosition();
        this.offset = offset;
        this.glyphMap = new Dictionary<Long, List<Long>>();
    }

    public final void readSubtable()
    {
        this.stream.getBaseStream().setPosition(this.offset);
        // Key 0 is added with an empty list before any data is read, so it is in the result even
        // when no entry maps to it.
        this.glyphMap.addItem(0l, new List<Long>());

        long startCode,endCode,idDelta,glyphCode,glyph;

        int c = (int)(this.stream.readUShort() & 0xFFFF);

        if (c == 1)
        {
            startCode = this.stream.readUShort() & 0xFFFF;
            endCode = this.stream.readUShort() & 0xFFFF;

            // In this layout the second value read is a count, not a code. Each of that many
            // 16-bit values is a key for startCode plus its index: startCode 32, count 3 and
            // values 5, 5, 9 give 5 -> [32, 33] and 9 -> [34].
            for (glyph = 0; (glyph & 0xFFFFFFFFL) < (endCode & 0xFFFFFFFFL); glyph++)
            {
                glyphCode = this.stream.readUShort() & 0xFFFF;

                if (this.glyphMap.containsKey(glyphCode))
                {
                    this.glyphMap.get_Item(glyphCode).addItem(((startCode & 0xFFFFFFFFL) + (glyph & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                }
                else
                {
                    List<Long> list = new List<Long>();
                    list.addItem(((startCode & 0xFFFFFFFFL) + (glyph & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                    this.glyphMap.addItem(glyphCode, list);
                }
            }

        }
        else
        {
            // Any other first value is followed by a segment count, and each segment holds a start
            // code, an end code and a key.
            c = (int)(this.stream.readUShort() & 0xFFFF);

            for (int i = 0; i < (c & 0xFFFFFFFFL); i++)
            {
                startCode = this.stream.readUShort() & 0xFFFF;
                endCode = this.stream.readUShort() & 0xFFFF;
                idDelta = this.stream.readUShort() & 0xFFFF;

                // A segment covers start to end inclusive: start 0x41, end 0x43 and key 7 append
                // 0x41, 0x42 and 0x43 to the list for key 7.
                for (glyph = 0; (glyph & 0xFFFFFFFFL) < (((((endCode & 0xFFFFFFFFL) - (startCode & 0xFFFFFFFFL)) & 0xFFFFFFFFL) + 1) & 0xFFFFFFFFL); glyph++)
                {
                    if (this.glyphMap.containsKey(idDelta))
                    {
                        this.glyphMap.get_Item(idDelta).addItem(((startCode & 0xFFFFFFFFL) + (glyph & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                    }
                    else
                    {
                        List<Long> list = new List<Long>();
                        list.addItem(((startCode & 0xFFFFFFFFL) + (glyph & 0xFFFFFFFFL)) & 0xFFFFFFFFL);
                        this.glyphMap.addItem(idDelta, list);
                    }
                }
            }
        }
        this.stream.getBaseStream().setPosition(this.startPosition);
    }
}
