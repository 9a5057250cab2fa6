/*
 * Turns a shape into a XAML Line element string, which toString returns. The constructor rejects
 * null arguments, then scales the position, size and line width by the ratio of output width to
 * slide width and rounds each to two decimals. Only a solid line fill supplies a stroke color.
 * Each attribute is left out when its value is NaN or the color is empty.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.EnumValueConverter;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UByteHexFormatter;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

class XamlLine implements IXamlElement {
    private float x;

    public final float getX() {
        return this.x;
    }

    private void setX(float value) {
        this.x = value;
    }

    private float y;

    public final float getY() {
        return this.y;
    }

    private void setY(float value) {
        this.y = value;
    }

    private float width;

    public final float getWidth() {
        return this.width;
    }

    private void setWidth(float value) {
        this.width = value;
    }

    private float height;

    public final float getHeight() {
        return this.height;
    }

    private void setHeight(float value) {
        this.height = value;
    }

    private float strokeThickness;

    public final float getStrokeThickness() {
        return this.strokeThickness;
    }

    private void setStrokeThickness(float value) {
        this.strokeThickness = value;
    }

    private Color2 stroke = new Color2();

    public final Color2 getStroke() {
        return this.stroke.copy();
    }

    private void setStroke(Color2 value) {
        this.stroke = value.copy();
    }

    private XamlOptions options;

    @Override
    public String toString() {
        return buildXaml();
    }

    public XamlLine(IShape shape, XamlOptions options) {
        if (shape == null) {
            // Null shape and null options each throw ExportException. The shape check runs first.
            String message = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"XamarinLineObject", "shape"});

            throw new ExportException(message);
        }
        if (options == null) {
            String message = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.", new Object[]{"XamarinLineObject", "options"});

            throw new ExportException(message);
        }
        // These defaults are overwritten by initFromShape, except for the stroke when the line
        // fill is not type 1.
        setX(0);
        setY(0);
        setWidth(0);
        setHeight(0);
        setStroke(Color2.EMPTY.copy());
        this.options = options;
        initFromShape(shape);
    }

    private void initFromShape(IShape shape) {
        // All four values use the same width-based ratio, so horizontal and vertical distances
        // keep their proportions. Each is rounded to two decimals after scaling.
        setX(MarginCalculator.scale(options, options.getOutputSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getDimensions().getWidth(), shape.getX()));
        setX((float) (MathHelper.round(getX(), 2)));
        setY(MarginCalculator.scale(options, options.getOutputSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getDimensions().getWidth(), shape.getY()));
        setY((float) (MathHelper.round(getY(), 2)));
        setHeight(MarginCalculator.scale(options, options.getOutputSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getDimensions().getWidth(), shape.getHeight()));
        setHeight((float) (MathHelper.round(getHeight(), 2)));
        setWidth(MarginCalculator.scale(options, options.getOutputSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getDimensions().getWidth(), shape.getWidth()));
        setWidth((float) (MathHelper.round(getWidth(), 2)));

        ILineFormatEffectiveData effective = shape.getLineFormat().getEffective();
        // The effective line width is scaled by the same ratio as the geometry, so the thickness
        // stays proportional to the drawing.
        float originalWidth = EnumValueConverter.toSingle(Double.valueOf(effective.getWidth()));
        setStrokeThickness(MarginCalculator.scale(options, options.getOutputSize().getWidth(), ((SlideSize) shape.getPresentation().getSlideSize()).getDimensions().getWidth(), originalWidth));
        setStrokeThickness((float) (MathHelper.round(getStrokeThickness(), 2)));

        // Only fill type 1 sets a color. Any other type leaves the stroke EMPTY, so no Stroke
        // attribute is written.
        if (effective.getFillFormat().getFillType() == 1) {
            setStroke(((LineFillFormatData) (effective.getFillFormat())).getSolidFillColor().copy());
        }
    }

    private String buildXaml() {
        String coordinatesString = buildCoordinates();
        String strokeString = buildStrokeAttribute(getStroke().copy(), "Stroke");
        String strokeThicknessString = buildStrokeThickness();

        // Each part is either empty or starts with a space, so for example the output can be <Line
        // X1="10" Y1="20" X2="110" Y2="20" Stroke="#FF000000" StrokeThickness="1.5"/>.
        return StringHelper.format("<Line{0}{1}{2}/>", new Object[]{coordinatesString, strokeString, strokeThicknessString});
    }

    /**
     * X2 and Y2 are written as X plus width and Y plus height. A zero width
     * or height falls back to X or Y, so X=10, Width=0 gives X2="10".
     */
    private String buildCoordinates() {
        // One NaN among the four values drops all coordinate attributes, rather than writing a
        // partial set.
        if (!FloatHelper.isNaN(getX()) && !FloatHelper.isNaN(getY()) && !FloatHelper.isNaN(getWidth()) && !FloatHelper.isNaN(getHeight())) {
            // The invariant culture keeps '.' as the decimal separator whatever the locale.
            return StringHelper.format(" X1=\"{0}\" Y1=\"{1}\" X2=\"{2}\" Y2=\"{3}\"",
                    new Object[]{FloatHelper.format(getX(), Cultures.getInvariant()),
                    FloatHelper.format(getY(), Cultures.getInvariant()),
                    getWidth() != 0 ? FloatHelper.format(getX() + getWidth(), Cultures.getInvariant()) : FloatHelper.format((getX()), (Cultures.getInvariant())),
                    getHeight() != 0 ? FloatHelper.format(getY() + getHeight(), Cultures.getInvariant()) : FloatHelper.format(getY(), Cultures.getInvariant())});
        }
        return StringHelper.EMPTY;
    }

    private String buildStrokeAttribute(Color2 value, String attributeName) {
        // A null or EMPTY color produces no attribute at all.
        if (value == null || Color2.areEqual(value, Color2.EMPTY)) {
            return StringHelper.EMPTY;
        }
        // The color is written alpha first as two hex digits per channel. A=255, R=0, G=128, B=255
        // gives #FF0080FF.
        return StringHelper.format(" {0}=\"#{1}{2}{3}{4}\"",
                new Object[]{attributeName,
                UByteHexFormatter.format(value.getA(), "X2"),
                UByteHexFormatter.format(value.getR(), "X2"),
                UByteHexFormatter.format(value.getG(), "X2"),
                UByteHexFormatter.format(value.getB(), "X2")});
    }

    private String buildStrokeThickness() {
        // A NaN thickness leaves StrokeThickness out.
        if (FloatHelper.isNaN(getStrokeThickness())) {
            return StringHelper.EMPTY;
        }
        return StringHelper.format(" StrokeThickness=\"{0}\"",
                new Object[]{FloatHelper.format(getStrokeThickness(), Cultures.getInvariant())});
    }
}
