/*
 * Reads a high-byte mapping cmap subtable. The first byte of a code picks a subHeader, and the
 * second byte indexes that subHeader's slice of a shared glyph array. read loads the 256 keys, the
 * subHeaders and one flat glyphIndexArray covering every slice. getGlyphIndex maps a code through
 * them, using Big5 bytes when the ids call for Big5, and buildCharMap asks it about every 16-bit
 * code. Offsets saved during read are absolute stream positions, and baseOffset turns them into
 * indexes into glyphIndexArray.
 */
package com.belvovio.parser.internal.c.a.s.internal.cmap;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ValueProvider;
import com.belvovio.parser.internal.c.a.s.internal.comparison.BinaryReader;
import com.belvovio.parser.internal.c.a.s.internal.font.Anchor;
import com.belvovio.parser.internal.c.a.s.internal.font.Bounds;
import com.belvovio.parser.internal.c.a.s.internal.font.CmapTable;
import com.belvovio.parser.internal.c.a.s.internal.font.FontTable;
import com.belvovio.parser.internal.c.a.s.internal.font.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.font.Triangle;

/**
 * The CMap Format 2: The SubHeader (or High-byte mapping) Format
 */
public class Format2Subtable extends CmapSubtable {
    /**
     * Maps each high byte to the offset of its subHeader (index times 8).
     */
    private int[] subHeaderKeys = new int[256];

    /**
     * The subHeaders, one for each distinct value in subHeaderKeys.
     */
    private SubHeader[] subHeaders;

    /**
     * All the glyph index subarrays referenced by the subHeaders.
     */
    private int[] glyphIndexArray;

    /**
     * Stream position of the first entry of glyphIndexArray.
     */
    private long baseOffset;

    public Format2Subtable(int platformId, int encodingId, FontTable font) {
        super(platformId, encodingId, font);
    }

    @Override
    public void read(BinaryReader reader) {
        reader.readUShort(); //length
        reader.readUShort(); //language

        // The dictionary serves only as a set: each distinct key adds one entry, and its size
        // becomes the number of subHeaders to read.
        Dictionary<Integer, SubHeader> dictionary = new Dictionary<Integer, SubHeader>();
        for (int i = 0; i < 256; i++) {
            subHeaderKeys[i] = reader.readUShort() & 65535;
            dictionary.set_Item(subHeaderKeys[i], null);
        }
        subHeaders = (SubHeader[]) ArrayHelper2.toTyped(ArrayHelper2.newArray(ObjectCasts.typeOf(SubHeader.class), dictionary.size()));
        // baseOffset starts at the last stream position, so any slice start found below lowers it.
        // maxOffset starts at 0 and rises to the furthest slice end.
        baseOffset = reader.getBaseStream().getLength() - 1;
        long maxOffset = 0;
        for (int i = 0; i < subHeaders.length; i++) {
            subHeaders[i] = new SubHeader();
            subHeaders[i].firstCode = reader.readUShort();
            subHeaders[i].entryCount = reader.readUShort();
            subHeaders[i].idDelta = reader.readShort();
            subHeaders[i].idRangeOffset = reader.readUShort();
            // The position just after idRangeOffset is kept, because the slice offsets below are
            // counted from there.
            subHeaders[i].glyphIndexOffset = reader.getBaseStream().getPosition();

            // This subHeader's slice spans entryCount 2-byte entries, starting idRangeOffset bytes
            // past that position.
            long minOffset = reader.getBaseStream().getPosition() + (subHeaders[i].idRangeOffset & 65535);
            long endOffset = reader.getBaseStream().getPosition() + (subHeaders[i].idRangeOffset & 65535) + (subHeaders[i].entryCount & 65535) * 2;

            if (minOffset < baseOffset)
                baseOffset = minOffset;
            if (endOffset > maxOffset) maxOffset = endOffset;
        }

        //array for all the glyph index array in a cmap flat sub table
        glyphIndexArray = new int[(int) ((maxOffset - baseOffset) / 2)];
        // Reading resumes at baseOffset rather than where the subHeaders ended, so the flat array
        // lines up with the saved offsets.
        reader.getBaseStream().seek(baseOffset, 0);
        for (long i = 0; i < glyphIndexArray.length; i++) {
            glyphIndexArray[(int) i] = reader.readUShort();
        }

        super.read(reader);
    }

    @Override
    public int getGlyphIndex(int charCode) {
        // Initialize return index value
        int glyphIndex = 0;
        // A code starts as the bytes of a short. For the Big5 id pair, those bytes are replaced by
        // the Big5 encoding of the code.
        byte[] encChar = BitConverter2.GetBytes((short) charCode);
        if (!isNotBig5()) encChar = encodeChar(charCode);
        byte high = encChar[0];
        byte low = high;

        int subHeaderIndex = 0;
        // With one byte, subHeader 0 is used and that byte is the low byte. With more bytes, the
        // key for the first byte divided by 8 picks the subHeader. A key of 0 marks a single-byte
        // code, so the first byte also serves as the low byte.
        if (encChar.length > 1) {
            subHeaderIndex = subHeaderKeys[high & 255];
            subHeaderIndex /= 8;// each subHeader takes 8 bytes
            if (subHeaderIndex == 0) {
                // processing one byte code
                low = high;
            } else {
                // processing two byte code
                low = encChar[1];
            }
        }
        // The lookup works on a copy, so the stored subHeader is never changed.
        SubHeader subHeader = subHeaders[subHeaderIndex].copy();
        // The low byte must fall in [firstCode, firstCode + entryCount); otherwise glyph 0 is
        // returned.
        if ((subHeader.firstCode & 65535) <= (low & 255)
                && (low & 255) < (subHeader.firstCode & 65535) + (subHeader.entryCount & 65535)) {
            // The slice start is made relative to baseOffset and counted in entries, then the low
            // byte's place in the slice is added. With glyphIndexOffset 530, idRangeOffset 70,
            // baseOffset 600, firstCode 0x40 and low 0x45, the index is 0 + 5 = 5.
            int glyphIndexOffSet = (int) ((subHeader.glyphIndexOffset + (subHeader.idRangeOffset & 65535) - baseOffset) / 2 + ((low & 255) - (subHeader.firstCode & 65535)));
            glyphIndex = glyphIndexArray[glyphIndexOffSet] & 65535;
            // idDelta is applied only to nonzero entries, so a 0 entry stays the missing glyph.
            if (glyphIndex != 0) {
                glyphIndex = (glyphIndex + subHeader.idDelta) % 65536;
            }
        }
        return glyphIndex;
    }

    @Override
    public Triangle buildCharMap(ZebraPatternTable glyphTable) {
        Triangle charMap = new Triangle(((CmapTable) getFont()).hasSymbolTable());
        for (char charCode = 0; charCode <= 65535; charCode++) {
            int glyphIndex = getGlyphIndex(charCode);
            // Only codes with a positive glyph index are added.
            if (glyphIndex > 0) {
                Anchor letterAnchor = glyphTable.getGlyph(glyphIndex).getAnchor();
                Bounds letter = new Bounds(charCode, glyphIndex, letterAnchor.xCoordinate & 65535, letterAnchor.yCoordinate);
                charMap.addGlyph(letter);
                if (letter.getTop() == 0)
                    charMap.setDefaultGlyph(letter);
            }
            // A char can never exceed 65535, so the loop condition alone never stops it. This
            // break ends the loop after 0xFFFF instead of letting the char wrap to 0.
            if (charCode >= 65535)
                break;
        }
        return charMap;
    }

    /**
     * SubHeader begins with a word (UInt16).
     */
    private static class SubHeader extends ObservableBase {

        public int firstCode;
        public int entryCount;
        public short idDelta;
        public int idRangeOffset;
        /**
         * Holds the absolute stream position saved during read; idRangeOffset is counted from
         * here.
         */
        public long glyphIndexOffset;

        public SubHeader() {
        }

        public SubHeader copy() {
            SubHeader res = new SubHeader();
            copyTo(res);
            return res;
        }

        /**
         * Returns a value indicating whether this instance is equal to a specified object.
         *
         * @param obj An object to compare with this instance.
         * @return true if obj is an instance of SubHeader and equals the value
         * of this instance; otherwise, false.
         */
        @Override
        public boolean equals(Object obj) {
            // Null and non-SubHeader objects compare unequal; otherwise all five fields must
            // match.
            if (ObjectUtils.isSameReference(null, obj)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, obj)) {
                return true;
            }

            if (!(obj instanceof SubHeader)) {
                return false;
            }

            return isSameAs((SubHeader) obj);
        }

        private boolean isSameAs(SubHeader other) {
            return other.firstCode == firstCode &&
                    other.entryCount == entryCount &&
                    other.idDelta == idDelta &&
                    other.idRangeOffset == idRangeOffset &&
                    other.glyphIndexOffset == glyphIndexOffset;
        }

        /**
         * Clone, clone and CloneTo all route through copy or copyTo. A new field must therefore be
         * added to copyTo and isSameAs for every one of them to carry it.
         */
        @Override
        public Object Clone() {
            return copy();
        }

        public void copyTo(SubHeader target) {
            target.firstCode = firstCode;
            target.entryCount = entryCount;
            target.idDelta = idDelta;
            target.idRangeOffset = idRangeOffset;
            target.glyphIndexOffset = glyphIndexOffset;
        }

        @Override
        public Object clone() {
            SubHeader copy = copy();
            return copy;
        }

        @Override
        public void CloneTo(Object _target) {
            copyTo((SubHeader) _target);
        }

    } // end of SubHeader class

    static {
        // Registers with ObjectCasts a factory, keyed by SubHeader.class, that makes a fresh
        // SubHeader on each get.
        ObjectCasts.registerFactory(SubHeader.class, new ValueProvider() {
            public SubHeader create() {
                return new SubHeader();
            }

            @Override
            public Object get() {
                return create();
            }
        });
    }

}
