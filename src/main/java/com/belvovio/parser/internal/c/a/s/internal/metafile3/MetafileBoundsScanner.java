/*
 * Computes the area a metafile's drawing covers by acting as a renderer that records extents
 * instead of painting. Each shape, line, arc, image and extent callback reduces its geometry to
 * points, pads them by half the current pen width, maps them through the current window transform
 * of the shared Metafile2 state, and widens four running min/max fields. Text callbacks measure
 * the string with the current device context and add the transformed corners of the text box.
 * getBounds reports the four fields as a rectangle. Path, save/restore, alignment, background-mode
 * and extended-text callbacks throw InvalidOperationException, so a replay that reaches any of
 * them ends the scan.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile3;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.DeviceContext;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.Metafile2;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.MetafileRenderer;
import com.belvovio.parser.internal.c.a.s.internal.metafile2.Region2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Pen2;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.colors.ArgbColor;
import com.belvovio.parser.internal.transform.MatrixTransformHelper;

/**
 * Determines the bounds of a metafile by replaying its drawing records.
 */
public class MetafileBoundsScanner extends MetafileRenderer {
    /**
     * Shared renderer state: supplies the current device context (pen, font, window transform) and
     * the current point, which addTextBounds can also move forward.
     */
    private Metafile2 context;
    /**
     * Running extents start at opposite extremes so the first point added replaces both min and
     * max; -Float.MAX_VALUE is the most negative float, unlike Float.MIN_VALUE, which is the
     * smallest positive one.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;
    /**
     * Set only by drawGlyphs with a non-null deltas array; plain drawText never sets it.
     */
    private boolean hasText = false;
    /**
     * Counts drawText and drawGlyphs calls only; shapes, images and extent records leave it
     * unchanged.
     */
    private int recordCount = 0;

    public MetafileBoundsScanner(Metafile2 context) {
        this.context = context;
    }

    @Override
    public void drawEllipseShape(RectangleF2 rect) {
        addRectBounds(rect.copy());
    }

    @Override
    public void drawRoundRectShape(RectangleF2 rect) {
        addRectBounds(rect.copy());
    }

    @Override
    public void drawText(PointF2 loc, String textContent) {
        recordCount++;
        addTextBounds(loc.toPointF(), textContent, null);
    }

    @Override
    public void drawGlyphs(PointF2 loc, String textContent, short[] deltas) {
        recordCount++;
        addTextBounds(loc.toPointF(), textContent, deltas);
    }

    @Override
    public void drawImageRecord(Region2 bounds, Pen2 pen, Brush2 brush) {
        // Uses the region's bounding rectangle rather than its exact shape, and the pen and brush
        // arguments play no part in the extent.
        addRectBounds(bounds.getBounds().copy());
    }

    @Override
    public void drawPolyBezierArray(PointF2[] points) {
        // Control points are added as they are; a Bézier curve stays inside the convex hull of its
        // control points, so the result can be larger than the drawn curve but never smaller.
        addPoints(points, penHalfWidth());
    }

    @Override
    public void drawPolylineArray(PointF2[] points) {
        addPoints(points, penHalfWidth());
    }

    @Override
    public void drawPolyPolygonArray(PointF2[][] points) {
        // Each sub-polygon is padded and transformed separately, and the bounds become their
        // union.
        addPointLists(points, penHalfWidth());
    }

    @Override
    public void drawPolygonArray(PointF2[] points) {
        addPoints(points, penHalfWidth());
    }

    @Override
    public void drawPolyPolylineArray(PointF2[][] points) {
        addPointLists(points, penHalfWidth());
    }

    @Override
    public void drawLine(RectangleF2 canvasArea, PointF2 start, PointF2 end) {
        // Goes through addQuadBounds like arcs and pies, so midpoints of the canvas rectangle's
        // edges can be added along with the two end points.
        addQuadBounds(canvasArea.copy(), start.toPointF(), end.toPointF());
    }

    @Override
    public void drawRectangle(RectangleF2 rect) {
        addRectBounds(rect.copy());
    }

    @Override
    public void drawArcShape(RectangleF2 canvasArea, PointF2 center, PointF2 arcEnd) {
        addQuadBounds(canvasArea.copy(), center.toPointF(), arcEnd.toPointF());
    }

    @Override
    public void drawExtendedText(RectangleF2 canvasArea, RectangleF2 textBounds, Matrix2 transform, ArgbColor innerColor, int emfTextCounter, byte[] bytes) {
        // This record and the state and path records below throw instead of being ignored, so the
        // scan stops rather than returning bounds that leave them out.
        throwUnsupported();
    }

    @Override
    public void setViewportExt(RectangleF2 canvasArea, SizeF2 sizeFDimensions) {
        // The whole canvas area counts as drawn, so setting an extent alone grows the bounds.
        addRectBounds(canvasArea.copy());
    }

    @Override
    public void drawBitmap(RectangleF2 canvasArea, RectangleF2 image, byte[] bytes) {
        // Only the image's destination rectangle counts; canvasArea and the pixel bytes are not
        // consulted.
        addRectBounds(image.copy());
    }

    @Override
    public void fillPie(RectangleF2 canvasArea, PointF2 center, PointF2 arcEnd) {
        addQuadBounds(canvasArea.copy(), center.toPointF(), arcEnd.toPointF());
    }

    @Override
    public void setWindowExt(RectangleF2 canvasArea) {
        addRectBounds(canvasArea.copy());
    }

    @Override
    public void moveTo(PointF2 loc) {
        // Both the current point and the target are added, so a move alone widens the bounds; the
        // current point itself is not updated here.
        float halfWidth = penHalfWidth();
        addPoints(new PointF2[]{context.getCurrentPoint(), loc}, halfWidth);
    }

    @Override
    public void selectFont(PointF2 canvasArea, ArgbColor color) {
        // Adds one padded point at the given position; the font size does not contribute.
        addPoint(canvasArea.toPointF(), penHalfWidth());
    }

    @Override
    public void setTextAlign(int alignMode) {
        throwUnsupported();
    }

    @Override
    public void setBkMode(int bkMode) {
        throwUnsupported();
    }

    /**
     * Clipping is ignored, so bounds include drawing that a clip would hide, and unlike the
     * neighbouring state records this one does not throw.
     */
    @Override
    public void setClipEnabled(boolean isClipEnabled) {
    }

    @Override
    public void saveState() {
        throwUnsupported();
    }

    @Override
    public void restoreState() {
        throwUnsupported();
    }

    @Override
    public void beginPath() {
        throwUnsupported();
    }

    @Override
    public void endPath() {
        throwUnsupported();
    }

    @Override
    public void closeFigure() {
        throwUnsupported();
    }

    @Override
    public void strokePath() {
        throwUnsupported();
    }

    @Override
    public void fillPath() {
        throwUnsupported();
    }

    private static void throwUnsupported() {
        throw new InvalidOperationException("Metafile size scanning is expected to be used for WMF only.");
    }

    /**
     * deltas only marks that glyph offsets were seen; the offsets themselves do not change the
     * measured box.
     */
    private void addTextBounds(PointF2 loc, String textContent, short[] deltas) {
        if (deltas != null) {
            hasText = true;
        }
        DeviceContext state = context.getCurrentState();
        SizeF2 size = state.measureText(textContent).getScale();
        // When bit 0 of the char-extra value is set, the text starts at the context's current
        // point instead of the given location, and the current point moves right by the measured
        // width so a following text record starts after this one.
        if ((state.getCharExtra() & 1) != 0) {
            context.getCurrentPoint().copyTo(loc);
            context.setCurrentPoint(new PointF2(loc.getX() + size.getWidth(), loc.getY()));
        }
        // Spacing is added once per character: width 40, spacing 2 and 5 characters give 50.
        size = new SizeF2(size.getWidth() + state.getCharSpacing() * textContent.length(), size.getHeight());
        PointF2[] points = new PointF2[]{new PointF2()};
        loc.copyTo(points[0]);
        // The returned matrix is built from the window transform together with the font data and
        // char-extra value, so the corners below come out in output coordinates without another
        // pass through addPoints.
        Matrix2 actualTransform = MatrixTransformHelper.applyRotation(
                points[0].toPointF(),
                state.getWindowTransform(),
                size.getScale(),
                state.getFontInfo(),
                state.getCharExtra(),
                state.getFont().getFontSize());
        points[0].copyTo(loc);
        // Corners of the text box.
        points = new PointF2[]{
                new PointF2(loc.getX(), loc.getY()),
                new PointF2(loc.getX() + size.getWidth(), loc.getY()),
                new PointF2(loc.getX(), loc.getY() + size.getHeight() * MathHelper.getScaleFactor(loc.getY())),
                new PointF2(loc.getX() + size.getWidth(), loc.getY() + size.getHeight() * MathHelper.getScaleFactor(loc.getY()))};
        actualTransform.transformPoints(points);
        // Padding is 0 because the pen width plays no part in text extents.
        expandBounds(points, 0);
    }

    /**
     * Only two opposite corners are added, which covers the rectangle as long as the window
     * transform only scales and translates.
     */
    private void addRectBounds(RectangleF2 rect) {
        float halfWidth = penHalfWidth();
        addPoints(new PointF2[]{
                new PointF2(rect.getX(), rect.getY()),
                new PointF2(rect.getX() + rect.getWidth(), rect.getY() + rect.getHeight())}, halfWidth);
    }

    // Adds the end points and those extreme points of the ellipse that lie on the arc between them.
    private void addQuadBounds(RectangleF2 canvasArea, PointF2 p1, PointF2 p2) {
        // End points are added first with pen padding; the switch below adds only those canvas
        // edge midpoints that the end points' quadrants select.
        float halfWidth = penHalfWidth();
        addPoints(new PointF2[]{p1, p2}, halfWidth);
        PointF2 c1 = new PointF2(canvasArea.getX(), canvasArea.getY());
        PointF2 c2 = new PointF2(
                canvasArea.getX() + canvasArea.getWidth(),
                canvasArea.getY() + canvasArea.getHeight());
        // c0 is the center of the canvas box: for x 0, y 0, width 10, height 20, c1 is (0,0), c2
        // is (10,20) and c0 is (5,10).
        PointF2 c0 = new PointF2((c1.getX() + c2.getX()) / 2, (c1.getY() + c2.getY()) / 2);
        // End points relative to the center; with c0 at (5,10) an end point at (10,10) gives
        // (5,0), which quadrantOf places in quadrant 1.
        PointF2 p1r = new PointF2(p1.getX() - c0.getX(), p1.getY() - c0.getY());
        PointF2 p2r = new PointF2(p2.getX() - c0.getX(), p2.getY() - c0.getY());
        int p1quarter = quadrantOf(p1r.toPointF());
        int p2quarter = quadrantOf(p2r.toPointF());
        // The outer switch picks the start quadrant and the inner one the end quadrant; each pair
        // adds a fixed set among Right (c2.x, c0.y), Bottom (c0.x, c2.y), Left (c1.x, c0.y) and
        // Top (c0.x, c1.y). When both ends share a quadrant, the position of p2r relative to p1r
        // decides between adding none and adding all four.
        switch (p1quarter) {
            case 1:
                switch (p2quarter) {
                    case 1:
                        if ((p2r.getX() < p1r.getX()) && (p2r.getY() < p1r.getY()))
                            break;
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        break;
                    case 2:
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        break;
                    case 3:
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        break;
                    case 4:
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        break;
                    default:
                        // quadrantOf only returns 1 to 4, so these defaults are not reached with
                        // its results.
                        throw new InvalidOperationException("Unknown quarter.");
                }

                break;
            case 2:
                switch (p2quarter) {
                    case 1:
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        break;
                    case 2:
                        if ((p2r.getX() < p1r.getX()) && (p2r.getY() > p1r.getY()))
                            break;
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        break;
                    case 3:
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        break;
                    case 4:
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        break;
                    default:
                        throw new InvalidOperationException("Unknown quarter.");
                }
                break;
            case 3:
                switch (p2quarter) {
                    case 1:
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        break;
                    case 2:
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        break;
                    case 3:
                        if ((p2r.getX() > p1r.getX()) && (p2r.getY() > p1r.getY()))
                            break;
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        break;
                    case 4:
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        break;
                    default:
                        throw new InvalidOperationException("Unknown quarter.");
                }
                break;
            case 4:
                switch (p2quarter) {
                    case 1:
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        break;
                    case 2:
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        break;
                    case 3:
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        break;
                    case 4:
                        if ((p2r.getX() > p1r.getX()) && (p2r.getY() < p1r.getY()))
                            break;
                        addPoint(new PointF2(c0.getX(), c2.getY()), halfWidth); // Bottom.
                        addPoint(new PointF2(c1.getX(), c0.getY()), halfWidth); // Left.
                        addPoint(new PointF2(c0.getX(), c1.getY()), halfWidth); // Top.
                        addPoint(new PointF2(c2.getX(), c0.getY()), halfWidth); // Right.
                        break;
                    default:
                        throw new InvalidOperationException("Unknown quarter.");
                }
                break;
            default:
                throw new InvalidOperationException("Unknown quarter.");
        }
    }

    /**
     * Boundary rules give every vector exactly one quadrant, axis points included: (3,0) is 1,
     * (0,2) is 2, (-1,0) is 3, and both (0,-5) and the zero vector fall through to 4.
     */
    private static int quadrantOf(PointF2 vector) {
        if ((vector.getX() > 0) && (vector.getY() >= 0)) {
            return 1;
        }
        if ((vector.getX() <= 0) && (vector.getY() > 0)) {
            return 2;
        }
        if ((vector.getX() < 0) && (vector.getY() <= 0)) {
            return 3;
        }
        return 4;
    }

    /**
     * A stroke spreads equally to both sides of its center line, so half the pen's scale is the
     * padding: scale 3 gives 1.5, and with no pen selected the padding is 0.
     */
    private float penHalfWidth() {
        Pen2 currentPen = context.getCurrentState().getPenTool();
        return currentPen != null ? currentPen.getScale() / 2.0F : 0;
    }

    /**
     * Transforms a point as necessary and expands the result.
     */
    public final void addPoint(PointF2 loc, float penHalfWidth) {
        // A one-element array lets the array-based transformPoints handle a single point; the
        // transformed value is copied back into loc before the bounds grow.
        PointF2[] points = new PointF2[]{new PointF2()};
        loc.copyTo(points[0]);
        context.getCurrentState().getWindowTransform().transformPoints(points);
        points[0].copyTo(loc);
        expandBoundsByPoint(loc.toPointF(), penHalfWidth);
    }

    /**
     * Expands current bounds with points adjusting them with respect to
     * current transformation matrix.
     */
    public final void addPoints(PointF2[] components, float extension) {
        // The array passed in goes to transformPoints directly, with no copy made here, and each
        // transformed point is then padded; the draw callbacks pass their arrays straight through.
        context.getCurrentState().getWindowTransform().transformPoints(components);
        for (int i = 0; i < components.length; i++) {
            expandBoundsByPoint(components[i].toPointF(), extension);
        }
    }

    public final void addPointLists(PointF2[][] polygons, float penHalfWidth) {
        // Each list gets the same padding; an empty outer array adds nothing.
        for (int i = 0; i < polygons.length; i++) {
            addPoints(polygons[i], penHalfWidth);
        }
    }

    /**
     * Expands current bounds with given points.
     */
    public final void expandBounds(PointF2[] points, float padding) {
        // Unlike addPoints, applies no transform, so callers pass points already in output
        // coordinates, as addTextBounds does.
        for (int i = 0; i < points.length; i++) {
            expandBoundsByPoint(points[i].toPointF(), padding);
        }
    }

    private void expandBoundsByPoint(PointF2 loc, float padding) {
        // Padding widens the box both ways: point (10,20) with padding 1.5 can lower minX to 8.5
        // and minY to 18.5 and raise maxX to 11.5 and maxY to 21.5.
        this.minX = MathHelper.min(this.minX, loc.getX() - padding);
        this.minY = MathHelper.min(this.minY, loc.getY() - padding);
        this.maxX = MathHelper.max(this.maxX, loc.getX() + padding);
        this.maxY = MathHelper.max(this.maxY, loc.getY() + padding);
    }

    public final RectangleF2 getBounds() {
        // With no points added the starting values pass through unchanged, minX Float.MAX_VALUE
        // and maxX -Float.MAX_VALUE, and likewise for y.
        return RectangleF2.create(minX, minY, maxX, maxY);
    }

    /**
     * True if text with character offsets was processed.
     */
    public final boolean isTextPresent() {
        return hasText;
    }

    /**
     * Returns number of processed text records.
     */
    public final int getRecordCount() {
        return recordCount;
    }


}
