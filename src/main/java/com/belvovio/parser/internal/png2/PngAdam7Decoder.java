/*
 * Reassembles an Adam7-interlaced PNG image. The input holds the seven passes back to back, and
 * each row starts with a filter type byte. decode walks passes 0 to 6 in order: it slices each
 * pass off the input, unfilters it, unpacks the samples when the bit depth is not 8, and scatters
 * the pixels to their full-image positions. The static geometry methods give each pass's step (as
 * a shift), its offset and its pixel count, and toFullX and toFullY map pass coordinates back to
 * image coordinates. Only pixels inside the requested rectangle are kept, stored at rect-relative
 * indices, and the buffer then goes to the next loader.
 */
package com.belvovio.parser.internal.png2;

import com.belvovio.parser.internal.ported.imaging.core.internal.conversion.ElementCaster;
import com.belvovio.parser.internal.ported.imaging.core.internal.filtering.ScanlineUnfilter;
import com.belvovio.parser.internal.ported.imaging.core.internal.loaders.RawDataLoader;
import com.belvovio.parser.internal.ported.imaging.core.internal.pngcommon.PngHeader;
import com.belvovio.parser.internal.c.a.n.internal.raster.BufferAllocator;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.ported.imaging.core.system.exceptions.NotImplementedException;

class PngAdam7Decoder implements RawDataLoader
{
    private final RawDataLoader next;
    private final PngHeader header;

    public PngAdam7Decoder(RawDataLoader decoder, PngHeader header)
    {
        next = decoder;
        this.header = header;
    }

    // Adam7 pass geometry: log2 of the column step of the given pass
    public static int getPassXShift(int pass)
    {
        // Gives column steps 8, 8, 4, 4, 2, 2, 1 for passes 0 to 6; pass 2, for example, gives (7
        // - 2) >> 1 = 2, a step of 4.
        return pass > 1 ? (7 - pass) >> 1 : 3;
    }

    public static int getPassWidth(int width, int pass)
    {
        // Counts the pass columns that fit, rounding up: + binds tighter than >>, so this is
        // (width + step - 1 - offset) >> shift. Width 10 in pass 1 (step 8, offset 4) gives 13 >>
        // 3 = 1, the single column 4, and a width not above the offset gives 0.
        return width + ((1 << getPassXShift(pass)) - 1 - getPassXOffset(pass)) >> getPassXShift(pass);
    }

    // Adam7 pass geometry: log2 of the row step of the given pass
    public static int getPassYShift(int pass)
    {
        // Gives row steps 8, 8, 8, 4, 4, 2, 2 for passes 0 to 6; pass 3 gives (8 - 3) >> 1 = 2, a
        // step of 4.
        return pass > 2 ? (8 - pass) >> 1 : 3;
    }

    public static int getPassHeight(int height, int pass)
    {
        // The same rounding-up count as getPassWidth, over rows: height 5 in pass 2 (step 8,
        // offset 4) gives (5 + 3) >> 3 = 1, just row 4.
        return height + ((1 << getPassYShift(pass)) - 1 - getPassYOffset(pass)) >> getPassYShift(pass);
    }

    public static int getPassXOffset(int pass)
    {
        // Yields column offsets 0, 4, 0, 2, 0, 1, 0: even passes start at column 0, and pass 3
        // gives 1 << (3 - 2) = 2.
        return (1 & pass) << (3 - ((pass + 1) >> 1)) & 7;
    }

    public static int getPassYOffset(int pass)
    {
        // Yields row offsets 0, 0, 4, 0, 2, 0, 1; for pass 0 the shift makes 8, which the & 7
        // clears to 0.
        return (1 & ~pass) << (3 - (pass >> 1)) & 7;
    }

    private int toFullX(int x, int pass)
    {
        // Column 2 of pass 3 maps to image column (2 << 2) + 2 = 10.
        return (x << getPassXShift(pass)) + getPassXOffset(pass);
    }

    private int toFullY(int y, int pass)
    {
        return (y << getPassYShift(pass)) + getPassYOffset(pass);
    }

    @Override
    public void decode(Rectangle2 rect, byte[] input,
                       Callback percentChanged, Callback progress)
    {
        byte[] output = BufferAllocator.allocateBytes(header.getBytesPerPixel() *
                ElementCaster.castLong(Long.valueOf(header.getWidth()), 10) *
                ElementCaster.castLong(Long.valueOf(header.getHeight()), 10));

        // Running read offset into input; each pass starts where the previous one ended.
        int pos = 0;
        for (byte pass = 0; pass < 7; pass++)
        {
            int passHeight = getPassHeight((int)(header.getHeight() & 0xFFFFFFFFL), pass & 0xFF);
            int passWidth = getPassWidth((int)(header.getWidth() & 0xFFFFFFFFL), pass & 0xFF);

            // A pass can be empty for small images (width 3 leaves pass 1 with no columns); it
            // then has no bytes in the input, so pos must not advance.
            if (passHeight != 0 && passWidth != 0)
            {
                // Each row of the pass is preceded by its filter type byte
                byte[] passBuffer = BufferAllocator.allocateBytes((long)passHeight * ((long)header.getRowSize(passWidth) + 1));
                // If input holds fewer bytes than this pass needs, System.arraycopy throws
                // IndexOutOfBoundsException.
                System.arraycopy(input, pos, passBuffer, 0, passBuffer.length);
                pos += passBuffer.length;

                ScanlineUnfilter unfilter = new ScanlineUnfilter(header.getRowSize(passWidth), header.getBitDepth() & 0xFF, header.getBytesPerPixel());

                passBuffer = unfilter.unfilter(passBuffer);

                // The scatter below steps through rows of passWidth * bytesPerPixel bytes, so the
                // buffer from unpack, like the unfiltered one at depth 8, must have that layout.
                if ((header.getBitDepth() & 0xFF) != 8)
                {
                    AlphaMaskPixelWriter idat = BitDepthConverter.create(header.getBitDepth() & 0xFF, passWidth, passHeight,
                            header.getColorType() == 3);
                    passBuffer = idat.unpack(passBuffer);
                }

                int src = 0;
                int dstPixelSize = header.getBytesPerPixel();

                for (int y = 0; y < passHeight; y++)
                {
                    int dstY = toFullY(y, pass & 0xFF);
                    for (int x = 0; x < passWidth; x++)
                    {
                        int dstX = toFullX(x, pass & 0xFF);
                        if (rect.contains(dstX, dstY))
                        {
                            int dstXPart = dstX - rect.getLeft();
                            int dstYPart = dstY - rect.getTop();
                            // Index inside rect, with rect width as the stride: for rect left 2,
                            // top 1, width 5, image pixel (4, 3) lands at 5 * 2 + 2 = 12, which is
                            // byte 12 * bytesPerPixel.
                            int dst = (rect.getWidth() * dstYPart) + dstXPart;
                            System.arraycopy(passBuffer, src + x * dstPixelSize, output, dst * dstPixelSize,
                                    dstPixelSize);
                        }
                    }

                    // Advances a full pass row even when none of its pixels fell inside rect.
                    src += passWidth * dstPixelSize;
                }
            }

        }
        next.decode(rect.copy(), output, percentChanged.copy(), progress.copy());
    }

    @Override
    public void decodeExtended(Rectangle2 rect, byte[] data, Callback percentChanged, Callback progress, ParseContext context)
    {
        throw new NotImplementedException();
    }
}
