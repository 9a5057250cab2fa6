/*
 * Builds candidate point sets for a checkerboard-like grid seen through a perspective transform,
 * each paired with an integer equal to half of one of the grid's line or column counts. One path
 * measures line and column counts from point coordinates and lays out evenly spaced synthetic
 * grids of nearby sizes over the quadrangle. The other path checks an arc-shaped border and then
 * intersects the two detected families of lines. Both paths keep only alternate cells and emit
 * every grid twice, once per parity grouping, in a fixed traversal order. The abort check is
 * polled between the steps and inside the loops.
 */
package com.belvovio.parser.internal.barcode.recognition.engine.internal.geometry6;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.text.sst.Size2;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Polygon;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.barcode.recognition.engine.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;
import java.util.List;

class LineFilter {
    /**
     * Returns up to two synthetic grids for each offset pair that passes the size and parity test,
     * so from 0 to 42 pairs in total. Each grid starts at the transformed top-left corner and is
     * sized from the quadrangle's edge lengths.
     */
    public static ObjectList<Pair<ObjectList<IntPoint>, Integer>> collectBoardCandidates(Quadrangle quadrangle, List<IntPoint> transformedLines, PerspectiveWarp.PerspectiveMatrix mInv, double rowHeight1, AbortCheck abortCheck) {

        ObjectList<Pair<ObjectList<IntPoint>, Integer>> result = new ObjectList();
        List<IntPoint> cornerPoints = mInv.transformPoints(transformedLines);
        IntPoint itl = mInv.transformPoint(quadrangle.topLeft.copy()).copy();
        // Width comes from the top edge and height from the right edge, both measured on the
        // untransformed quadrangle. Each length is passed through TypeUtils.roundTo with 14 before
        // the size is built.
        Size2 boardSize = new Size2(TypeUtils.roundTo(Double.valueOf(MathUtil.toDouble(GeometryUtils.distanceFloat(quadrangle.topLeft.copy(), quadrangle.topRight.copy()))), 14), TypeUtils.roundTo(Double.valueOf(MathUtil.toDouble(GeometryUtils.distanceFloat(quadrangle.topRight.copy(), quadrangle.bottomRight.copy()))), 14));
        int[] lines = new int[]{0};
        int[] coloumns = new int[]{0};
        // Single-element arrays act as out parameters; measureSpacing writes the row count into
        // lines[0] and the column count into coloumns[0].
        LineFilter.measureSpacing(cornerPoints, rowHeight1, lines, coloumns, abortCheck);
        int l = lines[0];
        int c = coloumns[0];
        // Offsets tried around the measured line and column counts
        int[] dLines = new int[]{0, -1, 0, 1, 0, -1, 1, -1, 1, -2, 2, 0, 0, 1, 2, 1, 2, -1, -2, -1, -2};
        int[] dColoumns = new int[]{0, 0, -1, 0, 1, -1, 1, 1, -1, 0, 0, -2, 2, 2, 1, -2, -1, 2, 1, -2, -1};
        int lWithCorrection = 0;
        while (lWithCorrection < dLines.length) {
            // Both adjusted counts must be at least 5 and their sum must be odd. If the measured l
            // + c is already odd, only offsets with an even sum, such as (0,0), (1,1) or (2,0),
            // survive; otherwise only odd-sum offsets survive.
            if ((l + dLines[lWithCorrection]) >= 5 && (c + dColoumns[lWithCorrection]) >= 5 && ((l + dLines[lWithCorrection]) + (c + dColoumns[lWithCorrection])) % 2 != 0) {
                // With an odd sum exactly one count is even, and this takes half of that one. For
                // example, l = 8 and c = 9 with offset (0,0) gives 8 / 2 = 4.
                int strangerBreakpoint = (l + dLines[lWithCorrection]) % 2 == 0 ? (l + dLines[lWithCorrection]) / 2 : (c + dColoumns[lWithCorrection]) / 2;
                abortCheck.checkAbort(true);
                // Each accepted size is generated with both parity groupings, and both results
                // share the same breakpoint.
                ObjectList<IntPoint> field = LineFilter.generateGridPoints(boardSize.copy(), l + dLines[lWithCorrection], c + dColoumns[lWithCorrection], false, itl.copy(), abortCheck);
                result.add(new Pair(field, strangerBreakpoint));
                abortCheck.checkAbort(true);
                field = LineFilter.generateGridPoints(boardSize.copy(), l + dLines[lWithCorrection], c + dColoumns[lWithCorrection], true, itl.copy(), abortCheck);
                result.add(new Pair(field, strangerBreakpoint));
            }
            lWithCorrection++;
        }
        return result;
    }

    /**
     * Returns an empty list when the transformed border fails the plausibility test or no line
     * families are found. Otherwise it returns exactly two entries: the forward and the reversed
     * grouping of line intersections.
     */
    public static ObjectList<Pair<ObjectList<IntPoint>, Integer>> searchBoardCorners(ByteBitmap2 binarized, ArcSegment border, PerspectiveWarp.PerspectiveMatrix mInv, AbortCheck abortCheck) {

        ObjectList<Pair<ObjectList<IntPoint>, Integer>> result = new ObjectList();
        border = border.transform(mInv);
        if (!LineFilter.isPlausibleQuad(border)) return result;
        // The search polygon is the full bitmap rectangle, with corners at (0,0) and (width-1,
        // height-1).
        Pair<ObjectList<LineDirection>, ObjectList<LineDirection>> perpendicularLines = CurveIntersector.findIntersections(binarized, border, 0.0, new Polygon(new ObjectList(new IntPoint[]{new IntPoint(0, 0), new IntPoint(binarized.width - 1, 0), new IntPoint(binarized.width - 1, binarized.height - 1), new IntPoint(0, binarized.height - 1)})), abortCheck, true);

        if (perpendicularLines == null) return result;

        abortCheck.checkAbort(true);
        int[] midPoint = new int[]{0};
        ObjectList<IntPoint> corners1 = LineFilter.intersectLines(perpendicularLines.first, perpendicularLines.second, midPoint, false, abortCheck);
        int midPoint2 = midPoint[0];
        result.add(new Pair(corners1, midPoint2));

        abortCheck.checkAbort(true);
        midPoint[0] = midPoint2;
        // intersectLines reverses the line lists in place, so this second call receives lists the
        // first call has already oriented. The out value is recomputed from the list sizes.
        ObjectList<IntPoint> corners2 = LineFilter.intersectLines(perpendicularLines.first, perpendicularLines.second, midPoint, true, abortCheck);
        midPoint2 = midPoint[0];
        result.add(new Pair(corners2, midPoint2));

        return result;
    }

    /**
     * Splits the points into their Y values for counting rows and their X values for counting
     * columns, then counts spacing steps in each list with the same row height.
     */
    private static void measureSpacing(List<IntPoint> cornerPoints, double rowHeight1, int[] lines, int[] coloumns, AbortCheck abortCheck) {

        ObjectList lineDif1 = new ObjectList(cornerPoints.size());
        ObjectList coloumnDif1 = new ObjectList(cornerPoints.size());

        Iterator<IntPoint> cornerPointIterator = cornerPoints.iterator();
        try {
            while (cornerPointIterator.hasNext()) {
                IntPoint cornerPoint = cornerPointIterator.next();
                lineDif1.add(cornerPoint.getY());
                coloumnDif1.add(cornerPoint.getX());
            }
        } finally {
            // The iterator is disposed in finally when it implements Disposable, so this happens
            // even if iteration throws.
            if (TypeUtils.isInstanceOf(cornerPointIterator, Disposable.class)) {
                ((Disposable)cornerPointIterator).dispose();
            }
        }
        abortCheck.checkAbort(true);
        lines[0] = LineFilter.countSpacingSteps((ObjectList<Integer>)lineDif1, rowHeight1);
        abortCheck.checkAbort(true);
        coloumns[0] = LineFilter.countSpacingSteps((ObjectList<Integer>)coloumnDif1, rowHeight1);
    }

    /**
     * Sorts the values, then accumulates gaps between neighbours until the running sum reaches the
     * row height. For example, with h = 10 and values 0, 4, 12, 30, the sum 4 + 8 = 12 counts 1,
     * then the gap 18 counts 2, for a total of 3. An empty or single-value list gives 0. Any
     * leftover sum below h at the end is dropped.
     */
    private static int countSpacingSteps(ObjectList<Integer> currDeltas, double rowHeight1) {

        int linescounter = 0;
        currDeltas.sort();
        int currlineSum = 0;
        int i = 1;
        while (i < currDeltas.size()) {
            currlineSum += currDeltas.get(i) - currDeltas.get(i - 1);
            // A sum between h and 1.6h counts as one step. Because the sum resets to 0, the
            // following check only fires on a sum that jumped straight past 1.6h, and that counts
            // as two steps.
            if (currlineSum >= rowHeight1 && currlineSum < rowHeight1 * 1.6) {
                ++linescounter;
                currlineSum = 0;
            }
            if (currlineSum >= rowHeight1 * 1.6) {
                linescounter+=2;
                currlineSum = 0;
            }
            i++;
        }
        return linescounter;
    }

    private static boolean isPlausibleQuad(ArcSegment arc) {

        // The mean angle must be small, the angular span close to a right angle, and both radii comparable and at least 2
        if ((arc.startAngle + arc.endAngle) / 2.0 > 0.17453292519943295) return false;
        double angularSpan = GeometryUtils.angleDifference(arc.startAngle, arc.endAngle);
        // The constants are pi/18 (10 degrees), pi/2 and pi/4. A span of 0.7 rad gives 1.5708 -
        // 0.7 = 0.87 > 0.785, so it is rejected. Spans of a right angle or more always pass this
        // check.
        if (1.5707963267948966 - angularSpan > 0.7853981633974483) return false;
        if (arc.startRadius / arc.endRadius > 1.5) return false;
        if (arc.endRadius / arc.startRadius > 1.5) return false;
        if (arc.startRadius < 2.0) return false;
        if (arc.endRadius < 2.0) return false;
        return true;
    }

    /**
     * Places points at itl plus (horizStep * x, vertStep * y), rounded to integers, and keeps half
     * the cells as a checkerboard. The traversal order matches intersectLines so both kinds of
     * candidates list points the same way.
     */
    private static ObjectList<IntPoint> generateGridPoints(Size2 size, int lines, int coloumns, boolean reversedGrouping, IntPoint itl, AbortCheck abortCheck) {

        int x2;
        // The caller only passes counts of at least 5, so both divisors are at least 4. Example: a
        // width of 80 over 9 columns gives a step of 10.
        float horizStep = (float)size.getWidth() / 1.0f / (float)(coloumns - 1);
        float vertStep = (float)size.getHeight() / 1.0f / (float)(lines - 1);
        ObjectList<IntPoint> result = new ObjectList();
        // With an even line count the walk is column by column: ascending x and y for the forward
        // grouping, descending for the reversed one.
        if (lines % 2 == 0) {
            int x1;
            abortCheck.checkAbort(true);
            if (!reversedGrouping) {
                for (x1 = 0; x1 < coloumns; ++x1) {
                    for (int y = 0; y < lines; ++y) {
                        IntPoint p = GeometryUtils.toIntPoint(new PointF2(horizStep * (float)x1, vertStep * (float)y)).copy();
                        p.offsetBy(itl.copy());
                        // The forward grouping keeps cells where x + y is even. For 8 lines by 9
                        // columns that is 36 of the 72 points.
                        if (x1 % 2 == 0 && y % 2 == 0) {
                            result.add(p.copy());
                        }
                        if (x1 % 2 != 1 || y % 2 != 1) continue;
                        result.add(p.copy());
                    }
                }
            } else {
                for (x2 = coloumns - 1; x2 >= 0; --x2) {
                    for (int y = lines - 1; y >= 0; --y) {
                        IntPoint p = GeometryUtils.toIntPoint(new PointF2(horizStep * (float)x2, vertStep * (float)y)).copy();
                        p.offsetBy(itl.copy());
                        // The reversed grouping keeps the complementary cells where x + y is odd.
                        if (x2 % 2 == 0 && y % 2 == 1) {
                            result.add(p.copy());
                        }
                        if (x2 % 2 != 1 || y % 2 != 0) continue;
                        result.add(p.copy());
                    }
                }
            }
        } else if (!reversedGrouping) {
            // With an odd line count the walk is row by row. The forward grouping starts at the
            // last row and moves left to right; the reversed grouping starts at row 0 and moves
            // right to left.
            for (x2 = lines - 1; x2 >= 0; --x2) {
                abortCheck.checkAbort(true);
                for (int x = 0; x < coloumns; ++x) {
                    IntPoint p = GeometryUtils.toIntPoint(new PointF2(horizStep * (float)x, vertStep * (float)x2)).copy();
                    p.offsetBy(itl.copy());
                    if (x % 2 == 0 && x2 % 2 == 0) {
                        result.add(p.copy());
                    }
                    if (x % 2 != 1 || x2 % 2 != 1) continue;
                    result.add(p.copy());
                }
            }
        } else {
            for (x2 = 0; x2 < lines; ++x2) {
                abortCheck.checkAbort(true);
                for (int x3 = coloumns - 1; x3 >= 0; --x3) {
                    IntPoint p = GeometryUtils.toIntPoint(new PointF2(horizStep * (float)x3, vertStep * (float)x2)).copy();
                    p.offsetBy(itl.copy());
                    if (x3 % 2 == 0 && x2 % 2 == 1) {
                        result.add(p.copy());
                    }
                    if (x3 % 2 != 1 || x2 % 2 != 0) continue;
                    result.add(p.copy());
                }
            }
        }
        return result;
    }

    /**
     * Needs both lists to be non-empty, and reverses them in place so their first entries are the
     * lines nearest the origin. It intersects every row line with every column line using the same
     * order and parity scheme as generateGridPoints. It writes into coloumns1[0] half the row
     * count when that count is even, and half the column count otherwise.
     */
    private static ObjectList<IntPoint> intersectLines(ObjectList<LineDirection> lines, ObjectList<LineDirection> coloumns, int[] coloumns1, boolean reversedGrouping, AbortCheck abortCheck) {

        ObjectList<IntPoint> result = new ObjectList();
        // Each family is reversed only when its first line lies farther from (0,0) than its last,
        // so equal distances leave the order unchanged.
        if (GeometryUtils.absDistanceToLine(new IntPoint(0, 0), lines.get(0)) > GeometryUtils.absDistanceToLine(new IntPoint(0, 0), lines.get(lines.size() - 1))) {
            lines.reverse();
        }
        if (GeometryUtils.absDistanceToLine(new IntPoint(0, 0), coloumns.get(0)) > GeometryUtils.absDistanceToLine(new IntPoint(0, 0), coloumns.get(coloumns.size() - 1))) {
            coloumns.reverse();
        }
        if (lines.size() % 2 == 0) {
            int x1;
            abortCheck.checkAbort(true);
            // Integer halving: 8 row lines give 4 here, while in the odd branch 7 column lines
            // would give 3.
            coloumns1[0] = lines.size() / 2;
            if (!reversedGrouping) {
                for (x1 = 0; x1 < coloumns.size(); ++x1) {
                    for (int y = 0; y < lines.size(); ++y) {
                        IntPoint p = GeometryUtils.intersectLines(lines.get(y), coloumns.get(x1)).toIntPoint().copy();
                        if (x1 % 2 == 0 && y % 2 == 0) {
                            result.add(p.copy());
                        }
                        if (x1 % 2 != 1 || y % 2 != 1) continue;
                        result.add(p.copy());
                    }
                }
            } else {
                for (x1 = coloumns.size() - 1; x1 >= 0; --x1) {
                    for (int y = lines.size() - 1; y >= 0; --y) {
                        IntPoint p = GeometryUtils.intersectLines(lines.get(y), coloumns.get(x1)).toIntPoint().copy();
                        if (x1 % 2 == 0 && y % 2 == 1) {
                            result.add(p.copy());
                        }
                        if (x1 % 2 != 1 || y % 2 != 0) continue;
                        result.add(p.copy());
                    }
                }
            }
        } else {
            coloumns1[0] = coloumns.size() / 2;
            if (!reversedGrouping) {
                for (int y = lines.size() - 1; y >= 0; --y) {
                    abortCheck.checkAbort(true);
                    for (int x = 0; x < coloumns.size(); ++x) {
                        IntPoint p = GeometryUtils.intersectLines(lines.get(y), coloumns.get(x)).toIntPoint().copy();
                        if (x % 2 == 0 && y % 2 == 0) {
                            result.add(p.copy());
                        }
                        if (x % 2 != 1 || y % 2 != 1) continue;
                        result.add(p.copy());
                    }
                }
            } else {
                for (int y = 0; y < lines.size(); ++y) {
                    abortCheck.checkAbort(true);
                    for (int x = coloumns.size() - 1; x >= 0; --x) {
                        IntPoint p = GeometryUtils.intersectLines(lines.get(y), coloumns.get(x)).toIntPoint().copy();
                        if (x % 2 == 0 && y % 2 == 1) {
                            result.add(p.copy());
                        }
                        if (x % 2 != 1 || y % 2 != 0) continue;
                        result.add(p.copy());
                    }
                }
            }
        }
        return result;
    }

}
