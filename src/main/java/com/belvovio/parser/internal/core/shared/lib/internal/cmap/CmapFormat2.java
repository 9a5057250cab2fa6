/*
 * Reads and queries a cmap subtable that routes each character through a 256-entry key table to a
 * subheader, which selects a range inside one shared glyph index array. readData records where
 * each subheader's range lies in the source and loads a single array spanning all the ranges.
 * getGlyph turns the recorded positions into indexes into that array. buildCharMap probes every
 * char value and keeps those with a nonzero glyph, with non-Unicode encodings converted to bytes
 * through the base class's encodeChar.
 */
package com.belvovio.parser.internal.core.shared.lib.internal.cmap;

import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterInfo;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CharacterMap;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.CmapTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.FontTable;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.HorizontalMetric;
import com.belvovio.parser.internal.core.shared.lib.internal.fonts.MetricsTable;
import com.belvovio.parser.internal.foundation.EndianReader;
import com.belvovio.parser.internal.core.shared.lib.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.core.shared.lib.internal.runtime.ValueStruct;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.AnnotationTypes;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.BitConverter2;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Buffers;
import com.belvovio.parser.internal.core.shared.lib.system.collections.Generic.Dictionary;

public class CmapFormat2 extends CmapSubtable {

    private SubHeader[] subHeaders;
    /**
     * For each first byte, the subheader key read from the table; getGlyph divides it by 8 to get
     * a subheader index.
     */
    private int[] subHeaderKeys = new int[256];
    private int[] glyphIndexes;
    /**
     * Source position of the lowest glyph range start. The index arithmetic in getGlyph is
     * relative to this position.
     */
    private long glyphArrayStart;

    public CmapFormat2(int platform, int encoding, FontTable owner) {
        super(platform, encoding, owner);
    }

    @Override
    public void readData(EndianReader reader) {
        reader.readUnsignedShort(); // length
        reader.readUnsignedShort(); // language
        // Only the keys matter here. Collecting the 256 key values in a dictionary counts the
        // distinct values, and that count decides how many subheaders are read. For example, keys
        // that are all 0 or 8 give two subheaders.
        Dictionary<Integer, Object> keys = new Dictionary<>();

        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = reader.readUnsignedShort() & 0xffff;
            keys.set_Item(subHeaderKeys[i], null);
        }

        subHeaders = (SubHeader[]) Buffers.unbox(
                Buffers.createInstance(ElementCaster.toType(SubHeader.class), keys.size()));

        // Starts at the last byte of the source as an upper bound, so the minimum over the
        // subheader ranges can only lower it.
        glyphArrayStart = reader.getSource().getLength() - 1;

        long glyphArrayEnd = 0;
        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = reader.readUnsignedShort();
            subHeaders[i].entryCount = reader.readUnsignedShort();
            subHeaders[i].idDelta = reader.readShort();
            subHeaders[i].idRangeOffset = reader.readUnsignedShort();
            // offset is the stream position just after this subheader's four fields. The range
            // starts at that position plus idRangeOffset and ends entryCount two-byte entries
            // later.
            subHeaders[i].offset = reader.getSource().getPosition();
            long start = reader.getSource().getPosition() + (subHeaders[i].idRangeOffset & 0xffff);
            long end = reader.getSource().getPosition() + (subHeaders[i].idRangeOffset & 0xffff) + (subHeaders[i].entryCount & 0xffff) * 2;
            if (start < glyphArrayStart)
                glyphArrayStart = start;

            if (end > glyphArrayEnd)
                glyphArrayEnd = end;
        }
        // One array covers everything from the lowest start to the highest end, at two bytes per
        // entry, so start 520 and end 560 give 20 entries. Because the reader is repositioned to
        // read it, super.readData then sees the stream at the end of that array.
        glyphIndexes = new int[(int) (glyphArrayEnd - glyphArrayStart) / 2];
        reader.getSource().seek(glyphArrayStart, 0);
        for (int i = 0; i < glyphIndexes.length; i++) {
            glyphIndexes[i] = reader.readUnsignedShort();
        }
        super.readData(reader);
    }

    @Override
    public int getGlyph(char ch) {

        // For Unicode-range subtables the char's two bytes come from BitConverter2.getBytes.
        // Otherwise encodeChar converts it, and the returned length decides the path below.
        byte[] bytes = isUnicodeRange() ? BitConverter2.getBytes((short) ch) : encodeChar(ch);
        byte key1 = bytes[0];
        int subHeaderIndex;
        byte key2;
        if (bytes.length > 1) {
            // Key 0 (subheader 0) marks a one-byte code, so key1 itself is looked up. Any other
            // key selects subheader key / 8 and uses the second byte within it, so key 16 selects
            // subheader 2.
            subHeaderIndex = subHeaderKeys[key1 & 0xff] / 8;
            key2 = subHeaderIndex == 0 ? key1 : bytes[1];
        } else {
            subHeaderIndex = 0;
            key2 = key1;
        }

        // copy() leaves the stored subheader untouched while its fields are read.
        SubHeader header = subHeaders[subHeaderIndex].copy();
        if ((header.firstCode & 0xffff) <= (key2 & 0xff) && (key2 & 0xff) < (header.firstCode & 0xffff) + (header.entryCount & 0xffff)) {
            // Converts the range's source position into an index relative to glyphArrayStart, then
            // adds the code's offset from firstCode. For example, offset 600, idRangeOffset 20,
            // glyphArrayStart 610 and key2 = firstCode + 3 give (620 - 610) / 2 + 3 = 8.
            int idx = (int) (header.offset + (header.idRangeOffset & 0xffff) - this.glyphArrayStart) / 2;
            idx += (key2 & 0xff) - (header.firstCode & 0xffff);
            int glyphIndex = (glyphIndexes[idx] & 0xffff);
            // Glyph 0 stays 0. Any other value gets idDelta added modulo 65536, so 10 with idDelta
            // -3 gives 7.
            if (glyphIndex != 0)
                glyphIndex = (glyphIndex + header.idDelta) % 65536;
            return glyphIndex;
        }
        return 0;
    }

    @Override
    public CharacterMap buildCharMap(MetricsTable glyphTbl) {
        CharacterMap charMap = new CharacterMap(((CmapTable) getOwner()).isSymbolic());
        // Walks every char from 0 to 0xFFFF. The explicit break at 0xFFFF is needed because
        // incrementing the char there would wrap it to 0 and the loop would never end.
        char ch = 0;
        while (true) {
            int glyphIndex = getGlyph(ch);
            if (glyphIndex > 0) {
                HorizontalMetric glyph = glyphTbl.getMetric(glyphIndex).copy();
                CharacterInfo character = new CharacterInfo(ch, glyphIndex, glyph.advanceWidth & 0xffff, glyph.sideBearing);
                charMap.add(character);
                if (character.getGlyphIndex() == 0)
                    charMap.setMissingCharacter(character);
            }
            if (ch < '\uffff')
                ++ch;
            else
                break;
        }
        return charMap;
    }

    /**
     * Value-style record of one subheader plus the source offset that getGlyph needs. copy, clone,
     * Clone and CloneTo all produce or fill field-by-field copies.
     */
    public static class SubHeader extends ValueStruct {
        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        public long offset;

        public void copyTo(SubHeader target) {
            target.firstCode = this.firstCode;
            target.entryCount = this.entryCount;
            target.idDelta = this.idDelta;
            target.idRangeOffset = this.idRangeOffset;
            target.offset = this.offset;
        }

        public SubHeader copy() {
            SubHeader clone = new SubHeader();
            this.copyTo(clone);
            return clone;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean isEqualTo(SubHeader sub2) {
            return (sub2.firstCode == firstCode) && (sub2.entryCount == entryCount) && (sub2.idDelta == idDelta) && (sub2.idRangeOffset == idRangeOffset) && (sub2.offset == offset);
        }

        /**
         * Equal when obj2 is a SubHeader with the same five field values. A null obj2 fails the
         * assertion when assertions are enabled and otherwise returns false.
         */
        @Override
        public boolean equals(Object obj2) {
            Object obj1 = this;

            assert obj2 != null;

            if (AnnotationTypes.referenceEquals(null, obj2))
                return false;

            if (AnnotationTypes.referenceEquals(obj1, obj2))
                return true;

            if (!(obj2 instanceof SubHeader))
                return false;

            return ((SubHeader)obj1).isEqualTo((SubHeader) obj2);
        }

        public static boolean isSameAs(SubHeader a1, SubHeader a2) {
            return a1.equals(a2);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object target) {
            copyTo((SubHeader) target);
        }
    }

}
