package com.belvovio.parser.internal.c.a.e.internal.tiling;

import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionException;
import com.belvovio.parser.internal.c.a.e.internal.deflateerrors.CompressionStateException;
import com.belvovio.parser.internal.encoding.TextEncoding;
import com.belvovio.parser.internal.mapi.internal.numerics.IntegerMath;
import com.belvovio.parser.internal.mapi.system.io.MemoryStream;
import com.belvovio.parser.internal.mapi.system.io.Stream;

/**
 * Splits a profile into APP2 segments when writing, and collects the profile data from read
 * segments into output.
 */
public class IccProfileWriter {

    private final MemoryStream output;

    public IccProfileWriter() {
        output = new MemoryStream();
    }

    public MemoryStream getOutput() {
        return output;
    }

    /**
    Writes the profile as APP2 ICC_PROFILE marker segments of up to 65515 data bytes each.
    @param stm profile data
    @param target stream to write the segments to
     */
    public static void writeChunks(Stream stm, Stream target)
    {
        // Rewinds so the whole profile is written, whatever the stream position was before.
        stm.seek(0L, 0);

        // The total is written into every segment, so it is computed before the first one.
        long numChunks = (long)IntegerMath.ceilDivide((int)stm.getLength(), 65515);
        // Sequence numbers start at 1.
        for (long i = 1; i <= numChunks; i++)
        {
            target.writeByte((byte)(0xFF & 0xFF));
            target.writeByte((byte)(0xE2 & 0xFF));

            MemoryStream contentStream = new MemoryStream();
            try
            {
                byte[] buffer = new byte[65515];
                int count = stm.read(buffer, 0, buffer.length);

                byte[] iccProfileName = {(byte)0x49, (byte)0x43, (byte)0x43, (byte)0x5F, (byte)0x50, (byte)0x52, (byte)0x4F, (byte)0x46, (byte)0x49, (byte)0x4C, (byte)0x45, (byte)0x00};
                contentStream.write(iccProfileName, 0, iccProfileName.length);
                contentStream.writeByte((byte)(i & 0xFF));
                contentStream.writeByte((byte)(numChunks & 0xFF));
                contentStream.write(buffer, 0, count);

                // The length field counts its own two bytes but not the two marker bytes. It is
                // written high byte first.
                int length = (int)(contentStream.getLength() + 2);
                target.writeByte((byte)(length >> 8 & 0xFF));
                target.writeByte((byte)(length & 0xFF));
                target.write(contentStream.toArray(), 0, (int)contentStream.getLength());
            }
            finally
            {
                if (contentStream != null)
                    contentStream.dispose();
            }
        }
    }

    /**
    Reads an APP2 marker segment. When its data starts with the ICC_PROFILE identifier,
    the profile data following the sequence number and the chunk count is appended to the output.
    @param scanner marker reader to read bytes from
     */
    public void readIccProfile(JpegMarkerReader scanner) {
        int[] word = {0};
        scanner.readWord(word);
        int length = word[0];
        length -= 2; // Decrease length of marker

        byte[] buffer = new byte[12];

        MemoryStream innerStream = new MemoryStream();
        int toRead = length;
        // readBytes may return fewer bytes than asked, so reading repeats until the segment is
        // consumed. An exhausted reader raises an error instead of looping forever.
        while (toRead > 0) {
            byte[] b = new byte[length];
            if (!scanner.hasData())
                throw new CompressionException("Cannot parse file.", new CompressionStateException("Not enough data in stream."));

            int readed = scanner.readBytes(b, toRead);
            toRead -= readed;
            innerStream.write(b, 0, readed);
        }

        // Rewinds to check the identifier at the start of the segment data.
        innerStream.seek(0L, 0);
        innerStream.read(buffer, 0, buffer.length);
        if (TextEncoding.getAscii().getString(buffer, 0, buffer.length)
                .startsWith("ICC_PROFILE")) {
            innerStream.readByte(); // sequence number of the ICC profile chunk
            innerStream.readByte(); // total number of ICC profile chunks

            // Appends everything after the 12 identifier bytes and the two count bytes. Data from
            // several segments is concatenated in the order the segments are read.
            output.write(innerStream.getBuffer(), (int)innerStream.getPosition(), (int)(innerStream.getLength() - innerStream.getPosition()));
        }
    }
}
