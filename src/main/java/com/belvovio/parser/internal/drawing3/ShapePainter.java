/*
 * Strokes and fills vector geometry onto the Graphics2D held by a RenderContext2, using Pen2
 * outlines and TransformablePaint brushes. Strokes enter through drawPath or the drawLine family.
 * strokePath handles oversized paths and compound pens on plain lines and rectangles.
 * strokePathWithPen rewrites the path for dash caps, alignment and custom caps, and
 * drawShapeOutlineModeFull then picks either a direct Graphics2D stroke or an outline-and-fill
 * route. Fills run through fillPath, fillShape, paintShapeCore and fillTransformed; the methods
 * share the context's transform, clip, stroke and paint, and put back saved transforms, clips,
 * strokes and pen widths in finally blocks.
 */
package com.belvovio.parser.internal.drawing3;

import com.belvovio.parser.internal.common.api.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.common.api.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.common.api.imaging.internal.geometry.GeometryUtils;
import com.belvovio.parser.internal.common.api.imaging.internal.geometry.MatrixUtils;
import com.belvovio.parser.internal.common.api.imaging.internal.geometry.PathShape;
import com.belvovio.parser.internal.common.api.imaging.internal.geometry.ShapeUtils;
import com.belvovio.parser.internal.common.api.imaging.internal.graphics.GraphicsPath2;
import com.belvovio.parser.internal.common.api.imaging.internal.graphics.GraphicsSettings;
import com.belvovio.parser.internal.graphics.path.LineDecoration;
import com.belvovio.parser.internal.graphics.path.LinearGradientBrush;
import com.belvovio.parser.internal.graphics.path.LinearGradientBrush2;
import com.belvovio.parser.internal.common.api.imaging.internal.graphics.Matrix2;
import com.belvovio.parser.internal.graphics.path.PathData;
import com.belvovio.parser.internal.graphics.path.PatternPaint;
import com.belvovio.parser.internal.common.api.imaging.internal.math.ColorMath;
import com.belvovio.parser.internal.common.api.imaging.internal.util.Ref;

import java.awt.Paint;
import java.awt.Shape;
import java.awt.Stroke;
import java.awt.TexturePaint;
import java.awt.geom.AffineTransform;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Path2D;
import java.awt.geom.Rectangle2D;

/**
 * Holds no drawing state beyond the context reference and a fixed half-unit translation; every
 * call reads and temporarily alters the shared context, so two calls running at once on one
 * context would see each other's temporary transforms and clips.
 */
class ShapePainter {
    /**
     * Shared render context; the drawing methods below read, save and restore its transform
     * matrix, page settings, clip and Graphics2D state.
     */
    private final RenderContext2 graphics;
    /**
     * Half-unit shift that fillTransformed applies to filled shapes only for certain smoothing and
     * pixel-offset modes; it is only read, never modified.
     */
    private final AffineTransform baseTransform = AffineTransform.getTranslateInstance(0.5d, 0.5d);

    public ShapePainter(RenderContext2 graphics) {
        this.graphics = graphics;
    }

    /**
     * Passes true so the oversized-path check runs; the recursive stroke made by
     * isTooLargeForDeviceStroke passes false, which stops the down-scaled copy from being checked
     * and rescaled again.
     */
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        strokePath(pen, path, true);
    }

    /**
     * isTooLargeForDevice returns true only after it has filled the down-scaled copy itself, so
     * the path is filled through exactly one of the two routes.
     */
    public void fillPath(TransformablePaint brush, GraphicsPath2 path) {
        // Oversized paths under a near-zero device scale are filled through a down-scaled copy
        if (!isTooLargeForDevice(brush, path))
            fillShape(brush, (Shape) path);
    }

    /**
     * True for a compound array of even length, at least two entries, that is not the single full
     * band {0, 1}. For example {0, 0.3, 0.7, 1} qualifies, while {0, 1} and the odd-length {0,
     * 0.5, 1} do not; it reads the compound array, not the dash pattern.
     */
    private boolean hasDashPattern(Pen2 pen) {
        float[] pattern = pen.getCompoundArray();
        return pattern != null && pattern.length > 1 &&
                (pattern.length % 2 != 1 && (pattern.length != 2 || pattern[0] != 0.0f || pattern[1] != 1.0f));
    }

    /**
     * Chooses among special stroking routes before the general one; checkDeviceSize is false only
     * on the recursive call from isTooLargeForDeviceStroke.
     */
    private void strokePath(Pen2 pen, GraphicsPath2 path, boolean checkDeviceSize) {
        // A null pen or path is forwarded so that strokePathWithPen raises its
        // ArgumentNullException.
        if (path == null || pen == null) {
            strokePathWithPen(pen, path, false);
            return;
        }
        // Oversized paths under a near-zero device scale are stroked through a down-scaled copy
        if (checkDeviceSize && isTooLargeForDeviceStroke(pen, path))
            return;
        // Holds the two points of a straight segment or the four corners of a rectangle when the
        // path has one of those forms, otherwise null.
        PointF2[] linePoints = null;
        if (hasDashPattern(pen)) {
            // A curve-free path of exactly two points is treated as a single line.
            linePoints = clipAsLine(path);
            if (linePoints == null) {
                // Otherwise a four-point path whose opposite sides are equal and whose first
                // corner is a right angle is accepted.
                linePoints = getLinePoints(path);
                if (linePoints != null) {
                    // With dash style 0 each rectangle edge is stroked on its own in the order
                    // 0-1-2-3-0; the non-zero angle argument makes strokeDashedSegment move each
                    // band's ends by an amount set by the band's position across the pen.
                    if (pen.getDashStyle() == 0) {
                        strokeLine(pen, linePoints[0].getX(), linePoints[0].getY(),
                                linePoints[1].getX(), linePoints[1].getY(), Math.PI / 2.0);
                        strokeLine(pen, linePoints[1].getX(), linePoints[1].getY(),
                                linePoints[2].getX(), linePoints[2].getY(), Math.PI / 2.0);
                        strokeLine(pen, linePoints[2].getX(), linePoints[2].getY(),
                                linePoints[3].getX(), linePoints[3].getY(), Math.PI / 2.0);
                        strokeLine(pen, linePoints[3].getX(), linePoints[3].getY(),
                                linePoints[0].getX(), linePoints[0].getY(), Math.PI / 2.0);
                        return;
                    }
                    // For other dash styles the rectangle goes to strokeDashedLine, which returns
                    // true whenever isCompound() is true, so the code below runs only when it
                    // reports false.
                    if (strokeDashedLine(pen, linePoints))
                        return;
                }
            }
            float[] pattern = pen.getCompoundArray();
            // A found line or rectangle, or any four-entry compound array (two bands), qualifies
            // for the split-band route; isFlatDash requires bands touching both pen edges, that is
            // first entry 0 and last entry 1.
            boolean isLineOrRect = linePoints != null || pattern.length == 4;
            boolean isFlatDash = pattern[0] == 0.0f && pattern[pattern.length - 1] == 1.0f;
            if (isLineOrRect && isFlatDash) {
                // When points were found, only the segment between the first two is drawn, via
                // drawLineBetween, which for pens wider than 1 tries tryStrokeDashes and so draws
                // the compound bands itself.
                if (linePoints != null) {
                    drawLineBetween(pen, linePoints[0], linePoints[1]);
                    return;
                }
                // Thickness of the first and of the last band in user units. With width 10 and
                // compound {0, 0.2, 0.7, 1}, startCenter = 0.2 × 10 = 2 and endCenter = (1 − 0.7)
                // × 10 = 3.
                float startCenter = pattern[1] * pen.getWidth();
                float endCenter = (pattern[pattern.length - 1] - pattern[pattern.length - 2]) * pen.getWidth();
                GraphicsPath2 thickPath = (GraphicsPath2) path.deepClone();
                GraphicsPath2 margins = (GraphicsPath2) path.deepClone();
                Pen2 margPen = (Pen2) pen.deepClone();
                // The margin pen covers the width less the mean of the two bands: 10 − (2 + 3) / 2
                // = 7.5 in the example above.
                margPen.setWidth(pen.getWidth() - (startCenter + endCenter) / 2.0f);
                float scale = 1000.0f;
                // Scaling by 4, flattening at tolerance 0.25, then scaling by 1000 with the pen
                // width multiplied by 4000 widens a greatly magnified copy; the last transform
                // multiplies by 0.25 / 1000, so the net scale is 4 × 1000 × 0.25 / 1000 = 1 and
                // margins ends in the original coordinates.
                margins.transformBy(new Matrix2(4.0f, 0.0f, 0.0f, 4.0f, 0.0f, 0.0f));
                margins.flatten((Matrix2) null, 0.25f);
                margins.transformBy(new Matrix2(scale, 0.0f, 0.0f, scale, 0.0f, 0.0f));
                margPen.setWidth(margPen.getWidth() * scale * 4.0f);
                margins.widen(margPen);
                margins.transformBy(new Matrix2(0.25f / scale, 0.0f, 0.0f, 0.25f / scale, 0.0f, 0.0f));
                // Comparing the widened bounds with the original bounds gives how far the outline
                // grows; a 100-wide path widened with a 7.5 pen spans about 107.5, a ratio of
                // 1.075.
                Rectangle2D margThickBounds = thickPath.getBounds2D();
                Rectangle2D margMarginBounds = margins.getBounds2D();
                // The first band is stroked on a copy enlarged by that ratio, then shifted so its
                // bounding-box center matches the original's.
                GraphicsPath2 startCapPath = (GraphicsPath2) thickPath.deepClone();
                startCapPath.transformBy(new Matrix2(
                        (float)(margMarginBounds.getWidth() / margThickBounds.getWidth()), 0.0f,
                        0.0f, (float)(margMarginBounds.getHeight() / margThickBounds.getHeight()),
                        0.0f, 0.0f));
                Rectangle2D startCapBounds = startCapPath.getBounds2D();
                startCapPath.transformBy(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f,
                        (float)(margThickBounds.getCenterX() - startCapBounds.getCenterX()),
                        (float)(margThickBounds.getCenterY() - startCapBounds.getCenterY())));
                // The last band uses the mirror ratio (2 × thick − margin) / thick, e.g. (200 −
                // 107.5) / 100 = 0.925, again re-centered, so it lies on a shrunken copy on the
                // other side of the original path.
                GraphicsPath2 endCapPath = (GraphicsPath2) thickPath.deepClone();
                endCapPath.transformBy(new Matrix2(
                        (float)((margThickBounds.getWidth() * 2.0 - margMarginBounds.getWidth()) / margThickBounds.getWidth()), 0.0f,
                        0.0f, (float)((margThickBounds.getHeight() * 2.0 - margMarginBounds.getHeight()) / margThickBounds.getHeight()),
                        0.0f, 0.0f));
                Rectangle2D endCapBounds = endCapPath.getBounds2D();
                endCapPath.transformBy(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f,
                        (float)(margThickBounds.getCenterX() - endCapBounds.getCenterX()),
                        (float)(margThickBounds.getCenterY() - endCapBounds.getCenterY())));
                // Both band pens get the single full band {0, 1} and the band thickness as width,
                // and are stroked through strokePathWithPen directly, skipping this compound
                // handling and the size check.
                Pen2 startHalf = (Pen2) pen.deepClone();
                Pen2 endHalf = (Pen2) pen.deepClone();
                startHalf.setCompoundArray(new float[] { 0.0f, 1.0f });
                endHalf.setCompoundArray(new float[] { 0.0f, 1.0f });
                startHalf.setWidth(startCenter);
                endHalf.setWidth(endCenter);
                strokePathWithPen(startHalf, startCapPath, false);
                strokePathWithPen(endHalf, endCapPath, false);
                return;
            }
        }
        // Pens without a qualifying compound array, and compound cases not handled above, use the
        // general route.
        strokePathWithPen(pen, path, false);
    }

    /**
     * Throws ArgumentNullException on a null pen or path. Works on a deep clone of the pen, so the
     * cap and line join changes made by applyLineCaps stay off the caller's pen.
     */
    private void strokePathWithPen(Pen2 pen, GraphicsPath2 path, boolean useGraphicsScaling) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
        // Saved so that the finally block can put back the context transform, whatever the drawing
        // below changes.
        Matrix2 saveTransform = graphics.getTransformMatrix();
        // Pixel offset modes 4 and 2 make applyLineCaps use its larger nudge of the prepended
        // start point.
        boolean applyTranslation = graphics.getPixelOffsetMode() == 4 || graphics.getPixelOffsetMode() == 2;
        Pen2 workPen = (Pen2) pen.deepClone();
        path = applyLineCaps(workPen, path, applyTranslation);
        try {
            PathShape pathData = path.toPathShape();
            // With fewer than two points there is nothing to cap or split, so the outline is drawn
            // directly.
            if (pathData.getPointCount() < 2) {
                drawShapeOutline(workPen, path, path);
                return;
            }
            // Only paths of three or more points go through splitPathIntoParts, which changes only
            // closed paths that contain curves.
            if (pathData.getPointCount() >= 3) {
                path = splitPathIntoParts(path);
            }
            // Type 0 marks the start of a figure; sliceStartIndex collects each start index in
            // order, and joinedSectionsCount counts points whose type has bit 128 set.
            byte[] pathTypes = path.getPathTypes();
            int[] sliceStartIndex = new int[pathTypes.length];
            int startPointsCount = 0;
            int joinedSectionsCount = 0;
            for (int i = 0; i < pathTypes.length; ++i) {
                if (pathTypes[i] == 0)
                    sliceStartIndex[startPointsCount++] = i;
                if ((pathTypes[i] & 128) != 0)
                    joinedSectionsCount++;
            }
            // A single figure with exactly one flagged point and pen alignment 1 is replaced by a
            // copy whose vertices are moved by half the pen width, as computed in offsetPath.
            if (startPointsCount == 1 && joinedSectionsCount == 1 && workPen.getAlignment() == 1) {
                path = offsetPath(path, workPen.getWidth());
            }
            LineDecoration[] decoration = workPen.getCustomLineCaps();
            // Without custom caps the whole path is outlined at once; with them, caps belong to
            // each figure, so a one-figure path goes straight to strokeSegments and a multi-figure
            // path is split first.
            if (decoration[0] == null && decoration[1] == null) {
                drawShapeOutline(workPen, path, path);
            } else if (startPointsCount == 1) {
                strokeSegments(workPen, path);
            } else {
                PointF2[] rawPoints = path.getPathPoints();
                for (int k = 0; k < startPointsCount; ++k) {
                    // Each figure runs from its start index to the next start, or to the end of
                    // the path for the last one; with starts at 0 and 4 in a 9-point path the
                    // figures hold 4 and 5 points.
                    PointF2[] segPoints = new PointF2[(k == startPointsCount - 1 ? pathTypes.length : sliceStartIndex[k + 1]) - sliceStartIndex[k]];
                    byte[] segTypes = new byte[segPoints.length];
                    for (int j = 0; j < segPoints.length; ++j) {
                        segPoints[j] = rawPoints[sliceStartIndex[k] + j].copy();
                        segTypes[j] = pathTypes[sliceStartIndex[k] + j];
                    }
                    strokeSegments(workPen, new GraphicsPath2(segPoints, segTypes));
                }
            }
        } finally {
            graphics.setTransformMatrix(saveTransform);
        }
    }

    /**
     * Applies custom start and end caps to one figure and outlines it. Closed figures and figures
     * of fewer than two points get no custom caps.
     */
    private void strokeSegments(Pen2 pen, GraphicsPath2 path) {
        if (path == null)
            throw new ArgumentNullException("Value of 'path' cannot be null");
        PathShape pathData = path.toPathShape();
        LineDecoration[] decoration = !pathData.isClosed() && pathData.getPointCount() >= 2
                ? pen.getCustomLineCaps() : new LineDecoration[]{ null, null };
        GraphicsPath2 tempPath = (GraphicsPath2) path.deepClone();
        // Both slots begin as the same clone, so with no applicable cap the body and the
        // cap-bearing shape are identical.
        GraphicsPath2[] paths = new GraphicsPath2[]{tempPath, tempPath};
        if (decoration[0] != null) {
            if (pen.getWidth() > 0.0f || decoration[0].getStrokePath() != null) {
                // A cap is applied when the pen has positive width or the cap has a stroke path;
                // applyCap returns a pair, and the end cap is then applied to the second element
                // of the start-cap result so that both caps end up on one path.
                paths = LineDecoration.applyCap(tempPath, pen.getScaledWidth(), decoration[0], true);
            }
        }
        if (decoration[1] != null) {
            if (pen.getWidth() > 0.0f || decoration[1].getStrokePath() != null) {
                paths = LineDecoration.applyCap(paths[1], pen.getScaledWidth(), decoration[1], false);
            }
        }
        // The first path is the outline body; the second, carrying the caps, becomes
        // lineCapsShape, which drawShapeOutlineModeFull prefers for type detection and stroking.
        drawShapeOutline(pen, paths[0], paths[1]);
    }

    /**
     * Pens with any custom cap are converted to a GraphicsPath2 and sent through
     * strokePathWithPen, skipping strokePath's size and compound checks.
     */
    void drawShape(Pen2 pen, Shape shape, boolean useGraphicsScaling) {
        if (pen != null) {
            LineDecoration[] decoration = pen.getCustomLineCaps();
            if (decoration[0] != null || decoration[1] != null) {
                PathData data = new PathData(ShapeUtils.toPathShape(shape));
                strokePathWithPen(pen, new GraphicsPath2(data.getPoints(), data.getTypes()),
                        useGraphicsScaling);
                return;
            }
        }
        // useGraphicsScaling is forwarded as the skipClip argument; a null pen reaches
        // drawShapeOutlineModeFull and raises ArgumentNullException there.
        drawShapeOutlineModeFull(pen, shape, null, false, useGraphicsScaling);
    }

    /**
     * Like drawShape, but custom-capped pens go through the full drawPath pipeline; the pixel-step
     * branch of drawLine draws each short run through here.
     */
    void drawShapeFill(Pen2 pen, Shape shape) {
        if (pen != null) {
            LineDecoration[] decoration = pen.getCustomLineCaps();
            if (decoration[0] != null || decoration[1] != null) {
                PathData data = new PathData(ShapeUtils.toPathShape(shape));
                drawPath(pen, new GraphicsPath2(data.getPoints(), data.getTypes()));
                return;
            }
        }
        drawShapeOutlineMode(pen, shape, null, false);
    }

    /**
     * Outlines with preferLineCaps false; strokePathWithPen and strokeSegments use it.
     */
    private void drawShapeOutline(Pen2 pen, Shape shape, Shape lineCapsShape) {
        drawShapeOutlineMode(pen, shape, lineCapsShape, false);
    }

    /**
     * Runs the full outline logic with skipClip false.
     */
    void drawShapeOutlineMode(Pen2 pen, Shape shape, Shape lineCapsShape, boolean preferLineCaps) {
        drawShapeOutlineModeFull(pen, shape, lineCapsShape, preferLineCaps, false);
    }

    /**
     * Routes one outline either to strokeShapeWithCaps for the plain case or to
     * strokeShapeOutline, then restores the context transform and the Graphics2D clip.
     */
    private void drawShapeOutlineModeFull(Pen2 pen, Shape shape, Shape lineCapsShape, boolean preferLineCaps, boolean skipClip) {
        if (pen == null)
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        Shape shapeHelper = lineCapsShape == null ? shape : lineCapsShape;
        // shapeType is 0 for path types, 1 for lines, 2 for rectangles, 3 for ellipses and −1
        // otherwise; the later tests win, and the value is passed as strokeShapeWithCaps' last
        // argument.
        int shapeType = shapeHelper instanceof GraphicsPath2 || shapeHelper instanceof GeneralPath || shapeHelper instanceof Path2D ? 0 : -1;
        if (shapeHelper instanceof Line2D) shapeType = 1;
        if (shapeHelper instanceof Rectangle2D) shapeType = 2;
        if (shapeHelper instanceof Ellipse2D) shapeType = 3;
        // instanceof is false for null, so a null shape gets type −1 before this check throws.
        if (shapeHelper == null)
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        Shape resetClip = graphics.getGraphics2D().getClip();
        // beginTransform returns the matrix that the finally block restores, along with the clip
        // saved just above.
        Matrix2 saveTransform = graphics.beginTransform();
        try {
            ColorMath.convertUnit(2, graphics.getPageUnit(), graphics.getDpiX());
            ColorMath.convertUnit(2, graphics.getPageUnit(), graphics.getDpiY());
            float[] routeArr = pen.getTransform().getElements();
            // The first four matrix elements hold the linear part of the pen transform. Any scale,
            // rotation or shear there, a PatternPaint brush, or a closed GraphicsPath2 of more
            // than two points sends the shape to the outline-and-fill route.
            boolean needModCheck = routeArr[0] != 1.0f || routeArr[1] != 0.0f || routeArr[2] != 0.0f || routeArr[3] != 1.0f
                    || pen.getBrush() instanceof PatternPaint
                    || (shapeHelper instanceof GraphicsPath2
                    && ((GraphicsPath2) shapeHelper).isClosed()
                    && ((GraphicsPath2) shapeHelper).getPointCount() > 2);
            // Plain case: strokeShapeWithCaps strokes the cap-bearing shape with skipClipV true,
            // so it also draws the decoration caps.
            if (!needModCheck) {
                strokeShapeWithCaps(pen, shapeHelper, shape, true, skipClip, shapeType);
            } else {
                // preferLineCaps reaches strokeShapeOutline as its useGraphicsScaling flag.
                strokeShapeOutline(pen, shape, lineCapsShape, preferLineCaps);
            }
        } finally {
            graphics.setTransformMatrix(saveTransform);
            graphics.getGraphics2D().setClip(resetClip);
        }
    }

    /**
     * Only pens flagged adjustWidth are changed. The graphics transform is combined with the pen
     * transform and the saved Graphics2D transform, and the pen is widened to the user-space size
     * of one device unit, rounded down to a multiple of 0.5.
     */
    private void applyPenScale(Pen2 workPen, AffineTransform saveTransform, AffineTransform shiftedTransform) {
        if (!workPen.adjustWidth)
            return;
        if (!workPen.getTransform().isIdentity()) {
            shiftedTransform = (AffineTransform) shiftedTransform.clone();
            shiftedTransform.preConcatenate(workPen.getTransform().toAffineTransform());
        }
        if (!saveTransform.isIdentity()) {
            shiftedTransform = (AffineTransform) shiftedTransform.clone();
            shiftedTransform.preConcatenate(saveTransform);
        }
        // computeScale with value 1 returns one divided by the transform's scale, the user-space
        // length that maps to one device unit.
        float rawScale = computeScale(shiftedTransform, 1.0f);
        int scaleInt = (int) rawScale;
        // The fraction is floored to a half step: 2.3 becomes 2 and 2.7 becomes 2.5. Under a
        // transform scale of 0.4 the raw value is 2.5, so a width-1 pen is raised to 2.5; a pen
        // that is already wider keeps its width.
        float scaleRounded = (rawScale - scaleInt) < 0.5 ? (float) scaleInt : (float) scaleInt + 0.5f;
        if (scaleRounded > workPen.getWidth())
            workPen.setWidth(scaleRounded);
    }

    /**
     * Returns value divided by a scale factor of the transform: the square root of the determinant
     * when getType() has a bit of mask 36 set, otherwise the largest singular value of the 2×2
     * linear part.
     */
    private float computeScale(AffineTransform transform, float value) {
        double determinantSqrt;
        if ((transform.getType() & 36) != 0) {
            determinantSqrt = Math.sqrt(transform.getDeterminant());
        } else {
            // a, b, c and d are the matrix entries; lhs and rhs are the squared lengths of the two
            // columns and mid is twice their dot product, from which the formula takes the largest
            // stretch.
            double a = transform.getScaleX(), b = transform.getShearX(), c = transform.getShearY(), d = transform.getScaleY();
            double lhs = a * a + c * c,
                    mid = 2.0 * (a * b + c * d),
                    rhs = b * b + d * d;
            // Example: a = 0, b = −2, c = 2, d = 0 gives lhs = rhs = 4 and mid = 0, so the result
            // is sqrt((4 + 4 + 0) / 2) = 2.
            determinantSqrt = Math.sqrt((lhs + rhs + Math.sqrt(mid * mid + (lhs - rhs) * (lhs - rhs))) / 2.0);
        }
        // With value 1 and a scale of 2 this returns 0.5.
        return (float) ((double) value / determinantSqrt);
    }

    /**
     * Builds the stroked outline as a device-space shape and fills it, or, when a probe shows the
     * stroke collapsing below a pixel, restrokes with a plain pen; decoration caps follow. The
     * Graphics2D transform and stroke are restored at the end, and the pen width too for
     * adjustWidth pens.
     */
    private void strokeShapeOutline(Pen2 pen, Shape shape, Shape lineCapsShape, boolean useGraphicsScaling) {
        Shape shapeHelper = lineCapsShape == null ? shape : lineCapsShape;
        AffineTransform saveTransform = graphics.getGraphics2D().getTransform();
        Stroke saveStroke = graphics.getGraphics2D().getStroke();
        float floatStoreWidth = pen.getWidth();
        try {
            // The stroke outline is mapped into device space explicitly below, so the Graphics2D
            // transform is identity meanwhile.
            graphics.getGraphics2D().setTransform(Matrix2.IDENTITY.toAffineTransform());
            // Compound pens keep their width; other pens may be widened to about one device unit
            // by applyPenScale.
            if (!hasDashPattern(pen))
                applyPenScale(pen, saveTransform, graphics.getAffineTransform());
            // Full user-to-device transform: the context's transform followed by the Graphics2D
            // transform saved above.
            AffineTransform shiftedTransform = graphics.getAffineTransform();
            if (!saveTransform.isIdentity()) {
                shiftedTransform = (AffineTransform) shiftedTransform.clone();
                shiftedTransform.preConcatenate(saveTransform);
            }
            double penWidthScaleRate = pen.getWidthScale(shiftedTransform);
            boolean isMiter = graphics.getPixelOffsetMode() == 4;
            // nToRestore is 2 when pixel offset mode is 4 and the width scale is at most about
            // 0.04, 1 when the mode is not 4 and the scale is at most about 1, and 0 otherwise;
            // createScaledStroke and createStroke receive it.
            int nToRestore = penWidthScaleRate <= (isMiter ? 0.03999999538064003 : 1.000000001) ? isMiter ? 2 : 1 : 0;
            Matrix2 sMatrixShift = Matrix2.fromAffineTransform(shiftedTransform);
            AffineTransform noShift = new Matrix2().toAffineTransform();
            boolean test1 = false;
            boolean test2 = true;
            // The stroke is built in user space (noShift is an identity transform), and the
            // stroked outline is then mapped into device space through sMatrixShift.
            Shape shapeShift = transformShape(shapeHelper, noShift);
            PathShape pathLines = (PathShape) ShapeUtils.toPathShape(
                    pen.createScaledStroke(noShift, null, nToRestore, useGraphicsScaling).createStrokedShape(shapeShift)
            ).createTransformed(sMatrixShift.toAffineTransform());
            Shape outlineShift = ShapeUtils.normalize(pathLines);
            if (!pathLines.getPathIterator(null).isDone()) {
                // Probe: a 1000×1000 rectangle at (1000, 1000) is stroked with a zero-width copy
                // of the pen and scaled only by the absolute axis scales of the full transform;
                // its outline coordinates are compared below.
                GraphicsPath2 gpIsland = new GraphicsPath2();
                Rectangle2 islandRect = new Rectangle2(1000, 1000, 1000, 1000);
                gpIsland.addRectangle(islandRect);
                Shape shapeIsland = transformShape(gpIsland, noShift);

                Pen2 penIsland = (Pen2) pen.deepClone();
                penIsland.setWidth(0);

                Shape islandShape = penIsland.createStroke(noShift, null, nToRestore, useGraphicsScaling)
                        .createStrokedShape(shapeIsland);
                float[] sMatrixIsland = MatrixUtils.getScales(sMatrixShift);
                PathShape islandPathData = (PathShape) ShapeUtils.toPathShape(islandShape).createTransformed(
                        new Matrix2(Math.abs(sMatrixIsland[0]), 0.0f, 0.0f, Math.abs(sMatrixIsland[1]), 0.0f, 0.0f).toAffineTransform()
                );
                float[] extremePoints = islandPathData.getCoordinates();

                // The coordinate array alternates x and y, so xDiff compares the x of the probe
                // outline's third and fourth points and yDiff the y of its first and second.
                float xDiff = Math.abs(extremePoints[4] - extremePoints[6]);
                float yDiff = Math.abs(extremePoints[3] - extremePoints[1]);
                // Both differences within epsilon (0.5 with useGraphicsScaling, else 0.75) select
                // the restroke branch. When only one is within, when neither is, or when the
                // outline is empty, the flags are (false, true) and the fill branch is taken.
                float epsilon = useGraphicsScaling ? 0.5f : 0.75f;
                if (xDiff <= epsilon && yDiff <= epsilon) {
                    test1 = true;
                    test2 = false;
                } else if (xDiff <= epsilon || yDiff <= epsilon) {
                    test1 = false;
                    test2 = true;
                }
            }

            // Restroke branch: a copy of the pen with an identity transform is stroked through
            // strokeShapeWithCaps with skipClipV false, so that call draws no decoration caps
            // itself.
            if (test1 && !test2) {
                Pen2 saveStrokePen = (Pen2) pen.deepClone();
                saveStrokePen.setTransform(new Matrix2());
                float[] scalePoint = MatrixUtils.getScales(sMatrixShift);
                float pxSize = (float) ColorMath.convertUnit(1, graphics.getPageUnit(), 1.0);
                // A copy wider than 1 whose width times each axis scale, divided by pxSize,
                // exceeds 1.25 on both axes is cut to width 1; width 3 at scale 1 with pxSize 1
                // gives 3 > 1.25.
                if (saveStrokePen.getWidth() > 1.0f && saveStrokePen.getWidth() * scalePoint[0] / pxSize > 1.25f
                        && saveStrokePen.getWidth() * scalePoint[1] / pxSize > 1.25f)
                    saveStrokePen.setWidth(1.0f);

                Shape arg1 = (lineCapsShape == null) ? shapeHelper : lineCapsShape;
                strokeShapeWithCaps(saveStrokePen, arg1, shapeHelper, false, false, -1);
            } else {
                // Fill branch: test1 is always false here and test2 true, so paintShapeCore fills
                // the outline without drawing it.
                paintShapeCore(pen.getBrush(), outlineShift, test1, test2);
            }
            // The width is put back before drawing caps, so caps are sized from the caller's width
            // instead of a width raised by applyPenScale; the finally block repeats this when an
            // exception occurs.
            if (pen.adjustWidth)
                pen.setWidth(floatStoreWidth);

            LineDecoration.drawCaps(graphics, pen, pen.startCapInfo, pen.endCapInfo, ShapeUtils.normalize(shape));
        } finally {
            graphics.getGraphics2D().setTransform(saveTransform);
            graphics.getGraphics2D().setStroke(saveStroke);
            if (pen.adjustWidth)
                pen.setWidth(floatStoreWidth);
        }
    }

    /**
     * Strokes a shape directly on the Graphics2D with the pen's Java2D stroke. shape is stroked
     * only when it is non-null and skipClipV is true, otherwise shapeForStrokeOptions; skipClipV
     * also decides whether decoration caps are drawn. startCap receives drawShapeOutlineModeFull's
     * shape type and is passed to the brush helpers.
     */
    private void strokeShapeWithCaps(Pen2 pen, Shape shape, Shape shapeForStrokeOptions,
                                     boolean skipClipV, boolean skipClipZ, int startCap) {
        // Width, pen transform, stroke and Graphics2D transform are saved because applyPenScale,
        // getLineCapType and the brush helpers change them; the finally block restores them, the
        // width only for adjustWidth pens.
        float storeWidth = pen.getWidth();
        Matrix2 storeR = pen.getTransform();
        Stroke prevStroke = graphics.getGraphics2D().getStroke();
        AffineTransform oldTransform = graphics.getGraphics2D().getTransform();
        boolean isPatternPaint = pen.getBrush() instanceof PatternPaint;
        // Pattern brushes are first painted pixel by pixel through fillPatternPath, outside the
        // try; in the thin-pen branch below, the plain draw is then skipped.
        if (isPatternPaint)
            fillPatternPath(pen, ShapeUtils.toGraphicsPath(shape == null || !skipClipV ? shapeForStrokeOptions : shape));
        try {
            AffineTransform gTransform = graphics.getAffineTransform();
            Shape shapeGTransform = ShapeUtils.normalize(shape == null || !skipClipV ? shapeForStrokeOptions : shape);
            Shape shapeOriginal = ShapeUtils.normalize(shapeForStrokeOptions);
            PathShape transformedPathData = (PathShape) ShapeUtils.toPathShape(shapeGTransform).deepClone();
            Shape clipSourceShape = ShapeUtils.normalize((PathShape) transformedPathData.deepClone());
            // The path is mapped by the graphics transform, except for a TextureBrush pen of width
            // exactly 1, whose path stays in user space.
            if (!(pen.getBrush() instanceof TextureBrush)
                    || pen.getWidth() != 1.0f)
                transformedPathData.transform(gTransform);
            Shape transformedShape = ShapeUtils.normalize(transformedPathData);
            boolean drawOutline = true;
            // Pens that end up no thicker than a device pixel draw the transformed outline directly
            if (pen.getCustomLineCaps()[0] == null && pen.getCustomLineCaps()[1] == null
                    && pen.getTransform().isIdentity()
                    && pen.getDashStyle() == 0) {
                // Thin-pen test: a copy with caps set to 0 strokes a 10-unit horizontal probe
                // line; after the graphics transform, the height of that stroked probe is the
                // pen's thickness in device units.
                Pen2 pencilPen = pen.createCopy();
                pencilPen.setStartCap(0);
                pencilPen.setEndCap(0);
                Shape shapeStroked = pencilPen.toStroke(null, 0, null)
                        .createStrokedShape(new GraphicsPath2(
                                new PointF2[]{ new PointF2(0.0f, 0.0f), new PointF2(10.0f, 0.0f) },
                                new byte[]{ 0, 1 }));
                PathShape shapeStrokedData =
                        (PathShape) ShapeUtils.toPathShape(shapeStroked).deepClone();
                shapeStrokedData.transform(gTransform);
                Shape shapeTransformedStroked = ShapeUtils.normalize(shapeStrokedData);
                Rectangle2D shapeBounds = shapeTransformedStroked.getBounds2D();
                float matrixHeight = (float) shapeBounds.getHeight();
                float[] matrixScale = MatrixUtils.getScales(graphics.getTransformMatrix());
                float minScale = matrixScale[0];
                float maxScale = matrixScale[1];
                float penHeight = pencilPen.getWidth();
                float scaleX = (float) (penHeight / minScale), scaleY = (float) (penHeight / maxScale);
                // sameHeight holds when the width divided by one of the axis scales is at most
                // 1.0001, one axis scale is 1, the width is at most 1, the page unit is a device
                // unit and the page scale is 1.
                boolean sameHeight = (scaleY <= 1.0001f || scaleX <= 1.0001f);
                sameHeight &= (ColorMath.compare((double) minScale, 1.0) == 0 || ColorMath.compare((double) maxScale, 1.0) == 0)
                        && pencilPen.getWidth() <= 1.0f && ColorMath.isDeviceUnit(graphics.getPageUnit())
                        && ColorMath.compare((double) graphics.getPageScale(), 1.0) == 0;
                // Thin pens are drawn as a plain outline of the transformed shape; a 0.5-wide pen
                // under scale 2 yields a probe height of 1, which passes the height ≤ 1 test.
                if ((pencilPen.getWidth() < matrixHeight && matrixHeight < 1.5f) || matrixHeight <= 1.0f || sameHeight) {
                    drawOutline = false;
                    if (!isPatternPaint) {
                        Paint fillPaint = pencilPen.getBrush().toPaint();
                        // For a curve-free shape under a width-1 TextureBrush, the Graphics2D
                        // transform is set to the graphics transform, and the clip is narrowed to
                        // the shape's outline widened by 1.3, scaled by 1.0048 about its center
                        // and shifted by 0.45 on both axes.
                        if (pen.getBrush() instanceof TextureBrush &&
                                pen.getWidth() == 1.0f) {
                            graphics.getGraphics2D().setTransform(gTransform);
                            GraphicsPath2 gpIsland = GraphicsPath2.fromShape(transformedShape);
                            if (!gpIsland.hasCurves()) {
                                Rectangle2D islandShape = gpIsland.getBounds2D();
                                float islandX = (float)islandShape.getCenterX();
                                float islandY = (float)islandShape.getCenterY();
                                gpIsland.widen(new Pen2(Color2.getOutlineColor(), 1.3f));
                                gpIsland.transformBy(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, -islandX, -islandY));
                                gpIsland.transformBy(new Matrix2(1.0048f, 0.0f, 0.0f,
                                        1.0048f, islandX + 0.45f, islandY + 0.45f));
                                graphics.getGraphics2D().clip(GraphicsPath2.toAwtShape(gpIsland));
                            }
                        }
                        // This draw uses whatever Graphics2D stroke is current, not one built from
                        // the pen.
                        graphics.getGraphics2D().setPaint(fillPaint);
                        graphics.getGraphics2D().draw(transformedShape);
                    }
                }
            }
            if (drawOutline) {
                // Full route: the pen may be widened, its transform adjusted against the brush
                // transform by getLineCapType, and its Java2D stroke installed before the brush
                // helpers set the Graphics2D transform.
                applyPenScale(pen, oldTransform, gTransform);

                int lineCapType = getLineCapType(pen);
                Stroke unscaledStroke = pen.toStroke(null, 0, graphics);
                graphics.getGraphics2D().setStroke(unscaledStroke);
                TransformablePaint brush = pen.getBrush();

                // The brush helpers return the shape mapped into brush space through this holder
                // and set the Graphics2D transform themselves; the graphics transform is
                // concatenated here only when neither handles the brush.
                Ref<Shape> shapeInOut = new Ref<>(shapeGTransform);
                boolean useAdditionLineMatrix = transformLinearBrushShape(brush, shapeInOut, gTransform, lineCapType, startCap);
                useAdditionLineMatrix = useAdditionLineMatrix || transformTextureBrushShape(brush, shapeInOut, gTransform, lineCapType, startCap);
                if (!useAdditionLineMatrix)
                    graphics.getGraphics2D().transform(gTransform);
                shape = shapeInOut.value;

                Paint paint = brush.toPaint();
                graphics.getGraphics2D().getClip();
                graphics.getGraphics2D().setPaint(paint);
                // The clip is saved and put back around the draw because clipPatternStroke may
                // intersect it with the brush area and with the stroked outline.
                Shape prevClip = graphics.getGraphics2D().getClip();
                try {
                    clipPatternStroke(pen, brush, paint, unscaledStroke, clipSourceShape, gTransform);
                    graphics.getGraphics2D().draw(shape);
                } finally {
                    graphics.getGraphics2D().setClip(prevClip);
                }
            }

            // Caps are drawn on the normalized shapeForStrokeOptions after the transform and width
            // are restored, so they use the caller's geometry and width.
            if (skipClipV) {
                graphics.getGraphics2D().setTransform(oldTransform);
                if (pen.adjustWidth)
                    pen.setWidth(storeWidth);

                LineDecoration.drawCaps(graphics, pen, pen.startCapInfo, pen.endCapInfo, shapeOriginal);
            }
        } finally {
            graphics.getGraphics2D().setTransform(oldTransform);
            graphics.getGraphics2D().setStroke(prevStroke);
            if (pen.adjustWidth) {
                pen.setWidth(storeWidth);
            }
            pen.setTransform(storeR);
        }
    }

    /**
     * Returns the wrap mode of a LinearGradientBrush or TextureBrush, and 0 for other brushes.
     * Unless the result is 4, it also multiplies the pen transform by the inverse brush transform,
     * which strokeShapeWithCaps undoes in its finally block. Other brushes on adjustWidth pens
     * return 0 at once without touching the pen.
     */
    private int getLineCapType(Pen2 pen) {
        TransformablePaint brush = pen.getBrush();
        boolean isLinear = brush instanceof LinearGradientBrush;
        boolean isTexture = brush instanceof TextureBrush;
        if (!isLinear && !isTexture && pen.adjustWidth) return 0;
        int lineCapType = 0;
        if (isLinear) lineCapType = ((LinearGradientBrush)brush).getWrapMode();
        else if (isTexture) lineCapType = ((TextureBrush)brush).getWrapMode();
        if (lineCapType != 4) {
            Matrix2 matrix = brush.getTransform().copy();
            matrix.invert();
            pen.multiplyTransform(matrix);
        }
        return lineCapType;
    }

    /**
     * For a LinearGradientBrush, sets the Graphics2D transform to the brush transform multiplied
     * with the graphics transform and maps the shape through the inverse brush transform, then
     * returns true. Any other brush returns false with nothing changed.
     */
    private boolean transformLinearBrushShape(TransformablePaint brush, Ref<Shape> shapeInOut,
                                              AffineTransform gTransform, int lineCapType, int startCap) {

        if (!(brush instanceof LinearGradientBrush)) {

            return false;
        }

        if (lineCapType != 4)
        {
            // For wrap modes 1, 2 and 3 the brush is first translated to its rectangle's top-left
            // corner, which changes the brush's own transform.
            if (lineCapType == 1 || lineCapType == 2 || lineCapType == 3)
            {
                RectangleF2 rectLinear = ((LinearGradientBrush)brush).getRectangle();
                brush.translateTransform(rectLinear.getLeft(), rectLinear.getTop());
            }
            Matrix2 matrix = brush.getTransform().copy();
            Matrix2 spi = brush.getTransform().copy();
            spi.multiply(Matrix2.fromAffineTransform(gTransform), 1);
            this.graphics.getGraphics2D().setTransform(spi.toAffineTransform());
            spi.invert();
            matrix.invert();

            shapeInOut.value = matrix.toAffineTransform().createTransformedShape(shapeInOut.value);
        }
        else if (lineCapType != 4)
        {
            if (lineCapType == 1 || lineCapType == 2 || lineCapType == 3)
            {
                RectangleF2 rectLinear = ((LinearGradientBrush)brush).getRectangle();
                brush.translateTransform(rectLinear.getLeft(), rectLinear.getTop());
            }
            Matrix2 matrix = brush.getTransform().copy();
            this.graphics.getGraphics2D().setTransform(matrix.toAffineTransform());
            matrix.invert();

            shapeInOut.value = matrix.toAffineTransform().createTransformedShape(shapeInOut.value);
            this.graphics.getGraphics2D().transform(gTransform);
        }
        else
        {
            Matrix2 spi = brush.getTransform().copy();
            Matrix2 matrix = brush.getTransform().copy();
            matrix.multiply(Matrix2.fromAffineTransform(gTransform), 1);
            this.graphics.getGraphics2D().setTransform(matrix.toAffineTransform());
            matrix.invert();
            spi.invert();

            shapeInOut.value = spi.toAffineTransform().createTransformedShape(shapeInOut.value);
        }
        return true;
    }

    /**
     * TextureBrush counterpart: sets the Graphics2D transform to the brush transform multiplied
     * with the graphics transform and maps the shape by the inverse brush transform. Both branches
     * end the same way, and other brushes return false.
     */
    private boolean transformTextureBrushShape(TransformablePaint brush, Ref<Shape> shapeInOut,
                                               AffineTransform gTransform, int lineCapType, int startCap) {

        if (!(brush instanceof TextureBrush))
        {

            return false;
        }

        if (lineCapType != 4)
        {
            Matrix2 spi = brush.getTransform().copy();
            Matrix2 matrix = brush.getTransform().copy();
            matrix.multiply(Matrix2.fromAffineTransform(gTransform), 1);
            this.graphics.getGraphics2D().setTransform(matrix.toAffineTransform());
            matrix.invert();

            spi.invert();

            shapeInOut.value = spi.toAffineTransform().createTransformedShape(shapeInOut.value);
        }
        else
        {
            Matrix2 matrix = brush.getTransform().copy();
            Matrix2 spi = brush.getTransform().copy();
            spi.multiply(Matrix2.fromAffineTransform(gTransform), 1);
            this.graphics.getGraphics2D().setTransform(spi.toAffineTransform());
            spi.invert();

            matrix.invert();

            shapeInOut.value = matrix.toAffineTransform().createTransformedShape(shapeInOut.value);
        }
        return true;
    }

    /**
     * Acts only when the Java2D paint is a TexturePaint and the pen's linear-gradient or texture
     * brush has wrap mode 4. The clip is then intersected with the brush area (the gradient
     * rectangle, or the texture image's size placed at the origin) and with the stroked outline
     * mapped by the inverse brush transform.
     */
    private void clipPatternStroke(Pen2 pen, TransformablePaint brush, Paint paint, Stroke stroke, Shape shape, AffineTransform gTransform) {
        boolean isLine = pen.getBrush() instanceof LinearGradientBrush;
        boolean isTexture = pen.getBrush() instanceof TextureBrush;
        if ((paint instanceof TexturePaint) && ((isLine && ((LinearGradientBrush)pen.getBrush()).getWrapMode() == 4)
                || (isTexture && ((TextureBrush)pen.getBrush()).getWrapMode() == 4
        )))
        {
            GraphicsPath2 gpClip = new GraphicsPath2();
            if (isLine)
                gpClip.addRectangleF(((LinearGradientBrush)brush).getRectangle());
            if (isTexture) {
                gpClip.addRectangleF(new RectangleF2(new PointF2(0.0f, 0.0f), ((TextureBrush)brush).getImage().getSize()));
            }
            Matrix2 spiClip = brush.getTransform();
            spiClip.invert();
            Shape shapeG = ShapeUtils.normalize(gpClip);
            // The outline comes from the source shape under the stroke already installed, not from
            // the shape about to be drawn.
            Shape shapeStroke = stroke.createStrokedShape(shape);
            Shape shDraw = spiClip.toAffineTransform().createTransformedShape(shapeStroke);
            graphics.getGraphics2D().clip(shapeG);
            graphics.getGraphics2D().clip(shDraw);
        }
    }

    /**
     * Paints a pattern brush only where the path's stroke falls: one bitmap receives the path
     * stroked in the mask color, a second is filled with the brush, and each masked pixel is
     * copied into the target image. Every pixel of the image is visited, so the cost grows with
     * the image size.
     */
    private void fillPatternPath(Pen2 pen, GraphicsPath2 path) {
        float pathLeft = (float) path.getBounds2D().getMinX();
        float pathTop = (float) path.getBounds2D().getMinY();
        int width = graphics.image.getWidth();
        int height = graphics.image.getHeight();

        Bitmap2 bmp = new Bitmap2(width, height);
        Graphics2 gpBmp = Graphics2.fromImage(bmp);
        new GraphicsSettings(graphics, null, false).applyTo(gpBmp);
        gpBmp.drawPath(new Pen2(Color2.getMaskColor()), path);

        // Both bitmaps match the target image size and carry the context's graphics settings, so
        // mask and pattern line up pixel for pixel with the target.
        Bitmap2 bmpPatt = new Bitmap2(width, height);
        Graphics2 gpBmpVal = Graphics2.fromImage(bmpPatt);
        new GraphicsSettings(graphics, null, false).applyTo(gpBmpVal);

        // The pattern rectangle starts at the path's rounded top-left corner and measures width +
        // left + 1 by height + top + 1.
        Rectangle2 patternRect = new Rectangle2(Math.round(pathLeft), Math.round(pathTop),
                width + Math.round(pathLeft) + 1, height + Math.round(pathTop) + 1);
        gpBmpVal.fillRectangle(pen.getBrush(), patternRect);
        for (int x = 0; x < width; ++x)
        {
            for (int y = 0; y < height; ++y)
            {
                // Any non-zero mask alpha counts, so anti-aliased edge pixels are copied in full.
                if (bmp.getPixel(x, y).getAlpha() != 0)
                {
                    // Bitmap2 targets take the pixel directly; other images receive one 1×1
                    // drawImage per pixel.
                    if (graphics.image instanceof Bitmap2)
                    {
                        ((Bitmap2)graphics.image).setPixel(x, y, bmpPatt.getPixel(x, y));
                    }
                    else
                    {
                        graphics.drawImage(bmpPatt, new RectangleF2(x, y, 1.0f, 1.0f),
                                new RectangleF2(x, y, 1.0f, 1.0f), gpBmpVal.getPageUnit());
                    }
                }
            }
        }
    }

    /**
     * Fills the shape with the brush without drawing its outline.
     */
    void paintShape(TransformablePaint brush, Shape shape) {
        paintShapeCore(brush, shape, false, true);
    }

    /**
     * paint draws the shape and paintOultine fills it; either or both may be set. For brushes
     * other than SolidBrush2 and PatternPaint, the brush transform is first adjusted by the page
     * transform, unit and scale.
     */
    private void paintShapeCore(TransformablePaint brush, Shape shape, boolean paint, boolean paintOultine) {
        Matrix2 space = null;

        try
        {
            if (!(brush instanceof SolidBrush2) &&
                    !(brush instanceof PatternPaint) && !graphics.getPageTransform().isIdentity())
            {
                // The brush transform is saved only here, so the finally block restores it only
                // when the page transform was non-identity; fillShape restores the brush transform
                // again in its own finally block.
                space = brush.getTransform();

                brush.multiplyTransform(graphics.getPageTransform());
            }

            if (!(brush instanceof SolidBrush2) && !(brush instanceof PatternPaint))
            {
                // The page unit and scale are applied to the brush transform, and the result is
                // kept only if it can be inverted.
                Matrix2 brushSpace = Matrix2.fromAffineTransform(ColorMath.applyPageTransform(brush.getTransform().toAffineTransform(),
                        graphics.getPageUnit(), graphics.getPageScale()));
                if (brushSpace.isInvertible())
                {
                    brush.setTransform(brushSpace);
                }
            }

            // SolidBrush2 supplies a Java2D paint through toPaint; other brushes are set as the
            // paint directly.
            if (brush instanceof SolidBrush2)
            {
                graphics.getGraphics2D().setPaint(brush.toPaint());
            }
            else
            {
                graphics.getGraphics2D().setPaint(brush);
            }

            // LinearGradientBrush2 fills use a copy of the shape with every point rounded to whole
            // units.
            if (brush instanceof LinearGradientBrush2) {
                shape = roundShapeCoords(shape);
            }

            if (paint) {
                graphics.getGraphics2D().draw(shape);
            }
            if (paintOultine)
                fillTransformed(shape);
        }
        finally
        {
            if (space != null)
                brush.setTransform(space);
        }
    }

    /**
     * Converts the shape to a path and rounds each point to the nearest integer, so (2.4, 3.5)
     * becomes (2, 4); point types are kept.
     */
    private Shape roundShapeCoords(Shape shape) {
        GraphicsPath2 gpSpace = GraphicsPath2.fromShape(shape);
        PathData dataCopy = gpSpace.getPathData();
        PointF2[] points = dataCopy.getPoints();
        for (PointF2 p : points)
        {
            p.setX(Math.round(p.getX()));
            p.setY(Math.round(p.getY()));
        }
        gpSpace = new GraphicsPath2(points, dataCopy.getTypes());
        return gpSpace.toPathShape();
    }

    /**
     * Returns the normalized shape, mapped by mat unless mat is null or identity.
     */
    public static Shape transformShape(Shape shape, AffineTransform mat) {
        Shape spiSpace = ShapeUtils.normalize(shape);

        if (mat != null && !mat.isIdentity())
            spiSpace = mat.createTransformedShape(spiSpace);
        return spiSpace;
    }

    // When the path is wider or taller than 8000 units and the device scale is below 0.0002,
    // fills a 1/100 copy of it with a 100x graphics scale and the brush scaled to match.
    // Returns true when the path was filled this way.
    private boolean isTooLargeForDevice(TransformablePaint brush, GraphicsPath2 path) {
        // Example: a 9000 × 50 path under an axis scale of 0.0001 takes this route; the same path
        // under 0.001, or a 7000 × 7000 path at any scale, returns false.
        if (path == null || brush == null) return false;
        Rectangle2D bounds = path.getBounds2D();
        if (bounds.getWidth() <= 8000 && bounds.getHeight() <= 8000) return false;
        float[] scale = MatrixUtils.getScales(Matrix2.fromAffineTransform(graphics.getAffineTransform()));
        if (Math.abs(scale[0]) >= 0.0002f && Math.abs(scale[1]) >= 0.0002f) return false;

        GraphicsPath2 gpNew = (GraphicsPath2) path.deepClone();
        Matrix2 saveResult = graphics.getTransformMatrix();
        try {
            // Shrinking the copy by 0.01 while the context is scaled by 100 leaves the device
            // geometry unchanged; a point at 10000 becomes 100 and maps back to 10000 before the
            // device transform.
            Matrix2 small = new Matrix2(0.01f, 0.0f, 0.0f, 0.01f, 0.0f, 0.0f);
            gpNew.transformBy(small);
            graphics.scaleTransform(100.0f, 100.0f);
            // The brush transform is scaled by 0.01 for the fill and set back to its saved copy in
            // the inner finally; the graphics transform is restored in the outer one.
            Matrix2 spiBrush = brush.getTransform();
            Matrix2 brushResult = spiBrush.copy();
            spiBrush.scale(0.01f, 0.01f);
            try {
                brush.setTransform(spiBrush);
                fillShape(brush, (Shape) gpNew);
            } finally {
                brush.setTransform(brushResult);
            }
        } finally {
            graphics.setTransformMatrix(saveResult);
        }
        return true;
    }

    /**
     * Stroke counterpart of isTooLargeForDevice, with the same 8000-unit size and 0.0002 scale
     * thresholds; it returns true after stroking a 1/100 copy under a ×100 graphics scale.
     */
    private boolean isTooLargeForDeviceStroke(Pen2 pen, GraphicsPath2 path) {
        if (path == null || pen == null) return false;
        Rectangle2D bounds = path.getBounds2D();
        if (bounds.getWidth() <= 8000 && bounds.getHeight() <= 8000) return false;
        float[] calcScale = MatrixUtils.getScales(Matrix2.fromAffineTransform(graphics.getAffineTransform()));
        if (Math.abs(calcScale[0]) >= 0.0002f && Math.abs(calcScale[1]) >= 0.0002f) return false;

        GraphicsPath2 gpNew = (GraphicsPath2) path.deepClone();
        Matrix2 saveResult = graphics.getTransformMatrix();
        float prevWidth = pen.getWidth();
        try {
            gpNew.transformBy(new Matrix2(0.01f, 0.0f, 0.0f, 0.01f, 0.0f, 0.0f));
            graphics.scaleTransform(100.0f, 100.0f);
            Pen2 newPen = (Pen2) pen.deepClone();
            // The pen copy's width is divided by 100 to match the shrunken path, keeping its
            // device thickness; width 500 becomes 5.
            newPen.setWidth(prevWidth / 100.0f);
            TransformablePaint brush = newPen.getBrush();
            Matrix2 spiBrush = brush.getTransform();
            spiBrush.scale(0.01f, 0.01f);
            brush.setTransform(spiBrush);
            newPen.setBrush(brush);
            // checkDeviceSize false keeps the recursive strokePath from testing the shrunken copy
            // again, while the compound handling still applies.
            strokePath(newPen, gpNew, false);
        } finally {
            // Restores the graphics transform and sets the caller pen's width back to its saved
            // value.
            graphics.setTransformMatrix(saveResult);
            pen.setWidth(prevWidth);
        }
        return true;
    }

    /**
     * Returns the path's own points only for a curve-free two-point path, otherwise null.
     */
    private static PointF2[] clipAsLine(GraphicsPath2 path) {
        PathData pd = path.getPathData();
        return pd.getPoints().length == 2 && !path.hasCurves() ? pd.getPoints() : null;
    }

    /**
     * Returns the four corners of a curve-free four-point path that forms a rectangle within 1e-4,
     * otherwise null.
     */
    private static PointF2[] getLinePoints(GraphicsPath2 path) {
        PointF2[] pointsRect = path.getPathData().getPoints();
        if (pointsRect.length == 4 && !path.hasCurves()) {
            final double PRECISION = 1e-4;
            // Tests opposite sides 0-1 with 2-3 and 0-3 with 2-1 for equal length, and the edges
            // 0-1 and 0-3 for a right angle. For (0,0), (10,0), (10,5), (0,5), the lengths are 10
            // and 10 and 5 and 5, and the two edge angles differ by π/2.
            if (Math.abs(GeometryUtils.distance(pointsRect[0], pointsRect[1])
                    - GeometryUtils.distance(pointsRect[2], pointsRect[3])) < PRECISION
                    && Math.abs(GeometryUtils.distance(pointsRect[0], pointsRect[3])
                    - GeometryUtils.distance(pointsRect[2], pointsRect[1])) < PRECISION
                    && Math.abs(Math.abs(GeometryUtils.angle(pointsRect[0], pointsRect[1])
                    - GeometryUtils.angle(pointsRect[0], pointsRect[3])) - Math.PI / 2d) < PRECISION) {
                return new PointF2[] { pointsRect[0], pointsRect[1], pointsRect[2], pointsRect[3] };
            }
        }
        return null;
    }

    /**
     * Draws a compound rectangle border by clipping the pen's outline copy to a region built from
     * the gaps between bands; returns false only for a non-compound pen.
     */
    private boolean strokeDashedLine(Pen2 pen, PointF2[] points) {
        if (!pen.isCompound())
            return false;
        float[] oldPattern = pen.getCompoundArray();

        // Band edges are measured from startTopPos, half the pen width above the first corner's y.
        double borderThickness = pen.getWidth();
        PointF2 firstPoint = points[0];
        // halfLength is the full 0-1 edge length and height is the 0-3 edge length.
        float halfLength = GeometryUtils.distanceCoords(firstPoint.getX(), firstPoint.getY(), points[1].getX(), points[1].getY());
        float height = GeometryUtils.distanceCoords(firstPoint.getX(), firstPoint.getY(), points[3].getX(), points[3].getY());
        double startTopPos = firstPoint.getY() - borderThickness / 2.0;
        double[] startPosLineParts = new double[oldPattern.length / 2];
        double[] lengthsLineParts = new double[oldPattern.length / 2];
        // There is one gap fewer than there are bands; a four-entry compound array has two bands
        // and one gap.
        double[] startPosSpaceParts = new double[oldPattern.length / 2 - 1];
        double[] lengthsSpaceParts = new double[oldPattern.length / 2 - 1];

        for (int i = 0; i < oldPattern.length; i += 2)
        {
            startPosLineParts[i / 2] = startTopPos + (oldPattern[i]) * borderThickness;
            lengthsLineParts[i / 2] =
                startTopPos + (oldPattern[i + 1]) * borderThickness - startPosLineParts[i / 2];
        }

        GraphicsPath2 borderPath = new GraphicsPath2();
        // The border rectangle is offset by 0.5 in x and 0.75 in y from the first corner.
        borderPath.addRectangleBounds(firstPoint.getX() + 0.5f, firstPoint.getY() + 0.75f, halfLength, height + 0.0f);
        Pen2 borderPen = pen.createOutlineCopy();
        Region2 fillLines = graphics.getClipRegion().cloneRegion();
        Region2 gpMask = graphics.getClipRegion().cloneRegion();
        // Gap i spans compound entries 2i+1 to 2i+2. With width 8 and {0, 0.25, 0.75, 1},
        // startTopPos = y0 − 4 and the gap starts at y0 − 2 and is 4 thick, so dSpace = y0 − 2 + 2
        // − y0 = 0 and the gap rectangle is not inset.
        for (int i = 0; i < lengthsSpaceParts.length; i++) {
            startPosSpaceParts[i] = startTopPos + (oldPattern[i * 2 + 1]) * borderThickness;
            lengthsSpaceParts[i] =
                    startTopPos + (oldPattern[i * 2 + 2]) * borderThickness - startPosSpaceParts[i];
            float dSpace = (float) (startPosSpaceParts[i] + lengthsSpaceParts[i] / 2.0 - firstPoint.getY());
            GraphicsPath2 gpCurSpace = new GraphicsPath2();
            // Each gap rectangle is inset by dSpace on every side, with small fixed offsets,
            // widened by the gap thickness and combined into the clip region.
            gpCurSpace.addRectangleBounds(firstPoint.getX() + dSpace + 0.5f, firstPoint.getY() + dSpace + 1.25f, halfLength - 2.0f * dSpace,
                    height - 2.0f * dSpace + 0.25f);
            gpCurSpace.widen(new Pen2(Color2.getOutlineColor(), (float) lengthsSpaceParts[i]));
            gpMask.combine(gpCurSpace);
        }

        // The clip is set to the combined region only around drawPath, then set back to the clone
        // of the original clip.
        graphics.setClipRegion(gpMask);
        drawPath(borderPen, borderPath);
        graphics.setClipRegion(fillLines);
        return true;
    }

    /**
     * Strokes one edge. Zero-length segments are ignored, and null pens, pens no wider than 1 and
     * non-compound pens use the plain stroke.
     */
    private void strokeLine(Pen2 pen, float x1, float y1,
                            float x2, float y2, double angle) {
        if (x1 == x2 && y1 == y2)
            return;
        if (pen == null || pen.getWidth() <= 1.0f || !strokeDashedSegment(pen, x1, y1, x2, y2, angle))
            strokeLineSimple(pen, x1, y1, x2, y2);
    }

    /**
     * Entry point for single segments; angle 0 leaves the band lengths unchanged.
     */
    boolean tryStrokeDashes(Pen2 pen, float x1, float y1, float x2, float y2)
    {
        return this.strokeDashedSegment(pen, x1, y1, x2, y2, 0.0);
    }

    /**
     * Draws a compound pen as separate parallel strokes, one per band, each with a pen as wide as
     * its band. Caps shorten or lengthen the band lines, and the pen's own caps are then drawn on
     * short end pieces. Returns false only for a non-compound pen.
     */
    private boolean strokeDashedSegment(Pen2 pen, float x1, float y1,
                                        float x2, float y2, double angle) {
        if (!pen.isCompound())
            return false;
        float[] oldPattern = pen.getCompoundArray();

        double lineStroke = pen.getWidth();
        PointF2 p1 = new PointF2(x1, y1);
        PointF2 p2 = new PointF2(x2, y2);
        double lineAngle = GeometryUtils.angle(p1, p2);
        float lineLength = GeometryUtils.distanceCoords(x1, y1, x2, y2);
        // startTopPos is half the pen width above y1; band i starts at startTopPos + entry[2i] ×
        // width and is (entry[2i+1] − entry[2i]) × width thick.
        double startTopPos = y1 - lineStroke / 2.0;
        double[] startPosLineParts = new double[oldPattern.length / 2];
        double[] lengthsLineParts = new double[oldPattern.length / 2];
        for (int i = 0; i < oldPattern.length; i += 2)
        {
            startPosLineParts[i / 2] = startTopPos + (oldPattern[i]) * lineStroke;
            lengthsLineParts[i / 2] =
                    startTopPos + (oldPattern[i + 1]) * lineStroke - startPosLineParts[i / 2];
        }

        LineDecoration[] decor = pen.getCustomLineCaps();
        float[] matrixScales = MatrixUtils.getScales(graphics.getTransformMatrix());
        // The axis scales and the rotation of the page-adjusted graphics transform size and orient
        // filled custom caps.
        float matrixAngleDegree = MatrixUtils.getRotationAngle(Matrix2.fromAffineTransform(ColorMath.applyPageTransform(graphics.getTransformMatrix()
                .toAffineTransform(), graphics.getPageUnit(), graphics.getPageScale())));
        boolean lineDrawn = false;

        // The clip is saved here and restored in finally, so drawing the bands cannot leave it
        // changed.
        Shape startClip = graphics.getGraphics2D().getClip();
        try {
            if (pen.getDashStyle() == 0
                    && (Math.abs(lineAngle) == 0.0 || Math.abs(lineAngle) == Math.PI
                    || Math.abs(lineAngle) == Math.PI / 2.0))
            {
                GraphicsPath2 border = new GraphicsPath2();
                if (angle != 0)
                {
                    PointF2 p1Right = GeometryUtils.offsetPoint(p1, lineAngle, lineLength
                            + lineStroke / 2.0 + 0.251f);
                    PointF2 p2Right = GeometryUtils.offsetPoint(p2, lineAngle + Math.PI, lineLength
                            + lineStroke / 2.0 + 0.251f);

                    border.addLine(p2Right, p1Right);
                } else
                    border.addLine(p1, p2);
                Pen2 penBorder = (Pen2) pen.deepClone();
                penBorder.setWidth(penBorder.getWidth() + 0.75f);
                border.widen(penBorder);

            }
            for (int i = 0; i < oldPattern.length; i += 2)
            {
                double startPosLinePart = startPosLineParts[i / 2];
                double lengthsLinePart = lengthsLineParts[i / 2];
                // A thickness whose fractional part is above 0.1 is rounded to the nearest whole
                // unit: 2.4 becomes 2 and 2.6 becomes 3, while 2.05 stays as it is.
                if (Math.abs(lengthsLinePart - (int)lengthsLinePart) > 0.1)
                    lengthsLinePart = (int)(lengthsLinePart + 0.5);
                Pen2 penLinePart = pen.createCopy();
                penLinePart.setWidth((float)lengthsLinePart);
                // p is the band center at x1; p1Center is the line start moved perpendicular to
                // the line by the band center's distance from y1, to the side set by the sign of
                // that offset, and p2Center lies lineLength further along the line.
                PointF2 p = new PointF2(x1,
                        (float)(startPosLinePart + lengthsLinePart / 2.0));
                PointF2 p1Center = GeometryUtils.offsetPoint(new PointF2(x1,
                                (float)(startTopPos + lineStroke / 2.0)), (p.getY() < y1)
                                ? lineAngle - Math.PI / 2
                                : lineAngle + Math.PI / 2,
                        Math.abs(p.getY() - y1));
                PointF2 p2Center = GeometryUtils.offsetPoint(p1Center, lineAngle, lineLength);
                try
                {
                    // Dash entries are scaled by width / band thickness, so a narrower band pen
                    // keeps the same absolute dash lengths; width 8, band 2 and dash entry 3 give
                    // 12. An OutOfMemoryException from getDashPattern leaves the copied pattern as
                    // it was.
                    float[] pattN = pen.getDashPattern();
                    if (pattN != null && pattN.length > 0)
                    {
                        for (int k = 0; k < pattN.length; k++)
                        {
                            pattN[k] = (float)(pattN[k] * lineStroke / lengthsLinePart);
                        }
                        penLinePart.setDashPattern(pattN);
                    }
                }
                catch (OutOfMemoryException ex)
                {
                }
                // Band pens have flat caps; the pen's real caps are handled separately.
                penLinePart.setStartCap(0);
                penLinePart.setEndCap(0);
                PointF2 p1Center2 = p1Center;
                PointF2 p2Center2 = p2Center;
                float[] capSize = new float[] { 0.0f, 0.0f };
                // Start cap: a non-filled custom cap trims the band line through applyCap. An
                // empty result means the cap takes the whole band (capSize = lineLength);
                // otherwise the trimmed end points are used.
                if (decor[0] != null)
                {
                    if (!decor[0].isFilled())
                    {
                        GraphicsPath2 gpVal = new GraphicsPath2();
                        gpVal.addLine(p1Center2, p2Center2);
                        gpVal = LineDecoration.applyCap(gpVal, pen.getScaledWidth(), decor[0], true)[1];

                        if (gpVal.getPointCount() == 0)
                        {
                            capSize[0] = lineLength;
                        }
                        else
                        {
                            p1Center2 = gpVal.getPathPoints()[0];
                            p2Center2 = gpVal.getPathPoints()[1];
                        }
                    }
                    else
                    {
                        // Filled custom cap: its path is scaled by createCapTransform, rotated to
                        // the line direction plus 90° and moved to the band start.
                        Matrix2 stp = LineDecoration.createCapTransform(matrixScales,
                                matrixAngleDegree, pen.getScaledWidth(), decor[0].isFilled());

                        GraphicsPath2 gp = (GraphicsPath2) ((decor[0].isFilled()) ? decor[0].getFillPath()
                                .deepClone() : decor[0].getStrokePath().deepClone());
                        gp.transformBy(stp);

                        gp.transformBy(Matrix2.fromAffineTransform(AffineTransform.
                                getRotateInstance(lineAngle + Math.PI / 2.0)));
                        gp.transformBy(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, p1Center2.getX(),
                                p1Center2.getY()));
                        float static1 = 0.001f;

                        // The cap covers the band when the start point, or any of its eight
                        // neighbors at 0.001, is inside and the far end is inside too; otherwise
                        // the start moves inward by the cap's base inset times the cap transform's
                        // first element.
                        boolean isInside = gp.contains(p1Center2.getX(), p1Center2.getY())
                                || gp.contains(p1Center2.getX() - static1,
                                p1Center2.getY() + static1)
                                || gp.contains(p1Center2.getX() + static1,
                                p1Center2.getY() - static1)
                                || gp.contains(p1Center2.getX() + static1,
                                p1Center2.getY() + static1)
                                || gp.contains(p1Center2.getX() - static1,
                                p1Center2.getY() - static1)
                                || gp.contains(p1Center2.getX() - static1,
                                p1Center2.getY())
                                || gp.contains(p1Center2.getX() + static1,
                                p1Center2.getY())
                                || gp.contains(p1Center2.getX(),
                                p1Center2.getY() + static1)
                                || gp.contains(p1Center2.getX(),
                                p1Center2.getY() - static1);

                        if (isInside && gp.contains(p2Center2.getX(), p2Center2.getY()))
                        {
                            capSize[0] = lineLength;
                        }
                        else
                        {
                            capSize[0] = decor[0].getBaseInset()
                                    * stp.getElements()[0];
                            p1Center2 = GeometryUtils.offsetPoint(p1Center2, lineAngle, capSize[0]);
                        }
                    }
                }
                else
                {
                    // Without a custom cap, start cap 1 extends the band backward by half the
                    // scaled width.
                    if (pen.getStartCap() == 1)
                    {
                        p1Center2 = GeometryUtils.offsetPoint(p1Center2, lineAngle + Math.PI,
                                pen.getScaledWidth() / 2f);
                    }
                }
                // The end cap mirrors the start cap, with a filled cap rotated a further 180° and
                // placed at the band end.
                if (decor[1] != null)
                {
                    if (!decor[1].isFilled())
                    {
                        GraphicsPath2 gpVal = new GraphicsPath2();
                        gpVal.addLine(p1Center2, p2Center2);
                        gpVal = LineDecoration.applyCap(gpVal, pen.getScaledWidth(), decor[1], false)[1];
                        if (gpVal.getPointCount() == 0)
                        {
                            capSize[1] = lineLength;
                        }
                        else
                        {
                            p1Center2 = gpVal.getPathPoints()[0];
                            p2Center2 = gpVal.getPathPoints()[1];
                        }
                    }
                    else
                    {
                        Matrix2 stp = LineDecoration.createCapTransform(matrixScales,
                                matrixAngleDegree, pen.getScaledWidth(), decor[1].isFilled());

                        GraphicsPath2 gp = (GraphicsPath2) ((decor[1].isFilled()) ? decor[1].getFillPath()
                                .deepClone() : decor[1].getStrokePath().deepClone());
                        gp.transformBy(stp);
                        gp.transformBy(Matrix2.fromAffineTransform(AffineTransform.
                                getRotateInstance(lineAngle + Math.PI / 2.0 + Math.PI)));
                        gp.transformBy(new Matrix2(1.0f, 0.0f, 0.0f, 1.0f, p2Center2.getX(),
                                p2Center2.getY()));
                        float static1 = 0.001f;

                        boolean isInside = gp.contains(p2Center2.getX(), p2Center2.getY())
                                || gp.contains(p2Center2.getX() - static1,
                                p2Center2.getY() + static1)
                                || gp.contains(p2Center2.getX() + static1,
                                p2Center2.getY() - static1)
                                || gp.contains(p2Center2.getX() + static1,
                                p2Center2.getY() + static1)
                                || gp.contains(p2Center2.getX() - static1,
                                p2Center2.getY() - static1)
                                || gp.contains(p2Center2.getX() - static1,
                                p2Center2.getY())
                                || gp.contains(p2Center2.getX() + static1,
                                p2Center2.getY())
                                || gp.contains(p2Center2.getX(),
                                p2Center2.getY() + static1)
                                || gp.contains(p2Center2.getX(),
                                p2Center2.getY() - static1);
                        if (isInside && gp.contains(p1Center2.getX(), p1Center2.getY()))
                        {
                            capSize[1] = lineLength;
                        }
                        else
                        {
                            capSize[1] = decor[1].getBaseInset()
                                    * stp.getElements()[0];
                            p2Center2 = GeometryUtils.offsetPoint(p2Center2, lineAngle + Math.PI, capSize[1]);
                        }
                    }
                }
                else
                {
                    // Without a custom end cap, end cap 1 extends the band forward by half the
                    // scaled width.
                    if (pen.getEndCap() == 1)
                    {
                        p2Center2 = GeometryUtils.offsetPoint(p2Center2, lineAngle,
                                pen.getScaledWidth() / 2f);
                    }
                }
                // A band is drawn only if the two caps together leave part of the line.
                if (capSize[0] + capSize[1] < lineLength)
                {
                    if (angle != 0)
                    {
                        PointF2 pCenter = p2Center2.copy();
                        // For rectangle edges (angle non-zero) both ends move by dx = width × (0.5
                        // − entry[2i]); with width 8, a band starting at entry 0 lengthens by 4 at
                        // each end and one starting at 0.75 shortens by 2.
                        double dx = 1 * (lineStroke * (0.5 - oldPattern[i]));
                        double lineLengthPart = GeometryUtils.distance(p1Center2, p2Center2);
                        p2Center2 = GeometryUtils.offsetPoint(p1Center2, lineAngle, lineLengthPart + dx);

                        p1Center2 = GeometryUtils.offsetPoint(pCenter, lineAngle + Math.PI, lineLengthPart + dx);
                    }
                    strokeLineSimple(penLinePart, p1Center2.getX(), p1Center2.getY(),
                            p2Center2.getX(), p2Center2.getY());
                    lineDrawn = true;
                }
            }
        } finally {
            graphics.getGraphics2D().setClip(startClip);
        }
        // A copy of the pen draws a 2-unit piece at the start carrying only the start cap, plus
        // any custom start cap, when a custom start cap exists or when a band was drawn and the
        // start cap is not 0, 16 or 1.
        if (decor[0] != null || lineDrawn && pen.getStartCap() != 0
                && pen.getStartCap() != 16
                && pen.getStartCap() != 1)
        {
            Pen2 penStartCap = pen.createCopy();
            penStartCap.setStartCap(pen.getStartCap());
            penStartCap.setEndCap(0);
            if (decor[0] != null)
            {
                penStartCap.setCustomStartCap(pen.getCustomStartCap());
            }
            PointF2 startVal = GeometryUtils.offsetPoint(p1, lineAngle, 2d);
            strokeLineSimple(penStartCap, x1, y1, startVal.getX(), startVal.getY());
        }

        // The end piece covers the last 2 units up to (x2, y2) with only the end cap; it is drawn
        // when a custom end cap exists, or when a band was drawn, the start cap is neither 0 nor
        // 16 and the end cap is not 1.
        if (decor[1] != null || lineDrawn && pen.getStartCap() != 0
                && pen.getStartCap() != 16
                && pen.getEndCap() != 1)
        {
            Pen2 penEndCap = pen.createCopy();
            penEndCap.setStartCap(0);
            penEndCap.setEndCap(pen.getEndCap());
            if (decor[1] != null)
            {
                penEndCap.setCustomEndCap(pen.getCustomEndCap());
            }
            PointF2 endVal = GeometryUtils.offsetPoint(p1, lineAngle, lineLength - 2f);
            strokeLineSimple(penEndCap, endVal.getX(), endVal.getY(), x2, y2);
        }
        // Reports success for any compound pen, whether or not a band was drawn.
        return true;
    }

    /**
     * drawLineBetween, drawSegment and drawIntLine pass their endpoint coordinates to drawLine.
     */
    public void drawLineBetween(Pen2 pen, PointF2 start, PointF2 end) {
        drawLine(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public void drawSegment(Pen2 pen, Point2 start, Point2 end) {
        drawLine(pen, start.getX(), start.getY(), end.getX(), end.getY());
    }

    public void drawIntLine(Pen2 pen, int x1, int y1, int x2, int y2) {
        drawLine(pen, x1, y1, x2, y2);
    }

    private double roundValue(double value) {
        return (double) Math.round(value);
    }

    /**
     * Zero-length lines are skipped. A width that is not at least 0 selects stepped pixel-run
     * drawing; otherwise pens wider than 1 try the compound route and the rest are stroked
     * plainly.
     */
    public void drawLine(Pen2 pen, float x0, float y0, float x1, float y1) {
        if (x0 == x1 && y0 == y1)
            return;
        // !(width >= 0) is true for NaN as well as for negative widths.
        if (pen != null && !(pen.getWidth() >= 0.0f)) {
            boolean isInvertY = false;
            // Endpoints are swapped when needed so that y never decreases from start to end.
            if (y1 < y0) {
                float temp = y1;
                y1 = y0;
                y0 = temp;
                temp = x0;
                x0 = x1;
                x1 = temp;
                isInvertY = true;
            }

            float static1 = 1e-4f;
            float dX = x1 - x0;
            float dY = y1 - y0;
            float deltaX = Math.abs(dX);
            float deltaY = Math.abs(dY);
            float signX = Math.signum(dX);
            float signY = Math.signum(dY);
            if (deltaY > static1 || deltaX > static1)
            {
                // A near-horizontal line (dy under 1e-4) is drawn as a one-unit piece from the
                // rounded start in the direction of travel, the rounded line itself, and a
                // one-unit piece past the rounded end.
                if (deltaY < static1)
                {
                    Line2D wline1 = new Line2D.Double(Math.round(x0), Math.round(y0),
                            Math.round(x0 + signX), Math.round(y0));
                    drawShapeFill(pen, wline1);
                    Line2D wline2 = new Line2D.Double(Math.round(x0), Math.round(y0),
                            Math.round(x1), Math.round(y1));
                    drawShapeFill(pen, wline2);
                    Line2D wline3 = new Line2D.Double(Math.round(x1), Math.round(y1),
                            Math.round(x1 + signX), Math.round(y1));
                    drawShapeFill(pen, wline3);
                } else if (deltaX < static1)
                {
                    // The near-vertical case does the same along y.
                    Line2D wline1 = new Line2D.Double(Math.round(x0), Math.round(y0),
                            Math.round(x0), Math.round(y0 + signY));
                    drawShapeFill(pen, wline1);
                    Line2D wline2 = new Line2D.Double(Math.round(x0), Math.round(y0),
                            Math.round(x1), Math.round(y1));
                    drawShapeFill(pen, wline2);
                    Line2D wline3 = new Line2D.Double(Math.round(x1), Math.round(y1),
                            Math.round(x1), Math.round(y1 + signY));
                    drawShapeFill(pen, wline3);
                } else if (deltaX <= deltaY)
                {
                    // Steep case, one column per unit of x: h = deltaY / (deltaY + ratio − 1) when
                    // ratio = deltaY / deltaX exceeds 1. For (0,0) to (2,6) the ratio is 3 and h =
                    // 6 / 8 = 0.75, and column i starts at round(2.25 × i), giving 0, 2 and 5 (4.5
                    // rounds up).
                    double h = deltaY / (deltaY + (deltaY / deltaX > 1.0f ? deltaY / deltaX - 1.0f : 0.0f));
                    for (int i = 0; i <= roundValue(deltaX); i++) {
                        double yRound = roundValue(y0 + i * h * dY / deltaX);
                        double xRound = roundValue(x0 + i * signX);

                        int k;
                        // Each column draws floor(deltaY × h / deltaX) one-unit vertical runs,
                        // here floor(2.25) = 2, then a last run to the next column's start row.
                        for (k = 0; k < Math.floor(deltaY * h / deltaX); k++)
                        {
                            Line2D wline1 = new Line2D.Double(xRound, yRound + k * signY,
                                    xRound, yRound + (k + 1) * signY);
                            drawShapeFill(pen, wline1);
                        }
                        double startY2 = yRound + k * signY;

                        if (i <= roundValue(deltaX)) {
                            Line2D wline2 = new Line2D.Double(xRound, startY2,
                                    xRound, roundValue(y0 + (i + 1) * h * dY / deltaX));
                            drawShapeFill(pen, wline2);
                        }
                    }
                } else
                {
                    // The shallow case mirrors the steep one with x and y exchanged, one row per
                    // unit of y.
                    double w = deltaX / (deltaX + (deltaX / deltaY > 1.0f ? deltaX / deltaY - 1.0f : 0.0f));
                    for (int i = 0; i <= roundValue(deltaY); i++) {
                        double xRound = roundValue(x0 + i * w * dX / deltaY);
                        double yRound = roundValue(y0 + i * signY);

                        int k;
                        for (k = 0; k < Math.floor(deltaX * w / deltaY); k++)
                        {
                            Line2D wline1 = new Line2D.Double(xRound + k * signX, yRound,
                                    xRound + (k + 1) * signX, yRound);
                            drawShapeFill(pen, wline1);
                        }
                        double startX2 = xRound + k * signX;

                        if (i <= roundValue(deltaY)) {
                            Line2D wline2 = new Line2D.Double(startX2, yRound,
                                    roundValue(x0 + (i + 1) * w * dX / deltaY), yRound);
                            drawShapeFill(pen, wline2);
                        }
                    }
                }

            }
            return;
        }
        // A null pen reaches strokeLineSimple and then drawShapeOutlineModeFull, which throws
        // ArgumentNullException.
        if (pen == null || pen.getWidth() <= 1.0f ||
                !tryStrokeDashes(pen, x0, y0, x1, y1)) {
            strokeLineSimple(pen, x0, y0, x1, y1);
        }
    }

    private void strokeLineSimple(Pen2 pen,
                                  float x1, float y1, float x2, float y2) {
        strokeLineRawFloat(pen, x1, y1, x2, y2, false);
    }

    /**
     * autoHint reaches drawShape as useGraphicsScaling and so becomes skipClip in
     * drawShapeOutlineModeFull.
     */
    private void strokeLineRawFloat(Pen2 pen,
                                    float x0, float y0, float x1, float y1, boolean autoHint) {
        if (x0 == x1 && y0 == y1)
            return;

        // Pens wider than 1 are drawn with a copy truncated to a whole width.
        if (pen != null && pen.getWidth() > 1.0f) {
            // A width of 2.7 becomes 2; only the copy is changed, so the caller's pen keeps its
            // width.
            pen = pen.createCopy();
            pen.setWidth((float) (int) pen.getWidth());
        }
        drawShape(pen, new Line2D.Float(x0, y0, x1, y1), autoHint);
    }

    /**
     * For dash styles 5 and 2 on closed paths of more than two points, returns a rewritten path
     * that begins with an extra point, and may change the pen's caps and line join;
     * strokePathWithPen passes it a pen clone. Other inputs, or an OutOfMemoryException from
     * getDashPattern, return the path unchanged.
     */
    static GraphicsPath2 applyLineCaps(Pen2 pen,
                                       GraphicsPath2 path, boolean useSimulation) {
        if ((pen.getDashStyle() != 5 && pen.getDashStyle() != 2)
                || !path.toPathShape().isClosed() || path.getPointCount() <= 2) return path;

        try {
            pen.getDashPattern();
        } catch (OutOfMemoryException ex) {
            return path;
        }

        PointF2[] pts = path.getPathPoints();
        byte[] ptTypes = path.getPathTypes();

        PointF2[] newPts;
        byte[] newTypes;
        // When the first and last points differ, the last point is prepended as a new figure start
        // with types 0 then 1, so A, B, C, D becomes D, A, B, C, D and the edge D-A is drawn as an
        // ordinary segment.
        if (GeometryUtils.distance(pts[0], pts[pts.length - 1]) > 1e-4)
        {
            newPts = new PointF2[pts.length + 1];
            newTypes = new byte[ptTypes.length + 1];
            for (int i = 0; i < pts.length; ++i)
            {
                newPts[i + 1] = pts[i];
                newTypes[i + 1] = ptTypes[i];
            }
            newPts[0] = pts[pts.length - 1];
            newTypes[0] = 0;
            newTypes[1] = 1;
        }
        else
        {
            // When they coincide, the last point is still prepended, and the direction halfway
            // between the first edge and the reversed last edge, turned by 90°, is computed for
            // moving it.
            newPts = new PointF2[pts.length + 1];
            newTypes = new byte[ptTypes.length + 1];
            for (int i = 0; i < pts.length; ++i)
            {
                newPts[i + 1] = pts[i];
                newTypes[i + 1] = ptTypes[i];
            }
            newPts[0] = pts[pts.length - 1];

            double lineAngle = (GeometryUtils.angle(pts[0], pts[1]) +
                    GeometryUtils.angle(pts[pts.length - 1], pts[pts.length - 2])) / 2.0 + Math.PI / 2;

            // minGap ends up holding the largest dash pattern entry.
            float[] oldPattern = pen.getDashPattern();
            float minGap = 0f;
            for (float f : oldPattern)
                if (minGap < f)
                    minGap = f;
            // If that entry is at least 1, or the second or last point type without bit 0x80
            // equals 1, the prepended point moves along that direction by max(10, width − 1) with
            // simulation or max(10, width − 0.1) without, and it and the last point shift by −0.2
            // or −0.1 on both axes; the join becomes 1.
            if (!(minGap < 1.0f) || ((ptTypes[1] & ~0x80) & 0xFF)
                    == 1 || ((ptTypes[ptTypes.length - 1] & ~0x80) & 0xFF)
                    == 1)
            {
                pen.setLineJoin(1);
                if (useSimulation)
                {
                    float sub = 0.2f;
                    double s1 = Math.max(10.0f, pen.getWidth()
                            - sub * 5f);
                    newPts[0] = GeometryUtils.offsetPoint(newPts[0], lineAngle, s1);
                    newPts[0].setX(newPts[0].getX() - sub);
                    newPts[0].setY(newPts[0].getY() - sub);

                    newPts[newPts.length - 1].setX(newPts[newPts.length - 1].getX() - sub);
                    newPts[newPts.length - 1].setY(newPts[newPts.length - 1].getY() - sub);
                }
                else
                {
                    float sub = 0.1f;
                    double s1 = Math.max(10.0f, pen.getWidth() - sub);
                    newPts[0] = GeometryUtils.offsetPoint(newPts[0], lineAngle, s1);
                    newPts[0].setX(newPts[0].getX() - sub);
                    newPts[0].setY(newPts[0].getY() - sub);

                    newPts[newPts.length - 1].setX(newPts[newPts.length - 1].getX() - sub);
                    newPts[newPts.length - 1].setY(newPts[newPts.length - 1].getY() - sub);
                }
                newTypes[0] = 0;
                newTypes[1] = 1;
            } else
            {
                // Otherwise bit 0x80 is cleared from the last point type, the caps are set to 0
                // and the join to 1, and the original points are returned.
                ptTypes[ptTypes.length - 1]
                        = (byte)(((ptTypes[ptTypes.length - 1]
                        & ~0x80) & 0xFF));

                pen.setStartCap(0);
                pen.setEndCap(0);
                pen.setLineJoin(1);
                return new GraphicsPath2(pts, ptTypes);
            }
        }

        GraphicsPath2 newPath = new GraphicsPath2(newPts, newTypes);
        float[] oldPattern = pen.getDashPattern();
        float sum = 0f;
        for (int i = 0; i < oldPattern.length; ++i)
            sum += oldPattern[i];
        // Curve-free paths with dash cap 2 and a dash pattern summing to a whole number are closed
        // again; {3, 1} sums to 4 and qualifies, {2.5, 1} does not.
        if (!newPath.hasCurves() && pen.getDashCap() == 2 && ColorMath.compare((double) sum, (double) (int) sum) == 0)
        {
            newPath.closeAllFigures();
        }
        return newPath;
    }

    /**
     * Replaces each curved figure of a closed, curved path that is a thin, axis-aligned sliver
     * with a straight polyline; returns the original path when nothing is replaced.
     */
    private GraphicsPath2 splitPathIntoParts(GraphicsPath2 path) {
        if (!path.isClosed() || !path.hasCurves()) return path;

        // splitFigures(false) yields one path per figure, and replaced figures are rejoined in
        // their original order.
        GraphicsPath2[] parts = path.splitFigures(false);
        boolean wasFixed = false;
        for (int i = 0; i < parts.length; ++i) {
            Ref<GraphicsPath2> s = new Ref<>(parts[i]);
            if (closeOpenPath(s)) {
                wasFixed = true;
                parts[i] = s.value;
            }
        }
        if (!wasFixed) return path;

        GraphicsPath2 combinedPath = new GraphicsPath2();
        for (GraphicsPath2 gp : parts) {
            combinedPath.addPath(gp, false);
        }
        return combinedPath;
    }

    // Builds the polyline (start projection, pt0, pt1, end projection), where the projections are
    // the two control points dropped perpendicularly onto the pt0-pt1 line.
    private static GraphicsPath2 computeJoinPoint(PointF2 pt0,
                                                  PointF2 pt1,
                                                  PointF2 segControlPointStart,
                                                  PointF2 segControlPointEnd,
                                                  boolean isOnEdge) {
        double verticalLineAngle = GeometryUtils.angle(pt0, pt1)
                + Math.PI / 2d;
        PointF2 markerPoint01 = GeometryUtils.intersectLines(pt0, pt1, segControlPointStart,
                GeometryUtils.offsetPoint(segControlPointStart, verticalLineAngle, 10d));
        PointF2 markerPoint02 = GeometryUtils.intersectLines(pt0, pt1, segControlPointEnd,
                GeometryUtils.offsetPoint(segControlPointEnd, verticalLineAngle, 10d));

        GraphicsPath2 resultPath = new GraphicsPath2();
        resultPath.addLine(markerPoint01, pt0);
        resultPath.addLine(pt0, pt1);

        resultPath.addLine(pt1, markerPoint02);
        // The polyline is closed when the source figure's last point type had bit 0x80 set.
        if (isOnEdge)
        {
            resultPath.closeFigure();
        }
        return resultPath;
    }

    /**
     * Returns true and replaces s.value when the bounding-box diagonal from (minX, maxY) to (maxX,
     * minY) lies within 0.0175 rad of horizontal or vertical and the rotated, transformed figure
     * is under 1.5 wide or tall; curve-free figures are left alone.
     */
    private boolean closeOpenPath(Ref<GraphicsPath2> s) {
        GraphicsPath2 path = s.value;
        if (!path.hasCurves()) return false;
        PointF2 p00 = new PointF2((float) path.getBounds2D().getMinX(), (float) path.getBounds2D().getMaxY());
        PointF2 p01 = new PointF2((float) path.getBounds2D().getMaxX(), (float) path.getBounds2D().getMinY());
        PointF2 p10 = path.getPathPoints()[0];
        PointF2 p11 = path.getLastPoint();
        boolean isOnEdge = (path.getPathTypes()[path.getPathTypes().length - 1] & 0x80) != 0;

        GraphicsPath2 fixedPart = (GraphicsPath2)path.deepClone();
        double rectAngle = GeometryUtils.angle(p00, p01);

        final double ANGLE_PRECISION = 0.0175f; // Approx 1 degree
        // A 100 × 1 box has a diagonal angle of magnitude atan(1 / 100) ≈ 0.01, inside the 0.0175
        // tolerance.
        if ((rectAngle <= ANGLE_PRECISION && rectAngle >= -ANGLE_PRECISION)
                || Math.abs(rectAngle - Math.PI / 2d) <= ANGLE_PRECISION
                || Math.abs(rectAngle + Math.PI / 2d) <= ANGLE_PRECISION)
        {
            Matrix2 fixMatrix = new Matrix2();
            fixMatrix.rotate(-(float) Math.toDegrees(rectAngle));
            fixedPart.transformBy(fixMatrix);
            // The copy is rotated to undo that angle and mapped by the graphics transform, so the
            // 1.5 test below is made in device units.
            fixedPart.transformBy(graphics.getTransformMatrix());

            RectangleF2 rect = new RectangleF2((float) fixedPart.getBounds2D().getMinX(), (float) fixedPart.getBounds2D().getMinY(),
                    (float) fixedPart.getBounds2D().getWidth(), (float) fixedPart.getBounds2D().getHeight());
            if (rect.getWidth() < 1.5f || rect.getHeight() < 1.5f)
            {
                // The replacement runs from the first point's projection through both box corners
                // to the last point's projection, as built by computeJoinPoint.
                s.value = computeJoinPoint(p00, p01, p10, p11, isOnEdge);

                return true;
            }
        }
        return false;
    }

    // Checks if any segments cross each other
    private static boolean hasCrossingSegments(PointF2[] coords) {
        // Edges run from i to i+1, with the last wrapping to 0; the same edge, index neighbors and
        // edges sharing the wrap-around vertex are skipped, leaving O(n²) pairs.
        for (int i = 0; i < coords.length; ++i) for (int ii = 0; ii < coords.length; ++ii) {
            if (i == ii || i == ii + 1 || i == ii - 1) continue;

            int nextI = (i < coords.length - 1) ? i + 1 : 0;
            int nextII = (ii < coords.length - 1) ? ii + 1 : 0;
            if (i == nextII || ii == nextI) continue;

            // The intersection of the two infinite lines counts only when it lies on both
            // segments; a null result is skipped.
            PointF2 mp = GeometryUtils.intersectLines(coords[i], coords[nextI], coords[ii], coords[nextII]);
            if (mp == null) continue;

            boolean onSeg1 = GeometryUtils.isOnSegment(coords[i], coords[nextI], mp);
            boolean onSeg2 = GeometryUtils.isOnSegment(coords[ii], coords[nextII], mp);
            if (onSeg1 && onSeg2) return true; // crossing
        }
        return false;
    }

    /**
     * Returns vertex p moved along its corner bisector by (width / 2) / sin(β / 2), where β is the
     * corner angle from the incoming and outgoing directions; inverse flips the side.
     */
    private static PointF2 computeMiterPoint(PointF2 p0, PointF2 p, PointF2 p1, float width, boolean inverse) {
        double a0 = GeometryUtils.angle(p0, p);
        double a1 = GeometryUtils.angle(p, p1);
        if (a0 < 0) a0 += 2.0 * Math.PI;
        if (a1 < 0) a1 += 2.0 * Math.PI;

        // Directions are first brought into [0, 2π). For a right angle, a0 = 0 and a1 = π/2 give β
        // = π/2 and a distance of (w / 2) / sin(π/4), about 2.83 for w = 4.
        double beta = Math.PI - a1 + a0;
        double distInMarkerPoint = (width / 2.0f) / Math.cos(Math.PI / 2 - beta / 2.0);

        if (inverse) distInMarkerPoint = -distInMarkerPoint;
        return GeometryUtils.offsetPoint(p, a0 - beta / 2.0,
                distInMarkerPoint);
    }

    // Shifts every vertex of a simple polygon by half the pen width along its corner bisector,
    // keeping the variant whose perimeter is shorter than the original.
    private static GraphicsPath2 offsetPath(GraphicsPath2 path, float width) {
        // Only curve-free, marker-free paths of three or more points are moved, and only for pens
        // wider than 1; self-crossing polygons are also returned unchanged.
        if (width <= 1.0f || path.getPointCount() < 3 || path.hasMarkers() || path.hasCurves())
            return path;

        PointF2[] coords = path.getPathPoints();
        byte[] tags = path.getPathTypes();
        if (hasCrossingSegments(coords)) return path;

        PointF2[] newCoords = new PointF2[coords.length];
        byte[] newTags = new byte[tags.length];
        PointF2 p0 = null, p1 = null;
        // Neighbors wrap around, so the first vertex uses the last one as its predecessor.
        for (int i = 0; i < newCoords.length; ++i) {
            p0 = coords[(i > 0) ? i - 1 : newCoords.length - 1];
            p1 = coords[(i < newCoords.length - 1) ? i + 1 : 0];

            newCoords[i] = computeMiterPoint(p0, coords[i], p1, width, true);
            newTags[i] = tags[i];
        }

        GraphicsPath2 res;
        // The inverse-true result is used when its closed perimeter is shorter than the
        // original's; otherwise the vertices are recomputed with the other sign, and that result
        // is used without comparison.
        float lenClosedA = GeometryUtils.polylineLength(coords, 0, coords.length) +
                (float) GeometryUtils.distance(coords[coords.length - 1], coords[0]);
        if (GeometryUtils.polylineLength(newCoords, 0, newCoords.length)
                + GeometryUtils.distance(newCoords[newCoords.length - 1], newCoords[0]) < lenClosedA)
            res = new GraphicsPath2(newCoords, newTags);
        else {
            for (int i = 0; i < newCoords.length; ++i) {
                p0 = coords[(i > 0) ? i - 1 : newCoords.length - 1];
                p1 = coords[(i < newCoords.length - 1) ? i + 1 : 0];

                newCoords[i] = computeMiterPoint(p0, coords[i], p1, width, false);
            }
            res = new GraphicsPath2(newCoords, newTags);
        }

        return res;
    }

    /**
     * Fills one shape: maps it into device space, or leaves that to the context transform, paints
     * it, then restores the Graphics2D transform, context matrix, clip and brush transform in
     * finally. Throws ArgumentNullException on a null brush or shape; curMatrixRemake, saved
     * before beginTransform, is the matrix restored.
     */
    void fillShape(TransformablePaint brush, Shape shapeDraw) {
        if (brush == null)
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        if (shapeDraw == null)
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        AffineTransform matrix = null;
        AffineTransform gTransform = null;
        Shape skiaClip = graphics.getGraphics2D().getClip();
        Matrix2 brushMatrixPrev = brush.getTransform();
        Shape shapeOriginal = ShapeUtils.normalize(shapeDraw);
        Matrix2 curMatrixRemake = graphics.getTransformMatrix();
        graphics.beginTransform();

        // Device-transform mode: the shape is mapped by the context transform followed by the
        // Graphics2D transform and painted under an identity Graphics2D transform.
        if (graphics.usesDeviceTransform())
        {
            gTransform = graphics.getGraphics2D().getTransform();

            matrix = graphics.getAffineTransform();
            if (!gTransform.isIdentity())
            {
                matrix = (AffineTransform)matrix.clone();
                matrix.preConcatenate(gTransform);
            }
            Rectangle2D correcRect = shapeOriginal.getBounds2D();
            int correcBoundNumX = (int)correcRect.getX();
            int correcBoundNumY = (int)correcRect.getY();

            boolean isX = ColorMath.compareFloats((float)correcRect.getX(), (float)correcBoundNumX) == 0;
            boolean isY = ColorMath.compareFloats((float)correcRect.getY(), (float)correcBoundNumY) == 0;

            if (matrix.isIdentity() && brush instanceof SolidBrush2)
            {
                if (graphics.getPixelOffsetMode() == 4)
                {
                }
                else
                {
                    if (graphics.getPixelOffsetMode() == 2)
                    {
                    }
                }
            }
            else if (brush instanceof LinearGradientBrush && !((LinearGradientBrush)brush).isGammaCorrected())
            {
                // Non-gamma-corrected linear gradients in non-device page units snap the shape's
                // points up to whole device units: scale by 1 / defVibration, apply the context
                // matrix, take the ceiling, then undo both steps.
                if (!ColorMath.isDeviceUnit(graphics.getPageUnit()))
                {
                    float defVibration = (float)ColorMath.convertUnit(1, graphics.getPageUnit(),
                            1.0);
                    GraphicsPath2 newGrapPathBounds = ShapeUtils.toGraphicsPath(shapeOriginal);
                    newGrapPathBounds.transformBy(new Matrix2(1.0f / defVibration, 0.0f,
                            0.0f, 1.0f / defVibration, 0.0f, 0.0f));
                    if (graphics.getTransformMatrix().isInvertible())
                    {
                        newGrapPathBounds.transformBy(graphics.getTransformMatrix());
                    }
                    GraphicsPath2 np_SI = ceilPathPoints(newGrapPathBounds);
                    if (graphics.getTransformMatrix().isInvertible())
                    {
                        Matrix2 spiBm = graphics.getTransformMatrix();
                        spiBm.invert();
                        np_SI.transformBy(spiBm);
                    }
                    np_SI.transformBy(new Matrix2(defVibration, 0.0f, 0.0f, defVibration,
                            0.0f, 0.0f));
                    Shape shDraw = ShapeUtils.normalize(np_SI);
                    shapeOriginal = shDraw;
                }
                // When the bounds origin is fractional and the combined transform is identity, the
                // shape is shifted to whole units; an origin x of 3.3 moves by round(3.3) − 3.3 =
                // −0.3.
                int cA = (correcRect.getX() == (float)correcBoundNumX && correcRect
                        .getY() == (float)correcBoundNumY) ? 0 : 1;
                double correctorHorizontally = Math.round(correcRect.getX()) - correcRect.getX();
                double correctorVertical = Math.round(correcRect.getY()) - correcRect.getY();
                if (cA != 0)
                {
                    if (matrix.isIdentity())
                    {
                        double shiftTransX = correctorHorizontally / matrix.getScaleX();
                        double shiftTransY = correctorVertical / matrix.getScaleY();
                        AffineTransform mat = AffineTransform.getTranslateInstance(
                                shiftTransX, shiftTransY);
                        shapeOriginal = mat.createTransformedShape(shapeOriginal);
                    }
                }
            }

            // Maps the possibly adjusted shape into device space.
            shapeOriginal = transformShape(shapeOriginal, matrix);
        }
        else
        {
            // Otherwise only the context transform is applied to the shape, and the Graphics2D
            // transform stays in effect.
            matrix = graphics.getAffineTransform();

            if (brush instanceof TextureBrush)
            {
                if (((TextureBrush)brush).getWrapMode() == 4)
                {
                    if (graphics.getSmoothingMode() == 4)
                        ((TextureBrush) brush).setWrapMode(graphics.getSmoothingMode());
                }
            }

            if (!matrix.isIdentity())
            {
                shapeOriginal = matrix.createTransformedShape(shapeOriginal);
            }
        }

        // gTransform is set only in device-transform mode, so only then is the Graphics2D
        // transform reset for painting and put back afterwards.
        if (gTransform != null)
            graphics.getGraphics2D().setTransform(Matrix2.IDENTITY.toAffineTransform());
        try
        {
            paintShape(brush, shapeOriginal);
        } finally {
            if (gTransform != null) {
                graphics.getGraphics2D().setTransform(gTransform);
            }
            if (curMatrixRemake != null)
                graphics.setTransformMatrix(curMatrixRemake);
            graphics.getGraphics2D().setClip(skiaClip);

            // The brush transform is put back only when painting left it different.
            if (brushMatrixPrev != null && !brushMatrixPrev.equals(brush.getTransform()))
                brush.setTransform(brushMatrixPrev);
        }
    }

    /**
     * Rounds every point up to the next integer, so (2.1, −1.5) becomes (3, −1); point types are
     * kept.
     */
    private GraphicsPath2 ceilPathPoints(GraphicsPath2 path) {
        PointF2[] coords = path.getPathPoints();
        byte[] tags = path.getPathTypes();
        for (int i = 0; i < tags.length; ++i) {
            coords[i] = new PointF2((float)Math.ceil(coords[i].getX()),
                    (float)Math.ceil(coords[i].getY()));
        }

        return new GraphicsPath2(coords, tags);
    }

    /**
     * Fills the shape, first shifting it by half a unit when smoothing mode is 0, 1 or 3 and pixel
     * offset mode is 4 or 2.
     */
    private void fillTransformed(Shape shape) {
        int q = graphics.getSmoothingMode();
        int s = graphics.getPixelOffsetMode();
        if ((q == 0 || q == 3 || q == 1) && (s == 4 || s == 2)) {
            shape = baseTransform.createTransformedShape(shape);
        }
        graphics.getGraphics2D().fill(shape);
    }
}
