/*
 * Strokes and fills shapes onto the Java2D graphics held by a RasterGraphics context, turning pens
 * and brushes into strokes, paints and device-space outlines. Stroking runs drawPath/drawShape →
 * drawPathInternal (scaling of oversized paths, compound-pen shortcuts) → drawPathBody (dash start
 * points, splitting of near-flat curves, per-figure custom caps) → drawShapeInternal. That method
 * picks strokeWithDashes, which draws directly with a device stroke, or strokeShape, which builds
 * a device-space outline and fills it. Filling runs fillPath → tryFillOversized or
 * fillShapeInternal → fillShape → paintShape → fillRaw. The graphics transform, clip and stroke,
 * the pen width and transform and the brush transform are shared mutable state, so most methods
 * save them first and restore them in finally blocks.
 */
package com.belvovio.parser.internal.c.a.p.internal.imaging.internal.graphics;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.Exceptions.OutOfMemoryException;
import com.belvovio.parser.internal.imaging.internal.geometry.CustomLineCap2;
import com.belvovio.parser.internal.imaging.internal.geometry.GradientBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.GraphicsPath2;
import com.belvovio.parser.internal.imaging.internal.geometry.ImageBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.Matrix2;
import com.belvovio.parser.internal.imaging.internal.geometry.PathData;
import com.belvovio.parser.internal.imaging.internal.geometry.RoundedBrush;
import com.belvovio.parser.internal.imaging.internal.geometry.Settings;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p660.AffineTransforms;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p661.GeometryUtils;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p661.MatrixHelper;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p661.PathShape;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p661.ShapeConverter;
import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.p826.Ref2;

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
 * Renders shapes (paths, strokes, fills) onto a {@link RasterGraphics} context. Handles
 * compound pens, custom line caps, brush transforms and pixel alignment.
 */
class ShapeRenderer {
    /** The rendering context this renderer draws onto. */
    private final RasterGraphics context;
    /** Half-pixel translation applied to fills in some pixel offset and smoothing modes. */
    private final AffineTransform halfPixelTransform = AffineTransform.getTranslateInstance(0.5, 0.5);

    /** Creates a new shape renderer bound to the given rendering context. */
    public ShapeRenderer(RasterGraphics context) {
        // The context is stored without a null check, so a null context surfaces as a
        // NullPointerException at the first drawing call rather than here.
        this.context = context;
    }

    // ── Public entry points ────────────────────────────────────────────────

    /**
     * Draws an outline (stroke) of the given {@link GraphicsPath2} using the specified {@link Pen2}.
     *
     * @param pen  the pen defining the stroke appearance (color, width, compound array, line caps);
     *             must not be {@code null}
     * @param path the graphics path to draw; must not be {@code null}
     */
    public void drawPath(Pen2 pen, GraphicsPath2 path) {
        // Passing true lets drawPathInternal first try the oversized-path scaling.
        // tryStrokeOversized calls back with false, so an already scaled-down path is not scaled
        // again.
        drawPathInternal(pen, path, true);
    }

    /**
     * Fills the interior of the given {@link GraphicsPath2} using the specified {@link Brush2}.
     * <p>
     * If the path is larger than 8000 units in any direction and the device scale is very
     * small, the path is filled at 1% of its size to avoid Java2D coordinate overflow.
     * </p>
     *
     * @param brush the brush defining the fill appearance (solid color, gradient,
     *              texture); must not be {@code null}
     * @param path  the graphics path to fill; must not be {@code null}
     */
    public void fillPath(Brush2 brush, GraphicsPath2 path) {
        // tryFillOversized returns true only when it has already filled the path at reduced scale,
        // so the normal fill runs only otherwise and the path is never filled twice.
        if (!tryFillOversized(brush, path)) {
            fillShapeInternal(brush, path);
        }
    }

    // ── Pen analysis helpers ───────────────────────────────────────────────

    private boolean hasCompoundArray(Pen2 pen) {
        // A compound array counts only when it has an even length of at least two and is not
        // exactly [0, 1], which spans the whole width like a plain pen. For example [0, 0.3, 0.7,
        // 1] gives true, while [0, 1], a null array and any odd-length array give false.
        float[] ca = pen.getCompoundArray();
        return ca != null && ca.length > 1 && ca.length % 2 != 1
                && !(ca.length == 2 && ca[0] == 0 && ca[1] == 1);
    }

    /**
     * Routes path drawing: two-point and rectangle shortcuts for compound pens,
     * delegating to {@code drawPathBody} for everything else.
     */
    private void drawPathInternal(Pen2 pen, GraphicsPath2 path, boolean trySnap) {
        // hasCompoundArray would dereference a null pen, so null input skips every shortcut and
        // goes straight to drawPathBody, which raises ArgumentNullException.
        if (path == null || pen == null) {
            // Passthrough: invalid input goes to drawPathBody which validates and throws
            drawPathBody(pen, path, false);
            return;
        }

        // When the oversized branch fires, it has already drawn the path at 1% scale through a
        // recursive call, so nothing more is done here.
        if (trySnap && tryStrokeOversized(pen, path)) {
            return;
        }

        // Compound pens get special handling for a straight two-point line, which is split into
        // parallel bands, and for a rectangle, whose edges are drawn one by one.
        if (hasCompoundArray(pen)) {
            // getTwoPoints yields points only for a straight two-point path. Otherwise
            // getQuadPoints tests for four points that form a rectangle.
            PointF3[] linePoints = getTwoPoints(path);
            if (linePoints == null) {
                linePoints = getQuadPoints(path);
                if (linePoints != null) {
                    // Solid rectangle: each edge is drawn as a separate line
                    if (pen.getDashStyle() == 0) {
                        // The non-zero angle makes drawLineAngled stretch each band at both ends
                        // by width × (0.5 − band start fraction), so the bands of neighbouring
                        // edges reach into the corners. This applies only when the pen width
                        // exceeds 1; otherwise drawLineSegment draws a single direct line.
                        drawLineSegment(pen, linePoints[0].getX(), linePoints[0].getY(), linePoints[1].getX(), linePoints[1].getY(), Math.PI / 2);
                        drawLineSegment(pen, linePoints[1].getX(), linePoints[1].getY(), linePoints[2].getX(), linePoints[2].getY(), Math.PI / 2);
                        drawLineSegment(pen, linePoints[2].getX(), linePoints[2].getY(), linePoints[3].getX(), linePoints[3].getY(), Math.PI / 2);
                        drawLineSegment(pen, linePoints[3].getX(), linePoints[3].getY(), linePoints[0].getX(), linePoints[0].getY(), Math.PI / 2);
                        return;
                    }
                    // drawDashedCurves returns false only when the pen reports no compound
                    // support, in which case control falls through to the generic handling below.
                    if (drawDashedCurves(pen, linePoints))
                        return;
                }
            }
            float[] ca = pen.getCompoundArray();
            // The band split below applies either to a two-point line or to another path whose
            // compound array has exactly four entries. In both cases the first entry must be 0 and
            // the last must be 1, for example [0, 0.25, 0.75, 1].
            if ((linePoints == null && ca.length == 4 || linePoints != null) && ca[0] == 0 && ca[ca.length - 1] == 1) {
                if (linePoints != null) {
                    // A straight line goes through drawLine → drawLinePixels, which splits
                    // compound pens into separate sub-lines in drawLineAngled.
                    drawLine(pen, linePoints[0], linePoints[1]);
                    return;
                }
                // These are the widths of the outer two bands. With width 8 and [0, 0.25, 0.75,
                // 1], widthStart = 0.25 × 8 = 2 and widthEnd = (1 − 0.75) × 8 = 2, so the static
                // pen below gets 8 − (2 + 2) / 2 = 6.
                float widthStart = ca[1] * pen.getWidth();
                float widthEnd = (ca[ca.length - 1] - ca[ca.length - 2]) * pen.getWidth();
                // GradientPath and SolidPath are clones of the original path
                GraphicsPath2 gradientPath = (GraphicsPath2) path.deepClone();
                GraphicsPath2 solidPath = (GraphicsPath2) path.deepClone();
                // Static pen is a clone of the original pen
                Pen2 staticPen = (Pen2) pen.deepClone();
                staticPen.setWidth(pen.getWidth() - (widthStart + widthEnd) / 2.0F);

                // The path is scaled by 4, flattened with tolerance 0.25, then scaled by 1000 and
                // widened with a pen 4000 times wider. It is finally scaled by 0.25 / 1000, so its
                // net scale is 1 again while widening worked on large coordinates. Only the bounds
                // of the widened outline are used later.
                float magnification = 1000;
                solidPath.applyMatrix(new Matrix2(4, 0, 0, 4, 0, 0));
                solidPath.flatten((Matrix2) null, 0.25f);
                solidPath.applyMatrix(new Matrix2(magnification, 0, 0, magnification, 0, 0));
                staticPen.setWidth(staticPen.getWidth() * magnification * 4);
                solidPath.widen(staticPen);
                solidPath.applyMatrix(new Matrix2(0.25f / magnification, 0, 0, 0.25f / magnification, 0, 0));

                // Scale copies of the path to the bounds of the widened path
                Rectangle2D gradBounds = gradientPath.getBounds2D();
                Rectangle2D solidBounds = solidPath.getBounds2D();
                GraphicsPath2 resizedGradient = (GraphicsPath2) gradientPath.deepClone();
                resizedGradient.applyMatrix(new Matrix2(
                        (float) (solidBounds.getWidth() / gradBounds.getWidth()), 0,
                        0, (float) (solidBounds.getHeight() / gradBounds.getHeight()),
                        0, 0));
                Rectangle2D resizedBounds = resizedGradient.getBounds2D();
                resizedGradient.applyMatrix(new Matrix2(1, 0, 0, 1,
                        (float) (gradBounds.getCenterX() - resizedBounds.getCenterX()),
                        (float) (gradBounds.getCenterY() - resizedBounds.getCenterY())));
                GraphicsPath2 ringPath = (GraphicsPath2) gradientPath.deepClone();
                // The ring path is scaled by (2g − s) / g per axis, so it shrinks by as much as
                // the other copy grew. For example, original width 100 and widened width 106 give
                // factors 1.06 and 0.94.
                ringPath.applyMatrix(new Matrix2(
                        (float) ((gradBounds.getWidth() * 2 - solidBounds.getWidth()) / gradBounds.getWidth()), 0,
                        0, (float) ((gradBounds.getHeight() * 2 - solidBounds.getHeight()) / gradBounds.getHeight()),
                        0, 0));
                Rectangle2D ringBounds = ringPath.getBounds2D();
                ringPath.applyMatrix(new Matrix2(1, 0, 0, 1,
                        (float) (gradBounds.getCenterX() - ringBounds.getCenterX()),
                        (float) (gradBounds.getCenterY() - ringBounds.getCenterY())));

                Pen2 gradPen = (Pen2) pen.deepClone();
                Pen2 ringPen = (Pen2) pen.deepClone();
                // Both band pens drop back to [0, 1], so each band is stroked as one solid band of
                // its own width: widthStart on the enlarged copy and widthEnd on the shrunken
                // copy.
                gradPen.setCompoundArray(new float[] {0, 1});
                ringPen.setCompoundArray(new float[] {0, 1});
                gradPen.setWidth(widthStart);
                ringPen.setWidth(widthEnd);

                drawPathBody(gradPen, resizedGradient, false);
                drawPathBody(ringPen, ringPath, false);

                return;
            }
        }
        // Pens without a usable compound array, and compound arrays that match no shortcut above,
        // are drawn as a whole path.
        drawPathBody(pen, path, false);
    }

    // ── Core drawing methods ───────────────────────────────────────────────

    /**
     * Draws a path; when custom line caps are set, each figure is drawn separately
     * with its caps applied.
     */
    private void drawPathBody(Pen2 pen, GraphicsPath2 path, boolean trySnap) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        // The context transform is read before any drawing, so the finally block can put it back
        // whichever branch draws and even if drawing throws.
        Matrix2 savedTransform = context.getTransformMatrix();
        // Path renderer 2 or 4 selects the larger start-point shift in applyEndCaps.
        boolean useRounded = context.getPathRenderer() == 4 || context.getPathRenderer() == 2;

        // applyEndCaps can set start, end and dash caps on the pen, so it works on a clone and the
        // caller's pen keeps its settings.
        Pen2 workPen = (Pen2) pen.deepClone();
        GraphicsPath2 workPath = applyEndCaps(workPen, path, useRounded);

        try {
            // A path with fewer than two points has no segments to split or cap, so it is stroked
            // as it is.
            if (workPath.getPathShape().getPointCount() < 2) {
                drawShapeOutline(workPen, workPath, workPath);
                return;
            }

            if (workPath.getPathShape().getPointCount() >= 3) {
                workPath = splitSubpaths(workPath);
            }

            // Type 0 is counted as a figure start, with its index recorded, and the 0x80 bit as a
            // close mark. For types [0, 1, 1, 0x81, 0, 1] this gives numM 2, starts [0, 4] and
            // numZ 1.
            byte[] pathTypes = workPath.getTypes();
            int[] startIndices = new int[pathTypes.length];
            int numM = 0;
            int numZ = 0;

            for (int i = 0; i < pathTypes.length; i++) {
                if (pathTypes[i] == 0) {
                    startIndices[numM++] = i;
                }

                if ((pathTypes[i] & 0x80) != 0) {
                    numZ++;
                }
            }

            // Only a single closed figure drawn with a pen of alignment 1 has its vertices moved
            // by half the pen width in flattenPath.
            if (numM == 1 && numZ == 1 && workPen.getAlignment() == 1) {
                workPath = flattenPath(workPath, workPen.getWidth());
            }

            CustomLineCap2[] caps = workPen.getCustomCaps();
            // Without custom caps the whole path is stroked in one call. With caps, a single
            // figure is capped directly, and several figures are cut apart so that each gets its
            // own start and end cap.
            if (caps[0] == null && caps[1] == null) {
                drawShapeOutline(workPen, workPath, workPath);
            } else if (numM == 1) {
                drawPathWithCapsInternal(workPen, workPath);
            } else {
                PointF3[] allPoints = workPath.getPoints();

                for (int sIndex = 0; sIndex < numM; sIndex++) {
                    // A figure runs from its start to the next start, or to the end of the type
                    // array for the last figure. In the example above, figure 0 has length 4 − 0 =
                    // 4 and figure 1 has length 6 − 4 = 2.
                    int subPathLength = (sIndex == numM - 1 ? pathTypes.length : startIndices[sIndex + 1]) - startIndices[sIndex];
                    byte[] subPathTypes = new byte[subPathLength];
                    PointF3[] subPathPoints = new PointF3[subPathLength];

                    for (int i = 0; i < subPathLength; i++) {
                        // Points are copied so each sub-path owns its PointF3 instances instead of
                        // sharing them with workPath.
                        subPathPoints[i] = allPoints[startIndices[sIndex] + i].copy();
                        subPathTypes[i] = pathTypes[startIndices[sIndex] + i];
                    }

                    drawPathWithCapsInternal(workPen, new GraphicsPath2(subPathPoints, subPathTypes));
                }
            }
        } finally {
            context.setTransformMatrix(savedTransform);
        }
    }

    private void drawPathWithCapsInternal(Pen2 pen, GraphicsPath2 path) {
        if (path == null) {
            throw new ArgumentNullException("Value of 'path' cannot be null");
        }

        PathShape gdiPath = path.getPathShape();
        // Caps apply only to open figures with at least two points. Closed figures and single
        // points get an empty cap pair and are stroked plain.
        CustomLineCap2[] caps = !gdiPath.isClosed() && gdiPath.getPointCount() >= 2
                ? pen.getCustomCaps() : new CustomLineCap2[] {null, null};

        GraphicsPath2 clonedPath = (GraphicsPath2) path.deepClone();
        // Both slots start as the same clone, so without caps drawShapeOutline receives one path
        // as both the shape and the original shape.
        GraphicsPath2[] splitPaths = new GraphicsPath2[] {clonedPath, clonedPath};

        // A cap is applied only when the pen has a positive width or the cap has a fill path. The
        // end cap works on slot 1 of the start-cap result, so trimming from both ends accumulates
        // on one path.
        if (caps[0] != null && (pen.getWidth() > 0 || caps[0].getFillPath() != null)) {
            splitPaths = CustomLineCap2.applyCap(
                    clonedPath, pen.getEffectiveWidth(), caps[0], true);
        }

        if (caps[1] != null && (pen.getWidth() > 0 || caps[1].getFillPath() != null)) {
            splitPaths = CustomLineCap2.applyCap(
                    splitPaths[1], pen.getEffectiveWidth(), caps[1], false);
        }

        // Slot 0 becomes the shape and slot 1 the original shape. drawShapeInternal classifies and
        // strokes the original shape whenever it is non-null.
        drawShapeOutline(pen, splitPaths[0], splitPaths[1]);
    }

    /**
     * Draws an outline specified by a shape.
     *
     * @param pen   Pen used to draw the outline of the shape.
     * @param shape The shape to draw.
     */
    void drawShape(Pen2 pen, Shape shape, boolean trySnap) {
        // With custom caps, the shape is converted to a GraphicsPath2 and sent through
        // drawPathBody so caps are placed per figure. Other shapes are stroked directly, and
        // trySnap arrives at drawShapeInternal as its last argument, isFillOp.
        if (pen != null) {
            CustomLineCap2[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                PathData pathData = new PathData(ShapeConverter.toPathShape(shape));
                GraphicsPath2 pathWithCaps = new GraphicsPath2(pathData.getPoints(), pathData.getTypes());
                drawPathBody(pen, pathWithCaps, trySnap);
                return;
            }
        }

        drawShapeInternal(pen, shape, null, false, trySnap);
    }

    /**
     * Unlike the three-argument form, capped shapes go through drawPath, which also tries
     * oversized scaling and compound shortcuts. Uncapped shapes are stroked with trySnap false.
     */
    void drawShape(Pen2 pen, Shape shape) {
        if (pen != null) {
            CustomLineCap2[] caps = pen.getCustomCaps();
            if (caps[0] != null || caps[1] != null) {
                PathData pathData = new PathData(ShapeConverter.toPathShape(shape));
                GraphicsPath2 pathWithCaps = new GraphicsPath2(pathData.getPoints(), pathData.getTypes());
                drawPath(pen, pathWithCaps);
                return;
            }
        }

        drawShapeOutline(pen, shape, null, false);
    }

    private void drawShapeOutline(Pen2 pen, Shape shape, Shape origShape) {
        drawShapeOutline(pen, shape, origShape, false);
    }

    void drawShapeOutline(Pen2 pen, Shape shape, Shape origShape, boolean trySnap) {
        // This delegate passes isFillOp as false, so the fast path in strokeWithDashes does not
        // draw custom caps for outlines that arrive here.
        drawShapeInternal(pen, shape, origShape, trySnap, false);
    }

    /**
     * Draws an outline specified by a shape.
     *
     * @param pen       Pen used to draw the outline of the shape.
     * @param shape     The shape to draw.
     * @param origShape If not {@code null}, the shape drawn instead of {@code shape} by the
     *                  simple stroking path.
     * @param trySnap   Selects the smaller size threshold for thin-stroke detection.
     */
    private void drawShapeInternal(Pen2 pen, Shape shape, Shape origShape,
                                   boolean trySnap, boolean isFillOp) {
        if (pen == null) {
            throw new ArgumentNullException("Value of 'pen' cannot be null");
        }

        // When origShape is given, it is the one classified and validated.
        Shape shapeForValidation = origShape == null ? shape : origShape;
        // Paths map to 0, Line2D to 1, Rectangle2D to 2, Ellipse2D to 3 and anything else to -1.
        // Each later test overrides the earlier one, so the most specific match wins.
        int shapeType = shapeForValidation instanceof GraphicsPath2 ? 0
                : (shapeForValidation instanceof GeneralPath
                || shapeForValidation instanceof Path2D ? 0 : -1);
        shapeType = shapeForValidation instanceof Line2D ? 1 : shapeType;
        shapeType = shapeForValidation instanceof Rectangle2D ? 2 : shapeType;
        shapeType = shapeForValidation instanceof Ellipse2D ? 3 : shapeType;

        // The null check can follow the classification because instanceof on null is false, which
        // leaves shapeType at -1 without throwing.
        if (shapeForValidation == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // Clip and transform are captured here and restored in finally, since both stroking paths
        // replace the graphics transform and may narrow the clip.
        Shape savedClip = context.getGraphics().getClip();
        Matrix2 savedTransform = context.captureTransform();

        try {
            int roundDigits = 2;
            AffineTransforms.convertUnits(roundDigits, context.getPageUnit(), context.getDpiX());
            AffineTransforms.convertUnits(roundDigits, context.getPageUnit(), context.getDpiY());

            // Only the first four matrix elements are compared with the identity. A pen transform
            // that only translates still counts as identity and keeps the fast path open.
            float[] pentMatrix = pen.getTransform().getElements();
            boolean hasNonIdentityPenTransform = !
                    (pentMatrix[0] == 1 && pentMatrix[1] == 0 && pentMatrix[2] == 0 && pentMatrix[3] == 1);

            // ── Fast path: simple pen, no custom transforms ──
            if (!hasNonIdentityPenTransform
                    && !(pen.getBrush() instanceof ImageBrush)
                    && (!(shapeForValidation instanceof GraphicsPath2)
                    || !((GraphicsPath2) shapeForValidation).hasSubpaths()
                    || ((GraphicsPath2) shapeForValidation).getPointCount() <= 2)) {
                // The fast path serves pens without rotation, scale or shear and without an image
                // brush, on shapes other than multi-figure GraphicsPath2s with more than two
                // points. The classified shape is passed first and the drawn shape second, with
                // isFillOp true.
                strokeWithDashes(pen, shapeForValidation, shape, true, isFillOp,
                        shapeType);
                return;
            }

            // ── Stroke in device space with the pen transform applied ──
            strokeShape(pen, shape, origShape, trySnap);
        } finally {
            // The transform is restored before the clip, so any clip set by the stroke code is
            // replaced by the clip saved on entry.
            context.setTransformMatrix(savedTransform);
            context.getGraphics().setClip(savedClip);
        }
    }

    /**
     * Widens the pen so that it covers at least about one device pixel under the given
     * transforms.
     */
    private void adjustPenWidth(Pen2 pen, AffineTransform savedTransform,
                                AffineTransform transform) {
        // Only gdiMode pens are widened. The pen transform, then the saved graphics transform, are
        // pre-concatenated, so they apply after the given transform, and clones keep the argument
        // unchanged.
        if (pen.gdiMode) {
            if (!pen.getTransform().isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(pen.getTransform().toAffineTransform());
            }

            if (!savedTransform.isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(savedTransform);
            }

            // computeScaleFactor with value 1 returns 1 / scale, the user-space length of one
            // device pixel.
            double cs = computeScaleFactor(transform, 1);
            int WR = (int) cs;

            double dx = cs - WR;
            // The pixel length is truncated to a whole or half value: 0.3 → 0, 1.2 → 1, 2.7 → 2.5.
            // The pen only grows when that value exceeds its width, so a pen of width 3 at cs 2.7
            // stays at 3.
            float PB = dx < 0.5 ? WR : WR + 0.5f;

            if (PB > pen.getWidth()) {
                pen.setWidth(PB);
            }
        }
    }

    /**
     * Divides the value by the scale of an affine transform, taken from its determinant
     * or from its largest singular value.
     */
    private float computeScaleFactor(AffineTransform transformMatrix,
                                     float originalValue) {
        double s;
        // For a general scale or transform, the scale is the square root of the determinant, the
        // geometric mean of the axis scales. Scale (2, 8) gives √16 = 4, so 1 becomes 0.25.
        if ((transformMatrix.getType() & (
                AffineTransform.TYPE_GENERAL_SCALE
                        | AffineTransform.TYPE_GENERAL_TRANSFORM)) != 0) {
            s = Math.sqrt(transformMatrix.getDeterminant());
        } else {
            // Otherwise the largest singular value of the 2×2 part is used, √((a + c + √(b² + (a −
            // c)²)) / 2). A uniform scale of 2 gives a = c = 4, b = 0, s = 2, so 1 becomes 0.5.
            double m00 = transformMatrix.getScaleX();
            double m01 = transformMatrix.getShearX();
            double m10 = transformMatrix.getShearY();
            double m11 = transformMatrix.getScaleY();
            double a = m00 * m00 + m10 * m10;
            double b = 2 * (m00 * m01 + m10 * m11);
            double c = m01 * m01 + m11 * m11;
            double val = Math.sqrt(b * b + (a - c) * (a - c));
            s = Math.sqrt((a + c + val) / 2);
        }
        return (float) (originalValue / s);
    }

    // ── Dash and stroke rendering ──────────────────────────────────────────

    private void strokeShape(Pen2 pen, Shape shape, Shape origShape,
            boolean trySnap) {
        // The original shape, when present, is the one stroked and later used for the thin-line
        // fallback.
        Shape defaultShape = origShape == null ? shape : origShape;
        Shape renderShape = defaultShape;

        AffineTransform savedTransform = context.getGraphics().getTransform();
        Stroke savedStroke = context.getGraphics().getStroke();
        float originalPenWidth = pen.getWidth();

        try {
            // The graphics transform is cleared because the outline built below is already in
            // device coordinates.
            context.getGraphics().setTransform(Matrix2.Identity.toAffineTransform());

            // Compound pens skip the minimum-pixel widening.
            if (!hasCompoundArray(pen)) {
                adjustPenWidth(pen, savedTransform, context.getDeviceTransform());
            }

            // The pen transform is the device transform followed by the graphics transform that
            // was active on entry.
            AffineTransform penTransform = context.getDeviceTransform();
            if (!savedTransform.isIdentity()) {
                penTransform = (AffineTransform) penTransform.clone();
                penTransform.preConcatenate(savedTransform);
            }

            double penRatio = pen.getDeviceWidth(penTransform);

            boolean drawPrecise = context.getPathRenderer() == 4;
            // The device width picks the stroke mode passed to createStroke. At or below the
            // threshold it is mode 2 under path renderer 4 and mode 1 otherwise; above it, mode 0.
            // Renderer 4 uses the much smaller threshold.
            int strokeMode = penRatio <= (drawPrecise ? 0.03999999538064003 : 1.000000001)
                    ? (drawPrecise ? 2 : 1) : 0;

            Matrix2 penMatrix = Matrix2.fromAffineTransform(penTransform);
            AffineTransform identityMatrix = new Matrix2().toAffineTransform();

            boolean isItypical = false;
            boolean useOutline = true;

            // The shape is stroked in user space with an identity matrix, and the resulting
            // outline is then mapped by the pen matrix, so the stroke width scales together with
            // the shape.
            Shape shapeForPen = transformShape(defaultShape, identityMatrix);
            PathShape shapeOutline = (PathShape)
                    ShapeConverter.toPathShape(pen.createStroke(identityMatrix, null, strokeMode, trySnap)
                            .createStrokedShape(shapeForPen)).transformedCopy(penMatrix.toAffineTransform());
            Shape clippingArea = ShapeConverter.toGeneralShape(shapeOutline);

            // For a non-empty outline, a zero-width copy of the pen strokes a 1000 × 1000 probe
            // rectangle at (1000, 1000). The result is scaled by the absolute pen-matrix scales,
            // and the spreads between coordinate entries 4 and 6 and entries 3 and 1 measure how
            // thick the thinnest stroke appears.
            if (!shapeOutline.getPathIterator(null).isDone()) {
                GraphicsPath2 bigRect = new GraphicsPath2();
                bigRect.addRectangle(new Rectangle2(1000, 1000, 1000, 1000));
                Shape newShape = transformShape(bigRect, identityMatrix);
                Pen2 unitPen = (Pen2) pen.deepClone();
                unitPen.setWidth(0);
                newShape = unitPen.createBaseStroke(identityMatrix, null, strokeMode, trySnap)
                        .createStrokedShape(newShape);
                float[] elements = MatrixHelper.getScale(penMatrix);
                float[] maxSizes = ((PathShape)
                        ShapeConverter.toPathShape(newShape).transformedCopy(
                                        new Matrix2(Math.abs(elements[0]), 0, 0, Math.abs(elements[1]), 0, 0).toAffineTransform()))
                        .getCoordinates();
                float szStroke = Math.abs(maxSizes[4] - maxSizes[6]);
                float dyStroke = Math.abs(maxSizes[3] - maxSizes[1]);

                // If both spreads are at or below 0.5 (trySnap) or 0.75, the stroke counts as thin
                // and is drawn as a plain line. If only one is, or neither is, the outline is
                // filled.
                float t = trySnap ? 0.5f : 0.75f;
                if (szStroke <= t && dyStroke <= t) {
                    isItypical = true;
                    useOutline = false;
                } else if (szStroke <= t || dyStroke <= t) {
                    isItypical = false;
                    useOutline = true;
                }
            }

            // A thin stroke is redrawn through strokeWithDashes with a pen without transform. A
            // pen wider than 1 drops to width 1 only when its scaled width per rounded unit
            // exceeds 1.25 on both axes; for example width 3 at scale 1 with roundedPixels 1 gives
            // 3 > 1.25.
            if (isItypical && !useOutline) {
                Pen2 clonedPen = (Pen2) pen.deepClone();
                clonedPen.setTransform(new Matrix2());
                float[] elements = MatrixHelper.getScale(penMatrix);
                float roundedPixels = (float) AffineTransforms.convertUnits(1, context.getPageUnit(), 1.0);
                if (clonedPen.getWidth() > 1) {
                    if (((clonedPen.getWidth() * elements[0]) / roundedPixels) > 1.25f
                            && ((clonedPen.getWidth() * elements[1]) / roundedPixels) > 1.25f) {
                        clonedPen.setWidth(1);
                    }
                }

                // isFillOp is false here, so strokeWithDashes skips its custom caps, and shapeType
                // -1 marks the shape as unclassified.
                strokeWithDashes(clonedPen, origShape == null ? renderShape : origShape, renderShape, false, false,
                        -1);
            } else {
                // Here isItypical is false and useOutline is true, so paintShape only fills the
                // device outline and draws no separate contour.
                paintShape(pen.getBrush(), clippingArea, isItypical, useOutline);
            }

            // The width is reset before drawCaps, so caps are sized from the width the caller set,
            // not from the widened one.
            if (pen.gdiMode) {
                pen.setWidth(originalPenWidth);
            }

            CustomLineCap2.drawCaps(context, pen, pen.startCapData, pen.endCapData,
                    ShapeConverter.toGeneralShape(shape));
        } finally {
            context.getGraphics().setTransform(savedTransform);
            context.getGraphics().setStroke(savedStroke);
            if (pen.gdiMode) {
                pen.setWidth(originalPenWidth);
            }
        }
    }

    private void strokeWithDashes(Pen2 pen, Shape shape, Shape origShape,
            boolean isFillOp, boolean isClipping,
            int shapeType) {
        float originalPenWidth = pen.getWidth();
        Matrix2 originalMatrix = pen.getTransform();
        Stroke savedStroke = context.getGraphics().getStroke();
        AffineTransform savedTransform = context.getGraphics().getTransform();

        // Image brushes are painted pixel by pixel through a mask
        boolean isImageBrush = pen.getBrush() instanceof ImageBrush;
        // An image brush is first painted pixel by pixel through a mask, and the code below then
        // still runs. The mask uses the first shape when it is non-null and isFillOp is true,
        // otherwise origShape.
        if (isImageBrush) {
            drawRasterized(pen, ShapeConverter.toGraphicsPath(shape != null && isFillOp ? shape : origShape));
        }

        try {
            AffineTransform transform = context.getDeviceTransform();

            Shape shapeToProcess = ShapeConverter.toGeneralShape(shape != null && isFillOp ? shape : origShape);
            Shape shapeForEffects = ShapeConverter.toGeneralShape(origShape);

            // Two copies are kept: shapeInt stays in user space for the texture clip, while
            // shapeIntGdi is moved to device space below.
            PathShape shapeIntGdi = (PathShape)
                    ShapeConverter.toPathShape(shapeToProcess).deepClone();
            Shape shapeInt = ShapeConverter.toGeneralShape((PathShape) shapeIntGdi
                    .deepClone());

            // A texture brush with width exactly 1 keeps its shape in user space here.
            if (!(pen.getBrush() instanceof TextureBrush
                    && pen.getWidth() == 1)) {
                shapeIntGdi.applyTransform(transform);
            }

            Shape transformedShape = ShapeConverter.toGeneralShape(shapeIntGdi);

            // Thin solid lines are drawn directly with the default stroke
            boolean useFallbackLineCap = true;

            // The direct thin-line draw is tried only for pens without custom caps, with an
            // identity transform and dash style 0.
            if (pen.getCustomCaps()[0] == null && pen.getCustomCaps()[1] == null && pen.getTransform().isIdentity()) {
                if (pen.getDashStyle() == 0) {

                    Pen2 shortLinePen = pen.createLinePen();
                    shortLinePen.setStartCap(0);
                    shortLinePen.setEndCap(0);

                    // Stroke a 10 unit horizontal segment to measure the device line height
                    PathShape shortPathGdi = (PathShape)
                            ShapeConverter.toPathShape(shortLinePen.createDeviceStroke(null, 0, null).createStrokedShape(
                                    new GraphicsPath2(new PointF3[] {new PointF3(0, 0), new PointF3(10, 0)},
                                            new byte[] {0, 1}))).deepClone();
                    shortPathGdi.applyTransform(transform);
                    // hShort is the device height of the stroked 10-unit horizontal segment, that
                    // is, the device thickness of the line. A width-1 pen under an identity
                    // transform gives about 1.0.
                    float hShort = (float) ShapeConverter.toGeneralShape(shortPathGdi).getBounds2D().getHeight();

                    float[] elements = MatrixHelper.getScale(context.getTransformMatrix());
                    float widthRatio = shortLinePen.getWidth() / elements[0];

                    // gdiI holds when the pen is at most one unit thick along either axis, one
                    // axis scale is exactly 1, the width is at most 1, the page unit is pixels and
                    // the page scale is 1.
                    boolean d = shortLinePen.getWidth() / elements[1] <= 1.0001F
                            || widthRatio <= 1.0001F;
                    boolean gdiI = d && (AffineTransforms.compare(elements[0], 1.0) == 0
                            || AffineTransforms.compare(elements[1], 1.0) == 0)
                            && shortLinePen.getWidth() <= 1 && AffineTransforms
                            .isPixelUnit(context.getPageUnit())
                            && AffineTransforms.compare(context.getPageScale(), 1.0) == 0;

                    // The line is drawn directly when its device thickness lies between the pen
                    // width and 1.5, when it is at most 1, or when gdiI holds. Otherwise the full
                    // pen stroke below is used.
                    if (shortLinePen.getWidth() < hShort && hShort < 1.5f || hShort <= 1.0f || gdiI) {
                        useFallbackLineCap = false;

                        if (!isImageBrush) {
                            Paint paint = shortLinePen.getBrush().getPaint();
                            // For a width-1 texture pen on a path without curves, the clip is
                            // narrowed to the path widened by 1.3, enlarged by 1.0048 about its
                            // centre and moved 0.45 down and right.
                            if (pen.getBrush() instanceof TextureBrush && pen.getWidth() == 1.0F) {
                                context.getGraphics().setTransform(transform);
                                GraphicsPath2 clipPath = GraphicsPath2.fromShape(transformedShape);
                                if (!clipPath.hasCurves()) {
                                    Rectangle2D clipBounds = clipPath.getBounds2D();
                                    float centerX = (float) clipBounds.getCenterX();
                                    float centerY = (float) clipBounds.getCenterY();
                                    clipPath.widen(new Pen2(ArgbColor.getMaskColor(), 1.3F));
                                    clipPath.applyMatrix(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, -centerX, -centerY));
                                    clipPath.applyMatrix(new Matrix2(1.0048F, 0.0F, 0.0F, 1.0048F,
                                            centerX + 0.45F, centerY + 0.45F));
                                    context.getGraphics().clip(GraphicsPath2.toShape(clipPath));
                                }
                            }
                            // The device-space shape is drawn with whatever stroke the graphics
                            // currently holds, not with a stroke built from the pen.
                            context.getGraphics().setPaint(paint);
                            context.getGraphics().draw(transformedShape);
                        }
                    }
                }
            }

            if (useFallbackLineCap) {
                // The width adjustment and the brush-transform step must both precede
                // createDeviceStroke, because the stroke is built from the pen's width and
                // transform at that moment.
                adjustPenWidth(pen, savedTransform, transform);

                int wrapMode = prepareBrushTransform(pen);

                Stroke s = pen.createDeviceStroke(null, 0, context);
                context.getGraphics().setStroke(s);

                Brush2 brush = pen.getBrush();

                Ref2<Shape> shapeToDraw = new Ref2<>(shapeToProcess);
                // Gradient and texture brushes set the graphics transform to the brush and device
                // transforms combined and pre-map the shape by the inverse brush transform. Other
                // brushes only append the device transform.
                if (!tryTransformGradient(brush, shapeToDraw, transform, wrapMode, shapeType)) {
                    if (!tryTransformTexture(brush, shapeToDraw, transform, wrapMode, shapeType)) {
                        context.getGraphics().transform(transform);
                    }
                }
                Shape drawnShape = shapeToDraw.value;

                Paint paint = brush.getPaint();

                context.getGraphics().getClip();
                context.getGraphics().setPaint(paint);

                // This clip is restored after the draw because clipTexturedStroke can intersect it
                // with the brush area and the stroked outline.
                Shape savedClip = context.getGraphics().getClip();

                try {
                    clipTexturedStroke(pen, brush, paint, s, shapeInt, transform);

                    context.getGraphics().draw(drawnShape);
                } finally {
                    context.getGraphics().setClip(savedClip);
                }
            }

            // Caps are drawn only on this fill path, after the graphics transform has been reset
            // and a gdiMode pen has its width back, so they use the caller's geometry.
            if (isFillOp) {
                context.getGraphics().setTransform(savedTransform);
                if (pen.gdiMode) {
                    pen.setWidth(originalPenWidth);
                }
                CustomLineCap2.drawCaps(context, pen, pen.startCapData, pen.endCapData,
                        shapeForEffects);
            }
        } finally {
            context.getGraphics().setTransform(savedTransform);

            context.getGraphics().setStroke(savedStroke);

            if (pen.gdiMode) {
                pen.setWidth(originalPenWidth);
            }
            // Putting back the pen transform undoes the inverse brush matrix that
            // prepareBrushTransform multiplied in.
            pen.setTransform(originalMatrix);
        }
    }

    /**
     * Returns the brush's wrap mode and, unless it is 4, multiplies the pen transform by the
     * inverse brush transform. A gdiMode pen with a brush that is neither gradient nor texture
     * returns 0 and keeps its transform. A pen that is not gdiMode still gets the inverse
     * multiplied in, with wrap mode 0.
     */
    private int prepareBrushTransform(Pen2 pen) {
        Brush2 brush = pen.getBrush();

        boolean isGradientBrush = brush instanceof GradientBrush;
        boolean isTextureBrush = brush instanceof TextureBrush;

        if (!isGradientBrush && !isTextureBrush && pen.gdiMode)
            return 0;

        int wrapMode = 0;
        if (isGradientBrush)
            wrapMode = ((GradientBrush) brush).getWrapMode();
        else if (isTextureBrush)
            wrapMode = ((TextureBrush) brush).getWrapMode();

        // Mode 4 keeps the pen transform unchanged
        if (wrapMode != 4) {
            // The brush matrix is copied before inversion so the brush's own matrix is not
            // inverted in place.
            Matrix2 matrix = brush.getTransform().copy();
            matrix.invert();
            pen.multiplyTransform(matrix);
        }
        return wrapMode;
    }

    /**
     * Returns false for brushes that are not gradients, so the caller tries the texture variant
     * next. shapeType is not read here.
     */
    private boolean tryTransformGradient(Brush2 brush, Ref2<Shape> shape,
                                         AffineTransform transform,
                                         int wrapMode, int shapeType) {
        if (!(brush instanceof GradientBrush)) {
            return false;
        }

        if (wrapMode != 4) {
            // Wrap modes 1 to 3 reset the brush bounds to its gradient rectangle before the
            // matrices are built.
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                RectangleF2 gradientRect = ((GradientBrush) brush).getRectangle();
                brush.setBounds(gradientRect.getLocation(), gradientRect.getSize());
            }

            Matrix2 transPath = brush.getTransform().copy();
            Matrix2 transBrush = brush.getTransform().copy();
            // transBrush combines the brush transform with the device transform using multiply
            // order 1 and becomes the graphics transform. The shape is pre-mapped through the
            // inverse of the brush transform alone.
            transBrush.multiply(Matrix2.fromAffineTransform(transform), 1);

            context.getGraphics().setTransform(transBrush.toAffineTransform());

            transBrush.invert();
            transPath.invert();

            shape.value = transPath.toAffineTransform().createTransformedShape(shape.value);
        } else if (wrapMode != 4) {
            if (wrapMode == 1 || wrapMode == 2 || wrapMode == 3) {
                RectangleF2 gradientRect = ((GradientBrush) brush).getRectangle();
                brush.setBounds(gradientRect.getLocation(), gradientRect.getSize());
            }

            Matrix2 transWorld = brush.getTransform().copy();

            context.getGraphics().setTransform(transWorld.toAffineTransform());

            transWorld.invert();
            shape.value = transWorld.toAffineTransform().createTransformedShape(shape.value);

            context.getGraphics().transform(transform);
        } else {
            Matrix2 transPath = brush.getTransform().copy();
            Matrix2 transBrush = brush.getTransform().copy();
            transBrush.multiply(Matrix2.fromAffineTransform(transform), 1);

            context.getGraphics().setTransform(transBrush.toAffineTransform());

            transBrush.invert();
            transPath.invert();

            shape.value = transPath.toAffineTransform().createTransformedShape(shape.value);
        }

        return true;
    }

    /**
     * Like the gradient variant, but without the bounds reset. Both branches install the combined
     * brush-and-device transform and pre-map the shape through the inverse brush transform, and
     * the result is true for any texture brush.
     */
    private boolean tryTransformTexture(Brush2 brush, Ref2<Shape> shape,
                                        AffineTransform transform,
                                        int wrapMode, int shapeType) {
        if (!(brush instanceof TextureBrush)) {
            return false;
        }

        if (wrapMode != 4) {
            Matrix2 transPath = brush.getTransform().copy();
            Matrix2 transBrush = brush.getTransform().copy();
            transBrush.multiply(Matrix2.fromAffineTransform(transform), 1);

            context.getGraphics().setTransform(transBrush.toAffineTransform());

            transBrush.invert();
            transPath.invert();

            shape.value = transPath.toAffineTransform().createTransformedShape(shape.value);
        } else {
            Matrix2 transWorld = brush.getTransform().copy();
            Matrix2 transBrush = brush.getTransform().copy();
            transBrush.multiply(Matrix2.fromAffineTransform(transform), 1);

            context.getGraphics().setTransform(transBrush.toAffineTransform());

            transBrush.invert();
            transWorld.invert();

            shape.value = transWorld.toAffineTransform().createTransformedShape(shape.value);
        }

        return true;
    }

    private void clipTexturedStroke(Pen2 pen, Brush2 brush, Paint paint,
                                    Stroke stroke, Shape shape,
                                    AffineTransform transform) {
        boolean isGradient = pen.getBrush() instanceof GradientBrush;
        boolean isTexture = pen.getBrush() instanceof TextureBrush;
        // The extra clip applies only when the paint is a TexturePaint and the gradient or texture
        // brush uses wrap mode 4.
        if (paint instanceof TexturePaint
                && (isGradient && ((GradientBrush) pen.getBrush()).getWrapMode() == 4
                || isTexture && ((TextureBrush) pen.getBrush()).getWrapMode() == 4)) {
            GraphicsPath2 clipBounds = new GraphicsPath2();
            if (isGradient)
                clipBounds.addRectangle(((GradientBrush) brush).getRectangle());
            if (isTexture)
                clipBounds.addRectangle(
                        new RectangleF2(new PointF3(0, 0), ((TextureBrush) brush).getImage().getSize()));
            Matrix2 transBrush = brush.getTransform();
            transBrush.invert();

            Shape clipShape = ShapeConverter.toGeneralShape(clipBounds);
            Shape strokedShape = stroke.createStrokedShape(shape);
            Shape transformedStroked = transBrush.toAffineTransform().createTransformedShape(strokedShape);

            // The two clip calls intersect the existing clip with the brush area and with the
            // stroked outline mapped through the inverted brush transform.
            context.getGraphics().clip(clipShape);
            context.getGraphics().clip(transformedStroked);
        }
    }

    // ── Fill operations ────────────────────────────────────────────────────

    private void drawRasterized(Pen2 pen, GraphicsPath2 clippingArea) {
        // Two extra bitmaps the size of the target image are allocated per call: a white-pen mask
        // of the path outline and a full fill with the pen's brush. Both receive the context's
        // render settings.
        float left = (float) clippingArea.getBounds2D().getMinX();
        float top = (float) clippingArea.getBounds2D().getMinY();

        int imageWidth = context.image.getWidth();
        int imageHeight = context.image.getHeight();

        // Mask of the path outline
        Bitmap2 maskSurface = new Bitmap2(imageWidth, imageHeight);
        GraphicsContext maskGraphics = GraphicsContext.createPrimary(maskSurface);
        Settings settings = new Settings(context, null, false);
        settings.render(maskGraphics);
        maskGraphics.drawPath(new Pen2(ArgbColor.getWhite()), clippingArea);

        // Image filled with the pen's brush
        Bitmap2 textureMask = new Bitmap2(imageWidth, imageHeight);
        GraphicsContext textureGraphics = GraphicsContext.createPrimary(textureMask);
        settings = new Settings(context, null, false);
        settings.render(textureGraphics);
        // The fill rectangle starts at the rounded top-left corner of the path bounds and is wider
        // than the image by that offset plus 1, so the brush covers the whole surface from that
        // corner.
        textureGraphics.fill(pen.getBrush(), new Rectangle2(
                Math.round(left), Math.round(top),
                imageWidth + Math.round(left) + 1, imageHeight + Math.round(top) + 1));

        // Every pixel of the image is visited. Where the mask has any alpha, the brush pixel is
        // copied, either by setPixel on a Bitmap2 target or by a 1×1 drawImage otherwise, which
        // costs width × height mask reads.
        for (int i = 0; i < imageWidth; i++) {
            for (int t = 0; t < imageHeight; t++) {
                if (maskSurface.getPixel(i, t).getAlpha() != 0) {
                    if (context.image instanceof Bitmap2) {
                        ((Bitmap2) context.image).setPixel(i, t, textureMask.getPixel(i, t));
                    } else {
                        context.drawImage(textureMask, new RectangleF2(i, t, 1, 1),
                                new RectangleF2(i, t, 1, 1), textureGraphics.getPageUnit());
                    }
                }
            }
        }
    }

    /**
     * Fill the interior of the specified shape.
     *
     * @param brush The brush to fill the region with.
     * @param shape The shape to fill with the specified brush.
     */
    void fillShape(Brush2 brush, Shape shape) {
        // Passing false and true means the interior is filled and no separate outline is drawn.
        paintShape(brush, shape, false, true);
    }

    /**
     * Paints a shape: optionally draws its outline and optionally fills its interior.
     */
    private void paintShape(Brush2 brush, Shape shape,
                            boolean trySnap, boolean isFillOp) {
        Matrix2 brushState = null;

        try {
            // Brushes other than solid and image brushes take on the rendering origin. Their
            // previous matrix is kept in brushState and put back in finally.
            if (!(brush instanceof SolidBrush2)
                    && !(brush instanceof ImageBrush)
                    && !context.getRenderingOriginMatrix().isIdentity()) {
                brushState = brush.getTransform();
                brush.multiplyTransform(context.getRenderingOriginMatrix());
            }

            // The page unit and page scale are folded into the brush transform, but only when the
            // result is invertible. The finally block restores the brush only when the
            // rendering-origin branch captured brushState.
            if (!(brush instanceof SolidBrush2 || brush instanceof ImageBrush)) {
                Matrix2 correctTransform = Matrix2.fromAffineTransform(
                        AffineTransforms.applyPageTransform(
                                brush.getTransform().toAffineTransform(),
                                context.getPageUnit(), context.getPageScale()));
                if (correctTransform.isInvertible()) {
                    brush.setTransform(correctTransform);
                }
            }

            // Solid brushes paint with their own Paint object; any other brush is handed to
            // Graphics2D as the Paint itself.
            if (brush instanceof SolidBrush2) {
                context.getGraphics()
                        .setPaint(brush.getPaint());
            } else {
                context.getGraphics().setPaint(brush);
            }

            // Brushes of type RoundedBrush paint a copy of the shape with every point rounded to
            // whole coordinates.
            shape = brush instanceof RoundedBrush ? roundShape(shape) : shape;

            // Here trySnap means draw the contour. paintShape is called with it false or false, so
            // outlines come only from explicit callers.
            if (trySnap) {
                context.getGraphics().draw(shape);
            }
            if (isFillOp) {
                fillRaw(shape);
            }
        } finally {
            if (brushState != null) {
                brush.setTransform(brushState);
            }
        }
    }

    private Shape roundShape(Shape shape) {
        PathData pathData = GraphicsPath2.fromShape(shape).getPathData();
        PointF3[] points = pathData.getPoints();
        for (PointF3 point : points) {
            // Math.round rounds halves toward positive infinity, so 2.5 → 3 and −2.5 → −2.
            point.setX(Math.round(point.getX()));
            point.setY(Math.round(point.getY()));
        }
        return new GraphicsPath2(points, pathData.getTypes()).getPathShape();
    }

    /**
     * Converts a non-general shape to a general shape, and transforms it with
     * matrix; if matrix is null or identity, the converted shape is not transformed.
     *
     * @param shape  Shape to be converted and transformed.
     * @param matrix Matrix to transform shape's points.
     * @return Converted to general form and transformed shape.
     */
    public static Shape transformShape(Shape shape, AffineTransform matrix) {
        // The conversion happens first, so a null or identity matrix still returns the general
        // form.
        Shape generalShape = ShapeConverter.toGeneralShape(shape);
        if (matrix == null || matrix.isIdentity()) {
            return generalShape;
        }

        return matrix.createTransformedShape(generalShape);
    }

    /// <summary>
    /// Fills very large shapes.
    /// </summary>
    private boolean tryFillOversized(Brush2 brush, GraphicsPath2 shape) {
        // Null input returns false so fillShapeInternal raises the ArgumentNullException.
        if (shape == null || brush == null)
            return false;

        Rectangle2D bounds = shape.getBounds2D();
        if (bounds.getWidth() > 8000.0 || bounds.getHeight() > 8000.0) {

            float[] verticalAndHor = MatrixHelper
                    .getScale(Matrix2.fromAffineTransform(context.getDeviceTransform()));

            // Scaling applies only to paths wider or taller than 8000 units whose device scale on
            // one axis is below 0.0002.
            if (Math.abs(verticalAndHor[0]) < 0.0002f || Math.abs(verticalAndHor[1]) < 0.0002f) {
                GraphicsPath2 path = (GraphicsPath2) shape.deepClone();
                Matrix2 savedMatrix = context.getTransformMatrix();
                try {
                    // Scale down to prevent java2d coordinate overflow
                    path.applyMatrix(new Matrix2(0.01f, 0, 0, 0.01f, 0, 0));
                    context.scaleTransform(100, 100);

                    Matrix2 brushMatrix = brush.getTransform();
                    Matrix2 savedBrushMatrix = brushMatrix.copy();
                    // The brush transform is scaled by 0.01 on a matrix obtained from the brush,
                    // and a copy taken beforehand is set back in finally, so the brush ends as it
                    // began even if filling throws.
                    brushMatrix.scale(0.01f, 0.01f);

                    try {
                        brush.setTransform(brushMatrix);
                        fillShapeInternal(brush, path);
                    } finally {
                        brush.setTransform(savedBrushMatrix);
                    }
                } finally {
                    context.setTransformMatrix(savedMatrix);
                }

                return true;
            }
        }

        return false;
    }

    /// <summary>
    /// Strokes very large shapes.
    /// </summary>
    private boolean tryStrokeOversized(Pen2 pen, GraphicsPath2 shape) {
        if (shape == null || pen == null)
            return false;

        Rectangle2D bounds = shape.getBounds2D();
        if (bounds.getWidth() > 8000.0 || bounds.getHeight() > 8000.0) {

            float[] verticalAndHor = MatrixHelper
                    .getScale(Matrix2.fromAffineTransform(context.getDeviceTransform()));

            if (Math.abs(verticalAndHor[0]) < 0.0002f || Math.abs(verticalAndHor[1]) < 0.0002f) {
                GraphicsPath2 path = (GraphicsPath2) shape.deepClone();
                Matrix2 savedMatrix = context.getTransformMatrix();
                float savedPenWidth = pen.getWidth();
                try {
                    // Scale down to prevent java2d coordinate overflow
                    path.applyMatrix(new Matrix2(0.01f, 0, 0, 0.01f, 0, 0));
                    context.scaleTransform(100, 100);

                    // The cloned pen gets 1% of the width and a brush transform scaled to 1%, so a
                    // width-50 pen strokes at 0.5 under the 100× context scale.
                    Pen2 scaledPen = (Pen2) pen.deepClone();

                    scaledPen.setWidth(savedPenWidth / 100);
                    Brush2 brush = scaledPen.getBrush();
                    Matrix2 brushMatrix = brush.getTransform();
                    brushMatrix.scale(0.01f, 0.01f);
                    brush.setTransform(brushMatrix);
                    scaledPen.setBrush(brush);

                    // trySnap false stops drawPathInternal from entering this oversized branch
                    // again on the shrunken path.
                    drawPathInternal(scaledPen, path, false);

                } finally {
                    context.setTransformMatrix(savedMatrix);
                    pen.setWidth(savedPenWidth);
                }

                return true;
            }
        }

        return false;
    }

    // ── Dash and line helpers ──────────────────────────────────────────────

    private static PointF3[] getTwoPoints(GraphicsPath2 path) {
        PathData pathData = path.getPathData();
        // Only a straight path of exactly two points qualifies; the caller treats null as "not a
        // line".
        return pathData.getPoints().length == 2 && !path.hasCurves()
                ? pathData.getPoints()
                : null;
    }

    private static PointF3[] getQuadPoints(GraphicsPath2 path) {
        PointF3[] points = path.getPathData().getPoints();
        // Four points without curves pass when opposite sides match in length within 0.0001 and
        // the sides at point 0 meet at a right angle within 0.0001 radians. Otherwise null is
        // returned.
        if (points.length != 4 || path.hasCurves()
                || Math.abs(GeometryUtils.distance(points[0], points[1]) - GeometryUtils.distance(points[2], points[3])) >= 0.0001
                || Math.abs(GeometryUtils.distance(points[0], points[3]) - GeometryUtils.distance(points[2], points[1])) >= 0.0001
                || Math.abs(Math.abs(
                GeometryUtils.angle(points[0], points[1]) -
                        GeometryUtils.angle(points[0], points[3]))
                        - Math.PI / 2) >= 0.0001) {

            return null;
        }

        return new PointF3[] {points[0], points[1], points[2], points[3]};
    }

    /**
     * Draws the outline of a compound-pen rectangle and hides the gaps between bands by excluding
     * them from the clip. It returns false only when the pen reports no compound support.
     */
    private boolean drawDashedCurves(Pen2 pen, PointF3[] quadPts) {
        if (!pen.supportsCompound())
            return false;

        float[] dashArray = pen.getCompoundArray();
        double dashLength = pen.getWidth();

        PointF3 start = quadPts[0];
        float startX = start.getX();
        float startY = start.getY();
        float len1 = GeometryUtils.length(startX, startY, quadPts[1].getX(),
                quadPts[1].getY());
        float len3 = GeometryUtils.length(startX, startY, quadPts[3].getX(),
                quadPts[3].getY());

        // y0 is the top edge of the full pen band around startY, and each compound entry is a
        // fraction of the width measured from there.
        double y0 = startY - dashLength / 2;
        double[] staticLineStartY = new double[dashArray.length / 2];
        double[] staticLineLength = new double[dashArray.length / 2];
        double[] rangeStartY = new double[dashArray.length / 2 - 1];
        double[] rangeLength = new double[dashArray.length / 2 - 1];

        // Calculate Y points for static long line
        for (int i = 0; i < dashArray.length; i += 2) {
            staticLineStartY[i / 2] = y0 + dashArray[i] * dashLength;
            staticLineLength[i / 2] = y0 + dashArray[i + 1] * dashLength - staticLineStartY[i / 2];
        }

        GraphicsPath2 lineToDraw = new GraphicsPath2();

        // The outline rectangle is offset by 0.5 horizontally and 0.75 vertically before being
        // drawn.
        lineToDraw.addRectangleBounds(startX + 0.5f, startY + 0.75f, len1, len3 + 0.0f);

        Pen2 savedPen = pen.createOutlinePen();
        Region2 savedClipRegion = context.getClipRegion().copy();

        Region2 rangeClipRegion = context.getClipRegion().copy();

        for (int i = 0; i < rangeStartY.length; i++) {
            // Each gap runs from the end of one band to the start of the next. With width 10 and
            // [0, 0.3, 0.7, 1], the gap starts at y0 + 3 and is 4 long, so its centre lies on
            // startY and xOffset is 0.
            rangeStartY[i] = y0 + dashArray[i * 2 + 1] * dashLength;
            rangeLength[i] = y0 + dashArray[i * 2 + 2] * dashLength - rangeStartY[i];

            float xOffset = (float) (rangeStartY[i] + rangeLength[i] / 2 - startY);

            GraphicsPath2 lineToDraw2 = new GraphicsPath2();

            // The gap rectangle is inset by xOffset on each side and widened by the gap length, so
            // excluding it removes that stripe of the outline stroke.
            lineToDraw2.addRectangleBounds(startX + xOffset + 0.5f, startY + xOffset + 1.25f, len1 - 2 * xOffset,
                    len3 - 2 * xOffset + 0.25f);

            lineToDraw2.widen(new Pen2(ArgbColor.getMaskColor(), (float) rangeLength[i]));

            rangeClipRegion.exclude(lineToDraw2);
        }

        // The narrowed clip is active only for the single drawPath call and is replaced by the
        // saved copy right after.
        context.setClipRegion(rangeClipRegion);
        drawPath(savedPen, lineToDraw);
        context.setClipRegion(savedClipRegion);

        return true;
    }

    private void drawLineSegment(Pen2 pen, float x1, float y1, float x2, float y2, double angle) {
        if ((x1 == x2 && y1 == y2)) {
            return;
        }

        // Pens wider than 1 try the band-splitting draw first. If that reports false, or for
        // thinner or null pens, the segment is drawn in one stroke.
        if (pen != null && pen.getWidth() > 1 && drawLineAngled(pen, x1, y1, x2, y2, angle)) {

        } else {
            drawLineDirect(pen, x1, y1, x2, y2);
        }
    }

    boolean tryDrawLine(Pen2 pen, float x1, float y1, float x2, float y2) {
        // An angle of 0 draws the bands at their exact length, without the corner stretch used for
        // rectangle edges.
        return drawLineAngled(pen, x1, y1, x2, y2, 0);
    }

    private boolean drawLineAngled(Pen2 pen, float x1, float y1, float x2, float y2, double angle) {
        // Draws each compound band as a separate thinner line parallel to x1,y1 → x2,y2, then adds
        // short segments that carry the pen's caps. It returns false only when the pen reports no
        // compound support.
        if (!pen.supportsCompound())
            return false;

        float[] dashArray = pen.getCompoundArray();
        double dashLength = pen.getWidth();

        PointF3 start = new PointF3(x1, y1);
        PointF3 end = new PointF3(x2, y2);
        double a1 = GeometryUtils.angle(start, end);
        float len1 = GeometryUtils.length(x1, y1, x2, y2);

        // Band start and thickness are measured from y0, half the width above y1. With width 10,
        // [0, 0.2, 0.8, 1] and y1 = 0, y0 = −5, band 0 spans −5 to −3 and band 1 spans 3 to 5.
        double y0 = y1 - dashLength / 2;
        double[] staticLineStartY = new double[dashArray.length / 2];
        double[] staticLineLength = new double[dashArray.length / 2];

        // Calculate Y points for static long line
        for (int i = 0; i < dashArray.length; i += 2) {
            staticLineStartY[i / 2] = y0 + dashArray[i] * dashLength;
            staticLineLength[i / 2] = y0 + dashArray[i + 1] * dashLength - staticLineStartY[i / 2];
        }

        CustomLineCap2[] caps = pen.getCustomCaps();

        // The axis scales and the uniform scale including page units size the custom caps through
        // getCapTransform.
        float[] pointScaleAndSkew = MatrixHelper
                .getScale(context.getTransformMatrix());

        float dpiScale =
                MatrixHelper.getUniformScale(Matrix2.fromAffineTransform(
                        AffineTransforms.applyPageTransform(context.getTransformMatrix()
                                .toAffineTransform(), context.getPageUnit(), context.getPageScale())));

        boolean gdiFallbackLineCap = true;

        Shape clip = context.getGraphics().getClip();

        try {
            if (pen.getDashStyle() == 0 && (Math.abs(a1) == 0
                    || Math.abs(a1) == Math.PI || Math.abs(a1) == Math.PI / 2)) {
                GraphicsPath2 clippingArea = new GraphicsPath2();

                if (angle == 0.0) {
                    clippingArea.addLine(start, end);
                } else {
                    PointF3 extendedEnd = GeometryUtils.offset(start, a1, len1 + dashLength / 2.0 + 0.25099998712539673);
                    clippingArea.addLine(GeometryUtils.offset(end, a1 + Math.PI,
                            len1 + dashLength / 2.0 + 0.25099998712539673), extendedEnd);
                }

                Pen2 fixedPen = (Pen2) pen.deepClone();
                fixedPen.setWidth(fixedPen.getWidth() + 0.75f);
                clippingArea.widen(fixedPen);
            }

            for (int i = 0; i < dashArray.length; i += 2) {
                double s = staticLineStartY[i / 2];
                double l = staticLineLength[i / 2];

                // A fractional thickness is rounded to the nearest whole number only when its
                // fractional part exceeds 0.1: 2.5 → 3, while 2.05 stays 2.05.
                if (Math.abs(l - (int) l) > 0.1) {
                    l = (int) (l + 0.5);
                }

                Pen2 line_pen = pen.createLinePen();

                line_pen.setWidth((float) l);

                // The band centre sits on the x1 vertical. The band's line is then placed that far
                // from the centre perpendicular to the direction. In the example above, band 0 has
                // its centre at −4 and starts 4 units away toward a1 − π/2, and band 1 at 4 toward
                // a1 + π/2.
                PointF3 ls = new PointF3(x1, (float) (s + l / 2));
                // vertical centering
                PointF3 center = new PointF3(x1, (float) (y0 + dashLength / 2));
                PointF3 line_start = GeometryUtils.offset(center,
                        ls.getY() < y1 ? a1 - Math.PI / 2 : a1 + Math.PI / 2, Math.abs(ls.getY() - y1));

                PointF3 line_end = GeometryUtils.offset(line_start, a1, len1);

                try {
                    // Dash lengths are multiplied by width / band thickness so that each band
                    // dashes in units of the full pen width. Width 10, thickness 2 and [3, 1] give
                    // [15, 5]. An OutOfMemoryException from getDashPattern leaves the band
                    // undashed.
                    float[] dash_array = pen.getDashPattern();
                    if (dash_array != null && dash_array.length > 0) {
                        for (int t = 0; t < dash_array.length; t++) {
                            dash_array[t] = (float) (dash_array[t] * dashLength / l);
                        }

                        line_pen.setDashPattern(dash_array);
                    }
                } catch (OutOfMemoryException ex) {
                    // No dash pattern is set
                }

                // Bands get cap 0; the real caps are drawn afterwards on separate short segments.
                line_pen.setStartCap(0);
                line_pen.setEndCap(0);

                PointF3 gdipStart = line_start;
                PointF3 gdipEnd = line_end;

                // These entries track how much of the line each cap takes up. If together they
                // reach the full length, the band is not drawn.
                float[] gdipLineCapsLength = {0.0F, 0.0F};

                if (caps[0] != null) {
                    // A cap without a stroke path trims the line through applyCap. An empty result
                    // means the cap takes up the whole line.
                    if (!caps[0].hasStrokePath()) {
                        GraphicsPath2 gdiPath = new GraphicsPath2();

                        gdiPath.addLine(gdipStart, gdipEnd);

                        GraphicsPath2 gdipGraphicsPathAligned = CustomLineCap2
                                .applyCap(gdiPath, pen.getEffectiveWidth(), caps[0],
                                        true)[1];

                        if (gdipGraphicsPathAligned.getPointCount() == 0) {
                            gdipLineCapsLength[0] = len1;
                        } else {
                            gdipStart = gdipGraphicsPathAligned.getPoints()[0];
                            gdipEnd = gdipGraphicsPathAligned.getPoints()[1];
                        }
                    } else {
                        Matrix2 capsMatrix = CustomLineCap2.getCapTransform(
                                pointScaleAndSkew, dpiScale, pen.getEffectiveWidth(),
                                caps[0].hasStrokePath());

                        GraphicsPath2 gpCopy = (GraphicsPath2) (caps[0].hasStrokePath()
                                ? caps[0].getStrokePath().deepClone()
                                : caps[0].getFillPath().deepClone());
                        // The cap path is scaled, rotated to a1 + π/2 and moved to the line start.
                        gpCopy.applyMatrix(capsMatrix);
                        gpCopy.applyMatrix(Matrix2.fromAffineTransform(
                                AffineTransform.getRotateInstance(a1 + Math.PI / 2)));
                        gpCopy.applyMatrix(new Matrix2(1, 0, 0, 1, gdipStart.getX(), gdipStart.getY()));
                        float simpleEpsilon = 0.001f;

                        // If neither the start nor any of its eight neighbours at 0.001 lies
                        // inside the cap, or the end does not, the start moves in by the cap's
                        // base inset times the cap scale. Otherwise the cap covers the whole line.
                        if (!(gpCopy.contains(gdipStart.getX(), gdipStart.getY())
                                || gpCopy.contains(gdipStart.getX() - simpleEpsilon,
                                gdipStart.getY() + simpleEpsilon)
                                || gpCopy.contains(gdipStart.getX() + simpleEpsilon,
                                gdipStart.getY() - simpleEpsilon)
                                || gpCopy.contains(gdipStart.getX() + simpleEpsilon,
                                gdipStart.getY() + simpleEpsilon)
                                || gpCopy.contains(gdipStart.getX() - simpleEpsilon,
                                gdipStart.getY() - simpleEpsilon)
                                || gpCopy.contains(gdipStart.getX() - simpleEpsilon, gdipStart.getY())
                                || gpCopy.contains(gdipStart.getX() + simpleEpsilon, gdipStart.getY())
                                || gpCopy.contains(gdipStart.getX(), gdipStart.getY() + simpleEpsilon)
                                || gpCopy.contains(gdipStart.getX(), gdipStart.getY() - simpleEpsilon))
                                || !gpCopy.contains(gdipEnd.getX(), gdipEnd.getY())) {
                            gdipLineCapsLength[0] = caps[0].getBaseInset() * capsMatrix.getElements()[0];
                            gdipStart = GeometryUtils.offset(gdipStart, a1,
                                    gdipLineCapsLength[0]);
                        } else {
                            gdipLineCapsLength[0] = len1;
                        }
                    }
                } else {
                    if (pen.getStartCap() == 1) {
                        // A built-in start cap of 1 extends the start backward by half the
                        // effective width.
                        gdipStart = GeometryUtils.offset(gdipStart, a1 + Math.PI, pen.getEffectiveWidth() / 2);
                    }
                }

                if (caps[1] != null) {
                    if (!caps[1].hasStrokePath()) {
                        GraphicsPath2 gdiPath = new GraphicsPath2();

                        gdiPath.addLine(gdipStart, gdipEnd);

                        GraphicsPath2 gdipGraphicsPathAligned = CustomLineCap2
                                .applyCap(gdiPath, pen.getEffectiveWidth(), caps[1],
                                        false)[1];

                        if (gdipGraphicsPathAligned.getPointCount() == 0) {
                            gdipLineCapsLength[1] = len1;
                        } else {
                            gdipStart = gdipGraphicsPathAligned.getPoints()[0];
                            gdipEnd = gdipGraphicsPathAligned.getPoints()[1];
                        }
                    } else {
                        Matrix2 capsMatrix = CustomLineCap2.getCapTransform(
                                pointScaleAndSkew, dpiScale, pen.getEffectiveWidth(),
                                caps[1].hasStrokePath());

                        GraphicsPath2 gpCopy = (GraphicsPath2) (caps[1].hasStrokePath()
                                ? caps[1].getStrokePath().deepClone()
                                : caps[1].getFillPath().deepClone());
                        gpCopy.applyMatrix(capsMatrix);
                        // The end cap is mirrored: it is rotated a further π and anchored at the
                        // end, and its inset pulls the end back along the line.
                        gpCopy.applyMatrix(Matrix2.fromAffineTransform(
                                AffineTransform.getRotateInstance(a1 + Math.PI / 2 + Math.PI)));
                        gpCopy.applyMatrix(new Matrix2(1, 0, 0, 1, gdipEnd.getX(), gdipEnd.getY()));
                        float simpleEpsilon = 0.001f;

                        if (!(gpCopy.contains(gdipEnd.getX(), gdipEnd.getY())
                                || gpCopy.contains(gdipEnd.getX() - simpleEpsilon,
                                gdipEnd.getY() + simpleEpsilon)
                                || gpCopy.contains(gdipEnd.getX() + simpleEpsilon,
                                gdipEnd.getY() - simpleEpsilon)
                                || gpCopy.contains(gdipEnd.getX() + simpleEpsilon,
                                gdipEnd.getY() + simpleEpsilon)
                                || gpCopy.contains(gdipEnd.getX() - simpleEpsilon,
                                gdipEnd.getY() - simpleEpsilon)
                                || gpCopy.contains(gdipEnd.getX() - simpleEpsilon, gdipEnd.getY())
                                || gpCopy.contains(gdipEnd.getX() + simpleEpsilon, gdipEnd.getY())
                                || gpCopy.contains(gdipEnd.getX(), gdipEnd.getY() + simpleEpsilon)
                                || gpCopy.contains(gdipEnd.getX(), gdipEnd.getY() - simpleEpsilon))
                                || !gpCopy.contains(gdipStart.getX(), gdipStart.getY())) {
                            gdipLineCapsLength[1] = caps[1].getBaseInset() * capsMatrix.getElements()[0];
                            gdipEnd = GeometryUtils.offset(gdipEnd, a1 + Math.PI,
                                    gdipLineCapsLength[1]);
                        } else {
                            gdipLineCapsLength[1] = len1;
                        }
                    }
                } else {
                    if (pen.getEndCap() == 1) {
                        // A built-in end cap of 1 extends the end forward by half the effective
                        // width.
                        gdipEnd = GeometryUtils.offset(gdipEnd, a1, pen.getEffectiveWidth() / 2);
                    }
                }

                if (gdipLineCapsLength[0] + gdipLineCapsLength[1] < len1) {
                    // For rectangle edges, each end moves outward by k = width × (0.5 − band
                    // start). With width 10, a band starting at 0 grows 5 at each end, and one
                    // starting at 0.8 shrinks 3.
                    if (angle != 0) {
                        PointF3 t = gdipEnd.copy();
                        double k = dashLength * (0.5 - dashArray[i]) * 1.0;
                        double len = GeometryUtils.distance(gdipStart, gdipEnd);

                        gdipEnd = GeometryUtils.offset(gdipStart, a1, len + k);
                        gdipStart = GeometryUtils.offset(t, a1 + Math.PI, len + k);
                    }

                    drawLineDirect(line_pen, gdipStart.getX(), gdipStart.getY(), gdipEnd.getX(), gdipEnd.getY());
                    // Drawing any band clears this flag, which the cap segments below check.
                    gdiFallbackLineCap = false;
                }
            }
        } finally {
            context.getGraphics().setClip(clip);
        }

        // Start and end caps are drawn on short separate segments
        if (caps[0] != null
                || (!gdiFallbackLineCap
                && pen.getStartCap() != 0
                && pen.getStartCap() != 16
                && pen.getStartCap() != 1)) {
            Pen2 p = pen.createLinePen();

            p.setStartCap(pen.getStartCap());
            p.setEndCap(0);

            if (caps[0] != null) {
                p.setCustomStartCap(pen.getCustomStartCap());
            }

            PointF3 endPoint = GeometryUtils.offset(start, a1, 2.0);
            drawLineDirect(p, x1, y1,
                    endPoint.getX(), endPoint.getY());
        }

        // The end-cap segment covers the last 2 units. Besides a custom end cap, it requires drawn
        // bands, a start cap other than 0 or 16 and an end cap other than 1.
        if (caps[1] != null
                || (!gdiFallbackLineCap
                && pen.getStartCap() != 0
                && pen.getStartCap() != 16
                && pen.getEndCap() != 1)) {
            Pen2 p = pen.createLinePen();

            p.setStartCap(0);
            p.setEndCap(pen.getEndCap());

            if (caps[1] != null) {
                p.setCustomEndCap(pen.getCustomEndCap());
            }

            PointF3 endPoint = GeometryUtils.offset(start, a1, len1 - 2.0f);

            drawLineDirect(p, endPoint.getX(), endPoint.getY(), x2, y2);
        }

        // Past the compound-support check the result is true, so callers never fall back to a
        // single stroke after bands were attempted.
        return true;
    }

    public void drawLine(Pen2 pen, PointF3 p1, PointF3 p2) {
        // All three overloads pass their coordinates to drawLinePixels, so zero-length lines are
        // skipped there.
        drawLinePixels(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public void drawLine(Pen2 pen, Point3 p1, Point3 p2) {
        drawLinePixels(pen, p1.getX(), p1.getY(), p2.getX(), p2.getY());
    }

    public void drawLine(Pen2 pen, int x, int y, int x2, int y2) {
        drawLinePixels(pen, x, y, x2, y2);
    }

    private double round(double value) {
        // Math.round on a double yields a long, rounding halves toward positive infinity, and that
        // value is returned as a double.
        return Math.round(value);
    }

    /**
     * Draws a line connecting two points. A pen with a negative width draws the line
     * as a chain of one-pixel segments.
     *
     * @param pen Pen2 object which specifies color, width, etc.
     * @param x   x coordinate of starting point.
     * @param y   y coordinate of starting point.
     * @param x2  x coordinate of ending point.
     * @param y2  y coordinate of ending point.
     */
    public void drawLinePixels(Pen2 pen, float x, float y, float x2, float y2) {
        // A zero-length line draws nothing, not even a dot.
        if ((x == x2 && y == y2)) {
            return;
        }

        // A null pen or one with a non-negative width is drawn normally, with compound splitting
        // when the width exceeds 1. A null pen reaches drawShapeInternal, which throws
        // ArgumentNullException.
        if (pen == null || pen.getWidth() >= 0) {
            if (pen == null || pen.getWidth() <= 1 || !tryDrawLine(pen, x, y, x2, y2)) {
                drawLineDirect(pen, x, y, x2, y2);
            }

            return;
        }

        boolean reverse = false;

        // The end points are swapped so that y never decreases from start to end, which keeps h
        // and ycoef non-negative below.
        if (y2 < y) {
            float _t = y2;
            y2 = y;
            y = _t;
            _t = x;
            x = x2;
            x2 = _t;
            reverse = true;
        }

        float accuracy = 0.0001f;
        float w = x2 - x;
        float h = y2 - y;
        float Pw = Math.abs(w);
        float Ph = Math.abs(h);
        float xcoef = Math.signum(w);
        float ycoef = Math.signum(h);

        // When both extents are under 0.0001, nothing is drawn.
        if (Ph > accuracy || Pw > accuracy) {
            // A horizontal line is drawn as a one-pixel stub at the start, the whole rounded line,
            // and a one-pixel stub past the end in the same direction.
            if (Ph < accuracy) {
                Line2D currLine = new Line2D.Double(Math.round(x), Math.round(y),
                        Math.round(x + xcoef), Math.round(y));
                drawShape(pen, currLine);
                drawShape(pen,
                        new Line2D.Double(Math.round(x), Math.round(y),
                                Math.round(x2), Math.round(y2)));
                drawShape(pen,
                        new Line2D.Double(Math.round(x2), Math.round(y2),
                                Math.round(x2 + xcoef), Math.round(y2)));
            } else if (Pw < accuracy) {
                Line2D currLine = new Line2D.Double(Math.round(x), Math.round(y),
                        Math.round(x), Math.round(y + ycoef));
                drawShape(pen, currLine);
                drawShape(pen,
                        new Line2D.Double(Math.round(x), Math.round(y),
                                Math.round(x2), Math.round(y2)));
                drawShape(pen,
                        new Line2D.Double(Math.round(x2), Math.round(y2),
                                Math.round(x2), Math.round(y2 + ycoef)));
            } else {
                // For steep lines, each column step i draws floor(Ph · coef11 / Pw) one-pixel
                // vertical pieces and then a remainder up to the next row. With Pw = 2 and Ph = 6,
                // coef11 = 6 / (6 + 2) = 0.75, giving 2 whole pieces per column and rows at y +
                // 2.25·i, rounded.
                if (Pw <= Ph) {
                    double coef11 = Ph / (Ph + (Ph / Pw > 1.0F ? Ph / Pw - 1.0F : 0.0F));

                    for (int i = 0; i <= round(Pw); i++) {
                        double start = round(y + i * coef11 * h / Pw);
                        double start1 = round(x + i * xcoef);
                        int Nlines;
                        for (Nlines = 0; Nlines < Math.floor(Ph * coef11 / Pw); Nlines++) {
                            Line2D line = new Line2D.Double(start1, start + Nlines
                                    * ycoef, start1, start + (Nlines + 1) * ycoef);
                            drawShape(pen, line);
                        }
                        double LineLeft = start + Nlines * ycoef;
                        if (i <= round(Pw)) {
                            Line2D line = new Line2D.Double(start1, LineLeft,
                                    start1, round(y + (i + 1) * coef11 * h / Pw));
                            drawShape(pen, line);
                        }
                    }
                } else {
                    // Shallow lines mirror the steep case with the axes swapped: starty holds the
                    // x position and startx the row, and the pieces are horizontal.
                    double coef211 = Pw / (Pw + (Pw / Ph > 1.0F ? Pw / Ph - 1.0F : 0.0F));

                    for (int i = 0; i <= round(Ph); i++) {
                        double starty = round(x + i * coef211 * w / Ph);
                        double startx = round(y + i * ycoef);
                        int Nlines;
                        for (Nlines = 0; Nlines < Math.floor(Pw * coef211 / Ph); Nlines++) {
                            Line2D line = new Line2D.Double(starty + Nlines * xcoef,
                                    startx, starty + (Nlines + 1) * xcoef, startx);
                            drawShape(pen, line);
                        }
                        double LineLeft = starty + Nlines * xcoef;

                        if (i <= round(Ph)) {
                            Line2D line = new Line2D.Double(LineLeft, startx,
                                    round(x + (i + 1) * coef211 * w / Ph), startx);
                            drawShape(pen, line);
                        }
                    }
                }
            }
        }
    }

    private void drawLineDirect(Pen2 pen, float x1, float y1, float x2,
                                float y2) {
        drawLineDirect(pen, x1, y1, x2, y2, false);
    }

    private void drawLineDirect(Pen2 pen, float x1, float y1, float x2,
                                float y2, boolean allowPathSnapping) {
        // A zero-length segment is dropped here as well, since it may arrive directly from
        // drawLineSegment or drawLineAngled.
        if (x1 == x2 && y1 == y2) {
            return;
        }

        if (pen != null && pen.getWidth() > 1) {
            // A copy of the pen is truncated to whole units, so 2.7 becomes 2 and the passed pen
            // keeps its width.
            pen = (Pen2) pen.deepClone();
            pen.setWidth((float) (int) pen.getWidth());
        }

        // allowPathSnapping becomes the trySnap flag of the three-argument drawShape.
        drawShape(pen, new Line2D.Float(x1, y1, x2, y2),
                allowPathSnapping);
    }

    /**
     * For dash styles 5 and 2 on a closed path with more than two points, the figure is opened and
     * restarted at its last point so dashes begin at a chosen spot. Any other pen or path is
     * returned unchanged.
     */
    static GraphicsPath2 applyEndCaps(Pen2 pen, GraphicsPath2 path,
                                      boolean isGdi) {
        if ((pen.getDashStyle() == 5
                || pen.getDashStyle() == 2)
                && path.getPathShape().isClosed() && path.getPointCount() > 2) {
            try {
                // Only whether the call throws matters here. An OutOfMemoryException means no dash
                // pattern is set.
                pen.getDashPattern();
            } catch (OutOfMemoryException ex) {
                // No dash pattern is set: the path is left unchanged
                return path;
            }

            PointF3[] points = path.getPoints();
            byte[] types = path.getTypes();

            PointF3 first = points[0];
            PointF3 last = points[points.length - 1];

            PointF3[] extendedPts;
            byte[] extendedTypes;

            // When the first and last points differ by more than 0.0001, the last point is
            // prepended as a new start and the old start becomes a line point, so the figure runs
            // last → first → … → last.
            if (GeometryUtils.distance(first, last) > 1e-4) {
                extendedPts = new PointF3[points.length + 1];
                extendedTypes = new byte[types.length + 1];
                for (int t = 0; t < points.length; t++) {
                    extendedPts[t + 1] = points[t];
                    extendedTypes[t + 1] = types[t];
                }
                extendedPts[0] = last;
                extendedTypes[0] = 0;
                extendedTypes[1] = 1;
            } else {
                extendedPts = new PointF3[points.length + 1];
                extendedTypes = new byte[types.length + 1];

                for (int t = 0; t < points.length; t++) {
                    extendedPts[t + 1] = points[t];
                    extendedTypes[t + 1] = types[t];
                }

                extendedPts[0] = last;

                // When the ends coincide, the new start is pushed along a: the average direction
                // of the first edge and of the reversed last edge, turned by π/2.
                double a = (GeometryUtils.angle(first, points[1])
                        + GeometryUtils.angle(last, points[points.length - 2])) / 2;
                a += Math.PI / 2;

                float[] dashes = pen.getDashPattern();
                float maxDash = 0;
                for (float dash : dashes) {
                    if (maxDash < dash) {
                        maxDash = dash;
                    }
                }

                // With every dash shorter than 1 and neither the second nor the last type equal to
                // 1 (ignoring the close bit), only the close mark on the last point is cleared.
                // Caps are set to 0 and the dash cap to 1.
                if (maxDash < 1 && (types[1] & ~0x80 & 0xFF) != 1
                        && (types[types.length - 1] & ~0x80 & 0xFF) != 1) {
                    types[types.length - 1] = (byte) (types[types.length - 1] & ~0x80 & 0xFF);
                    pen.setStartCap(0);
                    pen.setEndCap(0);
                    pen.setDashCap(1);
                    return new GraphicsPath2(points, types);
                }

                pen.setDashCap(1);

                if (isGdi) {
                    float shift = 0.2f;
                    // Under renderer 2 or 4, the start moves max(10, width − 1) along a, so width
                    // 20 gives 19 and width 4 gives 10. Both end points are then shifted by −0.2
                    // on each axis.
                    double d = Math.max(10, pen.getWidth() - shift * 5);
                    extendedPts[0] = GeometryUtils.offset(extendedPts[0], a, d);
                    extendedPts[0].setX(extendedPts[0].getX() - shift);
                    extendedPts[0].setY(extendedPts[0].getY() - shift);

                    extendedPts[extendedPts.length - 1].setX(
                            extendedPts[extendedPts.length - 1].getX() - shift);
                    extendedPts[extendedPts.length - 1].setY(
                            extendedPts[extendedPts.length - 1].getY() - shift);
                } else {
                    float shift = 0.1f;

                    // Otherwise the start moves max(10, width − 0.1) and the end points shift by
                    // −0.1 on each axis.
                    double d = Math.max(10, pen.getWidth() - shift);

                    extendedPts[0] = GeometryUtils.offset(extendedPts[0], a, d);
                    extendedPts[0].setX(extendedPts[0].getX() - shift);
                    extendedPts[0].setY(extendedPts[0].getY() - shift);

                    extendedPts[extendedPts.length - 1].setX(
                            extendedPts[extendedPts.length - 1].getX() - shift);
                    extendedPts[extendedPts.length - 1].setY(
                            extendedPts[extendedPts.length - 1].getY() - shift);
                }

                extendedTypes[0] = 0;
                extendedTypes[1] = 1;
            }

            GraphicsPath2 result = new GraphicsPath2(extendedPts, extendedTypes);

            float[] dashesVal = pen.getDashPattern();

            float val = 0;

            // The dash pattern lengths are summed. When dash cap 2 is set, the sum is whole (for
            // example [3, 1] gives 4) and the result has no curves, all figures are closed again.
            for (int i = 0; i < dashesVal.length; i++) {
                val += dashesVal[i];
            }

            if (!result.hasCurves()) {
                if (pen.getDashCap() == 2
                        && AffineTransforms.compare((double) val, (double) (int) val) == 0) {
                    result.closeAllFigures();
                }
            }

            return result;
        }

        return path;
    }

    private GraphicsPath2 splitSubpaths(GraphicsPath2 path) {
        // Only paths with several figures that contain curves are examined. Each figure goes
        // through tryWarpPath, and the original path is returned unless at least one figure was
        // replaced.
        if (path.hasSubpaths()
                && path.hasCurves()) {
            GraphicsPath2[] subPaths = path.splitFigures(false);
            boolean success = false;

            for (int i = 0; i < subPaths.length; ++i) {
                Ref2<GraphicsPath2> gp = new Ref2<>(
                        subPaths[i]);

                if (tryWarpPath(gp)) {
                    success = true;
                    subPaths[i] = gp.value;
                }
            }

            if (!success) {
                return path;
            }

            GraphicsPath2 result = new GraphicsPath2();

            for (GraphicsPath2 gp : subPaths) {
                result.addPath(gp, false);
            }

            return result;
        }

        return path;
    }

    /**
     * Builds an open polyline a2 → a → b → b2, where a2 and b2 are the points where perpendiculars
     * to line ab through c and d meet that line. The 10-unit offset only sets the direction of
     * each perpendicular.
     */
    private static GraphicsPath2 buildJoin(PointF3 a, PointF3 b, PointF3 c,
                                           PointF3 d, boolean closed) {
        double a1 = GeometryUtils.angle(a, b) + Math.PI / 2;
        PointF3 a2 = GeometryUtils.intersect(a, b, c,
                GeometryUtils.offset(c, a1, 10));
        PointF3 b2 = GeometryUtils.intersect(a, b, d,
                GeometryUtils.offset(d, a1, 10));
        GraphicsPath2 mitter = new GraphicsPath2();

        mitter.addLine(a2, a);
        mitter.addLine(a, b);
        mitter.addLine(b, b2);
        if (closed) {
            mitter.closeFigure();
        }
        return mitter;
    }

    /**
     * Replaces a curved figure with straight lines when it is nearly flat. The diagonal of its
     * bounding box must lie within 0.0175 rad of 0 or ±π/2, and after rotation and the context
     * transform the figure must be under 1.5 device units wide or tall.
     */
    private boolean tryWarpPath(Ref2<GraphicsPath2> gp) {
        GraphicsPath2 currentGp = gp.value;
        if (!currentGp.hasCurves()) {
            return false;
        }

        PointF3 v1 = new PointF3((float) currentGp.getBounds2D().getMinX(),
                (float) currentGp.getBounds2D().getMaxY());
        PointF3 v2 = new PointF3((float) currentGp.getBounds2D().getMaxX(),
                (float) currentGp.getBounds2D().getMinY());
        PointF3 h1 = currentGp.getPoints()[0];
        PointF3 h2 = currentGp.getLastPoint();
        boolean closed = (currentGp.getTypes()[currentGp
                .getTypes().length - 1] & 0x80) != 0;
        GraphicsPath2 path = (GraphicsPath2) currentGp.deepClone();// before rotate

        double a1 = GeometryUtils.angle(v1, v2);
        double epsilon = 0.017500000074505806;
        if (!(a1 <= epsilon && a1 >= -epsilon)
                && !(Math.abs(a1 - Math.PI / 2) <= epsilon)
                && !(Math.abs(a1 + Math.PI / 2) <= epsilon)) {
            return false;
        }

        Matrix2 dst = new Matrix2();
        // The path is rotated by −a1 (converted to degrees for rotate) and then mapped by the
        // context transform, so the 1.5-unit test is made in device units.
        dst.rotate(-(float) Math.toDegrees(a1));
        path.applyMatrix(dst);
        path.applyMatrix(context.getTransformMatrix());

        RectangleF2 bounds = new RectangleF2(
                (float) path.getBounds2D().getMinX(),
                (float) path.getBounds2D().getMinY(),
                (float) path.getBounds2D().getWidth(),
                (float) path.getBounds2D().getHeight());

        if (!(bounds.getWidth() < 1.5f) && !(bounds.getHeight() < 1.5f)) {
            return false;
        }

        // The replacement runs through the bounding-box corners, with the figure's first and last
        // points projected onto that line as its ends, and keeps the figure's close mark.
        gp.value = buildJoin(v1, v2, h1, h2, closed);
        return true;
    }

    /**
     * Treats the points as a closed polygon, edge i running to i + 1 and the last edge back to
     * point 0. It checks every pair of non-adjacent edges for a crossing that lies on both
     * segments, which is O(n²).
     */
    private static boolean hasSelfIntersection(PointF3[] points) {
        for (int i = 0; i < points.length; i++) {
            for (int j = 0; j < points.length; j++) {
                // skip same and close points
                if (i == j || i == j + 1 || i == j - 1) {
                    continue;
                }

                int i_next = i < points.length - 1 ? i + 1 : 0;
                int j_next = j < points.length - 1 ? j + 1 : 0;
                if (i == j_next ||
                        j == i_next) {
                    continue;
                }

                PointF3 ipoint = GeometryUtils.intersect(points[i],
                        points[i_next], points[j], points[j_next]);

                if (ipoint != null
                        && GeometryUtils.isOnSegment(points[i], points[i_next], ipoint)
                        && GeometryUtils.isOnSegment(points[j], points[j_next], ipoint)) {
                    return true;
                }
            }
        }

        return false;
    }

    private static PointF3 offsetPoint(PointF3 i, PointF3 p, PointF3 k,
                                       float offset, boolean convex) {
        double a1 = GeometryUtils.angle(i, p);
        double a2 = GeometryUtils.angle(p, k);

        if (a1 < 0) {
            a1 += (2 * Math.PI);
        }
        if (a2 < 0) {
            a2 += (2 * Math.PI);
        }

        // The corner angle is π − a2 + a1 after both directions are moved into [0, 2π). The shift
        // along the bisector is (offset / 2) / sin(angle / 2), so a square corner with offset 4
        // moves 2 / 0.707 ≈ 2.83. convex flips the sign.
        double angle = Math.PI - a2 + a1;
        double relevantOffset = (offset / 2) / (Math.cos(Math.PI / 2 - angle / 2));
        if (convex) {
            relevantOffset = -relevantOffset;
        }
        return GeometryUtils.offset(p, a1 - angle / 2,
                relevantOffset);
    }

    private static GraphicsPath2 flattenPath(GraphicsPath2 path, float polygonLineWidth) {
        // Only closed polygons without curves, with at least three points and a width above 1, are
        // changed; self-intersecting polygons are also returned unchanged.
        if (polygonLineWidth <= 1 || path.getPointCount() < 3
                || path.hasOpenFigures() ||
                path.hasCurves()) {
            return path;
        }
        PointF3[] points = path.getPoints();
        byte[] types = path.getTypes();

        if (hasSelfIntersection(points)) {
            return path;
        }

        PointF3[] convexPoints = new PointF3[points.length];
        byte[] convexTypes = new byte[types.length];
        // Each vertex uses its wrapped neighbours: vertex 0 pairs with the last point and the last
        // point pairs with vertex 0. Point types are copied unchanged.
        for (int i = 0; i < convexPoints.length; ++i) {
            int h = i > 0 ? i - 1 : convexPoints.length - 1;
            int k = i < convexPoints.length - 1 ? i + 1 : 0;

            PointF3 offsetPoint = offsetPoint(points[h], points[i], points[k],
                    polygonLineWidth, true);
            convexPoints[i] = offsetPoint;
            convexTypes[i] = types[i];
        }
        // Both perimeters include the closing edge. The first offset direction is kept when it
        // shortens the perimeter; otherwise every vertex is recomputed with the opposite sign.
        float pathLength = GeometryUtils.polylineLength(points, 0,
                points.length)
                + GeometryUtils.distance(points[points.length - 1],
                points[0]);
        float convexPathLength = GeometryUtils.polylineLength(
                convexPoints, 0, convexPoints.length)
                + GeometryUtils.distance(convexPoints[convexPoints.length - 1],
                convexPoints[0]);

        if (convexPathLength < pathLength) // is convex
        {
            return new GraphicsPath2(convexPoints, convexTypes);
        } else // is concave
        {
            for (int i = 0; i < convexPoints.length; ++i) {
                int h = i > 0 ? i - 1 : convexPoints.length - 1;
                int k = i < convexPoints.length - 1 ? i + 1 : 0;

                PointF3 offsetPoint = offsetPoint(points[h], points[i],
                        points[k], polygonLineWidth, false);
                convexPoints[i] = offsetPoint;
            }
            return new GraphicsPath2(convexPoints, convexTypes);
        }
    }

    /**
     * Fill the specified region using the specified brush.
     *
     * @param brush The brush to fill the region with.
     * @param shape The shape to fill.
     */
    void fillShapeInternal(Brush2 brush, Shape shape) {
        // Brush and shape are both required. The oversized path in fillPath reaches this method
        // only with non-null arguments.
        if (brush == null) {
            throw new ArgumentNullException("Value of 'brush' cannot be null");
        }

        if (shape == null) {
            throw new ArgumentNullException("Value of 'shape' cannot be null");
        }

        // The clip, the brush transform and the context transform are captured before any change
        // and restored in finally.
        Shape savedClip = context.getGraphics().getClip();
        Matrix2 brushTransform = brush.getTransform();

        Shape fillSource = ShapeConverter.toGeneralShape(shape);
        Matrix2 savedTransform1 = context.getTransformMatrix();
        context.captureTransform();

        AffineTransform oldTransform = null;

        // With a world transform, the device transform is followed by the current graphics
        // transform, the shape is mapped into device space and the graphics transform is cleared
        // for the fill.
        if (context.hasWorldTransform()) {
            oldTransform = context.getGraphics().getTransform();
            AffineTransform transform = context.getDeviceTransform();

            if (!oldTransform.isIdentity()) {
                transform = (AffineTransform) transform.clone();
                transform.preConcatenate(oldTransform);
            }

            Rectangle2D bounds = fillSource.getBounds2D();
            int minX = (int) bounds.getX();
            int minY = (int) bounds.getY();
            boolean canFillRaw = AffineTransforms.compare(
                    (float) bounds.getX(), (float) minX) == 0;
            boolean canFillRawY = AffineTransforms.compare(
                    (float) bounds.getY(), (float) minY) == 0;

            if (transform.isIdentity() && brush instanceof SolidBrush2) {
                if (context.getPathRenderer() != 4
                        && context.getPathRenderer() == 2) {

                }
            } else {
                if (brush instanceof GradientBrush) {
                    if (!((GradientBrush) brush).isGammaCorrected()) {
                        // For gradients without gamma correction under a non-pixel page unit, the
                        // shape is scaled by 1 / convertUnits(1, page unit, 1.0) and moved through
                        // the world transform. It is then ceiled to whole pixels, moved back and
                        // rescaled, which aligns gradient edges to pixels.
                        if (!AffineTransforms.isPixelUnit(context.getPageUnit())) {
                            float pixelMatrixScale = (float) AffineTransforms.convertUnits(1,
                                    context.getPageUnit(), 1.0);

                            GraphicsPath2 shape2 = ShapeConverter.toGraphicsPath(fillSource);
                            shape2.applyMatrix(new Matrix2(1f / pixelMatrixScale, 0f,
                                    0f, 1f / pixelMatrixScale, 0f, 0f));
                            if (context.getTransformMatrix().isInvertible()) {
                                shape2.applyMatrix(context.getTransformMatrix());
                            }
                            GraphicsPath2 rounded = roundUpPoints(shape2);
                            if (context.getTransformMatrix().isInvertible()) {
                                Matrix2 savedMatrix = context.getTransformMatrix();
                                savedMatrix.invert();
                                rounded.applyMatrix(savedMatrix);
                            }
                            rounded.applyMatrix(new Matrix2(pixelMatrixScale, 0f,
                                    0f, pixelMatrixScale, 0f, 0f));
                            fillSource = ShapeConverter.toGeneralShape(rounded);
                        }

                        // If the bounds origin is fractional and the transform is the identity,
                        // the shape is moved to the nearest whole origin; x 10.3 gives a shift of
                        // −0.3.
                        boolean sym = (bounds.getX() != (float) minX)
                                || (bounds.getY() != (float) minY);

                        double delta1 = Math.round(bounds.getX()) - bounds.getX();
                        double delta2 = Math.round(bounds.getY()) - bounds.getY();

                        if (sym && transform.isIdentity()) {
                            fillSource = AffineTransform.getTranslateInstance(delta1 / transform.getScaleX(),
                                    delta2 / transform.getScaleY()).createTransformedShape(fillSource);
                        }
                    }
                }
            }

            // transformShape also converts the shape to its general form when the transform is the
            // identity.
            fillSource = transformShape(fillSource, transform);

        } else {
            // Without a world transform, only the device transform is applied to the shape, and
            // the graphics transform is left as it is.
            AffineTransform transform = context.getDeviceTransform();
            if (!transform.isIdentity()) {
                fillSource = transform.createTransformedShape(fillSource);
            }

            if (brush instanceof TextureBrush
                    && ((TextureBrush) brush).getWrapMode() == 4
                    && context.getPixelOffsetMode() == 4) {
                ((TextureBrush) brush).setWrapMode(context.getPixelOffsetMode());
            }

        }

        // The shape is already in device space, so the graphics transform must be cleared or it
        // would be applied twice.
        if (oldTransform != null) {
            context.getGraphics()
                    .setTransform(Matrix2.Identity.toAffineTransform());
        }

        try {
            fillShape(brush, fillSource);
        } finally {
            if (oldTransform != null) {
                context.getGraphics().setTransform(oldTransform);
            }

            if (savedTransform1 != null) {
                context.setTransformMatrix(savedTransform1);
            }

            context.getGraphics().setClip(savedClip);
            // The brush transform is set back only when it changed, for example after paintShape
            // folded in the page transform.
            if (brushTransform != null && !brushTransform.equals(brush.getTransform())) {
                brush.setTransform(brushTransform);
            }
        }
    }

    /** Rounds every point of the path up to whole coordinates. */
    private GraphicsPath2 roundUpPoints(GraphicsPath2 gp) {
        PointF3[] pts = gp.getPoints();
        byte[] types = gp.getTypes();

        for (int i = 0; i < types.length; i++) {
            // Math.ceil rounds toward positive infinity, so 2.1 → 3 and −2.9 → −2.
            pts[i] = new PointF3((float) Math.ceil(pts[i].getX()),
                    (float) Math.ceil(pts[i].getY()));
        }
        return new GraphicsPath2(pts, types);
    }

    private void fillRaw(Shape shape) {
        int brushOrigin = context.getPixelOffsetMode();
        int penOrigin = context.getPathRenderer();

        // In pixel offset modes 0, 1 and 3 combined with path renderer 2 or 4, the shape is
        // shifted by half a pixel, so (10, 10) fills as (10.5, 10.5).
        if ((brushOrigin == 0
                || brushOrigin == 3
                || brushOrigin == 1)
                && (penOrigin == 4
                || penOrigin == 2)) {
            shape = halfPixelTransform.createTransformedShape(shape);
        }
        context.getGraphics().fill(shape);
    }
}
