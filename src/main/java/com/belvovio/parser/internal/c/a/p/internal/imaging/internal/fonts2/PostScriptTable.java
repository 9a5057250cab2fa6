/*
 * Parses, rewrites and subsets the PostScript table of a font from a BinaryReader. Nine fixed
 * header fields come first. Versions 1 and 3 stop there; version 2 adds a per-glyph name index
 * array and the stored custom names. Any other version, including VERSION_2_5, throws
 * InvalidOperationException in the constructor, write and reset alike. reset zeroes the memory
 * fields and, for version 2, rebuilds the name data for a glyph subset, after which write emits
 * the fields in the same order they were read.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fonts2;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BinaryReader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.common.DescriptorItem;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.runtime.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.system.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.encoding.Encoding2;
import com.belvovio.parser.internal.c.a.p.internal.generic.ObjectList;

class PostScriptTable extends ClassAndKeyItem {
    int version;
    int italicAngle;
    short underlinePosition;
    short underlineThickness;
    int fixedPitch;
    int minMemType42;
    int maxMemType42;
    int minMemType1;
    int maxMemType1;
    static final int VERSION_1 = 65536;
    static final int VERSION_2 = 131072;
    static final int VERSION_2_5 = 151552;
    static final int VERSION_3 = 196608;
    int glyphCount;
    int[] glyphNameIndices;
    ObjectList<String> glyphNames;
    // Glyph name indices below this value refer to standard names, not to stored ones.
    private static final int STANDARD_GLYPH_COUNT = 258;

    PostScriptTable(BinaryReader binaryReader) {
        this.version = binaryReader.readInt();
        this.italicAngle = binaryReader.readInt();
        this.underlinePosition = binaryReader.readShort();
        this.underlineThickness = binaryReader.readShort();
        this.fixedPitch = binaryReader.readInt();
        this.minMemType42 = binaryReader.readInt();
        this.maxMemType42 = binaryReader.readInt();
        this.minMemType1 = binaryReader.readInt();
        this.maxMemType1 = binaryReader.readInt();
        switch (this.version) {
            case 65536:
            case 196608:
                return;
            case 131072:
                // Read as an unsigned 16-bit count, so the index array holds from 0 to 65535
                // entries.
                this.glyphCount = binaryReader.readUShort() & 65535;
                this.glyphNameIndices = new int[this.glyphCount];
                int i = 0;
                for (int i2 = 0; i2 < this.glyphNameIndices.length; i2++) {
                    int readUShort = binaryReader.readUShort();
                    this.glyphNameIndices[i2] = readUShort & 65535;
                    // Only indices up to 32767 count toward the largest index, which fixes how
                    // many stored names follow.
                    if ((readUShort & 65535) <= 32767) {
                        i = MathUtils.max(readUShort & 65535, i);
                    }
                }
                // One name is stored per index from 258 up to the highest one. For example, a
                // highest index of 260 gives 3 names, while indices all below 258 give 0.
                int max = Math.max(i - STANDARD_GLYPH_COUNT + 1, 0);
                this.glyphNames = new ObjectList<>(max);
                for (int i3 = 0; i3 < max; i3++) {
                    // Names follow the index array back to back, each as a length byte and then
                    // that many bytes decoded by Encoding2.
                    this.glyphNames.addItem(readGlyphName(binaryReader));
                }
                return;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    @Override
    void write(BinaryWriter binaryWriter) {
        binaryWriter.writeInt(this.version);
        binaryWriter.writeInt(this.italicAngle);
        binaryWriter.writeShort(this.underlinePosition);
        binaryWriter.writeShort(this.underlineThickness);
        binaryWriter.writeInt(this.fixedPitch);
        binaryWriter.writeInt(this.minMemType42);
        binaryWriter.writeInt(this.maxMemType42);
        binaryWriter.writeInt(this.minMemType1);
        binaryWriter.writeInt(this.maxMemType1);
        switch (this.version) {
            case 65536:
            case 196608:
                return;
            case 131072:
                binaryWriter.writeShort(this.glyphCount);
                for (int i : this.glyphNameIndices) {
                    binaryWriter.writeShort(i);
                }
                // Names are written in list order, so the name at position n answers to index 258
                // + n.
                for (int i2 = 0; i2 < this.glyphNames.size(); i2++) {
                    writeGlyphName(this.glyphNames.get_Item(i2), binaryWriter);
                }
                return;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    /**
     * The DescriptorItem maps each kept original glyph index (getIndex) to its new position
     * (getValue); the new positions must lie from 0 to size minus 1, because they index the
     * rebuilt array.
     */
    void reset(DescriptorItem descriptorItem) {
        this.minMemType42 = 0;
        this.maxMemType42 = 0;
        this.minMemType1 = 0;
        this.maxMemType1 = 0;
        switch (this.version) {
            case 65536:
            case 196608:
                return;
            case 131072:
                remapGlyphNames(descriptorItem);
                return;
            default:
                throw new InvalidOperationException("Unexpected PostScript table version.");
        }
    }

    private void remapGlyphNames(DescriptorItem descriptorItem) {
        int[] indices = new int[descriptorItem.size()];
        ObjectList objectList = new ObjectList();
        for (int i = 0; i < descriptorItem.size(); i++) {
            int index = descriptorItem.getIndex(i);
            int targetIndex = TypeUtils.castTo(descriptorItem.getValue(i), int.class).intValue();
            // The original index must be below the old glyphCount, or the array lookup throws.
            int nameIndex = this.glyphNameIndices[index];
            // Standard indices and those above 32767 are copied unchanged, since they do not point
            // into the stored name list.
            if (nameIndex < STANDARD_GLYPH_COUNT || nameIndex > 32767) {
                indices[targetIndex] = nameIndex & 65535;
            } else {
                String name = this.glyphNames.get_Item(nameIndex - STANDARD_GLYPH_COUNT);
                objectList.addItem(name);
                // The new index is 258 plus the position indexOfItem finds for the name in the
                // rebuilt list; for example, the first custom name kept gets 258.
                indices[targetIndex] = (objectList.indexOfItem(name) + STANDARD_GLYPH_COUNT) & 65535;
            }
        }
        // Dropped glyphs and their custom names do not survive, because glyphCount, the indices
        // and the name list are all replaced together.
        this.glyphCount = descriptorItem.size() & 65535;
        this.glyphNameIndices = indices;
        this.glyphNames = objectList;
    }

    private static String readGlyphName(BinaryReader binaryReader) {
        return Encoding2.getInstance().getString(binaryReader.readBytes(binaryReader.readByte() & 255));
    }

    private static void writeGlyphName(String name, BinaryWriter binaryWriter) {
        // The limit is checked on characters before encoding, while the prefix byte records the
        // encoded byte count.
        if (name.length() > 255) {
            throw new InvalidOperationException("The PostScript glyph name is too long.");
        }
        byte[] bytes = Encoding2.getInstance().getBytes(name);
        binaryWriter.writeByte((byte) bytes.length);
        binaryWriter.write(bytes, 0, bytes.length);
    }
}
