/*
 * Holds a mutable set of drawing attributes (rectangles, matrices, paint, pen, font, colours, line
 * and text settings, and a visibility flag) behind plain getter and setter pairs. The Rectangle2,
 * Color2 and Point2 fields are copied both when set and when read, so neither the caller's object
 * nor the returned one aliases the stored value. All other object fields are stored and returned
 * by reference, so changes made through them are seen by every holder of that reference. No method
 * reads any other field, so calls can come in any order. Unset object fields stay null, numeric
 * fields stay 0 and the flag stays false.
 */
package com.belvovio.parser.internal.c.a.s.internal.metafile;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Point2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Brush2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Paint2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.bitmap.FontRecord;
import com.belvovio.parser.internal.c.a.s.internal.drawing2.ItemTable;

public final class GraphicsState2
{
    private  int rotation;
    /**
     * Starts as a new Rectangle2 rather than null so getPosition can copy it before any setter
     * call; size, lineDash, dashPattern, bounds and origin are seeded the same way.
     */
    private Rectangle2 position = new Rectangle2();
    private Rectangle2 size = new Rectangle2();
    /**
     * Starts null; like the other fields with no initializer, it is returned exactly as stored, so
     * callers must allow for null.
     */
    private Matrix2 brush;
    private Matrix2 pen;
    private Matrix2 fill;
    private Paint2 transform;
    private Pen2 clip;
    private FontRecord font;
    private ItemTable colorSpace;
    private Color2 lineDash = new Color2();
    /**
     * Numeric fields are plain ints with no range check; any value, including a negative one, is
     * stored as given.
     */
    private int strokeWidth;
    private Color2 dashPattern = new Color2();
    private int lineCap;
    private int lineJoin;
    private Point2 bounds = new Point2();
    private int miterLimit;
    private Brush2 shadow;
    private Rectangle2 origin = new Rectangle2();
    private int textSpacing;
    private int wordSpacing;
    private int horizontalScale;
    private short renderMode;
    private int leading;
    private boolean visible;

    public final int getRotation()
    {
        return rotation;
    }

    public final void setRotation(int value)
    {
        rotation = value;
    }

    public final Rectangle2 getPosition()
    {
        // Returns a copy, so changing the result leaves the stored position unchanged.
        return position.copy();
    }

    public final void setPosition(Rectangle2 value)
    {
        // Stores a copy, so later changes to value do not reach this state; a null value fails
        // with NullPointerException at copy().
        position = value.copy();
    }

    public final Rectangle2 getSize()
    {
        return size.copy();
    }

    public final void setSize(Rectangle2 value)
    {
        size = value.copy();
    }

    public final Matrix2 getBrush()
    {
        // Returns the stored Matrix2 itself; changes made to it are visible to anyone else holding
        // the same reference.
        return brush;
    }

    public final void setBrush(Matrix2 value)
    {
        brush = value;
    }

    public final Matrix2 getPen()
    {
        return pen;
    }

    public final void setPen(Matrix2 value)
    {
        pen = value;
    }

    public final Matrix2 getFill()
    {
        return fill;
    }

    public final void setFill(Matrix2 value)
    {
        fill = value;
    }

    public final Paint2 getTransform()
    {
        return transform;
    }

    public final void setTransform(Paint2 value)
    {
        transform = value;
    }

    public final Pen2 getClip()
    {
        return clip;
    }

    public final void setClip(Pen2 value)
    {
        clip = value;
    }

    public final FontRecord getFont()
    {
        return font;
    }

    public final void setFont(FontRecord value)
    {
        font = value;
    }

    public final ItemTable getColorSpace()
    {
        return colorSpace;
    }

    public final void setColorSpace(ItemTable value)
    {
        colorSpace = value;
    }

    public final Color2 getLineDash()
    {
        // Copied out like the rectangles, so the stored Color2 can only change through
        // setLineDash.
        return lineDash.copy();
    }

    public final void setLineDash(Color2 value)
    {
        lineDash = value.copy();
    }

    public final int getStrokeWidth()
    {
        return strokeWidth;
    }

    public final void setStrokeWidth(int value)
    {
        strokeWidth = value;
    }

    public final Color2 getDashPattern()
    {
        return dashPattern.copy();
    }

    public final void setDashPattern(Color2 value)
    {
        dashPattern = value.copy();
    }

    public final int getLineCap()
    {
        return lineCap;
    }

    public final void setLineCap(int value)
    {
        lineCap = value;
    }

    public final int getLineJoin()
    {
        return lineJoin;
    }

    public final void setLineJoin(int value)
    {
        lineJoin = value;
    }

    public final Point2 getBounds()
    {
        return bounds.copy();
    }

    public final void setBounds(Point2 value)
    {
        // Copies the Point2 on the way in, matching getBounds, which copies on the way out.
        bounds = value.copy();
    }

    public final int getMiterLimit()
    {
        return miterLimit;
    }

    public final void setMiterLimit(int value)
    {
        miterLimit = value;
    }

    public final Brush2 getShadow()
    {
        return shadow;
    }

    public final void setShadow(Brush2 value)
    {
        shadow = value;
    }

    public final Rectangle2 getOrigin()
    {
        return origin.copy();
    }

    public final void setOrigin(Rectangle2 value)
    {
        origin = value.copy();
    }

    public final int getTextSpacing()
    {
        return textSpacing;
    }

    public final void setTextSpacing(int value)
    {
        textSpacing = value;
    }

    public final int getWordSpacing()
    {
        return wordSpacing;
    }

    public final void setWordSpacing(int value)
    {
        wordSpacing = value;
    }

    public final int getHorizontalScale()
    {
        return horizontalScale;
    }

    public final void setHorizontalScale(int value)
    {
        horizontalScale = value;
    }

    public final short getRenderMode()
    {
        // Kept as a short, unlike the int numeric fields; it starts at 0.
        return renderMode;
    }

    public final void setRenderMode(short value)
    {
        renderMode = value;
    }

    public final int getLeading()
    {
        return leading;
    }

    public final void setLeading(int value)
    {
        leading = value;
    }

    public final boolean isVisible()
    {
        // False until setVisible(true) is called, as a boolean field defaults to false.
        return this.visible;
    }

    public final void setVisible(boolean value)
    {
        visible = value;
    }
}
