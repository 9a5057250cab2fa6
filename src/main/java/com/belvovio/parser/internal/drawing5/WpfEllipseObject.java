/*
 * Turns a shape into a XAML Ellipse element string, produced by toString. The constructor rejects
 * null inputs, sets geometry to zero and colours to Empty, stores the options, and then calls
 * applyShape. applyShape converts position, size and stroke width through MarginCalculator and
 * rounds them to two decimals. It also takes solid fill and line colours from the shape's
 * effective formats. toXaml joins the margin, brush, size and thickness attributes, leaving out
 * empty colours and a zero or NaN thickness.
 */
package com.belvovio.parser.internal.drawing5;

class WpfEllipseObject implements IXamlElement {
    private float marginLeft;
    private float marginTop;
    private float width;
    private float height;
    /**
     * Stays at 0 unless the line has both a style and fill type 1, and a value of 0 leaves the
     * attribute out.
     */
    private float strokeThickness;

    public final float getMarginLeft() {
        return this.marginLeft;
    }

    private void setMarginLeft(float value) {
        this.marginLeft = value;
    }

    public final float getMarginTop() {
        return this.marginTop;
    }

    private void setMarginTop(float value) {
        this.marginTop = value;
    }

    public final float getWidth() {
        return this.width;
    }

    private void setWidth(float value) {
        this.width = value;
    }

    public final float getHeight() {
        return this.height;
    }

    private void setHeight(float value) {
        this.height = value;
    }

    public final float getStrokeThickness() {
        return this.strokeThickness;
    }

    private void setStrokeThickness(float value) {
        this.strokeThickness = value;
    }

    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 fill = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getFill() {
        return this.fill.copy();
    }

    private void setFill(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 value) {
        this.fill = value.copy();
    }

    private com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 stroke = new com.belvovio.parser.internal.c.a.s.internal.drawing.Color2();

    public final com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 getStroke() {
        return this.stroke.copy();
    }

    private void setStroke(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 value) {
        this.stroke = value.copy();
    }

    private XamlOptions options;

    /**
     * A null shape or options throws ExportException with a message that names this class and the
     * parameter.
     */
    public WpfEllipseObject(IShape shape, XamlOptions options) {
        super();
        if (shape == null) {
            String message = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfEllipseObject", "shape"});
            throw new ExportException(message);
        }

        if (options == null) {
            String message = com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"WpfEllipseObject", "options"});
            throw new ExportException(message);
        }

        // The stroke thickness is not set here, so it keeps the field default of 0 until
        // applyShape changes it.
        setMarginLeft(0);
        setMarginTop(0);
        setWidth(0);
        setHeight(0);

        setFill(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Empty.copy());
        setStroke(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Empty.copy());

        // The options must be stored before applyShape, because every conversion there reads them.
        this.options = options;

        applyShape(shape);
    }

    private void applyShape(IShape shape) {
        // Put the size and margin
        setMarginLeft(MarginCalculator.convert(options, options.getSlideOptions().getDpi(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getX()));
        // Each converted value is rounded to two decimals, so 12.3456 becomes 12.35.
        setMarginLeft((float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) getMarginLeft(), 2));

        // All four geometry values, including the vertical ones, use the slide width as the
        // conversion reference.
        setMarginTop(MarginCalculator.convert(options, options.getSlideOptions().getDpi(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getY()));
        setMarginTop((float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) getMarginTop(), 2));

        setWidth(MarginCalculator.convert(options, options.getSlideOptions().getDpi(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getWidth()));
        setWidth((float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) getWidth(), 2));

        setHeight(MarginCalculator.convert(options, options.getSlideOptions().getDpi(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), shape.getHeight()));
        setHeight((float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) getHeight(), 2));

        // Put the styles effective for fill and line
        IFillFormatEffectiveData fillFormat = shape.getFillFormat().getEffective();
        ILineFormatEffectiveData lineFormat = shape.getLineFormat().getEffective();
        // Only fill type 1 sets a fill colour; any other type keeps Empty, and no Fill attribute
        // is written.
        if (fillFormat.getFillType() == 1) {
            setFill(((ColorSource) fillFormat).getSolidColor().copy());
        }

        // A line style of -1, or a line fill other than type 1, leaves the stroke Empty and the
        // thickness at 0.
        if (lineFormat.getStyle() != -1 && lineFormat.getFillFormat().getFillType() == 1) {
            setStroke(((LineFillFormatData) lineFormat.getFillFormat()).getSolidFillColorData().copy());
            // The line width is converted to float before it goes through the same conversion and
            // rounding as the geometry.
            float width = com.belvovio.parser.internal.c.a.s.ms.System.EnumValueConverter.convertToFloat(Double.valueOf(lineFormat.getWidth()));
            setStrokeThickness(MarginCalculator.convert(options, options.getSlideOptions().getDpi(), ((SlideSize) shape.getPresentation().getSlideSize()).toInternalSize().getWidth(), width));
            setStrokeThickness((float) com.belvovio.parser.internal.c.a.s.ms.System.MathHelper.round((double) getStrokeThickness(), 2));
        }
    }

    private String toXaml() {
        String margin = formatMargin();

        String fill = formatBrush(getFill().copy(), "Fill");
        String stroke = formatBrush(getStroke().copy(), "Stroke");
        String size = formatSize();
        String thickness = formatStrokeThickness();
        // Each helper returns its attribute with a leading space, or an empty string, so
        // attributes join directly in the order margin, fill, stroke, size, thickness.
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format("<Ellipse{0}{1}{2}{3}{4}/>", new Object[]{margin,
                fill,
                stroke,
                size,
                thickness});
    }

    private String formatBrush(com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 brush, String name) {
        // A null or Empty colour gives no attribute; otherwise, each of alpha, red, green and blue
        // is written as two hex digits, giving the form #AARRGGBB.
        return brush == null || com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.isEqual(brush, com.belvovio.parser.internal.c.a.s.internal.drawing.Color2.Empty)
                ? com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty
                : com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(" {0}=\"#{1}{2}{3}{4}\"", new Object[]{name,
                com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter.format(brush.getA(), "X2"),
                com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter.format(brush.getR(), "X2"),
                com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter.format(brush.getG(), "X2"),
                com.belvovio.parser.internal.c.a.s.ms.System.UByteHexFormatter.format(brush.getB(), "X2")});
    }

    private String formatMargin() {
        // Invariant culture keeps the decimal separator independent of the system locale; only the
        // left and top margins are written.
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(" Margin=\"{0}, {1}\"", new Object[]{com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.format(getMarginLeft(), com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.get()), com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.format(getMarginTop(), com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.get())});
    }

    private String formatSize() {
        return com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(" Width=\"{0}\" Height=\"{1}\"", new Object[]{com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.format(getWidth(), com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.get()), com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.format(getHeight(), com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.get())});
    }

    private String formatStrokeThickness() {
        // A thickness that is NaN or 0 is left out, so a shape with no usable line gets no
        // StrokeThickness attribute.
        return com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.isNaN(getStrokeThickness()) || getStrokeThickness() == 0
                ? com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.Empty
                : com.belvovio.parser.internal.c.a.s.ms.System.StringHelper.format(" StrokeThickness=\"{0}\"", new Object[]{com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper.format(getStrokeThickness(), com.belvovio.parser.internal.c.a.s.internal.Cultures.InvariantCulture.get())});
    }

    @Override
    public String toString() {
        return toXaml();
    }
}
