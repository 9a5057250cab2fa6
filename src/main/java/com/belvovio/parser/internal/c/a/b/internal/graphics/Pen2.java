/*
 * Describes a pen by style, width, an optional dash array and a PenSpec brush, plus an optional
 * override brush that getBrush returns in place of the stored one. equals and hashCode use only
 * style, width, dashes and the stored brush, so setting an override changes neither.
 */
package com.belvovio.parser.internal.c.a.b.internal.graphics;

public final class Pen2 {
    int style;
    int width;
    int[] dashes;
    PenSpec brush;

    private PenSpec brushOverride;

    /**
     * The shared default pen has style 5, width 0, no dashes, and PenSpec.DEFAULT as its brush.
     */
    public static final Pen2 DEFAULT = new Pen2();
    static {
        DEFAULT.brush = PenSpec.DEFAULT;
        DEFAULT.style = 5;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null || !(obj instanceof Pen2))
            return false;
        Pen2 other = (Pen2) obj;
        if (style != other.style || width != other.width)
            return false;
        // Dash arrays match when both are null, when they are the same array, or when they are
        // equal in length and element by element.
        if (dashes != other.dashes) {
            if (dashes == null || other.dashes == null || dashes.length != other.dashes.length)
                return false;
            for (int i = 0; i < dashes.length; ++i) {
                if (dashes[i] != other.dashes[i])
                    return false;
            }
        }
        if (brush != other.brush) {
            if (brush == null || other.brush == null)
                return false;
            if (!brush.equals(other.brush))
                return false;
        }
        return true;
    }

    @Override
    public int hashCode() {
        int h;
        h = style * 11 + width * 17;
        if (dashes != null) {
            for (int i = 0; i < dashes.length; ++i)
                h = h * 31 + dashes[i];
        }
        if (brush != null)
            h = h * 47 + brush.hashCode();
        return h;
    }

    public void setStyle(int style) {
        this.style = style;
    }

    public int getStyle() {
        return style;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Stores the caller's array itself, so later changes to that array show up in this pen.
     */
    public void setDashes(int[] dashes) {
        this.dashes = dashes;
    }

    public int[] getDashes() {
        return dashes;
    }

    public void setBrushOverride(PenSpec brush) {
        brushOverride = brush;
    }
    
    public PenSpec getBrush() {
        return brushOverride != null ? brushOverride : brush;
    }
}
