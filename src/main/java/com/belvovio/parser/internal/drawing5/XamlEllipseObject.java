package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

/// <summary>
/// Represents an ellipse object in Xamarin XAML.
/// </summary>
class XamlEllipseObject implements IXamlElement
{
    // Fields
    private float x;
    private float y;
    private float width;
    private float height;
    private float strokeThickness;
    private Color2 fill = new Color2();
    private Color2 stroke = new Color2();

    private XamlOptions options;


    /// <summary>
    /// Gets the X position.
    /// </summary>
    public final float getX()
    {
        return x;
    }

    /// <summary>
    /// Sets the X position.
    /// </summary>
    private void setX(float value)
    {
        x = value;
    }

    /// <summary>
    /// Gets the Y position.
    /// </summary>
    public final float getY()
    {
        return y;
    }

    /// <summary>
    /// Sets the Y position.
    /// </summary>
    private void setY(float value)
    {
        y = value;
    }

    /// <summary>
    /// Gets the width.
    /// </summary>
    public final float getWidth()
    {
        return width;
    }

    /// <summary>
    /// Sets the width.
    /// </summary>
    private void setWidth(float value)
    {
        width = value;
    }

    /// <summary>
    /// Gets the height.
    /// </summary>
    public final float getHeight()
    {
        return height;
    }

    /// <summary>
    /// Sets the height.
    /// </summary>
    private void setHeight(float value)
    {
        height = value;
    }

    /// <summary>
    /// Gets the stroke thickness.
    /// </summary>
    public final float getStrokeThickness()
    {
        return strokeThickness;
    }

    /// <summary>
    /// Sets the stroke thickness.
    /// </summary>
    private void setStrokeThickness(float value)
    {
        strokeThickness = value;
    }

    /// <summary>
    /// Gets the fill color.
    /// </summary>
    public final Color2 getFill()
    {
        // Returns a copy, so callers cannot change the stored fill through the returned value.
        return fill.cloneValue();
    }

    /// <summary>
    /// Sets the fill color.
    /// </summary>
    private void setFill(Color2 value)
    {
        // Stores a copy, so later changes to the caller's instance do not reach this object.
        fill = value.cloneValue();
    }

    /// <summary>
    /// Gets the stroke color.
    /// </summary>
    public final Color2 getStroke()
    {
        return stroke.cloneValue();
    }

    /// <summary>
    /// Sets the stroke color.
    /// </summary>
    private void setStroke(Color2 value)
    {
        stroke = value.cloneValue();
    }

    /// <summary>
    /// Converts the object to its Xamarin XAML representation.
    /// </summary>
    /// <returns>Xamarin XAML code.</returns>
    @Override public String toString()
    {
        return buildXaml();
    }

    /**
     * Both arguments are required; a null shape or null options throws ExportException before any
     * field is set.
     */
    public XamlEllipseObject(IShape shape, XamlOptions options)
    {
        if (shape == null)
        {
            String message = StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
                new Object[] { "XamarinEllipseObject", "shape" });
            throw new ExportException(message);
        }

        if (options == null)
        {
            String message = StringExtensions.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
                new Object[] { "XamarinEllipseObject", "options"});
            throw new ExportException(message);
        }

        // Defaults are set first so that a shape without a solid fill or line keeps an empty
        // color, which later emits no Fill or Stroke attribute.
        setX(0);
        setY(0);
        setWidth(0);
        setHeight(0);
        setFill(Color2.EMPTY.cloneValue());
        setStroke(Color2.EMPTY.cloneValue());

        // Options must be assigned before updateFromShape, because every scaling call there reads
        // them.
        this.options = options;

        // Geometry and colors are read once here; later changes to the shape are not reflected.
        updateFromShape(shape);
    }

    /// <summary>
    /// Updates from shape.
    /// </summary>
    /// <param name="shape">The shape.</param>
    private void updateFromShape(IShape shape)
    {
        // Each coordinate is scaled by the ratio between the target width in the options and the
        // slide width, so all four values share one scale.
        setX(MarginCalculator.scaleValue(options, options.ky().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getWidth(), shape.getX()));

        // Rounding to two decimals keeps the emitted attribute short, e.g. 12.345678 becomes
        // 12.35.
        setX((float)MathHelper.round(getX(), 2));

        setY(MarginCalculator.scaleValue(options, options.ky().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getWidth(), shape.getY()));
        setY((float)MathHelper.round(getY(), 2));
        setWidth(MarginCalculator.scaleValue(options, options.ky().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getWidth(), shape.getWidth()));
        setWidth((float)MathHelper.round(getWidth(), 2));
        setHeight(MarginCalculator.scaleValue(options, options.ky().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getWidth(), shape.getHeight()));
        setHeight((float)MathHelper.round(getHeight(), 2));

        IFillFormatEffectiveData fillFormatEffData = shape.getFillFormat().getEffective();
        ILineFormatEffectiveData lineFormatEffectiveData = shape.getLineFormat().getEffective();

        // Only a solid fill is mapped; other fill types leave Fill empty and the attribute is
        // dropped.
        if (fillFormatEffData.getFillType() == FillType.Solid)
        {
            // The cast assumes effective fill data with a Solid type also implements ColorSource.
            setFill(((ColorSource)fillFormatEffData).getColor().cloneValue());
        }

        // A line style of -1 means no stroke is written, so Stroke stays empty and the thickness
        // stays 0.
        if (lineFormatEffectiveData.getStyle() != -1)
        {
            if (lineFormatEffectiveData.getFillFormat().getFillType() == FillType.Solid)
            {
                setStroke(((LineFillFormatData)lineFormatEffectiveData.getFillFormat()).getSolidFillColorData().cloneValue());
                // The line width is scaled by the same ratio as the geometry, so the stroke stays
                // in proportion to the ellipse.
                float l = EnumValueConverter.toFloat(Double.valueOf(lineFormatEffectiveData.getWidth()));
                setStrokeThickness(MarginCalculator.scaleValue(options, options.ky().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).w9().getWidth(), l));
                setStrokeThickness((float)MathHelper.round(getStrokeThickness(), 2));
            }
        }
    }

    /// <summary>
    /// Builds a specific XAML string.
    /// </summary>
    /// <returns>The string.</returns>
    private String buildXaml()
    {
        String layoutBounds = layoutBoundsAttribute();
        String fill = colorAttribute(getFill().cloneValue(),"Fill");
        String stroke = colorAttribute(getStroke().cloneValue(),"Stroke");
        String sizeRequest = sizeRequestAttributes();
        String strokeThickness = strokeThicknessAttribute();

        // Each part already carries its own leading space or is empty, so missing attributes leave
        // no extra spaces.
        return StringExtensions.format("<Ellipse{0}{1}{2}{3}{4}/>", new Object[] {
            layoutBounds,
            fill,
            stroke,
            sizeRequest,
            strokeThickness});
    }

    /// <summary>
    /// Gets a color attribute.
    /// </summary>
    /// <param name="color">The color.</param>
    /// <param name="attributeName">Name of the attribute.</param>
    /// <returns>The string.</returns>
    private String colorAttribute(Color2 color, String attributeName)
    {
        // Null or EMPTY colors produce no attribute, so the element keeps its default instead of
        // getting a transparent color.
        if ((color == null) || (Color2.valuesEqual(color, Color2.EMPTY)))
        {
            return StringExtensions.EMPTY;
        }

        // color comes in form of [ARGB] where ARGB are bytes;
        return StringExtensions.format(" {0}=\"#{1}{2}{3}{4}\"", new Object[] {
            attributeName,
            UByteHexFormatter.toString(color.getA(), "X2"),
            UByteHexFormatter.toString(color.getR(), "X2"),
            UByteHexFormatter.toString(color.getG(), "X2"),
            UByteHexFormatter.toString(color.getB(), "X2")});
    }

    /// <summary>
    /// Gets the layout bounds attribute.
    /// </summary>
    /// <returns>The string.</returns>
    private String layoutBoundsAttribute()
    {
        // The bounds are written only when all four values are numbers, so one NaN drops the whole
        // attribute. Only X and Y are written here; the size goes into WidthRequest and
        // HeightRequest.
        if (!FloatHelper.isNaN(getX()) &&
            !FloatHelper.isNaN(getY()) &&
            !FloatHelper.isNaN(getWidth()) &&
            !FloatHelper.isNaN(getHeight()))
        {
            // The invariant culture forces a '.' decimal separator, so a locale comma cannot break
            // the "x, y" pair.
            return StringExtensions.format(" AbsoluteLayout.LayoutBounds=\"{0}, {1}\"", new Object[] {
                FloatHelper.toString(getX(), Cultures.getInvariantCulture()),
                FloatHelper.toString(getY(), Cultures.getInvariantCulture()) });
        }

        return StringExtensions.EMPTY;
    }

    /// <summary>
    /// Gets the size request attributes.
    /// </summary>
    /// <returns>The string.</returns>
    private String sizeRequestAttributes()
    {
        // Uses the same NaN check as the layout bounds, so position and size are written together
        // or both left out.
        if (!FloatHelper.isNaN(getX()) &&
            !FloatHelper.isNaN(getY()) &&
            !FloatHelper.isNaN(getWidth()) &&
            !FloatHelper.isNaN(getHeight()))
        {
            return StringExtensions.format(" WidthRequest=\"{0}\" HeightRequest=\"{1}\"", new Object[] {
                FloatHelper.toString(getWidth(), Cultures.getInvariantCulture()),
                FloatHelper.toString(getHeight(), Cultures.getInvariantCulture()) });
        }

        return StringExtensions.EMPTY;
    }

    /// <summary>
    /// Gets the stroke thickness attribute.
    /// </summary>
    /// <returns>The string.</returns>
    private String strokeThicknessAttribute()
    {
        // A thickness of 0 is still written; only NaN leaves it out.
        if (FloatHelper.isNaN(getStrokeThickness()))
        {
            return StringExtensions.EMPTY;
        }
        return StringExtensions.format(" StrokeThickness=\"{0}\"", new Object[] {
            FloatHelper.toString(getStrokeThickness(), Cultures.getInvariantCulture()) });
    }
}
