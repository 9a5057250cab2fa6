/*
 * Turns a shape's position, size and rotation into a XAML opening tag. The constructor validates
 * its inputs, scales x, y, height and width through MarginCalculator against the slide size, and
 * rounds every value to two decimals. toString then formats the supplied template with a Margin
 * attribute and, when rotation is nonzero, formats the result again with a RenderTransform block.
 * Values are computed once at construction, so later changes to the shape are not reflected in the
 * tag.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.MathHelper;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class WpfBlockOpenTag implements IXamlElement
{
    private float marginLeft;

    public final float getMarginLeft()
    {
        return marginLeft;
    }

    private void setMarginLeft(float value)
    {
        marginLeft = value;
    }

    private float marginTop;

    public final float getMarginTop()
    {
        return marginTop;
    }

    private void setMarginTop(float value)
    {
        marginTop = value;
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

    private float rotation;

    public final float getRotation()
    {
        return rotation;
    }

    private void setRotation(float value)
    {
        rotation = value;
    }

    /**
     * Kept because calculateFromShape reads the style dimension from it.
     */
    private XamlOptions options;
    /**
     * Template whose {0} receives the margin attribute.
     */
    private String blockOpenTag;

    @Override
    public String toString()
    {
        return buildOpenTag();
    }

    /**
     * Throws ExportException for a null shape, null options, or a null or empty template.
     */
    public WpfBlockOpenTag(IShape shape, XamlOptions options, String blockOpenTag)
    {
        if (shape == null)
        {
            String msg = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
                "WpfBlockOpenTag", "shape");
            throw new ExportException(msg);
        }

        if (options == null)
        {
            String msg = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
                "WpfBlockOpenTag", "options");
            throw new ExportException(msg);
        }

        if (StringHelper.isNullOrEmpty(blockOpenTag))
        {
            String msg = StringHelper.format("In the '{0}' class was put a parameter '{1}' equal 'null'.",
                "WpfBlockOpenTag", "blockOpenTag");
            throw new ExportException(msg);
        }

        setMarginLeft(0);
        setMarginTop(0);
        setWidth(0);
        setHeight(0);
        setRotation(0);

        this.options = options;
        this.blockOpenTag = blockOpenTag;
        // Runs last because calculateFromShape reads the options field, which must already be
        // assigned.
        calculateFromShape(shape);
    }

    private void calculateFromShape(IShape shape)
    {
        // Each of x, y, height and width is scaled from the slide's internal dimension to the
        // style dimension, then rounded to two decimals, so 12.3456 becomes 12.35.
        setMarginLeft(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getDimension(),
                                                         ((SlideSize)shape.getPresentation().getSlideSize()).toInternalSize().getDimension(), shape.getX()));
        setMarginLeft((float)MathHelper.round(getMarginLeft(), 2));

        setMarginTop(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getDimension(),
                                                        ((SlideSize)shape.getPresentation().getSlideSize()).toInternalSize().getDimension(), shape.getY()));
        setMarginTop((float)MathHelper.round(getMarginTop(), 2));

        setHeight(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getDimension(),
                                                     ((SlideSize)shape.getPresentation().getSlideSize()).toInternalSize().getDimension(), shape.getHeight()));
        setHeight((float)MathHelper.round(getHeight(), 2));

        setWidth(MarginCalculator.computeScaledSize(options, options.getStyleSettings().getDimension(),
                                                    ((SlideSize)shape.getPresentation().getSlideSize()).toInternalSize().getDimension(), shape.getWidth()));
        setWidth((float)MathHelper.round(getWidth(), 2));

        // Rotation is not scaled, only rounded to two decimals.
        setRotation(shape.getRotation());
        setRotation((float)MathHelper.round(getRotation(), 2));
    }

    private String buildOpenTag()
    {
        String margin = buildMarginAttribute();
        // The first pass fills {0} with the margin attribute.
        String tag = StringHelper.format(blockOpenTag, margin);

        // Only a nonzero rotation triggers a second format pass, which treats the already
        // formatted tag as a template and passes the rotate markup as its {0}.
        if (getRotation() != 0)
        {
            String rotation = buildRotateTransform();
            tag = StringHelper.format(tag, rotation);
        }

        return tag;
    }

    private String buildMarginAttribute()
    {
        // Both values are rendered with the invariant culture provider, so the output does not
        // depend on the default locale.
        return StringHelper.format(" Margin=\"{0}, {1}\"",
            FloatHelper.toInvariantString(getMarginLeft(), InvariantCulture.getFormatProvider()),
            FloatHelper.toInvariantString(getMarginTop(), InvariantCulture.getFormatProvider()));
    }

    private String buildRotateTransform()
    {
        // The markup starts with a newline and nests a RotateTransform inside
        // Canvas.RenderTransform, with the angle in invariant format.
        return StringHelper.format("\n    <Canvas.RenderTransform>\n        <RotateTransform Angle=\"{0}\"/>\n    </Canvas.RenderTransform>",
            FloatHelper.toInvariantString(getRotation(), InvariantCulture.getFormatProvider()));
    }
}
