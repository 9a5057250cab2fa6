/*
 * Picks the offset calculator that turns a segment direction into stroke-edge offsets for a pen.
 * The choice rests on three checks: whether the pen's compound array splits the stroke into bands,
 * whether the stroke is simple (alignment 1, no bands, one figure), and the shape of the pen
 * transform, which selects a unit, axis-scaled or conic-based variant. For simple strokes, the
 * winding of the merged path's first turn, found by isClockwise, picks the side. Some cap values
 * reuse the line offsets; the others use a unit normal.
 */
package com.belvovio.parser.internal.vendor.common.core.internal.offsets;

import com.belvovio.parser.internal.vendor.common.core.exceptions.ArgumentException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics.StrokeInfo;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.Conic;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class OffsetFactory {
    /**
     * Takes half of the effective stroke width for caps and half of the pen width otherwise; every
     * builder below passes its isCap flag here.
     */
    private static float halfWidth(StrokeInfo strokeInfo, boolean isCap) {
        return isCap ? strokeInfo.getEffectiveWidth() / 2.0F : strokeInfo.getPen().getWidth() / 2.0F;
    }

    public static OffsetProvider createShapeOffset(StrokeInfo strokeInfo, GraphicsPath2 merged) {
        return buildShapeOffset(strokeInfo, merged, false);
    }

    private static OffsetProvider buildShapeOffset(StrokeInfo strokeInfo, GraphicsPath2 merged, boolean isCap) {
        // hasNonIdentityTransform inspects only the compound array, so pens with real bands take
        // the per-band route and all other pens take the single-offset route.
        return hasNonIdentityTransform(strokeInfo.getPen()) ? buildSegmentOffset(strokeInfo, isCap) : buildOffset(strokeInfo, merged, isCap);
    }

    private static OffsetProvider buildSegmentOffset(StrokeInfo strokeInfo, boolean isCap) {
        float v = halfWidth(strokeInfo, isCap);
        AffineTransform transform = strokeInfo.getPen().getTransform().toAffineTransform();
        float a = (float) transform.getScaleX();
        float b = (float) transform.getScaleY();
        float c = (float) transform.getShearX();
        float d = (float) transform.getShearY();
        // a, b, c and d are the transform's x scale, y scale, x shear and y shear. With no shear
        // and unit scale the plain band normal is used; with no shear but other scales the
        // axis-scaled one is used; otherwise the conic is used.
        final boolean isSimple = a == 1.0F && b == 1.0F && c == 0.0F && d == 0.0F;
        final boolean isDiagonal = c == 0.0F && d == 0.0F;
        // Only the sheared case needs a conic, so it stays null otherwise; fromMatrix takes the
        // components in the order a, c, d, b.
        Conic conic = isSimple || isDiagonal ? null : Conic.fromMatrix(v, a, c, d, b);
        List<OffsetCalculator> steps = new ArrayList<>();
        float[] compound = strokeInfo.getPen().getCompoundArray();
        // Walks the entries in pairs starting at even indices, each pair being one band's start
        // and end fraction. Example: [0, 0.25, 0.75, 1] runs i from 0 to 2, giving band 0..0.25 at
        // i=0 and 0.75..1 at i=2, while i=1 is skipped, so the gap 0.25..0.75 gets no band.
        for (int i = 0; i < compound.length - 1; i++) {
            if (i % 2 == 0) {
                float startT = compound[i];
                float endT = compound[i + 1];
                OffsetCalculator step = null;
                if (isSimple) {
                    step = new LinearNormal(v, startT, endT);
                } else if (isDiagonal) {
                    step = new ScaledLinearNormal(v, startT, endT, a, b);
                } else {
                    step = new PathNormal(startT, endT, conic);
                }
                steps.add(step);
            }
        }
        // The bands are wrapped together with a base offset from createOffsetFromPath, which
        // computes with isCap false whatever isCap was passed here.
        return new CompoundOffset(createOffsetFromPath(strokeInfo), steps);
    }

    /**
     * Builds the unit, scaled or conic offset from the pen width and transform without looking at
     * any path.
     */
    public static OffsetProvider createOffsetFromPath(StrokeInfo strokeInfo) {
        return createBasicOffset(strokeInfo, false);
    }

    public static OffsetProvider createStartOffset(StrokeInfo strokeInfo, GraphicsPath2 merged) {
        return buildCapOffset(strokeInfo, strokeInfo.getPen().getStartCap(), true, merged);
    }

    public static OffsetProvider createEndOffset(StrokeInfo strokeInfo, GraphicsPath2 merged) {
        return buildCapOffset(strokeInfo, strokeInfo.getPen().getEndCap(), false, merged);
    }

    private static OffsetProvider buildCapOffset(StrokeInfo strokeInfo, int cap, boolean isStart, GraphicsPath2 merged) {
        // Cap values with none of the bits in 240 set reuse the line offsets with isCap false: 1
        // goes through buildShapeOffset and the others through buildOffset. Example: 2 & 240 = 0,
        // so 2 uses buildOffset; 17 & 240 = 16, so 17 falls through to the code below.
        if ((cap & 240) == 0) {
            boolean isCap = false;
            if (cap == 1) {
                return buildShapeOffset(strokeInfo, merged, isCap);
            }
            return buildOffset(strokeInfo, merged, isCap);
        }
        boolean isFilled = true;
        // Only 255 reads a custom cap. If that cap scales with the pen width, the half width comes
        // from the pen; otherwise it comes from the effective width. If the getter throws
        // ArgumentException, the default of true, meaning effective width, is kept.
        if (cap == 255) {
            try {
                isFilled = !(isStart ? strokeInfo.getPen().getCustomStartCap() : strokeInfo.getPen().getCustomEndCap()).scalesWithPenWidth();
            } catch (ArgumentException ignored) {
            }
        }
        float halfWidth = halfWidth(strokeInfo, isFilled);
        // Simple strokes get the reflected unit normal with the merged path's winding; all other
        // strokes get a plain UnitNormal, so the pen transform is not applied on this path.
        return isSimpleStroke(strokeInfo.getPen(), merged) ? new ReflectedUnitNormal(halfWidth, isClockwise(merged)) : new UnitNormal(halfWidth);
    }

    public static OffsetProvider createOffset(StrokeInfo strokeInfo, GraphicsPath2 merged) {
        return buildOffset(strokeInfo, merged, false);
    }

    private static OffsetProvider buildOffset(StrokeInfo strokeInfo, GraphicsPath2 merged, boolean isCap) {
        // Simple strokes get a one-sided offset that depends on winding; all other strokes get a
        // symmetric one from createBasicOffset.
        return isSimpleStroke(strokeInfo.getPen(), merged) ? createCurvedOffset(strokeInfo, isClockwise(merged), isCap) : createBasicOffset(strokeInfo, isCap);
    }

    /**
     * isCurved receives the result of isClockwise and is passed on to each variant as its side
     * flag.
     */
    private static OffsetProvider createCurvedOffset(StrokeInfo strokeInfo, boolean isCurved, boolean isCap) {
        float halfWidth = halfWidth(strokeInfo, isCap);
        AffineTransform transform = strokeInfo.getPen().getTransform().toAffineTransform();
        float a = (float) transform.getScaleX();
        float b = (float) transform.getScaleY();
        float c = (float) transform.getShearX();
        float d = (float) transform.getShearY();
        // Compares the scale values exactly, so a mirrored scale of -1 does not count as identity
        // here.
        if (a == 1.0F && b == 1.0F && c == 0.0F && d == 0.0F) {
            return new ReflectedUnitNormal(halfWidth, isCurved);
        }
        if (c == 0.0F && d == 0.0F) {
            return new ReflectedNormal(halfWidth, isCurved, a, b);
        }
        Conic conic = Conic.fromMatrix(halfWidth, a, c, d, b);
        return new OrientedNormal(isCurved, conic);
    }

    private static OffsetProvider createBasicOffset(StrokeInfo strokeInfo, boolean isCap) {
        float halfWidth = halfWidth(strokeInfo, isCap);
        AffineTransform transform = strokeInfo.getPen().getTransform().toAffineTransform();
        float a = (float) transform.getScaleX();
        float b = (float) transform.getScaleY();
        float c = (float) transform.getShearX();
        float d = (float) transform.getShearY();
        // Compares absolute scales, so a mirror such as a = -1, b = 1 with no shear still gets
        // UnitNormal, while a = 2, b = 1 with no shear gets ScaledUnitNormal.
        if (Math.abs(a) == 1.0F && Math.abs(b) == 1.0F && c == 0.0F && d == 0.0F) {
            return new UnitNormal(halfWidth);
        }
        if (c == 0.0F && d == 0.0F) {
            return new ScaledUnitNormal(halfWidth, a, b);
        }
        Conic conic = Conic.fromMatrix(halfWidth, a, c, d, b);
        return new TransformedNormal(conic);
    }

    private static boolean isSimpleStroke(Pen2 pen, GraphicsPath2 merged) {
        // A stroke is simple only with alignment 1, no compound bands and a single figure; if any
        // one of these fails, callers use the symmetric offsets.
        if (pen.getAlignment() != 1) {
            return false;
        }
        if (hasNonIdentityTransform(pen)) {
            return false;
        }
        if (merged.hasMultipleFigures()) {
            return false;
        }
        return true;
    }

    public static boolean hasNonIdentityTransform(Pen2 pen) {
        float[] compound = pen.getCompoundArray();
        // A null array or one with a single entry means no bands. Odd lengths count as no bands,
        // and so does exactly [0, 1], which covers the whole width. Example: [0, 0.5] returns
        // true, while [0, 0.5, 1] returns false for its odd length.
        if (compound != null && compound.length > 1) {
            if (compound.length % 2 == 1) {
                return false;
            }
            if (compound.length == 2 && compound[0] == 0.0F && compound[1] == 1.0F) {
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Finds the direction entering the path (near) and the direction after it (far), then asks
     * AngleCalculator whether turning from near to far is clockwise. Only the last point is
     * tracked; close segments match no case and change nothing.
     */
    private static boolean isClockwise(GraphicsPath2 merged) {
        PathIterator pathIterator = merged.getPathIterator(null);
        float[] c = new float[6];
        PointF2 near = null;
        PointF2 far = null;
        float lastX = 0.0F;
        float lastY = 0.0F;
        while (!pathIterator.isDone()) {
            switch (pathIterator.currentSegment(c)) {
                // A move only resets the last point and yields no direction.
                case PathIterator.SEG_MOVETO /* 0 */:
                    lastY = c[1];
                    lastX = c[0];
                    break;
                case PathIterator.SEG_LINETO /* 1 */:
                    float dy = c[1] - lastY;
                    float dx = c[0] - lastX;
                    // The first line sets near and the second sets far. Example: move to (0,0),
                    // line to (10,0), line to (10,10) gives near (10,0) and far (0,10).
                    if (near == null) {
                        near = new PointF2(dx, dy);
                    } else {
                        far = new PointF2(dx, dy);
                    }
                    lastX = c[0];
                    lastY = c[1];
                    break;
                case PathIterator.SEG_QUADTO /* 2 */:
                    float x1 = c[0];
                    float y1 = c[1];
                    float x2 = c[2];
                    float y2 = c[3];
                    float nearX = x1 - lastX;
                    float nearY = y1 - lastY;
                    // The start tangent runs to the control point and the end tangent runs from
                    // it; when the control point coincides with an end, the chord from start to
                    // end is used instead.
                    if (nearX == 0.0F && nearY == 0.0F) {
                        nearX = x2 - lastX;
                        nearY = y2 - lastY;
                    }
                    float farX = x2 - x1;
                    float farY = y2 - y1;
                    if (farX == 0.0F && farY == 0.0F) {
                        farX = x2 - lastX;
                        farY = y2 - lastY;
                    }
                    // One curve supplies both directions, so a path that begins with a curve is
                    // judged by that curve's own bend.
                    if (near == null) {
                        near = new PointF2(nearX, nearY);
                        far = new PointF2(farX, farY);
                    } else {
                        far = new PointF2(farX, farY);
                    }
                    lastX = x2;
                    lastY = y2;
                    break;
                case PathIterator.SEG_CUBICTO /* 3 */:
                    float cx1 = c[0];
                    float cy1 = c[1];
                    float cx2 = c[2];
                    float cy2 = c[3];
                    float x3 = c[4];
                    float y3 = c[5];
                    float nearX2 = cx1 - lastX;
                    float nearY2 = cy1 - lastY;
                    // The start tangent runs to the first control point that differs from the
                    // start point; if both control points coincide with it, it runs to the end
                    // point.
                    if (nearX2 == 0.0F && nearY2 == 0.0F) {
                        nearX2 = cx2 - lastX;
                        nearY2 = cy2 - lastY;
                        if (nearX2 == 0.0F && nearY2 == 0.0F) {
                            nearX2 = x3 - lastX;
                            nearY2 = y3 - lastY;
                        }
                    }
                    float farX2 = x3 - cx2;
                    float farY2 = y3 - cy2;
                    // The end tangent runs to the end point from the second control point, then
                    // from the first, then from the start point, taking the first of these that is
                    // not zero.
                    if (farX2 == 0.0F && farY2 == 0.0F) {
                        farX2 = x3 - cx1;
                        farY2 = y3 - cy1;
                        if (farX2 == 0.0F && farY2 == 0.0F) {
                            farX2 = x3 - lastX;
                            farY2 = y3 - lastY;
                        }
                    }
                    if (near == null) {
                        near = new PointF2(nearX2, nearY2);
                        far = new PointF2(farX2, farY2);
                    } else {
                        far = new PointF2(farX2, farY2);
                    }
                    lastX = x3;
                    lastY = y3;
            }
            // Stops after the first two directions are known; a path with fewer than two has no
            // turn and counts as not clockwise.
            if (near != null && far != null) {
                break;
            }
            pathIterator.next();
        }
        if (near == null || far == null) {
            return false;
        }
        // Only these two vectors decide the result; the rest of the outline is never read.
        return com.belvovio.parser.internal.vendor.imaging.svg.internal.geometry.AngleCalculator.isClockwiseTurn(near.getX(), near.getY(), far.getX(), far.getY());
    }
}
