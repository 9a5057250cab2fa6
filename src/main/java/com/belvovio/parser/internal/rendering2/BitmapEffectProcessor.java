/*
 * Turns a drawing group with a soft-edge radius into one raster image. apply renders the first
 * part of the split group at 200 dpi and builds a mask for it through renderForDpi. It merges the
 * two by keeping the lower alpha at each pixel, then places the image at that part's bounds. The
 * mask is a vector mask built from the group bounds when the options ask for it; otherwise it is a
 * blur of the expanded group at 48 or 96 dpi, depending on the rendering mode. blendImages is
 * static and disposes all three bitmaps it creates.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.internal.Bitmap2;
import com.belvovio.parser.internal.chart.render.internal.ByteArrayStream;
import com.belvovio.parser.internal.chart.render.internal.Color2;
import com.belvovio.parser.internal.chart.render.internal.DrawingElement;
import com.belvovio.parser.internal.chart.render.internal.DrawingGroup;
import com.belvovio.parser.internal.chart.render.internal.FillOperation;
import com.belvovio.parser.internal.chart.render.internal.FloatUtil;
import com.belvovio.parser.internal.chart.render.internal.ImageElement;
import com.belvovio.parser.internal.chart.render.internal.ImageFilter;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.PixelBuffer;
import com.belvovio.parser.internal.chart.render.internal.PixelRect;
import com.belvovio.parser.internal.chart.render.internal.RectF;

final class BitmapEffectProcessor extends EffectRendererBase {
    public BitmapEffectProcessor(SoftEdgeEffect shape, RenderingContext renderer) {
        super(renderer);
        shape0 = shape;
    }

    private SoftEdgeEffect shape0;

    @Override
    public final DrawingGroup apply(DrawingGroup group) throws Exception {
        // A zero radius softens nothing, so the group is returned as is and nothing is rasterized.
        if (FloatUtil.isZero(shape0.getRadius()))
            return group;
        // Only the first part is rasterized; the second part, when present, is kept as vector
        // content and added after the image.
        DrawingGroup[] splitGroup = DrawingGroupSplitter.split(group, 32768);
        byte[] groupBytes;
        // If rendering yields no bytes, the original group is returned unchanged.
        if ((groupBytes = renderGroup(splitGroup[0], 200f, Color2.EFFECT_BACKGROUND)) == null)
            return group;
        // Passing false uses the mask alpha directly, so transparent mask areas cut into the
        // rendered group.
        byte[] imageBytes = blendImages(groupBytes, renderForDpi(splitGroup[0]), false);
        // The image is placed and sized by the bounds of the rasterized part, so it covers the
        // same area the vectors did.
        final RectF rect = getBoundsCalculator().getBounds((DrawingElement) splitGroup[0]);
        ImageElement elRaster = new ImageElement(rect.getLocation(), rect.getSize(), imageBytes);
        DrawingGroup result = new DrawingGroup();
        result.add(elRaster);
        if (splitGroup[1] != null)
            result.add(splitGroup[1]);
        return result;
    }

    private byte[] renderForDpi(DrawingGroup group) throws Exception {
        // The vector mask ignores the dpi mode and is scaled by the context's scale factor
        // instead.
        if (getRenderingOptions().useVectorMask())
            return NumberListParser.renderMask(getGroupBounds(group), roundToInt(shape0.getRadius()), Color2.MASK_COLOR, getScaleFactor());
        // Mode 0 trades quality for speed with a 48 dpi mask; every other mode uses 96 dpi.
        if (getRenderingOptions().getDmlEffectsRenderingMode() == 0)
            return renderBytes(group, 48f);
        return renderBytes(group, 96f);
    }

    private byte[] renderBytes(DrawingGroup group, float dpi) throws Exception {
        // The expanded group, rather than the original, is rendered so the blur has the radius to
        // spread into.
        DrawingGroup textOverlayIfAnyForJpeg = EffectGeometry.expand(group, (float) shape0.getRadius(), false);
        // jpegQuality holds the blur radius in pixels at the chosen dpi; a radius of 10 at 48 dpi
        // gives 5.
        int jpegQuality = roundToInt(shape0.getRadius() * (dpi / 96f));
        // Too small a blur at reduced resolution: fall back to 96 dpi.
        if (jpegQuality <= 2 && !FloatUtil.areEqual(dpi, 96f)) {
            // For example, a radius of 4 at 48 dpi gives 2, so the mask is rendered at 96 dpi with
            // a blur of 4 instead.
            jpegQuality = roundToInt(shape0.getRadius());
            dpi = 96f;
        }
        byte[] jpegBytes = renderGroup(textOverlayIfAnyForJpeg, dpi, Color2.MASK_BACKGROUND);
        Bitmap2 jpegBmp = new Bitmap2(jpegBytes);

        try {
            jpegBmp.apply(new FillOperation(Color2.MASK_BACKGROUND, 0));
            ImageFilter filter = new ImageFilter(jpegBmp);
            filter.blur(jpegQuality, false, true);
            return filter.getImageBytes();
        } finally {
            // The bitmap is disposed even when filling or blurring throws.
            jpegBmp.dispose();
        }
    }

    /**
     * Decodes both images and stretches the overlay onto a bitmap the size of the primary, so the
     * alpha channels line up index by index. With alpha true, the overlay alpha is inverted before
     * comparing. The primary's alpha keeps the smaller of the two values, and the primary is then
     * re-encoded and returned.
     */
    static byte[] blendImages(byte[] primaryBytes, byte[] overlayBytes, boolean alpha) throws Exception {
        Bitmap2 primaryBmp = new Bitmap2(primaryBytes);
        try {
            Bitmap2 overlayBmp = new Bitmap2(primaryBmp.getWidth(), primaryBmp.getHeight());
            try {
                Bitmap2 sourceBmp = new Bitmap2(overlayBytes);
                try {
                    sourceBmp.drawTo(new PixelRect(0, 0, sourceBmp.getWidth(), sourceBmp.getHeight()), overlayBmp, new PixelRect(0, 0, overlayBmp.getWidth(), overlayBmp.getHeight()));
                } finally {
                    sourceBmp.dispose();
                }

                // Keep the lower of both values for every byte.
                PixelBuffer overlayData = overlayBmp.getAlphaChannel();
                PixelBuffer primaryData = primaryBmp.getAlphaChannel();
                for (int i = 0, count = overlayData.getLength(); i < count; i++) {
                    // Example with alpha true: overlay 200 becomes 55, and a primary value of 100
                    // is lowered to 55; a primary of 30 stays.
                    byte overlayValue = alpha ? (byte) (255 - (overlayData.get(i) & 255)) : overlayData.get(i);
                    if ((primaryData.get(i) & 255) > (overlayValue & 255)) {
                        primaryData.set(i, overlayValue);
                    }
                }
            } finally {
                overlayBmp.dispose();
            }

            byte[] buf;
            ByteArrayStream stream = new ByteArrayStream();
            try {
                // The stream is closed even if saving fails; the primary bitmap is disposed only
                // after its bytes are taken.
                primaryBmp.save(stream, 6);
                buf = NodeUtils.toByteArray(stream);
            } finally {
                stream.close();
            }
            return buf;
        } finally {
            primaryBmp.dispose();
        }
    }
}
