/*
 * Finds the cells of a roughly regular grid of dark cells in a binary bitmap and collects their
 * centres. traceCorners flood-fills outward from a seed cell. For each point, castRays sends four
 * rays along diagonalOffsets to find the white boundary around a cell, and findCellCenter turns
 * the four hits into a centre. markVisited then paints the cell 128, and collectNeighbors uses
 * neighborOffsets to queue dark points one to three grid steps away. rectify warps the first
 * bitmap so a cell spans about 10 pixels, refines the seed and its spacings with refineSpacing,
 * and traces again on the warped image. The ArcSegment's transform, angles and spacings set every
 * offset used.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry6;

import com.belvovio.parser.internal.barcode.bitmap.ByteBitmap2;
import com.belvovio.parser.internal.c.a.b.internal.collections.IntQueue;
import com.belvovio.parser.internal.c.a.b.internal.collections.ObjectList;
import com.belvovio.parser.internal.barcode.core.Disposable;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.barcode.core.SortComparator;
import com.belvovio.parser.internal.barcode.decoding2.AbortCheck;
import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.image.engine.core.internal.geometry.BoundsState;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.DualPoint;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.GeometryUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineDirection;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.LineUtils;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.PerspectiveWarp;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Polygon;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Quadrangle;
import com.belvovio.parser.internal.c.a.b.internal.geometry7.Thresholding;
import com.belvovio.parser.internal.barcode.engine.recognition.internal.quadtree.QuadTree;
import com.belvovio.parser.internal.barcode.scanning.BinaryImageUtils;
import com.belvovio.parser.internal.barcode.engine.recognition.internal.tuples.Pair;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

import java.util.Iterator;
import java.util.List;

class CornerTracer {
    // Walks the cell grid outward from the seed point and collects the centre of every cell found.
    public static Pair<Polygon, ObjectList<IntPoint>> traceCorners(ByteBitmap2 bitmap, ArcSegment seedArc, AbortCheck abortCheck) {
        abortCheck.checkAbort(true);
        // Both offset lists come from the seed's angles and spacings and stay fixed for the whole
        // trace; cornerOffsets is ordered so that items 0/3 and 1/2 are opposite corners, which
        // findCellCenter relies on.
        final ObjectList<IntPoint> cornerOffsets = diagonalOffsets(seedArc);
        final ObjectList<IntPoint> stepOffsets = neighborOffsets(seedArc);
        // For example, spacings 8 and 12 give 10; this value is both the size threshold in
        // findCellCenter and the switch for pixel snapping in collectNeighbors.
        final double avgRadius = (seedArc.firstSpacing + seedArc.secondSpacing) / 2.0;
        abortCheck.checkAbort(true);
        // Visited marks are written into bitmap2d, so every later test in this trace reads the
        // marked image rather than the bitmap argument.
        final ByteBitmap2 bitmap2d = new ByteBitmap2(bitmap);
        final ObjectList<IntPoint> items = new ObjectList<IntPoint>();
        final IntQueue queue = new IntQueue<IntPoint>();
        queue.push(seedArc.transform.copy());
        while (queue.size() > 0) {
            // Once 40000 centres are collected, the whole trace gives up with null instead of
            // returning a partial grid.
            if (items.size() >= 40000)
                return null;
            // Neighbours are queued before their own cells are traced, so a popped point may
            // already lie inside a traced cell.
            IntPoint intPoint = ((IntPoint) queue.pop()).copy();
            abortCheck.checkAbort(true);
            // 128 is the visited mark set by markVisited, so a point on an already traced cell is
            // dropped here.
            if (BinaryImageUtils.isInside(bitmap2d, intPoint.copy()) && TypeUtils.convert(bitmap2d.getPixel(intPoint.copy()), 6) == 128)
                continue;
            final ObjectList<IntPoint> points = castRays(bitmap2d, intPoint.copy(), cornerOffsets);
            // Fewer than four hits means some ray ran its full length without meeting white or the
            // image edge, so no cell boundary was found within half a cell diagonal.
            if (points.size() != 4)
                continue;
            final IntPoint intPoint2 = findCellCenter(points, avgRadius).copy();
            // An x of -1 is findCellCenter's rejection result.
            if (intPoint2.getX() == -1) {
                continue;
            }
            // Marking before collecting neighbours matters: collectNeighbors accepts only pixels
            // still 0, so no neighbour can fall back inside this cell.
            markVisited(bitmap2d, points);
            items.append(intPoint2.copy());
            // Neighbour offsets are applied to the computed centre, not the popped point, so each
            // step re-anchors on a measured cell.
            final Iterator<IntPoint> enumerator = collectNeighbors(bitmap2d, intPoint2.copy(), stepOffsets, avgRadius).getEnumerator();
            while (enumerator.hasNext()) {
                queue.push(enumerator.next());
            }
        }
        // Fewer than 20 centres is treated as no grid at all.
        if (items.size() < 20) {
            return null;
        }
        final Polygon polygon = new Polygon(items);
        return new Pair<Polygon, ObjectList<IntPoint>>(polygon, items);
    }

    // Warps the bitmap so the traced grid becomes axis-aligned, then traces it again.
    public static void rectify(final ByteBitmap2[] bitmaps, final ArcSegment[] arcs, final Pair<Polygon, ObjectList<IntPoint>>[] traceResults, final PerspectiveWarp.PerspectiveMatrix[] matrices, final double spacing, final AbortCheck abortCheck) {
        // Only index 0 of each array is read and replaced, so the arrays act as in/out slots for
        // the caller; traceResults[0] must hold a non-null trace.
        final ObjectList<IntPoint> second = traceResults[0].second;
        final IntPoint center = GeometryUtils.centroidOf(second).toIntPoint().copy();
        // The quadrangle is built from the traced points, the seed's angles and their centroid,
        // then passed to scaleQuad with twice the spacing.
        final Quadrangle quadrangle = QuadDetector.scaleQuad(QuadDetector.buildQuadFromAngles(second, arcs[0], center.copy()), spacing * 2.0);
        // The target keeps the source edge directions but is scaled so a cell of the given spacing
        // becomes 10 pixels.
        final Quadrangle target = buildTargetQuad(quadrangle, center.copy(), spacing);
        matrices[0] = new PerspectiveWarp.PerspectiveMatrix(quadrangle, target);
        // The seed is mapped through the same matrix, so its position and angles refer to
        // warped-image coordinates from here on.
        arcs[0] = arcs[0].transform(matrices[0]);
        // The warped image is thresholded again with Otsu so the 0/255 tests in castRays and
        // collectNeighbors apply to it.
        bitmaps[0] = Thresholding.binarizeOtsu(PerspectiveWarp.warp(bitmaps[0], quadrangle.getBounds().getSize(), target.getBounds().getLocation().copy()));
        // The earlier traced points, mapped into warped space, give a first spacing estimate there
        // before any new trace.
        arcs[0] = refineSpacing(arcs[0], matrices[0].transformPoints(second));
        final ObjectList<IntPoint> cornerOffsets = diagonalOffsets(arcs[0]);
        // The seed is re-centred by casting rays from its transformed position; 10.0 matches the
        // cell size that buildTargetQuad aims for, and on failure the seed position is kept.
        final ObjectList<IntPoint> points = castRays(bitmaps[0], arcs[0].transform.copy(), cornerOffsets);
        if (points.size() == 4) {
            final IntPoint cellCenter = findCellCenter(points, 10.0).copy();
            if (cellCenter.getX() != -1) {
                cellCenter.copyTo(arcs[0].transform);
            }
        }
        // If this trace fails, traceResults[0] stays null for the caller, while arcs[0],
        // bitmaps[0] and matrices[0] already hold the warped versions.
        traceResults[0] = traceCorners(bitmaps[0], arcs[0], abortCheck);
        if (traceResults[0] == null) {
            return;
        }
        // The spacings are refined a second time from the fresh trace of the warped image.
        arcs[0] = refineSpacing(arcs[0], (List<IntPoint>) traceResults[0].second);
    }

    /**
     * Returns, in the order of the offset list, only targets that are inside the image and dark
     * (0); white and visited (128) pixels are both dropped.
     */
    private static ObjectList<IntPoint> collectNeighbors(final ByteBitmap2 byteBitmap2D, final IntPoint intPoint, final ObjectList<IntPoint> list, final double spacing) {
        final ObjectList<IntPoint> list2 = new ObjectList<IntPoint>();
        for (int i = 0; i < list.size(); ++i) {
            IntPoint neighbor = intPoint.copy();
            neighbor.offsetBy(list.getItem(i).copy());
            if (BinaryImageUtils.isInside(byteBitmap2D, neighbor.copy())) {
                // Small cells may miss the dark pixel; snap to an adjacent one.
                if (spacing < 7.0 && TypeUtils.convert(byteBitmap2D.getPixel(neighbor.copy()), 6) != 0) {
                    // The snapped point is copied back into neighbor; if no dark pixel is found
                    // nearby the point is unchanged and fails the next test.
                    snapToDark(byteBitmap2D, neighbor.copy()).copyTo(neighbor);
                }
                if (TypeUtils.convert(byteBitmap2D.getPixel(neighbor.copy()), 6) == 0) {
                    list2.append(neighbor.copy());
                }
            }
        }
        return list2;
    }

    /**
     * Keeps topLeft and the edge angles of the source quadrangle and scales its top and left edges
     * by 10 / spacing; for example spacing 5 gives scale 2, so a 40-pixel top edge becomes 80.
     */
    private static Quadrangle buildTargetQuad(final Quadrangle quadrangle, final IntPoint intPoint, final double spacing) {
        final double scale = 10.0 / spacing;
        final Quadrangle target = new Quadrangle(quadrangle);
        final double topLength = GeometryUtils.distance(target.topLeft.copy(), target.topRight.copy()) * scale;
        // topRight is placed topLength from topLeft along the top edge's angle, with the centre
        // passed to closerPointAlongLine as the reference point.
        GeometryUtils.toIntPoint(GeometryUtils.closerPointAlongLine(new LineDirection(target.topLeft.copy(), target.topRight.copy()).getAngle(), topLength, IntPoint.toFloatPoint(target.topLeft).copy(), IntPoint.toFloatPoint(intPoint).copy(), true).copy()).copyTo(target.topRight);
        final double leftLength = GeometryUtils.distance(target.topLeft.copy(), target.bottomLeft.copy()) * scale;
        GeometryUtils.toIntPoint(GeometryUtils.closerPointAlongLine(new LineDirection(target.topLeft.copy(), target.bottomLeft.copy()).getAngle(), leftLength, IntPoint.toFloatPoint(target.topLeft).copy(), IntPoint.toFloatPoint(intPoint).copy(), true).copy()).copyTo(target.bottomLeft);
        // bottomRight is the intersection of a line through the new topRight at the source
        // right-edge angle and a line through the new bottomLeft at the source bottom-edge angle,
        // so all four edges keep their source angles.
        GeometryUtils.intersectLines(GeometryUtils.angledLine(new LineDirection(quadrangle.topRight.copy(), quadrangle.bottomRight.copy()).getAngle(), target.topRight.copy()), GeometryUtils.angledLine(new LineDirection(quadrangle.bottomLeft.copy(), quadrangle.bottomRight.copy()).getAngle(), target.bottomLeft.copy())).getIntPoint().copyTo(target.bottomRight);
        // Shifting by the smallest x and y puts the target's bounding box at the origin; rectify
        // passes that box's location to the warp.
        final int minX = MathUtil.min(MathUtil.min(target.topLeft.getX(), target.topRight.getX()), MathUtil.min(target.bottomRight.getX(), target.bottomLeft.getX()));
        final int minY = MathUtil.min(MathUtil.min(target.topLeft.getY(), target.topRight.getY()), MathUtil.min(target.bottomRight.getY(), target.bottomLeft.getY()));
        target.topLeft.offset(-minX, -minY);
        target.topRight.offset(-minX, -minY);
        target.bottomRight.offset(-minX, -minY);
        target.bottomLeft.offset(-minX, -minY);
        return target;
    }

    // Re-estimates both spacings from the distances between neighbouring points along each grid direction.
    private static ArcSegment refineSpacing(final ArcSegment arcSegment, final List<IntPoint> list) {
        double firstSum = 0.0;
        int firstCount = 0;
        double secondSum = 0.0;
        int secondCount = 0;
        // 1.5 times the larger spacing covers the upper acceptance bound for both directions;
        // spacings 8 and 10 give a radius of 15.
        final double searchRadius = MathUtil.max(arcSegment.firstSpacing, arcSegment.secondSpacing) * 1.5;
        // Each point is wrapped in a BoundsState, using its start field, so the QuadTree can index
        // it.
        final ObjectList<BoundsState> objectList = new ObjectList<BoundsState>();
        for (int i = 0; i < list.size(); ++i) {
            final BoundsState state = new BoundsState();
            list.get(i).copyTo(state.start);
            objectList.append(state);
        }
        final QuadTree<BoundsState> quadTree = new QuadTree<BoundsState>(objectList);
        final Iterator<BoundsState> enumerator = objectList.getEnumerator();
        try {
            while (enumerator.hasNext()) {
                final BoundsState current = enumerator.next();
                final Iterator<BoundsState> iterator2 = quadTree.query(current, searchRadius).iterator();
                try {
                    while (iterator2.hasNext()) {
                        final BoundsState other = iterator2.next();
                        final double distance = GeometryUtils.distance(current.start.copy(), other.start.copy());
                        final double angle = new LineDirection(current.start.copy(), other.start.copy()).getAngle();
                        // A pair counts toward the first spacing when its angle is within about
                        // 0.126 rad of firstAngle and its distance lies strictly between 0.66 and
                        // 1.5 spacings (6.6 to 15 for spacing 10). A zero distance, as for a point
                        // paired with itself, fails the lower bound.
                        if (GeometryUtils.absAngleBetweenLines(angle, arcSegment.firstAngle) < 0.12566370614359174 && distance > arcSegment.firstSpacing * 0.66 && distance < arcSegment.firstSpacing * 1.5) {
                            firstSum += distance;
                            ++firstCount;
                        }
                        if (GeometryUtils.absAngleBetweenLines(angle, arcSegment.secondAngle) < 0.12566370614359174 && distance > arcSegment.secondSpacing * 0.66 && distance < arcSegment.secondSpacing * 1.5) {
                            secondSum += distance;
                            ++secondCount;
                        }
                    }
                } finally {
                    // Both iterators are disposed in finally blocks when they implement
                    // Disposable, even if the loop body throws.
                    if (TypeUtils.isInstance(iterator2, Disposable.class))
                        ((Disposable) iterator2).dispose();
                }
            }
        } finally {
            if (TypeUtils.isInstance(enumerator, Disposable.class))
                ((Disposable) enumerator).dispose();
        }
        // If either direction found no matching pair, both spacings are kept, so one spacing is
        // never updated alone.
        if (firstCount == 0 || secondCount == 0) {
            return arcSegment;
        }
        // The argument is changed in place and returned, so callers reassigning the result still
        // hold the same object.
        arcSegment.firstSpacing = firstSum / firstCount;
        arcSegment.secondSpacing = secondSum / secondCount;
        return arcSegment;
    }

    // Offsets from a cell centre towards its four corners.
    private static ObjectList<IntPoint> diagonalOffsets(final ArcSegment arcSegment) {
        // Spacings below 7 are lengthened by one pixel, e.g. 6 becomes 7, so each corner ray
        // reaches 3.5 instead of 3 pixels along that axis.
        double firstStep = arcSegment.firstSpacing;
        if (firstStep < 7.0) {
            ++firstStep;
        }
        // A point firstStep away from the seed along firstAngle, found with the point
        // (transform.x, 0) as reference, minus the seed gives the step vector for that axis.
        PointF2 firstVector = GeometryUtils.closerPointAlongLine(arcSegment.firstAngle, firstStep, IntPoint.toFloatPoint(arcSegment.transform).copy(), IntPoint.toFloatPoint(new IntPoint(arcSegment.transform.getX(), 0)).copy(), true).copy();
        firstVector.setX(firstVector.getX() - arcSegment.transform.getX());
        firstVector.setY(firstVector.getY() - arcSegment.transform.getY());
        double secondStep = arcSegment.secondSpacing;
        if (secondStep < 7.0) {
            ++secondStep;
        }
        PointF2 secondVector = GeometryUtils.closerPointAlongLine(arcSegment.secondAngle, secondStep, IntPoint.toFloatPoint(arcSegment.transform).copy(), IntPoint.toFloatPoint(new IntPoint(arcSegment.transform.getX(), 0)).copy(), true).copy();
        secondVector.setX(secondVector.getX() - arcSegment.transform.getX());
        secondVector.setY(secondVector.getY() - arcSegment.transform.getY());
        final ObjectList<IntPoint> objectList = new ObjectList<IntPoint>();
        // The loop order gives (-v1-v2)/2, (-v1+v2)/2, (v1-v2)/2 and (v1+v2)/2, so items 0/3 and
        // 1/2 are diagonal pairs; with v1 = (10,0) and v2 = (0,10) the offsets are (-5,-5),
        // (-5,5), (5,-5) and (5,5).
        for (int i = -1; i <= 1; ++i) {
            for (int j = -1; j <= 1; ++j) {
                if (i != 0 && j != 0) {
                    objectList.append(new IntPoint(TypeUtils.convert(MathUtil.round((firstVector.getX() * i + secondVector.getX() * j) / 2.0f), 14), TypeUtils.convert(MathUtil.round((firstVector.getY() * i + secondVector.getY() * j) / 2.0f), 14)));
                }
            }
        }
        return objectList;
    }

    // Offsets to the neighbouring cells within three grid steps, nearest first.
    private static ObjectList<IntPoint> neighborOffsets(final ArcSegment arcSegment) {
        // Same step vectors as diagonalOffsets but with full, unadjusted spacings, since these
        // offsets jump whole cells.
        PointF2 firstVector = GeometryUtils.closerPointAlongLine(arcSegment.firstAngle, arcSegment.firstSpacing, IntPoint.toFloatPoint(arcSegment.transform).copy(), IntPoint.toFloatPoint(new IntPoint(arcSegment.transform.getX(), 0)).copy(), true).copy();
        firstVector.setX(firstVector.getX() - arcSegment.transform.getX());
        firstVector.setY(firstVector.getY() - arcSegment.transform.getY());
        PointF2 secondVector = GeometryUtils.closerPointAlongLine(arcSegment.secondAngle, arcSegment.secondSpacing, IntPoint.toFloatPoint(arcSegment.transform).copy(), IntPoint.toFloatPoint(new IntPoint(arcSegment.transform.getX(), 0)).copy(), true).copy();
        secondVector.setX(secondVector.getX() - arcSegment.transform.getX());
        secondVector.setY(secondVector.getY() - arcSegment.transform.getY());
        final ObjectList<Pair<IntPoint, IntPoint>> objectList = new ObjectList<Pair<IntPoint, IntPoint>>();
        for (int i = -3; i <= 3; ++i) {
            for (int j = -3; j <= 3; ++j) {
                // Every grid step (i, j) with |i| + |j| <= 3 except (0,0) is kept: 4 + 8 + 12 = 24
                // offsets.
                if ((i != 0 || j != 0) && MathUtil.abs(i) + MathUtil.abs(j) <= 3) {
                    final IntPoint intPoint = new IntPoint(TypeUtils.convert(MathUtil.round(firstVector.getX() * i + secondVector.getX() * j), 14), TypeUtils.convert(MathUtil.round(firstVector.getY() * i + secondVector.getY() * j), 14));
                    // The key (-i+j, -i-j) has squared length 2(i² + j²), so sorting by it orders
                    // offsets by grid distance: (1,0) gives 2, (1,1) gives 4 and (3,0) gives 18.
                    final IntPoint intPoint2 = new IntPoint(-i + j, -i - j);
                    objectList.add(new Pair(intPoint.copy(), intPoint2.copy()));
                }
            }
        }
        objectList.sort(new SortComparator<Pair<IntPoint, IntPoint>>() {
            @Override
            public int compare(final Pair<IntPoint, IntPoint> pair, final Pair<IntPoint, IntPoint> pair2) {
                final int signum = MathUtil.signum(pair.second.getX() * pair.second.getX() + pair.second.getY() * pair.second.getY() - pair2.second.getX() * pair2.second.getX() - pair2.second.getY() * pair2.second.getY());
                if (signum != 0) {
                    return signum;
                }
                // Ties are broken by -i-j and then -i+j, so offsets at equal grid distance always
                // come out in the same order.
                final int dy = pair.second.getY() - pair2.second.getY();
                if (dy != 0) {
                    return dy;
                }
                return pair.second.getX() - pair2.second.getX();
            }
        });
        final ObjectList<IntPoint> objectList2 = new ObjectList<IntPoint>(objectList.size());
        for (int k = 0; k < objectList.size(); ++k) {
            objectList2.append(objectList.get(k).first.copy());
        }
        return objectList2;
    }

    /**
     * Scans the 3×3 block including the point itself, x outer and y inner, and returns the first
     * inside dark pixel; if none is found the argument itself is returned.
     */
    private static IntPoint snapToDark(final ByteBitmap2 byteBitmap2D, final IntPoint intPoint) {
        for (int i = -1; i <= 1; ++i) {
            for (int j = -1; j <= 1; ++j) {
                final IntPoint candidate = intPoint.copy();
                candidate.offset(i, j);
                if (BinaryImageUtils.isInside(byteBitmap2D, candidate.copy()) && TypeUtils.convert(byteBitmap2D.getPixel(candidate.copy()), 6) == 0) {
                    return candidate;
                }
            }
        }
        return intPoint;
    }

    // Marks the dark pixels inside the bounding box of the four corners as visited.
    private static void markVisited(final ByteBitmap2 byteBitmap2D, final ObjectList<IntPoint> list) {
        // The box spans the four ray hits inclusively, so it reaches the white boundary pixels on
        // every side of the cell.
        final int minX = MathUtil.min(MathUtil.min(list.getItem(0).getX(), list.getItem(1).getX()), MathUtil.min(list.getItem(2).getX(), list.getItem(3).getX()));
        final int minY = MathUtil.min(MathUtil.min(list.getItem(0).getY(), list.getItem(1).getY()), MathUtil.min(list.getItem(2).getY(), list.getItem(3).getY()));
        final int maxX = MathUtil.max(MathUtil.max(list.getItem(0).getX(), list.getItem(1).getX()), MathUtil.max(list.getItem(2).getX(), list.getItem(3).getX()));
        final int maxY = MathUtil.max(MathUtil.max(list.getItem(0).getY(), list.getItem(1).getY()), MathUtil.max(list.getItem(2).getY(), list.getItem(3).getY()));
        for (int i = minX; i <= maxX; ++i) {
            for (int j = minY; j <= maxY; ++j) {
                // Only dark pixels change; white pixels stay 255, and coordinates outside the
                // image are skipped.
                if (BinaryImageUtils.isInside(byteBitmap2D, i, j) && TypeUtils.convert(byteBitmap2D.getPixel(i, j), 6) == 0) {
                    byteBitmap2D.setPixelSafe(i, j, (byte) 128);
                }
            }
        }
    }

    // Returns the centre of the cell bounded by the four corners, or (-1, -1) if the cell is too small.
    public static IntPoint findCellCenter(final ObjectList<IntPoint> list, final double spacing) {
        // Needs at least four points ordered as castRays returns them for diagonalOffsets, with
        // 0/3 and 1/2 opposite.
        final LineDirection firstDiagonal = new LineDirection(list.getItem(0).copy(), list.getItem(3).copy());
        final LineDirection secondDiagonal = new LineDirection(list.getItem(1).copy(), list.getItem(2).copy());
        final LineDirection angledLine = GeometryUtils.angledLine(firstDiagonal.getAngle(), list.getItem(2).copy());
        final LineDirection angledLine2 = GeometryUtils.angledLine(secondDiagonal.getAngle(), list.getItem(0).copy());
        final LineDirection angledLine3 = GeometryUtils.angledLine(firstDiagonal.getAngle(), list.getItem(1).copy());
        final LineDirection angledLine4 = GeometryUtils.angledLine(secondDiagonal.getAngle(), list.getItem(3).copy());
        // For hits (-5,-5), (-5,5), (5,-5), (5,5), the line through item 2 along diagonal 0-3 and
        // the line through item 0 along diagonal 1-2 meet at (0,-10); the second pair meets at
        // (0,10), and the midpoint (0,0) is the centre.
        final DualPoint intersectLines = GeometryUtils.intersectLines(angledLine, angledLine2);
        // Parallel lines give no intersection, and the cell is rejected.
        if (intersectLines == null) {
            return new IntPoint(-1, -1);
        }
        final PointF2 firstCorner = intersectLines.getPoint().copy();
        final DualPoint intersectLines2 = GeometryUtils.intersectLines(angledLine3, angledLine4);
        if (intersectLines2 == null) {
            return new IntPoint(-1, -1);
        }
        final PointF2 secondCorner = intersectLines2.getPoint().copy();
        // The two corners must be at least 0.7 × (spacing + 1) apart; spacing 10 needs 7.7, and
        // the example above gives 20.
        if (GeometryUtils.distanceFloat(firstCorner.copy(), secondCorner.copy()) < (spacing + 1.0) * 0.7) {
            return new IntPoint(-1, -1);
        }
        return GeometryUtils.toIntPoint(GeometryUtils.midpoint(firstCorner.copy(), secondCorner.copy()).copy());
    }

    // Follows each offset from the start point and records the first pixel that is white or outside the image.
    public static ObjectList<IntPoint> castRays(final ByteBitmap2 byteBitmap2D, final IntPoint intPoint, final ObjectList<IntPoint> list) {
        final ObjectList<IntPoint> list2 = new ObjectList<IntPoint>();
        for (int i = 0; i < list.size(); ++i) {
            final IntPoint end = intPoint.copy();
            end.offsetBy(list.getItem(i).copy());
            // Each ray covers every point from the start to start plus offset as LineUtils
            // produces them, so it never extends past the offset.
            final ObjectList<IntPoint> linePoints = LineUtils.getLinePoints(intPoint.copy(), end.copy());
            for (int j = 0; j < linePoints.size(); ++j) {
                // Dark (0) and visited (128) pixels let the ray continue; only white (255) or
                // leaving the image counts as a hit.
                if (!BinaryImageUtils.isInside(byteBitmap2D, linePoints.getItem(j).copy()) || TypeUtils.convert(byteBitmap2D.getPixel(linePoints.getItem(j).copy()), 6) == 255) {
                    list2.append(linePoints.getItem(j).copy());
                    break;
                }
            }
            // The loop stops at the first ray with no hit, so the result is shorter than the
            // offset list exactly when some ray fails; callers test for size 4.
            if (list2.size() != i + 1) {
                return list2;
            }
        }
        return list2;
    }
}
