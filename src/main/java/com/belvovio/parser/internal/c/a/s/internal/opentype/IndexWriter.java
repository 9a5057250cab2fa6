/*
 * Reads an INDEX from the source stream into an OutlineData: a count, an offset size of 1 to 4,
 * count + 1 offsets, and the data bytes they point into. The stream position before reading
 * becomes the start offset, and the position of the last byte read becomes the end offset.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

class IndexWriter {
    private OffsetStreamReader source;

    public IndexWriter(OffsetStreamReader source) {
        this.source = source;
    }

    final void writeTo(OutlineData otf) {
        otf.setStartOffset(source.getPosition());
        otf.setCount(ObjectCasts.toInt32(Integer.valueOf(source.readInt16()), 8));
        // With a count of 0 nothing more is read, and the end offset is the last byte of the
        // count.
        if (otf.getCount() > 0) {
            otf.setOffsetSize(source.readByte());
            int offsetSize = ObjectCasts.toInt32(Byte.valueOf(otf.getOffsetSize()), 6);
            if (offsetSize < 1 || offsetSize > 4) {
                throw new InvalidOperationException("Offset size of INDEX must be in 1-4 range. Maybe data is corrupted");
            }
            otf.setOffsets(new int[otf.getCount() + 1]);
            int i;
            for (i = 0; i <= otf.getCount(); ++i) {
                int offset = source.readBits(offsetSize);
                // Offsets must be at least 1 and never decrease. For count 2 with offsets 1, 4, 6,
                // the data is 6 - 1 = 5 bytes, with item 0 spanning 3 bytes and item 1 spanning 2.
                if (offset < 1 || (i > 0 && offset < otf.getOffsets()[i - 1])) {
                    throw new InvalidOperationException("Invalid offset in INDEX. Maybe data is corrupted");
                }
                otf.getOffsets()[i] = offset;
            }

            // Offsets are 1-based, so the data length is the last offset minus one
            otf.setData(new byte[otf.getOffsets()[otf.getOffsets().length - 1] - 1]);

            for (i = 0; i < otf.getData().length; ++i) {
                otf.getData()[i] = source.readSByte();
            }
        }

        otf.setEndOffset(source.getPosition() - 1L);
    }
}
