/*
 * Holds a glyph outline as parallel point arrays and turns it into a path of move, line, cubic
 * Bezier and close segments. contourEnds gives the last point index of each contour, xs and ys
 * give the coordinates, and bit 0 of onCurveFlags tells on-curve points from quadratic control
 * points. buildPath walks the contours in order, each starting one past the previous end, and
 * converts every run of control points to cubic curves, inserting the implied on-curve midpoint
 * between consecutive control points. copy duplicates the arrays into a new instance; instances
 * come only from create, since the constructor is private.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.BlockCopy;

public class GlyphPath extends OutlineBase {
    public int numPoints;
    public int[] contourEnds;
    public byte[] onCurveFlags;
    public int numFlags;
    public double[] xs;
    public double[] ys;
    public boolean[] startFlags;
    public boolean[] endFlags;
    public byte[] segmentKinds;

    private GlyphPath() {
    }

    /**
     * All arrays are zero-length, so buildPath adds no contour segments to the base path.
     */
    public static GlyphPath createEmpty() {
        GlyphPath result = create();
        result.numPoints = 0;
        result.contourEnds = new int[result.numPoints];
        result.onCurveFlags = new byte[result.numPoints];
        result.numFlags = 0;
        result.xs = new double[result.numPoints];
        result.ys = new double[result.numPoints];
        result.startFlags = new boolean[result.numPoints];
        result.endFlags = new boolean[result.numPoints];
        result.segmentKinds = new byte[result.numPoints];
        return result;
    }

    public static GlyphPath create() {
        return new GlyphPath();
    }

    public final GlyphPath copy() {
        // New arrays of the same lengths are allocated, so the copy's arrays are separate objects
        // from this path's.
        GlyphPath path = create();
        path.contourEnds = new int[this.contourEnds.length];
        path.onCurveFlags = new byte[this.onCurveFlags.length];
        path.xs = new double[this.xs.length];
        path.ys = new double[this.ys.length];
        path.segmentKinds = new byte[this.segmentKinds.length];
        path.startFlags = new boolean[this.startFlags.length];
        path.endFlags = new boolean[this.endFlags.length];

        // blockCopy counts bytes, so each int of contourEnds takes 4 bytes.
        // segmentKinds is allocated but not copied.
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.contourEnds), 0, ArrayHelper2.wrap(path.contourEnds), 0, this.contourEnds.length * 4);
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.onCurveFlags), 0, ArrayHelper2.wrap(path.onCurveFlags), 0, this.onCurveFlags.length);
        // Doubles take 8 bytes each, hence the length times 8.
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.xs), 0, ArrayHelper2.wrap(path.xs), 0, this.xs.length * 8);
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.ys), 0, ArrayHelper2.wrap(path.ys), 0, this.ys.length * 8);
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.startFlags), 0, ArrayHelper2.wrap(path.startFlags), 0, this.startFlags.length);
        BlockCopy.blockCopy(ArrayHelper2.wrap(this.endFlags), 0, ArrayHelper2.wrap(path.endFlags), 0, this.endFlags.length);

        path.numFlags = this.numFlags;
        path.numPoints = this.numPoints;
        return path;
    }

    @Override
    public PathFigure buildPath() {
        double ptx1;
        double pty1;
        double ptx2;
        double pty2;
        // Segments are appended to the figure the base class builds.
        PathFigure result = super.buildPath();
        double x = 0.0;
        double y = 0.0;
        boolean isFirstPointOnCurve;
        int prev = -1;
        int current;
        // Only bit 0 of each of the first numFlags flags is kept, and the flags are rewritten in
        // place, so repeated calls see the same values.
        for (int k = 0; k < this.numFlags; k++) {
            this.onCurveFlags[k] = (byte) (this.onCurveFlags[k] & 0xff & 1);
        }

        for (int i = 0; i < this.contourEnds.length; i++) {
            // Contour end indices are read as unsigned 16-bit values.
            int contourEnd = this.contourEnds[i] & 0xffff;
            // An end index past any of the flag or coordinate arrays would make the loops below
            // read out of bounds, so the outline is rejected instead.
            if (contourEnd >= this.onCurveFlags.length || contourEnd >= this.xs.length || contourEnd >= this.ys.length) {
                throw new FontLoadException("Incorrect contour end point index");
            }
            // x and y hold the point the contour starts from, which the close segment below
            // reuses.
            x = 0.0;
            y = 0.0;
            isFirstPointOnCurve = false;
            for (current = prev + 1; current <= (this.contourEnds[i] & 0xffff); current++) {
                // The first pass for a contour goes to the move-to branches below; after that
                // every point is either joined by a line or starts a curve run.
                if (current != prev + 1 || isFirstPointOnCurve) {
                    if ((this.onCurveFlags[current] & 0xff & 1) == 0) {
                        // pfirst is the point before the off-curve run, pprev the same point wrapped to the contour end
                        int pfirst = current - 1;
                        int pprev = pfirst == prev ? this.contourEnds[i] & 0xffff : pfirst;

                        // a run reaching the contour end closes on its first point
                        int plast = prev + 1;

                        int pspan;
                        // Counts the consecutive off-curve points from current and stops at the
                        // next on-curve point, which becomes plast and ends the curve; the outer
                        // loop then steps past that point, so no extra line is drawn to it.
                        for (pspan = 0; current != (this.contourEnds[i] & 0xffff) + 1; ++current) {
                            if ((this.onCurveFlags[current] & 0xff & 1) != 0) {
                                plast = current;
                                break;
                            }

                            ++pspan;
                        }

                        double xlast;
                        double ylast;
                        double xcurrent;
                        double ycurrent;
                        // Each quadratic piece P0, Q, P1 becomes a cubic with control points (P0 +
                        // 2Q)/3 and (2Q + P1)/3. BezierSegment takes the two control points and
                        // the end point, and starts from the previous segment's end.
                        switch (pspan) {
                            case 0:
                                ptx1 = this.xs[plast];
                                pty1 = this.ys[plast];
                                result.getSegments().add(new LineToSegment(ptx1, pty1));
                                break;
                            case 1:
                                xcurrent = this.xs[plast];
                                ycurrent = this.ys[plast];
                                // For one control point the start is pprev and the end is plast;
                                // with pprev at x 0, the control at x 3 and plast at x 6, the
                                // controls come out at x 2 and x 4.
                                xlast = (this.xs[pprev] + 2.0 * this.xs[pfirst + 1]) / 3.0;
                                ylast = (this.ys[pprev] + 2.0 * this.ys[pfirst + 1]) / 3.0;
                                ptx1 = (2.0 * this.xs[pfirst + 1] + this.xs[plast]) / 3.0;
                                pty1 = (2.0 * this.ys[pfirst + 1] + this.ys[plast]) / 3.0;
                                result.getSegments().add(new BezierSegment(xlast, ylast, ptx1, pty1, xcurrent, ycurrent));
                                break;
                            case 3:
                                // Three control points Q1, Q2, Q3 give three cubics joined at the
                                // midpoints (Q1+Q2)/2 and (Q2+Q3)/2, the same segments the default
                                // branch produces for a run of three.
                                xlast = (this.xs[pprev] + 2.0 * this.xs[pfirst + 1]) / 3.0;
                                ylast = (this.ys[pprev] + 2.0 * this.ys[pfirst + 1]) / 3.0;
                                // (5Q1 + Q2)/6 equals (2Q1 + M)/3 with M the midpoint (Q1 + Q2)/2,
                                // which is the second control of a quadratic ending at M.
                                ptx1 = (5.0 * this.xs[pfirst + 1] + this.xs[pfirst + 2]) / 6.0;
                                pty1 = (5.0 * this.ys[pfirst + 1] + this.ys[pfirst + 2]) / 6.0;
                                ptx2 = (this.xs[pfirst + 1] + this.xs[pfirst + 2]) / 2.0;
                                pty2 = (this.ys[pfirst + 1] + this.ys[pfirst + 2]) / 2.0;
                                result.getSegments().add(new BezierSegment(xlast, ylast, ptx1, pty1, ptx2, pty2));
                                xcurrent = (this.xs[pfirst + 1] + 5.0 * this.xs[pfirst + 2]) / 6.0;
                                ycurrent = (this.ys[pfirst + 1] + 5.0 * this.ys[pfirst + 2]) / 6.0;
                                ptx1 = (5.0 * this.xs[pfirst + 2] + this.xs[pfirst + 3]) / 6.0;
                                pty1 = (5.0 * this.ys[pfirst + 2] + this.ys[pfirst + 3]) / 6.0;
                                ptx2 = (this.xs[pfirst + 3] + this.xs[pfirst + 2]) / 2.0;
                                pty2 = (this.ys[pfirst + 3] + this.ys[pfirst + 2]) / 2.0;
                                result.getSegments().add(new BezierSegment(xcurrent, ycurrent, ptx1, pty1, ptx2, pty2));
                                xcurrent = (this.xs[pfirst + 2] + 5.0 * this.xs[pfirst + 3]) / 6.0;
                                ycurrent = (this.ys[pfirst + 2] + 5.0 * this.ys[pfirst + 3]) / 6.0;
                                ptx1 = (2.0 * this.xs[pfirst + 3] + this.xs[plast]) / 3.0;
                                pty1 = (2.0 * this.ys[pfirst + 3] + this.ys[plast]) / 3.0;
                                result.getSegments().add(new BezierSegment(xcurrent, ycurrent, ptx1, pty1, this.xs[plast], this.ys[plast]));
                                break;
                            default:
                                // Two off-curve points also land here; the inner loop then runs no times.
                                int pend = pfirst + pspan;
                                xlast = (this.xs[pprev] + 2.0 * this.xs[pfirst + 1]) / 3.0;
                                ylast = (this.ys[pprev] + 2.0 * this.ys[pfirst + 1]) / 3.0;
                                ptx1 = (5.0 * this.xs[pfirst + 1] + this.xs[pfirst + 2]) / 6.0;
                                pty1 = (5.0 * this.ys[pfirst + 1] + this.ys[pfirst + 2]) / 6.0;
                                ptx2 = (this.xs[pfirst + 1] + this.xs[pfirst + 2]) / 2.0;
                                pty2 = (this.ys[pfirst + 1] + this.ys[pfirst + 2]) / 2.0;
                                result.getSegments().add(new BezierSegment(xlast, ylast, ptx1, pty1, ptx2, pty2));

                                for (int istart = pfirst + 2; istart <= pend - 1; ++istart) {
                                    // (Q[i-1] + 5Q[i])/6 equals (M + 2Q[i])/3 with M the midpoint
                                    // before Q[i], which is the first control of that piece.
                                    xcurrent = (this.xs[istart - 1] + 5.0 * this.xs[istart]) / 6.0;
                                    ycurrent = (this.ys[istart - 1] + 5.0 * this.ys[istart]) / 6.0;
                                    ptx1 = (5.0 * this.xs[istart] + this.xs[istart + 1]) / 6.0;
                                    pty1 = (5.0 * this.ys[istart] + this.ys[istart + 1]) / 6.0;
                                    ptx2 = (this.xs[istart] + this.xs[istart + 1]) / 2.0;
                                    pty2 = (this.ys[istart] + this.ys[istart + 1]) / 2.0;
                                    result.getSegments().add(new BezierSegment(xcurrent, ycurrent, ptx1, pty1, ptx2, pty2));
                                }

                                xcurrent = (this.xs[pend - 1] + 5.0 * this.xs[pend]) / 6.0;
                                ycurrent = (this.ys[pend - 1] + 5.0 * this.ys[pend]) / 6.0;
                                ptx1 = (2.0 * this.xs[pend] + this.xs[plast]) / 3.0;
                                pty1 = (2.0 * this.ys[pend] + this.ys[plast]) / 3.0;
                                result.getSegments().add(new BezierSegment(xcurrent, ycurrent, ptx1, pty1, this.xs[plast], this.ys[plast]));
                        }
                    } else {
                        // An on-curve point reached here is joined to the previous point by a
                        // straight line.
                        ptx1 = this.xs[current];
                        pty1 = this.ys[current];
                        result.getSegments().add(new LineToSegment(ptx1, pty1));
                    }
                } else if ((this.onCurveFlags[current] & 0xff & 1) == 0 && (this.onCurveFlags[this.contourEnds[i] & 0xffff] & 0xff & 1) != 0) {
                    x = this.xs[this.contourEnds[i] & 0xffff];
                    y = this.ys[this.contourEnds[i] & 0xffff];
                    result.getSegments().add(new MoveToSegment(x, y));
                    isFirstPointOnCurve = true;
                    --current;
                } else {
                    // Otherwise the contour starts at its first point, even when that point and
                    // the last point are both off-curve.
                    x = this.xs[current];
                    y = this.ys[current];
                    result.getSegments().add(new MoveToSegment(x, y));
                    isFirstPointOnCurve = true;
                }
            }

            // The next contour begins one past this end, so contour ends are expected in ascending
            // order.
            prev = this.contourEnds[i] & 0xffff;
            // The close segment carries the contour's move-to point.
            result.getSegments().add(new CloseSegment(x, y));
        }

        return result;
    }
}
