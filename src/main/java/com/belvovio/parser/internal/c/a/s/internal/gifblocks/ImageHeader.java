/*
 * Serializes a fixed-size extension block: three lead bytes, four coordinates of two bytes each,
 * four single-byte settings, and then the data as sub-blocks through DataBlocks. Fields are set
 * only through the full constructor; the no-argument form keeps zeros and a one-byte default data
 * array.
 */
package com.belvovio.parser.internal.c.a.s.internal.gifblocks;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.gif.DataBlocks;
import com.belvovio.parser.internal.c.a.s.internal.gif.GifBlock;
import com.belvovio.parser.internal.c.a.s.internal.streams.SeekableStream;
import com.belvovio.parser.internal.c.a.s.ms.System.BitConverter;

public class ImageHeader extends GifBlock {
    public final static byte TYPE_CODE = (byte) (ObjectCasts.unbox(Byte.valueOf((byte) 12), 6) + 3);
    private int x1;
    private int y1;
    private int x2;
    private int y2;
    private byte mode;
    private byte style;
    private byte weight;
    private byte extra;
    private byte[] data = new byte[] { 0x20 };

    public ImageHeader() {
    }

    public ImageHeader(int left, int top, int width, int height, byte mode, byte style, byte weight, byte extra, byte[] data) {
        x1 = left;
        y1 = top;
        x2 = width;
        y2 = height;
        this.mode = mode;
        this.style = style;
        this.weight = weight;
        this.extra = extra;
        this.data = data;
    }

    @Override
    public void writeTo(SeekableStream stream) {
        if (stream == null) {
            throw new ArgumentNullException("stream");
        }

        stream.writeByte((byte) 33);
        stream.writeByte((byte) 1);
        // 12 is the length of the fixed part written next: four 2-byte values plus four single
        // bytes.
        stream.writeByte((byte) 12);

        byte[] buffer = new byte[2];
        // Only the first two bytes of each converted value reach the stream, so each coordinate
        // occupies exactly two bytes.
        stream.write(BitConverter.GetBytes2(x1), 0, 2);
        stream.write(BitConverter.GetBytes2(y1), 0, 2);
        stream.write(BitConverter.GetBytes2(x2), 0, 2);
        stream.write(BitConverter.GetBytes2(y2), 0, 2);
        stream.writeByte(mode);
        stream.writeByte(style);
        stream.writeByte(weight);
        stream.writeByte(extra);

        DataBlocks.writeSubBlocks(data, stream);
    }
}
