/*
 * Chooses which ShapeElement describes the stroke outline for a pen, for a start or end cap, or
 * for a path segment. Each entry point reads the pen held by the StrokeInfo and takes half the
 * stroke width. It then sorts the pen transform into identity, pure scaling or scaling with shear,
 * and builds the matching alignment. A compound array with an even number of entries, other than
 * the single pair (0, 1), yields one alignment per (x, y) pair, grouped with a default shape.
 * Whether the target path counts as a single line, and whether its first directions are collinear,
 * selects the straight or curved variant.
 */
package com.belvovio.parser.internal.graphics.shapes;

import com.belvovio.parser.internal.text.sst.Pen2;
import com.belvovio.parser.internal.text.sst.PointF2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.common.api.base.internal.math.GeometryUtil;
import com.belvovio.parser.internal.common.api.base.internal.math.Matrix2;
import com.belvovio.parser.internal.vendor.engine.render.internal.paths.StrokeInfo;

import java.awt.geom.AffineTransform;
import java.awt.geom.PathIterator;
import java.util.ArrayList;
import java.util.List;

public class ShapeFactory {

    /**
     * Caps read the safe width from the StrokeInfo, while everything else uses the pen shape
     * width. Both are halved, so a width of 4 gives 2.
     */
    private static float halfStrokeWidth(StrokeInfo strokeInfo, boolean forCap) {
        return forCap ? strokeInfo.getSafeWidth() / 2f : strokeInfo.getShape().getWidth() / 2f;
    }

    public static ShapeElement createStroke(StrokeInfo strokeInfo, GraphicsPath2 capPath) {
        return createStrokeShape(strokeInfo, capPath, false);
    }

    /**
     * A compound array accepted by hasCustomDashes takes precedence. Otherwise the path geometry
     * decides between the single-line and transform variants.
     */
    private static ShapeElement createStrokeShape(StrokeInfo strokeInfo, GraphicsPath2 capPath, boolean forCap) {
        if (hasCustomDashes(strokeInfo.getShape())) {
            return createPolyShape(strokeInfo, forCap);
        } else {
            return createShape(strokeInfo, capPath, forCap);
        }
    }

    private static ShapeElement createPolyShape(StrokeInfo strokeInfo, boolean forCap) {
        float halfWidth = halfStrokeWidth(strokeInfo, forCap);
        AffineTransform transform = strokeInfo.getShape().getTransform().toAffineTransform();
        float sx = (float) transform.getScaleX();
        float sy = (float) transform.getScaleY();
        float hx = (float) transform.getShearX();
        float hy = (float) transform.getShearY();
        boolean linearShape = false;
        boolean scaledLinearShape = false;
        Matrix2 matrix = null;
        // Exact comparisons split the transform into three cases: identity, axis scaling with both
        // shears zero, or a general matrix. Only the last case builds a Matrix2, and the loop
        // below shares that one instance among all interpolated alignments.
        if (sx == 1f && sy == 1f && hx == 0f && hy == 0f) {
            linearShape = true;
        } else if (hx == 0f && hy == 0f) {
            scaledLinearShape = true;
        } else {
            matrix = Matrix2.create(halfWidth, sx, hx, hy, sy);
        }
        List<AbstractAlignment> shapes = new ArrayList<AbstractAlignment>();
        float[] pointsArray = strokeInfo.getShape().getCompoundArray();
        // the array holds (x, y) pairs
        for (int i = 0; i < pointsArray.length - 1; i++) {
            // Only even indices start a pair, so each (x, y) pair is read once, and the loop bound
            // keeps i + 1 inside the array. For {0, 0.3, 0.7, 1}, two alignments are created, from
            // (0, 0.3) and from (0.7, 1).
            if (i % 2 != 0) continue;
            float currentX = pointsArray[i];
            float currentY = pointsArray[i + 1];
            AbstractAlignment alignment = null;
            if (linearShape) {
                alignment = new LinearAlignment(halfWidth, currentX, currentY);
            } else if (scaledLinearShape) {
                alignment = new ScaledLinearAlignment(halfWidth, currentX, currentY, sx, sy);
            } else {
                alignment = new InterpolatedAlignment(currentX, currentY, matrix);
            }
            shapes.add(alignment);
        }
        // The compound also receives the plain transform shape for the whole pen, built with the
        // non-cap width.
        ShapeElement defaultShape = createDefaultShape(strokeInfo);
        return new CompoundAlignment(defaultShape, shapes);
    }

    public static ShapeElement createStartCap(StrokeInfo strokeInfo, GraphicsPath2 capPath) {
        return createCap(strokeInfo, strokeInfo.getShape().getStartCap(), true, capPath);
    }

    public static ShapeElement createEndCap(StrokeInfo strokeInfo, GraphicsPath2 capPath) {
        return createCap(strokeInfo, strokeInfo.getShape().getEndCap(), false, capPath);
    }

    private static ShapeElement createCap(StrokeInfo strokeInfo, int capType, boolean isStart, GraphicsPath2 capPath) {
        // Cap codes with no bits in 0xf0 are handled as plain kinds. Code 1 goes through the full
        // stroke logic, including compound arrays, while other plain codes skip that check and go
        // straight to path geometry.
        if ((capType & 0xf0) == 0) {
            if (capType == 1) {
                return createStrokeShape(strokeInfo, capPath, false);
            } else {
                return createShape(strokeInfo, capPath, false);
            }
        } else {
            boolean flat = true;
            // Only code 255 consults the custom cap object. If that cap uses the pen width, the
            // pen width is halved instead of the safe width. When the custom cap cannot be
            // obtained, the ArgumentException2 is swallowed and flat stays true, so the safe width
            // is used.
            if (capType == 255) {
                try {
                    flat = !(isStart ? strokeInfo.getShape().getCustomStartCap() : strokeInfo.getShape().getCustomEndCap()).usesPenWidth();
                } catch (ArgumentException2 e) {
                    // keep the safe width when the custom cap is not available
                }
            }
            float halfWidth = halfStrokeWidth(strokeInfo, flat);
            // Single-line figures get an ArcAlignment marked straight or curved from the path's
            // directions; any other path gets a constant-width cap.
            if (isSingleLine(strokeInfo.getShape(), capPath)) {
                final boolean straight = isStraightPath(capPath);
                return new ArcAlignment(halfWidth, straight);
            } else {
                return new FixedWidthCap(halfWidth);
            }
        }
    }

    public static ShapeElement createSegmentShape(StrokeInfo strokeInfo, GraphicsPath2 segmentPath) {
        return createShape(strokeInfo, segmentPath, false);
    }

    private static ShapeElement createShape(StrokeInfo strokeInfo, GraphicsPath2 segmentPath, boolean forCap) {
        if (isSingleLine(strokeInfo.getShape(), segmentPath)) {
            return createMatrixShape(strokeInfo, isStraightPath(segmentPath), forCap);
        } else {
            return createTransformShape(strokeInfo, forCap);
        }
    }

    private static ShapeElement createSimpleShape(StrokeInfo strokeInfo, boolean straight) {
        return createMatrixShape(strokeInfo, straight, false);
    }

    /**
     * Exact equality is used, so a mirrored pen with sx = -1 and no shear is not treated as
     * identity here. It gets a CircularAlignment instead, unlike in createTransformShape.
     */
    private static ShapeElement createMatrixShape(StrokeInfo strokeInfo, boolean straight, boolean forCap) {
        float width = halfStrokeWidth(strokeInfo, forCap);
        AffineTransform transform = strokeInfo.getShape().getTransform().toAffineTransform();
        float sx = (float) transform.getScaleX();
        float sy = (float) transform.getScaleY();
        float hx = (float) transform.getShearX();
        float hy = (float) transform.getShearY();
        if (sx == 1f && sy == 1f && hx == 0f && hy == 0f) {
            return new ArcAlignment(width, straight);
        }
        if (hx == 0f && hy == 0f) {
            return new CircularAlignment(width, straight, sx, sy);
        }
        return new SideAlignment(straight, Matrix2.create(width, sx, hx, hy, sy));
    }

    public static ShapeElement createDefaultShape(StrokeInfo strokeInfo) {
        return createTransformShape(strokeInfo, false);
    }

    private static ShapeElement createTransformShape(StrokeInfo strokeInfo, boolean forCap) {
        float width = halfStrokeWidth(strokeInfo, forCap);
        AffineTransform transform = strokeInfo.getShape().getTransform().toAffineTransform();
        float sx = (float) transform.getScaleX();
        float sy = (float) transform.getScaleY();
        float hx = (float) transform.getShearX();
        float hy = (float) transform.getShearY();
        // Absolute values accept mirroring: sx = -1 and sy = 1 with no shear still yields
        // FixedWidthCap, whose normals depend only on halfWidth and the direction.
        if (Math.abs(sx) == 1f && Math.abs(sy) == 1f && hx == 0f && hy == 0f) {
            return new FixedWidthCap(width);
        }
        if (hx == 0f && hy == 0f) {
            return new PerpendicularAlignment(width, sx, sy);
        }
        return new TangentAlignment(Matrix2.create(width, sx, hx, hy, sy));
    }

    private static boolean isSingleLine(Pen2 pen, GraphicsPath2 segmentPath) {
        // A single line needs pen alignment code 1, no compound pairs as judged by
        // hasCustomDashes, and a path without an open figure. Any failure sends callers to the
        // transform shapes.
        if (pen.getAlignment() != 1 || hasCustomDashes(pen)) {
            return false;
        }
        if (segmentPath.hasOpenFigure()) {
            return false;
        }
        return true;
    }

    public static boolean hasCustomDashes(Pen2 pen) {
        float[] pattern = pen.getCompoundArray();
        // The array must be non-null with an even length of at least 2, and the pair {0, 1} alone
        // counts as no pattern. {0, 1} gives false; {0, 0.4} and {0, 0.2, 0.8, 1} give true; {0.5}
        // or any length of 3 gives false.
        return pattern != null && pattern.length > 1 && pattern.length % 2 != 1 && !(pattern.length == 2 && pattern[0] == 0f && pattern[1] == 1f);
    }

    /**
     * Checks whether the start and end directions of the path are collinear.
     */
    private static boolean isStraightPath(GraphicsPath2 path) {
        // The start direction comes from the first drawing segment. The end direction comes either
        // from a second line or from the end of the first curve, after which the loop stops.
        PointF2 startPoint = null;
        PointF2 endPoint = null;
        PathIterator iterator = path.getPathIterator(null);
        float[] coords = new float[6];
        // cx and cy track the current point, so each segment's directions are measured from where
        // it begins. SEG_MOVETO resets it and SEG_CLOSE leaves it unchanged.
        float cx = 0, cy = 0;
        while (!iterator.isDone()) {
            switch (iterator.currentSegment(coords)) {
                case PathIterator.SEG_MOVETO:
                    cx = coords[0];
                    cy = coords[1];
                    break;
                case PathIterator.SEG_CLOSE:
                    break;
                case PathIterator.SEG_LINETO:
                    final float lineStartDirectionX = coords[0] - cx;
                    final float lineStartDirectionY = coords[1] - cy;
                    if (startPoint == null) {
                        startPoint = new PointF2(lineStartDirectionX, lineStartDirectionY);
                    } else {
                        endPoint = new PointF2(lineStartDirectionX, lineStartDirectionY);
                    }
                    cx = coords[0];
                    cy = coords[1];
                    break;
                case PathIterator.SEG_QUADTO:
                    // When a control point coincides with the current point, the tangent there has
                    // no length, so the next distinct point is used. A quad from (0, 0) with
                    // control (0, 0) and end (2, 1) starts in direction (2, 1).
                    final float quadStartDirectionX = (coords[0] == cx && coords[1] == cy) ? (coords[2] - cx) : (coords[0] - cx);
                    final float quadStartDirectionY = (coords[0] == cx && coords[1] == cy) ? (coords[3] - cy) : (coords[1] - cy);
                    final float quadEndDirectionX = (coords[2] == coords[0] && coords[3] == coords[1]) ? (coords[2] - cx) : (coords[2] - coords[0]);
                    final float quadEndDirectionY = (coords[2] == coords[0] && coords[3] == coords[1]) ? (coords[3] - cy) : (coords[3] - coords[1]);
                    if (startPoint == null) {
                        startPoint = new PointF2(quadStartDirectionX, quadStartDirectionY);
                        endPoint = new PointF2(quadEndDirectionX, quadEndDirectionY);
                    } else {
                        endPoint = new PointF2(quadEndDirectionX, quadEndDirectionY);
                    }
                    cx = coords[2];
                    cy = coords[3];
                    break;
                case PathIterator.SEG_CUBICTO:
                    // Cubics apply the same fallback over two control points. If the first control
                    // equals the current point, the second control is tried, and if that also
                    // matches, the end point. The end direction falls back from the second control
                    // to the first, then to the current point.
                    final float bezStartDirectionX = (coords[0] == cx && coords[1] == cy) ? (coords[2] == cx && coords[3] == cy ? (coords[4] - cx) : (coords[2] - cx)) : (coords[0] - cx);
                    final float bezStartDirectionY = (coords[0] == cx && coords[1] == cy) ? (coords[2] == cx && coords[3] == cy ? (coords[5] - cy) : (coords[3] - cy)) : (coords[1] - cy);
                    final float bezEndDirectionX = ((coords[4] == coords[2] && coords[5] == coords[3]) ? ((coords[4] == coords[0] && coords[5] == coords[1]) ? (coords[4] - cx) : (coords[4] - coords[0])) : (coords[4] - coords[2]));
                    final float bezEndDirectionY = ((coords[4] == coords[2] && coords[5] == coords[3]) ? ((coords[4] == coords[0] && coords[5] == coords[1]) ? (coords[5] - cy) : (coords[5] - coords[1])) : (coords[5] - coords[3]));
                    if (startPoint == null) {
                        startPoint = new PointF2(bezStartDirectionX, bezStartDirectionY);
                        endPoint = new PointF2(bezEndDirectionX, bezEndDirectionY);
                    } else {
                        endPoint = new PointF2(bezEndDirectionX, bezEndDirectionY);
                    }
                    cx = coords[4];
                    cy = coords[5];
                    break;
            }
            // Segments after this point are never read, so a long path is judged only by its first
            // one or two drawing segments.
            if (startPoint != null && endPoint != null) break;
            iterator.next();
        }
        // The two direction vectors are tested with GeometryUtil.areCollinear, and the result
        // becomes the straight flag for the arc-based alignments.
        return GeometryUtil.areCollinear(startPoint.getX(), startPoint.getY(), endPoint.getX(), endPoint.getY());
    }

    /**
     * Unboxes the type codes into a byte array parallel to the points and builds the path from
     * both.
     */
    private static GraphicsPath2 createPath(List<PointF2> points, List<Byte> types) {
        byte[] rawTypes = new byte[types.size()];
        for (int i = 0; i < rawTypes.length; i++) {
            rawTypes[i] = types.get(i).byteValue();
        }
        return new GraphicsPath2(points.toArray(new PointF2[points.size()]), rawTypes);
    }
}
