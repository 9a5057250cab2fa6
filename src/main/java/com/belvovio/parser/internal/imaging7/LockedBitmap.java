/*
 * Holds a locked pixel area: its size, row stride, pixel format, flags and the pixel bytes wrapped
 * in a DataBuffer2. Static helpers compute row strides and row offsets. copyTo fills another
 * instance from this one.
 */
package com.belvovio.parser.internal.imaging7;

import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.imaging.memory.ArraySegment2;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;

public final class LockedBitmap {

    private int width;
    private int height;
    private int pixelFormat;
    private int stride;
    private DataBuffer2 pixels;
    private int flags;

    public LockedBitmap() {
    }

    public LockedBitmap(int width, int height, int stride, int pixelFormat, int flags, byte[] pixels)
    {

        this.height = height;
        this.width = width;
        this.pixelFormat = pixelFormat;
        this.stride = stride;
        this.flags = flags;
        this.pixels = new DataBuffer2(ArraySegment2.of(pixels));
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public int getStride()
    {
        return stride;
    }

    public DataBuffer2 getPixels()
    {
        return pixels;
    }

    public void setPixels(DataBuffer2 value)
    {
        pixels = value;
    }

    /**
     * Rounds a row up to a whole number of 4-byte words. Width 10 at 24 bpp is 240 bits, which
     * gives 7 * 4 = 28 bytes plus 4 for the remaining 16 bits, so 32.
     */
    public static int computeStride(int width, int bpp)
    {
        return ((width * bpp / 32) * 4) + ((width * bpp % 32) > 0 ? 4 : 0);
    }

    /**
     * Returns how many bytes of the row remain after x pixels. At 1 bit per pixel with x = 10, the
     * pixels use 1 + 1 = 2 bytes, so rowstride - 2 is returned. At 24 bits the pixels use 3x
     * bytes.
     */
    public static int computeRowOffset(int x, int rawPixelFormat, int rowstride)
    {
        if (rawPixelFormat < 8)
        {
            int pixelByte = 8 / rawPixelFormat;
            return (rowstride - ((x / pixelByte) + (x % pixelByte == 0 ? 0 : 1)));
        }
        else
        {
            return rowstride - x * (rawPixelFormat >> 3);
        }
    }

    public int getPixelFormat()
    {
        return pixelFormat;
    }

    /**
     * Fills the target's fields and gives it a new DataBuffer2 over this buffer's segment.
     */
    public void copyTo(LockedBitmap lockedbmp)
    {
        lockedbmp.height = this.height;
        lockedbmp.width = this.width;
        lockedbmp.stride = this.stride;
        lockedbmp.flags = this.flags;
        lockedbmp.pixelFormat = this.pixelFormat;
        lockedbmp.pixels = new DataBuffer2(getPixels().getSegment());
    }

    public void readPixels(int x, int y, int[] pixels)
    {
        // Coordinates outside 0 to width-1 and 0 to height-1 throw ArrayIndexOutOfBoundsException.
        if (x >= 0 && x <= (width - 1) && y >= 0 && y <= (height - 1))
        {
            int pixelByteSize = RasterImage2.getBitsPerPixel(stride) >> 3;
            // A pixel size below 8 bits gives 0 here, and then nothing is copied.
            if (pixelByteSize != 0)
            {

                // row length in bytes
                int offset = this.pixelFormat;
                final byte[] data = (byte[]) this.pixels.getSegment().getData();
                int index = x * (pixelByteSize) + y * offset;
                for (int i = 0; i < pixelByteSize; i++)
                {
                    pixels[i] = data[index++] & 0xFF;
                }
            }
        }
        else
        {
            throw new ArrayIndexOutOfBoundsException("x or y out of locked area");
        }

    }

}
