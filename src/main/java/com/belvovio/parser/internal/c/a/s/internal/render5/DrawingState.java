/*
 * Holds the mutable settings of one drawing step as public fields: path, pen and brush objects,
 * font, fill paint, colors, transforms, clip and viewport rectangles, shapes and stroke values.
 * Both clone and deepClone start from Object.clone, so every field begins shared; they differ in
 * which references they then replace. clone copies only the path, two transforms and two
 * rectangles. deepClone also copies the pen, brush, font and Color values, and rebuilds the path
 * through GraphicsPath2. Fields that neither method replaces stay shared between original and
 * copy.
 */
package com.belvovio.parser.internal.c.a.s.internal.render5;

import com.belvovio.parser.internal.c.a.s.internal.brush.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.brush.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.points.PathConverter;
import com.belvovio.parser.internal.c.a.s.internal.metagraphics.StyledFont;
import com.belvovio.parser.internal.c.a.s.ms.System.DeepCloneable;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

/**
 * Represents the state of a drawing operation.
 */
public final class DrawingState implements DeepCloneable, Cloneable {

    /**
     * Null until a path is set; both copy methods leave a null path null.
     */
    public GeneralPath path = null;
    /**
     * brush is of type Pen2 and pen of type Brush2; deepClone copies each through its own
     * deepClone.
     */
    public Pen2 brush;
    public Brush2 pen;
    public StyledFont clipRegion;
    public Paint fillPaint;
    public int strokeCap = 1;
    public int strokeJoin = 1;
    public int lineWidth = 1;
    /**
     * Stored here, but getFillMode reads strokeJoin instead of this field.
     */
    public int fillMode = 0;
    /**
     * deepClone sets this to 0 in the copy, while clone keeps the value.
     */
    public int dashPhase = 0;
    public int miterLimit = 13;
    public int alphaFlags = 0;
    public int renderFlags = 0;
    public Color fillColor = Color.WHITE;
    public Color strokeColor = Color.BLACK;
    public AffineTransform transform;
    /**
     * Shared by reference in both copies.
     */
    public AffineTransform inverseTransform;
    public AffineTransform textTransform;
    public Rectangle clipBounds;
    public Rectangle viewport;
    public boolean visible = true;
    /**
     * The three shapes are shared by reference in both copies.
     */
    public Shape clipShape;
    public Shape outline;
    public Shape hitArea;
    public float strokeMiterLength = 10.0f;

    /**
     * Creates a copy of this drawing state whose path, transforms and rectangles are cloned.
     *
     * @return A copy of this drawing state.
     */
    @Override
    public Object clone() {
        // super.clone cannot throw here because the class implements Cloneable, so null is not
        // returned in practice.
        DrawingState clonedState = null;
        try {
            clonedState = (DrawingState) super.clone();
            // Replaces references on the copy, not on this object, so changing the copy's path,
            // transforms or rectangles leaves the original alone; pen, brush, font, paint and
            // shapes stay shared.
            clonedState.cloneGeometry();
        } catch (CloneNotSupportedException ignored) {
        }
        return clonedState;
    }

    /**
     * Creates a copy of this drawing state with copied path, pen, brush, font, colors, transforms and rectangles;
     * the shapes and the inverse transform are shared.
     *
     * @return A copy of this drawing state.
     */
    @Override
    public Object deepClone() {
        DrawingState clonedState = null;
        try {
            clonedState = (DrawingState) super.clone();
            // Each reference is first shared and then replaced by a copy only when it is non-null,
            // so nulls stay null.
            clonedState.path = this.path;
            if (path != null) {
                // The path is rebuilt through GraphicsPath2 rather than copied with
                // GeneralPath.clone.
                GraphicsPath2 graphicsPath = PathConverter.toGraphicsPath(this.path);
                clonedState.path = new GeneralPath(GraphicsPath2.toShape(graphicsPath));
            }
            clonedState.brush = this.brush;
            if (this.brush != null) {
                clonedState.brush = (Pen2) this.brush.deepClone();
            }
            clonedState.pen = this.pen;
            if (this.pen != null) {
                clonedState.pen = (Brush2) this.pen.deepClone();
            }
            clonedState.clipRegion = this.clipRegion;
            if (this.clipRegion != null) {
                clonedState.clipRegion = (StyledFont) this.clipRegion.deepClone();
            }
            clonedState.fillPaint = this.fillPaint;
            // Only Color paints are copied; any other Paint type stays shared.
            if (this.fillPaint != null && this.fillPaint instanceof Color) {
                clonedState.fillPaint = new Color(((Color) this.fillPaint).getRed(),
                        ((Color) this.fillPaint).getGreen(),
                        ((Color) this.fillPaint).getBlue(),
                        ((Color) this.fillPaint).getAlpha());
            }
            clonedState.strokeCap = this.strokeCap;
            clonedState.strokeJoin = this.strokeJoin;
            clonedState.lineWidth = this.lineWidth;
            clonedState.fillMode = this.fillMode;
            clonedState.dashPhase = 0;
            clonedState.miterLimit = this.miterLimit;
            clonedState.alphaFlags = this.alphaFlags;
            clonedState.renderFlags = this.renderFlags;
            clonedState.fillColor = this.fillColor;
            if (this.fillColor != null) {
                clonedState.fillColor = new Color(this.fillColor.getRed(), this.fillColor.getGreen(),
                        this.fillColor.getBlue(), this.fillColor.getAlpha());
            }
            clonedState.strokeColor = this.strokeColor;
            if (this.strokeColor != null) {
                clonedState.strokeColor = new Color(this.strokeColor.getRed(), this.strokeColor.getGreen(),
                        this.strokeColor.getBlue(), this.strokeColor.getAlpha());
            }
            // Both transforms are rebuilt through a Matrix2 copy, while inverseTransform stays
            // shared with the original.
            clonedState.transform = Matrix2.toAffineTransform(Matrix2.fromAffineTransform(this.transform).copy());
            clonedState.inverseTransform = this.inverseTransform;
            clonedState.textTransform = Matrix2
                    .toAffineTransform(Matrix2.fromAffineTransform(this.textTransform).copy());
            clonedState.clipBounds = this.clipBounds;
            if (this.clipBounds != null) {
                // New rectangle with the same location and size, separate from the original.
                clonedState.clipBounds = new Rectangle(this.clipBounds.getLocation(), this.clipBounds.getSize());
            }
            clonedState.viewport = this.viewport;
            if (this.viewport != null) {
                clonedState.viewport = new Rectangle(this.viewport.getLocation(), this.viewport.getSize());
            }
            clonedState.visible = this.visible;
            clonedState.clipShape = this.clipShape;
            clonedState.outline = this.outline;
            clonedState.hitArea = this.hitArea;
        } catch (CloneNotSupportedException ignored) {
        }
        return clonedState;
    }

    public int getFillMode() {
        // 1 when strokeJoin is 2, 0 for any other value.
        return (this.strokeJoin == 2) ? 1 : 0;
    }

    private void cloneGeometry() {
        if (this.path != null) {
            // GeneralPath, AffineTransform and Rectangle clones are independent of the original;
            // java.awt Color values, which are immutable, stay shared.
            this.path = (GeneralPath) this.path.clone();
        }
        if (this.transform != null) {
            this.transform = (AffineTransform) this.transform.clone();
        }

        if (this.textTransform != null) {
            this.textTransform = (AffineTransform) this.textTransform.clone();
        }

        if (this.clipBounds != null) {
            this.clipBounds = (Rectangle) this.clipBounds.clone();
        }

        if (this.viewport != null) {
            this.viewport = (Rectangle) this.viewport.clone();
        }
    }

    public void setViewport(Rectangle viewport) {
        // Stores the caller's rectangle itself, so the caller's later changes show here until a
        // copy is made.
        this.viewport = viewport;
    }

    public Rectangle getViewport() {
        return this.viewport;
    }

    public void setClipBounds(Rectangle clipBounds) {
        this.clipBounds = clipBounds;
    }

    public int getLineWidth() {
        return this.lineWidth;
    }
}
