/*
 * Measures whole strings and per-character boxes on a canvas that is created lazily at the
 * resolution given to the constructor. createSymbol measures a string within a width.
 * createSymbolArray asks the canvas for one region per character, in batches. It then shifts the
 * boxes back horizontally for bounded no-wrap frames, and vertically by the alignment. Every call
 * shares the one canvas until dispose releases it. After that, the next measurement builds a new
 * canvas.
 */
package com.belvovio.parser.internal.vendor.imaging.barcode.generation;

import com.belvovio.parser.internal.c.a.b.internal.drawing.DimensionFactory;
import com.belvovio.parser.internal.c.a.b.internal.drawing.RenderOptions;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlign;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextFormats;
import com.belvovio.parser.internal.c.a.b.internal.drawing.TextAlignment2;
import com.belvovio.parser.internal.c.a.b.internal.drawing.VerticalPosition;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.StringUtils;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.text.sst.StringFormat2;
import com.belvovio.parser.internal.text.sst.SizeF2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.Canvas;
import com.belvovio.parser.internal.vendor.imaging.barcode.internal.graphics.CharRange;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.Pen3;
import com.belvovio.parser.internal.c.a.b.internal.barcodeencoding.BarCodeGenerator;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;

public class TextMeasurer implements BarCodeGenerator {
    /**
     * Padding in pixels used by cloneWithPadding and alignLine; inside createSymbolArray the loop
     * variable of the same name hides it.
     */
    private static final int offset = 1000;
    /**
     * Null until ensureRenderer first runs and again after dispose; otherwise reused by every
     * measurement.
     */
    private Canvas cachedRenderer;
    private RenderOptions fontSettings;
    /**
     * Sets the canvas bitmap resolution and scales font sizes in createSymbolArray unless it is
     * 100 or 96.
     */
    private final float resolution;

    public TextMeasurer(float resolution, RenderOptions fontSettings) {
        cachedRenderer = null;
        this.resolution = resolution;
        TextMeasurer.this.fontSettings = new RenderOptions(fontSettings);
    }

    @Override
    public void dispose() {
        {
            if (null != cachedRenderer) {
                cachedRenderer.dispose();
            }

            // Clearing the field lets ensureRenderer build a fresh canvas if measuring continues
            // after dispose.
            cachedRenderer = null;
        }
    }

    @Override
    public SizeF2 createSymbol(String value, float width, FontWrapper font) {
        return measureSingleLine(value, width, font);
    }

    private SizeF2 measureSingleLine(String value, float width, FontWrapper font) {
        {
            // The shared canvas is not disposed here; only dispose releases it.
            Canvas renderer = ensureRenderer();
            StringFormat2 format = TextFormats.createDefault();
            // Integer.MAX_VALUE widened to float makes the height practically unbounded, so only
            // the width limits the layout.
            final float maxHeight = Integer.MAX_VALUE;
            SizeF2 reqSize = renderer.measureString(
                    value,
                    font,
                    new SizeF2(width, maxHeight),
                    format);
            return new SizeF2(reqSize.getWidth(), reqSize.getHeight());
        }
    }

    private SizeF2 measureWrapped(String value, float width, FontWrapper font) {
        if (StringUtils.isNullOrEmpty(value)) {
            return new SizeF2(0.0F, 0.0F);
        } else {
            Extent[] extents = createSymbolArray("X", font, new Extent(0.0F, 0.0F, Integer.MAX_VALUE, Integer.MAX_VALUE),
                    new TextAlignment2());
            Extent ext = extents[0];
            double minThreshold = MathUtil.max(ext.getHeight() / 3d, 1d);
            PointF2 padding = new PointF2(ext.getLeft(), ext.getTop());
            int maxLineLength = (int) Math.max(width / (Math.max(Math.max(ext.getHeight(), ext.getWidth()), 1) * 3), 1);
            int estimatedLines = (value.length() / maxLineLength) + 1; // may be larger
            final float paddingFactor = 3.0f;
            float estimatedHeight = ext.getHeight() * estimatedLines * paddingFactor;
            Extent frame = new Extent(0, 0, width, estimatedHeight);
            Extent[] byExtents = createSymbolArray(value, font, frame, new TextAlignment2());
            float resultWidth = Integer.MIN_VALUE;
            float resultHeight = Integer.MIN_VALUE;
            for (int i = 0; i < byExtents.length; i++) {
                Extent ch = byExtents[i];
                if (ch.getHeight() < minThreshold) {
                    continue;
                }
                if (frame.contains(ch)) {
                    resultWidth = Math.max(resultWidth, ch.getLeft() + ch.getWidth());
                    resultHeight = Math.max(resultHeight, ch.getTop() + ch.getHeight());
                }
            }
            resultWidth++;
            resultHeight++;
            resultWidth += padding.getX();
            resultHeight += padding.getX();
            return new SizeF2(resultWidth, resultHeight);
        }
    }

    @Override
    public Extent[] createSymbolArray(String value, FontWrapper font, Extent layoutRect, TextAlignment2 alignment) {
        ObjectList<Extent> result = new ObjectList<Extent>();
        // Character ranges are measured in batches of this many characters
        final int substringLength = 32;
        Canvas renderer = ensureRenderer();
        StringFormat2 format = TextFormats.createFromAlignment(alignment);
        // The canvas measures against this padded frame, not layoutRect; alignLine later maps the
        // boxes back using both frames.
        Extent bounds = cloneWithPadding(layoutRect, format.hasNoWrap(), alignment.getVerticalAlignment());
        FontWrapper scaledFont = font;
        // Example: a 12-point font at resolution 300 becomes 12 * 300 / 72 = 50; at 96 or 100 the
        // font is used unchanged.
        if ((resolution != 100.0F) && (resolution != 96.0F)) {
            scaledFont = new FontWrapper(font.getFamily(), (font.getSize() * resolution) / 72.0F, font.getStyle());
        }
        // Example: a 70-character value runs batches starting at 0, 32 and 64 with lengths 32, 32
        // and 6; each CharRange spans one character, so boxes arrive in character order.
        for (int offset = 0; offset < value.length(); offset += substringLength) {
            int length = MathUtil.min(substringLength, value.length() - offset);
            CharRange[] ranges = new CharRange[length];
            for (int j = 0; j < ranges.length; j++) {
                ranges[j] = new CharRange(j + offset, 1);
            }
            // The ranges are replaced for every batch, so format only ever carries the current
            // batch.
            format.setRanges(ranges);
            Pen3[] gdiRegions = renderer.measureCharacterRanges(value, scaledFont, bounds, format);
            for (int i = 0; i < gdiRegions.length; i++) {
                // The bounds are taken before the region is disposed.
                result.append(gdiRegions[i].getBounds(renderer).copy());
                gdiRegions[i].dispose();
            }
        }
        // This is the same bounded no-wrap case in which cloneWithPadding shifted and widened the
        // frame, and here that shift is undone.
        if ((layoutRect.getWidth() != Integer.MAX_VALUE) && format.hasNoWrap()) {
            result.forEach(c -> alignLine(c, layoutRect, bounds, alignment.getHorizontalAlignment()));
        }
        alignLines(result, bounds, alignment.getVerticalAlignment());
        return result.toArray(new Extent[]{});
    }

    /**
     * Finds the highest top and lowest bottom over all boxes, then subtracts delta from every Y.
     * For vertical value 1, boxes spanning Y 10 to 30 in a frame at Y 0 give delta = 20 / 2 + 10 -
     * 0 = 20. Value 2 uses the absolute gap between the frame bottom and the lowest box, so boxes
     * move up by it. Any other value leaves the boxes where they are.
     */
    private static void alignLines(ObjectList<Extent> result, Extent bounds, VerticalPosition verticalAlignment) {
        float top = result.get(0).getY();
        float bottom = result.get(0).getY() + result.get(0).getHeight();
    
        Iterator iterator = result.getEnumerator();
        while (iterator.hasNext()) {
            Extent ext = (Extent) iterator.next();
            if (ext.getY() < top) {
                top = ext.getY();
            }
            if ((ext.getY() + ext.getHeight()) > bottom) {
                bottom = ext.getY() + ext.getHeight();
            }
        }
    
        float delta = 0;
        switch (verticalAlignment.getValue()) {
            case 1:
                float height = bottom - top;
                delta = (height / 2.0F) + top - bounds.getY();
                break;
            case 2:
                delta = Math.abs(bounds.getBottom() - bottom);
                break;
            default:
                break;
        }
    
        Iterator lineIterator = result.getEnumerator();
        while (lineIterator.hasNext()) {
            Extent ext = (Extent) lineIterator.next();
            ext.setY(ext.getY() - delta);
        }
    }

    /**
     * createSymbolArray passes the original frame as coords and the padded frame as layoutRect.
     * With the 10,000-wider padded frame, CENTER moves X left by 10,000 / 2 + 1,000 = 6,000 and
     * RIGHT by 10,000 + 1,000 = 11,000. Any other alignment moves X left by the 1,000 gap between
     * the frames' left edges.
     */
    public static void alignLine(Extent extent, Extent coords, Extent layoutRect, TextAlign alignment) {
        switch (alignment) {
            case CENTER:
                extent.setX(extent.getX() - (layoutRect.getRight() - layoutRect.getLeft() - coords.getRight() + coords.getLeft()) / 2.0F - offset);
                break;
            case RIGHT:
                extent.setX(extent.getX() - (layoutRect.getRight() - layoutRect.getLeft() - coords.getRight() + coords.getLeft()) - offset);
                break;
            default:
                extent.setX(extent.getX() - (layoutRect.getLeft() - coords.getLeft()));
                break;
        }
    }

    /**
     * Works on r taken from layoutRect.copy(). Example: a no-wrap frame at X 0 with width 200
     * becomes X 1,000 with width 10,200, while a width of Integer.MAX_VALUE gets no padding.
     * Vertical value 1 also makes the height four times larger.
     */
    public static Extent cloneWithPadding(Extent layoutRect, boolean noWrap, VerticalPosition verticalAlignment) {
        Extent r = layoutRect.copy();
        // Widen unbounded single-line frames so that aligned text is not clipped
        if (noWrap && (r.getWidth() != Integer.MAX_VALUE)) {
            r.setX(r.getX() + offset);
            r.setWidth(r.getWidth() + offset * 10);
        }
        switch (verticalAlignment.getValue()) {
            case 1:
                r.setHeight(r.getHeight() * 4);
                break;
        }
        return r;
    }

    /**
     * Only the bits in mask 24 (8 and 16) count. Both set gives 1, only 8 gives 2, and only 16 or
     * neither gives 0; e.g. 25 & 24 = 24, so it returns 1.
     */
    protected static int decodeAlignment(long alignment) {
        switch ((int) (alignment & 24)) {
            case 8:
                return 2;
            case 24:
                return 1;
            default:
                return 0;
        }
    }

    /**
     * Builds the canvas only once, from a 1x1 bitmap. The bitmap's resolution is reset only when
     * its horizontal or vertical value, after TypeUtils.convert, differs from the converted
     * target. The text rendering hint and font settings are applied to the new canvas. The finally
     * block disposes the bitmap whether or not canvas creation succeeds.
     */
    private Canvas ensureRenderer() {
        if (null == cachedRenderer) {
            Bitmap2 image = DimensionFactory.create(1, 1);
            try {
                if ((TypeUtils.convert(Float.valueOf(image.getHorizontalResolution()), 13) != TypeUtils.convert(Float.valueOf(resolution), 13))
                        || TypeUtils.convert(Float.valueOf(image.getVerticalResolution()), 13) != TypeUtils.convert(Float.valueOf(resolution), 13)) {
                    image.setResolution(resolution, resolution);
                }
                cachedRenderer = Canvas.fromImage(image);
                cachedRenderer.setTextRenderingHint(2);
                fontSettings.applyTo(cachedRenderer);
            }
            finally {
                if (image != null) {
                    image.dispose();
                }
            }
        }
        return cachedRenderer;
    }
}
