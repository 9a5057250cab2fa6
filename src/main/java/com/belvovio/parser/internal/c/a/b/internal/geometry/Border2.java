/*
 * Holds a border's colour, integer width and line style as a keyed layout item, built from a
 * colour, a pen, explicit values or another border. The colour, pen and explicit-value
 * constructors pass through the keyed one, which rounds the width to an int. matches compares only
 * these three values, while equals also requires the base LayoutItem equals to agree, so two
 * borders can match yet be unequal.
 */
package com.belvovio.parser.internal.c.a.b.internal.geometry;

import com.belvovio.parser.internal.c.a.b.internal.drawing.LineStyle;
import com.belvovio.parser.internal.c.a.b.internal.drawing.Pen2;
import com.belvovio.parser.internal.text.sst.DrawingColor;
import com.belvovio.parser.internal.barcode.core.IntFormatter;
import com.belvovio.parser.internal.barcode.core.MathUtil;
import com.belvovio.parser.internal.c.a.b.internal.util.TypeUtils;

public class Border2 extends LayoutItem
{
    public DrawingColor color;
    public int width;
    public LineStyle style;

    public Border2(DrawingColor color)
    {
        // Uses key 0, width 1 and a solid line.
        this(0, color.copy(), 1, LineStyle.SOLID);
    }

    public Border2(Pen2 pen)
    {
        // The pen width is rounded here and rounded again by the target constructor, which leaves
        // a whole number as it is.
        this(0, pen.getSurface().copy(), TypeUtils.castToInt(Double.valueOf(MathUtil.round(pen.getWidth())), 14), pen.getLineStyle());
    }

    public Border2(DrawingColor color, float width, LineStyle style)
    {
        this(0, color.copy(), width, style);
    }

    public Border2(int key, DrawingColor color, float width, LineStyle style)
    {
        super(key);

        // copyTo below is called with this.color as its target, so the field must hold an instance
        // first; these defaults are then replaced by the arguments.
        this.color = DrawingColor.knownColor35().copy();

        this.width = 1;

        this.style = LineStyle.SOLID;

        color.copyTo(this.color);
        // For example a width of 2.6 is stored as 3.
        this.width = TypeUtils.castToInt(MathUtil.round(width), 14);
        this.style = style;
    }

    public Border2(Border2 layoutBorder)
    {
        super(layoutBorder);

        this.color = DrawingColor.knownColor35().copy();

        this.width = 1;

        this.style = LineStyle.SOLID;

        layoutBorder.color.copyTo(this.color);
        this.width = layoutBorder.width;
        this.style = layoutBorder.style;
    }

    public Border2(int key, Border2 layoutBorder)
    {
        this(layoutBorder);
        // The copy brings the source's key, which is then replaced by the given one.
        this.key = key;
    }

    @Override
    public boolean matches(LayoutItem item)
    {
        // An item that is not a Border2 comes back null from tryCast and never matches.
        Border2 layoutBorder = TypeUtils.tryCast(item, Border2.class);

        if (null == layoutBorder)
        {
            return false;
        }
        return this.color.equals(TypeUtils.box(layoutBorder.color)) && IntFormatter.areEqual(this.width, layoutBorder.width) && this.style.equals(TypeUtils.box(layoutBorder.style));
    }

    @Override
    public boolean equals(Object obj)
    {
        Border2 compare = TypeUtils.tryCast(obj, Border2.class);

        if (null == compare)
        {
            return false;
        }
        return this.color.equals(TypeUtils.box(compare.color)) && IntFormatter.areEqual(this.width, compare.width) && this.style.equals(TypeUtils.box(compare.style)) && super.equals(obj);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode() ^ this.color.hashCode() ^ this.width ^ this.style.hashCode();
    }
}
