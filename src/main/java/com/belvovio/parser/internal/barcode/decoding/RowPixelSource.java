/*
 * Presents one row of a ByteBitmap2 as a ByteSource, reading each pixel from the bitmap on demand.
 */
package com.belvovio.parser.internal.barcode.decoding;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

class RowPixelSource implements ByteSource
{
    private ByteBitmap2 bitmap;
    private int width;
    private int row;
    
    public RowPixelSource(ByteBitmap2 bitmap, int row, int width)
    {
        this.bitmap = bitmap;
        this.width = width;
        this.row = row;
    }

    @Override
    public byte byteAt(int i)
    {
        // Index i selects the column; the row is fixed at construction.
        return bitmap.getPixel(i, row);
    }

    @Override
    public int size()
    {
        // Reports the width given at construction, not a width read from the bitmap.
        return width;
    }
}
