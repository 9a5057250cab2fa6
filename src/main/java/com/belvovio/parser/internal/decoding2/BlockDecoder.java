/*
 * Turns blocks of decoded int samples into bytes and forwards them to a wrapped ByteOrderBits. The
 * static factory picks one of five writer subclasses from the colour mode in the image options.
 * Subclasses implement decodeBlock, and colorSpace must be set before processPixels runs, because
 * it sizes the output buffer. processPixels allocates the output, calls decodeBlock and forwards
 * the filled bytes, while processBytes forwards bytes that are already decoded without changing
 * them.
 */
package com.belvovio.parser.internal.decoding2;

import com.belvovio.parser.internal.export.html.internal.imageoptions.ImageOptions;
import com.belvovio.parser.internal.export.html.internal.pixelloading.ByteOrderBits;
import com.belvovio.parser.internal.export.html.internal.pixelloading.PixelDataCallback;
import com.belvovio.parser.internal.export.html.internal.pixelwriters.AccumulatingPixelWriter;
import com.belvovio.parser.internal.export.html.internal.pixelwriters.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.export.html.internal.pixelwriters.BitPackedPixelWriter;
import com.belvovio.parser.internal.export.html.internal.pixelwriters.Brush2;
import com.belvovio.parser.internal.export.html.internal.pixelwriters.LabPaletteWriter;
import com.belvovio.parser.internal.c.a.n.internal.raster.Callback;
import com.belvovio.parser.internal.c.a.n.internal.raster.ImageCache;
import com.belvovio.parser.internal.c.a.n.internal.raster.ParseContext;
import com.belvovio.parser.internal.c.a.n.internal.raster.PixelFormat2;
import com.belvovio.parser.internal.c.a.n.internal.raster.Rectangle2;
import com.belvovio.parser.internal.export.html.system.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.export.html.system.exceptions.NotImplementedException;

public abstract class BlockDecoder implements PixelDataCallback, ByteOrderBits
{
    public static BlockDecoder createDecoder(ByteOrderBits blockDecoder, ImageOptions imageOptions)
    {
        BlockDecoder result;
        // Colour modes 0 to 4 each map to one writer, and any other value throws
        // ArgumentOutOfRangeException.
        switch (imageOptions.getColorMode())
        {
            case 0:
                result = new LabPaletteWriter(blockDecoder);
                break;
            case 1:
                result = new AlphaMaskPixelWriter(blockDecoder);
                break;
            case 2:
                result = new BitPackedPixelWriter(blockDecoder);
                break;
            case 3:
                // Mode 3 needs two cache streams. A missing cache is created and stored back on
                // the options so later calls reuse it, and an existing one is sought to offset 0
                // with origin 0 before it is handed to the writer.
                if (imageOptions.getPrimaryCache() == null)
                {
                    imageOptions.setPrimaryCache(ImageCache.createPrimary());
                }
                else
                {
                    imageOptions.getPrimaryCache().getStream().seek(0L, 0);
                }

                if (imageOptions.getSecondaryCache() == null)
                {
                    imageOptions.setSecondaryCache(ImageCache.createSecondary());
                }
                else
                {
                    imageOptions.getSecondaryCache().getStream().seek(0L, 0);
                }

                result = new AccumulatingPixelWriter(blockDecoder, imageOptions.getPrimaryCache().getStream(), imageOptions.getSecondaryCache().getStream());
                break;
            case 4:
                result = new Brush2(blockDecoder);
                break;
            default:
                throw new ArgumentOutOfRangeException();
        }

        return result;
    }

    /**
     * Receives every byte buffer that this decoder produces or passes through.
     */
    protected ByteOrderBits decoder;
    /**
     * Must be non-null before processPixels runs, since its bytes per pixel set the output size.
     */
    protected PixelFormat2 colorSpace;

    @Override
    public void processPixels(Rectangle2 sourceRect, int[] source, Callback file, Callback gallery)
    {
        // One buffer covers the whole rectangle: an 8 by 8 rectangle at 3 bytes per pixel gives
        // 192 bytes, which decodeBlock fills before they are forwarded.
        byte[] output = new byte[sourceRect.getWidth() * sourceRect.getHeight() * colorSpace.getBytesPerPixel()];

        this.decodeBlock(source, output);

        decoder.processBytes(sourceRect.copy(), output, file.copy(), gallery.copy());
    }

    @Override
    public void processBytes(Rectangle2 rect, byte[] pixels, Callback file, Callback alpha)
    {
        decoder.processBytes(rect.copy(), pixels, file.copy(), alpha.copy());
    }

    @Override
    public void processBytesWithContext (Rectangle2 sourceRect, byte[] pixels, Callback index, Callback rect, ParseContext outputBuffer)
    {
        throw new NotImplementedException();
    }

    /**
     * Must fill output from source; output arrives already sized to width times height times the
     * bytes per pixel of colorSpace.
     */
    protected abstract void decodeBlock(int[] source, byte[] output);
}
