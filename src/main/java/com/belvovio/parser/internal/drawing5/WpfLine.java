/*
 * Builds the XAML markup of a Line element from a shape. The constructor checks its arguments,
 * zeroes the geometry, clears the stroke colour and calls applyShape. applyShape scales position,
 * size and line width with MarginCalculator.computeScaledSize, using the same options and slide
 * size each time, and rounds each result to two decimals. toString returns buildXml, which joins
 * position, stroke colour and stroke thickness attributes. Each helper leaves out its attribute
 * when the value is NaN, zero or empty, as that helper decides.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

class WpfLine implements IXamlElement
{

    private float left;

    public final float getLeft()
    {
        return left;
    }

    private void setLeft(float value)
    {
        left = value;
    }

    private float top;

    public final float getTop()
    {
        return top;
    }

    private void setTop(float value)
    {
        top = value;
    }

    private float right;

    public final float getRight()
    {
        return right;
    }

    private void setRight(float value)
    {
        right = value;
    }

    private float bottom;

    public final float getBottom()
    {
        return bottom;
    }

    private void setBottom(float value)
    {
        bottom = value;
    }

    /**
     * In scaled units after applyShape; it is 0 when the line width is NaN, which omits
     * StrokeThickness.
     */
    private float strokeWidth;

    public final float getStrokeWidth()
    {
        return strokeWidth;
    }

    private void setStrokeWidth(float value)
    {
        strokeWidth = value;
    }

    /**
     * Stored and handed out as copies, so callers cannot change the held colour through an
     * instance they pass in or get back.
     */
    private Color2 stroke = new Color2();

    public final Color2 getStroke()
    {
        return (Color2)stroke.copy();
    }

    private void setStroke(Color2 value)
    {
        stroke = (Color2)value.copy();
    }

    @Override
    public String toString()
    {
        return buildXml();
    }

    /**
     * Kept for the scaling calls in applyShape.
     */
    private XamlOptions options;

    public WpfLine(IShape shape, XamlOptions options)
    {
        // Null arguments raise ExportException rather than a null-pointer error, naming the class
        // as WpfLineObject and naming the parameter.
        if (shape == null)
        {
            String message = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", "WpfLineObject", "shape");
            throw new ExportException(message);
        }

        if (options == null)
        {
            String message = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", "WpfLineObject", "options");
            throw new ExportException(message);
        }

        // Start values that applyShape overwrites. The EMPTY colour means no Stroke attribute
        // unless the line fill sets one.
        setLeft(0);
        setTop(0);
        setRight(0);
        setBottom(0);
        setStroke((Color2.EMPTY).copy());

        this.options = options;

        applyShape(shape);
    }

    private void applyShape(IShape shape)
    {
        // Scaled, then rounded to two decimals, so 12.3456 becomes 12.35.
        float value = MarginCalculator.computeScaledSize(options, options.ky().getValue(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getValue(), shape.getX());
        setLeft(value);
        setLeft((float)MathHelper.round((double)getLeft(), 2));

        value = MarginCalculator.computeScaledSize(options, options.ky().getValue(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getValue(), shape.getY());
        setTop(value);
        setTop((float)MathHelper.round((double)getTop(), 2));

        // Bottom holds the scaled shape height and Right the scaled width. These are added to Top
        // and Left when written as Y2 and X2.
        value = MarginCalculator.computeScaledSize(options, options.ky().getValue(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getValue(), shape.getHeight());
        setBottom(value);
        setBottom((float)MathHelper.round((double)getBottom(), 2));

        value = MarginCalculator.computeScaledSize(options, options.ky().getValue(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getValue(), shape.getWidth());
        setRight(value);
        setRight((float)MathHelper.round((double)getRight(), 2));

        ILineFormatEffectiveData lineParameter = shape.getLineFormat().getEffective();
        float lineWidth = 0;

        // A NaN width keeps 0, which leaves StrokeThickness out of the output.
        if (!DoubleHelper.isNaN(lineParameter.getWidth()))
        {
            lineWidth = EnumValueConverter.toFloat(lineParameter.getWidth());
        }

        setStrokeWidth(lineWidth);

        // The width is scaled the same way as the geometry, so the thickness is in the same units
        // as the position.
        lineWidth = MarginCalculator.computeScaledSize(options, options.ky().getValue(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getValue(), getStrokeWidth());
        setStrokeWidth(lineWidth);
        setStrokeWidth((float)MathHelper.round((double)getStrokeWidth(), 2));

        int fillType = lineParameter.getFillFormat().getFillType();

        // Only fill type 1 sets a colour, read from the solid fill colour data. Any other type
        // keeps EMPTY and omits Stroke.
        if (fillType == 1)
        {
            setStroke((((LineFillFormatData)lineParameter.getFillFormat()).getSolidFillColorData()).copy());
        }
    }

    private String buildXml()
    {
        String posAttr = positionAttributes();
        String strokeAttr = strokeAttribute((getStroke()).copy(), "Stroke");
        String widthAttr = strokeWidthAttribute();

        return StringHelper.format("<Line{0}{1}{2}/>", posAttr, strokeAttr, widthAttr);
    }

    private String positionAttributes()
    {
        // One NaN among the four values drops all four position attributes.
        if (FloatHelper.isNaN(getLeft()) || FloatHelper.isNaN(getTop()) || FloatHelper.isNaN(getRight()) || FloatHelper.isNaN(getBottom()))
        {
            return (StringHelper.EMPTY);
        }

        // X2 is Left plus the scaled width, rounded again: Left 10.5 and width 20.25 give X2
        // 30.75, and a zero width gives X2 equal to X1. Y2 is built the same way from Top and the
        // height. The invariant culture keeps a dot as the decimal separator.
        return StringHelper.format(" X1=\"{0}\" Y1=\"{1}\" X2=\"{2}\" Y2=\"{3}\"", FloatHelper.toString(getLeft(), InvariantCulture.get()), FloatHelper.toString(getTop(), InvariantCulture.get()), getRight() != 0 ? FloatHelper.toString((float)MathHelper.round((double)(getLeft() + getRight()), 2), InvariantCulture.get()) : FloatHelper.toString(getLeft(), InvariantCulture.get()), getBottom() != 0 ? FloatHelper.toString((float)MathHelper.round((double)(getTop() + getBottom()), 2), InvariantCulture.get()) : FloatHelper.toString(getTop(), InvariantCulture.get()));
    }

    private String strokeAttribute(Color2 color, String name)
    {
        // A null or EMPTY colour omits the attribute.
        if (color == null || Color2.isEqual(color, Color2.EMPTY))
        {
            return (StringHelper.EMPTY);
        }

        // Writes #AARRGGBB with two uppercase hex digits per channel: alpha 255, red 16, green 32
        // and blue 48 give #FF102030.
        return StringHelper.format(" {0}=\"#{1}{2}{3}{4}\"", name, UByteHexFormatter.toHex(color.getAlpha(), "X2"), UByteHexFormatter.toHex(color.getRed(), "X2"), UByteHexFormatter.toHex(color.getGreen(), "X2"), UByteHexFormatter.toHex(color.getBlue(), "X2"));
    }

    private String strokeWidthAttribute()
    {
        // A NaN or zero thickness omits the attribute.
        if (FloatHelper.isNaN(getStrokeWidth()) || getStrokeWidth() == 0)
        {
            return (StringHelper.EMPTY);
        }

        return StringHelper.format(" StrokeThickness=\"{0}\"", FloatHelper.toString(getStrokeWidth(), InvariantCulture.get()));
    }
}
