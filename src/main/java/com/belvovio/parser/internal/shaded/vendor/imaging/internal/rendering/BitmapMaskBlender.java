package com.belvovio.parser.internal.shaded.vendor.imaging.internal.rendering;

import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.DataBuffer2;
import com.belvovio.parser.internal.shaded.vendor.imaging.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.handlers2.GraphicsState2;
import com.belvovio.parser.internal.imaging7.Effects;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.shaded.vendor.imaging.internal.buffers.ArrayCopier;
import com.belvovio.parser.internal.shaded.rendering.core.internal.paint.ImagePaintOperation;
import com.belvovio.parser.internal.metafile.records3.EmfRecord2;
import com.belvovio.parser.internal.metafile.records3.RenderState;

/**
 * The base functionality of bitmap masking.
 */
public abstract class BitmapMaskBlender extends ImagePaintOperation {
    protected BitmapMaskBlender(RenderVisitor visitor) {
        super(visitor);
    }

    /**
     * Performs the bitmap blend.
     *
     * @param nextRecord Next record.
     * @param graphState2 Graphics state.
     */
    @Override
    public void execute(EmfRecord2 nextRecord, GraphicsState2 graphState2) {
        // The cast throws ClassCastException for any record that is not a RenderState.
        processBitmap((RenderState) nextRecord, graphState2);
    }

    /**
     * Performs the bitmap blend.
     *
     * @param renderState Bitmap render state.
     * @param graphState Graphics state.
     */
    protected abstract void processBitmap(RenderState renderState, GraphicsState2 graphState);

    /**
     * Use the specified mask.
     *
     * @param source Source bitmap.
     * @param mask   Mask bitmap.
     * @param origin Origin of bitmap.
     * @return Returns the masked bitmap with alpha channel.
     */
    public static Bitmap2 applyMask(Bitmap2 source, Bitmap2 mask, Point2 origin) {
        // When the source is already 32bpp ARGB, this object itself is masked in place and
        // returned, rather than a copy.
        Bitmap2 argb = source;

        // create bitmap with alpha if the source doesn't have it (2498570 is 32bpp ARGB)
        if (source.getPixelFormat() != 2498570) {
            // The copy has the same size as the source, so pixel (x, y) lines up one to one with
            // the source.
            argb = new Bitmap2(source.getWidth(), source.getHeight(), 2498570);

            // add source bitmap on it
            GraphicsContext graphics = GraphicsContext.fromBitmap(argb);
            try {
                Effects effects = new Effects();
                try {
                    effects.setAttributes(3);
                    // These settings are in effect only for the single draw that follows, and the
                    // context is disposed right after it.
                    graphics.setTop(2);
                    graphics.setOpacity(7);
                    graphics.drawImageClipped(source,
                            new Rectangle2(0, 0, argb.getWidth(), argb.getHeight()),
                            0,
                            0,
                            source.getWidth(),
                            source.getHeight(),
                            2,
                            effects);
                } finally {
                    // Disposal runs in finally blocks, so native drawing resources are freed even
                    // if the draw throws.
                    if (effects != null) {
                        effects.dispose();
                    }
                }

            } finally {
                if (graphics != null) {
                    graphics.dispose();
                }
            }
        }

        // lock the bitmap with alpha and the mask (196865 is 1bpp indexed)
        LockedBitmap sourceData = argb.lockRegion(
                new Rectangle2(0, 0, argb.getWidth(), argb.getHeight()),
                3,
                argb.getPixelFormat());

        // The mask is read as 1 bit per pixel whatever its stored format, so each byte holds 8
        // pixels with the leftmost pixel in the high bit.
        LockedBitmap maskData = mask.lockRegion(
                new Rectangle2(0, 0, mask.getWidth(), mask.getHeight()),
                3,
                196865);

        // get data buffers
        DataBuffer2 sourceBuffer = sourceData.getPixels();
        DataBuffer2 maskBuffer = maskData.getPixels();

        // create arrays
        int[] sourcePixels = new int[sourceData.getWidth() * sourceData.getHeight()];
        // The mask array size uses the absolute stride, because a bottom-up bitmap can report a
        // negative stride.
        int maskStride = MathHelper.abs(maskData.getStride());
        byte[] maskPixels = new byte[maskStride * maskData.getHeight()];

        // fill arrays with data
        ArrayCopier.copyToArray(sourceBuffer, sourcePixels, 0, sourcePixels.length);
        // The source is copied as one int per pixel with no row padding, while the mask keeps its
        // stride padding.
        ArrayCopier.copyToArray(maskBuffer, maskPixels, 0, maskPixels.length);

        // for each pixel
        for (int y = 0; y < sourceData.getHeight(); y++) {
            for (int x = 0; x < sourceData.getWidth(); x++) {
                // result pixel coordinates
                int sourcePixelPos = y * sourceData.getWidth() + x;

                // coordinate in mask
                int xMask = ((x + origin.getX()) % mask.getWidth() + mask.getWidth()) % mask.getWidth();
                // The mask is tiled: modulo wraps the coordinates, so a mask smaller than the
                // source repeats. A negative origin still wraps to a non-negative value.
                int yMask = ((y + origin.getY()) % mask.getHeight() + mask.getHeight()) % mask.getHeight();

                // find bitmap pixel
                int bitmapPixelPos = yMask * maskStride + (xMask >> 3);
                byte maskItem = (byte) (128 >> (xMask & 7));

                // invisible pixel
                if ((maskPixels[bitmapPixelPos] & 0xff & (maskItem & 0xff)) != (maskItem & 0xff)) {
                    sourcePixels[sourcePixelPos] = 0;
                }
            }
        }

        // write data into source data buffer from array
        ArrayCopier.copyFromArray(sourcePixels, 0, sourceBuffer, sourcePixels.length);

        // unlock all
        argb.unlockRegion(sourceData);
        // Both regions are unlocked only on the normal path; if an exception is thrown earlier,
        // the locks stay held.
        mask.unlockRegion(maskData);

        return argb;
    }

}
