/*
 * Draws an inside or outside stroke into an ARGB pixel buffer using a solid, gradient or pattern
 * fill. The constructor builds a StrokeProcessor from the weight and alignment and accepts only
 * alignment 0 or 2. process first runs that processor over the pixels; renderFill then paints the
 * fill into a temporary image, and the matching apply method merges it into the pixels through the
 * processor's mask and bounds. Both apply methods index the buffer by the stroke bounds width, so
 * the pixels must be laid out in those bounds.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.colorfill;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentOutOfRangeException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.blending.PixelBlender;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.errors.ArgumentOutOfRangeException2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.FillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.GradientFillOptions;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.GradientFillRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.PatternFillRenderer;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.PatternFillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.fillsettings.SolidFillSettings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.processing.TileCallback;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching.CachedRasterImage;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.caching.SolidFillPixelLoader;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.utils.TypeUtils;
import com.belvovio.parser.internal.c.a.p.internal.image.PixelProcessor2;
import com.belvovio.parser.internal.c.a.p.internal.image.Rectangle2;
import com.belvovio.parser.internal.c.a.p.internal.image.Point2;
import com.belvovio.parser.internal.c.a.p.internal.image.Color2;

public class StrokeEffect implements PixelProcessor2 {
    private final short strokeAlignment;
    private final StrokeProcessor stroke;
    private final FillSettings fillSettings;

    public StrokeEffect(final FillSettings fillSettings, final short strokeAlignment, final double strokeWeight) {
        this.fillSettings = fillSettings;
        this.strokeAlignment = strokeAlignment;

        stroke = new StrokeProcessor(strokeWeight, strokeAlignment);

        // 0 - inside stroke, 2 - outside stroke
        if (strokeAlignment != 0 && strokeAlignment != 2) {
            // Only 0 and 2 pass, so for any object built here, process never reaches case 1 or the
            // default branch.
            throw new ArgumentOutOfRangeException2("Use combination of Inside and Outside stroke instead of Center Stroke");
        }
    }

    @Override
    public final void process(final Rectangle2 rect, final int[] pixels, final Point2 offset, final Point2 targetOffset) {
        // Runs the stroke processor on the same buffer before the fill step; the apply methods
        // then read its bounds and mask.
        stroke.process(rect, pixels, offset, targetOffset);

        switch (strokeAlignment) {
            case 0:
                applyInsideStroke(pixels);
                break;
            case 1:
                // Center stroke is not rendered directly
                throw new ArgumentOutOfRangeException2("Use combination of Inside and Outside stroke instead of Center Stroke");
            case 2:
                applyOutsideStroke(pixels);
                break;
            default:
                break;
        }
    }

    private void applyInsideStroke(final int[] pixels) {
        // The one-element array serves as an out parameter: renderFill stores the fill pixels in
        // slot 0 and returns their bounds.
        final int[][] fill = new int[][]{null};
        final Rectangle2 bounds = stroke.getBounds();
        final Rectangle2 fillBounds = renderFill(bounds, fill);

        final PixelBlender blender = new PixelBlender();
        final int left = fillBounds.getX();
        final int top = fillBounds.getY();
        // The loops cover only where the fill rectangle overlaps the stroke bounds, clipped at 0,
        // so both the fill index and the target index stay in range.
        final int right = Math.min(left + fillBounds.getWidth(), bounds.getWidth());
        final int bottom = Math.min(top + fillBounds.getHeight(), bounds.getHeight());
        final int maxl = Math.max(left, 0);
        final int maxt = Math.max(top, 0);
        //Alpha of stroke mask
        final byte[] mask = stroke.getMask();
        for (int x = maxl; x < right; x++) {
            for (int y = maxt; y < bottom; y++) {
                final int i = (y * bounds.getWidth()) + x; // i - position in target
                final int pixelAlpha = pixels[i] >> 24 & 0xff;
                // Fully transparent pixels are left as they are, so the inside stroke paints only
                // where the layer already has content.
                if (pixelAlpha != 0) {
                    final int fillColor = fill[0][((y - top) * fillBounds.getWidth()) + (x - left)];

                    // Mask pixel
                    final byte maskAlpha = mask[i];
                    // Where the layer is more opaque than the stroke mask, the fill is blended
                    // with alpha equal to mask times pixel alpha over 255; mask 100 and pixel 200
                    // give 78.4 before roundToByte. Otherwise the pixel is replaced by the fill
                    // color outright.
                    if (pixelAlpha > (maskAlpha & 0xff)) {
                        final byte alpha = TypeUtils.roundToByte(((maskAlpha & 0xff) * pixelAlpha) / 255.0);
                        pixels[i] = blender.blend(pixels[i], fillColor, alpha);
                    } else {
                        pixels[i] = fillColor;
                    }
                }
            }
        }
    }

    private void applyOutsideStroke(final int[] pixels) {
        final int[][] fill = new int[][]{null};
        final Rectangle2 fillBounds = renderFill(stroke.getBounds(), fill);

        final int left = fillBounds.getX();
        final int top = fillBounds.getY();
        final int right = Math.min(left + fillBounds.getWidth(), stroke.getBounds().getWidth());
        final int bottom = Math.min(top + fillBounds.getHeight(), stroke.getBounds().getHeight());

        final int maxl = Math.max(fillBounds.getX(), 0);
        final int maxt = Math.max(fillBounds.getY(), 0);

        for (int x = maxl; x < right; x++) {
            for (int y = maxt; y < bottom; y++) {
                final int i = (y * stroke.getBounds().getWidth()) + x;
                final byte val = stroke.getMask()[i];
                final int alpha = val & 0xff;

                // Only pixels under a non-zero mask change; the fill keeps its own alpha unless
                // the mask is lower, so mask 128 over fill 0xFF3366CC writes 0x803366CC, while a
                // fill with alpha 64 is written as is.
                if (alpha != 0) {
                    final int c = fill[0][((y - fillBounds.getY()) * fillBounds.getWidth()) + (x - fillBounds.getX())];
                    final int at = c >> 24 & 0xff;
                    final int color = alpha < at ? (c & 0xffffff) | (alpha << 24) : c;
                    pixels[i] = color;
                }
            }
        }
    }

    /**
     * Renders the whole fill into a temporary image and returns the rectangle it covers, which the
     * apply methods treat as coordinates inside the stroke bounds. The base rectangle is the
     * stroke output bounds; for gradient fills, CloneTo writes into it either the output bounds
     * when aligned or the given rectangle when not.
     */
    private Rectangle2 renderFill(final Rectangle2 rectangle, int[][] cache) {
        final int fillType = fillSettings.getFillType();
        final Rectangle2 bounds = stroke.getOutputBounds();

        final GradientFillOptions gradient = TypeUtils.tryCast(fillSettings, GradientFillOptions.class);
        if (gradient != null) {
            (gradient.isAligned() ? stroke.getOutputBounds() : rectangle).CloneTo(bounds);
        }

        final TileCallback renderer;
        final CachedRasterImage tempImage = new CachedRasterImage(null, bounds.getWidth(), bounds.getHeight());
        try {
            // Type 0 is solid, 1 gradient and 2 pattern; each cast requires fillSettings to be of
            // the matching class, and any other type code throws ArgumentOutOfRangeException.
            switch (fillType) {
                case 0: {
                    final Color2 color = ((SolidFillSettings) fillSettings).getColor();
                    renderer = new SolidFillPixelLoader(tempImage, color.toArgb());
                    break;
                }
                case 1:
                    renderer = new GradientFillRenderer(tempImage, bounds, (GradientFillOptions) fillSettings);
                    break;
                case 2:
                    // The pattern renderer gets the rectangle argument rather than the computed
                    // bounds, while the image it draws into is still sized by bounds.
                    renderer = new PatternFillRenderer(tempImage, rectangle, (PatternFillSettings) fillSettings);
                    break;
                default:
                    throw new ArgumentOutOfRangeException("FillSettings.FillType");
            }

            renderer.renderTile(tempImage.getBounds());
            cache[0] = tempImage.loadArgb32Pixels(tempImage.getBounds());
        } finally {
            // The finally block closes the temporary image even when rendering or loading throws;
            // on success, its pixel array has already been stored in cache[0].
            tempImage.close();
        }

        return bounds;
    }
}
