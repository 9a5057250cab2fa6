/*
 * Builds the affine matrices that carry points from a shape's coordinate frame (frame left, top,
 * width, height) into its rendered size, applying size-to-frame ratios, layout scale, rotation,
 * flips and, when a left or top inset is set, uniform fitting. The constructor resolves the size,
 * orients the layout scale, then runs initMatrices, computeScaledSize and computeScaleAdjust, each
 * of which reads fields set by the one before. Callers map points with transformPoint(s), which
 * first shifts along the fit axis and then applies either the shape matrix or the bounds matrix.
 * Static helpers build comparable matrices for any ShapeBase without an instance.
 */
package com.belvovio.parser.internal.rendering2;

import com.belvovio.parser.internal.chart.render.shapes.internal.AngleUtil;
import com.belvovio.parser.internal.chart.render.shapes.internal.ChartUtil;
import com.belvovio.parser.internal.chart.render.shapes.internal.DoubleMath;
import com.belvovio.parser.internal.chart.render.shapes.internal.MathUtil;
import com.belvovio.parser.internal.chart.render.internal.Matrix2;
import com.belvovio.parser.internal.chart.render.internal.NodeUtils;
import com.belvovio.parser.internal.chart.render.internal.RectF;

// Sizes and points are packed into a long: the low 32 bits hold the first float, the high 32 bits the second.
final class PointValidator {
    private Shape shape;
    private Matrix2 layoutMatrix;
    private float scaleX;
    private float scaleY;
    private float baseRotation;
    /**
     * Gap between the frame centre mapped through the plain layout path and through shapeMatrix;
     * set once by computeOffsetDelta.
     */
    private long offsetDelta = 0;
    /**
     * Hold the shape's left and top insets; a nonzero value in either turns on uniform fitting in
     * initMatrices, scaleToFit, computeScaleAdjust and adjustPoint.
     */
    private int flipH;
    private int flipV;
    /**
     * 0 means no fit shift, 1 shifts x and 2 shifts y by fitOffset, in frame units.
     */
    private int fitMode;
    private float fitOffset;
    private long sourceSize = 0;
    /**
     * Equals sourceSize unless the shape has extrusion, when subtractInsets trims it; it drives
     * only the bounds matrix ratios.
     */
    private long targetSize = 0;
    private Matrix2 shapeMatrix;
    /**
     * Variant of shapeMatrix built from targetSize with a snapped rotation, no ancestor flips and
     * a shift for negative geometry bounds.
     */
    private Matrix2 boundsMatrix;
    private long scaleAdjust = 0;
    private long scaledSize = 0;
	private Matrix2 cachedMatrix;

    PointValidator(Shape shape, long size, LayoutParams2 params) {
        this.shape = shape;
        // An empty size falls back to the shape's default size, so later ratio maths always has a
        // size to work from.
        long effectiveSize = ChartUtil.isEmpty(size) ? shape.getDefaultSize() : size;
        this.sourceSize = effectiveSize;
        this.layoutMatrix = params.getLayoutMatrix();
        // For a shape turned 90 or 270 degrees the two layout factors are swapped before being
        // stored.
        long scale = orientPoint(shape, params.getScaleX(), params.getScaleY());
        this.scaleX = Float.intBitsToFloat((int)scale);
        this.scaleY = ChartUtil.getHigh(scale);
        this.baseRotation = params.getRotation();
        this.fitMode = 0;
        this.fitOffset = 0.0F;
        this.shapeMatrix = null;
        this.flipH = shape.getLeftInset();
        this.flipV = shape.getTopInset();
        this.targetSize = !shape.hasExtrusion() ? this.sourceSize : subtractInsets(shape, this.sourceSize);
        // Order matters: initMatrices sets fitMode and both matrices, computeScaledSize needs
        // scaleX/scaleY, and computeScaleAdjust divides scaledSize.
        this.initMatrices();
        this.computeScaledSize();
        this.computeScaleAdjust();
    }

    /**
     * Only with an inset present, moves x and y by how far scaleAdjust exceeds the frame; with
     * frame 100x50 and adjust 100x100, an allowed y moves by 50 and x by 0.
     */
    final long adjustPoint(long point, PointOptions options) {
		float x = Float.intBitsToFloat((int)point);
		float y = MathUtil.getHigh(point);
        long adjust = this.scaleAdjust;
        if (this.flipH != 0 || this.flipV != 0) {
            if (options.adjustsX()) {
                x += Float.intBitsToFloat((int)adjust) - this.shape.getFrameWidth();
            }

            if (options.adjustsY()) {
                y += ChartUtil.getHigh(adjust) - this.shape.getFrameHeight();
            }
        }

        return MathUtil.pack(x, y);
    }

    final long getScaledSize() {
        return this.scaledSize;
    }

    final long getScaleAdjust() {
        return this.scaleAdjust;
    }

    private void computeScaledSize() {
        // Source size times the oriented layout scale: 200x100 with factors 2 and 1 gives 400x100.
        this.scaledSize = ChartUtil.pack(this.scaleX * Float.intBitsToFloat((int)this.sourceSize), this.scaleY * ChartUtil.getHigh(this.sourceSize));
    }

    private void computeScaleAdjust() {
        float width = this.shape.getFrameWidth();
        float height = this.shape.getFrameHeight();
        // Without insets the adjust stays the frame size. With frame 100x50, source 200x200 and
        // scale 1, the fit scale is (2,2), so scaledSize 200x200 yields an adjust of 100x100.
        if (this.flipH != 0 || this.flipV != 0) {
            long fitScale = this.computeFitScale();
            width = Float.intBitsToFloat((int)this.scaledSize) / Float.intBitsToFloat((int)fitScale);
            height = ChartUtil.getHigh(this.scaledSize) / MathUtil.getHigh(fitScale);
        }

        this.scaleAdjust = ChartUtil.pack(width, height);
    }

    static long orientPoint(ShapeBase base, float first, float second) {
        return isQuarterTurn((float)base.getRotation()) ? ChartUtil.pack(second, first) : ChartUtil.pack(first, second);
    }

    static long swapIfRotated(ShapeBase base, long size) {
        return isQuarterTurn((float)base.getRotation()) ? ChartUtil.pack(ChartUtil.getHigh(size), Float.intBitsToFloat((int)size)) : size;
    }

    /**
     * True when the snapped angle is 90 or 270: 100 degrees snaps to 90, 90/90 is 1, odd, so true;
     * 30 snaps to 0, so false.
     */
    static boolean isQuarterTurn(float angle) {
        return (int)normalizeAngle(angle) / 90 % 2 != 0;
    }

    // Snaps the angle to the nearest multiple of 90 degrees.
    static float normalizeAngle(float angle) {
        // Adding 45 then casting to int truncates toward zero, so 100 becomes 145, then 145/90*90
        // = 90.
        return (float)AngleUtil.normalizeDegrees((int)(AngleUtil.normalizeDegrees(angle) + 45.0) / 90 * 90.0F);
    }

    final long computeFitScale() {
        return scaleToFit(this.shape, this.sourceSize, this.scaleX, this.scaleY);
    }

    /**
     * Ratios of size to frame per axis; an inset forces both to the smaller ratio, then the layout
     * factors apply. A zero ratio from a zero size or factor becomes 1, so computeScaleAdjust does
     * not divide by zero in that case.
     */
    private static long scaleToFit(ShapeBase base, long size, float factorX, float factorY) {
        int frameWidth = base.getFrameWidth();
        int frameHeight = base.getFrameHeight();
        float ratioX = Float.intBitsToFloat((int)size) / (float)frameWidth;
        float ratioY = ChartUtil.getHigh(size) / (float)frameHeight;
        if (base instanceof Shape) {
            Shape shape = (Shape)base;
            if (shape.getLeftInset() != 0 || shape.getTopInset() != 0) {
                float min = Math.min(ratioX, ratioY);
                ratioY = min;
                ratioX = min;
            }
        }

        ratioX *= factorX;
        ratioY *= factorY;
        if (ratioX == 0.0F) {
            ratioX = 1.0F;
        }

        if (ratioY == 0.0F) {
            ratioY = 1.0F;
        }

        return MathUtil.pack(ratioX, ratioY);
    }

    /**
     * Points are rewritten in place; options is read by the same index, so it must be at least as
     * long as points. The fit shift runs before the matrix, in frame coordinates.
     */
    final void transformPoints(long[] points, PointOptions[] options, boolean useBounds) {
        if (this.isFitApplied()) {
            for(int i = 0; i < points.length; ++i) {
                points[i] = this.applyFitMode(points[i], options[i]);
            }
        }

        this.selectMatrix(useBounds).transform(points);
    }

    final long transformPoint(long point, PointOptions options, boolean useBounds) {
        if (this.isFitApplied()) {
            point = this.applyFitMode(point, options);
        }

        return this.selectMatrix(useBounds).transform(point);
    }

    /**
     * Called only when fitMode is nonzero, so the else branch serves mode 2; the options decide
     * whether the shifted axis may move.
     */
    private long applyFitMode(long point, PointOptions options) {
		float x = Float.intBitsToFloat((int)point);
		float y = MathUtil.getHigh(point);
        if (this.fitMode == 1) {
            if (options.adjustsX()) {
                x += this.fitOffset;
            }
        } else if (options.adjustsY()) {
            y += this.fitOffset;
        }

        return MathUtil.pack(x, y);
    }

    private Matrix2 selectMatrix(boolean useBounds) {
        return useBounds ? this.boundsMatrix : this.shapeMatrix;
    }

    /**
     * Maps the four frame corners through shapeMatrix, takes their bounding box, and scales it
     * against boundsSize. With right 200, bottom 100 and boundsSize 100x100 the factors are 2 and
     * 1; uniform lifts both to the larger, 2.
     */
    final Matrix2 createBoundsMatrix(long boundsSize, boolean uniform) {
        long[] corners = new long[]{0L, MathUtil.pack(this.shape.getFrameWidth(), 0.0F), MathUtil.pack(this.shape.getFrameWidth(), this.shape.getFrameHeight()), MathUtil.pack(0.0F, this.shape.getFrameHeight())};
        // Per-corner options come from the corners and the two insets, so fit shifts apply to the
        // corners as they do to ordinary points.
        this.transformPoints(corners, GeometryUtils.buildPointOptions(corners, this.shape.getLeftInset(), this.shape.getTopInset()), false);
        RectF bounds = NodeUtils.boundsOf(corners);
        float left = bounds.getLeft();
        float top = bounds.getTop();
        float right = bounds.getRight();
        float bottom = bounds.getBottom();
        // Text-anchored shapes take right and bottom from the shape's own transform of the
        // source-size rectangle instead of the corner box.
        if (this.shape.isTextAnchored()) {
            RectF transformed = this.shape.transformBounds(new RectF(0.0F, 0.0F, Float.intBitsToFloat((int)this.sourceSize), ChartUtil.getHigh(this.sourceSize)));
            right = transformed.getRight();
            bottom = transformed.getBottom();
        }

        // boundsSize holds two ints: width in the low half, height in the high half.
        float factorX = right / (int)boundsSize;
        float factorY = bottom / (int)(boundsSize >>> 32);
        if (uniform) {
            if (factorX > factorY) {
                factorY = factorX;
            } else {
                factorX = factorY;
            }
        }

        Matrix2 matrix = new Matrix2();
        matrix.scale(factorX, factorY, 0);
        double rotation = (double)this.baseRotation + (double)this.shape.getRotation();
        // A rotated text-anchored shape is rotated and then anchored at the first mapped corner
        // rather than at the box's top-left.
        if (this.shape.isTextAnchored() && rotation != 0.0) {
            left = Float.intBitsToFloat((int)corners[0]);
            top = MathUtil.getHigh(corners[0]);
            matrix.rotate((float)rotation, 1);
        }

        matrix.translate(left, top, 1);
        return matrix;
    }

    /**
     * For each of attributes 1984 and 1985 that is set and nonzero, removes the geometry bounds'
     * right or bottom from width or height; otherwise the size is returned unchanged.
     */
    private static long subtractInsets(Shape shape, long size) {
        RectF bounds = GeometryUtils.getBounds(shape);
        float dx = shape.getDirectShapeAttr(1984) != null && (Integer)shape.getDirectShapeAttr(1984) != 0 ? bounds.getRight() : 0.0F;
        float dy = shape.getDirectShapeAttr(1985) != null && (Integer)shape.getDirectShapeAttr(1985) != 0 ? bounds.getBottom() : 0.0F;
        return !(dx == 0.0F) || !(dy == 0.0F) ? ChartUtil.pack(Float.intBitsToFloat((int)size) - dx, ChartUtil.getHigh(size) - dy) : size;
    }

    private void initMatrices() {
        int frameLeft = this.shape.getFrameLeft();
        int frameTop = this.shape.getFrameTop();
        int frameWidth = this.shape.getFrameWidth();
        int frameHeight = this.shape.getFrameHeight();
        float centerX = (float)frameWidth * 0.5F;
        float centerY = (float)frameHeight * 0.5F;
        float ratioX = Float.intBitsToFloat((int)this.sourceSize) / (float)frameWidth;
        float ratioY = ChartUtil.getHigh(this.sourceSize) / (float)frameHeight;
        float rotation = (float)this.shape.getRotation();
        float targetRatioX = Float.intBitsToFloat((int)this.targetSize) / (float)frameWidth;
        float targetRatioY = ChartUtil.getHigh(this.targetSize) / (float)frameHeight;
        // With an inset, both axes use the smaller ratio and the leftover on the other axis
        // becomes fitOffset, half of which moves the centre. Frame 100x50 with ratios 2 and 4
        // gives mode 2, fitOffset 50*(4/2-1) = 50, centreY 25+25 = 50, and all ratios 2.
        if (this.flipH != 0 || this.flipV != 0) {
            if (ratioX > ratioY) {
                this.fitMode = 1;
                this.fitOffset = (float)frameWidth * (ratioX / ratioY - 1.0F);
                centerX += this.fitOffset * 0.5F;
            } else {
                this.fitMode = 2;
                this.fitOffset = (float)frameHeight * (ratioY / ratioX - 1.0F);
                centerY += this.fitOffset * 0.5F;
            }

            targetRatioX = ratioX = ratioY = targetRatioY = Math.min(ratioX, ratioY);
        }

        this.shapeMatrix = new Matrix2();
        // Moving the frame origin and then the centre to zero makes scale, rotation and flips act
        // about the centre; the later translate by centre times scale puts the result back.
        this.shapeMatrix.translate((float)(-frameLeft), (float)(-frameTop), 1);
        this.shapeMatrix.translate(-centerX, -centerY, 1);
        // Runs before the copy, so the bounds matrix inherits the stroke shrink too.
        this.applyStrokeCompensation();
        float shapeScaleX = ratioX * this.scaleX;
        float shapeScaleY = ratioY * this.scaleY;
        float boundsScaleX = targetRatioX * this.scaleX;
        float boundsScaleY = targetRatioY * this.scaleY;
        this.boundsMatrix = this.shapeMatrix.copy();
        this.shapeMatrix.scale(shapeScaleX, shapeScaleY, 1);
        this.boundsMatrix.scale(boundsScaleX, boundsScaleY, 1);
        this.shapeMatrix.rotate(rotation, 1);
        // The bounds matrix uses the snapped sum of shape and base rotation in one step, while the
        // shape matrix rotates by the shape angle, flips, and only then applies the base rotation.
        this.boundsMatrix.rotate(normalizeAngle(rotation + this.baseRotation), 1);
        applyFlip(this.shape.getFlipOrientation(), this.shapeMatrix);
        applyFlip(this.shape.getFlipOrientation(), this.boundsMatrix);
        this.shapeMatrix.rotate(this.baseRotation, 1);
        // Only shapeMatrix takes the flips of all ancestors; the shape's own flip was already
        // applied above, so it ends up combined with the ancestors' flips here.
        applyFlipChain(NodeUtils.castNode(this.shape.getParentNode(), ShapeBase.class), this.shapeMatrix);
        this.shapeMatrix.translate(centerX * shapeScaleX, centerY * shapeScaleY, 1);
        this.boundsMatrix.translate(centerX * boundsScaleX, centerY * boundsScaleY, 1);
        float shiftX = 0.0F;
        float shiftY = 0.0F;
        // When attribute 1984 or 1985 is set, negative geometry bounds on that axis are shifted
        // into positive coordinates, for the bounds matrix only.
        RectF bounds = GeometryUtils.getBounds(this.shape);
        if (this.shape.getDirectShapeAttr(1984) != null && (Integer)this.shape.getDirectShapeAttr(1984) != 0) {
            shiftX = bounds.getLeft() < 0.0F ? -bounds.getLeft() : 0.0F;
        }

        if (this.shape.getDirectShapeAttr(1985) != null && (Integer)this.shape.getDirectShapeAttr(1985) != 0) {
            shiftY = bounds.getTop() < 0.0F ? -bounds.getTop() : 0.0F;
        }

        this.boundsMatrix.translate(shiftX, shiftY, 1);
        // Uses the ratios after fitting, so with insets the expected path is uniformly scaled as
        // well.
        this.computeOffsetDelta(ratioX, ratioY, centerX, centerY, (float)frameLeft, (float)frameTop);
    }

    private void applyStrokeCompensation() {
        if (this.shape.getStroked() && this.shape.getStroke() != null) {
            double weight = this.shape.getStroke().getWeight();
            float reduceX = 0.0F;
            float reduceY = 0.0F;
            if (this.shape.getDirectShapeAttr(1984) != null && (Integer)this.shape.getDirectShapeAttr(1984) != 0) {
                // Weight over size, rounded to two places: weight 2 on width 100 gives 0.02, so
                // the x scale becomes 0.98.
                reduceX = (float)DoubleMath.round(weight / (double)Float.intBitsToFloat((int)this.sourceSize), 2);
            }

            if (this.shape.getDirectShapeAttr(1985) != null && (Integer)this.shape.getDirectShapeAttr(1985) != 0) {
                reduceY = (float)DoubleMath.round(weight / (double)ChartUtil.getHigh(this.sourceSize), 2);
            }

            if (reduceX != 0.0F || reduceY != 0.0F) {
                this.shapeMatrix.scale(1.0F - reduceX, 1.0F - reduceY, 1);
            }
        }
    }

    /**
     * Maps the centre through a plain frame-to-size path plus the shape's offset (when not top
     * level) and the layout matrix, then through shapeMatrix; the difference is stored as expected
     * minus actual.
     */
    private void computeOffsetDelta(float ratioX, float ratioY, float centerX, float centerY, float frameLeft, float frameTop) {
        long[] expected = new long[]{MathUtil.pack(centerX, centerY)};
        Matrix2 matrix = new Matrix2();
        matrix.translate(-frameLeft, -frameTop, 1);
        matrix.scale(ratioX, ratioY, 1);
        if (!this.shape.isTopLevel()) {
            matrix.translate((float)this.shape.getLeft(), (float)this.shape.getTop(), 1);
        }

        matrix.multiply(this.layoutMatrix, 1);
        matrix.transform(expected);
        long[] actual = new long[]{MathUtil.pack(centerX, centerY)};
        this.shapeMatrix.transform(actual);
        this.offsetDelta = MathUtil.pack(Float.intBitsToFloat((int)expected[0]) - Float.intBitsToFloat((int)actual[0]), MathUtil.getHigh(expected[0]) - MathUtil.getHigh(actual[0]));
    }

    private static void applyFlipChain(ShapeBase base, Matrix2 matrix) {
        applyFlip(combinedFlipOrientation(base), matrix);
    }

    /**
     * 1 mirrors x, 2 mirrors y, 3 mirrors both; any other value throws IllegalStateException.
     */
    private static void applyFlip(int flipOrientation, Matrix2 matrix) {
        switch(flipOrientation) {
        case 0:
            return;
        case 1:
            matrix.scale(-1.0F, 1.0F, 1);
            return;
        case 2:
            matrix.scale(1.0F, -1.0F, 1);
            return;
        case 3:
            matrix.scale(-1.0F, -1.0F, 1);
            return;
        default:
            throw new IllegalStateException("Unknown flip orientation.");
        }
    }

    /**
     * XOR makes equal flips cancel up the chain: child 1 under parent 1 gives 0, while 1 under 2
     * gives 3. The walk stops once castNode yields null.
     */
    private static int combinedFlipOrientation(ShapeBase base) {
        int flip;
        for(flip = 0; base != null; base = NodeUtils.castNode(base.getParentNode(), ShapeBase.class)) {
            flip ^= base.getFlipOrientation();
        }

        return flip;
    }

    /**
     * Unlike initMatrices, centres on getWidth/getHeight rather than the frame and adds the layout
     * rotation to the shape rotation.
     */
    static Matrix2 buildShapeMatrix(ShapeBase base, LayoutParams2 params) {
        int frameLeft = base.getFrameLeft();
        int frameTop = base.getFrameTop();
        float width = (float)base.getWidth();
        float height = (float)base.getHeight();
        float halfWidth = width * 0.5F;
        float halfHeight = height * 0.5F;
        Matrix2 matrix = new Matrix2();
        matrix.translate((float)(-frameLeft), (float)(-frameTop), 1);
        matrix.translate(-halfWidth, -halfHeight, 1);
        float rotation = (float)base.getRotation() + params.getRotation();
        long scale = orientPoint(base, params.getScaleX(), params.getScaleY());
        float factorX = Float.intBitsToFloat((int)scale);
        float factorY = ChartUtil.getHigh(scale);
        matrix.scale(factorX, factorY, 1);
        matrix.rotate(rotation, 1);
        applyFlipChain(base, matrix);
        // At a 90-degree turn, for a shape that is not inline, not in a GroupShape and whose wrap
        // type is not 3, the half extents swap when translating back: width 200, height 100 moves
        // by (50*fx, 100*fy).
        boolean swapped = Math.abs(rotation % 180.0F) == 90.0F && !base.isInline() && !(base.getParentNode() instanceof GroupShape) && base.getWrapType() != 3;
        if (swapped) {
            matrix.translate(halfHeight * factorX, halfWidth * factorY, 1);
        } else {
            matrix.translate(halfWidth * factorX, halfHeight * factorY, 1);
        }

        return matrix;
    }

    /**
     * Same centre-scale-rotate-flip sequence as initMatrices, but without insets, stroke, layout
     * scale or ancestor flips.
     */
    static Matrix2 buildBaseMatrix(ShapeBase base, long size, boolean swapAxes) {
        int frameLeft = base.getFrameLeft();
        int frameTop = base.getFrameTop();
        int frameWidth = base.getFrameWidth();
        int frameHeight = base.getFrameHeight();
        float centerX = (float)frameWidth * 0.5F;
        float centerY = (float)frameHeight * 0.5F;
        if (ChartUtil.isEmpty(size)) {
            size = base.getDefaultSize();
        }

        float ratioX = Float.intBitsToFloat((int)size) / (float)frameWidth;
        float ratioY = ChartUtil.getHigh(size) / (float)frameHeight;
        // Swapping pairs the size's width with the vertical ratio and its height with the
        // horizontal one, for frames already turned a quarter.
        if (swapAxes) {
            ratioY = Float.intBitsToFloat((int)size) / (float)frameWidth;
            ratioX = ChartUtil.getHigh(size) / (float)frameHeight;
        }

        Matrix2 matrix = new Matrix2();
        matrix.translate((float)(-frameLeft), (float)(-frameTop), 1);
        matrix.translate(-centerX, -centerY, 1);
        matrix.scale(ratioX, ratioY, 1);
        matrix.rotate((float)base.getRotation(), 1);
        applyFlip(base.getFlipOrientation(), matrix);
        matrix.translate(centerX * ratioX, centerY * ratioY, 1);
        // Child shapes are then offset by their own left and top; top-level shapes are not.
        if (!base.isTopLevel()) {
            matrix.translate((float)base.getLeft(), (float)base.getTop(), 1);
        }

        return matrix;
    }

    final long getOffsetDelta() {
        return this.offsetDelta;
    }

    private boolean isFitApplied() {
        return this.fitMode != 0;
    }

    final Shape getShape() {
        return this.shape;
    }

	final Matrix2 getCachedMatrix() {
		return cachedMatrix;
	}

	/**
	 * Stores whatever matrix a caller supplies; nothing in this class derives or reads it.
	 */
	final void setCachedMatrix(Matrix2 matrix) {
		cachedMatrix = matrix;
	}
}
