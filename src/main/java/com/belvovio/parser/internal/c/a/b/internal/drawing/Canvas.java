/*
 * Drawing target interface. Callers get fill surfaces and pens from createCanvas and createPen,
 * position and rotate with moveTo and rotate, and then pass those objects to the fill, stroke,
 * line and text calls. Rectangles have Extent and Rectangle2 variants, and lines have IntPoint and
 * PointF2 variants.
 */
package com.belvovio.parser.internal.c.a.b.internal.drawing;

import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.text.sst.Extent;
import com.belvovio.parser.internal.text.sst.FontWrapper;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.text.sst.Size2;

public interface Canvas extends Disposable {
    float getCursorX();

    float getCursorY();

    Size2 getBounds();

    RenderOptions getStyle();

    void setScale(float value);

    /**
     * The SVG implementation casts surfaces and pens back to its own types, so pass only objects
     * created by the same canvas.
     */
    CanvasSurface createCanvas(DrawingColor color);

    Pen2 createPen(DrawingColor color, float width);

    void moveTo(float x, float y);

    void rotate(float value);

    void drawBackground(DrawingColor color);

    void drawPolygon(CanvasSurface surface, IntPoint[] points);

    void fillRectangle(CanvasSurface surface, Extent rect);

    void fillRectangle(CanvasSurface surface, Rectangle2 rect);

    void drawEllipse(CanvasSurface surface, Extent rect);

    void strokeRectangle(Pen2 pen, Extent rect);

    void strokeRectangle(Pen2 pen, Rectangle2 rect);

    void drawLine(Pen2 pen, PointF2 point1, PointF2 point2);

    void drawLine(Pen2 pen, IntPoint point1, IntPoint point2);

    void drawText(String text, FontWrapper font, CanvasSurface surface, PointF2 point);

    void drawText(String text, FontWrapper font, CanvasSurface surface, float x, float y);

    void drawText(String text, FontWrapper font, CanvasSurface surface, Extent rect);
}
