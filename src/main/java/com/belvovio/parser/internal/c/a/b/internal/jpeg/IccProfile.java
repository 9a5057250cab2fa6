/*
 * Writes an ICC profile to an output stream as a run of 0xFF 0xE2 segments, each carrying a
 * 12-byte identifier, its 1-based index, the chunk count and up to 65515 profile bytes.
 * readIccProfile handles one segment per call and appends its profile bytes to buffer, so calling
 * it for each segment in order rebuilds the profile.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.BaseXmpException;
import com.belvovio.parser.internal.lib.imaging.barcode.internal.xmp.OutOfRangeException;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.core.StringHelper;
import com.belvovio.parser.internal.shaded.graphics.engine.internal.ms.System.Text.Encoding2;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.c.a.b.internal.jpeg8.IntMath;

/**
 * Represents the color profile included to embed ICC data in a JPEG file.
 */
public class IccProfile {
    /**
     * The maximum size an ICC segment can hold excluding the segment
     * header.
     */
    private static final int MAX_CHUNK_SIZE = 65515;

    private final ByteArrayStream buffer = new ByteArrayStream();

    /**
     * Gets the buffer.
     *
     * @return The buffer.
     */
    public final ByteArrayStream getBuffer() {
        return buffer;
    }

    public static void writeIccProfile(AbstractStream iccStream, AbstractStream output) {
        // Rewinds so the whole profile is written, whatever the stream's position was.
        iccStream.seek(0, 0);
        long chunksCount = IntMath.ceilDivide((int) iccStream.getLength(),
                MAX_CHUNK_SIZE);
        byte[] chunk;
        // A full chunk gives a length of 12 + 2 + 65515 + 2 = 65531, which fits in 16 bits. A
        // 140000-byte profile becomes 3 chunks, the last holding 8970 bytes.
        for (int index = 1; index <= chunksCount; index++) {
            output.writeByte((byte) 0xff);
            output.writeByte((byte) 0xe2);
            ByteArrayStream segment = new ByteArrayStream();
            try {
                chunk = new byte[MAX_CHUNK_SIZE];
                // Only the bytes actually read are copied, so a short last chunk is not padded.
                int length = iccStream.read(chunk, 0, chunk.length);

                byte[] header = new byte[]{
                        0x49, 0x43, 0x43, 0x5F, 0x50, 0x52, 0x4F, 0x46, 0x49,
                        0x4C, 0x45, 0x00
                };
                segment.write(header, 0, header.length);
                segment.writeByte((byte) index);
                segment.writeByte((byte) chunksCount);
                segment.write(chunk, 0, length);

                //length of segment.
                int segmentLength = (int) segment.getLength() + 2;
                // The length counts its own two bytes, is written high byte first, and excludes
                // the marker.
                output.writeByte((byte) ((segmentLength >> 8) & 0xff));
                output.writeByte((byte) (segmentLength & 0xff));
                output.write(segment.toByteArray(), 0, (int) segment.getLength());
            } finally {
                if (segment != null) {
                    segment.close();
                }
            }
        }
    }

    /**
     * Reads the ICC profile from a segment.
     *
     * @param reader The reader.
     */
    public final void readIccProfile(BufferedByteReader reader) {
        int segmentLength = 0;
        int[] out4 = new int[]{0};
        reader.readUnsignedShort(out4);
        segmentLength = out4[0];
        // The length read includes its own two bytes, which are already consumed.
        segmentLength -= 2;
        ByteArrayStream segment = new ByteArrayStream();
        int remainingBytesInSegment = segmentLength;
        byte[] stream = null;
        // Keeps reading until the whole payload is collected, since one read may return fewer
        // bytes; running out of data throws.
        while (remainingBytesInSegment > 0) {
            stream = new byte[segmentLength];
            if (!reader.hasData()) {
                throw new BaseXmpException("Cannot parse file.",
                        new OutOfRangeException("Not enough data in stream."));
            }


            int readBytes = reader
                    .read(stream, 0, remainingBytesInSegment);
            segment.write(stream, 0, readBytes);
            remainingBytesInSegment -= readBytes;
        }
        segment.seek(0, 0);
        byte[] tag = new byte[12];
        segment.read(tag, 0, tag.length);
        // Only the first 11 of the 12 tag bytes are compared; segments with another tag are
        // ignored.
        if (StringHelper.areEqual(Encoding2.getASCII().getString(
                tag, 0, tag.length - 1), "ICC_PROFILE")) {
            // skip the chunk index and the chunk count
            segment.readByte();
            segment.readByte();
            // Chunk index and count are skipped unchecked, so chunks join in call order.
            buffer.write(segment.getInternalBuffer(), (int) segment
                    .getPosition(), (int) (segment.getLength() - segment
                    .getPosition()));
        }
    }
}
