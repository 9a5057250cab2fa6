/*
 * Adapts Canvas and RegionRenderer calls onto a GraphicsContext that a subclass builds on first
 * use. Every drawing method goes through getNative. getNative creates the context lazily and
 * applies the stored RenderOptions to it once, so options and context stay paired until dispose
 * drops the context. Surfaces and pens must be the CanvasBuffer and PenAdapter objects this class
 * hands out, because each call casts them back to reach their inner native objects. A scale factor
 * multiplies x coordinates and widths only, and y values and heights pass through unchanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.vendor.imaging.barcode.generation.GraphicsUnit;
import com.belvovio.parser.internal.text.sst.Bitmap2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.vendor.shaded.graphics.internal.gdi.GraphicsContext;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

public abstract class AbstractGraphics implements Canvas, RegionRenderer {

    /**
     * Null until the first drawing call and again after dispose; only getNative assigns it.
     */
    private GraphicsContext nativeGraphics;
    /**
     * A copy made in the constructor, so getStyle returns this object rather than the caller's.
     */
    private final RenderOptions renderState;
    /**
     * Starts at 1, which leaves coordinates unchanged.
     */
    private float scale = 1;

    /**
     * Called by getNative whenever no context exists, so after dispose a fresh context is built
     * and styled again.
     */
    protected abstract GraphicsContext createNative();

    @Override
    public abstract Size2 getBounds();

    protected AbstractGraphics(RenderOptions style) {
        this.renderState = new RenderOptions(style);
    }

    @Override
    public void setScale(float scale) {
        this.scale = scale;
    }

    @Override
    public void moveTo(float x, float y) {
        // Passed through unscaled, unlike the shape and text calls.
        getNative().moveTo(x, y);
    }

    @Override
    public void rotate(float angle) {
        // Angles are compared by absolute value within this tolerance, so -89.95 (0.05 from 90)
        // counts as a right angle while 89.8 does not.
        float epsilon = 0.1f;

        // right-angle rotations always use the plain render mode
        if (Math.abs(Math.abs(angle) - 90) < epsilon ||
                Math.abs(Math.abs(angle) - 180) < epsilon ||
                Math.abs(Math.abs(angle) - 270) < epsilon) {
            getNative().setRenderMode(3);
        } else {
            // Every other angle, including 0 and 360, gets mode 2 only when the options are
            // enabled, and otherwise the same mode 3 as right angles.
            if (renderState.isEnabled())
                getNative().setRenderMode(2);
            else
                getNative().setRenderMode(3);
        }
        getNative().rotate(angle);
    }

    @Override
    public float getCursorX() {
        // Reading the cursor creates the context if none exists yet.
        return getNative().getFont().getCursorX();
    }

    @Override
    public float getCursorY() {
        return getNative().getFont().getCursorY();
    }

    @Override
    public RenderOptions getStyle() {
        return renderState;
    }

    @Override
    public void dispose() {
        // A second call finds the field null and does nothing; the next drawing call builds a new
        // context.
        if (nativeGraphics != null) {
            nativeGraphics.dispose2();
            nativeGraphics = null;
        }
    }

    @Override
    public void drawBackground(DrawingColor color) {
        getNative().setColor(color);
    }

    @Override
    public CanvasSurface createCanvas(DrawingColor color) {
        // Every method that takes a surface casts it back to CanvasBuffer, so a surface from
        // another Canvas throws ClassCastException.
        return new CanvasBuffer(color);
    }

    @Override
    public Pen2 createPen(DrawingColor color, float width) {
        return new PenAdapter(color, width);
    }

    @Override
    public void drawPoints(CanvasSurface buffer, IntPoint[] points) {
        CanvasBuffer renderBuffer = (CanvasBuffer) buffer;
        // scalePoints builds a new array, so the caller's points are left untouched; a null array
        // throws NullPointerException.
        getNative().drawPoints(renderBuffer.getBuffer(), scalePoints(points));
    }

    @Override
    public void fillRectangle(CanvasSurface surface, Extent rect) {
        CanvasBuffer buffer = (CanvasBuffer) surface;
        getNative().fillRectangle(buffer.getBuffer(), scaleRect(rect));
    }

    @Override
    public void drawRectangle(CanvasSurface buffer, Rectangle2 rect) {
        CanvasBuffer renderBuffer = (CanvasBuffer) buffer;
        getNative().drawRectangle(renderBuffer.getBuffer(), scaleBox(rect));
    }

    @Override
    public void strokeRectangle(Pen2 pen, Extent rect) {
        PenAdapter penHandle = (PenAdapter) pen;
        // Like the other stroke calls, x and width are scaled while y and height pass through.
        getNative().strokeRectangleRaw(penHandle.getInner(), rect.getX() * scale, rect.getY(), rect.getWidth() * scale, rect.getHeight());
    }

    @Override
    public void strokeBox(Pen2 pen, Rectangle2 rect) {
        PenAdapter penHandle = (PenAdapter) pen;
        getNative().strokeBox(penHandle.getInner(), scaleBox(rect));
    }

    @Override
    public void strokeLine(Pen2 pen, PointF2 lineStart, PointF2 lineEnd) {
        PenAdapter penHandle = (PenAdapter) pen;
        getNative().strokeLine(penHandle.getInner(), scaleSize(lineStart), scaleSize(lineEnd));
    }

    @Override
    public void strokeLineF(Pen2 pen, IntPoint lineStart, IntPoint lineEnd) {
        PenAdapter penHandle = (PenAdapter) pen;
        getNative().strokeLineF(penHandle.getInner(), scalePoint(lineStart), scalePoint(lineEnd));
    }

    @Override
    public void drawRectangleF(CanvasSurface buffer, Extent rect) {
        CanvasBuffer renderBuffer = (CanvasBuffer) buffer;
        getNative().drawRectangleF(renderBuffer.getBuffer(), scaleRect(rect));
    }

    @Override
    public void drawString(String text, FontWrapper font, CanvasSurface buffer, float x, float y) {
        drawStringAtSize(text, font, (CanvasBuffer) buffer, new PointF2(x, y));
    }

    @Override
    public void drawStringAtSize(String text, FontWrapper font, CanvasSurface buffer, PointF2 size) {
        CanvasBuffer renderBuffer = (CanvasBuffer) buffer;
        // The point's x is scaled and its y is used as given.
        getNative().drawString(text, font, renderBuffer.getBuffer(), size.getX() * scale, size.getY());
    }

    @Override
    public void drawStringInRectangle(String text, FontWrapper font, CanvasSurface buffer, Extent rect) {
        // Uses a new default alignment of left and top, which TextFormats maps to 0 for both
        // alignments.
        drawStringInRectangleAligned(text, font, (CanvasBuffer) buffer, rect, new TextAlignment2());
    }

    public void drawStringInRectangleAligned(String text, FontWrapper font, CanvasSurface buffer, Extent rect, TextAlignment2 format) {
        getNative().drawStringInRectangle(text, font, ((CanvasBuffer) buffer).getBuffer(), scaleRect(rect), TextFormats.createFromAlignment(format));
    }

    @Override
    public void renderRegion(Bitmap2 source, Rectangle2 dstRect, Rectangle2 srcRect) {
        // These settings stay on the context for later calls and replace the interpolation that
        // RenderOptions applied at creation; neither rectangle is scaled.
        getNative().setInterpolation(5);
        getNative().setCompositing(2);
        getNative().renderRegion(source, dstRect, srcRect, GraphicsUnit.PIXEL.getValue());
    }

    private GraphicsContext getNative() {
        // Creation and styling happen together, so every context used for drawing has had the
        // options applied exactly once.
        if (nativeGraphics == null) {
            nativeGraphics = createNative();
            renderState.applyTo(nativeGraphics);
        }
        return nativeGraphics;
    }

    private Rectangle2 scaleBox(Rectangle2 src) {
        // Rounds the scaled x and width separately: x 3 and width 3 at scale 1.5 both become 4.5
        // and round to 5, so the box spans 5 to 10 instead of 4.5 to 9.
        return new Rectangle2(Math.round(src.getX() * scale), src.getY(),
                Math.round(src.getWidth() * scale), src.getHeight());
    }

    private Extent scaleRect(Extent src) {
        // Float variant with no rounding: x 3 and width 3 at scale 1.5 stay 4.5 and 4.5.
        return new Extent(src.getX() * scale, src.getY(), src.getWidth() * scale, src.getHeight());
    }

    private IntPoint scalePoint(IntPoint src) {
        // Rounds x the same way as scaleBox; y stays the same integer.
        return new IntPoint(Math.round(src.getX() * scale), src.getY());
    }

    private PointF2 scaleSize(PointF2 src) {
        return new PointF2(src.getX() * scale, src.getY());
    }

    private IntPoint[] scalePoints(IntPoint[] src) {
        // The result has the same length as the input, so an empty input gives an empty array.
        IntPoint[] result = new IntPoint[src.length];
        for (int i = 0; i < src.length; i++) {
            result[i] = scalePoint(src[i]);
        }
        return result;
    }
}
