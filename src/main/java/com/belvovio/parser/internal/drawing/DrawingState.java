/*
 * Holds one mutable set of drawing attributes as public fields: path, pens, font, paint, colours,
 * transforms, clip and view rectangles, shapes and integer modes, along with integer constants for
 * fill rule, background mode, graphics mode, arc direction and text alignment. Two copy methods
 * differ in depth. clone copies every field shallowly, then gives the copy its own path,
 * transforms and rectangles through copyShapes. deepClone also deep-clones the pens and the font,
 * rebuilds Color objects and converts the path. It leaves inverseTransform and the three Shape
 * fields shared.
 */
package com.belvovio.parser.internal.drawing;

import com.belvovio.parser.internal.core.common.base.internal.drawing2.Pen2;
import com.belvovio.parser.internal.c.a.b.internal.drawing2.PenPaint;
import com.belvovio.parser.internal.core.common.base.internal.geometry2.SegmentMode;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.GraphicsPath2;
import com.belvovio.parser.internal.c.a.b.internal.geometry3.TransformMatrix;
import com.belvovio.parser.internal.c.a.b.internal.graphics.FontDescriptor;
import com.belvovio.parser.internal.barcode.core.DeepCloneable;

import java.awt.Color;
import java.awt.Paint;
import java.awt.Rectangle;
import java.awt.Shape;
import java.awt.geom.AffineTransform;
import java.awt.geom.GeneralPath;

public final class DrawingState implements DeepCloneable, Cloneable {
    public static final int FILL_RULE_NONZERO = 1;
    public static final int FILL_RULE_EVEN_ODD = 2;
    public static final int BACKGROUND_TRANSPARENT = 1;
    public static final int BACKGROUND_OPAQUE = 2;
    public static final int GRAPHICS_MODE_COMPATIBLE = 1;
    public static final int GRAPHICS_MODE_ADVANCED = 2;
    public static final int ARC_COUNTERCLOCKWISE = 1;
    public static final int ARC_CLOCKWISE = 2;
    public static final int TEXT_NO_UPDATE_CP = 0;
    public static final int TEXT_UPDATE_CP = 1;
    public static final int MAP_MODE_TEXT = 1;
    public static final int TEXT_ALIGN_LEFT = 0;
    public static final int TEXT_ALIGN_RIGHT = 2;
    public static final int TEXT_ALIGN_CENTER = 6;
    public static final int VERTICAL_TEXT_ALIGN_CENTER = TEXT_ALIGN_CENTER;
    public static final int TEXT_ALIGN_TOP = 0;
    public static final int TEXT_ALIGN_BOTTOM = 8;
    public static final int TEXT_ALIGN_BASELINE = 24;
    public static final int VERTICAL_TEXT_ALIGN_BASELINE = TEXT_ALIGN_BASELINE;
    public static final int TEXT_ALIGN_RTL_READING = 256;
    public GeneralPath path = null;
    public Pen2 fill;
    public PenPaint stroke;
    public FontDescriptor shadow;
    public Paint paint;
    public int lineCap = 1;
    /**
     * Defaults to 1, the value of FILL_RULE_NONZERO, so getFillMode reports 0 until fillMode is
     * set to 2 (FILL_RULE_EVEN_ODD), which makes it report 1.
     */
    public int fillMode = 1;
    public int opacity = 1;
    public int flags = 0;
    public int hints = 0;
    public int miterLimit = 13;
    public int antialias = 0;
    public int renderHints = 0;
    public Color background = Color.WHITE;
    public Color foreground = Color.BLACK;
    public AffineTransform transform;
    public AffineTransform inverseTransform;
    public AffineTransform textTransform;
    public Rectangle clipBounds;
    public Rectangle viewBounds;
    public boolean visible = true;
    public Shape clipShape;
    public Shape shape;
    public Shape outlineShape;
    /**
     * The float default of 10 is independent of miterLimit's 13.
     */
    public float strokeWidth = 10;

    @Override
    public Object clone() {
        DrawingState copy = null;
        try {
            // Object.clone copies every field by reference, so copyShapes must run on the copy
            // before it is returned, or edits to the copy's path, transforms or rectangles would
            // change this object too. Pens, font, paint, colours, inverseTransform and shapes stay
            // shared in this shallow copy.
            copy = (DrawingState)super.clone();
            copy.copyShapes();
        } catch (CloneNotSupportedException cloneNotSupportedException) {
        }
        return copy;
    }

    public Object deepClone() {
        DrawingState copy = null;
        try {
            copy = (DrawingState)super.clone();
            copy.path = this.path;
            if(this.path != null) {
                // The path is converted to a GraphicsPath2 and back into a new GeneralPath, so the
                // copy never shares the path object; a null path stays null.
                GraphicsPath2 graphicsPath = SegmentMode.toGraphicsPath(this.path);
                copy.path = new GeneralPath(GraphicsPath2.toShape(graphicsPath));
            }
            copy.fill = this.fill;
            if(this.fill != null) {
                copy.fill = (Pen2)this.fill.deepClone();
            }
            copy.stroke = this.stroke;
            if(this.stroke != null) {
                copy.stroke = (PenPaint)this.stroke.deepClone();
            }
            copy.shadow = this.shadow;
            if(this.shadow != null) {
                copy.shadow = (FontDescriptor)this.shadow.deepClone();
            }
            copy.paint = this.paint;
            // Only Color paints are rebuilt, from their red, green, blue and alpha components; any
            // other Paint implementation stays shared with the original.
            if(this.paint != null && this.paint instanceof Color) {
                copy.paint = new Color(((Color)this.paint).getRed(), ((Color)this.paint).getGreen(), ((Color)this.paint).getBlue(), ((Color)this.paint).getAlpha());
            }
            copy.lineCap = this.lineCap;
            copy.fillMode = this.fillMode;
            copy.opacity = this.opacity;
            copy.flags = this.flags;
            // hints are not carried over to the copy
            copy.hints = 0;
            copy.miterLimit = this.miterLimit;
            copy.antialias = this.antialias;
            copy.renderHints = this.renderHints;
            copy.background = this.background;
            if(this.background != null) {
                copy.background = new Color(this.background.getRed(), this.background.getGreen(), this.background.getBlue(), this.background.getAlpha());
            }
            copy.foreground = this.foreground;
            if(this.foreground != null) {
                copy.foreground = new Color(this.foreground.getRed(), this.foreground.getGreen(), this.foreground.getBlue(), this.foreground.getAlpha());
            }
            // Both transforms are copied through TransformMatrix wrap, clone2 and unwrap rather
            // than AffineTransform.clone, with no null check on either.
            copy.transform = TransformMatrix.unwrap(TransformMatrix.wrap(this.transform).clone2());
            // The inverse transform is shared by reference rather than recomputed from the copied
            // transform.
            copy.inverseTransform = this.inverseTransform;
            copy.textTransform = TransformMatrix.unwrap(TransformMatrix.wrap(this.textTransform).clone2());
            copy.clipBounds = this.clipBounds;
            if(this.clipBounds != null) {
                // A new Rectangle built from location and size is independent; for example, x 5, y
                // 5, 100 by 50 yields an equal but separate rectangle.
                copy.clipBounds = new Rectangle(this.clipBounds.getLocation(), this.clipBounds.getSize());
            }
            copy.viewBounds = this.viewBounds;
            if(this.viewBounds != null) {
                copy.viewBounds = new Rectangle(this.viewBounds.getLocation(), this.viewBounds.getSize());
            }
            copy.visible = this.visible;
            // All three Shape fields are shared by reference with the original.
            copy.clipShape = this.clipShape;
            copy.shape = this.shape;
            copy.outlineShape = this.outlineShape;
        } catch (CloneNotSupportedException cloneNotSupportedException) {
        }
        return copy;
    }

    // Returns 1 when the stored fill mode is 2, otherwise 0
    public int getFillMode() {
        return this.fillMode == 2 ? 1 : 0;
    }

    /**
     * Runs on the freshly cloned object, so each reassignment below replaces only the copy's
     * reference, and null fields stay null.
     */
    private void copyShapes() {
        if (this.path != null) {
            this.path = (GeneralPath)this.path.clone();
        }
        if (this.transform != null) {
            this.transform = (AffineTransform)this.transform.clone();
        }
        if (this.textTransform != null) {
            this.textTransform = (AffineTransform)this.textTransform.clone();
        }
        if (this.clipBounds != null) {
            this.clipBounds = (Rectangle)this.clipBounds.clone();
        }
        if (this.viewBounds != null) {
            this.viewBounds = (Rectangle)this.viewBounds.clone();
        }
    }

    /**
     * Stores the caller's Rectangle without copying it, so later changes the caller makes to it
     * show through; getViewBounds likewise hands out the stored object.
     */
    public void setViewBounds(Rectangle value) {
        this.viewBounds = value;
    }

    public Rectangle getViewBounds() {
        return this.viewBounds;
    }

    public Rectangle getClipBounds() {
        return this.clipBounds;
    }

    public void setClipBounds(Rectangle value) {
        this.clipBounds = value;
    }

    public int getOpacity() {
        return this.opacity;
    }
}
