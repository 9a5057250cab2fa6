/*
 * Draws a shape built from five separate paths inside its bounding box: a main outline, two small
 * curl pieces in one corner, a strip one size wide along an opposite side, and a small closed
 * piece where the strip meets the outline. paintShape builds all five through createPart, fills
 * them unless the fill is none and strokes them unless the line is none, then draws the text.
 * Building part 0 also replaces textBounds, so the text area follows the current curl size and
 * direction. The curl size comes from the first adjust value, and the direction field picks one of
 * four layouts that put the curls in a different corner. getConnectionSites gives four glue points
 * for a box of this shape.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.AngleConverter;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.Brush2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.chart.render.layout.shape.geometry.model.path.GraphicsPath2;

class CornerBracketShape extends ShapeRenderer5 {
    /**
     * Area handed to drawTextBody; it starts as the full box from the style and is replaced when
     * createPart builds part 0 for directions 1 to 4.
     */
    private RectangleF2 textBounds = new RectangleF2();

    CornerBracketShape(Canvas canvas, float x, float y, ShapeStyle3 style) throws Exception {
        super(canvas, x, y, style);
        this.textBounds = new RectangleF2(x, y, style.getSize().getWidth(), style.getSize().getHeight());
    }

    @Override
    void paintShape() throws Exception {
        float x = this.shape.getX();
        float y = this.shape.getY();
        float width = this.shape.getWidth();
        float height = this.shape.getHeight();
        // The fill brush is built from the plain bounding rectangle rather than from any of the
        // five parts.
        RectangleF2 bounds = new RectangleF2(x, y, width, height);
        GraphicsPath2 shapeGraphicsPath = new GraphicsPath2();
        shapeGraphicsPath.addRectangle(bounds);
        Brush2 brush = BorderGeometry.createFillForShape(this.shape.getFill(), shapeGraphicsPath);
        Pen2 pen = BorderGeometry.createPen(this.shape.getLine());
        // Part 0 must be built before drawTextBody runs, since building it is what updates
        // textBounds.
        GraphicsPath2 bodyPath = createPart(x, y, width, height, 0);
        GraphicsPath2 firstCurlPath = createPart(x, y, width, height, 1);
        GraphicsPath2 secondCurlPath = createPart(x, y, width, height, 2);
        GraphicsPath2 rollPath = createPart(x, y, width, height, 3);
        GraphicsPath2 rollEndPath = createPart(x, y, width, height, 4);
        // Fill order is body, first curl, roll, second curl, roll end, and later fills lie over
        // earlier ones where they overlap.
        if (!this.shape.getFill().isNone()) {
            BitPackedPixelWriter.fillPath(brush, bodyPath);
            BitPackedPixelWriter.fillPath(brush, firstCurlPath);
            BitPackedPixelWriter.fillPath(brush, rollPath);
            BitPackedPixelWriter.fillPath(brush, secondCurlPath);
            BitPackedPixelWriter.fillPath(brush, rollEndPath);
        }
        // Stroke order differs from the fill order: the second curl is stroked before the roll.
        if (!this.shape.getLine().isNone()) {
            BitPackedPixelWriter.drawPath(pen, bodyPath);
            BitPackedPixelWriter.drawPath(pen, firstCurlPath);
            BitPackedPixelWriter.drawPath(pen, secondCurlPath);
            BitPackedPixelWriter.drawPath(pen, rollPath);
            BitPackedPixelWriter.drawPath(pen, rollEndPath);
        }
        // Text is drawn last, over the filled and stroked parts, inside the bounds that part 0 has
        // just set.
        super.drawTextBody(this.textBounds);
    }

    /**
     * Builds one piece for the current direction: 0 the outline, 1 and 2 the two curl pieces, 3
     * the strip, and 4 the small closed piece. Every call recomputes size from the adjust values,
     * so all five parts agree. A direction other than 1 to 4 returns an empty path.
     */
    private GraphicsPath2 createPart(float x, float y, float width, float height, int part) {
        GraphicsPath2 path = new GraphicsPath2();
        float offset = 0.0f;
        float adjusted;
        // curl size: first adjust value in 1/100000 of the shorter side, 13630 by default
        if (this.shape.getAdjustValues() != null) {
            if (this.shape.getAdjustValues().values.size() > 0) {
                adjusted = AngleConverter.toFloat(this.shape.getAdjustValues().values.get(0))
                        * (this.shape.getWidth() > this.shape.getHeight() ? this.shape.getHeight() : this.shape.getWidth())
                        / 100000.0f;
            } else {
                adjusted = 13630.0f * (this.shape.getWidth() > this.shape.getHeight() ? this.shape.getHeight() : this.shape.getWidth())
                        / 100000.0f;
            }
        } else {
            adjusted = 13630.0f * (this.shape.getWidth() > this.shape.getHeight() ? this.shape.getHeight() : this.shape.getWidth())
                    / 100000.0f;
        }
        // A zero or negative result is raised to 0.001, so every arc keeps a positive box instead
        // of collapsing.
        float size = adjusted > 0.0f ? adjusted : 0.001f;
        // part 0 draws the outline and sets the text bounds
        switch (this.shape.direction) {
            // Every branch of each direction ends in break, so no case falls into the next; within
            // a direction, any part number above 3 is drawn as part 4.
            case 1:
                if (part == 0) {
                    // The direction 1 outline runs as follows: a quarter arc in the top-right size
                    // box, then a line along y + size to the left and a half arc down the left
                    // end. It continues with a short drop to the small inner arc, the bottom edge
                    // at y + height − size, a quarter arc back up, and the right edge at x +
                    // width.
                    path.addArc(x + width - size, y, size, size, 0.0f, 90.0f);
                    path.addLine(x + width - size / 2.0f, y + size, x + size / 2.0f, y + size);
                    path.addArc(x, y + size, size, size, 270.0f, -180.0f);
                    path.addLine(x + size / 2.0f, y + 2.0f * size, x + size / 2.0f, y + 1.5f * size);
                    path.addArc(x + 0.5f * size, y + 1.25f * size, size / 2.0f, size / 2.0f, 180.0f, 180.0f);
                    path.addLine(x + size, y + height - size, x + width - size / 2.0f, y + height - size);
                    path.addArc(x + width - size, y + height - 2.0f * size, size, size, 90.0f, -90.0f);
                    path.addLine(x + width, y + height - 1.5f * size, x + width, y + size / 2.0f);
                    // Text sits between the top and bottom bands. For a 200×100 box at the origin
                    // with size 13.63, the bounds are (6.815, 13.63, 186.37, 72.74).
                    this.textBounds = new RectangleF2(x + size / 2.0f, y + size, width - size, height - size * 2.0f);
                    break;
                } else if (part == 1) {
                    // First curl: a half arc of diameter size / 2 and, as a separate figure, three
                    // open sides of a size / 2 square below it.
                    path.addArc(x + width - size, y + 0.25f * size, size / 2.0f, size / 2.0f, 180.0f, -180.0f);
                    path.startFigure();
                    path.addLine(x + width - size / 2.0f, y + size / 2.0f, x + width - size / 2.0f, y + size);
                    path.addLine(x + width - size / 2.0f, y + size, x + width - size, y + size);
                    path.addLine(x + width - size, y + size, x + width - size, y + size / 2.0f);
                    break;
                } else if (part == 2) {
                    // Second curl: the other half of the small circle joined to a 270° arc of the
                    // full size circle, then a vertical line as its own figure.
                    path.addArc(x + width - size, y + 0.25f * size, size / 2.0f, size / 2.0f, 0.0f, 180.0f);
                    path.addArc(x + width - size, y, size, size, 180.0f, 270.0f);
                    path.startFigure();
                    path.addLine(x + width - size / 2.0f, y + size, x + width - size / 2.0f, y + size / 2.0f);
                    break;
                } else if (part == 3) {
                    // Strip: a band one size wide along the left edge, from y + 1.5·size down to
                    // an end arc at the bottom, plus a half arc at its top as a separate figure.
                    path.addLine(x + size, y + 1.5f * size, x + size, y + height - size / 2.0f);
                    path.addArc(x, y + height - size, size, size, 0.0f, 180.0f);
                    path.addLine(x, y + height - size / 2.0f, x, y + 1.5f * size);
                    path.startFigure();
                    path.addArc(x, y + size, size, size, 180.0f, -180.0f);
                    break;
                } else {
                    // Closed piece: the small inner arc and a quarter of the size circle at the
                    // top of the strip, closed into one region.
                    path.addArc(x + 0.5f * size, y + 1.25f * size, size / 2.0f, size / 2.0f, 180.0f, 180.0f);
                    path.addArc(x, y + size, size, size, 0.0f, 90.0f);
                    path.closeFigure();
                    break;
                }
            // Direction 2 puts the curls in the bottom-right corner and keeps the strip on the
            // left; its text bounds start at x + size rather than x + size / 2.
            case 2:
                if (part == 0) {
                    path.addArc(x + width - size, y + height - size, size, size, 0.0f, -90.0f);
                    path.addLine(x + width - size / 2.0f, y + height - size, x + size / 2.0f, y + height - size);
                    path.addArc(x, y + height - 2.0f * size, size, size, 90.0f, 180.0f);
                    path.addLine(x + size / 2.0f, y + height - 2.0f * size, x + size / 2.0f, y + height - 1.5f * size);
                    path.addArc(x + 0.5f * size, y + height - 1.75f * size, size / 2.0f, size / 2.0f, 180.0f, -180.0f);
                    path.addLine(x + size, y + size, x + width - size / 2.0f, y + size);
                    path.addArc(x + width - size, y + size, size, size, 270.0f, 90.0f);
                    path.addLine(x + width, y + 1.5f * size, x + width, y + height - size / 2.0f);
                    this.textBounds = new RectangleF2(x + size, y + size, width - size, height - size * 2.0f);
                    break;
                } else if (part == 1) {
                    path.addArc(x + width - size, y + height - 0.75f * size, size / 2.0f, size / 2.0f, 180.0f, 180.0f);
                    path.startFigure();
                    path.addLine(x + width - size / 2.0f, y + height - size / 2.0f, x + width - size / 2.0f, y + height - size);
                    path.addLine(x + width - size / 2.0f, y + height - size, x + width - size, y + height - size);
                    path.addLine(x + width - size, y + height - size, x + width - size, y + height - size / 2.0f);
                    break;
                } else if (part == 2) {
                    path.addArc(x + width - size, y + height - 0.75f * size, size / 2.0f, size / 2.0f, 0.0f, -180.0f);
                    path.addArc(x + width - size, y + height - size, size, size, 180.0f, -270.0f);
                    path.addLine(x + width - size / 2.0f, y + height - size, x + width - size / 2.0f, y + height - size / 2.0f);
                    break;
                } else if (part == 3) {
                    path.addLine(x, y + height - 1.5f * size, x, y + size / 2.0f);
                    path.addArc(x, y, size, size, 180.0f, 180.0f);
                    path.addLine(x + size, y + size / 2.0f, x + size, y + height - 1.5f * size);
                    path.startFigure();
                    path.addArc(x, y + height - 2.0f * size, size, size, 0.0f, -180.0f);
                    break;
                } else {
                    path.addArc(x + 0.5f * size, y + height - 1.75f * size, size / 2.0f, size / 2.0f, 180.0f, -180.0f);
                    path.addArc(x, y + height - 2.0f * size, size, size, 0.0f, -90.0f);
                    path.closeFigure();
                    break;
                }
            // Direction 3 puts the curls in the bottom-left corner and the strip on the right; its
            // text bounds start at x and stop one size short of the right edge.
            case 3:
                if (part == 0) {
                    path.addArc(x, y + height - size, size, size, 180.0f, 90.0f);
                    path.addLine(x + size / 2.0f, y + height - size, x + width - size / 2.0f, y + height - size);
                    path.addArc(x + width - size, y + height - 2.0f * size, size, size, 90.0f, -180.0f);
                    path.addLine(x + width - size / 2.0f, y + height - 2.0f * size, x + width - size / 2.0f, y + height - 1.5f * size);
                    path.addArc(x + width - size, y + height - 1.75f * size, size / 2.0f, size / 2.0f, 0.0f, 180.0f);
                    path.addLine(x + width - size, y + size, x + size / 2.0f, y + size);
                    path.addArc(x, y + size, size, size, 270.0f, -90.0f);
                    path.addLine(x, y + 1.5f * size, x, y + height - size / 2.0f);
                    this.textBounds = new RectangleF2(x, y + size, width - size, height - size * 2.0f);
                    break;
                } else if (part == 1) {
                    path.addArc(x + 0.5f * size, y + height - 0.75f * size, size / 2.0f, size / 2.0f, 180.0f, 180.0f);
                    path.startFigure();
                    path.addLine(x + size, y + height - size / 2.0f, x + size, y + height - size);
                    path.addLine(x + size, y + height - size, x + size / 2.0f, y + height - size);
                    path.addLine(x + size / 2.0f, y + height - size, x + size / 2.0f, y + height - size / 2.0f);
                    break;
                } else if (part == 2) {
                    path.addArc(x + size / 2.0f, y + height - 0.75f * size, size / 2.0f, size / 2.0f, 180.0f, 180.0f);
                    path.addArc(x, y + height - size, size, size, 0.0f, 270.0f);
                    break;
                } else if (part == 3) {
                    path.addLine(x + width, y + height - 1.5f * size, x + width, y + size / 2.0f);
                    path.addArc(x + width - size, y, size, size, 0.0f, -180.0f);
                    path.addLine(x + width - size, y + size / 2.0f, x + width - size, y + height - 1.5f * size);
                    path.startFigure();
                    path.addArc(x + width - size, y + height - 2.0f * size, size, size, 180.0f, 180.0f);
                    break;
                } else {
                    path.addArc(x + width - size, y + height - 1.75f * size, size / 2.0f, size / 2.0f, 0.0f, 180.0f);
                    path.addArc(x + width - size, y + height - 2.0f * size, size, size, 180.0f, 90.0f);
                    path.closeFigure();
                    break;
                }
            // Direction 4 puts the curls in the top-left corner and the strip on the right, with
            // the same text bounds as direction 3.
            case 4:
                if (part == 0) {
                    path.addArc(x, y, size, size, 180.0f, -90.0f);
                    path.addLine(x + size / 2.0f, y + size, x + width - size / 2.0f, y + size);
                    path.addArc(x + width - size, y + size, size, size, 270.0f, 180.0f);
                    path.addLine(x + width - size / 2.0f, y + 2.0f * size, x + width - size / 2.0f, y + 1.5f * size);
                    path.addArc(x + width - size, y + 1.25f * size, size / 2.0f, size / 2.0f, 0.0f, -180.0f);
                    path.addLine(x + width - size, y + height - size, x + size / 2.0f, y + height - size);
                    path.addArc(x, y + height - 2.0f * size, size, size, 90.0f, 90.0f);
                    path.addLine(x, y + height - 1.5f * size, x, y + size / 2.0f);
                    this.textBounds = new RectangleF2(x, y + size, width - size, height - size * 2.0f);
                    break;
                } else if (part == 1) {
                    path.addArc(x + 0.5f * size, y + 0.25f * size, size / 2.0f, size / 2.0f, 180.0f, -180.0f);
                    path.startFigure();
                    path.addLine(x + size, y + size / 2.0f, x + size, y + size);
                    path.addLine(x + size, y + size, x + size / 2.0f, y + size);
                    path.addLine(x + size / 2.0f, y + size, x + size / 2.0f, y + size / 2.0f);
                    break;
                } else if (part == 2) {
                    path.addArc(x + size / 2.0f, y + 0.25f * size, size / 2.0f, size / 2.0f, 180.0f, -180.0f);
                    path.addArc(x, y, size, size, 0.0f, -270.0f);
                    break;
                } else if (part == 3) {
                    path.addLine(x + width, y + 1.5f * size, x + width, y + height - size / 2.0f);
                    path.addArc(x + width - size, y + height - size, size, size, 0.0f, 180.0f);
                    path.addLine(x + width - size, y + height - size / 2.0f, x + width - size, y + 1.5f * size);
                    path.startFigure();
                    path.addArc(x + width - size, y + size, size, size, 180.0f, -180.0f);
                    break;
                } else {
                    path.addArc(x + width - size, y + 1.25f * size, size / 2.0f, size / 2.0f, 0.0f, -180.0f);
                    path.addArc(x + width - size, y + size, size, size, 180.0f, -90.0f);
                    path.closeFigure();
                    break;
                }
            // Unknown directions draw nothing and keep the previous text bounds.
            default:
                break;
        }
        return path;
    }

    /**
     * Returns four glue points in the order top, left, bottom, right. The top and bottom points
     * are pulled inward by inset; the side points sit at mid-height on the edges, whatever the
     * direction. For example, a 200×100 box at the origin with no adjust values gives inset 13.63
     * and the points (100, 13.63), (0, 50), (100, 86.37), (200, 50).
     */
    static PointF2[] getConnectionSites(RectangleF2 bounds, Geometry geometry) {
        float width = bounds.getWidth();
        float height = bounds.getHeight();
        float left = bounds.getX();
        float top = bounds.getY();
        float right = bounds.getX() + width;
        float bottom = bounds.getY() + height;
        float centerX = left + (width / 2.0f);
        float centerY = top + (height / 2.0f);
        float min = Math.min(width, height);
        // The default factor 0.1363 matches the 13630 / 100000 curl default in createPart.
        float inset = min * 0.1363f;
        // The first adjust value is multiplied straight into the shorter side; for example, 0.2 on
        // a 100-high box gives an inset of 20.
        if (geometry != null && geometry.getShapeAdjustValues().getCount() > 0) {
            inset = min * ((float) geometry.getShapeAdjustValues().get(0).getValue());
        }
        return new PointF2[]{new PointF2(centerX, top + inset), new PointF2(left, centerY), new PointF2(centerX, bottom - inset), new PointF2(right, centerY)};
    }
}
