/*
 * Turns a GraphicsPath2 into SVG path-data text, one text per figure, with closed figures going to
 * one builder and open figures to another. It can also cut back the two ends of open figures and
 * leave a short straight stub at each cut. flattenWithTolerance makes a new converter, picks a
 * rounding precision from the path bounds, and calls flattenSegments. That method splits the point
 * and type arrays into figures, trims them where asked, and hands each point range to buildPath.
 * buildPath writes the commands through round and the formatting helpers. Separately, parseBounds
 * reads up to four numbers into a rectangle.
 */
package com.belvovio.parser.internal.c.a.s.internal.imageformats;

import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.core.rendering.svg.internal.globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.compat.net.runtime.internal.encoding.TextBuilder2;
import com.belvovio.parser.internal.core.rendering.svg.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.core.rendering.svg.ms.System.DoubleHelper;
import com.belvovio.parser.internal.core.rendering.svg.ms.System.FloatHelper;
import com.belvovio.parser.internal.core.rendering.svg.ms.System.MathHelper;
import com.belvovio.parser.internal.core.rendering.svg.ms.System.StringHelper;

public class PathConverter {
    /**
     * Power of ten that round scales by, so coordinates snap to steps of 1/precision. It is 0
     * after the public constructor, and only flattenWithTolerance sets it, before buildPath runs.
     */
    private int precision;
    /**
     * Letter of the command buildPath wrote last, or '*' when none has been written yet. buildPath
     * compares it with the next command's letter so that a repeated letter can be left out.
     */
    private char lastCommand;
    /**
     * Invariant culture, so the number text uses '.' as the decimal point whatever the machine's
     * locale is.
     */
    private static final CultureInfo formatter = CultureInfo.getInvariantCulture();

    public PathConverter() {
    }

    /**
     * Reads x, y, width and height in that order. Each is an optional sign followed by digits and
     * dots, and the fields are split by whitespace (any char up to ' ') with at most one comma. A
     * field that is missing stays 0. Parsing never skips other characters, so "10, 20 30,40" gives
     * (10, 20, 30, 40), while "5;7" gives x 5 and leaves the rest at 0, because ';' is never
     * consumed.
     */
    public static RectangleF2 parseBounds(String text) {
        float x = 0.0f;
        float y = 0.0f;
        float width = 0.0f;
        float height = 0.0f;

        int pos;
        // Skips leading blanks; tabs, newlines and other control chars count as blanks too.
        for(pos = 0; pos < text.length() && text.charAt(pos) <= ' '; ++pos) {
        }

        // start marks the first char of the field, so a sign is part of the text that gets parsed.
        int start = pos;
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            ++pos;

            // Blanks after a sign are passed over, and they stay inside the substring handed to
            // parse.
            while(pos < text.length() && text.charAt(pos) <= ' ') {
                ++pos;
            }
        }

        // Only digits and '.' are accepted, with no exponent, so "1e3" stops at 'e': x becomes 1
        // and the later fields stay 0.
        while(pos < text.length() && (text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '.')) {
            ++pos;
        }

        // If nothing was consumed, x keeps its default of 0 and parse is not called.
        if (start != pos) {
            x = FloatHelper.parse(StringHelper.substring(text, start, pos - start));
        }

        while(pos < text.length() && text.charAt(pos) <= ' ') {
            ++pos;
        }

        // A single comma may sit between fields, with blanks allowed on both sides of it.
        if (pos < text.length() && text.charAt(pos) == ',') {
            ++pos;
        }

        for(; pos < text.length() && text.charAt(pos) <= ' '; ++pos) {
        }

        // The y field is read the same way as x, starting where the separator ended.
        start = pos;
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            ++pos;

            while(pos < text.length() && text.charAt(pos) <= ' ') {
                ++pos;
            }
        }

        while(pos < text.length() && (text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '.')) {
            ++pos;
        }

        if (start != pos) {
            y = FloatHelper.parse(StringHelper.substring(text, start, pos - start));
        }

        while(pos < text.length() && text.charAt(pos) <= ' ') {
            ++pos;
        }

        if (pos < text.length() && text.charAt(pos) == ',') {
            ++pos;
        }

        for(; pos < text.length() && text.charAt(pos) <= ' '; ++pos) {
        }

        // Same steps again for width.
        start = pos;
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            ++pos;

            while(pos < text.length() && text.charAt(pos) <= ' ') {
                ++pos;
            }
        }

        while(pos < text.length() && (text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '.')) {
            ++pos;
        }

        if (start != pos) {
            width = FloatHelper.parse(StringHelper.substring(text, start, pos - start));
        }

        while(pos < text.length() && text.charAt(pos) <= ' ') {
            ++pos;
        }

        if (pos < text.length() && text.charAt(pos) == ',') {
            ++pos;
        }

        for(; pos < text.length() && text.charAt(pos) <= ' '; ++pos) {
        }

        // Same steps again for height, the last field; any text after it is ignored.
        start = pos;
        if (pos < text.length() && (text.charAt(pos) == '-' || text.charAt(pos) == '+')) {
            ++pos;

            while(pos < text.length() && text.charAt(pos) <= ' ') {
                ++pos;
            }
        }

        while(pos < text.length() && (text.charAt(pos) >= '0' && text.charAt(pos) <= '9' || text.charAt(pos) == '.')) {
            ++pos;
        }

        if (start != pos) {
            height = FloatHelper.parse(StringHelper.substring(text, start, pos - start));
        }

        // Values go in exactly as parsed; a negative width or height is not normalized.
        return new RectangleF2(x, y, width, height);
    }

    /**
     * Zero start and end distances make flattenSegments' noTrim true, so every figure is written
     * untrimmed, with precision taken from the bounds.
     */
    public static void flatten(GraphicsPath2 path, TextBuilder2 closedFigures, TextBuilder2 openFigures) {
        flattenWithTolerance(path, closedFigures, openFigures, 0.0F, 0.0F, 0.0F, false);
    }

    /**
     * A fresh converter per call keeps precision and lastCommand from leaking between calls. The
     * two distances say how far to cut back each end of an open figure, strokeWidth sets the stub
     * length, and fixedPrecision skips the bounds-based precision.
     */
    public static void flattenWithTolerance(GraphicsPath2 path, TextBuilder2 closedFigures, TextBuilder2 openFigures, float startDistance, float endDistance, float strokeWidth, boolean fixedPrecision) {
        PathConverter converter = new PathConverter();
        RectangleF2 bounds = path.getBounds().flatten();
        // size is the longer side of the bounds, taken as an absolute value so that signed extents
        // still compare.
        float size = MathHelper.max(MathHelper.abs(bounds.getWidth()), MathHelper.abs(bounds.getHeight()));
        int precision;
        // Without fixed precision, precision is multiplied by 10 while 1000/precision exceeds
        // size. For size 50 it goes 1, 10, 100 and stops at 100, since 10 is not above 50; for
        // size 1500 it stays at 1.
        if (fixedPrecision) {
            precision = 100;
        } else {
            // Smaller figures get more decimal places
            for(precision = 1; 1000.0 / precision > size; precision *= 10) {
            }
        }

        // This must be set before flattenSegments, because buildPath rounds every coordinate
        // through it.
        converter.precision = precision;
        converter.flattenSegments(path, closedFigures, openFigures, startDistance, endDistance, strokeWidth);
    }

    /**
     * Walks the path one figure at a time and builds one text for each. Open figures with more
     * than one point are trimmed when the distances are not negligible; all other figures are
     * written as they are.
     */
    private void flattenSegments(GraphicsPath2 path, TextBuilder2 closedFigures, TextBuilder2 openFigures, float startDistance, float endDistance, float strokeWidth) {
        // An empty path appends nothing to either builder.
        if (path.getPointCount() == 0) {
            return;
        }
        // In each type byte the low five bits give the segment kind: 0 starts a figure, 1 is a
        // line point, 2 a quadratic taking two points, and 3 a cubic taking three. Bit 128 marks
        // the point that closes a figure. The mask with 255 keeps a negative byte from disturbing
        // these tests.
        byte[] types = path.getPointTypes();
        PointF2[] points = path.getPoints();
        // Trimming is skipped when the two distances together are under 0.01, for example 0.004
        // and 0.004.
        boolean noTrim = MathHelper.abs(startDistance) + MathHelper.abs(endDistance) < 0.01;
        float startRadiusSquared = 0.0F;
        float endRadiusSquared = 0.0F;
        // Stub length is half the stroke width below 16 and a quarter from 16 up: width 10 gives
        // 5, 16 gives 4, 20 gives 5.
        float stubLength = strokeWidth < 16.0F ? strokeWidth / 2.0F : strokeWidth / 4.0F;
        // The search radius is the distance plus the stub, so the stub point placed later lands
        // exactly startDistance from the start. For distance 3 and stroke 10 the radius is 8 and
        // its square is 64.
        if (startDistance > 0.0F) {
            startRadiusSquared = (startDistance + stubLength) * (startDistance + stubLength);
        }

        if (endDistance > 0.0F) {
            endRadiusSquared = (endDistance + stubLength) * (endDistance + stubLength);
        }

        int pointCount = path.getPointCount();

        // Each pass consumes one figure beginning at index; the inner loop always moves index past
        // at least one point.
        for(int index = 0; index < types.length; ) {
            int start = index;
            boolean closed = false;

            // Find the end of the current figure
            while(index < pointCount && !closed) {
                // A start byte after the figure's first point begins the next figure, so the loop
                // stops without consuming it.
                if ((types[index] & 255 & 31) == 0 && index > start) {
                    break;
                }

                // Index jumps by the number of points the segment kind takes; start and line
                // points take one.
                switch (types[index] & 255 & 31) {
                    case 2:
                        index += 2;
                        break;
                    case 3:
                        index += 3;
                        break;
                    default:
                        ++index;
                }

                // The close flag is read on the last point the segment consumed.
                if ((types[index - 1] & 255 & 128) != 0) {
                    closed = true;
                }
            }

            // A curve that claims more points than the path holds would push index past the end,
            // so it is clamped back to pointCount.
            if (index > pointCount) {
                index = pointCount;
            }

            TextBuilder2 figurePath;
            // Only open figures with trimming enabled and more than one point get trimmed; closed
            // figures and single points are always written whole.
            if (!closed && !noTrim && index - start != 1) {
                // head walks forward over segments from the figure's second point, and tail walks
                // back from the figure's last point. headT and tailT stay -1 until a cut parameter
                // is found.
                int head = start + 1;
                int last = index - 1;
                int tail = last;
                double headT = -1.0;
                double tailT = -1.0;
                double startX = points[start].getX();
                double startY = points[start].getY();
                double endX = points[last].getX();
                double endY = points[last].getY();
                // A start distance below 0.0001 means no head cut, so the forward search is
                // skipped and headT stays -1.
                boolean headFound = startDistance < 0.0001;

                // Search forward for the segment that leaves the circle around the start point
                while(head < index && !headFound) {
                    // The kind is read on the segment's first point after its start, and head - 1
                    // is the segment's start point.
                    switch (types[head] & 255 & 31) {
                        case 2: {
                            // When every point of the quadratic lies inside the start circle, the
                            // whole segment is skipped.
                            if (!(distanceSquared(points[start].copy(), points[head].copy()) > startRadiusSquared) && !(distanceSquared(points[start].copy(), points[head + 1].copy()) > startRadiusSquared)) {
                                head += 2;
                                continue;
                            }

                            // Coordinates are shifted so the figure's start is the origin, which
                            // lets the circle test be |B(t)|² = r².
                            double x0 = points[head - 1].getX() - startX;
                            double y0 = points[head - 1].getY() - startY;
                            double x1 = points[head].getX() - startX;
                            double y1 = points[head].getY() - startY;
                            double x2 = points[head + 1].getX() - startX;
                            double y2 = points[head + 1].getY() - startY;
                            // The curve is rewritten as a t² + b t + c. Squaring its distance and
                            // subtracting r² gives a quartic, whose coefficients are passed from
                            // the constant term up to t⁴.
                            double ax = x0 - 2.0 * x1 + x2;
                            double bx = 2.0 * (x1 - x0);
                            double cx = x0;
                            double ay = y0 - 2.0 * y1 + y2;
                            double by = 2.0 * (y1 - y0);
                            double cy = y0;
                            // Roots are limited to [0, 1] and the first one returned is taken. A
                            // control point can lie outside the circle while the curve never
                            // crosses it, so an empty result just moves on to the next segment.
                            double[] roots = PolynomialMath.findRealRoots(new double[]{cx * cx + cy * cy - startRadiusSquared, 2.0 * (cx * bx + cy * by), bx * bx + 2.0 * (cx * ax + cy * ay) + by * by, 2.0 * (ax * bx + ay * by), ax * ax + ay * ay}, 0.0, 1.0);
                            if (roots.length > 0) {
                                headT = roots[0];
                                headFound = true;
                                // head is not advanced, so the loop ends with head still on this
                                // segment, which the split code relies on.
                                continue;
                            }

                            head += 2;
                            continue;
                        }
                        case 3: {
                            if (!(distanceSquared(points[start].copy(), points[head].copy()) > startRadiusSquared) && !(distanceSquared(points[start].copy(), points[head + 1].copy()) > startRadiusSquared) && !(distanceSquared(points[start].copy(), points[head + 2].copy()) > startRadiusSquared)) {
                                head += 3;
                                continue;
                            }

                            // A cubic needs the same test on all three of its points, and the
                            // squared distance becomes a degree-six polynomial with coefficients
                            // from the constant term up to t⁶.
                            double x0 = points[head - 1].getX() - startX;
                            double y0 = points[head - 1].getY() - startY;
                            double x1 = points[head].getX() - startX;
                            double y1 = points[head].getY() - startY;
                            double x2 = points[head + 1].getX() - startX;
                            double y2 = points[head + 1].getY() - startY;
                            double x3 = points[head + 2].getX() - startX;
                            double y3 = points[head + 2].getY() - startY;
                            double ax = x3 - 3.0 * x2 + 3.0 * x1 - x0;
                            double bx = 3.0 * (x2 - 2.0 * x1 + x0);
                            double cx = 3.0 * (x1 - x0);
                            double dx = x0;
                            double ay = y3 - 3.0 * y2 + 3.0 * y1 - y0;
                            double by = 3.0 * (y2 - 2.0 * y1 + y0);
                            double cy = 3.0 * (y1 - y0);
                            double dy = y0;
                            double[] roots = PolynomialMath.findRealRoots(new double[]{dx * dx + dy * dy - startRadiusSquared, 2.0 * (dx * cx + dy * cy), cx * cx + 2.0 * (dx * bx + dy * by) + cy * cy, 2.0 * (ax * dx + cx * bx + ay * dy + cy * by), bx * bx + 2.0 * (ax * cx + ay * cy) + by * by, 2.0 * (ax * bx + ay * by), ax * ax + ay * ay}, 0.0, 1.0);
                            if (roots.length > 0) {
                                headT = roots[0];
                                headFound = true;
                                continue;
                            }

                            head += 3;
                            continue;
                        }
                        default:
                            // Only the line's end point is tested; its start is the previous
                            // segment's end, which was already found inside.
                            if (distanceSquared(points[start].copy(), points[head].copy()) > startRadiusSquared) {
                                double x0 = points[head - 1].getX() - startX;
                                double y0 = points[head - 1].getY() - startY;
                                double dx = points[head].getX() - startX - x0;
                                double dy = points[head].getY() - startY - y0;
                                // Solves |p0 + t·d|² = r² for t. If the smaller root lies in [0,
                                // 1] it is used, otherwise the larger one. For p0 = (0,0), d =
                                // (10,0) and r² = 64: a = 100, b = 0, sqrtDisc = 160, the smaller
                                // root is -0.8, so headT = 0.8, which is the point (8,0).
                                double b = 2.0 * (x0 * dx + y0 * dy);
                                double a = dx * dx + dy * dy;
                                double sqrtDisc = MathHelper.sqrt(b * b - 4.0 * a * (x0 * x0 + y0 * y0 - startRadiusSquared));
                                double t = (-b - sqrtDisc) / 2.0 / a;
                                if (t >= 0.0 && t <= 1.0) {
                                    headT = t;
                                } else {
                                    headT = (-b + sqrtDisc) / 2.0 / a;
                                }

                                headFound = true;
                                continue;
                            }

                            // The whole line lies inside the circle, so the search moves to the
                            // next point.
                            ++head;
                            continue;
                    }
                }

                // As at the head, an end distance below 0.0001 leaves tailT at -1 and skips the
                // backward search.
                boolean tailFound = endDistance < 0.0001;

                // Search backward for the segment that leaves the circle around the end point
                while(start < tail && !tailFound) {
                    // The backward walk reads the kind on a segment's last point, while the
                    // forward walk reads it on the first. The two walks only agree when every
                    // point of a curve carries the curve's kind.
                    switch (types[tail] & 255 & 31) {
                        case 2: {
                            // The quadratic's control point and start point are tested against the
                            // circle around the figure's end.
                            if (!(distanceSquared(points[last].copy(), points[tail - 1].copy()) > endRadiusSquared) && !(distanceSquared(points[last].copy(), points[tail - 2].copy()) > endRadiusSquared)) {
                                tail -= 2;
                                continue;
                            }

                            // Control points are taken in reverse, so t = 0 is the segment's end
                            // and tailT is measured back from the end.
                            double x0 = points[tail].getX() - endX;
                            double y0 = points[tail].getY() - endY;
                            double x1 = points[tail - 1].getX() - endX;
                            double y1 = points[tail - 1].getY() - endY;
                            double x2 = points[tail - 2].getX() - endX;
                            double y2 = points[tail - 2].getY() - endY;
                            double ax = x0 - 2.0 * x1 + x2;
                            double bx = 2.0 * (x1 - x0);
                            double cx = x0;
                            double ay = y0 - 2.0 * y1 + y2;
                            double by = 2.0 * (y1 - y0);
                            double cy = y0;
                            // This is the same quartic as at the head, built around the end point
                            // with the end radius.
                            double[] roots = PolynomialMath.findRealRoots(new double[]{cx * cx + cy * cy - endRadiusSquared, 2.0 * (cx * bx + cy * by), bx * bx + 2.0 * (cx * ax + cy * ay) + by * by, 2.0 * (ax * bx + ay * by), ax * ax + ay * ay}, 0.0, 1.0);
                            if (roots.length > 0) {
                                tailT = roots[0];
                                tailFound = true;
                                continue;
                            }

                            tail -= 2;
                            continue;
                        }
                        case 3: {
                            if (!(distanceSquared(points[last].copy(), points[tail - 1].copy()) > endRadiusSquared) && !(distanceSquared(points[last].copy(), points[tail - 2].copy()) > endRadiusSquared) && !(distanceSquared(points[last].copy(), points[tail - 3].copy()) > endRadiusSquared)) {
                                tail -= 3;
                                continue;
                            }

                            // A cubic walked in reverse, so t again runs from the segment's end
                            // toward its start.
                            double x0 = points[tail].getX() - endX;
                            double y0 = points[tail].getY() - endY;
                            double x1 = points[tail - 1].getX() - endX;
                            double y1 = points[tail - 1].getY() - endY;
                            double x2 = points[tail - 2].getX() - endX;
                            double y2 = points[tail - 2].getY() - endY;
                            double x3 = points[tail - 3].getX() - endX;
                            double y3 = points[tail - 3].getY() - endY;
                            double ax = x3 - 3.0 * x2 + 3.0 * x1 - x0;
                            double bx = 3.0 * (x2 - 2.0 * x1 + x0);
                            double cx = 3.0 * (x1 - x0);
                            double dx = x0;
                            double ay = y3 - 3.0 * y2 + 3.0 * y1 - y0;
                            double by = 3.0 * (y2 - 2.0 * y1 + y0);
                            double cy = 3.0 * (y1 - y0);
                            double dy = y0;
                            double[] roots = PolynomialMath.findRealRoots(new double[]{dx * dx + dy * dy - endRadiusSquared, 2.0 * (dx * cx + dy * cy), cx * cx + 2.0 * (dx * bx + dy * by) + cy * cy, 2.0 * (ax * dx + cx * bx + ay * dy + cy * by), bx * bx + 2.0 * (ax * cx + ay * cy) + by * by, 2.0 * (ax * bx + ay * by), ax * ax + ay * ay}, 0.0, 1.0);
                            if (roots.length > 0) {
                                tailT = roots[0];
                                tailFound = true;
                                continue;
                            }

                            tail -= 3;
                            continue;
                        }
                        default:
                            // The line's start point is tested; its end was already found inside
                            // the end circle.
                            if (distanceSquared(points[last].copy(), points[tail - 1].copy()) > endRadiusSquared) {
                                double x0 = points[tail].getX() - endX;
                                double y0 = points[tail].getY() - endY;
                                double dx = points[tail - 1].getX() - endX - x0;
                                double dy = points[tail - 1].getY() - endY - y0;
                                double b = 2.0 * (x0 * dx + y0 * dy);
                                double a = dx * dx + dy * dy;
                                double sqrtDisc = MathHelper.sqrt(b * b - 4.0 * a * (x0 * x0 + y0 * y0 - endRadiusSquared));
                                // The same root choice as at the head, but t here counts from the
                                // line's end.
                                double t = (-b - sqrtDisc) / 2.0 / a;
                                if (t >= 0.0 && t <= 1.0) {
                                    tailT = t;
                                } else {
                                    tailT = (-b + sqrtDisc) / 2.0 / a;
                                }

                                tailFound = true;
                                continue;
                            }

                            // The line lies wholly inside the end circle, so the walk moves back
                            // one point.
                            --tail;
                    }
                }

                // This branch is taken while the backward walk has not passed the forward one.
                // Otherwise, for instance when every point lies inside the start circle so head
                // runs to the figure's end, the four-point stub below is used.
                if (tail >= head) {
                    // Points head - 1 through tail are copied, which is tail - head + 2 points;
                    // for head 3 and tail 6 that is 5. One slot is added for each positive
                    // distance to hold a stub point.
                    int count = tail - head + 2;
                    if (startDistance > 0.0F) {
                        ++count;
                    }

                    if (endDistance > 0.0F) {
                        ++count;
                    }

                    PointF2[] trimmedPoints = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), count));
                    byte[] trimmedTypes = new byte[count];
                    // With a head cut, copying starts at slot 1 so that slot 0 is free for the
                    // start stub.
                    int target = headT >= 0.0 ? 1 : 0;

                    // Copying starts at head - 1, the start point of the segment that crosses the
                    // circle.
                    for(int source = head - 1; source <= tail; ++source) {
                        trimmedTypes[target] = types[source];
                        points[source].copyTo(trimmedPoints[target]);
                        ++target;
                    }

                    // The first kept point is made a move, whatever its kind was in the source.
                    trimmedTypes[0] = 0;
                    if (headT >= 0.0) {
                        // Split the first segment at headT and keep the remaining part
                        switch (trimmedTypes[2] & 255 & 3) {
                            // Slot 2 is the crossing segment's first point after its start, so its
                            // kind chooses the split. The quadratic is split at headT: slot 1
                            // becomes the curve point there, and slot 2 becomes the control point
                            // of the remaining part.
                            case 2: {
                                double t2 = headT * headT;
                                double u = 1.0 - headT;
                                double u2 = u * u;
                                double tu = headT * u;
                                PointF2 splitPoint = new PointF2((float) (u2 * trimmedPoints[1].getX() + 2.0 * tu * trimmedPoints[2].getX() + t2 * trimmedPoints[3].getX()), (float) (u2 * trimmedPoints[1].getY() + 2.0 * tu * trimmedPoints[2].getY() + t2 * trimmedPoints[3].getY()));
                                PointF2 control = new PointF2((float) (u * trimmedPoints[2].getX() + headT * trimmedPoints[3].getX()), (float) (u * trimmedPoints[2].getY() + headT * trimmedPoints[3].getY()));
                                splitPoint.copyTo(trimmedPoints[1]);
                                control.copyTo(trimmedPoints[2]);
                                break;
                            }
                            // The cubic is split at headT into the curve point and two new control
                            // points for the remaining part; the end point in slot 4 is kept.
                            case 3: {
                                double u = 1.0 - headT;
                                double t2 = headT * headT;
                                double t3 = t2 * headT;
                                double tu = headT * u;
                                double u2 = u * u;
                                double t2u = t2 * u;
                                double tu2 = headT * u2;
                                double u3 = u2 * u;
                                PointF2 splitPoint = new PointF2((float) (u3 * trimmedPoints[1].getX() + 3.0 * tu2 * trimmedPoints[2].getX() + 3.0 * t2u * trimmedPoints[3].getX() + t3 * trimmedPoints[4].getX()), (float) (u3 * trimmedPoints[1].getY() + 3.0 * tu2 * trimmedPoints[2].getY() + 3.0 * t2u * trimmedPoints[3].getY() + t3 * trimmedPoints[4].getY()));
                                PointF2 control1 = new PointF2((float) (u2 * trimmedPoints[2].getX() + 2.0 * tu * trimmedPoints[3].getX() + t2 * trimmedPoints[4].getX()), (float) (u2 * trimmedPoints[2].getY() + 2.0 * tu * trimmedPoints[3].getY() + t2 * trimmedPoints[4].getY()));
                                PointF2 control2 = new PointF2((float) (u * trimmedPoints[3].getX() + headT * trimmedPoints[4].getX()), (float) (u * trimmedPoints[3].getY() + headT * trimmedPoints[4].getY()));
                                splitPoint.copyTo(trimmedPoints[1]);
                                control1.copyTo(trimmedPoints[2]);
                                control2.copyTo(trimmedPoints[3]);
                                break;
                            }
                            default:
                                // For a line, only its start moves, to the point at headT.
                                trimmedPoints[1] = new PointF2((float) ((1.0 - headT) * trimmedPoints[1].getX() + headT * trimmedPoints[2].getX()), (float) ((1.0 - headT) * trimmedPoints[1].getY() + headT * trimmedPoints[2].getY()));
                                break;
                        }

                        // Slot 0 is placed stubLength from the split point toward the original
                        // start. The split point lies startDistance + stubLength from the start,
                        // so the stub lands exactly startDistance away: with radius 8 and stub 5
                        // it is 3 from the start.
                        double dx = points[start].getX() - trimmedPoints[1].getX();
                        double dy = points[start].getY() - trimmedPoints[1].getY();
                        double length = MathHelper.sqrt(dx * dx + dy * dy);
                        trimmedPoints[0] = new PointF2((float) (trimmedPoints[1].getX() + dx / length * stubLength), (float) (trimmedPoints[1].getY() + dy / length * stubLength));
                        // Slot 1 becomes a line point, so the stub joins the split segment.
                        trimmedTypes[1] = 1;
                    }

                    if (tailT >= 0.0) {
                        // When both cuts fall in the same segment, that segment was already split
                        // at headT and now spans only 1 - headT of the original parameter. tailT
                        // is rescaled to match, so headT 0.2 and tailT 0.4 give 0.5 + 0.001 =
                        // 0.501.
                        if (tail - head < (types[tail] & 255 & 3) && headT >= 0.0) {
                            tailT = tailT / (1.0 - headT) + 0.001;
                        }

                        // The last slot is kept for the end stub, so the last copied point sits at
                        // length - 2.
                        int lastPos = trimmedTypes.length - 2;
                        // Split the last segment at tailT and keep the leading part
                        switch (trimmedTypes[lastPos] & 255 & 31) {
                            // Evaluated from the end backward with tailT: the end point moves to
                            // the cut point, and the control point is replaced so that only the
                            // leading part remains.
                            case 2: {
                                double t2 = tailT * tailT;
                                double u = 1.0 - tailT;
                                double u2 = u * u;
                                double tu = tailT * u;
                                PointF2 splitPoint = new PointF2((float) (u2 * trimmedPoints[lastPos].getX() + 2.0 * tu * trimmedPoints[lastPos - 1].getX() + t2 * trimmedPoints[lastPos - 2].getX()), (float) (u2 * trimmedPoints[lastPos].getY() + 2.0 * tu * trimmedPoints[lastPos - 1].getY() + t2 * trimmedPoints[lastPos - 2].getY()));
                                PointF2 control = new PointF2((float) (u * trimmedPoints[lastPos - 1].getX() + tailT * trimmedPoints[lastPos - 2].getX()), (float) (u * trimmedPoints[lastPos - 1].getY() + tailT * trimmedPoints[lastPos - 2].getY()));
                                splitPoint.copyTo(trimmedPoints[lastPos]);
                                control.copyTo(trimmedPoints[lastPos - 1]);
                                break;
                            }
                            // Same for a cubic: the end point and both control points are
                            // recomputed and counted from the end.
                            case 3: {
                                double u = 1.0 - tailT;
                                double t2 = tailT * tailT;
                                double t3 = t2 * tailT;
                                double tu = tailT * u;
                                double u2 = u * u;
                                double t2u = t2 * u;
                                double tu2 = tailT * u2;
                                double u3 = u2 * u;
                                PointF2 splitPoint = new PointF2((float) (u3 * trimmedPoints[lastPos].getX() + 3.0 * tu2 * trimmedPoints[lastPos - 1].getX() + 3.0 * t2u * trimmedPoints[lastPos - 2].getX() + t3 * trimmedPoints[lastPos - 3].getX()), (float) (u3 * trimmedPoints[lastPos].getY() + 3.0 * tu2 * trimmedPoints[lastPos - 1].getY() + 3.0 * t2u * trimmedPoints[lastPos - 2].getY() + t3 * trimmedPoints[lastPos - 3].getY()));
                                PointF2 control1 = new PointF2((float) (u2 * trimmedPoints[lastPos - 1].getX() + 2.0 * tu * trimmedPoints[lastPos - 2].getX() + t2 * trimmedPoints[lastPos - 3].getX()), (float) (u2 * trimmedPoints[lastPos - 1].getY() + 2.0 * tu * trimmedPoints[lastPos - 2].getY() + t2 * trimmedPoints[lastPos - 3].getY()));
                                PointF2 control2 = new PointF2((float) (u * trimmedPoints[lastPos - 2].getX() + tailT * trimmedPoints[lastPos - 3].getX()), (float) (u * trimmedPoints[lastPos - 2].getY() + tailT * trimmedPoints[lastPos - 3].getY()));
                                splitPoint.copyTo(trimmedPoints[lastPos]);
                                control1.copyTo(trimmedPoints[lastPos - 1]);
                                control2.copyTo(trimmedPoints[lastPos - 2]);
                                break;
                            }
                            default:
                                // For a line, only its end point moves, back to the point at
                                // tailT.
                                trimmedPoints[lastPos] = new PointF2((float) ((1.0 - tailT) * trimmedPoints[lastPos].getX() + tailT * trimmedPoints[lastPos - 1].getX()), (float) ((1.0 - tailT) * trimmedPoints[lastPos].getY() + tailT * trimmedPoints[lastPos - 1].getY()));
                                break;
                        }

                        // The end stub is placed stubLength past the cut, toward the original last
                        // point, which puts it endDistance from that point.
                        double dx = points[last].getX() - trimmedPoints[lastPos].getX();
                        double dy = points[last].getY() - trimmedPoints[lastPos].getY();
                        double length = MathHelper.sqrt(dx * dx + dy * dy);
                        trimmedPoints[lastPos + 1] = new PointF2((float) (trimmedPoints[lastPos].getX() + dx / length * stubLength), (float) (trimmedPoints[lastPos].getY() + dy / length * stubLength));
                        trimmedTypes[lastPos + 1] = 1;
                    }

                    // The trimmed arrays are written as one path from slot 0.
                    figurePath = this.buildPath(trimmedTypes, trimmedPoints, 0, trimmedTypes.length);
                } else {
                    // Both trim points fall on the same segment: emit a short polyline
                    byte[] stubTypes = new byte[]{0, 1, 1, 1};
                    // Four points are used: start stub, start cut, end cut and end stub, joined by
                    // lines after a move.
                    PointF2[] stubPoints = (PointF2[]) ArrayHelper2.toJavaArray(ArrayHelper2.createInstance(ObjectCasts.typeOf(PointF2.class), 4));
                    // The start cut is evaluated on the segment that begins at head - 1; the curve
                    // kind here is read on the figure's last point.
                    if (headT >= 0.0) {
                        switch (types[last] & 255 & 3) {
                            case 2: {
                                double u = 1.0 - headT;
                                double t2 = headT * headT;
                                double u2 = u * u;
                                double tu = headT * u;
                                stubPoints[1] = new PointF2((float) (u2 * points[head - 1].getX() + 2.0 * tu * points[head].getX() + t2 * points[head + 1].getX()), (float) (u2 * points[head - 1].getY() + 2.0 * tu * points[head].getY() + t2 * points[head + 1].getY()));
                                break;
                            }
                            case 3: {
                                double u = 1.0 - headT;
                                double t2 = headT * headT;
                                double u2 = u * u;
                                double t3 = t2 * headT;
                                double u3 = u2 * u;
                                stubPoints[1] = new PointF2((float) (u3 * points[head - 1].getX() + 3.0 * headT * u2 * points[head].getX() + 3.0 * t2 * u * points[head + 1].getX() + t3 * points[head + 2].getX()), (float) (u3 * points[head - 1].getY() + 3.0 * headT * u2 * points[head].getY() + 3.0 * t2 * u * points[head + 1].getY() + t3 * points[head + 2].getY()));
                                break;
                            }
                            default:
                                stubPoints[1] = new PointF2((float) ((1.0 - headT) * points[head - 1].getX() + headT * points[head].getX()), (float) ((1.0 - headT) * points[head - 1].getY() + headT * points[head].getY()));
                        }
                    } else {
                        // With no head cut, the start cut is placed on the straight chord from the
                        // first to the last point, at the start radius.
                        double dx = points[last].getX() - points[start].getX();
                        double dy = points[last].getY() - points[start].getY();
                        double length = MathHelper.sqrt(dx * dx + dy * dy);
                        double radius = MathHelper.sqrt(startRadiusSquared);
                        stubPoints[1] = new PointF2((float) (points[start].getX() + dx / length * radius), (float) (points[start].getY() + dy / length * radius));
                    }

                    // The end cut is evaluated on the segment ending at tail, with its parameter
                    // counted from that end.
                    if (tailT >= 0.0) {
                        switch (types[last] & 255 & 3) {
                            case 2: {
                                double u = 1.0 - tailT;
                                double t2 = tailT * tailT;
                                double u2 = u * u;
                                double tu = tailT * u;
                                stubPoints[2] = new PointF2((float) (u2 * points[tail].getX() + 2.0 * tu * points[tail - 1].getX() + t2 * points[tail - 2].getX()), (float) (u2 * points[tail].getY() + 2.0 * tu * points[tail - 1].getY() + t2 * points[tail - 2].getY()));
                                break;
                            }
                            case 3: {
                                double u = 1.0 - tailT;
                                double t2 = tailT * tailT;
                                double u2 = u * u;
                                double t3 = t2 * tailT;
                                double u3 = u2 * u;
                                stubPoints[2] = new PointF2((float) (u3 * points[tail].getX() + 3.0 * tailT * u2 * points[tail - 1].getX() + 3.0 * t2 * u * points[tail - 2].getX() + t3 * points[tail - 3].getX()), (float) (u3 * points[tail].getY() + 3.0 * tailT * u2 * points[tail - 1].getY() + 3.0 * t2 * u * points[tail - 2].getY() + t3 * points[tail - 3].getY()));
                                break;
                            }
                            default:
                                stubPoints[2] = new PointF2((float) ((1.0 - tailT) * points[tail].getX() + tailT * points[tail - 1].getX()), (float) ((1.0 - tailT) * points[tail].getY() + tailT * points[tail - 1].getY()));
                                break;
                        }
                    } else {
                        // With no tail cut, the end cut is placed on the chord from the last point
                        // back toward the first, at the end radius.
                        double dx = points[start].getX() - points[last].getX();
                        double dy = points[start].getY() - points[last].getY();
                        double length = MathHelper.sqrt(dx * dx + dy * dy);
                        double radius = MathHelper.sqrt(endRadiusSquared);
                        stubPoints[2] = new PointF2((float) (points[last].getX() + dx / length * radius), (float) (points[last].getY() + dy / length * radius));
                    }

                    // Each stub point lies stubLength from its cut point, heading toward the
                    // nearer original end point.
                    double dx = points[start].getX() - stubPoints[1].getX();
                    double dy = points[start].getY() - stubPoints[1].getY();
                    double length = MathHelper.sqrt(dx * dx + dy * dy);
                    stubPoints[0] = new PointF2((float) (stubPoints[1].getX() + dx / length * stubLength), (float) (stubPoints[1].getY() + dy / length * stubLength));
                    double endDx = points[last].getX() - stubPoints[2].getX();
                    double endDy = points[last].getY() - stubPoints[2].getY();
                    double endLength = MathHelper.sqrt(endDx * endDx + endDy * endDy);
                    stubPoints[3] = new PointF2((float) (stubPoints[2].getX() + endDx / endLength * stubLength), (float) (stubPoints[2].getY() + endDy / endLength * stubLength));
                    figurePath = this.buildPath(stubTypes, stubPoints, 0, stubTypes.length);
                }
            } else {
                // No trimming applies here, so the figure's own points from start up to index are
                // written.
                figurePath = this.buildPath(types, points, start, index);
            }

            // Figures are sent to a builder by the close flag; a null builder means figures of
            // that kind are dropped.
            if (closed) {
                if (closedFigures != null) {
                    closedFigures.append((Object) figurePath);
                }
            } else if (openFigures != null) {
                openFigures.append((Object) figurePath);
            }
        }

    }

    /**
     * Writes SVG path data for the points from 'from' up to 'to'. lastCommand is reset so the
     * first command always carries its letter. lastX and lastY hold the previous end point and
     * start at 0, so the first move's relative form has the same length as the absolute form, and
     * the tie picks the absolute form.
     */
    private TextBuilder2 buildPath(byte[] types, PointF2[] points, int from, int to) {
        TextBuilder2 result = new TextBuilder2();
        int index = from;
        double lastX = 0.0;
        double lastY = 0.0;
        this.lastCommand = '*';

        // Each pass consumes one segment, taking its point count from the kind.
        while(index < to) {
            double x;
            double y;
            double x2;
            double y2;
            // Each command is written in absolute or relative form, whichever is shorter
            switch (types[index] & 255 & 31) {
                // A move's relative form uses offsets from the previous end point. After ending at
                // (100,100), a move to (101,102) gives "M101 102" (8 chars) against "m1 2" (4
                // chars), so the relative form is written.
                case 0:
                    x = this.round(points[index].getX());
                    y = this.round(points[index].getY());
                    ++index;
                    String absolute = StringHelper.format("M{0}{1}", new Object[]{this.formatNumber(x), this.formatCoordinate(y)});
                    String relative = StringHelper.format("m{0}{1}", new Object[]{this.formatNumber(x - lastX), this.formatCoordinate(y - lastY)});
                    lastX = x;
                    lastY = y;
                    if (absolute.length() <= relative.length()) {
                        result.append(absolute);
                        this.lastCommand = 'M';
                        break;
                    } else {
                        result.append(relative);
                        this.lastCommand = 'm';
                        break;
                    }
                case 1:
                    x = this.round(points[index].getX());
                    y = this.round(points[index].getY());
                    ++index;
                    // When the previous command had the same letter it is left out, because SVG
                    // repeats the last command implicitly. Two lines to (1,2) and (3,4) in a row
                    // therefore give "L1 2 3 4".
                    if (this.lastCommand == 'L') {
                        absolute = StringHelper.concat(new String[]{this.formatCoordinate(x), this.formatCoordinate(y)});
                    } else {
                        absolute = StringHelper.format("L{0}{1}", new Object[]{this.formatNumber(x), this.formatCoordinate(y)});
                    }

                    if (this.lastCommand == 'l') {
                        relative = StringHelper.concat(new String[]{this.formatCoordinate(x), this.formatCoordinate(y)});
                    } else {
                        relative = StringHelper.format("l{0}{1}", new Object[]{this.formatNumber(x), this.formatCoordinate(y)});
                    }

                    lastX = x;
                    lastY = y;
                    if (absolute.length() <= relative.length()) {
                        result.append(absolute);
                        this.lastCommand = 'L';
                        break;
                    } else {
                        result.append(relative);
                        this.lastCommand = 'l';
                        break;
                    }
                // A quadratic carries a control point and then an end point; the end point becomes
                // the new last point.
                case 2:
                    x = this.round(points[index].getX());
                    y = this.round(points[index].getY());
                    ++index;
                    x2 = this.round(points[index].getX());
                    y2 = this.round(points[index].getY());
                    ++index;
                    if (this.lastCommand == 'Q') {
                        absolute = StringHelper.format("{0}{1}{2}{3}", new Object[]{this.formatCoordinate(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2)});
                    } else {
                        absolute = StringHelper.format("Q{0}{1}{2}{3}", new Object[]{this.formatNumber(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2)});
                    }

                    if (this.lastCommand == 'q') {
                        relative = StringHelper.format("{0}{1}{2}{3}", new Object[]{this.formatCoordinate(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2)});
                    } else {
                        relative = StringHelper.format("q{0}{1}{2}{3}", new Object[]{this.formatNumber(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2)});
                    }

                    lastX = x2;
                    lastY = y2;
                    if (absolute.length() <= relative.length()) {
                        result.append(absolute);
                        this.lastCommand = 'Q';
                    } else {
                        result.append(relative);
                        this.lastCommand = 'q';
                    }

                    break;
                // A cubic carries two control points and then an end point; the end point becomes
                // the new last point.
                case 3:
                    x = this.round(points[index].getX());
                    y = this.round(points[index].getY());
                    ++index;
                    x2 = this.round(points[index].getX());
                    y2 = this.round(points[index].getY());
                    double x3;
                    ++index;
                    x3 = this.round(points[index].getX());
                    double y3 = this.round(points[index].getY());
                    ++index;
                    if (this.lastCommand == 'C') {
                        absolute = StringHelper.format("{0}{1}{2}{3}{4}{5}", new Object[]{this.formatCoordinate(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2), this.formatCoordinate(x3), this.formatCoordinate(y3)});
                    } else {
                        absolute = StringHelper.format("C{0}{1}{2}{3}{4}{5}", new Object[]{this.formatNumber(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2), this.formatCoordinate(x3), this.formatCoordinate(y3)});
                    }

                    if (this.lastCommand == 'c') {
                        relative = StringHelper.format("{0}{1}{2}{3}{4}{5}", new Object[]{this.formatCoordinate(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2), this.formatCoordinate(x3), this.formatCoordinate(y3)});
                    } else {
                        relative = StringHelper.format("c{0}{1}{2}{3}{4}{5}", new Object[]{this.formatNumber(x), this.formatCoordinate(y), this.formatCoordinate(x2), this.formatCoordinate(y2), this.formatCoordinate(x3), this.formatCoordinate(y3)});
                    }

                    lastX = x3;
                    lastY = y3;
                    if (absolute.length() <= relative.length()) {
                        result.append(absolute);
                        this.lastCommand = 'C';
                    } else {
                        result.append(relative);
                        this.lastCommand = 'c';
                    }
                    break;
                default:
                    break;
            }

            // The close flag on the segment's last point appends "z". Setting lastCommand to 'z'
            // makes the next command write its letter again.
            if ((types[index - 1] & 255 & 128) != 0) {
                result.append("z");
                this.lastCommand = 'z';
            }
        }

        return result;
    }

    /**
     * Scales by precision, rounds, and divides back, snapping the value to the precision grid
     * chosen for this path.
     */
    private double round(double value) {
        return MathHelper.round(value * this.precision) / this.precision;
    }

    /**
     * Used for the first number after a command letter, where no separator is needed.
     */
    private String formatNumber(double value) {
        return DoubleHelper.toString(value, formatter);
    }

    /**
     * Non-negative values get a leading space, while a negative value's minus sign serves as the
     * separator: 3 gives " 3" and -3 gives "-3", so a line reads "L3-4".
     */
    private String formatCoordinate(double value) {
        return value < 0.0 ? DoubleHelper.toString(value, formatter) : StringHelper.concat(new String[]{" ", DoubleHelper.toString(value, formatter)});
    }

    /**
     * Squared distance in float, compared directly with the squared radii so that no square root
     * is needed.
     */
    private static float distanceSquared(PointF2 first, PointF2 second) {
        float dx = first.getX() - second.getX();
        float dy = first.getY() - second.getY();
        return dx * dx + dy * dy;
    }
}
