/*
 * Reads a format byte and a raw byte block from the font's buffer at the record offset held in the
 * default metrics dictionary, and stores both in the given record. The block length depends on the
 * format.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

class RecordFiller {
    private OffsetStreamReader buffer;
    private GlyphFont context;

    public RecordFiller(GlyphFont glyphFont, OffsetStreamReader buffer) {
        this.buffer = buffer;
        this.context = glyphFont;
    }

    public final void fillRecord(ByteValueLookup record) {
        buffer.seek(this.context.getDefaultMetrics().getDictionary().recordOffset);
        record.setFormat(buffer.readSByte());
        int len = 0;
        switch (record.getFormat()) {
            case 0:
                // Format 0 reads one byte per glyph.
                len = this.context.getGlyphCount();
                break;
            case 3:
                // Format 3 reads a 16-bit count n, taken as unsigned, and then 2 + 3n bytes, so n
                // = 2 gives 8; the count bytes themselves are not stored.
                len = 2 + 3 * (com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toInt32(Integer.valueOf(buffer.readInt16()), 8) & 0xffff);
                break;
            default:
                // Any other format yields an empty data array.
                break;
        }
        record.setData(new byte[len]);
        for (int i = 0; i < record.getData().length; i++) {
            record.getData()[i] = this.buffer.readSByte();
        }
    }
}
