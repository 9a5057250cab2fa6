/*
 * Draws a shape's fill and outline with a soft edge. applySoftEdge clones the path and shifts it
 * into an offscreen bitmap with a margin around it, then paints the fill and stroke there. It
 * builds a mask in the red byte of a second bitmap of the same size, where 255 marks kept pixels
 * and 0 marks removed ones. blendAlphaMask blurs that byte and multiplies each shape pixel's alpha
 * by it. The result is drawn back onto the page at the shifted location. The effect radius from
 * ISoftEdgeEffectiveData sets both the mask stroke width and the blur strength.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RasterImage2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.imaging7.LockedBitmap;
import com.belvovio.parser.internal.c.a.s.internal.interop.ArrayCopier;
import com.belvovio.parser.internal.c.a.s.ms.System.DataBuffer2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

class SoftEdgeRenderer {
    private ISoftEdgeEffectiveData effectData;

    public SoftEdgeRenderer(ISoftEdgeEffectiveData softEdge) {
        this.effectData = softEdge;
    }

    public final void applySoftEdge(PageRenderer pageRenderer, GraphicsPath2 path, FillOptions fillOptions, LineFormatSettings lineFormat) {
        // With no fill type and no visible outline there is nothing to soften, so no bitmaps are
        // allocated.
        if ((fillOptions == null || fillOptions.getFillType() == 0) && (lineFormat == null || !lineFormat.isVisible())) {
            return;
        }
        GraphicsPath2 shapePath = ObjectCasts.castTo(path.deepClone(), GraphicsPath2.class);
        RectangleF2 pathBounds = shapePath.getBounds().toRectangleF();

        float scaleX = 1;
        float scaleY = 1;
        // For a picture fill larger than the path, where the page transform's first and fourth
        // elements exceed 2, the offscreen bitmap is enlarged to keep image detail. For example,
        // an image 400 wide over a path 100 wide gives scaleX 4.
        if (ObjectCasts.isInstanceOf(fillOptions, PictureFillRenderer.class)) {
            RasterImage2 fillImage = ObjectCasts.castTo(fillOptions, PictureFillRenderer.class).getFillImageInfo();

            float[] trsMatrix = pageRenderer.getGraphics().getTransform13().toArray();
            if (fillImage.getWidth24() > pathBounds.getWidth() && trsMatrix[0] > 2) {
                scaleX = fillImage.getWidth24() / pathBounds.getWidth();
            }
            if (fillImage.getHeight18() > pathBounds.getHeight() && trsMatrix[3] > 2) {
                scaleY = fillImage.getHeight18() / pathBounds.getHeight();
            }
        }

        float strokeWidth = 0;
        if (lineFormat != null && lineFormat.isVisible()) {
            strokeWidth = (float) lineFormat.getWidth();
        }

        // The bitmap gets strokeWidth + 8 on every side so the stroke and the blur fit. For
        // example, bounds x=100 with stroke 2 give location x=90; the path moves by -90, so its
        // left edge lands at 10.
        int margin = 8;
        PointF2 location = new PointF2(pathBounds.getX() - (strokeWidth + margin), pathBounds.getY() - (strokeWidth + margin));
        Matrix2 transformMatrix = new Matrix2(1, 0, 0, 1, -location.getX(), -location.getY());
        shapePath.transform(transformMatrix);

        Bitmap2 shapeBitmap = null;
        try {
            // The size is ceil(scale * (bound + 2*(stroke+margin))). For example, width 100,
            // stroke 2 and scale 1 give 120 pixels.
            shapeBitmap = new Bitmap2(
                ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(scaleX * (pathBounds.getWidth() + 2 * (strokeWidth + margin)))), 14),
                ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(scaleY * (pathBounds.getHeight() + 2 * (strokeWidth + margin)))), 14), 2498570);
            if (pageRenderer.getBitmap() != null) {
                shapeBitmap.getPixelColorRaw(pageRenderer.getBitmap().getHorizontalResolution(), pageRenderer.getBitmap().getVerticalResolution());
            }

            // Draw the shape itself into an offscreen bitmap
            GraphicsContext bitmapGraphics = TextLayoutHelper2.copyTextStyle(shapeBitmap, pageRenderer);
            try
            {
                bitmapGraphics.setFloatPair(scaleX, scaleY);
                // Pixels outside the shape start fully transparent, with alpha 0, which
                // blendAlphaMask leaves at 0.
                bitmapGraphics.clear(Color2.fromArgb(0).copyColor());
                Matrix2 pageTransformMatrix = new Matrix2();
                // The brush and pen transforms are multiplied by the same translation as the path,
                // so fill patterns and line styles stay aligned with the shifted shape.
                pageTransformMatrix.multiply(transformMatrix, 1);

                if (fillOptions != null && fillOptions.getFillType() != 0) {
                    Paint2 brush = StyleResolver2.createBrush(fillOptions);
                    try
                    {
                        Matrix2 trsMatrixBrush = TextLayoutHelper2.getTransform(brush);
                        trsMatrixBrush.multiply(pageTransformMatrix, 1);
                        TextLayoutHelper2.setTransform(brush, trsMatrixBrush);
                        bitmapGraphics.drawPathAt(brush, shapePath);
                    }
                    finally
                    {
                        if (brush != null)
                            brush.dispose();
                    }

                }
                if (lineFormat != null && lineFormat.isVisible()) {
                    Pen2 pen = lineFormat.createLine();
                    try
                    {
                        Matrix2 trsMatrixPen = pen.getTransform();
                        trsMatrixPen.multiply(pageTransformMatrix, 1);
                        pen.setTransform(trsMatrixPen);

                        bitmapGraphics.drawPath(pen, shapePath);
                    }
                    finally
                    {
                        if (pen != null)
                            pen.dispose();
                    }
                }
            }
            finally
            {
                if (bitmapGraphics != null)
                    bitmapGraphics.dispose();
            }

            // Build the alpha mask (red channel) and blend its blurred version into the shape bitmap
            Bitmap2 alphaChannelBitmap = new Bitmap2(shapeBitmap.getWidth24(), shapeBitmap.getHeight18(), shapeBitmap.getPixelFormat());
            try
            {
                GraphicsContext alphaGraphics = GraphicsContext.fromImage(alphaChannelBitmap);
                try 
                {
                    // The same scale pair as the shape drawing keeps mask pixels aligned with
                    // shape pixels.
                    alphaGraphics.setFloatPair(scaleX, scaleY);
                    float penWidth = 0;
                    float radius = (float) effectData.getRadius();

                    if (fillOptions != null && fillOptions.getFillType() != 0)
                    {
                        alphaGraphics.clear(Color2.fromArgbComponents(255, 0, 0, 0).copyColor());

                        alphaGraphics.setPathIndexed(shapePath, 1);
                        alphaGraphics.clear(Color2.fromArgbComponents(255, 255, 0, 0).copyColor());
                        alphaGraphics.setImage(new Rectangle2(0, 0, alphaChannelBitmap.getWidth24(), alphaChannelBitmap.getHeight18()));

                        // In the fill case, a black stroke of about 1.75 times the radius (1.8 at
                        // radius 50 or more) is drawn over the outline, zeroing the red byte
                        // around the edge so the blurred mask fades inward. For example, radius 10
                        // gives 17.5, rounded up to 18.
                        float koef = radius >= 50 ? 1.8F : 1.75F;

                        float penSize = koef * (float)radius;
                        penSize = ObjectCasts.toInt32(Double.valueOf(MathHelper.ceiling(penSize)), 14);
                        Pen2 pen = new Pen2(Color2.fromArgbComponents(255, 0, 0, 0).copyColor(), penSize);
                        try
                        {
                            alphaGraphics.drawPath(pen, shapePath);
                        }
                        finally
                        {
                            if (pen != null)
                                pen.dispose();
                        }

                    }
                    else if (lineFormat != null && lineFormat.isVisible())
                    {
                        alphaGraphics.clear(Color2.fromArgbComponents(255, 0, 0, 0).copyColor());
                        float koef = 1.75F;
                        float penSize;
                        // In the outline-only case, the red mask line is the stroke narrowed by
                        // 1.75 times the radius, clamped at 0. For example, stroke 20 with radius
                        // 4 gives 13, and stroke 5 with radius 4 gives 0.
                        if(strokeWidth - koef * radius >= 0)
                            penSize = strokeWidth - koef * radius;
                        else
                            penSize = 0;
                        Pen2 pen = lineFormat.createLine();
                        try
                        {
                            pen.setColor(Color2.fromArgbComponents(255, 255, 0, 0).copyColor());

                            pen.setWidth(penSize);
                            
                            alphaGraphics.drawPath(pen, shapePath);
                        }
                        finally
                        {
                            if (pen != null)
                                pen.dispose();
                        }
                    }

                    // The blur is multiplied by the larger scale so it covers the same page
                    // distance in an enlarged bitmap. Offset 2 selects the red byte that the mask
                    // was painted into.
                    float radianMaximum = MathHelper.max(scaleX, scaleY);
                    blendAlphaMask(shapeBitmap, alphaChannelBitmap, radianMaximum, 2);
                }
                finally
                {
                    if (alphaGraphics != null)
                        alphaGraphics.dispose();
                }
            }
            finally {
                if (alphaChannelBitmap != null)
                    alphaChannelBitmap.dispose();
            }

            if (scaleX > 1 || scaleY > 1)
            {
                RectangleF2 newBmpRect = new RectangleF2(
                    ObjectCasts.toInt32(location.getX(), 13),
                    ObjectCasts.toInt32(location.getY(), 13),
                    ObjectCasts.toInt32((double)MathHelper.ceiling((double)(pathBounds.getWidth() + 2 * (strokeWidth + margin))), 14),
                    ObjectCasts.toInt32((double)MathHelper.ceiling((double)(pathBounds.getHeight() + 2 * (strokeWidth + margin))), 14));
                pageRenderer.drawImageScaled(shapeBitmap, newBmpRect.getX(), newBmpRect.getY(), newBmpRect.getWidth(), newBmpRect.getHeight());
            }
            else
            {
                pageRenderer.drawImage(shapeBitmap, ObjectCasts.toInt32(location.getX(), 13), ObjectCasts.toInt32(location.getY(), 13));
            }

        }
        finally
        {
            // Runs even if drawing throws, releasing the cloned path and the shape bitmap. The
            // inner bitmaps and graphics are released by their own finally blocks.
            shapePath.dispose();
            if (shapeBitmap != null)
                shapeBitmap.dispose();
        }
    }

    /**
     * Blurs the byte at offset in each mask pixel, then scales each bitmap pixel's alpha by the
     * blurred value divided by 255. r multiplies the blur strength, and the two bitmaps must be
     * the same size.
     */
    private void blendAlphaMask(Bitmap2 bitmap, Bitmap2 alphaChannelBitmap, float r, int offset)
    {
        if (bitmap == null)
        {
            throw new ArgumentNullException("bitmap cannot be null.");
        }
        if (alphaChannelBitmap == null)            
        {
            throw new ArgumentNullException("alphaChannelBitmap cannot be null.");
        }
        if (bitmap.getWidth24() != alphaChannelBitmap.getWidth24() || bitmap.getHeight18() != alphaChannelBitmap.getHeight18())
        {
            throw new ArgumentException("Width and Height values of the bitmap argument should be equal the Width and the Height values of the alphaChannelBitmap argument.");
        }

        // A zero-size mask leaves srcPixels empty and skips the blur. The equal-size check
        // guarantees the bitmap block below is skipped as well.
        int[] srcPixels = new int[alphaChannelBitmap.getWidth24() * alphaChannelBitmap.getHeight18()];
        if (alphaChannelBitmap.getWidth24() != 0 && alphaChannelBitmap.getHeight18() != 0)
        {
            // Bytes per pixel come from bits per pixel shifted right by 3, for example 32 bits
            // giving 4. Starting k at offset and stepping by bpp reads just one channel per pixel.
            int bpp = (RasterImage2.getBitsPerPixel(alphaChannelBitmap.getPixelFormat()) >> 3);
            
            byte[] mpData = TextLayoutHelper2.readPixelData(alphaChannelBitmap);
            int k = offset;
            for (int i = 0; i < srcPixels.length; i++)
            {
                srcPixels[i] = mpData[k] & 0xFF;
                k += bpp;
            }

            int[] dstPixels = new int[srcPixels.length];
            float radius = (float)this.effectData.getRadius();
            // The blur strength is r * radius * koef. For example, radius 10 and r 1 give 10/3.2 =
            // 3.125.
            float koef = radius >= 50 ? 1 / 3.1F : 1 / 3.2F;
            GaussianBlur.blurPixels(srcPixels, dstPixels, alphaChannelBitmap.getWidth24(), alphaChannelBitmap.getHeight18(), r * radius * koef, 3);
            // From here on srcPixels holds the blurred mask, which the alpha loop below reads; the
            // values are also written back into mpData.
            srcPixels = dstPixels;
            k = offset;
            for (int i = 0; i < srcPixels.length; i++)
            {
                mpData[k] = (byte)srcPixels[i];
                k += bpp;
            }
        }

        if (bitmap.getWidth24() != 0 && bitmap.getHeight18() != 0)
        {
            // Lock mode 3 opens the pixels for reading and writing, and mpData takes a copy of the
            // locked buffer.
            LockedBitmap bData = bitmap.lockRegion(new Rectangle2(0, 0, bitmap.getWidth24(), bitmap.getHeight18()),
                3, bitmap.getPixelFormat()); // ImageLockMode.ReadWrite
            DataBuffer2 dataBuf = bData.getPixels();
            byte[] mpData = new byte[MathHelper.abs(bData.getPixelFormat()) * bitmap.getHeight18()];
            ArrayCopier.copyToArray(dataBuf, mpData, 0, mpData.length);

            int k = 0;
            int pixelColor;
            int a;
            // A lookup table for i/255 avoids a division per pixel.
            float[] habA = new float[256];
            for (int i = 0; i < 256; i++)
                habA[i] = (float)i / 255;

            // Scale each pixel's alpha by the blurred mask value
            for (int i = 0; i < bitmap.getWidth24() * bitmap.getHeight18(); i++)
            {
                int ind = k + 3;
                pixelColor = mpData[ind] & 0xff;
                a = pixelColor;
                if (a != 0)
                {
                    mpData[ind] = ObjectCasts.toByte(habA[a] * srcPixels[i], 13);
                }
                k += 4;
            }
            
            // Edits to mpData reach the bitmap only after this copy back into the locked buffer,
            // done before unlocking.
            ArrayCopier.copyFromArray(mpData, 0, dataBuf, mpData.length);
            bitmap.unlockRegion(bData);
        }
    }

}
