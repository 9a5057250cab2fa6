/*
 * Computes the bounding rectangle of a stream of drawing records without drawing anything. Each
 * supported record is reduced to a few key points: segment ends, two rectangle corners, four
 * text-box corners, or arc ends plus side midpoints. Most points are mapped through the owner's
 * current transform and then widened by half the current pen width before updating four running
 * extremes. Path, fill-mode, background-mode and stretched-bitmap records throw instead of
 * contributing. getBounds reads the extremes at any moment, so it reflects only the records fed in
 * so far.
 */
package com.belvovio.parser.internal.c.a.i.internal.drawing;

import com.belvovio.parser.internal.c.a.i.internal.Exceptions.InvalidOperationException;
import com.belvovio.parser.internal.drawing3.PointF2;
import com.belvovio.parser.internal.drawing3.RectangleF2;
import com.belvovio.parser.internal.drawing3.SizeF2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Background;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Brush2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Matrix2;
import com.belvovio.parser.internal.c.a.i.internal.geometry.Pen2;
import com.belvovio.parser.internal.c.a.i.internal.util.MathHelper;

/**
 * A {@link RecordSink} that only tracks the drawing bounds.
 *
 * <p>Points are mapped through the current state's transform before they are
 * added; the bounds are accumulated as a running minimum and maximum along
 * both axes, padded by half the pen width.</p>
 */
class BoundsCollector extends RecordSink {
    /**
     * Host whose current state supplies the transform, pen and text settings. It is queried on
     * every call, so state changes between records take effect for the next record.
     */
    private RenderHost owner;
    /**
     * The extremes start inverted (minimums at Float.MAX_VALUE, maximums at -Float.MAX_VALUE), so
     * the first point sets all four. Until a point arrives, getBounds returns these sentinels
     * unchanged.
     */
    private float minX = Float.MAX_VALUE;
    private float minY = Float.MAX_VALUE;
    private float maxX = -Float.MAX_VALUE;
    private float maxY = -Float.MAX_VALUE;

    //----------------------------------------------------------------
    // Creation.

    /**
     * Constructs the collector and binds it to {@code owner}, the host whose
     * drawing state is used for every incoming coordinate.
     *
     * @param owner the render host providing the drawing state.
     */
    BoundsCollector(RenderHost owner) {
        this.owner = owner;
    }

    //----------------------------------------------------------------
    // Leaf operations.

    @Override
    void addText(PointF2 location, String text) { addTextBounds(location, text); }

    /**
     * Glyph runs are bounded exactly like text, by measuring the string with the current state.
     */
    @Override
    void addGlyphs(PointF2 location, String text) { addTextBounds(location, text); }

    /**
     * The brush is ignored. Only the location counts, padded by half the pen width.
     */
    @Override
    void addPoint(PointF2 location, Brush2 brush) { extendPoint(location.copy(), getHalfPenWidth()); }

    @Override
    void addSegment(PointF2 end) {
        // The segment runs from the host's current point to end. Both ends are transformed and
        // padded.
        float pad = getHalfPenWidth();
        extendPoints(new PointF2[] { owner.getCurrentPoint(), end }, pad);
    }

    /**
     * Rectangles, ellipses, chords and frames each add just the two opposite corners of their
     * bounds, since every one of these shapes lies inside that rectangle.
     */
    @Override
    void addRect(RectangleF2 bounds) { addRectBounds(bounds.toRect()); }

    @Override
    void addEllipse(RectangleF2 bounds) { addRectBounds(bounds.toRect()); }

    @Override
    void addChord(RectangleF2 bounds) { addRectBounds(bounds.toRect()); }

    @Override
    void addRectFrame(RectangleF2 bounds) { addRectBounds(bounds.toRect()); }

    /**
     * Images add the rectangle returned by path.getMatrix(). The pen and background arguments are
     * not read; only the state's pen width pads it.
     */
    @Override
    void addImage(PathData path, Pen2 pen, Background background) { addRectBounds(path.getMatrix()); }

    /**
     * The vertex array goes straight to extendPoints, which writes the transformed coordinates
     * back into it.
     */
    @Override
    void addPolyline(PointF2[] points) { extendPoints(points, getHalfPenWidth()); }

    @Override
    void addPolygon(PointF2[] points) { extendPoints(points, getHalfPenWidth()); }

    /**
     * Each inner array is transformed and padded on its own through extendPolyPoints.
     */
    @Override
    void addPolyPolyline(PointF2[][] polylines) { extendPolyPoints(polylines, getHalfPenWidth()); }

    /**
     * Bezier curves are bounded by their control points, which enclose the curve.
     */
    @Override
    void addBezier(PointF2[] points) { extendPoints(points, getHalfPenWidth()); }

    @Override
    void addPolyBezier(PointF2[][] curves) { extendPolyPoints(curves, getHalfPenWidth()); }

    @Override
    void addArc(RectangleF2 bounds, PointF2 start, PointF2 end) {
        // Arcs, arc-to and pies share addArcBounds. Start and end are copied so the caller's
        // points are not touched by the transform applied there.
        addArcBounds(bounds.toRect(), start.copy(), end.copy());
    }

    @Override
    void addArcTo(RectangleF2 bounds, PointF2 start, PointF2 end) {
        addArcBounds(bounds.toRect(), start.copy(), end.copy());
    }

    @Override
    void addPie(RectangleF2 bounds, PointF2 start, PointF2 end) {
        addArcBounds(bounds.toRect(), start.copy(), end.copy());
    }

    /**
     * Rounded corners only pull the outline inward, so the round size is not needed.
     */
    @Override
    void addBoundedRect(RectangleF2 bounds, SizeF2 round) { addRectBounds(bounds.toRect()); }

    /**
     * Bitmaps are bounded by the source rectangle; the destination and pixel data are not read.
     */
    @Override
    void addBitmap(RectangleF2 destination, RectangleF2 source, byte[] bitmap) { addRectBounds(source.toRect()); }

    @Override
    void addStretchBitmap(RectangleF2 source, RectangleF2 dest, Matrix2 mask, Brush2 brush, int op, byte[] bitmap) {
        // Stretched bitmaps are rejected in the same way as the path records below.
        rejectWmfOnly();
    }

    //----------------------------------------------------------------
    // Operations that are not supported while scanning the size.

    @Override
    void beginPath() { rejectWmfOnly(); }

    @Override
    void endPath() { rejectWmfOnly(); }

    @Override
    void closeFigure() { rejectWmfOnly(); }

    @Override
    void strokePath() { rejectWmfOnly(); }

    @Override
    void fillPath() { rejectWmfOnly(); }

    @Override
    void flattenPath() { rejectWmfOnly(); }

    @Override
    void widenPath() { rejectWmfOnly(); }

    @Override
    void setPolyFillMode(int mode) { rejectWmfOnly(); }

    @Override
    void setBkMode(int mode) { rejectWmfOnly(); }

    /**
     * Extended mode is accepted and ignored, unlike the other mode setters here, which throw.
     */
    @Override
    public void setExtendedMode(boolean mode) { }

    /**
     * Every unsupported record ends here. The InvalidOperationException propagates to whoever
     * issued that record.
     */
    private static void rejectWmfOnly() {
        throw new InvalidOperationException(
            "Metafile size scanning is expected to be used for WMF only.");
    }

    //----------------------------------------------------------------
    // Private.

    private void addTextBounds(PointF2 location, String text) {
        location = location.copy();
        RenderState state = owner.getState();
        SizeF2 size = state.measureText(text);
        // Character spacing widens the box once per character. For example, a measured width of 40
        // with spacing 2 for "abc" becomes 46, and the height is kept.
        size = new SizeF2(size.getWidth() + state.getCharSpacing() * text.length(), size.getHeight());

        // computeTextTransform receives the origin in a one-element array and may replace it, so
        // the origin is read back from loc[0] before the box is built.
        PointF2[] loc = { location.copy() };
        Matrix2 textTransform = state.computeTextTransform(loc, size, state.getTextAlign());
        location = loc[0];
        // The corners span the widened width along x. Along y they span the height scaled by
        // MathHelper.scaleFor of the origin's y.
        PointF2[] corners = new PointF2[] {
                                 new PointF2(location.getX(), location.getY()),
                                 new PointF2(location.getX() + size.getWidth(), location.getY()),
                                 new PointF2(location.getX(), location.getY() + MathHelper.scaleFor(location.getY()) * size.getHeight()),
                                 new PointF2(location.getX() + size.getWidth(), location.getY() + MathHelper.scaleFor(location.getY()) * size.getHeight()) };
        textTransform.transform(corners);

        // Corners are mapped by the text transform only and added with zero padding through
        // extendPointArray, which skips both the state transform and the pen width.
        extendPointArray(corners, 0);
    }

    private void addRectBounds(RectangleF2 rect) {
        float pad = getHalfPenWidth();
        // Only the top-left and bottom-right corners are sent; both are transformed and padded.
        extendPoints(new PointF2[] {
            new PointF2(rect.getLeft(), rect.getTop()),
            new PointF2(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight())
        }, pad);
    }

    private void addArcBounds(RectangleF2 rect, PointF2 start, PointF2 end) {
        PointF2 a;
        PointF2 b;
        PointF2 c;
        PointF2 d;
        PointF2 e;
        int p1;
        int p2;

        float pad = getHalfPenWidth();

        // The arc's own end points are added first, on every path through the method.
        extendPoints(new PointF2[] { start, end }, pad);

        // a and b are opposite corners of the ellipse bounds and c is its center. For example,
        // left 0, top 0, width 100, height 50 gives a (0,0), b (100,50), c (50,25).
        a = new PointF2(rect.getLeft(), rect.getTop());
        b = new PointF2(rect.getLeft() + rect.getWidth(), rect.getTop() + rect.getHeight());

        c = new PointF2((a.getX() + b.getX()) / 2, (a.getY() + b.getY()) / 2);

        // d and e are start and end relative to the center. With the rectangle above, a start at
        // (100,30) gives d (50,5), which is quarter 1.
        d = new PointF2(start.getX() - c.getX(), start.getY() - c.getY());

        p1 = quadrantOf(d);
        e = new PointF2(end.getX() - c.getX(), end.getY() - c.getY());

        p2 = quadrantOf(e);

        // When both ends lie in the same quarter, the arc either stays inside
        // it or wraps around through all the other quarters.
    AddBounds:
        for (; ; ) {
            // The single-pass loop only carries the AddBounds label. Every branch breaks out or
            // throws, so both switch levels exit together. Each added point is a side midpoint of
            // the bounds: (b.x,c.y) and (a.x,c.y) on the x sides, (c.x,a.y) and (c.x,b.y) on the y
            // sides, chosen per pair of start and end quarters.
            switch (p1) {
                case 1: {
                    switch (p2) {
                        case 1:
                            // In quarter 1, if e is smaller than d in both x and y, only the end
                            // points count. Otherwise all four side midpoints are added.
                            if (e.getX() < d.getX() && e.getY() < d.getY()) {
                                break AddBounds;
                            }
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            break AddBounds;
                        case 2:
                            // For start quarter 1 and end quarter 2, only (c.x, a.y) is added.
                            // With the rectangle above, that is (50,0).
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            break AddBounds;
                        case 3:
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            break AddBounds;
                        case 4:
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            break AddBounds;
                        default:
                            // quadrantOf returns only 1 to 4, so the default branches cannot be
                            // reached.
                            throw new InvalidOperationException("Unknown quarter.");
                    }
                }
                case 2: {
                    switch (p2) {
                        case 1:
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            break AddBounds;
                        case 2:
                            // In quarter 2, the end points alone suffice when e has smaller x and
                            // larger y than d.
                            if (e.getX() < d.getX() && e.getY() > d.getY()) {
                                break AddBounds;
                            }
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            break AddBounds;
                        case 3:
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            break AddBounds;
                        case 4:
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            break AddBounds;
                        default:
                            throw new InvalidOperationException("Unknown quarter.");
                    }
                }
                case 3: {
                    switch (p2) {
                        case 1:
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            break AddBounds;
                        case 2:
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            break AddBounds;
                        case 3:
                            // In quarter 3, the end points alone suffice when e is larger than d
                            // in both x and y.
                            if (e.getX() > d.getX() && e.getY() > d.getY()) {
                                break AddBounds;
                            }
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            break AddBounds;
                        case 4:
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            break AddBounds;
                        default:
                            throw new InvalidOperationException("Unknown quarter.");
                    }
                }
                case 4: {
                    switch (p2) {
                        case 1:
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            break AddBounds;
                        case 2:
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            break AddBounds;
                        case 3:
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            break AddBounds;
                        case 4:
                            // In quarter 4, the end points alone suffice when e has larger x and
                            // smaller y than d.
                            if (e.getX() > d.getX() && e.getY() < d.getY()) {
                                break AddBounds;
                            }
                            extendPoint(new PointF2(c.getX(), b.getY()), pad);
                            extendPoint(new PointF2(a.getX(), c.getY()), pad);
                            extendPoint(new PointF2(c.getX(), a.getY()), pad);
                            extendPoint(new PointF2(b.getX(), c.getY()), pad);
                            break AddBounds;
                        default:
                            throw new InvalidOperationException("Unknown quarter.");
                    }
                }
                default:
                    throw new InvalidOperationException("Unknown quarter.");
            }
        }
    }

    /**
     * Puts each axis in exactly one quarter: positive x in 1, positive y in 2, negative x in 3,
     * and negative y plus the center itself in 4. For example, (5,0) is 1, (0,5) is 2, (-5,0) is 3
     * and (0,0) is 4.
     */
    private static int quadrantOf(PointF2 point) {
        if (point.getX() > 0 && point.getY() >= 0) {
            return 1;
        } else if (point.getX() <= 0 && point.getY() > 0) {
            return 2;
        } else if (point.getX() < 0 && point.getY() <= 0) {
            return 3;
        } else {
            return 4;
        }
    }

    /**
     * A stroke extends half its width to each side of the geometry. With no pen the result is 0; a
     * width of 3 gives 1.5.
     */
    private float getHalfPenWidth() {
        float width = 0;
        Pen2 pen = owner.getState().getPen();
        if (pen != null) width = pen.getWidth();

        return width / 2;
    }

    /**
     * Copies the point before transforming, so the caller's object stays in its own coordinates.
     */
    void extendPoint(PointF2 location, float pad) {
        PointF2[] point = { location.copy() };
        owner.getState().getTransform().transform(point);

        expandBounds(point[0], pad);
    }

    /**
     * The array receives the transformed points, which the loop reads back. Padding is applied
     * after the transform, so it is in the transformed space and never scaled.
     */
    void extendPoints(PointF2[] location, float pad) {
        owner.getState().getTransform().transform(location);

        for (PointF2 point : location) {
            expandBounds(point, pad);
        }
    }

    void extendPolyPoints(PointF2[][] location, float pad) {
        for (PointF2[] point : location) {
            extendPoints(point, pad);
        }
    }

    /**
     * Adds points as given, with no state transform; used for text corners that are already
     * mapped.
     */
    void extendPointArray(PointF2[] location, float pad) {
        for (PointF2 point : location) {
            expandBounds(point, pad);
        }
    }

    /**
     * Each side is padded independently. Point (10,20) with pad 1.5 makes minX at most 8.5, minY
     * at most 18.5, maxX at least 11.5 and maxY at least 21.5.
     */
    private void expandBounds(PointF2 point, float pad) {
        minX = MathHelper.min(minX, point.getX() - pad);
        minY = MathHelper.min(minY, point.getY() - pad);
        maxX = MathHelper.max(maxX, point.getX() + pad);
        maxY = MathHelper.max(maxY, point.getY() + pad);
    }

    /**
     * Returns the extremes as left, top, right, bottom. With no recorded point these are the
     * inverted sentinels.
     */
    RectangleF2 getBounds() {
        return RectangleF2.fromLtrb(minX, minY, maxX, maxY);
    }
}
