/*
 * Produces BMP bytes in two ways. convertPixels copies raw pixel bytes into a locked region of a
 * Bitmap2, last row first, then saves the bitmap into a memory stream and returns the saved bytes.
 * buildBitmapFile assembles a file by hand: a BitmapFileHeader, a 12-byte core header, an optional
 * palette and already-encoded pixels. Both headers are written through writeInt and writeShort,
 * which put the low byte first and advance a shared int[] cursor.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p73;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p43.ArrayPinner;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.memory.ArrayFactory;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p558.PixelBuffer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Bitmap2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.BitmapLock;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p569.EncoderOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p638.PixelWriter;
import com.belvovio.parser.internal.c.a.p.internal.l60p.MemoryStream2;

public final class BmpEncoder {


    /**
     * Passes 1, 4, 8, 16 and 24 through unchanged and maps every other value, including 0,
     * negatives and 15, to 32.
     */
    public static short normalizeBitDepth(int bitsPerPixel) {
        switch (bitsPerPixel) {
            case 1:
            case 4:
            case 8:
            case 16:
            case 24:
                return (short) bitsPerPixel;
        }
        return 32;
    }

    public static byte[] convertPixels(int width, int height, byte[] rgbaPixels) {
        Bitmap2 image = new Bitmap2(width, height, 2498570);
        try {
            int index = 0;
            byte[] pixels = ArrayPinner.pin(rgbaPixels);
            {
                BitmapLock data = image.lockRegion(new Rectangle2(0, 0, image.getWidth(), image.getHeight()), 3, image.getPixelFormat());
                int pixelBytes = RasterImage2.getHighByte(image.getPixelFormat()) / 8;
                int rows = data.getHeight();
                // rowBytes leaves out the stride padding, and the source is read densely with no
                // padding, so rgbaPixels must hold at least rows * rowBytes bytes or the index
                // runs past its end.
                int rowBytes = data.getWidth() * pixelBytes;
                int stride = data.getStride();
                PixelBuffer buffer = data.getPixelBuffer();

                // rows are filled from the bottom up
                for (int row = rows - 1; row >= 0; row -= 1) {
                    // Offsets use stride, so any padding at the end of each destination row is
                    // left as it was, and the first rowBytes source bytes land in the last row.
                    int pos0 = row * stride;
                    for (int col = 0; col < rowBytes; col += 1) {
                        PixelWriter.writeByte(buffer, pos0 + col, rgbaPixels[(index++)]);
                    }
                }

                ArrayPinner.unpin(pixels);
                image.unlockRegion(data);
            }

            MemoryStream2 tempStream = new MemoryStream2(width * height);
            try {
                image.save(tempStream, EncoderOptions.getDefault());
                // Rewinds to the start so the read below returns the saved bytes instead of
                // starting at the end of the stream.
                tempStream.setPosition(0L);
                byte[] bmpBytes = (byte[]) ArrayFactory.getInstance(0).newArray(Byte.TYPE, tempStream.getLength());
                // The stream length is narrowed to int both here and when the array is sized.
                tempStream.read(bmpBytes, 0, (int) tempStream.getLength());

                return bmpBytes;
            } finally {
                tempStream.dispose();
            }
        } finally {
            image.dispose();
        }
    }

    /**
     * Writes a 14-byte file header and a 12-byte core header, followed by the palette, if any,
     * and the pixel data. Width and height are 16-bit values.
     */
    public static byte[] buildBitmapFile(short width, short height, int bitsPerPixel, byte[] palette, byte[] encodedPixels) {
        short bits = normalizeBitDepth(bitsPerPixel);
        int paletteLength = palette != null ? palette.length : 0;
        // Sized exactly for both headers, the palette and the pixels; for 100 pixel bytes and no
        // palette that is 126 bytes.
        byte[] rawBuffer = (byte[]) ArrayFactory.getInstance(0).newArray(Byte.TYPE, encodedPixels.length + 14 + 12 + paletteLength);
        BitmapFileHeader fileHeader = new BitmapFileHeader();
        // Stores only the pixel byte count in this field, not the buffer length.
        fileHeader.setFileSize(encodedPixels.length);
        // 26 is the two header sizes, 14 + 12, so pixels start right after the palette, for
        // example at 1050 with a 1024-byte palette.
        fileHeader.setDataOffset(26 + paletteLength);
        // One cursor shared by the header and every later write, so the writes must run in this
        // order.
        int[] pos = new int[]{0};
        fileHeader.writeToBytes(rawBuffer, pos);
        // The core header is its size value 12 followed by width, height, plane count 1 and bit
        // depth: 4 + 2 + 2 + 2 + 2 = 12 bytes, leaving the cursor at 26.
        writeInt(rawBuffer, pos, 12);
        writeShort(rawBuffer, pos, width);
        writeShort(rawBuffer, pos, height);
        writeShort(rawBuffer, pos, (short) 1);
        writeShort(rawBuffer, pos, bits);
        // A null palette is skipped and an empty one copies nothing, so in both cases the pixels
        // start at offset 26.
        if (palette != null) {
            System.arraycopy(palette, 0, rawBuffer, pos[0], paletteLength);
            pos[0] += paletteLength;
        }
        System.arraycopy(encodedPixels, 0, rawBuffer, pos[0], encodedPixels.length);
        return rawBuffer;
    }

    /**
     * Writes the low byte first, so 0x01020304 becomes 04 03 02 01, and moves the cursor forward
     * by 4.
     */
    public static void writeInt(byte[] buffer, int[] position, int value) {
        buffer[(position[0]++)] = (byte) value;
        buffer[(position[0]++)] = (byte) (value >> 8);
        buffer[(position[0]++)] = (byte) (value >> 16);
        buffer[(position[0]++)] = (byte) (value >> 24);
    }

    /**
     * Writes the low byte first and moves the cursor forward by 2. The sign extension from the
     * shift does not matter because each cast keeps only the low 8 bits.
     */
    public static void writeShort(byte[] buffer, int[] position, short value) {
        buffer[(position[0]++)] = (byte) value;
        buffer[(position[0]++)] = (byte) (value >> 8);
    }

    /**
     * Private constructor, since the class has only static members.
     */
    private BmpEncoder() {}
}
