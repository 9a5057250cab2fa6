/*
 * Expands 4-bit samples, two per byte with the high nibble first, into one byte per sample. Each
 * sample either stays in 0 to 15 or is scaled to 0 to 255 with rounding. Rows start on a fresh
 * byte, so an odd width leaves the last low nibble of each row unused.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.pixels;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.io.MemoryStream2;

class Depth4Unpacker extends SampleUnpacker
{
    public Depth4Unpacker(int height, int width, boolean raw)
    {
        super(height, width, raw);
    }

    @Override
    public byte[] unpack(byte[] value)
    {
        int stage = 0;
        int buffer = 0;
        int bufferAvail = 0;
        MemoryStream2 dataStream = new MemoryStream2();
        try
        {
            for (int sourceY = 0; sourceY < height; sourceY++)
            {
                // For each scanline
                bufferAvail = 0;
                buffer = 0;
                for (int x = 0; x < width; x++)
                {
                    // The input must hold width/2 bytes per row, rounded up, for every row.
                    if (bufferAvail <= 0)
                    {
                        // fill the buffer
                        buffer = (value[stage++] & 0xff);
                        // Starting at 5 makes the first shift 4 (high nibble). After subtracting 4
                        // it is 1, so the second shift is 0 (low nibble). It then drops to -3,
                        // which the <= 0 test turns into a refill. Byte 0xA3 gives 10, then 3.
                        bufferAvail = 5;
                    }

                    // Copy sample
                    int sample = (buffer >> (bufferAvail - 1)) & 0xF;
                    bufferAvail -= 4;

                    // Scale it from 0-15 to 0-255 range
                    if (raw)
                    {
                        dataStream.writeByte((byte) sample);
                    }
                    else
                    {
                        // Division is done in double, then rounded. Sample 10 becomes 170, 3
                        // becomes 51, and 15 becomes 255.
                        dataStream.writeByte((byte) MathUtils.round((sample * 0xff) / 15.0));
                    }
                }
            }

            return dataStream.toArray();
        }
        finally
        {
            if (dataStream != null)
            {
                dataStream.dispose();
            }
        }
    }
}
