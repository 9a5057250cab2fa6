/*
 * Draws a shape's fill and then merges a second, overlay paint into it by a chosen blend mode.
 * renderOverlay paints the fill into an offscreen ARGB bitmap padded by the line width plus a
 * 2-pixel margin, then paints the overlay paint into a second bitmap of the same size. blendPixels
 * fades the first bitmap's colours toward white by the fill's alpha-modulate amount, then combines
 * each pixel with the overlay bitmap. The result is drawn back onto the page renderer at the
 * padded origin. Pixels the path never touched stay at zero alpha, and every blend routine skips
 * them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.ArrayBuffer;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.LinearGradientBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;

import java.util.Iterator;

class FillOverlayRenderer
{
    /**
     * Supplies the blend mode read in blendPixels and the fill format that getFillBitmap merges
     * into the overlay paint.
     */
    private IFillOverlayEffectiveData effectiveData;

    public FillOverlayRenderer(IFillOverlayEffectiveData data)
    {
        effectiveData = data;
    }

    /**
     * The renderer's bitmap supplies the resolution, and the line format is used only to size the
     * padding. The fill paint and the overlay paint are both drawn over the same translated path.
     */
    public final void renderOverlay(PageRenderer slideRenderer, GraphicsPath2 graphicsPath, FillOptions fillFormat, LineFormatSettings lineFormat, ShapeFrame frame)
    {
        // Nothing is drawn without a fill. A fill of type 0 still goes on when the line is
        // visible: the fill paint is then skipped, but the overlay pass and the blend still run.
        if(fillFormat == null || (fillFormat.getType() == 0 && (lineFormat == null || !lineFormat.isVisible())))
            return;

        // The path is deep-cloned because it is translated in place below, and the caller's path
        // must keep its page coordinates.
        GraphicsPath2 path = ObjectCasts.castTo(graphicsPath.deepClone(), GraphicsPath2.class);
        RectangleF2 bounds = path.getBounds().getRectangle();
        int margin = 2;
        float lineWidth = lineFormat == null || !lineFormat.isVisible() ? 0.0F : (float)lineFormat.getWidth();
        PointF2 origin = new PointF2(bounds.getX() - (lineWidth + (float)margin), bounds.getY() - (lineWidth + (float)margin));
        // 2498570 is the 32 bpp ARGB pixel format
        Bitmap2 surfaceImage = new Bitmap2(ObjectCasts.toInt32(MathHelper.ceiling((double)(bounds.getWidth() + 2.0F * (lineWidth + (float)margin))), 14), ObjectCasts.toInt32(MathHelper.ceiling((double)(bounds.getHeight() + 2.0F * (lineWidth + (float)margin))), 14), 2498570);
        try
        {
            // The resolution is copied only when the renderer has a bitmap; otherwise the new
            // bitmap keeps its default.
            if(slideRenderer.getBitmap() != null)
                surfaceImage.setResolution(slideRenderer.getBitmap().getHorizontalResolution(), slideRenderer.getBitmap().getVerticalResolution());

            // Translates by minus the origin, so the padded top-left corner of the shape lands at
            // bitmap pixel (0, 0).
            Matrix2 matrix2 = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -origin.getX(), -origin.getY());
            path.transform(matrix2);
            Matrix2 transform = new Matrix2();
            // A copy of the translation is kept so it can be combined into each paint's own
            // transform. Gradients and textures then line up with the moved path.
            transform.multiply(matrix2, 1);
            GraphicsContext graphics = TextLayoutHelper2.copyTextStyle(surfaceImage, slideRenderer);
            try
            {
                // Clearing to fully transparent leaves alpha 0 outside the path, and the blend
                // routines use alpha 0 to skip a pixel.
                graphics.clear(Color2.fromArgb(0, 0, 0, 0).toBrush());
                if(fillFormat != null && fillFormat.getType() != 0)
                {
                    Paint2 fillPaint = StyleResolver2.resolvePaint(fillFormat);
                    try
                    {
                        Matrix2 fillTransform = TextLayoutHelper2.getTransform(fillPaint);
                        fillTransform.multiply(transform, 1);
                        TextLayoutHelper2.setTransform(fillPaint, fillTransform);
                        graphics.drawPathAt(fillPaint, path);
                    }
                    finally
                    {
                        if(fillPaint != null)
                            fillPaint.dispose();
                    }
                }
            }
            finally
            {
                if(graphics != null)
                    graphics.dispose();
            }

            // The second bitmap matches the first in width, height and pixel format, because the
            // blend routines need two byte arrays of equal length.
            Bitmap2 srcImage = new Bitmap2(surfaceImage.getWidth(), surfaceImage.getHeight(), surfaceImage.getPixelFormat());
            try
            {
                srcImage.setResolution(surfaceImage.getVerticalResolution(), surfaceImage.getHorizontalResolution());
                graphics = TextLayoutHelper2.copyTextStyle(srcImage, slideRenderer);
                try
                {
                    graphics.clear(Color2.fromArgb(0, 0, 0, 0).toBrush());
                    // The overlay paint comes from getFillBitmap, built from the fill's colour
                    // source and the effective fill format, not from fillFormat alone.
                    Paint2 overlayPaint = getFillBitmap(fillFormat);
                    try
                    {
                        if(ObjectCasts.isInstanceOf(overlayPaint, LinearGradientBrush.class))
                        {
                            LinearGradientBrush gradientBrush = (LinearGradientBrush)overlayPaint;
                            ArrayBuffer colorBlend = gradientBrush.getColorBlend();
                            int whiteArgb = Color2.white().getArgb();
                            // A linear gradient with no blend factors and exactly two stops, both
                            // white, would paint plain white. Its colours are swapped for white to
                            // black and its stop positions are kept.
                            if(gradientBrush.getBlendFactors() == null && colorBlend.getItems().length == 2 && (colorBlend.getItems()[0].getArgb() == whiteArgb && colorBlend.getItems()[1].getArgb() == whiteArgb))
                            {
                                colorBlend = new ArrayBuffer();
                                colorBlend.setItems(new Color2[]{ Color2.white(), Color2.black() });
                                colorBlend.setValues(gradientBrush.getColorBlend().getValues());
                                gradientBrush.setColorBlend(colorBlend);
                            }
                        }

                        // Same step as for the fill paint: the paint's transform takes the path
                        // translation, so the overlay is sampled in bitmap coordinates.
                        Matrix2 overlayTransform = TextLayoutHelper2.getTransform(overlayPaint);
                        overlayTransform.multiply(transform, 1);
                        TextLayoutHelper2.setTransform(overlayPaint, overlayTransform);
                        graphics.drawPathAt(overlayPaint, path);
                    }
                    finally
                    {
                        if(overlayPaint != null)
                            overlayPaint.dispose();
                    }
                }
                finally
                {
                    if(graphics != null)
                        graphics.dispose();
                }

                // The overlay bitmap is used only as blend input, so it is disposed as soon as the
                // blend has written its result into surfaceImage.
                blendPixels(surfaceImage, srcImage, getTransparencyAmount(fillFormat));
            }
            finally
            {
                if(srcImage != null)
                    srcImage.dispose();
            }

            // The blended bitmap is drawn at the padded origin in page coordinates, which undoes
            // the translation applied to the path.
            drawOverlayShape(slideRenderer, surfaceImage, origin.getX(), origin.getY());
        }
        finally
        {
            if(surfaceImage != null)
                surfaceImage.dispose();
        }

        path.dispose();
    }

    /**
     * Places the finished bitmap on the renderer at its own pixel size. For an SVG renderer a
     * negative x is moved a further 1.5 to the left, so x = -3 becomes -4.5, while y is kept as
     * converted.
     */
    private void drawOverlayShape(PageRenderer renderer, Bitmap2 image, float x, float y)
    {
        RectangleF2 bounds = new RectangleF2();
        if(ObjectCasts.isInstanceOf(renderer, SvgSlideRenderer.class))
        {
            float singleX = ObjectCasts.toSingle(x, 13);
            float singleY = ObjectCasts.toSingle(y, 13);
            x = singleX < 0.0F ? singleX - 1.5F : singleX;
            y = singleY;
            bounds = new RectangleF2(x, y, (float)image.getWidth(), (float)image.getHeight());
        }
        else
            bounds = new RectangleF2(x, y, (float)image.getWidth(), (float)image.getHeight());

        renderer.drawImage(image, bounds.getX(), bounds.getY(), bounds.getWidth(), bounds.getHeight());
    }

    /**
     * Gives the amount of the first effect that casts to a non-null AlphaModulateFixedData,
     * divided by 100. An amount of 50 gives 0.5. With no such effect, or a null effect list, the
     * result is 1.0, and the fade step in blendPixels then leaves the colours unchanged.
     */
    private float getTransparencyAmount(FillOptions fill)
    {
        if(fill.getEffects() != null)
        {
            Iterator iterator = fill.getEffects().iterator();
            try
            {
                while(iterator.hasNext())
                {
                    AlphaModulateFixedData alphaModulate = ObjectCasts.castTo((IEffectEffectiveData)iterator.next(), AlphaModulateFixedData.class);
                    if(alphaModulate != null)
                        return alphaModulate.getAmount() / 100.0F;
                }

            }
            finally
            {
                if(ObjectCasts.isDisposable(iterator, IDisposable.class))
                    ((IDisposable)iterator).dispose();
            }
        }
        return 1.0F;
    }

    /**
     * Builds a new FillOptions from this fill's colour source and the effective data's fill
     * format, then turns it into a paint. The caller disposes that paint.
     */
    private Paint2 getFillBitmap(FillOptions fill)
    {
        return StyleResolver2.resolvePaint(FillOptions.fromSource(fill.getColorSource(), (ColorSource)effectiveData.getFillFormat()));
    }

    /**
     * Reads both bitmaps as bytes, 4 per pixel, and fades the target. The blend mode then writes
     * into the target's bytes, and those bytes are stored back into target. The overlay bytes are
     * only read.
     */
    private void blendPixels(Bitmap2 target, Bitmap2 overlay, float amount)
    {
        byte[] targetBits = TextLayoutHelper2.readPixelData(target);
        byte[] overlayBits = TextLayoutHelper2.readPixelData(overlay);
        // Example: with amount 0.5 the offset is 127.5, so a channel of 100 becomes 100 * 0.5 +
        // 127.5 = 177.5 before the byte conversion. Byte 3 of each pixel, the alpha, is not
        // touched.
        float inverse = 1.0F - amount;
        // fades the colour channels toward white by the transparency amount
        for(int index = 0; index < targetBits.length; index += 4)
        {
            float offset = 255.0F * inverse;
            targetBits[index] = ObjectCasts.toByte((float)(targetBits[index] & 255) * amount + offset, 13);
            targetBits[index + 1] = ObjectCasts.toByte((float)(targetBits[index + 1] & 255) * amount + offset, 13);
            targetBits[index + 2] = ObjectCasts.toByte((float)(targetBits[index + 2] & 255) * amount + offset, 13);
        }
        // Any blend value outside 0 to 4 throws before the target is written, so the bitmap keeps
        // its fill unblended.
        switch(effectiveData.getBlend())
        {
            case 0:
                blendDarken(targetBits, overlayBits);
                break;
            case 1:
                blendLighten(targetBits, overlayBits);
                break;
            case 2:
                blendMultiply(targetBits, overlayBits);
                break;
            case 3:
                blendOverlay(targetBits, overlayBits);
                break;
            case 4:
                blendScreen(targetBits, overlayBits);
                break;
            default:
                throw new ArgumentOutOfRangeException("m_blendMode");
        }
        TextLayoutHelper2.writePixelData(target, targetBits);
        Object releasedTarget = null;
        Object releasedOverlay = null;
    }

    /**
     * Keeps the smaller of each colour channel from the two arrays. For example, 180 against 90
     * keeps 90.
     */
    private void blendDarken(byte[] source, byte[] overlay)
    {
        if(source == null)
            throw new ArgumentNullException("sourceBits is null.");

        if(overlay == null)
            throw new ArgumentNullException("overlayBits is null.");

        if(source.length != overlay.length)
            throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");

        // The length must be a multiple of 4, since index + 3 is read before each pixel is
        // processed. A pixel whose alpha byte is 0 in source is skipped whole.
        for(int index = 0; index < source.length;)
        {
            if((source[index + 3] & 255) == 0)
                index += 4;
            else
            {
                byte value = overlay[index];
                if((value & 255) < (source[index] & 255))
                    source[index] = value;
                index++;
                value = overlay[index];
                if((value & 255) < (source[index] & 255))
                    source[index] = value;
                index++;
                value = overlay[index];
                if((value & 255) < (source[index] & 255))
                    source[index] = value;
                index++;
                // Alpha is forced to 255, written as -1 in a signed byte, for every pixel that was
                // blended.
                source[index] = -1;
                index++;
            }
        }
    }

    /**
     * Keeps the larger of each colour channel. Transparent pixels are skipped and blended pixels
     * are made opaque, as in blendDarken.
     */
    private void blendLighten(byte[] source, byte[] overlay)
    {
        if(source == null)
            throw new ArgumentNullException("sourceBits is null.");

        if(overlay == null)
            throw new ArgumentNullException("overlayBits is null.");

        if(source.length != overlay.length)
            throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");

        for(int index = 0; index < source.length;)
        {
            if((source[index + 3] & 255) == 0)
                index += 4;
            else
            {
                byte value = overlay[index];
                if((value & 255) > (source[index] & 255))
                    source[index] = value;
                index++;
                value = overlay[index];
                if((value & 255) > (source[index] & 255))
                    source[index] = value;
                index++;
                value = overlay[index];
                if((value & 255) > (source[index] & 255))
                    source[index] = value;
                index++;
                source[index] = -1;
                index++;
            }
        }
    }

    /**
     * Multiplies the channels and shifts right by 8 bits. For example, 200 * 128 = 25600, and
     * 25600 >> 8 = 100.
     */
    private void blendMultiply(byte[] source, byte[] overlay)
    {
        if(source == null)
            throw new ArgumentNullException("sourceBits is null.");

        if(overlay == null)
            throw new ArgumentNullException("overlayBits is null.");

        if(source.length != overlay.length)
            throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");

        for(int index = 0; index < source.length;)
        {
            if((source[index + 3] & 255) == 0)
                index += 4;
            else
            {
                source[index] = (byte)((source[index] & 255) * (overlay[index] & 255) >> 8);
                index++;
                source[index] = (byte)((source[index] & 255) * (overlay[index] & 255) >> 8);
                index++;
                source[index] = (byte)((source[index] & 255) * (overlay[index] & 255) >> 8);
                index++;
                source[index] = -1;
                index++;
            }
        }
    }

    /**
     * The inner loop blends bytes index to index + 2 and stops with index at the alpha byte, which
     * is then set to 255.
     */
    private void blendOverlay(byte[] source, byte[] overlay)
    {
        if(source == null)
            throw new ArgumentNullException("sourceBits is null.");

        if(overlay == null)
            throw new ArgumentNullException("overlayBits is null.");

        if(source.length != overlay.length)
            throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");

        for(int index = 0; index < source.length;)
        {
            if((source[index + 3] & 255) == 0)
                index += 4;
            else
            {
                for(int alphaIndex = index + 3; index < alphaIndex; index++)
                {
                    int sourceValue = source[index] & 255;
                    int overlayValue = overlay[index] & 255;
                    // A source channel of 127 or less multiplies: 100 with 200 gives 2 * 100 * 200
                    // / 255 = 156. Above 127 it screens: 200 with 100 gives 255 - 2 * 55 * 155 /
                    // 255 = 255 - 66 = 189.
                    if(sourceValue <= 127)
                        source[index] = (byte)(2 * sourceValue * overlayValue / 255);
                    else
                        source[index] = (byte)(255 - 2 * (255 - sourceValue) * (255 - overlayValue) / 255);
                }
                source[index] = -1;
                index++;
            }
        }
    }

    /**
     * Raises each channel toward 255 in proportion to the overlay. For example, 100 with 200 gives
     * 100 + 155 * 200 / 255 = 100 + 121 = 221.
     */
    private void blendScreen(byte[] source, byte[] overlay)
    {
        if(source == null)
            throw new ArgumentNullException("sourceBits is null.");

        if(overlay == null)
            throw new ArgumentNullException("overlayBits is null.");

        if(source.length != overlay.length)
            throw new ArgumentException("sourceBits and overlayBits doesn't have the same size");

        for(int index = 0; index < source.length;)
        {
            if((source[index + 3] & 255) == 0)
                index += 4;
            else
            {
                source[index] = (byte)((source[index] & 255) + (255 - (source[index] & 255)) * (overlay[index] & 255) / 255);
                index++;
                source[index] = (byte)((source[index] & 255) + (255 - (source[index] & 255)) * (overlay[index] & 255) / 255);
                index++;
                source[index] = (byte)((source[index] & 255) + (255 - (source[index] & 255)) * (overlay[index] & 255) / 255);
                index++;
                source[index] = -1;
                index++;
            }
        }
    }
}
