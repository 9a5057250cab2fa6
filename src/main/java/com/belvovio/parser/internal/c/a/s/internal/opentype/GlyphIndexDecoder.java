/*
 * Fills an IndexTable with each glyph's id from the font's charset, plus the inverse array from id
 * to glyph. decodeIndices sizes the indices by the charstring count. It reads them from the stream
 * at the top dict's charset offset, or takes them from one of three shared predefined charsets. It
 * then sizes values to the largest id plus one and stores each glyph number in its id's slot.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class GlyphIndexDecoder {
    private OffsetStreamReader bitStream;
    private GlyphFont dataSource;

    public GlyphIndexDecoder(GlyphFont dataSource, OffsetStreamReader bitStream) {
        this.bitStream = bitStream;
        this.dataSource = dataSource;
    }

    public final void decodeIndices(IndexTable bitmap) {
        byte format;
        int indexCount = this.dataSource.getCmap().getCharStrings().getCount();
        int[] copyOfSource = new int[indexCount];
        // The array is installed before it is filled, so the table holds every write below.
        bitmap.setIndices(copyOfSource);
        // offsets up to 2 select one of the predefined tables instead of reading from the stream
        if (this.dataSource.getDefaultMetrics().getTopDict().charsetOffset > 2L) {
            this.bitStream.seek(this.dataSource.getDefaultMetrics().getTopDict().charsetOffset);
            format = this.bitStream.readSByte();
            switch (format) {
                case 0:
                    // Entry 0 is never read from the stream and stays 0; format 0 gives one 16-bit
                    // id for each remaining glyph.
                    for (int i = 1; i < indexCount; i++) {
                        bitmap.getIndices()[i] = this.bitStream.readUInt16();
                    }
                    break;
                case 1:
                case 2: {
                    int i2 = 1;
                    while (i2 < indexCount) {
                        // Formats 1 and 2 store ranges as a first id and a count of further ids
                        // (8-bit or 16-bit); first 100 with count 2 fills three glyphs with 100,
                        // 101 and 102, and the inner check stops at indexCount.
                        int val = this.bitStream.readInt16();
                        int lardge;
                        if (ObjectCasts.toInt32(Byte.valueOf(format), 6) == 1) {
                            lardge = ObjectCasts.toInt32(Byte.valueOf(this.bitStream.readSByte()), 6);
                        } else {
                            lardge = ObjectCasts.toInt32(Integer.valueOf(this.bitStream.readInt16()), 8);
                        }
                        int j = 0;
                        while (i2 < indexCount && j <= lardge) {
                            bitmap.getIndices()[i2] = val;
                            i2++;
                            j++;
                            val++;
                        }
                    }
                    break;
                }
            }
        } else {
            // Predefined charsets fill every glyph, including entry 0, from shared lookup tables.
            switch ((int) this.dataSource.getDefaultMetrics().getTopDict().charsetOffset) {
                case 0:
                    for (int i2 = 0; i2 < indexCount; i2++) {
                        bitmap.getIndices()[i2] = SharedInstances.shared.getIsoAdobeCharset().lookup((byte) i2);
                    }
                    break;
                case 1:
                    for (int i3 = 0; i3 < indexCount; i3++) {
                        bitmap.getIndices()[i3] = SharedInstances.shared.getExpertCharset().lookup((byte) i3);
                    }
                    break;
                case 2:
                    for (int i4 = 0; i4 < indexCount; i4++) {
                        bitmap.getIndices()[i4] = SharedInstances.shared.getExpertSubsetCharset().lookup((byte) i4);
                    }
                    break;
            }
        }
        // The largest id decides the size of values; ids {0, 5, 3} give 6 slots.
        int lardge2 = 0;
        for (int i5 = 0; i5 < indexCount; i5++) {
            if (ObjectCasts.toUInt16(Integer.valueOf(bitmap.getIndices()[i5]), 8) > ObjectCasts.toUInt16(Integer.valueOf(lardge2), 8)) {
                lardge2 = bitmap.getIndices()[i5];
            }
        }
        int nIndices = ObjectCasts.toUInt16(Integer.valueOf(lardge2), 8) + 1;
        bitmap.setValues(new int[nIndices]);
        for (int i6 = 0; i6 < nIndices; i6++) {
            bitmap.getValues()[i6] = 0;
        }
        // When two glyphs share an id, the later glyph number overwrites the earlier one.
        for (int i7 = 0; i7 < indexCount; i7++) {
            bitmap.getValues()[ObjectCasts.toUInt16(Integer.valueOf(bitmap.getIndices()[i7]), 8)] = ObjectCasts.toUInt16(Integer.valueOf(i7), 9);
        }
    }
}
