/*
 * Builds the markup for one Rectangle element from a presentation shape. The constructor rejects
 * null arguments and resets the fields; applyShape then fills in position, size, stroke thickness
 * and colors from the shape's effective fill and line data. toString calls buildXaml, which joins
 * the optional attribute strings from the helper methods. All setters are private, so the values
 * are fixed once construction ends.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;

class XamarinRectangleObject implements IXamlElement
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
    private float width;

    public final float getWidth()
    {
        return width;
    }

    private void setWidth(float value)
    {
        width = value;
    }
    private float height;

    public final float getHeight()
    {
        return height;
    }

    private void setHeight(float value)
    {
        height = value;
    }
    private float strokeThickness;

    public final float getStrokeThickness()
    {
        return strokeThickness;
    }

    private void setStrokeThickness(float value)
    {
        strokeThickness = value;
    }
    /**
     * Reset to Color2.Empty by the constructor; while it stays equal to Empty, brushAttribute
     * emits no Fill attribute.
     */
    private Color2 fill = new Color2();

    /**
     * Hands out a copy, so changes made by the caller do not reach the stored color.
     */
    public final Color2 getFill()
    {
        return fill.copy();
    }

    private void setFill(Color2 value)
    {
        fill = value.copy();
    }
    private Color2 stroke = new Color2();

    public final Color2 getStroke()
    {
        return stroke.copy();
    }

    private void setStroke(Color2 value)
    {
        stroke = value.copy();
    }

    @Override
    public String toString()
    {
        return this.buildXaml();
    }

    /**
     * Read by applyShape for every unit conversion.
     */
    private final XamlOptions options;

    /**
     * Both null checks throw ExportException with a message naming the class and the parameter,
     * before any field is set.
     */
    public XamarinRectangleObject(IShape shape, XamlOptions options)
    {
        if (shape == null)
        {
            String text = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[] { "XamarinRectangleObject", "shape" });
            throw new ExportException(text);
        }

        if (options == null)
        {
            String text = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[] { "XamarinRectangleObject", "options" });
            throw new ExportException(text);
        }
        // strokeThickness is not reset here and keeps its 0 default unless a solid line is found.
        this.setLeft(0);
        this.setTop(0);
        this.setWidth(0);
        this.setHeight(0);
        this.setFill(Color2.Empty.copy());
        this.setStroke(Color2.Empty.copy());
        this.options = options;
        this.applyShape(shape);
    }


    /**
     * Each of X, Y, width and height goes through MarginCalculator.convert with the options,
     * options.ky().v6() and the slide size's w9().v6(), then is rounded to two decimals. For
     * example, 12.3456 becomes 12.35. The slide size must be a SlideSize instance, or the cast
     * throws ClassCastException.
     */
    private void applyShape(IShape shape)
    {
        this.setLeft(MarginCalculator.convert(this.options, this.options.ky().v6(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().v6(), shape.getX()));
        this.setLeft((float)MathHelper.round((double) this.getLeft(), 2));
        this.setTop(MarginCalculator.convert(this.options, this.options.ky().v6(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().v6(), shape.getY()));
        this.setTop((float)MathHelper.round((double) this.getTop(), 2));
        this.setWidth(MarginCalculator.convert(this.options, this.options.ky().v6(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().v6(), shape.getWidth()));
        this.setWidth((float)MathHelper.round((double) this.getWidth(), 2));
        this.setHeight(MarginCalculator.convert(this.options, this.options.ky().v6(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().v6(), shape.getHeight()));
        this.setHeight((float)MathHelper.round((double) this.getHeight(), 2));
        IFillFormatEffectiveData fillEffective = shape.getFillFormat().getEffective();

        ILineFormatEffectiveData lineEffective = shape.getLineFormat().getEffective();

        // Only a fill type equal to 1 causes the effective fill to be cast to ColorSource and its
        // solid color taken; any other type leaves Fill empty.
        if (fillEffective.getFillType() == 1)
        {
            this.setFill(((ColorSource) fillEffective).getSolidFillColor().copy());
        }
        // Stroke color and thickness are set only when the line style is not -1 and the line's
        // fill type is 1. Otherwise stroke stays Empty and thickness stays at its previous value.
        if (lineEffective.getStyle() != -1 && (lineEffective.getFillFormat().getFillType() == 1))
        {
            this.setStroke(((LineFillFormatData) lineEffective.getFillFormat()).getSolidFillColorData().copy());

            // The line width is boxed as a Double and turned into a float by EnumValueConverter so
            // it can be passed to the same conversion as the position and size.
            float lineWidth = EnumValueConverter.toSingle(Double.valueOf(lineEffective.getWidth()));
            this.setStrokeThickness(MarginCalculator.convert(this.options, this.options.ky().v6(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().v6(), lineWidth));
            this.setStrokeThickness((float)MathHelper.round((double) this.getStrokeThickness(), 2));
        }

    }

    /**
     * Each helper returns either an empty string or text starting with a space, so the output
     * reads like <Rectangle AbsoluteLayout.LayoutBounds="10.5, 20.25" Fill="#FFFF0000"
     * WidthRequest="..." HeightRequest="..." StrokeThickness="..."/>, with absent parts simply
     * missing.
     */
    private String buildXaml()
    {
        String layoutBounds = this.layoutBoundsAttribute();

        String brushAttribute = this.brushAttribute(this.getFill().copy(), "Fill");

        String brushAttribute1 = this.brushAttribute(this.getStroke().copy(), "Stroke");

        String size = this.sizeAttributes();

        String strokeThickness = this.strokeAttribute();

        return StringHelper.format("<Rectangle{0}{1}{2}{3}{4}/>", new Object[] { layoutBounds, brushAttribute, brushAttribute1, size, strokeThickness });

    }

    /**
     * Writes alpha, red, green and blue as two uppercase hex digits each. For example, A=255,
     * R=255, G=0, B=0 gives Fill="#FFFF0000". A null or Empty color gives no attribute.
     */
    private String brushAttribute(Color2 color, String name)
    {
        if (color != null && !Color2.areEqual(color, Color2.Empty))
        {
            return StringHelper.format(" {0}=\"#{1}{2}{3}{4}\"",
                    new Object[] {
                    name,
                    UByteHexFormatter.toString(color.getA(), "X2"),
                    UByteHexFormatter.toString(color.getR(), "X2"),
                    UByteHexFormatter.toString(color.getG(), "X2"),
                    UByteHexFormatter.toString(color.getB(), "X2") });
        }
        else
        {
            return StringHelper.Empty;
        }
    }

    /**
     * LayoutBounds carries only left and top, but all four values must be non-NaN, so a NaN width
     * also drops the position. The invariant culture keeps the decimal point as a dot.
     */
    private String layoutBoundsAttribute()
    {
        if (!FloatHelper.isNaN(this.getLeft()) && !FloatHelper.isNaN(this.getTop()) && !FloatHelper.isNaN(this.getWidth()) && !FloatHelper.isNaN(this.getHeight()))
        {
            return StringHelper.format(" AbsoluteLayout.LayoutBounds=\"{0}, {1}\"",
                    new Object[] {
                    FloatHelper.toString(this.getLeft(), Cultures.getInvariantCulture()),
                    FloatHelper.toString(this.getTop(), Cultures.getInvariantCulture()) });
        }
        else
        {
            return StringHelper.Empty;
        }
    }

    private String sizeAttributes()
    {
        if (!FloatHelper.isNaN(this.getLeft()) && !FloatHelper.isNaN(this.getTop()) && !FloatHelper.isNaN(this.getWidth()) && !FloatHelper.isNaN(this.getHeight()))
        {
            return StringHelper.format(" WidthRequest=\"{0}\" HeightRequest=\"{1}\"",
                    new Object[] {
                    FloatHelper.toString(this.getWidth(), Cultures.getInvariantCulture()),
                    FloatHelper.toString(this.getHeight(), Cultures.getInvariantCulture()) });
        }
        else
        {
            return StringHelper.Empty;
        }
    }

    /**
     * Only NaN suppresses the attribute, so a zero thickness is still written.
     */
    private String strokeAttribute()
    {
        if (FloatHelper.isNaN(this.getStrokeThickness()))
        {
            return StringHelper.Empty;
        }
        else
        {
            return StringHelper.format(" StrokeThickness=\"{0}\"", new Object[] { FloatHelper.toString(this.getStrokeThickness(), Cultures.getInvariantCulture()) });
        }
    }
}
