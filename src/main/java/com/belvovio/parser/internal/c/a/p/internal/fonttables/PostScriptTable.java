/*
 * Reads, writes and subsets a PostScript font table that maps glyphs to names. Versions 1 and 3
 * carry only the fixed header. Version 2 also stores a name index per glyph plus the custom names
 * those indexes point to, and any other version throws. After reading, loadFrom can rebuild the
 * version 2 name data for a glyph index map, and write emits the header and name data in the order
 * the constructor reads them.
 */
package com.belvovio.parser.internal.c.a.p.internal.fonttables;

import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.xml.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.xml.IndexMap;

public class PostScriptTable extends FontTable {
    public static final int VERSION_1 = 0x00010000;
    public static final int VERSION_2 = 0x00020000;
    public static final int VERSION_2_5 = 0x00025000;
    public static final int VERSION_3 = 0x00030000;

    /**
     * Name indexes below this count refer to standard names and need no stored string. An index i
     * at or above it names the glyphNames entry i - 258.
     */
    private static final int MAC_GLYPH_COUNT = 258;

    public int formatVersion;
    public int italicAngle;
    public short underlinePosition;
    public short underlineThickness;
    public int fixedPitch;
    public int minMemType42;
    public int maxMemType42;
    public int minMemType1;
    public int maxMemType1;
    public int numberOfGlyphs;
    public int[] glyphNameIndexes;
    public GenericList<String> glyphNames;

    public PostScriptTable(BinaryReader reader) {
        formatVersion = reader.readInt();
        italicAngle = reader.readInt();
        underlinePosition = reader.readInt16();
        underlineThickness = reader.readInt16();
        fixedPitch = reader.readInt();
        minMemType42 = reader.readInt();
        maxMemType42 = reader.readInt();
        minMemType1 = reader.readInt();
        maxMemType1 = reader.readInt();

        switch (formatVersion) {
            case VERSION_1:
            case VERSION_3:
                break;
            case VERSION_2:
                // The glyph count and each index are kept as their low 16 bits.
                numberOfGlyphs = reader.readUInt32() & 0xffff;
                glyphNameIndexes = new int[numberOfGlyphs];
                int maxIndex = 0;
                for (int glyphIndex = 0; glyphIndex < glyphNameIndexes.length; glyphIndex++) {
                    final int index = reader.readUInt32();
                    glyphNameIndexes[glyphIndex] = index & 0xffff;
                    // Only indexes up to 32767 count toward the maximum, so larger ones add no
                    // stored names.
                    if ((index & 0xffff) <= Short.MAX_VALUE)
                        maxIndex = MathHelper.max(index & 0xffff, maxIndex);
                }
                // Stored names cover indexes 258 through maxIndex. Example: a largest index of 260
                // gives 3 names, while a largest index below 258 gives a negative count, which is
                // clamped to 0.
                int count = maxIndex - MAC_GLYPH_COUNT + 1;
                int glyphNameCount = count < 0 ? 0 : count;
                glyphNames = new GenericList<String>(glyphNameCount);
                for (int j = 0; j < glyphNameCount; j++) {
                    glyphNames.addItem(readGlyphName(reader));
                }
                break;
            default:
                throw new ArgumentException("Unexpected PostScript table version.");
        }
    }

    private static String readGlyphName(BinaryReader reader) {
        // A length byte, read as 0 to 255, precedes that many name bytes, which are decoded with
        // the shared encoding from EncodingHelper.
        final int length = reader.readByte() & 0xff;
        byte[] chars = reader.readBytes(length);
        return EncodingHelper.getEncoding().getString(chars);
    }

    private static void writeGlyphName(String value, BinaryWriter writer) {
        // The limit is on the character count, while the prefix byte written below holds the
        // encoded byte count.
        if (value.length() > 255)
            throw new ArgumentException("The PostScript glyph name is too long.");
        byte[] chars = EncodingHelper.getEncoding().getBytes(value);
        writer.writeByte((byte) chars.length);
        writer.writeBytes(chars, 0, chars.length);
    }

    @Override
    public void write(BinaryWriter writer) {
        writer.writeInt32(formatVersion);
        writer.writeInt32(italicAngle);
        writer.writeInt16(underlinePosition);
        writer.writeInt16(underlineThickness);
        writer.writeInt32(fixedPitch);
        writer.writeInt32(minMemType42);
        writer.writeInt32(maxMemType42);
        writer.writeInt32(minMemType1);
        writer.writeInt32(maxMemType1);

        switch (formatVersion) {
            case VERSION_1:
            case VERSION_3:
                break;
            case VERSION_2:
                writer.writeInt16(numberOfGlyphs);
                for (int index : glyphNameIndexes) {
                    writer.writeInt16(index);
                }
                for (int i = 0; i < glyphNames.size(); i++)
                    writeGlyphName(glyphNames.get_Item(i), writer);
                break;
            default:
                throw new ArgumentException("Unexpected PostScript table version.");
        }
    }

    public void loadFrom(IndexMap map) {
        // The four memory-usage fields are reset to 0 for every version before the version check,
        // so they are cleared even when that check then throws.
        maxMemType42 = minMemType1 = maxMemType1 = minMemType42 = 0;
        switch (formatVersion) {
            case VERSION_1:
            case VERSION_3:
                break;
            case VERSION_2:
                remapGlyphNames(map);
                break;
            default:
                throw new ArgumentException("Unexpected PostScript table version.");
        }
    }

    private void remapGlyphNames(IndexMap map) {
        // New indexes are placed by target position in an array sized to the map, so every target
        // index must be below map.size(). A position that no entry targets keeps index 0.
        int[] newIndexes = new int[map.size()];
        GenericList<String> newGlyphNames = new GenericList<String>();
        for (int i = 0; i < map.size(); i++) {
            int sourceIndex = map.getSourceIndex(i);
            int targetIndex = TypeHelper.cast(map.getTargetIndex(i), int.class).intValue();
            int index = glyphNameIndexes[sourceIndex];
            // Custom names are appended in map order and renumbered from 258. Example: if the
            // first mapped glyph with a custom name had index 300, it copies glyphNames[42] and
            // gets the new index 258. A name used by two source glyphs is appended once for each
            // of them.
            if (index >= MAC_GLYPH_COUNT && index <= 32767) {
                newGlyphNames.addItem(glyphNames.get_Item(index - MAC_GLYPH_COUNT));
                newIndexes[targetIndex] = (MAC_GLYPH_COUNT + newGlyphNames.size() - 1) & 0xffff;
            } else {
                // Standard-name indexes, and any index above 32767, keep their value.
                newIndexes[targetIndex] = index & 0xffff;
            }
        }
        numberOfGlyphs = map.size() & 0xffff;
        glyphNameIndexes = newIndexes;
        glyphNames = newGlyphNames;
    }
}
