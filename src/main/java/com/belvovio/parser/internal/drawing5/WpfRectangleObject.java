/*
 * Builds the XAML `<Rectangle .../>` markup for one shape. The constructor checks its arguments,
 * sets default values, then calls loadFromShape. loadFromShape reads the shape's position, size,
 * fill and line. It scales each length with MarginCalculator.computeScaledSize, using the style
 * size and the slide size, and rounds it to two decimals. toString delegates to toXaml, which
 * joins the attribute fragments built by the format helpers. The fill, stroke and stroke-thickness
 * fragments can come back empty, and then that attribute is left out. Colors pass through copy()
 * on every get and set.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.dotnet.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.MathHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.dotnet.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;

/**
 * Every setter is private, so values change only inside the constructor and loadFromShape.
 */
class WpfRectangleObject implements IXamlElement {
    /**
     * The left margin.
     */
    private float marginLeft;

    public final float getMarginLeft() {
        return marginLeft;
    }

    private void setMarginLeft(float value) {
        marginLeft = value;
    }

    /**
     * The top margin.
     */
    private float marginTop;

    public final float getMarginTop() {
        return marginTop;
    }

    private void setMarginTop(float value) {
        marginTop = value;
    }

    /**
     * The width.
     */
    private float width;

    public final float getWidth() {
        return width;
    }

    private void setWidth(float value) {
        width = value;
    }

    /**
     * The height.
     */
    private float height;

    public final float getHeight() {
        return height;
    }

    private void setHeight(float value) {
        height = value;
    }

    /**
     * The stroke thickness.
     */
    private float strokeThickness;

    /**
     * Keeps the field default of 0 unless loadFromShape takes its line branch; a value of 0 or NaN
     * makes formatStrokeThickness write no attribute.
     */
    public final float getStrokeThickness() {
        return strokeThickness;
    }

    private void setStrokeThickness(float value) {
        strokeThickness = value;
    }

    /**
     * The fill color.
     */
    private Color2 fill = new Color2();

    public final Color2 getFill() {
        // Returns a copy, so a caller that changes the result does not change this object's stored
        // fill.
        return fill.copy();
    }

    private void setFill(Color2 value) {
        fill = value.copy();
    }

    /**
     * The stroke.
     */
    private Color2 stroke = new Color2();

    public final Color2 getStroke() {
        return stroke.copy();
    }

    private void setStroke(Color2 value) {
        stroke = value.copy();
    }

    /**
     * Returns string presentation of this object.
     *
     * @return String presentation of this object.
     */
    @Override
    public String toString() {
        return toXaml();
    }

    /**
     * The options.
     */
    private XamlOptions options;

    /**
     * Initializes a new instance of the {@link com.belvovio.parser.internal.drawing5.WpfRectangleObject} class.
     *
     * @param shape   The shape.
     * @param options The options.
     */
    public WpfRectangleObject(IShape shape, XamlOptions options) {
        // A null shape or null options throws ExportException, with a message naming this class
        // and the parameter.
        if (shape == null) {
            String message = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", "WpfRectangleObject", "shape");
            throw new com.belvovio.parser.internal.drawing5.ExportException(message);
        }
        if (options == null) {
            String message = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", "WpfRectangleObject", "options");
            throw new com.belvovio.parser.internal.drawing5.ExportException(message);
        }

        // strokeThickness is not reset here; it relies on the float field default of 0.
        setMarginLeft(0);
        setMarginTop(0);
        setWidth(0);
        setHeight(0);
        // With Color2.Empty as the default, formatFill writes no Fill or Stroke attribute unless
        // loadFromShape replaces the color.
        setFill(Color2.Empty.copy());
        setStroke(Color2.Empty.copy());

        // options must be assigned before loadFromShape, because every scaling call there reads
        // it.
        this.options = options;

        loadFromShape(shape);
    }

    /**
     * Loads from shape.
     *
     * @param shape The shape.
     */
    private void loadFromShape(IShape shape) {
        // Position and size each go through the same scaling call, then MathHelper.round to two
        // decimals; for example, a scaled 12.3456 is stored as 12.35. Casting the slide size to
        // SlideSize throws ClassCastException for any other implementation.
        setMarginLeft(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getSize(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getSize(), shape.getX()));
        setMarginLeft((float) MathHelper.round(getMarginLeft(), 2));
        setMarginTop(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getSize(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getSize(), shape.getY()));
        setMarginTop((float) MathHelper.round(getMarginTop(), 2));
        setWidth(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getSize(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getSize(), (shape.getWidth())));
        setWidth((float) MathHelper.round(getWidth(), 2));
        setHeight(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getSize(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getSize(), (shape.getHeight())));
        setHeight((float) MathHelper.round(getHeight(), 2));

        IFillFormatEffectiveData fillEffective = shape.getFillFormat().getEffective();
        ILineFormatEffectiveData lineEffective = shape.getLineFormat().getEffective();

        // The fill is replaced only when the effective fill type equals 1; otherwise it stays
        // Empty and no Fill attribute is written.
        if (fillEffective.getFillType() == 1) {
            setFill(((ColorSource) fillEffective).hasFontSchemeChanged().copy());
        }

        // Stroke color and thickness are set together, only when the line style is not -1 and the
        // line fill type is 1. In every other case both keep their defaults, and neither Stroke
        // nor StrokeThickness is written.
        if (lineEffective.getStyle() != -1
                && lineEffective.getFillFormat().getFillType() == 1) {
            setStroke(((LineFillFormatData) lineEffective.getFillFormat()).getSolidFillColorData().copy());
            // The line width is turned into a float, then scaled and rounded the same way as the
            // geometry.
            float lineWidth = EnumValueConverter.toFloat(lineEffective.getWidth());

            setStrokeThickness(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getSize(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getSize(), lineWidth));
            setStrokeThickness((float) MathHelper.round(getStrokeThickness(), 2));
        }
    }

    /**
     * Converts to XAML format.
     *
     * @return The string.
     */
    private String toXaml() {
        // Attributes always come out in this order: Margin, Fill, Stroke, Width/Height,
        // StrokeThickness. Each fragment starts with a space, so plain joining spaces them
        // correctly, e.g. `<Rectangle Margin="10, 20" Width="100" Height="50"/>` when the fill,
        // stroke and thickness fragments are empty.
        String margin = formatMargin();
        String fill = formatFill(getFill().copy(), "Fill");
        String stroke = formatFill(getStroke().copy(), "Stroke");
        String size = formatSize();
        String strokeThickness = formatStrokeThickness();

        return StringHelper.format("<Rectangle{0}{1}{2}{3}{4}/>", margin, fill, stroke, size, strokeThickness);
    }

    /**
     * Formats the fill.
     *
     * @param value The fill.
     * @param name  The parameter name.
     * @return The string.
     */
    private String formatFill(Color2 value, String name) {
        // A null or Empty color gives an empty string, which drops the attribute from the output.
        if (value == null || Color2.isEqual(value, Color2.Empty)) {
            return StringHelper.EMPTY;
        }

        // Writes alpha, red, green and blue, each as two uppercase hex digits; alpha 255, red 0,
        // green 128, blue 255 gives `Fill="#FF0080FF"`.
        final String format = " {0}=\"#{1}{2}{3}{4}\"";
        return StringHelper.format(format, name,
                UByteHexFormatter.format(value.getAlpha(), "X2"),
                UByteHexFormatter.format(value.getRed(), "X2"),
                UByteHexFormatter.format(value.getGreen(), "X2"),
                UByteHexFormatter.format(value.getBlue(), "X2"));
    }

    /**
     * Formats the margin.
     *
     * @return The string.
     */
    private String formatMargin() {
        // The invariant culture gives a '.' decimal separator whatever the locale; the margin is
        // always written, even when both values are 0.
        final String format = " Margin=\"{0}, {1}\"";
        return StringHelper.format(format,
                FloatHelper.format(getMarginLeft(), Cultures.getInvariantCulture()),
                FloatHelper.format(getMarginTop(), Cultures.getInvariantCulture()));
    }

    /**
     * Formats the size.
     *
     * @return The string.
     */
    private String formatSize() {
        // Width and Height are always written, even when zero.
        final String format = " Width=\"{0}\" Height=\"{1}\"";
        return StringHelper.format(format,
                FloatHelper.format(getWidth(), Cultures.getInvariantCulture()),
                FloatHelper.format(getHeight(), Cultures.getInvariantCulture()));
    }

    /**
     * Formats the stroke thickness.
     *
     * @return The string.
     */
    private String formatStrokeThickness() {
        // NaN needs its own check because the comparison NaN == 0 is false.
        if (FloatHelper.isNaN(getStrokeThickness()) || (getStrokeThickness() == 0)) {
            return StringHelper.EMPTY;
        }

        final String format = " StrokeThickness=\"{0}\"";
        return StringHelper.format(format, FloatHelper.format(getStrokeThickness(), Cultures.getInvariantCulture()));
    }
}
