/*
 * Collects the color attributes parsed before the operator byte and, when run against a
 * Pcl6Composer, applies them to its graphics state in a fixed order: RGB color, gray level,
 * pattern selection, pattern origin, primary array and finally null pen. Each step writes the same
 * color fields, so a later step overrides an earlier one, and a null pen always leaves the color
 * null. applyAttribute fills the fields by attribute type. write emits the stored attributes in an
 * order that differs from execute, then the operator byte.
 */
package com.belvovio.parser.internal.pcl.operators;

import com.belvovio.parser.internal.c.a.p.internal.attributes.Attribute2;
import com.belvovio.parser.internal.c.a.p.internal.attributes.AttributeType;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntXyAttribute;
import com.belvovio.parser.internal.c.a.p.internal.attributes.IntegerAttribute;
import com.belvovio.parser.internal.pcl.composer.CommandVisitor;
import com.belvovio.parser.internal.pcl.composer.Pcl6Composer;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;

import java.io.DataOutput;
import java.io.IOException;

/**
 * Color attributes #121
 * <p>
 * Sets the color-related attributes of the current graphics state: RGB or gray color,
 * pattern, pattern origin, primary array and null pen.
 */
public class ColorAttributesOperator extends Pcl6Command {
    public static final int OPERATOR_CODE = 121;
    /**
     * Each field holds the last attribute of its type passed to applyAttribute, or null if none
     * arrived; execute skips null fields.
     */
    private Attribute2 rgbColor;
    private Attribute2 grayLevel;
    private Attribute2 patternSelectId;
    private Attribute2 patternOrigin;
    private Attribute2 newDestinationSize;
    private Attribute2 primaryArray;
    private Attribute2 primaryDepth;
    private Attribute2 nullPen;


    @Override
    public void execute(CommandVisitor visitor) {

        Pcl6Composer composer = ((Pcl6Composer) visitor);

        if (rgbColor != null) {
            // An RGB attribute must give exactly as many components as ColorSpace2.RGB reports;
            // with any other count execute throws before touching the state.
            int[] rgb = asIntColorComponents(rgbColor);
            if (rgb.length == ColorSpace2.RGB.getComponentCount()) {
                composer.getGraphicsState().setColorSpace(ColorSpace2.RGB);
                composer.getGraphicsState().setColor(new Color2(rgb[0], rgb[1], rgb[2]));
            } else {
                throw new IllegalArgumentException("RGBColor attribute must has 3 color components, but has " + rgb.length);
            }
        }
        if (grayLevel != null) {
            // A gray level becomes an equal-valued triple, so 128 gives Color2(128, 128, 128), and
            // the color space switches to Gray.
            int value = asColorComponent(grayLevel);
            composer.getGraphicsState().setColorSpace(ColorSpace2.Gray);
            composer.getGraphicsState().setColor(new Color2(value, value, value));
        }
        if (patternSelectId != null) {
            // The pattern id is cast straight to IntegerAttribute, so an attribute of another
            // class fails with ClassCastException; the id goes through the composer's color
            // builder as a gray value.
            int value = ((IntegerAttribute) this.patternSelectId).getValue();
            Color2 color = composer.createColorBuilder().withGray(value).build();
            composer.getGraphicsState().setColor(color);

            if (patternOrigin != null) {
                int x = ((IntXyAttribute) patternOrigin).getX();
                int y = ((IntXyAttribute) patternOrigin).getY();
                // The origin is applied only if the color space is already Pattern; this block
                // sets the color but not the color space, so the check reads whatever space
                // earlier steps or earlier commands left.
                if (composer.getGraphicsState().getColorSpace() == ColorSpace2.Pattern) {
                    composer.getGraphicsState().getColor().getPattern().setOriginX(x);
                    composer.getGraphicsState().getColor().getPattern().setOriginY(y);
                }
            }
        }
        // Runs with or without a pattern id, again only when the current color space is Pattern.
        if (patternOrigin != null) {
            int x = ((IntXyAttribute) this.patternOrigin).getX();
            int y = ((IntXyAttribute) this.patternOrigin).getY();
            if (composer.getGraphicsState().getColorSpace() == ColorSpace2.Pattern) {
                composer.getGraphicsState().getColor().getPattern().setOriginX(x);
                composer.getGraphicsState().getColor().getPattern().setOriginY(y);
            }
        }
        if (primaryDepth != null) {
            // the primary depth is not applied
        }
        if (primaryArray != null) {

            int[] components = asIntColorComponents(primaryArray);
            // The count is checked against the space left by the RGB or gray steps above, not
            // necessarily the one in force before this operator ran.
            if (components.length != composer.getGraphicsState().getColorSpace().getComponentCount()) {
                throw new IllegalArgumentException("PrimaryArray attribute's color components number must match current " +
                        "ColorSpace in current GraphicsState components, but they are " +
                        components.length + " : " + composer.getGraphicsState().getColorSpace().getComponentCount());
            }
            // With no current color, for example after an earlier null pen, a fresh Color2 tagged
            // with the current color space is created so the components have somewhere to go.
            if (composer.getGraphicsState().getColor() == null) {
                composer.getGraphicsState().setColor(new Color2());
                composer.getGraphicsState().getColor().setColorSpace(composer.getGraphicsState().getColorSpace());
            }
            // Only as many components as the array holds are copied, at most three; an empty array
            // throws either way, at the count check or here at index 0.
            composer.getGraphicsState().getColor().setFirstComponent(components[0]);
            if (components.length > 1) {
                composer.getGraphicsState().getColor().setSecondComponent(components[1]);
            }
            if (components.length > 2) {
                composer.getGraphicsState().getColor().setThirdComponent(components[2]);
            }
        }
        if (nullPen != null) {
            // Running last, the null pen clears any color set by the steps above.
            composer.getGraphicsState().setColor((Color2) null);
        }

    }

    @Override
    public String toHexString() {
        return toHex(OPERATOR_CODE);
    }

    @Override
    public void write(DataOutput output) throws IOException {
        // Gray level goes out before RGB color here, the reverse of execute; the operator byte
        // comes last, after all of its attributes.
        writeAttribute(grayLevel, output);
        writeAttribute(rgbColor, output);
        writeAttribute(patternSelectId, output);
        writeAttribute(patternOrigin, output);
        writeAttribute(newDestinationSize, output);
        writeAttribute(primaryArray, output);
        writeAttribute(primaryDepth, output);
        writeAttribute(nullPen, output);

        output.writeByte(OPERATOR_CODE);
    }


    @Override
    protected void applyAttribute(Attribute2 attribute) {
        // An attribute of any other type is ignored, and a repeated type replaces the earlier one.
        if (attribute.getType().equals(AttributeType.RGBColor)) {
            rgbColor = attribute;
        } else if (attribute.getType().equals(AttributeType.GrayLevel)) {
            grayLevel = attribute;
        } else if (attribute.getType().equals(AttributeType.PatternSelectID)) {
            patternSelectId = attribute;
        } else if (attribute.getType().equals(AttributeType.PatternOrigin)) {
            patternOrigin = attribute;
        } else if (attribute.getType().equals(AttributeType.NewDestinationSize)) {
            newDestinationSize = attribute;
        } else if (attribute.getType().equals(AttributeType.PrimaryArray)) {
            primaryArray = attribute;
        } else if (attribute.getType().equals(AttributeType.PrimaryDepth)) {
            primaryDepth = attribute;
        } else if (attribute.getType().equals(AttributeType.NullPen)) {
            nullPen = attribute;
        }
    }

    public Attribute2 getRgbColor() {
        return rgbColor;
    }

    public void setRgbColor(Attribute2 rgbColor) {
        this.rgbColor = rgbColor;
    }

    public Attribute2 getGrayLevel() {
        return grayLevel;
    }

    public void setGrayLevel(Attribute2 grayLevel) {
        this.grayLevel = grayLevel;
    }

    public Attribute2 getPatternSelectId() {
        return patternSelectId;
    }

    public void setPatternSelectId(Attribute2 patternSelectId) {
        this.patternSelectId = patternSelectId;
    }

    public Attribute2 getPatternOrigin() {
        return patternOrigin;
    }

    public void setPatternOrigin(Attribute2 patternOrigin) {
        this.patternOrigin = patternOrigin;
    }

    public Attribute2 getNewDestinationSize() {
        return newDestinationSize;
    }

    public void setNewDestinationSize(Attribute2 newDestinationSize) {
        this.newDestinationSize = newDestinationSize;
    }

    public Attribute2 getPrimaryArray() {
        return primaryArray;
    }

    public void setPrimaryArray(Attribute2 primaryArray) {
        this.primaryArray = primaryArray;
    }

    public Attribute2 getPrimaryDepth() {
        return primaryDepth;
    }

    public void setPrimaryDepth(Attribute2 primaryDepth) {
        this.primaryDepth = primaryDepth;
    }

    public Attribute2 getNullPen() {
        return nullPen;
    }

    public void setNullPen(Attribute2 nullPen) {
        this.nullPen = nullPen;
    }
}
