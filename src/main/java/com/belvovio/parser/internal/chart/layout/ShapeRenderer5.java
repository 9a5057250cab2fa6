/*
 * Draws one shape onto a Canvas: its shadows, 3D contour, fill, outline and text. The constructor
 * picks a flip and rotation matrix from the style's shape type code and multiplies it into the
 * canvas transform, so every later call draws in the shape's rotated frame. renderText is the
 * drawing entry point and paints the layers in a fixed order, each later layer on top of the
 * earlier ones. drawText then fits the text rectangle to insets, font sizes, warps and overflow
 * rules before handing it to BorderGeometry. The shape geometry comes from createEmptyPath, which
 * here returns an empty path.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.emfplus.Pen2;
import com.belvovio.parser.internal.chart.layout.render.compat.system.Drawable;
import com.belvovio.parser.internal.chart.layout.render.compat.system.PivotTableRegistry;
import com.belvovio.parser.internal.chart.layout.render.compat.system.StringHelper;
import com.belvovio.parser.internal.shape.geometry.model.Bitmap2;
import com.belvovio.parser.internal.shape.geometry.model.Bounds;
import com.belvovio.parser.internal.shape.geometry.model.Font2;
import com.belvovio.parser.internal.shape.geometry.model.PointF2;
import com.belvovio.parser.internal.shape.geometry.model.Range2;
import com.belvovio.parser.internal.shape.geometry.model.RectangleF2;
import com.belvovio.parser.internal.shape.geometry.model.Region2;
import com.belvovio.parser.internal.shape.geometry.model.SizeF2;
import com.belvovio.parser.internal.shape.geometry.model.SolidBrush2;
import com.belvovio.parser.internal.chart.layout.render.compat.system.drawing.drawing2d.GraphicsPath2;
import com.belvovio.parser.internal.chart.layout.render.compat.system.drawing.drawing2d.GraphicsState2;
import com.belvovio.parser.internal.chart.layout.render.compat.system.drawing.drawing2d.Matrix2;

import java.util.ArrayList;

/**
 * Holds one shape style and the canvas it draws on, and keeps flags that record which transform
 * was applied.
 */
class ShapeRenderer5 implements Drawable {
    /**
     * Style that supplies the geometry, fill, line, text and effects; several methods write back
     * into it (rotation, path, gradient angle, outline widths).
     */
    protected ShapeStyle3 shape;
    /**
     * Drawing position of the shape in canvas units; renderText and createRotationTransform use it
     * together with the bounds size.
     */
    protected float left;
    protected float top;
    /**
     * Starts at zero; the methods here never read or change it.
     */
    protected float offset = 0;
    /**
     * Set to left and top by the constructor; the drawing methods take their origins as parameters
     * instead of reading these fields.
     */
    protected float originX;
    protected float originY;
    /**
     * Set to true by every helper that builds a rotation or flip matrix; drawShapeWithShadow reads
     * it to decide whether to put back the gradient angle.
     */
    protected boolean transformed = false;
    /**
     * Set by the flip-matrix builders even when neither flip flag is on, so it records that such a
     * matrix was built, not that the shape is mirrored.
     */
    protected boolean flipped = false;
    /**
     * True only while drawShapeWithShadow runs, including its early return when no path is
     * available.
     */
    protected boolean drawingShadow = false;
    /**
     * Canvas shared with the caller; the constructor changes its transform permanently, and
     * drawing methods bracket their own changes with save and restore.
     */
    protected Canvas graphics;
    /**
     * Set once by markDisposed and never cleared.
     */
    protected boolean disposed = false;

    /**
     * Requires graphics and spStyle to be non-null. The matrix starts as identity, so shape types
     * whose branch builds nothing leave the canvas transform unchanged.
     */
    ShapeRenderer5(Canvas graphics, float left, float top, ShapeStyle3 spStyle) throws Exception {
        this.graphics = graphics;
        this.shape = spStyle;
        this.left = left;
        this.top = top;
        originX = this.left;
        originY = this.top;
        // Identity by default; a branch replaces or modifies it only when a flip or rotation
        // applies.
        Matrix2 matrix = new Matrix2();
        float cx, cy;
        // Each group of type codes picks one of the matrix builders below; case labels with no
        // body fall through to the next label that has one.
        switch (this.shape.getShapeType()) {
            // Empty label, so type 0 is handled exactly like type 19.
            case 0:

            case 19:
                // With no flip and zero rotation the identity matrix is kept, so these shapes are
                // not transformed at all.
                if (this.shape.isFlipH() || this.shape.isFlipV() || this.shape.getRotation() != 0) {
                    matrix = buildFlipTransform(this.shape);
                }
                break;
            case 1:
                // Grouped shapes take their center from the style's own box without the
                // quarter-turn swap; buildFlipTransform handles that choice.
                if (this.shape.grouped) {
                    matrix = buildFlipTransform(this.shape);
                } else {
                    // Center of the style box; for left 10, width 100 it gives cx = 60.
                    cx = this.shape.getLeft() + (this.shape.getWidth() / 2.0f);
                    cy = this.shape.getTop() + (this.shape.getHeight() / 2.0f);
                    // Mirror matrix about the center: with flipH and cx = 60 the x mapping is x' =
                    // -x + 120, so 10 goes to 110, 110 goes to 10, and 60 stays put. The offset is
                    // 2·cx, rounded to whole units.
                    matrix = new Matrix2(this.shape.isFlipH() ? -1 : 1,
                            0, 0, this.shape.isFlipV() ? -1 : 1,
                            this.shape.isFlipH() ? MathUtil.round(cx * 2) : 0,
                            this.shape.isFlipV() ? MathUtil.round(cy * 2) : 0);
                    // Flags the fact that a flip has occurred.
                    flipped = true;
                    // A single mirror reverses the sense of rotation, so the angle is negated when
                    // exactly one flip is set. Two flips together equal a half turn and leave the
                    // sense unchanged, hence the XOR.
                    matrix.rotateAt((this.shape.isFlipH() ^ this.shape.isFlipV()) ? -this.shape.getRotation() : this.shape.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));
                    transformed = true;

                }
                break;
            case 2:
            case 13:
            case 20:
            case 66:
            case 67:
            case 68:
            case 87:
            case 2061:
                // Zero rotation keeps the identity matrix; flips are ignored for these types.
                if (shape.getRotation() != 0) {
                    // Rotates about the centre of a box at the drawing position with the bounds
                    // size.
                    RectangleF2 rect =
                            new RectangleF2(left, top, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
                    // If the bounds have a zero side, the frame rectangle, with its own position,
                    // is used instead of left/top.
                    if (this.shape.getBounds().getHeight() == 0 || this.shape.getBounds().getWidth() == 0) {
                        rect = new RectangleF2(this.shape.getFrame().getX(), this.shape.getFrame().getY(), this.shape.getFrame().getWidth(), this.shape.getFrame().getHeight());
                    }

                    PointF2 center = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
                    // Moving the center to the origin, rotating, and moving back rotates the shape
                    // about its rounded center instead of the canvas origin.
                    matrix.translate(MathUtil.round(center.getX()), MathUtil.round(center.getY()));
                    matrix.rotate(shape.getRotation());
                    matrix.translate(-MathUtil.round(center.getX()), -MathUtil.round(center.getY()));
                    transformed = true;
                }
                break;
            // Types 3 and 99 always get the flip-and-rotate matrix; with no flips and zero
            // rotation it works out to the identity.
            case 3:
            case 99:
                cx = this.shape.getLeft() + (this.shape.getWidth() / 2.0f);
                cy = this.shape.getTop() + (this.shape.getHeight() / 2.0f);
                matrix = new Matrix2(this.shape.isFlipH() ? -1 : 1,
                        0, 0, this.shape.isFlipV() ? -1 : 1,
                        this.shape.isFlipH() ? MathUtil.round(cx * 2) : 0,
                        this.shape.isFlipV() ? MathUtil.round(cy * 2) : 0);
                // Flags the fact that a flip has occurred.
                flipped = true;
                matrix.rotateAt((this.shape.isFlipH() ^ this.shape.isFlipV()) ? -this.shape.getRotation() : this.shape.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));
                transformed = true;
                break;
            // Rotation about the bounds center, with flips ignored.
            case 5:
                matrix = createRotationTransform(shape.getRotation());
                break;

            // Types 41 and 16 have empty labels and fall through to the handling of type 47.
            case 41:
            case 16:

            case 47:
                // Grouped shapes use the plain flip matrix; others use buildTextTransform, which
                // also corrects quarter-turned boxes.
                if (this.shape.grouped) {
                    matrix = buildFlipTransform(this.shape);
                } else {
                    matrix = buildTextTransform(this.shape);
                }
                break;
            case 32:
                // Grouped shapes behave like type 19; ungrouped ones behave like the type 2 group
                // and rotate only.
                if (this.shape.grouped) {
                    if (this.shape.isFlipH() || this.shape.isFlipV() || this.shape.getRotation() != 0) {
                        matrix = buildFlipTransform(this.shape);
                    }
                } else if (shape.getRotation() != 0) {
                    RectangleF2 rect =
                            new RectangleF2(left, top, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
                    if (this.shape.getBounds().getHeight() == 0 || this.shape.getBounds().getWidth() == 0) {
                        rect = new RectangleF2(this.shape.getFrame().getX(), this.shape.getFrame().getY(), this.shape.getFrame().getWidth(), this.shape.getFrame().getHeight());
                    }

                    PointF2 center = new PointF2(rect.getX() + rect.getWidth() / 2, rect.getY() + rect.getHeight() / 2);
                    matrix.translate(MathUtil.round(center.getX()), MathUtil.round(center.getY()));
                    matrix.rotate(shape.getRotation());
                    matrix.translate(-MathUtil.round(center.getX()), -MathUtil.round(center.getY()));
                    transformed = true;
                }
                break;
            // Types 33 through 38 share one branch: grouped shapes get the plain flip matrix, and
            // others get the frame-based matrix with an extra offset from computeRotatedSize.
            case 33:

            case 34:

            case 35:
            case 36:

            case 38:

                if (this.shape.grouped) {
                    matrix = buildFlipTransform(this.shape);
                } else {
                    matrix = buildTransformWithOffset(this.shape);
                }
                break;
            // Types 40, 39, 37, 184 and 202 share the same branching as the 41/16/47 group.
            case 40:

            case 39:
            case 37:
            case 184:

            case 202:
                if (this.shape.grouped) {
                    matrix = buildFlipTransform(this.shape);
                } else {
                    matrix = buildTextTransform(this.shape);
                }
                break;
            // A vertical flip is drawn as an extra half turn. The new rotation is written into the
            // style, so later reads of getRotation see the added 180.
            case 53:
                if (this.shape.isFlipV()) {
                    this.shape.setRotation(this.shape.getRotation() + 180);
                    matrix = createRotationTransform(this.shape.getRotation());
                } else if (this.shape.getRotation() > 0) {
                    // Only a positive rotation is applied when there is no vertical flip; a
                    // negative value leaves the identity matrix.
                    matrix = createRotationTransform(this.shape.getRotation());
                }
                break;
            case 54:
                if (this.shape.isFlipV()) {
                    this.shape.setRotation(this.shape.getRotation() + 180);
                    matrix = createRotationTransform(this.shape.getRotation());
                } else if (this.shape.getRotation() > 0) {
                    matrix = createRotationTransform(this.shape.getRotation());
                }
                break;
            // Rotates about the style box center and ignores flips.
            case 61:
                cx = shape.getLeft() + (shape.getWidth() / 2.0f);
                cy = shape.getTop() + (shape.getHeight() / 2.0f);

                matrix.rotateAt(shape.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));
                transformed = true;
                break;
            // Always builds the text transform, whether or not the shape is grouped.
            case 104:
            case 105:
                matrix = buildTextTransform(this.shape);
                break;
            // Only a positive rotation triggers a transform here. Grouped or linked shapes rotate
            // about the bounds center; the rest go through buildTransform.
            default:
                if (this.shape.getRotation() > 0) {
                    if (this.shape.grouped || this.shape.linked) {
                        matrix = createRotationTransform(shape.getRotation());
                    } else {
                        matrix = buildTransform(this.shape);
                    }
                }
                break;
        }
        // Multiplies onto the canvas without saving its state first, so the transform stays in
        // force for all later drawing through this canvas.
        this.graphics.multiplyTransform(matrix);
    }

    /**
     * Builds a rotation about the style box center and sets transformed; flips are not applied.
     */
    private Matrix2 buildTransform(ShapeStyle3 spStyle) {

        Matrix2 matrix = new Matrix2();

        float cx, cy;

        // For a quarter-turned box whose center is marked as swapped, the x and y of the center
        // trade places. The translate below shifts the result by half the difference of the sides.
        if (spStyle.isRotatedQuarter()) {
            if (spStyle.isCenterSwapped()) {
                cx = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
                cy = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
            } else {
                cx = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
                cy = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
            }
        } else {
            cx = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
            cy = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
        }
        matrix.rotateAt(spStyle.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));

        if (spStyle.isRotatedQuarter() && spStyle.isCenterSwapped()) {
            // Worked example: width 100, height 40 gives ox = 20 - 50 = -30 and oy = 50 - 20 = 30.
            float ox = spStyle.getHeight() / 2.0f - spStyle.getWidth() / 2.0f;
            float oy = spStyle.getWidth() / 2.0f - spStyle.getHeight() / 2.0f;
            matrix.translate(MathUtil.round(ox), MathUtil.round(oy));
        }

        transformed = true;
        return matrix;
    }

    /**
     * Ignores the rectangle and returns a new empty path. Every fill, stroke and shadow step in
     * this class takes its geometry from this method, so what they draw depends entirely on what
     * it returns.
     */
    GraphicsPath2 createEmptyPath(RectangleF2 drawRectangle) {
        return new GraphicsPath2();
    }

    /**
     * Computes the center of the frame. For a quarter-turned shape, half the height is added to x
     * and half the width to y. Example: frame x 0, y 0, width 100, height 40 gives (20, 50)
     * instead of (50, 20).
     */
    protected PointF2 getAnchorPoint(ShapeStyle3 shape) throws Exception {

        float originX;
        float originY;
        if (shape.isRotatedQuarter()) {
            originX = shape.getFrame().getX() + shape.getFrame().getHeight() / 2;
            originY = shape.getFrame().getY() + shape.getFrame().getWidth() / 2;
        } else {
            originX = shape.getFrame().getX() + shape.getFrame().getWidth() / 2;
            originY = shape.getFrame().getY() + shape.getFrame().getHeight() / 2;
        }
        return new PointF2(originX, originY);
    }

    /**
     * Despite its name, strokes the path with a pen built from the line format; renderText calls
     * it only when the line is not empty.
     */
    void fillShape(Canvas graphics, float originX, float originY, float width, float height) {
        GraphicsPath2 path =
                createEmptyPath(new RectangleF2(originX, originY, width, height));

        // The path is stored on the style before drawing, so later steps that read shape.getPath()
        // see this path.
        shape.setPath(path);

        // Hint 4 is set only inside the saved state, and restore puts the previous canvas settings
        // back.
        GraphicsState2 state = graphics.save();
        graphics.setHint(4, true);

        Pen2 pen = BorderGeometry.createPen(shape.getLine());
        graphics.drawPath(pen, path);
        graphics.restore(state);

    }

    /**
     * Fills the shape body. While it runs, the linear gradient angle is temporarily reduced by the
     * shape rotation so that the gradient is not turned a second time by the rotated canvas.
     */
    void drawShapeWithShadow(Canvas graphics, float originX, float originY, float width, float height) throws Exception {
        RectangleF2 bounds =
                new RectangleF2(originX, originY, width, height);
        drawingShadow = true;
        GraphicsPath2 path = createEmptyPath(bounds);
        // On the early return the flag is cleared and the canvas is untouched, since nothing was
        // saved yet.
        if (path == null) {
            drawingShadow = false;
            return;
        }

        GraphicsState2 state = graphics.save();
        graphics.setHint(4, true);
        // Remembers the gradient angle before applyShadowOffset changes it, so it can be put back
        // afterwards.
        float delta = shape.getFill().getGradient().getAngle().getValue();

        boolean applied = applyShadowOffset(shape);
        shape.setPath(path);

        // Without an outer shadow the path is filled directly; otherwise drawShadowFallback fills
        // the path stored on the style just above.
        if (shape.sourceShape.getShadowEffect().getOuterShadow() == null) {
            graphics.fillPath(BorderGeometry.createBrush(shape.getFill(), path), path);
        } else {
            drawShadowFallback(graphics, originX, originY, width, height);
        }

        // The angle is put back only when the constructor applied a transform and the angle was
        // changed. Example: angle 90 and rotation 30 fill with 60, then 90 is restored.
        if (transformed && applied)
            shape.getFill().getGradient().getAngle().setValue(delta);
        graphics.restore(state);
        drawingShadow = false;
    }

    /**
     * Subtracts the rotation from the gradient angle only for a non-empty fill whose gradient kind
     * is 0 and whose angle is set, and reports whether it did so.
     */
    protected boolean applyShadowOffset(ShapeStyle3 shape) {
        boolean applied = false;
        if (!shape.getFill().isEmpty() && shape.getFill().getGradient().getKind() == 0 && !shape.getFill().getGradient().getAngle().isUnset()) {
            applied = true;
        }

        if (applied) {
            shape.getFill().getGradient().getAngle().setValue(shape.getFill().getGradient().getAngle().getValue() - shape.getRotation());
        }

        return applied;
    }

    /**
     * Nothing is drawn when the bounds have a zero width or height. Otherwise the layers are
     * painted in this order: inner shadow, contour, body fill, outline, text.
     */
    void renderText() throws Exception {
        if (shape.getBounds().getWidth() == 0 || shape.getBounds().getHeight() == 0)
            return;

        new RectangleF2(left, top, shape.getBounds().getWidth(), shape.getBounds().getHeight());

        // Saves once around all layers so the hint and any clip or transform set by the text step
        // are undone on return.
        GraphicsState2 state = graphics.save();

        graphics.setHint(4, true);

        boolean hasFill = !shape.getFill().isEmpty();
        boolean hasLine = !shape.getLine().isEmpty();

        ThreeDFormat format = shape.sourceShape.getThreeDFormat();
        if (format != null && format.getContourWidth() > 0) {
            // Converts the contour width from points to pixels; at 96 dpi a 6 pt contour is 8 px.
            // The shadow box is grown by that amount and moved up and left by half of it, so it
            // also covers the contour.
            float pixels = (float) (UnitConverter.getDpi() * format.getContourWidth() / 72);

            drawInnerShadow(graphics, this.left - pixels / 2, this.top - pixels / 2, shape.getBounds().getWidth() + pixels, shape.getBounds().getHeight() + pixels, hasFill, hasLine);

            drawContour(graphics, this.left, this.top, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        } else {
            drawInnerShadow(graphics, this.left, this.top, shape.getBounds().getWidth(), shape.getBounds().getHeight(), hasFill, hasLine);

            drawContour(graphics, this.left, this.top, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }

        // Checked again here rather than reusing hasFill; the value is the same unless a draw step
        // empties the fill.
        if (!shape.getFill().isEmpty()) {
            drawShapeWithShadow(graphics, left, top, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }

        if (!shape.getLine().isEmpty()) {
            fillShape(graphics, left, top, shape.getBounds().getWidth(), shape.getBounds().getHeight());
        }
        paintShape();

        graphics.restore(state);
    }

    /**
     * Fills the path stored on the style, so drawShapeWithShadow must call setPath before calling
     * this.
     */
    protected void drawShadowFallback(Canvas graphics, float originX, float originY, float width, float height) throws Exception {

        shape.sourceShape.getShadowEffect().getOuterShadow();
        GraphicsPath2 path = shape.getPath();

        graphics.fillPath(BorderGeometry.createBrush(shape.getFill(), path), path);
    }

    /**
     * Returns without drawing when there is neither fill nor line, no inner shadow settings, or a
     * zero-sized box. All canvas changes made here are undone by the final restore.
     */
    protected void drawInnerShadow(Canvas graphics, float originX, float originY, float width, float height, boolean hasFill, boolean hasLine) throws Exception {

        if (!hasFill && !hasLine)
            return;

        ShadowSettings shadowEffectData = shape.sourceShape.getShadowEffect().getInnerShadow();
        if (shadowEffectData == null)
            return;

        if (width == 0 || height == 0)
            return;

        GraphicsState2 g1State = graphics.save();
        GraphicsPath2 path = createEmptyPath(new RectangleF2(originX, originY, width, height));

        // Distance and blur are in points and converted to pixels; the blur is further divided by
        // 3. At 96 dpi a 3 pt distance becomes 4 px.
        double shadowDistance = UnitConverter.getDpi() * shadowEffectData.getDistance() / 72.0;
        float shadowBlur = (float) shadowEffectData.getBlurRadius() * UnitConverter.getDpi() / 72 / 3.0f;

        // When the shadow turns with the shape, the shape rotation is subtracted from the
        // direction; otherwise the raw direction is used.
        double shadowAngle = shadowEffectData.getDirection() - shape.sourceShape.getRotationAngle();

        if (!shadowEffectData.isRotateWithShape())
            shadowAngle = shadowEffectData.getDirection();

        // Splits the distance into x and y offsets. For 4 px at direction 0 this gives dx = 4, dy
        // = 0; at 90 it gives dx ≈ 0, dy = 4.
        float dx = (float) (shadowDistance * Math.cos(AngleMath.toRadians(shadowAngle)));
        float dy = (float) (shadowDistance * Math.sin(AngleMath.toRadians(shadowAngle)));

        // For a shadow that does not turn with the shape, the work is done in device space: the
        // path points go through the current canvas transform so the offset is applied unrotated.
        if (!shadowEffectData.isRotateWithShape()) {
            GraphicsState2 state = graphics.save();
            PointF2[] points = path.getPathPoints();
            byte[] pointsTypes = path.getPathTypes();
            graphics.getTransform().transformPoints(points);

            GraphicsPath2 mask = new GraphicsPath2(points, pointsTypes);

            // Region is the shape minus its copy shifted by dx, dy, which is the sliver the masked
            // mode fills.
            Region2 region = new Region2(mask);
            for (int i = 0; i < points.length; i++) {
                points[i].setX(points[i].getX() + dx);
                points[i].setY(points[i].getY() + dy);
            }
            GraphicsPath2 mask2 = new GraphicsPath2(points, pointsTypes);
            region.exclude(mask2);

            // Bounds of the unshifted mask with an identity matrix, so they are in device
            // coordinates.
            RectangleF2 maskBounds = mask.getBounds(new Matrix2());

            int bitmap_scale_factor = 2;
            // The bitmap is 1.5 times the mask bounds; the translate below places the mask a
            // quarter of its size in from the left and top, leaving a quarter of margin for blur
            // on each side.
            Bounds shadowShapeSize = new Bounds(0, 0, (int) maskBounds.getWidth() * 3 / 2, (int) maskBounds.getHeight() * 3 / 2);
            Canvas bitmapGraphics = BitmapFactory.createGraphics(bitmap_scale_factor, shadowShapeSize.getWidth(), shadowShapeSize.getHeight(),
                    ImageFormat.getPng(), graphics.getResolution(), null, null, new FallbackFontResolver());
            Color transparent = Color.getEmpty();

            bitmapGraphics.setHint(4, true);
            bitmapGraphics.fillRectangle(new SolidBrush2(transparent), shadowShapeSize);
            // Example: mask x 100, width 40 gives offsetx = -100 + 10 = -90, a bitmap 60 wide, and
            // the mask spans 10 to 50 inside it.
            float offsetx = -maskBounds.getX() + maskBounds.getWidth() / 4;
            float offsety = -maskBounds.getY() + maskBounds.getHeight() / 4;
            bitmapGraphics.translateTransform(offsetx, offsety);

            // Masked mode fills only the region between the shape and its shifted copy; otherwise
            // the whole shifted shape is filled and, if there is a line, also stroked at the pen
            // width in the shadow color.
            if (shadowEffectData.isMasked()) {
                if (hasFill)
                    bitmapGraphics.fillRegion(new SolidBrush2(shadowEffectData.getColorFormat().getColor()), region);
            } else {
                if (hasFill)
                    bitmapGraphics.fillPath(new SolidBrush2(shadowEffectData.getColorFormat().getColor()), mask2);

                if (hasLine) {

                    Pen2 pen = BorderGeometry.createPen(shape.getLine());
                    bitmapGraphics.drawPath(new Pen2(shadowEffectData.getColorFormat().getColor(), pen.getWidth()), mask2);
                }
            }
            Bitmap2 bitmap = bitmapGraphics.getBitmap();

            if (shadowBlur > 0) {
                BitmapBlur blur = new BitmapBlur(bitmap);
                // The blur radius is rounded to the nearest integer, so a blur of 1.4 px uses
                // radius 1 and 1.6 px uses radius 2.
                bitmap = blur.blur((int) (shadowBlur + 0.5));
            }
            // The identity transform is set because the bitmap was laid out in device space;
            // drawing it at (-offsetx, -offsety) undoes the earlier translate, so the mask lands
            // at its device position.
            graphics.setTransform(new Matrix2());
            graphics.drawImage(bitmap, new RectangleF2(-offsetx, -offsety, bitmap.getWidth(), bitmap.getHeight()),
                    new RectangleF2(0, 0, bitmap.getWidth(), bitmap.getHeight()), 2);

            graphics.restore(state);

        } else {
            // When the shadow turns with the shape, the offset is applied in the already rotated
            // canvas space.
            float px = originX + dx;
            float py = originY + dy;
            if (shadowBlur > 0) {
                // The bitmap is twice the shadow size and the shadow box sits a third of the way
                // in. After blurring it is drawn shifted back by that inset, so the box lands at
                // (px, py). Only the fill is drawn in this branch.
                Bounds shadowShapeSize = new Bounds(0, 0, (int) width * 2, (int) height * 2);
                Canvas bitmapGraphics = BitmapFactory.createGraphics(2, shadowShapeSize.getWidth(), shadowShapeSize.getHeight(), ImageFormat.getPng(), graphics.getResolution(), null, null, new FallbackFontResolver());
                Color transparent = Color.getEmpty();
                bitmapGraphics.fillRectangle(new SolidBrush2(transparent), shadowShapeSize);

                RectangleF2 shadowRect = new RectangleF2(shadowShapeSize.getWidth() / 3, shadowShapeSize.getHeight() / 3, width, height);
                GraphicsPath2 shadowPath = createEmptyPath(shadowRect);
                if (hasFill)
                    bitmapGraphics.fillPath(new SolidBrush2(shadowEffectData.getColorFormat().getColor()), shadowPath);

                Bitmap2 bitmap = bitmapGraphics.getBitmap();
                BitmapBlur blur = new BitmapBlur(bitmap);
                Bitmap2 blurred = blur.blur((int) (shadowBlur + 0.5));
                graphics.drawImage(blurred, new RectangleF2(px - shadowRect.getX(), py - shadowRect.getY(), blurred.getWidth(), blurred.getHeight()),
                        new RectangleF2(0, 0, blurred.getWidth(), blurred.getHeight()), 2);
            } else {
                // Without blur the shifted shape is filled straight onto the canvas.
                if (hasFill)
                    graphics.fillPath(new SolidBrush2(shadowEffectData.getColorFormat().getColor()), createEmptyPath(new RectangleF2(px, py, width, height)));
            }
        }

        graphics.restore(g1State);
    }

    /**
     * Returns when there is no 3D format. A contour of zero width draws nothing, but the state is
     * still saved and restored.
     */
    protected void drawContour(Canvas graphics, float originX, float originY, float width, float height) throws Exception {
        ThreeDFormat format = shape.sourceShape.getThreeDFormat();
        if (format == null)
            return;

        GraphicsState2 state = graphics.save();
        if (format.getContourWidth() > 0) {
            float pixels = (float) (UnitConverter.getDpi() * format.getContourWidth() / 72);
            float origWidth = (shape.getLine().getWidth() + pixels) / 2.0f;

            Pen2 pen3D = new Pen2(format.getContourColor().getColor(), pixels);

            RectangleF2 drawRectangle2 = new RectangleF2(originX, originY, width, height);
            drawRectangle2.inflate(origWidth, origWidth);
            graphics.drawPath(pen3D, createEmptyPath(drawRectangle2));
        }
        graphics.restore(state);
    }

    /**
     * Uses an array of one element as an out parameter. On success the slot receives the style's
     * text rectangle, moved to the location that BoundsCalculator computes for the bounds turned
     * by the text rotation.
     */
    protected boolean tryResolveTextRect(RectangleF2[] bounds2) {
        if (shape.getTextRect() == null)
            return false;

        // A text rectangle with a zero or negative side is ignored and the slot is left unchanged.
        if (shape.getTextRect().getWidth() > 0 && shape.getTextRect().getHeight() > 0) {
            bounds2[0] = shape.getTextRect();
            bounds2[0].setLocation(BoundsCalculator.rotateBounds(shape.getBounds(), (float) shape.getTextRotation(), shape.getTextRect()).getLocation());
            return true;
        }
        return false;
    }

    /**
     * Returns the input rectangle when no usable text rectangle exists.
     */
    RectangleF2 resolveTextRect(RectangleF2 rect) {
        RectangleF2[] rect1 = {rect};
        tryResolveTextRect(rect1);
        return rect1[0];
    }

    /**
     * Modifies the given rectangle in place and returns it. Vertically it always shrinks by the
     * top and bottom insets; horizontally it either shrinks by the left and right insets or, when
     * even one character would not fit, centres a box exactly one character wide.
     */
    RectangleF2 fitToInsets(RectangleF2 rect) throws Exception {

        String testChar = "";

        // The first character of the text is the test sample; null or empty text falls back to
        // "A".
        if (null != shape.getText() && !StringHelper.areEqual("", shape.getText())) {
            testChar = Character.toString(shape.getText().charAt(0));
        } else
            testChar = "A";

        SizeF2 testCharSizeF = MathUtil.measureString(graphics, shape.isWordWrap(), testChar, shape.getFont());

        // Example: x 0, width 20, insets 5 and 5 leave 10. A 12-wide character then gives x = 0 +
        // 10 - 6 = 4 and width 12.
        if (testCharSizeF.getWidth() > rect.getWidth() - shape.getInsets().getLeft() - shape.getInsets().getRight()) {
            rect.setX(rect.getX() + (rect.getWidth() / 2) - (testCharSizeF.getWidth() / 2));
            rect.setWidth(testCharSizeF.getWidth());
        } else {
            rect.setX(rect.getX() + (float) shape.getInsets().getLeft());
            rect.setWidth(rect.getWidth() - (float) (shape.getInsets().getLeft() + shape.getInsets().getRight()));
        }
        rect.setY(rect.getY() + (float) shape.getInsets().getTop());
        rect.setHeight(rect.getHeight() - (float) (shape.getInsets().getTop() + shape.getInsets().getBottom()));

        return rect;
    }

    /**
     * Text is laid out in the shape bounds; drawText may replace them with the text rectangle.
     */
    void paintShape() throws Exception {
        drawText(shape.getBounds());
    }

    void drawText(RectangleF2 rect) throws Exception {

        // A text that is exactly one newline draws nothing; the outline check below also skips
        // drawing for style type 1 combined with line fill kind 1.
        if (shape.getText().equals("\n"))
            return;

        if (shape.outline != null && shape.outline.getStyle().type == 1 && shape.outline.getLineProperties().getFillKind() == 1) {
            return;
        }

        // Hook with an empty body here; it runs before the rectangle is resolved.
        prepareText();

        RectangleF2 drawRectangle = resolveTextRect(rect);

        // A rectangle with no positive area stops drawing.
        if (drawRectangle.getHeight() <= 0 || drawRectangle.getWidth() <= 0)
            return;

        // Warped text is measured unwrapped and then stretched by a scale transform to fill the
        // rectangle, instead of being wrapped into it.
        if (shape.isWarped()) {

            GraphicsState2 state = graphics.save();

            graphics.setTextRenderingHint(4, false);

            Font2 font = shape.getFont();
            SizeF2 unrotatedRect = graphics.measureString(shape.getText(), font, Integer.MAX_VALUE,
                    new Range2(Range2.getDefault()));

            // The font descent in canvas units is size × cell descent ÷ em height; it is taken off
            // the measured height so the glyph body, not the descender, is scaled.
            float descent = (float) font.getSize() * font.getFamily().getCellDescent(font.getStyle()) / font.getFamily().getEmHeight(font.getStyle());

            unrotatedRect.setHeight(unrotatedRect.getHeight() - descent);

            RectangleF2 rect1 = new RectangleF2(drawRectangle.getX(), drawRectangle.getY(), drawRectangle.getWidth(), drawRectangle.getHeight());

            // Presets 172 and 173 slant the baseline: the first adjust value (0.5 when none) sets
            // where the slanted edge meets the side, and a shear matrix tilts the text by that
            // angle.
            if (shape.textWarp != null && (shape.textWarp.getPresetType() == 172 || shape.textWarp.getPresetType() == 173)) {

                float tana = (float) (shape.textWarp.getShapeAdjustValues().getCount() > 0 ? shape.textWarp.getShapeAdjustValues().get(0).getValue() : 0.5);

                double ang = 0d;

                if (shape.textWarp.getPresetType() == 172) {
                    // Example: width 100, height 50, tana 0.5 gives ang = atan(0.25) ≈ 14°. The
                    // box moves down 25, its width becomes ≈ 103.1 and its height ≈ 24.3.
                    ang = Math.atan(drawRectangle.getHeight() * tana / drawRectangle.getWidth());

                    rect1.setY(drawRectangle.getY() + drawRectangle.getHeight() * tana);
                    rect1.setWidth((float) (drawRectangle.getWidth() / Math.cos(ang)));
                    rect1.setHeight((float) (drawRectangle.getHeight() * (1 - tana) * Math.cos(ang)));

                } else if (shape.textWarp.getPresetType() == 173) {
                    // The 173 preset slopes the other way, so the angle is negative and the box
                    // keeps its top edge with the height share tana.
                    ang = -Math.atan(drawRectangle.getHeight() * (1 - tana) / drawRectangle.getWidth());

                    rect1.setY(drawRectangle.getY());
                    rect1.setWidth((float) (drawRectangle.getWidth() / Math.cos(-ang)));
                    rect1.setHeight((float) (drawRectangle.getHeight() * (tana) * Math.cos(-ang)));
                }

                // The matrix scales y by 1/cos and shears x by the angle, with the box origin as
                // translation, so the text rises or falls along the slanted edge.
                Matrix2 mrx = new Matrix2((float) Math.cos(ang), (float) -Math.sin(ang), 0, (float) (1 / Math.cos(ang)), rect1.getX(), rect1.getY());
                graphics.multiplyTransform(mrx);
            } else {

                graphics.translateTransform(rect1.getX(), rect1.getY());
            }
            float sx = 1f;
            // The 2-unit reduction keeps a small margin; with an unmeasurable text or a box 2
            // units wide or less the scale stays 1.
            if (unrotatedRect.getWidth() > 0 && rect1.getWidth() > 2f) {

                sx = (rect1.getWidth() - 2f) / unrotatedRect.getWidth();
            }
            float sy = 1f;
            if (unrotatedRect.getHeight() > 0) {
                sy = rect1.getHeight() / unrotatedRect.getHeight();
            }

            graphics.scaleTransform(sx, sy);

            // After the scale the box is expressed in the scaled local space starting at the
            // origin. Moving it up by 0.7 of the descent offsets the descent removed from the
            // measured height.
            rect1.setX(0f);
            // Adjust the Descent value
            rect1.setY(-0.7f * descent);
            rect1.setWidth(rect1.getWidth() / sx);
            rect1.setHeight(rect1.getHeight() / sy);

            // Outline widths are divided by the larger scale so strokes keep about their thickness
            // once the scale applies; the division is written into the style's outline objects.
            scaleOutlines(Math.max(sx, sy));

            BorderGeometry.drawText(graphics, shape, rect1, shape.getText(), shape.getVerticalType(), font, shape.getParagraphAlignment(), shape.getVerticalAnchor(), shape.getLineSpacing(), shape.getTextFill());

            graphics.restore(state);
        } else {
            // Map the rectangle into device space and drop the current transform
            if (shape.isUpright()) {
                // Maps the four corners through the current transform and keeps their bounding
                // box. After the reset, the text is drawn unrotated at where the rotated box lies.
                GraphicsPath2 gp = new GraphicsPath2();
                gp.addRectangle(drawRectangle);

                PointF2[] points = gp.getPathPoints();
                graphics.getTransform().transformPoints(points);

                gp = new GraphicsPath2(points, gp.getPathTypes());

                drawRectangle = gp.getBounds(new Matrix2());
                graphics.resetTransform();
            }

            int textShapeType = shape.sourceShape.getTextBody().getTextAlignment().getTextShapeType();
            // For text shape types 168 to 171 the insets are not applied, and only grouped shapes
            // are moved outward by the left and top insets.
            if (textShapeType == 170
                    || textShapeType == 171
                    || textShapeType == 169
                    || textShapeType == 168) {

                if (shape.grouped) {
                    drawRectangle.setX(drawRectangle.getX() - (float) shape.getInsets().getLeft());
                    drawRectangle.setY(drawRectangle.getY() - (float) shape.getInsets().getTop());
                }

            } else {
                // Copy of the rectangle before the insets, used as the clip when the centred box
                // grows past it.
                RectangleF2 initialRect = new RectangleF2(drawRectangle.getLocation(), drawRectangle.getSize());

                drawRectangle = fitToInsets(drawRectangle);

                // Largest font size among the shape font and all line fonts; despite the name
                // maxWidth, it holds a font size.
                int cvalue = shape.getFont().getSize();

                int maxWidth = cvalue;
                for (int i = 0; i < shape.getLines().size(); i++) {
                    int curWidt = ((TextLine2) shape.getLines().get(i)).getFont().getSize();
                    if (maxWidth < curWidt)
                        maxWidth = curWidt;
                }

                // A box shorter than the largest font size is grown to that height about its
                // centre, but only for unrotated text.
                if (drawRectangle.getHeight() < maxWidth && (int) shape.getTextRotation() == 0) {

                    drawRectangle = centerVertically(drawRectangle, maxWidth);

                    // With word wrap and both overflow settings at 0, a box grown taller than the
                    // original is clipped to the original rectangle.
                    if (shape.isWordWrap() && shape.sourceShape.getTextHorizontalOverflow() == 0) {
                        if (shape.sourceShape.getTextVerticalOverflow() == 0) {
                            if (drawRectangle.getHeight() > initialRect.getHeight()) {
                                graphics.setClip(new Region2(initialRect));
                            }
                        }
                    }

                }

                // For text running across its vertical type in an unrotated shape, a too narrow
                // box is widened to the font size about its centre. Example: width 10, size 14
                // moves x left by 2 and sets the width to 14.
                if (shape.getRotation() == 0 && isPerpendicularText() && drawRectangle.getWidth() < maxWidth) {
                    float rDiff = (maxWidth - drawRectangle.getWidth()) / 2;

                    drawRectangle = new RectangleF2(drawRectangle.getX() - rDiff, drawRectangle.getY(), maxWidth, drawRectangle.getHeight());
                }
            }
            // Each indent level moves the text right by 48 units.
            if (shape.indentLevel != 0) {
                drawRectangle.setX(drawRectangle.getX() + (shape.indentLevel * 48));
            }

            // Grow the rectangle to the size the text takes when measured without bounds
            if (shouldExpandWidth()) {
                // Measures on a copy 10000 by 10000 so the text is effectively unbounded. The box
                // takes the measured size only when it is wider and taller than 1.5 font sizes;
                // with size 12 the height must exceed 18.
                RectangleF2 unboundedRect = MathUtil.copy(drawRectangle);
                unboundedRect.setWidth(10000);
                unboundedRect.setHeight(10000);

                SizeF2 drawnRectangle = BorderGeometry.measureText(graphics, shape, unboundedRect, shape.getText(), shape.getVerticalType(), shape.getFont(), shape.getParagraphAlignment(), shape.getVerticalAnchor(), shape.getLineSpacing(), shape.getTextFill());
                if (drawnRectangle.getWidth() > drawRectangle.getWidth() && drawnRectangle.getHeight() > shape.getFont().getSize() * 3.0f / 2.0f) {
                    drawRectangle.setWidth(drawnRectangle.getWidth());
                    drawRectangle.setHeight(drawnRectangle.getHeight());
                }
            }

            BorderGeometry.drawText(graphics, shape, drawRectangle, shape.getText(), shape.getVerticalType(), shape.getFont(), shape.getParagraphAlignment(), shape.getVerticalAnchor(), shape.getLineSpacing(), shape.getTextFill());
        }
    }

    /**
     * Keeps the vertical centre and sets the height to maxWidth. Example: height 10, maxWidth 16
     * gives topDiff 3, so y moves up 3 and the height becomes 16.
     */
    RectangleF2 centerVertically(RectangleF2 rect, int maxWidth) throws Exception {

        float topDiff = (maxWidth - rect.getHeight()) / 2;

        RectangleF2 curShape = new RectangleF2(rect.getX(), rect.getY() - topDiff, rect.getWidth(), maxWidth);
        return curShape;
    }

    /*
     * Checks whether the text should be measured with unbounded width so that the draw rectangle can grow to fit it.
     */
    private boolean shouldExpandWidth() {

        // A fixed width never grows, and only horizontal overflow mode 2 allows growth.
        if (shape.fixedWidth) {
            return false;
        }

        if (shape.sourceShape.getTextHorizontalOverflow() != 2) {
            return false;
        }

        if (!BorderGeometry.isPlain(shape.outline)) {
            return false;
        }

        if (shape.getTextRotation() != 0) {
            return false;
        }

        // Vertical types 0, 1 and 3 are excluded; any other type continues to the text check.
        if (shape.getVerticalType() == 3) {
            return false;
        }

        if (shape.getVerticalType() == 0) {
            return false;
        }

        if (shape.getVerticalType() == 1) {
            return false;
        }

        // Null text or text of at most one character is never measured for growth.
        if (shape.getText() == null || shape.getText().length() <= 1) {
            return false;
        }

        return true;
    }

    /**
     * A null outline or empty line properties are skipped; otherwise the width is divided by
     * scale, which must be non-zero.
     */
    private static void scaleOutline(Outline outline, float scale) {
        if (outline == null) {
            return;
        }
        LineProperties lineProperties = outline.getLineProperties();
        if (!lineProperties.isEmpty())
            lineProperties.setWidth(lineProperties.getWidth() / scale);
    }

    /**
     * Scales the shape outline and the outline of every text line that has one; a null line list
     * is skipped.
     */
    private void scaleOutlines(float scale) {
        scaleOutline(shape.outline, scale);

        if (shape.getLines() != null) {
            for (TextLine2 curLine : (ArrayList<TextLine2>) shape.getLines()) {
                if (curLine.outline != null) {
                    scaleOutline(curLine.outline, scale);
                }
            }
        }
    }

    private boolean isPerpendicularText() {

        // Vertical type 3 counts as never perpendicular. Type 0 prefers -90 degrees, type 1
        // prefers 90, and others prefer 0.
        if (shape.getVerticalType() == 3) {
            return false;
        }

        int preferredOrientation;

        switch (shape.getVerticalType()) {
            case 0:
                preferredOrientation = -90;
                break;
            case 1:
                preferredOrientation = 90;
                break;
            default:
                preferredOrientation = 0;
                break;
        }

        // True when the text rotation differs from the preferred angle by a quarter turn. Example:
        // type 0 with rotation 0 gives |-90 - 0| % 360 = 90, so it is perpendicular.
        int prefDiff = Math.abs(preferredOrientation - (int) shape.getTextRotation()) % 360;
        if (prefDiff != 90 && prefDiff != 270) {
            return false;
        }

        return true;
    }

    /**
     * Rotates about the rounded centre of the box at left/top with the bounds size; left 10 and
     * width 100 give a centre x of 60.
     */
    private Matrix2 createRotationTransform(int rotationAngle) {

        Matrix2 matrix = new Matrix2();

        RectangleF2 originalRect =
                new RectangleF2(left, top, this.shape.getBounds().getWidth(), this.shape.getBounds().getHeight());
        PointF2 center = new PointF2(originalRect.getX() + originalRect.getWidth() / 2, originalRect.getY() + originalRect.getHeight() / 2);
        matrix.translate(MathUtil.round(center.getX()), MathUtil.round(center.getY()));
        matrix.rotate(rotationAngle);
        matrix.translate(-MathUtil.round(center.getX()), -MathUtil.round(center.getY()));
        transformed = true;
        return matrix;
    }

    /**
     * Same flip and rotation as buildFlipTransform but, for quarter-turned boxes, always swaps the
     * centre and adds a correcting translate afterwards.
     */
    Matrix2 buildTextTransform(ShapeStyle3 spStyle) {

        float cx, cy;

        if (spStyle.isRotatedQuarter()) {
            cx = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
            cy = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
        } else {
            cx = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
            cy = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
        }

        Matrix2 matrix = new Matrix2(spStyle.isFlipH() ? -1 : 1,
                0, 0, spStyle.isFlipV() ? -1 : 1,
                spStyle.isFlipH() ? MathUtil.round(cx * 2) : 0,
                spStyle.isFlipV() ? MathUtil.round(cy * 2) : 0);

        // Flags the fact that a flip has occurred.
        flipped = true;
        matrix.rotateAt((spStyle.isFlipH() ^ spStyle.isFlipV()) ? -spStyle.getRotation() : spStyle.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));

        transformed = true;

        if (spStyle.isRotatedQuarter()) {
            // Grouped or linked shapes get a correction only at 270 degrees with no flips; the y
            // part of that shift uses the absolute left + width/2, not a size difference.
            if (spStyle.linked || spStyle.grouped) {
                if (spStyle.getRotation() == 270 && spStyle.isFlipV() == false && spStyle.isFlipH() == false) {
                    matrix.translate(MathUtil.round(spStyle.getHeight() / 2f - spStyle.getWidth() / 2f), MathUtil.round(spStyle.getLeft() + spStyle.getWidth() / 2f));
                }
            } else {
                // For width 100 and height 40 the shift is (-30, 30), moving the swapped centre
                // back onto the box.
                float ox = spStyle.getHeight() / 2.0f - spStyle.getWidth() / 2.0f;
                float oy = spStyle.getWidth() / 2.0f - spStyle.getHeight() / 2.0f;
                matrix.translate(MathUtil.round(ox), MathUtil.round(oy));
            }
        }
        return matrix;
    }

    /**
     * Mirrors about the box centre, then rotates about it. The centre's x and y are swapped only
     * for quarter-turned shapes that are not grouped.
     */
    Matrix2 buildFlipTransform(ShapeStyle3 spStyle) {
        float cx, cy;

        if (!spStyle.grouped) {
            if (spStyle.isRotatedQuarter()) {
                cx = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
                cy = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
            } else {
                cx = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
                cy = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
            }
        } else {
            cx = spStyle.getLeft() + (spStyle.getWidth() / 2.0f);
            cy = spStyle.getTop() + (spStyle.getHeight() / 2.0f);
        }

        Matrix2 matrix = new Matrix2(spStyle.isFlipH() ? -1 : 1,
                0, 0, spStyle.isFlipV() ? -1 : 1,
                spStyle.isFlipH() ? MathUtil.round(cx * 2) : 0,
                spStyle.isFlipV() ? MathUtil.round(cy * 2) : 0);

        // Flags the fact that a flip has occurred.
        flipped = true;
        matrix.rotateAt((spStyle.isFlipH() ^ spStyle.isFlipV()) ? -spStyle.getRotation() : spStyle.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));

        transformed = true;
        return matrix;
    }

    /**
     * Centre comes from the frame through getAnchorPoint. After the flip and rotation, the matrix
     * is moved by the offset from computeRotatedSize, with frame width and height swapped for
     * quarter-turned shapes.
     */
    Matrix2 buildTransformWithOffset(ShapeStyle3 spStyle) throws Exception {

        PointF2 center = getAnchorPoint(spStyle);

        float cx = center.getX();
        float cy = center.getY();

        Matrix2 matrix = new Matrix2(spStyle.isFlipH() ? -1 : 1,
                0, 0, spStyle.isFlipV() ? -1 : 1,
                spStyle.isFlipH() ? MathUtil.round(cx * 2) : 0,
                spStyle.isFlipV() ? MathUtil.round(cy * 2) : 0);


        // Flags the fact that a flip has occurred.
        flipped = true;
        matrix.rotateAt((spStyle.isFlipH() ^ spStyle.isFlipV()) ? -spStyle.getRotation() : spStyle.getRotation(), new PointF2(MathUtil.round(cx), MathUtil.round(cy)));

        transformed = true;

        SizeF2 newSize = new SizeF2();
        if (spStyle.isRotatedQuarter()) {
            newSize = computeRotatedSize(spStyle.getRotation(), spStyle.getFrame().getHeight(), spStyle.getFrame().getWidth(), spStyle.isFlipH(), spStyle.isFlipV());
        } else {
            newSize = computeRotatedSize(spStyle.getRotation(), spStyle.getFrame().getWidth(), spStyle.getFrame().getHeight(), spStyle.isFlipH(), spStyle.isFlipV());
        }

        matrix.translate(newSize.getWidth(), newSize.getHeight());


        return matrix;
    }

    /**
     * Returns an offset, not a size. It first computes the bounding box of the rotated rectangle,
     * takes half its growth on each axis, and turns that pair by the angle, with the sign flipped
     * for each mirrored axis.
     */
    SizeF2 computeRotatedSize(int rotationAngle, float width, float height, boolean flipX, boolean flipY) {
        SizeF2 size = new SizeF2();

        double rotAnglePi = (double) rotationAngle / 180d * Math.PI;

        // Bounding box of a rotated rectangle: width |cos|·w + |sin|·h and height |sin|·w +
        // |cos|·h. At 90 degrees with w = 100, h = 40 this is about 40 by 100.
        size.setWidth((float) (Math.abs(Math.cos(rotAnglePi)) * width + Math.abs(Math.sin(rotAnglePi)) * height));
        size.setHeight((float) (Math.abs(Math.sin(rotAnglePi)) * width + Math.abs(Math.cos(rotAnglePi)) * height));

        // Continuing the example: xOffset = -30 and yOffset = 30, so the returned pair is (30, 30)
        // with no flips and (-30, 30) with a horizontal flip.
        float xOffset = (size.getWidth() - width) / 2.0f;
        float yOffset = (size.getHeight() - height) / 2.0f;

        double hFlipMultiplier = 1.0d;
        double vFlipMultiplier = 1.0d;
        if (flipX) {
            hFlipMultiplier = -1;
        }
        if (flipY) {
            vFlipMultiplier = -1;
        }

        double hFlipXOffset = hFlipMultiplier * (xOffset * Math.cos(rotAnglePi) + yOffset * Math.sin(rotAnglePi));
        double vFlipYOffset = vFlipMultiplier * (-xOffset * Math.sin(rotAnglePi) + yOffset * Math.cos(rotAnglePi));

        size.setWidth((float) hFlipXOffset);
        size.setHeight((float) vFlipYOffset);

        return size;
    }

    /**
     * Empty hook run by drawText before the text rectangle is resolved.
     */
    void prepareText() {
    }

    /**
     * Performs application-defined tasks associated with freeing, releasing,
     * or resetting unmanaged resources.
     */
    @Override
    public void dispose() {
        // Marks this renderer disposed; the canvas and style are not released here.
        markDisposed(true);

        PivotTableRegistry.suppressFinalize(this);

    }

    /**
     * Sets the flag once; the disposing argument does not change what happens.
     */
    protected void markDisposed(boolean disposing) {
        if (!disposed) {
            disposed = true;
        }
    }


    /**
     * Allows an object to try to free resources and perform other cleanup operations before it is reclaimed by garbage collection.
     */
    @Override
    protected void finalize() throws Exception {
        // Runs the same steps as an explicit dispose call.
        dispose();
    }
}
