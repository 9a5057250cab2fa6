/*
 * Reads and writes a PostScript (post) table: a fixed header for every version and, for version
 * 2.0 only, a per-glyph name index plus a list of stored glyph names. The constructor reads the
 * fields in table order and write emits them in that same order, so the two must change together.
 * updateNames remaps the table to a new glyph numbering given as old-to-new pairs, rebuilding the
 * index and the name list that write then outputs. Versions other than 1.0, 2.0 and 3.0 throw in
 * all three paths.
 */
package com.belvovio.parser.internal.c.a.s.internal.font;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryWriter;
import com.belvovio.parser.internal.c.a.s.internal.comparison.SortedIntObjectList;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.AsciiEncoding;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

public class Contour extends FontTable {
    public int version;
    public int italicAngle;
    public short underlinePosition;
    public short underlineThickness;
    public int isFixedPitch;
    public int minMemType42;
    public int maxMemType42;
    public int minMemType1;
    public int maxMemType1;

    //-------- Format 2.0 values
    public int numGlyphs;
    /**
     * Holds one name index per glyph; a value from 258 to 32767 points into names at value - 258.
     */
    public int[] glyphNameIndex;
    public List<String> names;

    public Contour(BinaryReader reader) {
        version = reader.readInt();
        italicAngle = reader.readInt();
        underlinePosition = reader.readShort();
        underlineThickness = reader.readShort();
        isFixedPitch = reader.readInt();
        minMemType42 = reader.readInt();
        maxMemType42 = reader.readInt();
        minMemType1 = reader.readInt();
        maxMemType1 = reader.readInt();
        switch (version) {
            case 0x00010000:
            case 0x00030000:
                return;
            case 0x00020000:
                numGlyphs = reader.readUShort() & 0xFFFF;
                glyphNameIndex = new int[numGlyphs];
                {
                    int maxIndex = 0;
                    for (int i = 0; i < glyphNameIndex.length; i++) {
                        int index = reader.readUShort();
                        glyphNameIndex[i] = index & 0xFFFF;
                        if ((index & 0xFFFF) <= 32767) {
                            maxIndex = MathHelper.max(index & 0xFFFF, maxIndex);
                        }
                    }
                    // Only indices up to 32767 count toward the number of stored names. For
                    // example, a highest index of 260 means names 258, 259 and 260, so 3 names are
                    // read. When every index is below 258 the count is negative and is clamped to
                    // 0.
                    int nameCount = maxIndex - 258 + 1;
                    if (nameCount < 0) {
                        nameCount = 0;
                    }
                    names = new List<String>(nameCount);
                    for (int i = 0; i < nameCount; i++) {
                        names.addItem(readName(reader));
                    }
                }
                return;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }

    }

    @Override
    public void write(BinaryWriter writer) {
        writer.writeInt(version);
        writer.writeInt(italicAngle);
        writer.writeShort(underlinePosition);
        writer.writeShort(underlineThickness);
        writer.writeInt(isFixedPitch);
        writer.writeInt(minMemType42);
        writer.writeInt(maxMemType42);
        writer.writeInt(minMemType1);
        writer.writeInt(maxMemType1);
        switch (version) {
            case 0x00010000:
            case 0x00030000:
                return;
            case 0x00020000:
                // For version 2.0, glyphNameIndex and names must already be set, either by the
                // constructor or by rebuildNames.
                writer.writeUShort(numGlyphs);
                {
                    int[] indices = glyphNameIndex;
                    int count = indices.length;
                    for (int i = 0; i < count; ++i) {
                        int index = indices[i];
                        writer.writeUShort(index);
                    }
                }
                for (int i = 0; i < names.size(); i++) {
                    writeName(names.get_Item(i), writer);
                }
                return;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }

    }

    /**
     * The four memory fields are zeroed before the version check, so even an unknown version
     * leaves them at 0 when it throws.
     */
    public final void updateNames(SortedIntObjectList nameIndices) {
        minMemType42 = 0;
        maxMemType42 = 0;
        minMemType1 = 0;
        maxMemType1 = 0;
        switch (version) {
            case 0x00010000:
            case 0x00030000:
                return;
            case 0x00020000:
                rebuildNames(nameIndices);
                return;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * Each pair maps an old glyph id (the key) to a new one (the value), and every value must be
     * below the pair count because the new index array has that length. Stored names are copied in
     * key order and renumbered from 258: if old glyph 5 with index 300 is the first such glyph,
     * names[42] becomes new names[0] and its new index is 258. Indices outside 258..32767 are
     * copied unchanged, and an old name used by two glyphs is stored twice.
     */
    private void rebuildNames(SortedIntObjectList nameIndices) {
        int[] glyphNameIndex = new int[nameIndices.getCount()];
        List<String> names = new List<String>();
        for (int i = 0; i < nameIndices.getCount(); i++) {
            int key = nameIndices.getKeyAt(i);
            int value = ObjectCasts.requireNonNull(nameIndices.getValueAt(i), int.class).intValue();
            int nameIndex = this.glyphNameIndex[key];
            if (nameIndex >= 258 && nameIndex <= 32767) {
                names.addItem(this.names.get_Item(nameIndex - 258));
                glyphNameIndex[value] = ((names.size() - 1) + 258) & 0xFFFF;
            } else {
                glyphNameIndex[value] = nameIndex & 0xFFFF;
            }
        }
        this.numGlyphs = nameIndices.getCount() & 0xFFFF;
        this.glyphNameIndex = glyphNameIndex;
        this.names = names;
    }

    private static String readName(BinaryReader reader) {
        // Each name is length-prefixed: one unsigned length byte followed by that many ASCII
        // bytes.
        byte[] nameBuffer = reader.readBytes(reader.readByte() & 0xFF);
        return AsciiEncoding.getInstance().getString(nameBuffer);
    }

    private static void writeName(String name, BinaryWriter writer) {
        // This limit matches the single length byte written below.
        if (name.length() > 255) {
            throw new InvalidOperationException("The PostScript glyph name is too long.");
        }
        byte[] nameBuffer = AsciiEncoding.getInstance().getBytes(name);
        writer.writeByte((byte) nameBuffer.length);
        writer.writeBytes(nameBuffer, 0, nameBuffer.length);
    }
}
