/*
 * Paints an inner shadow for a text outline. The path is shifted by the effect's direction and
 * distance, painted into a padded off-screen ARGB bitmap, turned into shadow-colored alpha and
 * blurred. The result is then drawn through a texture brush limited to the unshifted path, so only
 * the part inside the shape shows. drawInnerShadow drives the sequence, calling
 * buildShadowTransform for the offset and tintPixels to turn the red coverage mask into shadow
 * pixels. The effect field, set in the constructor, supplies blur radius, direction, distance and,
 * through a cast to InnerShadowData, the color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Bitmap2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.GraphicsContext;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.drawing5.internal.drawing.SolidBrush;
import com.belvovio.parser.internal.c.a.s.internal.drawing.TextureBrush;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;

/*
 * Renders an inner shadow effect inside a graphics path.
 */
class CaptionShape {

    /**
     * Initializes a new instance of the {@code CaptionShape} class.
     */
    public CaptionShape(IInnerShadowEffectiveData effect) { this.effect = effect; }
    /**
     * Draws inner shadow around the specified area.
     */
    public final void drawInnerShadow(PageRenderer renderer, GraphicsPath2 graphicsPath, TextRunStyle textRunStyle) {
        if (graphicsPath == null) {
            throw new ArgumentNullException("graphicsPath is null");
        }

        // An empty path has nothing to shadow, so the method returns before any bitmap is
        // allocated.
        if (graphicsPath.getPointCount() == 0) {
            return;
        }

        FillOptions fillOptions = textRunStyle.getFillOptions();
        // No fill, or fill type 0, means no shadow; from here on fillOptions is known to be
        // non-null.
        if (fillOptions == null || fillOptions.getType() == 0) {
            return;
        }

        // originalPath keeps the unshifted outline for the final clip, while the second clone
        // below receives the offset; the caller's path itself is not transformed here.
        GraphicsPath2 originalPath = (GraphicsPath2)graphicsPath.deepClone();
        RectangleF2 pathBounds = originalPath.getBounds().copy();
        // Blur scales with font size relative to referenceSize. Example: effect blur 6 at font
        // size 58 gives 6 / 3 * 58 / 116 = 1.0.
        float blurRadius = ((float) effect.getBlurRadius() / blurDivisor) * textRunStyle.getFontSize() / referenceSize;
        // The blur radius is split between the axes in proportion to the bounds, plus 2 pixels.
        // Example: bounds 30 x 10 with radius 8 give ceil(30/40*8)+2 = 8 horizontally and
        // ceil(10/40*8)+2 = 4 vertically.
        int bitmapWidthPadding = ObjectCasts.toInt(MathHelper.ceil((double)(pathBounds.getWidth() / (pathBounds.getHeight() + pathBounds.getWidth()) * blurRadius)), 14) + 2;
        int bitmapHeightPadding = ObjectCasts.toInt(MathHelper.ceil((double)(pathBounds.getHeight() / (pathBounds.getHeight() + pathBounds.getWidth()) * blurRadius)), 14) + 2;

        GraphicsPath2 clippedPath = (GraphicsPath2)graphicsPath.deepClone();
        // Only clippedPath gets the shadow offset, so the painted source sits shifted against the
        // original outline, and that shift leaves an uncovered band inside the shape.
        Matrix2 transform = buildShadowTransform(pathBounds.copy(), textRunStyle.getFontSize());
        clippedPath.transform(transform);
        // Moves the bounds' top-left corner to (padding, padding); applying the same matrix to
        // both paths keeps them aligned in bitmap space.
        Matrix2 moveToZeroTransform = new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -pathBounds.getX() + bitmapWidthPadding,
                -pathBounds.getY() + bitmapHeightPadding);
        clippedPath.transform(moveToZeroTransform);
        originalPath.transform(moveToZeroTransform);

        // Bounds plus padding on both sides: 30 x 10 with paddings 8 and 4 give a 46 x 18 bitmap.
        int bitmapWidth = ObjectCasts.toInt(pathBounds.getWidth() + 2 * bitmapWidthPadding, 13);
        int bitmapHeight = ObjectCasts.toInt(pathBounds.getHeight() + 2 * bitmapHeightPadding, 13);

        // 2498570 is the 32bpp ARGB pixel format
        Bitmap2 bitmap = new Bitmap2(bitmapWidth, bitmapHeight, 2498570);
        try {
            if (renderer.getBitmap() != null) {
                bitmap.fillRegion(renderer.getBitmap().getRect(), renderer.getBitmap().getColor());
            }

            GraphicsContext gc = TextLayoutHelper2.copyTextStyle(bitmap, renderer);
            try {
                gc.drawBrush(Color2.TRANSPARENT.copy());
                if (fillOptions != null && fillOptions.getType() != 0) {
                    // Red 255 marks shape coverage for tintPixels, and the fill color's alpha is
                    // carried into the alpha channel.
                    gc.drawPathAt(new SolidBrush(Color2.fromArgb(fillOptions.getColor().getAlpha() & 0xff, 255, 0, 0).copy()), clippedPath);
                }
            } finally {
                if (gc != null) {
                    gc.dispose();
                }
            }

            // Throws ClassCastException unless the effect given to the constructor is an
            // InnerShadowData.
            final Color2 shadowColor = ((InnerShadowData) effect).getColorData().copy();

            // For fill type 1 with a non-opaque fill color, the shadow alpha is scaled by the fill
            // alpha: shadow alpha 200 and fill alpha 128 give 200 * 128 / 255, about 100.
            if (fillOptions.getType() == 1 && ((int) fillOptions.getColor().getAlpha() & 0xFF) != 255) {
                int alpha = ObjectCasts.toInt(((int) shadowColor.getAlpha() & 0xFF) * (((int) fillOptions.getColor().getAlpha() & 0xFF) / 255F), 13);
                Color2.withAlpha(alpha, shadowColor.copy()).blend(shadowColor);
            }

            tintPixels(bitmap, shadowColor.copy());

            // Blurs the tinted bitmap, which becomes the texture below, so this must run before
            // the brush is built.
            GaussianBlur.blurBitmapChannel(bitmap, blurRadius, 3, 3);

            Bitmap2 blurredBitmap = new Bitmap2(bitmapWidth, bitmapHeight, bitmap.getPixelFormat());
            try {
                GraphicsContext blurGc = TextLayoutHelper2.copyTextStyle(blurredBitmap, renderer);
                try {
                    blurGc.drawBrush(Color2.TRANSPARENT.copy());

                    // The blurred bitmap is painted only within originalPath, which keeps the
                    // shadow inside the unshifted shape.
                    TextureBrush textureBrush = new TextureBrush(bitmap);
                    try {
                        blurGc.drawPathAt(textureBrush, originalPath);
                    } finally {
                        textureBrush.dispose();
                    }

                    // Subtracting the padding undoes the moveToZero shift, so the result lands
                    // over the original path bounds.
                    renderer.drawBitmap(blurredBitmap, pathBounds.getX() - bitmapWidthPadding,
                            pathBounds.getY() - bitmapHeightPadding, blurredBitmap.getWidth(), blurredBitmap.getHeight());
                } finally {
                    if (blurGc != null) {
                        blurGc.dispose();
                    }
                }
            } finally {
                blurredBitmap.dispose();
            }
        } finally {
            bitmap.dispose();
        }
    }

    /**
     * Expects 4 bytes per pixel in B, G, R, A order, since the loop advances i by 4 per pixel; a
     * red byte of 0 means the pixel lay outside the painted path.
     */
    private void tintPixels(Bitmap2 bitmap, final Color2 color) {
        byte[] pixelData = TextLayoutHelper2.readPixelData(bitmap);

        byte alpha = color.getAlpha();
        byte red = color.getRed();
        byte green = color.getGreen();
        byte blue = color.getBlue();
        // Equals the shadow alpha divided by 255; alpha 128 gives about 0.502.
        float scaledAlpha = 1.0f - (255 - ((int) color.getAlpha() & 0xFF)) / 255F;

        for (int i = 0; i < pixelData.length; ) {
            int b = i++;
            int g = i++;
            int r = i++;
            int a = i++;

            if (((int) pixelData[r] & 0xFF) != 0) {
                if (((int) pixelData[r] & 0xFF) == 255) {
                    // Fully covered opaque pixels become transparent, so the shadow appears only
                    // where the shifted path did not fully cover.
                    if (((int) pixelData[a] & 0xFF) == 255) {
                        pixelData[a] = 0;
                    } else {
                        // Example: pixel alpha 100 with scaledAlpha 0.502 gives (255 - 100) *
                        // 0.502, about 77.8.
                        pixelData[a] = ObjectCasts.toByte((255 - ((int) pixelData[a] & 0xFF)) * scaledAlpha, 13);
                    }
                } else {
                    if (((int) pixelData[a] & 0xFF) == 255) {
                        // Partial red coverage on an opaque pixel is inverted: red 200 gives alpha
                        // 55.
                        pixelData[a] = (byte) (255 - ((int) pixelData[r] & 0xFF));
                    } else {
                        pixelData[a] = ObjectCasts.toByte(((255 - ((int) pixelData[a] & 0xFF)) * scaledAlpha) * (((int) pixelData[r] & 0xFF) / 255F), 13);
                    }
                }
            } else {
                // Pixels outside the shifted path take the full shadow alpha.
                pixelData[a] = alpha;
            }

            // Every pixel ends with the shadow color's RGB, so only alpha carries the shape.
            pixelData[b] = blue;
            pixelData[g] = green;
            pixelData[r] = red;
        }

        TextLayoutHelper2.writePixelData(bitmap, pixelData);
    }

    /**
     * Rotating by angle around the center, moving by -distance along x and rotating back gives a
     * pure translation of length distance along the direction angle; the two rotations cancel, so
     * the shape is not turned.
     */
    private Matrix2 buildShadowTransform(final RectangleF2 pathBounds, float fontSize) {
        float angle = effect.getDirection();
        // Distance scales with font size like the blur: distance 4 at font size 58 gives 2.
        float distance = (float) (effect.getDistance() * fontSize / (double) referenceSize);

        RectangleF2 bounds = pathBounds.copy();
        float centerX = bounds.getX() + bounds.getWidth() / 2;
        float centerY = bounds.getY() + bounds.getHeight() / 2;

        Matrix2 shadowTransform = new Matrix2();

        // With zero angle and zero distance the identity matrix is returned unchanged.
        if (angle != 0 || distance != 0) {
            Matrix2 translateToOrigin = new Matrix2();
            translateToOrigin.rotateAround(angle, new PointF2(centerX, centerY));
            translateToOrigin.translate10(-distance, 0);
            translateToOrigin.rotateAround(-angle, new PointF2(centerX, centerY));

            // 1 = append order
            shadowTransform.multiply(translateToOrigin, 1);
        }

        return shadowTransform;
    }

    // Reference font size for shadow scaling
    private final float referenceSize = 116f;
    // Constant for inner shadow blur scaling
    private final float blurDivisor = 3f;
    private final int shadowPadding = 4;

    /**
     * Set only by the constructor and read on every draw; it must also be an InnerShadowData for
     * the color lookup.
     */
    private IInnerShadowEffectiveData effect;
}
