/*
 * Implements a Canvas that forwards every drawing call to a ContentWriter, first multiplying
 * horizontal positions and widths by a factor set through setScale while leaving vertical values
 * unchanged. Shapes, points and colors are copied before they are scaled or handed on. Pens and
 * paints are built from copies of the given color. Drawing builds up state in the ContentWriter,
 * and close serializes it once into the output stream and drops both references, so close must be
 * the last call.
 */
package com.belvovio.parser.internal.drawing2;

import com.belvovio.parser.internal.c.a.b.internal.drawing.BasicPen;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Canvas;
import com.belvovio.parser.internal.c.a.b.internal.drawing.CanvasSurface;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.drawing.RenderOptions;
import com.belvovio.parser.internal.c.a.b.internal.drawing.SolidPaint;
import com.belvovio.parser.internal.io.streams.AbstractStream;
import com.belvovio.parser.internal.io.streams.ByteArrayStream;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class ScaledGraphics implements Canvas {

    /**
     * Stream that receives the serialized content in close; set to null afterwards, which makes
     * later close calls return early.
     */
    protected AbstractStream output;
    /**
     * Set to null in close, so no drawing or query method may be called after close.
     */
    protected ContentWriter graphics;
    /**
     * Guards close so the content is written only once when several threads close together.
     */
    protected Object lock = new Object();
    /**
     * A value of exactly 1.0 makes every scale helper return its argument as is.
     */
    private float scale = 1.0f;

    /**
     * Width, height, resolution and options go straight to the ContentWriter; the stream is only
     * kept for close.
     */
    public ScaledGraphics(int width, int height, AbstractStream retval, float resolution, RenderOptions rendererOptions) {
        output = retval;
        graphics = new ContentWriter(width, height, resolution, rendererOptions);
    }

    @Override
    public float getCursorX() {
        // The cursor position is read from the offsets of the writer's current matrix, not tracked
        // here.
        return graphics.getMatrix().offsetX;
    }

    @Override
    public float getCursorY() {
        return graphics.getMatrix().offsetY;
    }

    @Override
    public Size2 getBounds() {
        return graphics.getSize();
    }

    @Override
    public RenderOptions getStyle() {
        return graphics.getGraphicsState();
    }

    @Override
    public CanvasSurface createCanvas(DrawingColor color) {
        return new SolidPaint(color.copy());
    }

    @Override
    public Pen2 createPen(DrawingColor color, float width) {
        return new BasicPen(color.copy(), width);
    }

    @Override
    public void moveTo(float x, float y) {
        // The coordinates go to the writer unscaled by this.scale.
        graphics.setScale(x, y);
    }

    @Override
    public void rotate(float value) {
        graphics.setFontSize(value);
    }

    @Override
    public void drawBackground(DrawingColor color) {
        graphics.applyStrokeColor(color.copy());
    }

    @Override
    public void fillPolygon(CanvasSurface cs, IntPoint[] isArr) {
        graphics.drawPolygon(cs, scaleDistances(isArr));
    }

    @Override
    public void fillRectangle(CanvasSurface cs, Extent ex) {
        // With scale 0.5, an Extent at x 10, y 20, width 40, height 30 is drawn at x 5, y 20,
        // width 20, height 30.
        graphics.drawRect(cs, scaleRect(ex.copy()).copy());
    }

    @Override
    public void fillBox(CanvasSurface cs, Rectangle2 rc) {
        graphics.drawRect(cs, scaleBox(rc.copy()).copy());
    }

    @Override
    public void strokeRectangle(Pen2 p, Extent r) {
        graphics.drawRect(p, scaleRect(r.copy()).copy());
    }

    @Override
    public void strokeBox(Pen2 p, Rectangle2 r) {
        graphics.drawRect(p, scaleBox(r.copy()).copy());
    }

    @Override
    public void drawRectangle(CanvasSurface cs, Extent ex) {
        // Maps to clipRect on the writer rather than a fill or stroke.
        graphics.clipRect(cs, scaleRect(ex.copy()).copy());
    }

    @Override
    public void strokeLine(Pen2 p, PointF2 start, PointF2 end) {
        graphics.drawLine(p, scalePoint(start.copy()).copy(), scalePoint(end.copy()).copy());
    }

    @Override
    public void strokeSegment(Pen2 p, IntPoint start, IntPoint end) {
        graphics.drawLine(p, scaleDistance(start.copy()).copy(), scaleDistance(end.copy()).copy());
    }

    @Override
    public void drawString(String text, FontWrapper font, CanvasSurface cs, PointF2 offset) {
        graphics.drawString(text, font, cs, scalePoint(offset.copy()).copy());
    }

    @Override
    public void drawStringAt(String text, FontWrapper font, CanvasSurface cs, float left, float offset) {
        // A fresh PointF2 is built here, so no copy is taken before scaling.
        graphics.drawString(text, font, cs, scalePoint(new PointF2(left, offset)).copy());
    }

    @Override
    public void drawStringInRect(String text, FontWrapper font, CanvasSurface cs, Extent ex) {
        graphics.drawString(text, font, cs, scaleRect(ex.copy()).copy());
    }

    @Override
    public void setScale(float value) {
        this.scale = value;
    }

    // Only the horizontal position and the width are scaled.
    private Rectangle2 scaleBox(Rectangle2 rc) {
        // The comparison is exact, so a scale that is only close to 1 still goes through rounding.
        if (1.0f == this.scale)
            return rc;

        // Scaled values are rounded and converted to int, so with scale 1.3 a box at x 10, width
        // 20 becomes x 13, width 26.
        return new Rectangle2(TypeUtils.castToInt32(Double.valueOf(MathUtil.round(rc.getX() * scale)), 14), rc.getY(),
                TypeUtils.castToInt32(Double.valueOf(MathUtil.round(rc.getWidth() * scale)), 14), rc.getHeight());
    }

    private Extent scaleRect(Extent ex) {
        if (1.0f == this.scale)
            return ex;

        // Unlike the integer helpers, no rounding is applied, so fractional results are kept.
        return new Extent(ex.getX() * scale, ex.getY(),
                ex.getWidth() * scale, ex.getHeight());
    }

    private IntPoint scaleDistance(IntPoint pt) {
        if (1.0f == this.scale)
            return pt;

        // Only X is scaled and rounded; Y passes through.
        return new IntPoint(TypeUtils.castToInt32(Double.valueOf(MathUtil.round(pt.getX() * scale)), 14), pt.getY());
    }

    private PointF2 scalePoint(PointF2 pt) {
        if (1.0f == this.scale)
            return pt;

        return new PointF2(pt.getX() * scale, pt.getY());
    }

    private IntPoint[] scaleDistances(IntPoint[] pts) {
        if (1.0f == this.scale)
            return pts;

        // The array has the same length as the input, so an empty input gives an empty result.
        // copyTo writes into the existing element, so each slot must already hold an IntPoint.
        IntPoint[] retval = (IntPoint[]) ArrayUtils.unbox(ArrayUtils.createInstance(TypeUtils.toType(IntPoint.class), pts.length));
        for (int i = 0; i < pts.length; i++)
            scaleDistance(pts[i].copy()).copyTo(retval[i]);

        return retval;
    }

    // Writes the rendered content to the output stream once and releases it.
    @Override
    public void close() {
        // Unlocked check skips locking once closed; the check is repeated inside the lock before
        // writing.
        if (null == output)
            return;

        synchronized (lock) {
            if (null != output) {
                ByteArrayStream temp = new ByteArrayStream();
                // The content is first serialized into memory, and the writer is closed before any
                // bytes reach the output.
                graphics.addShape(temp);
                graphics.close();
                graphics = null;

                byte[] bytes = temp.toArray();
                // The output is written but not closed here.
                output.write(bytes, 0, bytes.length);
                output = null;
            }
        }
    }
}
