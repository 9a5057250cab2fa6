/*
 * Rebuilds each element's GraphicsPath2 as an SvgPathData in which lines and curves become cubic
 * curves with random displacement. buildStrokes walks path types and points in step: figure starts
 * go to buildPoint, line points to buildCurve and Bezier groups to buildArrow, and each result's
 * commands and coordinates are appended in order. buildCurve cuts long lines into pieces and asks
 * buildControlPoints for control points, which draw from the one shared Random2 through
 * clampedRatio. Each builder maps its points through PathMath.toPathCoordinates with the bounds,
 * and one arrowSize chosen per call sets segment length, jitter scale and Bezier offsets.
 */
package com.belvovio.parser.internal.drawing5;

class ShapePathBuilder {
    public static SvgPathData[] buildStrokes(com.belvovio.parser.internal.c.a.s.ms.System.Random2 random, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds, ShapeElement[] elements, int textAlignment) {
        // One SvgPathData per element, in element order; an empty elements array gives an empty
        // result.
        SvgPathData[] paths = new SvgPathData[elements.length];
        // Alignment 1 ties arrowSize to the bounds width (a width of 20 gives 21), 2 gives 45 and
        // any other value 35; buildArrow and buildControlPoints change behaviour on 45 and 35.
        int arrowSize = textAlignment == 1 ? com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToInt(bounds.getWidth(), 13) + 1 :
                textAlignment == 2 ? 45 : 35;
        for (int elementIndex = 0; elementIndex < elements.length; ++elementIndex) {
            SvgPathData path = new SvgPathData();
            com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2 graphicsPath = elements[elementIndex].getPath();
            // Start of the current figure, kept so a closing flag can draw back to it.
            com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 lastPoint = com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.EMPTY.copy();
            // Each type entry has one point, so both indexes advance together; the Bezier branch
            // moves both an extra two.
            for (int typeIndex = 0, pointIndex = 0; typeIndex < graphicsPath.getPathTypes().length; ++typeIndex, ++pointIndex) {
                // low bits: 0 starts a figure, 1 is a line, 3 starts a Bezier; 0x80 closes the figure
                int pointType = (int)graphicsPath.getPathTypes()[typeIndex] & 7;
                if (pointType == 0) {
                    SvgPathData segment = buildPoint(graphicsPath.getPathPoints()[pointIndex].copy(), bounds.copy());
                    path.appendData(segment.getCommandTypes(), segment.getCoordinates());
                    // Records the figure start for the close handled below.
                    graphicsPath.getPathPoints()[pointIndex].copyTo(lastPoint);
                }

                // A line runs from the previous point, so a line point is expected never to be the
                // first point of the path.
                if (pointType == 1) {
                    SvgPathData segment = buildCurve(random,
                            graphicsPath.getPathPoints()[pointIndex - 1].copy(),
                            graphicsPath.getPathPoints()[pointIndex].copy(),
                            bounds.copy(),
                            arrowSize);
                    path.appendData(segment.getCommandTypes(), segment.getCoordinates());
                }

                // A Bezier group is the previous point plus three type-3 points, two control
                // points and an end point, all handed to buildArrow without displacement.
                if (pointType == 3) {
                    SvgPathData segment = buildArrow(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[]
                                    {
                                            graphicsPath.getPathPoints()[pointIndex - 1],
                                            graphicsPath.getPathPoints()[pointIndex],
                                            graphicsPath.getPathPoints()[pointIndex + 1],
                                            graphicsPath.getPathPoints()[pointIndex + 2]
                                    },
                            bounds.copy(),
                            arrowSize);
                    path.appendData(segment.getCommandTypes(), segment.getCoordinates());
                    // Skips the group's other two points; the loop's own increment then lands just
                    // after the group.
                    typeIndex += 2;
                    pointIndex += 2;
                }

                // Read after the Bezier skip, so for a group it tests the flag on the group's last
                // point; a closing point gets a curve back to lastPoint, then a zero command with
                // no coordinates.
                if (((int)graphicsPath.getPathTypes()[typeIndex] & 0xFF & 0x80) != 0) {
                    SvgPathData segment = buildCurve(random,
                            graphicsPath.getPathPoints()[pointIndex].copy(),
                            lastPoint.copy(),
                            bounds.copy(),
                            arrowSize);
                    path.appendData(segment.getCommandTypes(), segment.getCoordinates());
                    path.appendData(new byte[] { 0 }, null);
                }
            }

            // Sizes are bounds times 12700 stored as longs, e.g. bounds of 10 by 4 give width
            // 127000 and height 50800.
            path.setHeight(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToLong(bounds.getHeight() * 12700.0F, 13));
            path.setWidth(com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToLong(bounds.getWidth() * 12700.0F, 13));
            // Only a strokeSource of 1 marks the path as stroked.
            path.setStroke(elements[elementIndex].getStrokeSource() == 1);
            paths[elementIndex] = path;
        }
        return paths;
    }

    /**
     * Emits one command 1 whose single coordinate is the point, mapped through toPathCoordinates
     * with the bounds and a new Matrix2, as the other builders do.
     */
    private static SvgPathData buildPoint(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 point, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds) {
        com.belvovio.parser.internal.drawing5.Collections.Generic.List commandTypes = new com.belvovio.parser.internal.drawing5.Collections.Generic.List();
        com.belvovio.parser.internal.drawing5.Collections.Generic.List coordinateList = new com.belvovio.parser.internal.drawing5.Collections.Generic.List();
        commandTypes.addItem((byte)1);
        coordinateList.addItem(point.copy());
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] coordinates = (com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[])coordinateList.toArray(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[0]);
        com.belvovio.parser.internal.drawing5.Collections.Generic.List adjustedCoordinates = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.toPathCoordinates(coordinates, bounds.copy(), new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2());
        return new SvgPathData(commandTypes, adjustedCoordinates);
    }

    // Long segments are split into pieces of roughly arrowSize, each drawn as a jittered Bezier curve.
    private static SvgPathData buildCurve(com.belvovio.parser.internal.c.a.s.ms.System.Random2 random, com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 start, com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 end, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds, int arrowSize) {
        // Holds the last piece's control points so the next piece can mirror its second one.
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] previousPoints = null;
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] currentPoints = null;
        com.belvovio.parser.internal.drawing5.Collections.Generic.List commandTypes = new com.belvovio.parser.internal.drawing5.Collections.Generic.List();
        com.belvovio.parser.internal.drawing5.Collections.Generic.List coordinateList = new com.belvovio.parser.internal.drawing5.Collections.Generic.List();
        float distance = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.distance(start.copy(), end.copy());
        // Each piece draws its own length between 0.8 and 1.0 times arrowSize, e.g. 28 to 35 when
        // arrowSize is 35.
        float segmentLength = arrowSize * clampedRatio(random, 0.8F, 1.0F);
        // Runs only while at least two lengths remain, so the final piece after the loop is always
        // under two lengths long.
        while (distance / segmentLength >= 2.0F) {
            float ratio = distance / segmentLength;
            // Steps 1/int(ratio) of the way to end: with distance 90 and length 30, ratio 3 moves
            // 30 units; if the next draw is also 30, ratio 2 moves 30 more, and the last 30
            // becomes the final piece, three cubic commands in all.
            float midX = start.getX() + (end.getX() - start.getX()) / com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToInt(ratio, 13);
            float midY = start.getY() + (end.getY() - start.getY()) / com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToInt(ratio, 13);
            com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 midPoint = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(midX, midY);
            currentPoints = buildControlPoints(random, start.copy(), midPoint.copy(), arrowSize);
            if (previousPoints != null) {
                // Mirrors the previous second control point through start, so both curves share
                // one tangent line at the join and it bends smoothly.
                currentPoints[0] = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(start.getX() + (start.getX() - previousPoints[1].getX()), start.getY() + (start.getY() - previousPoints[1].getY()));
            }

            coordinateList.addItem(currentPoints[0].copy());
            coordinateList.addItem(currentPoints[1].copy());
            coordinateList.addItem(midPoint.copy());
            // start advances to the midpoint, and the distance below is measured from there.
            midPoint.copyTo(start);
            // Each command 5 here is matched by the three coordinates just added: two control
            // points and an end point.
            commandTypes.addItem((byte)5);
            distance = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.distance(start.copy(), end.copy());
            segmentLength = arrowSize * clampedRatio(random, 0.8F, 1.0F);
            previousPoints = currentPoints;
        }

        // Final piece to the exact end point, smoothed against the last loop piece in the same
        // way.
        currentPoints = buildControlPoints(random, start.copy(), end.copy(), arrowSize);
        if (previousPoints != null) {
            currentPoints[0] = new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(start.getX() + (start.getX() - previousPoints[1].getX()), start.getY() + (start.getY() - previousPoints[1].getY()));
        }

        coordinateList.addItem(currentPoints[0].copy());
        coordinateList.addItem(currentPoints[1].copy());
        coordinateList.addItem(end.copy());
        commandTypes.addItem((byte)5);
        // All pieces' coordinates are mapped together, once, after the last piece is added.
        coordinateList = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.toPathCoordinates((com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[])coordinateList.toArray(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[0]), bounds.copy(), new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2());
        return new SvgPathData(commandTypes, coordinateList);
    }

    /**
     * The last argument is arrowSize from buildStrokes: 35 gives divisor 6, 45 gives 8, and any
     * other value 10.
     */
    private static SvgPathData buildArrow(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] points, com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2 bounds, int textAlignment) {
        com.belvovio.parser.internal.drawing5.Collections.Generic.List commandTypes = new com.belvovio.parser.internal.drawing5.Collections.Generic.List();
        com.belvovio.parser.internal.drawing5.Collections.Generic.List coordinateList = new com.belvovio.parser.internal.drawing5.Collections.Generic.List();
        commandTypes.addItem((byte)5);
        float alignmentFactor = 10.0F;
        if (textAlignment == 35) {
            alignmentFactor = 6.0F;
        } else if (textAlignment == 45) {
            alignmentFactor = 8.0F;
        }

        // The first control point moves from points[1] by the span from points[0] over the
        // divisor, plus in x and minus in y: points[0] at (0,0), points[1] at (30,60) and divisor
        // 6 give (35,50).
        float offsetX = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(points[1].getX() - points[0].getX()) / alignmentFactor;
        float offsetY = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(points[1].getY() - points[0].getY()) / alignmentFactor;
        coordinateList.addItem(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(points[1].getX() + offsetX, points[1].getY() - offsetY));
        // The second control point moves from points[2] by its span to points[3] over the divisor,
        // minus in x and plus in y.
        offsetX = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(points[3].getX() - points[2].getX()) / alignmentFactor;
        offsetY = com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(points[3].getY() - points[2].getY()) / alignmentFactor;
        coordinateList.addItem(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(points[2].getX() - offsetX, points[2].getY() + offsetY));
        // points[0] only sizes the first offset and is not emitted; the curve runs to points[3].
        coordinateList.addItem(points[3].copy());
        coordinateList = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.toPathCoordinates((com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[])coordinateList.toArray(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[0]), bounds.copy(), new com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2());
        return new SvgPathData(commandTypes, coordinateList);
    }

    private static com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] buildControlPoints(com.belvovio.parser.internal.c.a.s.ms.System.Random2 random, com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 start, com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2 end, int alignmentFactor) {
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[] result = (com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2[]) com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.toJavaArray(
                com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper.createInstance(
                        com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.typeOf(com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.class), 2));
        // Control points sit 1/segmentCount of the way in from each end, with segmentCount drawn
        // between 2 and 5; abs changes nothing for a positive count.
        float segmentCount = clampedRatio(random, 2.0F, 5.0F);
        float stepX = (end.getX() - start.getX()) / com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(segmentCount);
        float stepY = (end.getY() - start.getY()) / com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.abs(segmentCount);
        float scale = 10.0F;
        // The argument is arrowSize, and 45 damps the jitter with a divisor of 25 instead of 10.
        if (alignmentFactor == 45) {
            scale = 25.0F;
        }
        // Jitter is bounded by distance over scale, capped at 12: a distance of 60 with scale 10
        // allows plus or minus 6, and a distance of 200 allows 12 rather than 20.
        float offset = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.distance(start.copy(), end.copy()) / scale;
        float randomOffset1 = clampedRatio(random,
                com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(-offset, -12.0F),
                com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.min(offset, 12.0F));
        com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2 normal = com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath
                .normalOffset(start.copy(), end.copy(), randomOffset1).copy();
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.add(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(start.getX() + stepX, start.getY() + stepY), normal).copyTo(result[0]);
        // A second, separate draw, so the two control points bend by different amounts; normal's
        // storage is reused for this result.
        float randomOffset2 = clampedRatio(random,
                com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.max(-offset, -12.0F),
                com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.min(offset, 12.0F));
        com.belvovio.parser.internal.c.a.s.internal.geometry.PathMath.normalOffset(start.copy(), end.copy(), randomOffset2).copyTo(normal);
        com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2.add(new com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2(end.getX() - stepX, end.getY() - stepY), normal).copyTo(result[1]);
        return result;
    }

    /**
     * Scales both bounds by 10000, rounds them to ints for Random2.Next and divides back, giving
     * steps of 0.0001: 0.8 to 1.0 becomes Next(8000, 10000), so a draw of 9137 returns 0.9137, and
     * negative bounds such as -6 to 6 work the same way.
     */
    static float clampedRatio(com.belvovio.parser.internal.c.a.s.ms.System.Random2 random, float min, float max) {
        return random.Next(
                com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToInt(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round(min * 10000.0), 14),
                com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castToInt(com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round(max * 10000.0), 14)
        ) / 10000.0F;
    }
}
