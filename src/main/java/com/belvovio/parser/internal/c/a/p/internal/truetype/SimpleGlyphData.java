/*
 * Holds a glyph outline as parallel per-point arrays (coordinates, on-curve flags, touch and
 * mirror flags, hints) plus the index of each contour's last point, and turns it into a drawing
 * path. getPath walks the contours in order and finds where each one starts from the previous
 * contour's end index. It emits a start point, straight lines between on-curve points, cubic
 * curves built from runs of quadratic off-curve control points, and one close segment per contour.
 * create gives empty arrays, createEmpty leaves them null, and deepClone copies every array into
 * new storage.
 */
package com.belvovio.parser.internal.c.a.p.internal.truetype;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArrayHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DeepCloneable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;

class SimpleGlyphData extends GlyphDataBase implements DeepCloneable {
    /**
     * Index of each contour's last point, read as unsigned 16-bit through & 0xffff; contour k
     * starts one past entry k-1, or at 0 for the first, and getPath takes its contour count from
     * this array's length.
     */
    public int[/* ushort */] endPoints;
    /**
     * getPath never reads this count; it iterates endPoints.length instead, and deepClone copies
     * the value unchanged.
     */
    public int contourCount;

    /**
     * Bounds only the flag-masking pass at the top of getPath; the drawing loops are bounded by
     * endPoints.
     */
    public int pointCount;
    /**
     * Bit 0 set marks an on-curve point; getPath clears every other bit in place, so the stored
     * flags change after the first call.
     */
    public byte[] onCurveFlags; //flags
    public double[] xCoords;
    public double[] yCoords;
    public boolean[] touchedFlags;
    public boolean[] mirrored;
    public byte[] hints;

    private SimpleGlyphData() {

    }

    /**
     * Every array is sized from contourCount, which is 0 here, so all of them are non-null and
     * empty; getPath then adds nothing to the base path, and deepClone can run on the result.
     */
    public static SimpleGlyphData create() {
        final SimpleGlyphData result = new SimpleGlyphData();
        result.contourCount = 0;
        result.endPoints = new int[result.contourCount];
        result.onCurveFlags = new byte[result.contourCount];
        result.pointCount = 0;
        result.xCoords = new double[result.contourCount];
        result.yCoords = new double[result.contourCount];
        result.touchedFlags = new boolean[result.contourCount];
        result.mirrored = new boolean[result.contourCount];
        result.hints = new byte[result.contourCount];
        return result;
    }

    /**
     * Leaves every array null, so the arrays must be filled before getPath or deepClone, both of
     * which dereference them.
     */
    public static SimpleGlyphData createEmpty() {
        return new SimpleGlyphData();
    }

    /**
     * Builds new arrays and copies elements, so later edits to the copy's arrays leave this
     * instance's arrays untouched; hints may be null, every other array must be non-null.
     */
    @Override
    public Object deepClone() {
        final SimpleGlyphData result = new SimpleGlyphData();
        result.endPoints = new int[this.endPoints.length];
        result.onCurveFlags = new byte[this.onCurveFlags.length];
        result.xCoords = new double[this.xCoords.length];
        result.yCoords = new double[this.yCoords.length];
        // hints is the only array checked for null, and the copy keeps it null when this instance
        // has none.
        if (hints != null) {
            result.hints = new byte[this.hints.length];
            ArrayHelper.copy(SystemArray.wrap(this.hints), 0, SystemArray.wrap(result.hints), 0, this.hints.length);
        }
        result.touchedFlags = new boolean[this.touchedFlags.length];
        result.mirrored = new boolean[this.mirrored.length];
        ArrayHelper.copy(SystemArray.wrap(this.endPoints), 0, SystemArray.wrap(result.endPoints), 0, this.endPoints.length);
        ArrayHelper.copy(SystemArray.wrap(this.onCurveFlags), 0, SystemArray.wrap(result.onCurveFlags), 0, this.onCurveFlags.length);
        ArrayHelper.copy(SystemArray.wrap(this.xCoords), 0, SystemArray.wrap(result.xCoords), 0, this.xCoords.length);
        ArrayHelper.copy(SystemArray.wrap(this.yCoords), 0, SystemArray.wrap(result.yCoords), 0, this.yCoords.length);
        ArrayHelper.copy(SystemArray.wrap(this.touchedFlags), 0, SystemArray.wrap(result.touchedFlags), 0, this.touchedFlags.length);
        ArrayHelper.copy(SystemArray.wrap(this.mirrored), 0, SystemArray.wrap(result.mirrored), 0, this.mirrored.length);
        result.pointCount = this.pointCount;
        result.contourCount = this.contourCount;
        return result;
    }

    @Override
    public GlyphPath getPath() {
        // Segments are appended to whatever path the base class returns, and that same object is
        // returned.
        final GlyphPath path = super.getPath();
        int pCur;
        double lastX = 0;
        double lastY = 0;
        int lastPoint;
        int contour = -1;

        // The mask is written back into onCurveFlags, so every later test in this method only
        // needs bit 0.
        for (pCur = 0; pCur < this.pointCount; pCur++) {
            this.onCurveFlags[pCur] = (byte) (this.onCurveFlags[pCur] & (byte) 0x01);
        }

        // contour holds the previous contour's last index, -1 before the first, so contour + 1 is
        // always the first point of the current one.
        for (int sc = 0; sc < this.endPoints.length; sc++) {
            int se = sc;
            boolean processedMark = false;

            pCur = contour + 1;
            // lastX and lastY keep the contour's start point for the close segment.
            lastX = 0;
            lastY = 0;

            // The run scan below can move pCur forward, and the start case can move it back by
            // one.
            for (; pCur <= (this.endPoints[se] & 0xffff); pCur++) {
                double x;
                double y;
                //the first point starting a new contour.
                if (pCur == contour + 1 && processedMark == false) {
                    //if it's off-curve and the last point of the contour is on-curve, the contour starts there.
                    if ((this.onCurveFlags[pCur] & 0xff & (byte) 0x01) == 0) {
                        if ((this.onCurveFlags[this.endPoints[se] & 0xffff] & 0xff & (byte) 0x01) != 0) {
                            //first off-curve, last on-curve: start at the last point and revisit the first one

                            x = this.xCoords[this.endPoints[se] & 0xffff];
                            y = this.yCoords[this.endPoints[se] & 0xffff];
                            lastX = x;
                            lastY = y;
                            path.getSegments().add(new PathPoint(x, y));
                            // Stepping back makes the loop increment land on the first point
                            // again; because processedMark is now true, it goes to the off-curve
                            // branch with runStartOff equal to contour, so runBase wraps to the
                            // last point. Example: points 0..3, point 0 off-curve and point 3
                            // on-curve: the path starts at point 3, pCur goes to -1 then 0, and
                            // runBase is 3.
                            pCur--;
                        }
                        else {
                            //first and last off-curve: start at the first point
                            x = this.xCoords[pCur];
                            y = this.yCoords[pCur];
                            lastX = x;
                            lastY = y;
                            path.getSegments().add(new PathPoint(x, y));
                        }
                    }
                    else {
                        //it's on-curve
                        x = this.xCoords[pCur];
                        y = this.yCoords[pCur];
                        lastX = x;
                        lastY = y;
                        path.getSegments().add(new PathPoint(x, y));
                    }
                    // Without this flag the revisited first point would be taken as the contour
                    // start a second time.
                    processedMark = true;
                }
                //off curve points
                else if ((this.onCurveFlags[pCur] & 0xff & (byte) 0x01) == 0) {
                    // The run's off-curve points are runStartOff + 1 through runStartOff +
                    // runCount.
                    int runStartOff = pCur - 1;
                    int runEnd = 0;
                    //the point before the run, wrapping round to the contour's last point
                    int runBase = runStartOff == contour ? this.endPoints[se] & 0xffff : runStartOff;
                    int runCount = 0;

                    // The current point is off-curve and inside the contour, so the scan always
                    // moves at least once, giving runCount of 1 or more. It stops on the next
                    // on-curve point or one past the contour's end, in which case the curve closes
                    // on the contour's first point.
                    while (true) {
                        if (pCur == (this.endPoints[se] & 0xffff) + 1) {
                            //the run reaches the end of the contour and closes at its first point
                            lastPoint = contour + 1;
                            break;
                        }
                        else if ((this.onCurveFlags[pCur] & 0xff & (byte) 0x01) != 0) //the run ends at an on-curve point
                        {
                            // pCur is left on this on-curve point, so the outer loop's increment
                            // skips it instead of drawing a line to it again.
                            lastPoint = pCur;
                            break;
                        }
                        pCur++;
                        runCount++;
                    }
                    switch (runCount) {
                        case 0:
                            //just go to that on-curve point
                            path.getSegments().add(new LineSegment(this.xCoords[lastPoint],
                                    this.yCoords[lastPoint]));
                            break;
                        // One control point Q: exact quadratic-to-cubic raising, controls (P0 +
                        // 2Q)/3 and (2Q + P1)/3. Example: P0 (0,0), Q (3,3), end (6,0) gives
                        // controls (2,2) and (4,2).
                        case 1:
                            x = this.xCoords[lastPoint];
                            y = this.yCoords[lastPoint];
                            path.getSegments().add(new CurveSegment(
                                    (this.xCoords[runBase] + 2 * this.xCoords[runStartOff + 1]) / 3,
                                    (this.yCoords[runBase] + 2 * this.yCoords[runStartOff + 1]) / 3,
                                    (2 * this.xCoords[runStartOff + 1] + this.xCoords[lastPoint]) / 3,
                                    (2 * this.yCoords[runStartOff + 1] + this.yCoords[lastPoint]) / 3,
                                    x,
                                    y));
                            break;
                        // Two control points give a single cubic whose first control lies on P0 to
                        // Q1 at 4/3 of its length and second on end to Q2 at 4/3. Example: P0
                        // (0,0), Q1 (0,3), Q2 (6,3), end (6,0) gives controls (0,4) and (6,4).
                        case 2:
                            x = this.xCoords[lastPoint];
                            y = this.yCoords[lastPoint];
                            path.getSegments().add(new CurveSegment((-this.xCoords[runBase] + 4 * this.xCoords[runStartOff + 1]) / 3,
                                    (-this.yCoords[runBase] + 4 * this.yCoords[runStartOff + 1]) / 3,
                                    (4 * this.xCoords[runStartOff + 2] - this.xCoords[lastPoint]) / 3,
                                    (4 * this.yCoords[runStartOff + 2] - this.yCoords[lastPoint]) / 3,
                                    this.xCoords[lastPoint],
                                    this.yCoords[lastPoint]));
                            break;
                        // Three control points give three cubics joined at the midpoints Q1Q2 and
                        // Q2Q3, each an exact raising of its quadratic. Example: P0 (0,0), Q1
                        // (0,6), Q2 (6,6) gives first controls (0,4) and (1,6), ending at (3,6).
                        case 3: {
                            double tx1 = (this.xCoords[runBase] + 2 * this.xCoords[runStartOff + 1]) /
                                    3.0;
                            double ty1 = (this.yCoords[runBase] + 2 *
                                    this.yCoords[runStartOff + 1]) /
                                    3.0;
                            double tx2 = (5 * this.xCoords[runStartOff + 1] +
                                    this.xCoords[runStartOff + 2]) / 6.0;
                            double ty2 = (5 * this.yCoords[runStartOff + 1] +
                                    this.yCoords[runStartOff + 2]) / 6.0;
                            double tx = (this.xCoords[runStartOff + 1] +
                                    this.xCoords[runStartOff + 2]) / 2.0;
                            double ty = (this.yCoords[runStartOff + 1] +
                                    this.yCoords[runStartOff + 2]) / 2.0;
                            path.getSegments().add(new CurveSegment(tx1, ty1, tx2, ty2, tx, ty));
                            // (Q1 + 5Q2)/6 equals (M + 2Q2)/3 with M the midpoint of Q1 and Q2, so
                            // this piece runs from that midpoint with Q2 as its control.
                            tx1 = (this.xCoords[runStartOff + 1] + 5 *
                                    this.xCoords[runStartOff + 2]) / 6.0;
                            ty1 = (this.yCoords[runStartOff + 1] + 5 *
                                    this.yCoords[runStartOff + 2]) / 6.0;
                            tx2 = (5 * this.xCoords[runStartOff + 2] +
                                    this.xCoords[runStartOff + 3]) / 6.0;
                            ty2 = (5 * this.yCoords[runStartOff + 2] +
                                    this.yCoords[runStartOff + 3]) / 6.0;
                            tx = (this.xCoords[runStartOff + 3] +
                                    this.xCoords[runStartOff + 2]) / 2.0;
                            ty = (this.yCoords[runStartOff + 3] +
                                    this.yCoords[runStartOff + 2]) / 2.0;
                            path.getSegments().add(new CurveSegment(tx1, ty1, tx2, ty2, tx, ty));
                            x = this.xCoords[lastPoint];
                            y = this.yCoords[lastPoint];
                            // The third piece leaves the midpoint of Q2 and Q3 with Q3 as control
                            // and ends on lastPoint.
                            tx1 = (this.xCoords[runStartOff + 2] + 5 *
                                    this.xCoords[runStartOff + 3]) / 6.0;
                            ty1 = (this.yCoords[runStartOff + 2] + 5 *
                                    this.yCoords[runStartOff + 3]) / 6.0;
                            tx2 = (2 * this.xCoords[runStartOff + 3] + this.xCoords[lastPoint]) /
                                    3.0;
                            ty2 = (2 * this.yCoords[runStartOff + 3] + this.yCoords[lastPoint]) /
                                    3.0;
                            path.getSegments().add(new CurveSegment(tx1,
                                    ty1,
                                    tx2,
                                    ty2,
                                    x,
                                    y));
                        }
                        break;
                        // Same scheme for any longer run, yielding one cubic per off-curve point.
                        default: // runCount >= 4:
                        {
                            double tx1 = (this.xCoords[runBase] + 2 * this.xCoords[runStartOff + 1]) /
                                    3.0;
                            double ty1 = (this.yCoords[runBase] + 2 *
                                    this.yCoords[runStartOff + 1]) /
                                    3.0;
                            double tx2 = (5 * this.xCoords[runStartOff + 1] +
                                    this.xCoords[runStartOff + 2]) / 6.0;
                            double ty2 = (5 * this.yCoords[runStartOff + 1] +
                                    this.yCoords[runStartOff + 2]) / 6.0;
                            double tx = (this.xCoords[runStartOff + 1] +
                                    this.xCoords[runStartOff + 2]) / 2.0;
                            double ty = (this.yCoords[runStartOff + 1] +
                                    this.yCoords[runStartOff + 2]) / 2.0;
                            path.getSegments().add(new CurveSegment(tx1, ty1, tx2, ty2, tx, ty));
                            // stopOff is the index of the run's last off-curve point.
                            int stopOff = runStartOff + runCount;
                            // Each pass draws from the midpoint of points l-1 and l to the
                            // midpoint of l and l+1 with l as control. Example: runCount 5 gives
                            // three passes, plus the first and last pieces, for five cubics.
                            for (int l = runStartOff + 2; l <= stopOff - 1; l++) {
                                tx1 = (this.xCoords[l - 1] + 5 * this.xCoords[l]) / 6.0;
                                ty1 = (this.yCoords[l - 1] + 5 * this.yCoords[l]) / 6.0;
                                tx2 = (5 *
                                        this.xCoords[l] +
                                        this.xCoords[l + 1]) / 6.0;
                                ty2 = (5 *
                                        this.yCoords[l] +
                                        this.yCoords[l + 1]) / 6.0;
                                tx = (this.xCoords[l] + this.xCoords[l + 1]) / 2.0;
                                ty = (this.yCoords[l] + this.yCoords[l + 1]) / 2.0;
                                path.getSegments().add(new CurveSegment(tx1,
                                        ty1,
                                        tx2,
                                        ty2,
                                        tx,
                                        ty));
                            }
                            x = this.xCoords[lastPoint];
                            y = this.yCoords[lastPoint];
                            // Final piece from the midpoint of the last two off-curve points,
                            // controlled by the last one, to lastPoint.
                            tx1 = (this.xCoords[stopOff - 1] + 5 *
                                    this.xCoords[stopOff]) / 6.0;
                            ty1 = (this.yCoords[stopOff - 1] + 5 *
                                    this.yCoords[stopOff]) / 6.0;
                            tx2 = (2 * this.xCoords[stopOff] + this.xCoords[lastPoint]) /
                                    3.0;
                            ty2 = (2 * this.yCoords[stopOff] + this.yCoords[lastPoint]) /
                                    3.0;
                            path.getSegments().add(new CurveSegment(tx1,
                                    ty1,
                                    tx2,
                                    ty2,
                                    x,
                                    y));
                        }
                        break;
                    }
                }
                // on-curve point
                else {
                    // An on-curve point that follows another on-curve point, or the start, is
                    // joined by a straight line.
                    x = this.xCoords[pCur];
                    y = this.yCoords[pCur];
                    path.getSegments().add(new LineSegment(x, y));
                }
            }
            // Closes at the recorded start, which for an off-curve first point with an on-curve
            // last point is the last point's position.
            path.getSegments().add(new ClosePathSegment(lastX, lastY));
            // The next contour begins one past this end index.
            contour = this.endPoints[se] & 0xffff;
        }

        return path;
    }


}
