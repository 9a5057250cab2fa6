/*
 * Chooses a `PathAlignment` from a stroke style and its path. A usable dash array yields a
 * compound of one child per interval pair, wrapped around a transformed base. Pen alignment 1 on a
 * path with no open figure yields a mirror variant, and everything else yields a perpendicular
 * variant. Each family is then split by the stroke transform: identity, scale only, or a general
 * matrix handed to `TransformHelper`. `createLeft` and `createRight` apply the same choice to
 * start and end caps.
 */
package com.belvovio.parser.internal.c.a.e.internal.pathalign;

import com.belvovio.parser.internal.bitmap.Pen2;
import com.belvovio.parser.internal.bitmap.PointF2;
import com.belvovio.parser.internal.vendor.port.drawing.internal.geometry.FloatComparer;
import com.belvovio.parser.internal.vendor.port.drawing.internal.geometry.TransformHelper;
import com.belvovio.parser.internal.c.a.e.internal.gradient2.GraphicsPath2;
import com.belvovio.parser.internal.core.api.engine.internal.stroke.StrokeStyle;
import com.belvovio.parser.internal.vendor.port.drawing.system.exceptions.ArgumentException;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class PathAlignmentFactory
{
    /**
     * Custom caps use the effective width and everything else uses the pen width; both are halved.
     */
    private static float getHalfWidth(StrokeStyle state, boolean treatAsCustomCap)
    {
        return treatAsCustomCap ? state.getEffectiveWidth() / 2 : state.getState().getWidth() / 2;
    }

    public static PathAlignment create(StrokeStyle state, GraphicsPath2 path)
    {
        return createAligned(state, path, false);
    }

    private static PathAlignment createAligned(StrokeStyle state, GraphicsPath2 path, boolean treatAsCustomCap)
    {
        if (isValidPath(state.getState()))
        {
            return createCompound(state, treatAsCustomCap);
        }
        else
        {
            return createSelected(state, path, treatAsCustomCap);
        }
    }

    private static PathAlignment createCompound(StrokeStyle state, boolean treatAsCustomCap)
    {
        final float halfWidth = getHalfWidth(state, treatAsCustomCap);

        // Only the four linear entries are read, so a transform that just translates still counts
        // as identity here.
        final AffineTransform affine = state.getState().getTransform().toAffine();
        final float m00 = (float)affine.getScaleX();
        final float m10 = (float)affine.getScaleY();
        final float m01 = (float)affine.getShearX();
        final float m11 = (float)affine.getShearY();

        boolean identical = false;
        boolean skewless = false;
        TransformHelper helper = null;
        if (m00 == 1 && m10 == 1 && m01 == 0 && m11 == 0)
        {
            identical = true;
        }
        else if (m01 == 0 && m11 == 0)
        {
            skewless = true;
        }
        else
        {
            // `TransformHelper` is built only for the sheared case; the other two branches leave
            // `helper` null.
            helper = TransformHelper.create(halfWidth, m00, m01, m11, m10);
        }

        List<PathAlignment> children = new ArrayList<PathAlignment>();
        float[] dashArray = state.getState().getDashArray();
        // Only even indices start an interval, so [a0, a1, a2, a3] yields children (a0, a1) and
        // (a2, a3). Callers reach this only after `isValidPath`, which guarantees an even length,
        // so every entry is used. The values act as fractions across the stroke width.
        for (int i = 0; i < dashArray.length - 1; i++)
        {
            if (i % 2 == 0)
            {
                float x0 = dashArray[i];
                float x1 = dashArray[i + 1];

                PathAlignment child = null;
                if (identical)
                {
                    child = new InterpolatedAlignment(halfWidth, x0, x1);
                }
                else if (skewless)
                {
                    child = new OffsetScaledAlignment(halfWidth, x0, x1, m00, m10);
                }
                else
                {
                    child = new TransformedOffsetAlignment(x0, x1, helper);
                }

                children.add(child);
            }
        }

        // The base is always built with pen width, whatever `treatAsCustomCap` was.
        final PathAlignment baseAlignment = createBase(state);
        return new CompoundAlignment(baseAlignment, children);
    }

    public static PathAlignment createBase(StrokeStyle state)
    {
        return createTransformed(state, false);
    }

    public static PathAlignment createLeft(StrokeStyle state, GraphicsPath2 path)
    {
        return createForCap(state, state.getState().getStartCap(), true, path);
    }

    public static PathAlignment createRight(StrokeStyle state, GraphicsPath2 path)
    {
        return createForCap(state, state.getState().getEndCap(), false, path);
    }

    private static PathAlignment createForCap(StrokeStyle state, int capType, boolean start, GraphicsPath2 path)
    {
        // Cap codes with no bits in 0xF0 are plain caps. Code 1 follows the same dash-aware choice
        // as the stroke body, and other plain codes skip the dash compound.
        if ((capType & 0xF0) == 0)
        {
            boolean treatAsCustomCap = false;
            if (capType == 1)
            {
                return createAligned(state, path, treatAsCustomCap);
            }

            return createSelected(state, path, treatAsCustomCap);
        }

        boolean treatAsCustomCap = true;
        // Only code 255 consults the custom cap object; other high codes keep `treatAsCustomCap`
        // true.
        if (capType == 255)
        {
            try
            {
                treatAsCustomCap = !(start ? state.getState().getCustomStartCap() : state.getState().getCustomEndCap()).isClosed();
            }
            catch (ArgumentException e)
            {
                // keep the default on failure
            }
        }

        float halfWidth = getHalfWidth(state, treatAsCustomCap);

        // Custom caps ignore the stroke transform; they get an untransformed mirror or
        // perpendicular alignment.
        if (isSimple(state.getState(), path))
        {
            boolean closed = isClosedShape(path);
            return new MirrorAlignment(halfWidth, closed);
        }

        return new PerpendicularAlignment(halfWidth);
    }

    public static PathAlignment createDefault(StrokeStyle state, GraphicsPath2 path)
    {
        return createSelected(state, path, false);
    }

    private static PathAlignment createSelected(StrokeStyle state, GraphicsPath2 path, boolean treatAsCustomCap)
    {
        if (isSimple(state.getState(), path))
        {
            // The closed-shape test decides whether the mirror side points outward.
            return createAffine(state, isClosedShape(path), treatAsCustomCap);
        }
        else
        {
            return createTransformed(state, treatAsCustomCap);
        }
    }

    private static PathAlignment createAffine(StrokeStyle state, boolean hasOutwardMirror, boolean treatAsCustomCap)
    {
        float halfWidth = getHalfWidth(state, treatAsCustomCap);

        final AffineTransform affine = state.getState().getTransform().toAffine();
        final float m00 = (float)affine.getScaleX();
        final float m10 = (float)affine.getScaleY();
        final float m01 = (float)affine.getShearX();
        final float m11 = (float)affine.getShearY();
        // Identity, scale-only and sheared transforms map to the plain, scaled and transformed
        // mirror alignments respectively.
        if (m00 == 1 && m10 == 1 && m01 == 0 && m11 == 0)
        {
            return new MirrorAlignment(halfWidth, hasOutwardMirror);
        }

        if (m01 == 0 && m11 == 0)
        {
            return new ScaledMirrorAlignment(halfWidth, hasOutwardMirror, m00, m10);
        }

        TransformHelper helper = TransformHelper.create(halfWidth, m00, m01, m11, m10);
        return new TransformedMirrorAlignment(hasOutwardMirror, helper);
    }

    private static PathAlignment createTransformed(StrokeStyle state, boolean treatAsCustomCap)
    {
        float halfWidth = getHalfWidth(state, treatAsCustomCap);
        final AffineTransform affine = state.getState().getTransform().toAffine();
        final float m00 = (float)affine.getScaleX();
        final float m10 = (float)affine.getScaleY();
        final float m01 = (float)affine.getShearX();
        final float m11 = (float)affine.getShearY();
        // These are the same three transform cases as in `createAffine`, but with perpendicular
        // (symmetric) alignments.
        if (m00 == 1 && m10 == 1 && m01 == 0 && m11 == 0)
        {
            return new PerpendicularAlignment(halfWidth);
        }

        if (m01 == 0 && m11 == 0)
        {
            return new ScaledAlignment(halfWidth, m00, m10);
        }

        final TransformHelper helper = TransformHelper.create(halfWidth, m00, m01, m11, m10);
        return new TransformedAlignment(helper);
    }

    private static boolean isSimple(Pen2 pen, GraphicsPath2 path)
    {
        // A path is simple only with pen alignment 1, no usable dash array, and no open figure.
        if (pen.getAlignment() == 1 && !isValidPath(pen))
        {
            if (path.hasOpenFigure())
            {
                return false;
            }

            return true;
        }
        else
        {
            return false;
        }
    }

    public static boolean isValidPath(Pen2 pen)
    {
        float[] dashArray = pen.getDashArray();
        // The array must be non-null, have at least two entries, have an even length, and not be
        // exactly [0, 1]. For example, [0, 0.5] passes, while [0, 1], [0.2] and [0, 0.5, 0.7]
        // fail.
        return dashArray != null && dashArray.length > 1 &&
               dashArray.length % 2 != 1 &&
               !(dashArray.length == 2 && dashArray[0] == 0 && dashArray[1] == 1);
    }

    /**
     * Compares the path's first tangent with the last tangent seen. This is not a real check for a
     * closed shape; with fewer than two tangents, it returns false.
     */
    private static boolean isClosedShape(GraphicsPath2 path)
    {
        // Scanning stops as soon as two tangents are known, so `tangent1` is the second tangent
        // found, not the last one in the path.
        PathIterator iterator = path.getPathIterator(null);
        float[] segment = new float[6];
        PointF2 tangent0 = null;
        PointF2 tangent1 = null;
        float curX = 0;
        float curY = 0;
        while (!iterator.isDone())
        {
            checkTangents:
            {
                switch (iterator.currentSegment(segment))
                {
                    // A move only resets the current point and adds no tangent.
                    case PathIterator.SEG_MOVETO:
                        curX = segment[0];
                        curY = segment[1];
                        break;
                    case PathIterator.SEG_LINETO:
                        float dx = segment[0] - curX;
                        float dy = segment[1] - curY;
                        if (tangent0 == null)
                        {
                            tangent0 = new PointF2(dx, dy);
                        }
                        else
                        {
                            tangent1 = new PointF2(dx, dy);
                        }
                        curX = segment[0];
                        curY = segment[1];
                        break;
                    case PathIterator.SEG_QUADTO:
                        float x1 = segment[0];
                        float y1 = segment[1];
                        float x2 = segment[2];
                        float y2 = segment[3];
                        dx = x1 - curX;
                        dy = y1 - curY;
                        // A handle that coincides with the current point is skipped in favour of
                        // the next distinct point. The end tangent falls back the same way.
                        if (dx == 0 && dy == 0)
                        {
                            dx = x2 - curX;
                            dy = y2 - curY;
                        }

                        float dx10 = x2 - x1;
                        float dy10 = y2 - y1;
                        if (dx10 == 0 && dy10 == 0)
                        {
                            dx10 = x2 - curX;
                            dy10 = y2 - curY;
                        }

                        // A curve that is the first drawing segment sets both tangents at once, so
                        // the scan ends on that curve's own start and end directions.
                        if (tangent0 == null)
                        {
                            tangent0 = new PointF2(dx, dy);
                            tangent1 = new PointF2(dx10, dy10);
                        }
                        else
                        {
                            tangent1 = new PointF2(dx10, dy10);
                        }

                        curX = x2;
                        curY = y2;
                        break;
                    case PathIterator.SEG_CUBICTO:
                        x1 = segment[0];
                        y1 = segment[1];
                        x2 = segment[2];
                        y2 = segment[3];
                        float x3 = segment[4];
                        float y3 = segment[5];
                        dx = x1 - curX;
                        dy = y1 - curY;
                        // Each fallback steps to the next control point until one differs from the
                        // current point; the end tangent walks back from the end the same way.
                        if (dx == 0 && dy == 0)
                        {
                            dx = x2 - curX;
                            dy = y2 - curY;
                            if (dx == 0 && dy == 0)
                            {
                                dx = x3 - curX;
                                dy = y3 - curY;
                            }
                        }

                        float dx32 = x3 - x2;
                        float dy32 = y3 - y2;
                        if (dx32 == 0 && dy32 == 0)
                        {
                            dx32 = x3 - x1;
                            dy32 = y3 - y1;
                            if (dx32 == 0 && dy32 == 0)
                            {
                                dx32 = x3 - curX;
                                dy32 = y3 - curY;
                            }
                        }

                        if (tangent0 == null)
                        {
                            tangent0 = new PointF2(dx, dy);
                            tangent1 = new PointF2(dx32, dy32);
                        }
                        else
                        {
                            tangent1 = new PointF2(dx32, dy32);
                        }

                        curX = x3;
                        curY = y3;
                        break;
                    case PathIterator.SEG_CLOSE:
                        // a close segment moves on without checking the tangents
                        break checkTangents;
                    default:
                        break;
                }

                // This unlabeled `break` sits outside the switch, so it leaves the `while` loop
                // and skips `iterator.next()`.
                if (tangent0 != null && tangent1 != null)
                {
                    break;
                }
            }

            iterator.next();
        }

        if (tangent0 == null || tangent1 == null)
        {
            return false;
        }

        // The answer is `FloatComparer.isCollinear` applied to the two tangent vectors.
        return FloatComparer.isCollinear(tangent0.getX(), tangent0.getY(), tangent1.getX(), tangent1.getY());
    }
}
