/*
 * Measures the area that a metafile playback would draw on, without rendering anything. The record
 * player in context calls the drawing overrides, and each one reduces its shape to points:
 * rectangle corners, vertices, arc end points plus the ellipse extremes the arc sweeps past, or
 * the corners of measured text. Shape points go through the text context's current transform, and
 * text corners go through the transform that measuring returns. The points then widen a running
 * min/max box by half the pen width. getBounds reads that box after playback, while the batch,
 * path, whole-fill and state-restore calls throw instead of measuring.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.metafile;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.ArrowTip;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p513.Background;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Color;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.drawing.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.util.MathUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PointF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.RectangleF;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.SizeF;

class BoundsScanner extends RenderStateBase {
    private static final String UNKNOWN_QUARTER = "Unknown quarter.";
    /**
     * Record player that supplies the text context (pen, transform, text measuring) and, for
     * fillPath, the current location. It is read again on every call, so changes it makes between
     * records are picked up.
     */
    private final BaseRecordPlayer context;
    /**
     * Each field starts at the opposite extreme so that the first included point sets all four.
     * The maxima use -Float.MAX_VALUE because Float.MIN_VALUE is the smallest positive float, not
     * the most negative.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    BoundsScanner(BaseRecordPlayer context) {
        this.context = context;
    }

    /**
     * Always throws; each override that calls it marks a record kind this scanner cannot measure.
     */
    private static void failNotWmf() {
        throw new InvalidOperationException("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * Unlike the other batch calls, a commit does nothing rather than throwing, so it leaves the
     * bounds unchanged.
     */
    @Override
    public void commitBatch(boolean param0) {
    }

    @Override
    void drawCurve(RectangleF param0) {
        includeRect(param0);
    }

    @Override
    void flushBatch() {
        failNotWmf();
    }

    @Override
    void drawArc(RectangleF param0, PointF param1, PointF param2) {
        includeArc(param0, param1, param2);
    }

    @Override
    void drawBezier(RectangleF param0, PointF param1, PointF param2) {
        // A Bezier is measured with the same arc logic, taking the rectangle as the ellipse box
        // and the two points as start and end.
        includeArc(param0, param1, param2);
    }

    @Override
    void drawImageWithMatrix(RectangleF param0, RectangleF param1, Matrix param2, Color param3, int param4, byte[] param5) {
        failNotWmf();
    }

    @Override
    void drawImageBytes(RectangleF param0, RectangleF param1, byte[] param2) {
        // Only the second rectangle is measured; the first rectangle and the image bytes play no
        // part in the bounds.
        includeRect(param1);
    }

    @Override
    void fillPolygons(PointF[][] param0) {
        // Fills also add half the pen width, so a filled polygon is measured as if it were
        // stroked.
        includePolygons(param0, penHalfWidth());
    }

    @Override
    void fillPolygon(PointF[] param0) {
        includePoints(param0, penHalfWidth());
    }

    @Override
    void fillEllipse(RectangleF param0) {
        includeRect(param0);
    }

    @Override
    void drawPolygons(PointF[][] param0) {
        includePolygons(param0, penHalfWidth());
    }

    @Override
    void drawTextAligned(PointF param0, String param1) {
        includeText(param0, param1);
    }

    @Override
    void drawImage(PointF param0, Color param1) {
        // A single point widened by half the pen width; the color plays no part.
        includePoint(param0, penHalfWidth());
    }

    @Override
    void endBatch() {
        failNotWmf();
    }

    @Override
    void endPath() {
        failNotWmf();
    }

    @Override
    void drawPathAt(RectangleF param0, SizeF param1) {
        includeRect(param0);
    }

    @Override
    void fillRectangle(RectangleF param0) {
        includeRect(param0);
    }

    @Override
    void drawNodes(DrawState param0, ArrowTip param1, Background param2) {
        // Only the draw state's rectangle counts; the arrow tip and background arguments are not
        // measured.
        includeRect(param0.getRectangle());
    }

    @Override
    void fillPath(PointF param0) {
        // Measures the segment from the player's current location to the given point, with both
        // ends widened by half the pen width.
        float hw = penHalfWidth();
        includePoints(new PointF[] { context.getLocation(), param0 }, hw);
    }

    @Override
    void fillBezier(RectangleF param0, PointF param1, PointF param2) {
        includeArc(param0, param1, param2);
    }

    @Override
    void drawPolyline(PointF[] param0) {
        includePoints(param0, penHalfWidth());
    }

    @Override
    void fillWithBrush() {
        failNotWmf();
    }

    @Override
    void strokeEllipse(RectangleF param0) {
        includeRect(param0);
    }

    @Override
    void strokeWithPen() {
        failNotWmf();
    }

    @Override
    void drawText(PointF param0, String param1) {
        includeText(param0, param1);
    }

    @Override
    void fillAndStroke() {
        failNotWmf();
    }

    @Override
    void endPendingPath(int param0) {
        failNotWmf();
    }

    @Override
    void beginBatch() {
        failNotWmf();
    }

    @Override
    void drawPoints(com.belvovio.parser.internal.c.a.p.internal.imaging.internal.geometry.PointF[] param0) {
        includePoints(param0, penHalfWidth());
    }

    @Override
    void restoreState(int param0) {
        failNotWmf();
    }

    /**
     * Adds the four corners of the text's measured box. The box width counts the character spacing
     * once per character, and transformPoints moves the insertion point in place and returns the
     * transform that places the box.
     */
    private void includeText(PointF location, String value) {
        PointF insertPoint = location.copy();
        NamedClassItem textContext = context.getTextContext();
        SizeF sz = textContext.measureText(value);
        // Example: a measured width of 40, spacing 2 and a five-character string give a box width
        // of 40 + 2 * 5 = 50; the height stays as measured.
        SizeF bounding = new SizeF(sz.getWidth() + textContext.getCharSpacing() * value.length(), sz.getHeight());
        PointF[] pointF = new PointF[1];
        pointF[0] = insertPoint.copy();
        Matrix baseTransform = textContext.transformPoints(pointF, bounding, textContext.getFontMetrics());
        // transformPoints writes the adjusted insertion point back into the one-element array, so
        // it is read out again here.
        insertPoint = pointF[0];
        PointF[] boundingRect = new PointF[4];
        boundingRect[0] = new PointF(insertPoint.getX(), insertPoint.getY());
        boundingRect[1] = new PointF(insertPoint.getX() + bounding.getWidth(), insertPoint.getY());
        // The lower corners offset Y by the height times MathUtils.getFactor of the insertion Y,
        // so the sign of that factor decides whether the box extends toward smaller or larger Y.
        boundingRect[2] = new PointF(insertPoint.getX(), insertPoint.getY() + MathUtils.getFactor(insertPoint.getY()) * bounding.getHeight());
        boundingRect[3] = new PointF(insertPoint.getX() + bounding.getWidth(), insertPoint.getY() + MathUtils.getFactor(insertPoint.getY()) * bounding.getHeight());
        baseTransform.transform(boundingRect);
        // The corners are already placed by baseTransform, so addPoints skips the current
        // transform, and a half width of 0 keeps the pen out of text bounds.
        addPoints(boundingRect, 0f);
    }

    /**
     * Counts the top-left and bottom-right corners, each widened by half the pen width; a
     * rectangle at (2, 3) sized 4 by 5 contributes (2, 3) and (6, 8).
     */
    private void includeRect(RectangleF r) {
        float hw = penHalfWidth();
        PointF[] corners = new PointF[2];
        corners[0] = new PointF(r.getLeft(), r.getTop());
        corners[1] = new PointF(r.getLeft() + r.getWidth(), r.getTop() + r.getHeight());
        includePoints(corners, hw);
    }

    // Includes the arc end points plus the extreme points of the ellipse that the arc passes through.
    private void includeArc(RectangleF r, PointF start, PointF end) {
        // The half width is read once and reused for every point this arc adds.
        float hw = penHalfWidth();
        // The real end points are included first, because start and end are replaced below by
        // offsets from the ellipse center.
        includePoint(start, hw);
        includePoint(end, hw);
        PointF topLeft = new PointF(r.getLeft(), r.getTop());
        PointF bottomRight = new PointF(r.getLeft() + r.getWidth(), r.getTop() + r.getHeight());
        // Example: left 0, top 0, width 10 and height 20 give the center (5, 10).
        PointF center = new PointF((topLeft.getX() + bottomRight.getX()) / 2, (topLeft.getY() + bottomRight.getY()) / 2);
        start = new PointF(start.getX() - center.getX(), start.getY() - center.getY());
        end = new PointF(end.getX() - center.getX(), end.getY() - center.getY());
        // quadrant returns only 1 to 4, so the default branches below are never taken.
        int q1 = quadrant(start);
        int q2 = quadrant(end);
        // Starting at the start point's quadrant, each boundary crossed on the way to the end
        // point's quadrant, in the order 1, 2, 3, 4, 1, adds one extreme. Leaving 1 adds (center
        // X, top), leaving 2 adds (left, center Y), leaving 3 adds (center X, bottom), and leaving
        // 4 adds (right, center Y).
        switch (q1) {
            case 1:
                switch (q2) {
                    case 1:
                        // When both points share a quadrant, all four extremes are added unless
                        // the end offset passes this strict X and Y test against the start; the
                        // other quadrants use their own sign pair.
                        if (!(end.getX() < start.getX() && end.getY() < start.getY())) {
                            includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                            includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                            includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                            includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        }
                        break;
                    case 2:
                        includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        break;
                    case 3:
                        // Example with the box above: a start in quadrant 1 and an end in quadrant
                        // 3 add (0, 10) and (5, 0).
                        includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        break;
                    case 4:
                        includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            case 2:
                switch (q2) {
                    case 1:
                        includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        break;
                    case 2:
                        if (!(end.getX() < start.getX() && end.getY() > start.getY())) {
                            includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                            includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                            includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                            includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        }
                        break;
                    case 3:
                        includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        break;
                    case 4:
                        includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            case 3:
                switch (q2) {
                    case 1:
                        includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        break;
                    case 2:
                        includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        break;
                    case 3:
                        if (!(end.getX() > start.getX() && end.getY() > start.getY())) {
                            includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                            includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                            includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                            includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        }
                        break;
                    case 4:
                        includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            case 4:
                switch (q2) {
                    case 1:
                        includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        break;
                    case 2:
                        includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        break;
                    case 3:
                        includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                        includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                        includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        break;
                    case 4:
                        if (!(end.getX() > start.getX() && end.getY() < start.getY())) {
                            includePoint(new PointF(center.getX(), bottomRight.getY()), hw);
                            includePoint(new PointF(topLeft.getX(), center.getY()), hw);
                            includePoint(new PointF(center.getX(), topLeft.getY()), hw);
                            includePoint(new PointF(bottomRight.getX(), center.getY()), hw);
                        }
                        break;
                    default:
                        throw new InvalidOperationException(UNKNOWN_QUARTER);
                }
                break;
            default:
                throw new InvalidOperationException(UNKNOWN_QUARTER);
        }
    }

    /**
     * Sorts a center offset by sign: 1 for X > 0 and Y >= 0, 2 for X <= 0 and Y > 0, 3 for X < 0
     * and Y <= 0, and 4 for the rest. For example, (3, 0) is 1 and (0, 3) is 2.
     */
    private static int quadrant(PointF p) {
        if (p.getX() > 0f && p.getY() >= 0f) {
            return 1;
        }

        if (p.getX() <= 0f && p.getY() > 0f) {
            return 2;
        }

        if (p.getX() < 0f && p.getY() <= 0f) {
            return 3;
        }

        // Reached for X >= 0 with Y < 0, and also for the center itself, (0, 0).
        return 4;
    }

    /**
     * A stroke spreads half its width on each side of the path, so the bounds widen by that much;
     * a pen width of 3 gives 1.5, and no pen gives 0.
     */
    private float penHalfWidth() {
        ArrowTip pen = context.getTextContext().getPen();
        return pen != null ? pen.getWidth() / 2f : 0f;
    }

    /**
     * Works on a copy in a one-element array, because the transform takes an array and writes its
     * result back into it.
     */
    void includePoint(PointF p, float hw) {
        PointF[] pointF = new PointF[1];
        pointF[0] = p.copy();
        context.getTextContext().getTransform().transform(pointF);
        expandBounds(pointF[0], hw);
    }

    void includePoints(PointF[] points, float hw) {
        // Unlike includePoint, the given array itself is transformed, so after the call it holds
        // transformed coordinates.
        context.getTextContext().getTransform().transform(points);
        for (PointF point : points)
            expandBounds(point, hw);
    }

    /**
     * An empty outer array, or an empty polygon, adds nothing.
     */
    void includePolygons(PointF[][] polygons, float hw) {
        for (PointF[] points : polygons)
            includePoints(points, hw);
    }

    /**
     * Adds the points as they are, without the current transform; includeText uses it for corners
     * it has already placed.
     */
    void addPoints(PointF[] points, float hw) {
        for (PointF point : points)
            expandBounds(point, hw);
    }

    /**
     * Example: the point (10, 20) with half width 1.5 can lower minX to 8.5 and minY to 18.5, and
     * raise maxX to 11.5 and maxY to 21.5.
     */
    private void expandBounds(PointF point, float hw) {
        minX = MathUtils.min(minX, point.getX() - hw);
        minY = MathUtils.min(minY, point.getY() - hw);
        maxX = MathUtils.max(maxX, point.getX() + hw);
        maxY = MathUtils.max(maxY, point.getY() + hw);
    }

    /**
     * If nothing was included, left is Float.MAX_VALUE and right is -Float.MAX_VALUE, so the
     * rectangle's left lies beyond its right.
     */
    RectangleF getBounds() {
        return RectangleF.fromLTRB(minX, minY, maxX, maxY);
    }
}
