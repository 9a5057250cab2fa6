/*
 * Moves ICC profile data between a raw stream and JPEG APP2 (0xFF 0xE2) segments. The static
 * writer splits the source into chunks of at most MAX_PAYLOAD bytes. Each chunk is prefixed by the
 * ICC_PROFILE identifier, a 1-based chunk index and the chunk count. The instance reader does the
 * reverse for one segment per call and appends only the payload to the buffer. Calling it for each
 * APP2 segment in file order therefore rebuilds the profile in one place.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg6;

import com.belvovio.parser.internal.imaging.core.BitMath;
import com.belvovio.parser.internal.imaging.codecs.core.internal.errors.ArgumentException;
import com.belvovio.parser.internal.imaging.codecs.core.internal.errors.InsufficientDataException;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.imaging.codecs.core.internal.ms.System.Text.Encoding2;

/**
 Writes icc chunks
 */
public class IccProfileWriter
{
    /**
     * Caps each chunk so the whole segment fits the 16-bit length field: 65515 payload bytes plus
     * 12 identifier bytes, 2 chunk-info bytes and the 2 length bytes give 65531.
     */
    private final static int MAX_PAYLOAD = 65535 - 14 - 6;

    /**
     Buffer stream
     */
    private final ByteArrayStream buffer = new ByteArrayStream();

    public ByteArrayStream getBuffer()
    {
        return this.buffer;
    }

    /**
     Writes icc profile to the jpeg stream
     
     @param src   The ICC profile stream
     @param dstJpg Destination stream
     */
    public static void writeIccChunks(final AbstractStream src, final AbstractStream dstJpg)
    {
        int i = 0;
        long n;

        src.seek(0L, 0);
        // Chunk count is rounded up, so a 100000-byte profile gives 2 chunks of 65515 and 34485
        // bytes, and an empty source gives 0, writing no segment at all.
        n = BitMath.divideCeil((int)src.getLength(), MAX_PAYLOAD);

        while (++i <= n)
        {
            final byte[] bytes;
            // APP2 marker
            dstJpg.writeByte((byte)0xFF);
            dstJpg.writeByte((byte)0xE2);

            ByteArrayStream str = new ByteArrayStream();
            try
            {
                int num;

                /* write payload to buffer */
                bytes = new byte[MAX_PAYLOAD];
                num = src.read(bytes, 0, bytes.length);

                /* write intro */
                final byte[] intro = new byte[] { 'I', 'C', 'C', '_', 'P', 'R', 'O', 'F', 'I', 'L', 'E', 0 // null
                        // terminated
                };
                str.write(intro, 0, intro.length);

                /* write chunk info */
                str.writeByte((byte)i);
                str.writeByte((byte)n);

                /* write payload */
                str.write(bytes, 0, num);

                /* write chunk length */
                num = (int)str.getLength();
                // The big-endian length counts its own two bytes plus identifier, chunk info and
                // payload.
                dstJpg.writeByte((byte)((num + 2) >> 8 & 0xff));
                dstJpg.writeByte((byte)(num + 2 & 0xff));

                dstJpg.write(str.toArray(), 0, (int)str.getLength());
            }
            finally
            {
                if (str != null)
                {
                    str.close();
                }
            }
        }
    }

    /** 
     Reads the ICC profile
     
     @param reader
     Jfif reader.
     */
    public void readIccProfile(JpegMarkerReader reader)
    {
        int segLen = 0;
        {
            int[] l0 = new int[1];
            reader.readUInt16(l0);
            segLen=l0[0];
        }

        // The stored length includes the two length bytes just read, so only the remainder is
        // body.
        segLen -= 2;

        byte[] header = new byte[12];
        ByteArrayStream s = new ByteArrayStream();
        while (segLen > 0)
        {
            /* write payload to buffer */
            byte[] buf = new byte[segLen];
            // readBytes copies only what is already buffered, so the loop refills through
            // hasBufferedData and throws if the stream ends before the segment does.
            if (!reader.hasBufferedData())
            {
                throw new ArgumentException("Cannot parse file.", new InsufficientDataException("Not enough data in stream."));
            }

            final int readLength = reader.readBytes(buf, segLen);
            /* write payload */
            s.write(buf, 0, readLength);
            segLen -= readLength;
        }
        s.seek(0L, 0);
        s.read(header,0, header.length);

        // Only 11 characters are compared; the twelfth header byte is the null terminator.
        if (Encoding2.getASCII().getString(header, 0, header.length).startsWith("ICC_PROFILE") )
        {
            /* skip chunk index and chunk count, keep the payload only */
            s.readByte();
            s.readByte();
            buffer.write(s.getBuffer(), (int)s.getPosition(), (int)(s.getLength() - s.getPosition()));
        }
    }
}
