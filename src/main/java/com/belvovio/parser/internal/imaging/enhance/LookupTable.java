package com.belvovio.parser.internal.imaging.enhance;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;

/**
 * Table for pixel remapping
 *
 */
public abstract class LookupTable
{

    /**
     * Indexed by an unsigned byte value, so it must hold 256 entries; subclasses fill it.
     */
    public byte[] lut = new byte[256];

    /**
     * Apply values in the lookup table to a bimap
     *
     * @param b The input bitmap, processed in-place unless trgt is set
     * @param trgt Flag indicating that a new bitmap should be returned.
     * @return The bitmap
     */
    public ByteBitmap2 applyToImage(ByteBitmap2 b, boolean trgt)
    {
        // Without trgt the input bitmap is overwritten and returned.
        ByteBitmap2 ret = b;
        if (trgt)
        {
            ret = new ByteBitmap2(b.width, b.height);
        }
        for (int x = 0; x < ret.data.length; x++)
        {
            // Masking with 255 turns the signed byte into an index 0..255.
            ret.data[x] = lut[b.data[x] & 255];
        }
        return ret;
    }

    /**
     * Apply the lookup table to each value of the array
     *
     * @param b Array of bytes to pass to the lookup table
     * @param trgt Flag indicating that a new array should be returned
     * @return The modified array.
     */
    public byte[] applyToBytes(byte[] b, boolean trgt)
    {
        byte[] ret = b;
        if (trgt)
        {
            ret = new byte[b.length];
        }
        for (int x = 0; x < b.length; x++)
        {
            // With trgt false the caller's array is changed in place.
            ret[x] = lut[b[x] & 255];
        }
        return ret;
    }
}
