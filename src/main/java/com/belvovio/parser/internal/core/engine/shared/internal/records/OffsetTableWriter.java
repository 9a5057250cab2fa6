/*
 * Writes a Pen2 record in three steps. First comes the header: position, count, flags, bounds, and
 * the data and hinting offsets, with padding between some of them. Then it seeks to baseOffset
 * plus the data offset and writes the data there. Finally it seeks to baseOffset plus the hinting
 * offset and writes the hinting block. Each hinting entry takes 4 bytes, or 8 bytes when flag
 * 0x2000 is set. When the method returns, the stream sits at the end of the hinting block, not at
 * the end of the header.
 */
package com.belvovio.parser.internal.core.engine.shared.internal.records;

import com.belvovio.parser.internal.c.a.s.internal.emf.FontRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.emf.Pen2;
import com.belvovio.parser.internal.core.engine.shared.internal.streams.StreamWriter2;
import com.belvovio.parser.internal.c.a.s.internal.metafile5.PrimitiveArrayReader;
import com.belvovio.parser.internal.metafile.writer.ClipWriter;
import com.belvovio.parser.internal.metafile.writer.PointWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.BitConverter2;

public class OffsetTableWriter extends RecordWriter {
    
    /**
     * The stream position where the table starts. The data and hinting offsets in the record are
     * added to it.
     */
    private final long baseOffset;
    private boolean twoByteAlign = false;

    public OffsetTableWriter(long start, boolean twoByteAlign) {
        baseOffset = start;
        this.twoByteAlign = twoByteAlign;
    }

    @Override
    public void write(StreamWriter2 output, FontRecordBase record) {
        Pen2 penWidth = (Pen2) record;
        new PointWriter().write(output, penWidth.getPosition());

        output.write(penWidth.getCount() & 0xffffffffL);
        // Pads the stream to a 2-byte boundary when twoByteAlign is set, and to a 1-byte boundary
        // otherwise.
        PrimitiveArrayReader.alignStream(output.getStream(), twoByteAlign ? 2 : 1);
        output.write(penWidth.getDataOffset() & 0xffffffffL);
        output.write(penWidth.getFlags() & 0xffffffffL);

        new ClipWriter().write(output, penWidth.getBounds());
        PrimitiveArrayReader.alignStream(output.getStream(), 4);
        output.write(penWidth.getHintingOffset() & 0xffffffffL);

        // both offsets are relative to the start of the table (seek origin 0)
        output.getStream().seek(baseOffset + (penWidth.getDataOffset() & 0xffffffffL), 0);
        output.write(penWidth.getData());

        output.getStream().seek(baseOffset + (penWidth.getHintingOffset() & 0xffffffffL), 0);

        // The block size is the count times 4. For example, a count of 3 gives 12 bytes, or 24
        // bytes with the 0x2000 flag set.
        int hinting = (int) penWidth.getCount() << 2;
        boolean doubleHinting = (penWidth.getFlags() & 0x2000) == 0x2000;
        if (doubleHinting) {
            hinting <<= 1;
        }

        byte[] dimensionHinting = new byte[hinting];
        int offset = 0;
        // index moves forward one or two values per entry, so getHintingValues must hold count
        // values, or twice that many when the flag is set. Only the first 4 bytes of each
        // converted value are copied.
        for (int index = 0, i = 0; i < (penWidth.getCount() & 0xffffffffL); i++) {
            System.arraycopy(BitConverter2.GetBytes2(penWidth.getHintingValues()[index++]), 0, dimensionHinting, offset, 4);
            offset += 4;

            if (doubleHinting) {
                System.arraycopy(BitConverter2.GetBytes2(penWidth.getHintingValues()[index++]), 0, dimensionHinting, offset, 4);
                offset += 4;
            }
        }

        output.write(dimensionHinting);
    }
}
