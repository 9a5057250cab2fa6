/*
 * A Canvas that renders nothing. Calls that place filled rectangles, boxes or point arrays feed
 * the left and top coordinates they receive into two running sums, offsetX and offsetY, combined
 * through MathUtil.add. createCanvas and createPen return plain SolidPaint and BasicPen objects
 * built around color.copy(). Every other interface member throws NotImplementedException2, so
 * callers can use only the summing calls, the two factories and the offset accessors. The sums
 * start at 0 and change only through these calls and the setters.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.NotImplementedException2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

// Only accumulates coordinates of filled shapes and points; other operations are unsupported.
class NotSupportedGraphics implements Canvas {
    /**
     * Running sum of point x values and left edges; starts at 0.
     */
    private float offsetX;

    public float getOffsetX() {
        return offsetX;
    }

    public void setOffsetX(float val) {
        offsetX = val;
    }

    /**
     * Running sum of point y values and top edges, updated together with offsetX.
     */
    private float offsetY;

    public float getOffsetY() {
        return offsetY;
    }

    public void setOffsetY(float val) {
        offsetY = val;
    }

    @Override
    public float getCursorX() {
        throw new NotImplementedException2();
    }

    @Override
    public float getCursorY() {
        throw new NotImplementedException2();
    }

    @Override
    public Size2 getBounds() {
        throw new NotImplementedException2();
    }

    @Override
    public RenderOptions getStyle() {
        throw new NotImplementedException2();
    }

    @Override
    public void drawBackground(DrawingColor color) {
        throw new NotImplementedException2();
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
    public void drawPoints(CanvasSurface surface, IntPoint[] points) {
        // Each point contributes its x and y once; an empty array leaves both sums unchanged and a
        // null one throws NullPointerException.
        for (int i = 0; i < points.length; i++) {
            setOffsetX(MathUtil.add(getOffsetX(), points[i].getX()));
            setOffsetY(MathUtil.add(getOffsetY(), points[i].getY()));
        }
    }

    @Override
    public void drawRectangle(CanvasSurface buffer, Rectangle2 rect) {
        // The rectangle is converted to an Extent and normalized before fillRectangle runs, so the
        // sums receive the normalized left and top.
        fillRectangle(buffer, Extent.fromRectangle(rect).normalize());
    }


    @Override
    public void dispose() {
        throw new NotImplementedException2();
    }

    @Override
    public void setScale(float scale) {
        throw new NotImplementedException2();
    }

    @Override
    public void strokeLine(Pen2 pen, PointF2 lineStart, PointF2 lineEnd) {
        throw new NotImplementedException2();
    }

    @Override
    public void strokeLineF(Pen2 pen, IntPoint lineStart, IntPoint lineEnd) {
        throw new NotImplementedException2();
    }

    @Override
    public void strokeRectangle(Pen2 pen, Extent rect) {
        throw new NotImplementedException2();
    }

    @Override
    public void moveTo(float x, float y) {
        throw new NotImplementedException2();
    }

    @Override
    public void rotate(float angle) {
        throw new NotImplementedException2();
    }

    @Override
    public void fillRectangle(CanvasSurface buffer, Extent rect) {
        // Only the left and top edges count; width, height and the surface are ignored.
        setOffsetX(MathUtil.add(getOffsetX(), rect.getLeft()));
        setOffsetY(MathUtil.add(getOffsetY(), rect.getTop()));
    }

    @Override
    public void strokeBox(Pen2 pen, Rectangle2 rect) {
        // Same summing as fillRectangle, taking a Rectangle2; the pen is not used.
        setOffsetX(MathUtil.add(getOffsetX(), rect.getLeft()));
        setOffsetY(MathUtil.add(getOffsetY(), rect.getTop()));
    }

    @Override
    public void drawRectangleF(CanvasSurface buffer, Extent rect) {
        // Identical to fillRectangle, so all the shape calls feed one pair of sums.
        setOffsetX(MathUtil.add(getOffsetX(), rect.getLeft()));
        setOffsetY(MathUtil.add(getOffsetY(), rect.getTop()));
    }

    @Override
    public void drawString(String text, FontWrapper font, CanvasSurface buffer, float x, float y) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawStringAtSize(String text, FontWrapper font, CanvasSurface buffer, PointF2 size) {
        throw new NotImplementedException2();
    }

    @Override
    public void drawStringInRectangle(String text, FontWrapper font, CanvasSurface buffer, Extent rect) {
        throw new NotImplementedException2();
    }
}
