/*
 * Holds the effective fill of a line: a fill type code, a rotate-with-shape flag, and lazily
 * created solid, gradient and pattern sub-data, of which only the one matching the type is used.
 * Values arrive by copying another instance with copyFrom and then overlaying a LineFillFormat
 * with setFromFormat. applySlideData then resolves the active sub-data against a slide. The public
 * getters expose only the sub-data of the current type and throw InvalidOperationException for any
 * other type.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentException;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.awt.Color;

final class LineFillFormatData extends FormatDataBase<LineFillFormat, LineFillFormatData>
        implements ILineFillFormatEffectiveData {
    /**
     * Starts as -1, which setFromFormat treats as unset; per the getters, 1 means solid, 2
     * gradient and 3 pattern, while 0, 4 and 5 carry no sub-data here.
     */
    byte fillType;
    boolean rotateWithShape;

    private ColorResolver solidFill;
    private GradientFormatData gradientFormat;
    private PatternFillData patternFormat;

    {
        fillType = -1;
        rotateWithShape = false;
    }

    /**
     * The sub-data objects are reset in place rather than dropped, so the lazy getters later
     * return the same instances.
     */
    final void reset() {
        fillType = -1;
        rotateWithShape = false;
        if (solidFill != null)
            solidFill.reset();
        if (gradientFormat != null)
            gradientFormat.reset();
        if (patternFormat != null)
            patternFormat.reset();
    }

    @Override
    public final byte getFillType() {
        return fillType;
    }

    @Override
    public final Color getSolidFillColor() {
        return Color2.toAwtColor(getSolidFillColorData());
    }

    Color2 getSolidFillColorData() {
        if (getFillType() == 1)
            return getSolidFillData().getColor();
        // The message names the current fill type, formatted through the FillType enum.
        throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{
                "SolidFillColor is unavailable for FillType=",
                com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(FillType.class, getFillType())}));
    }

    @Override
    public final IGradientFormatEffectiveData getGradientFormat() {
        if (getFillType() == 2)
            return getGradientFormatData();
        throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{
                "GradientFormat is unavailable for FillType=",
                com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(FillType.class, getFillType())}));
    }

    @Override
    public final IPatternFormatEffectiveData getPatternFormat() {
        if (getFillType() == 3)
            return getPatternFormatData();
        throw new InvalidOperationException(com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new String[]{
                "PatternFormat is unavailable for FillType=",
                com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(FillType.class, getFillType())}));
    }

    @Override
    public final boolean getRotateWithShape() {
        return rotateWithShape;
    }

    /**
     * Created on first access; copyFrom and isEqualTo also call these getters, so copying or
     * comparing can allocate the sub-data on both instances.
     */
    final ColorResolver getSolidFillData() {
        if (solidFill == null) {
            solidFill = new ColorResolver();
        }
        return solidFill;
    }

    final GradientFormatData getGradientFormatData() {
        if (gradientFormat == null) {
            gradientFormat = new GradientFormatData();
        }
        return gradientFormat;
    }

    final PatternFillData getPatternFormatData() {
        if (patternFormat == null) {
            patternFormat = new PatternFillData();
        }
        return patternFormat;
    }

    final void copyFrom(Copyable other) {
        LineFillFormatData otherLineFillFormatData = (LineFillFormatData) other;
        fillType = otherLineFillFormatData.fillType;
        rotateWithShape = otherLineFillFormatData.rotateWithShape;
        // Only the sub-data of the copied type is copied, and sub-data of the other types keeps
        // its earlier contents; the solid fill uses inheritFrom rather than copyFrom.
        switch (getFillType()) {
        case 0:
        case -1:
        case 4:
        case 5:
            break;

        case 1:
            getSolidFillData().inheritFrom(otherLineFillFormatData.getSolidFillData());
            break;

        case 2:
            getGradientFormatData().copyFrom((Copyable) otherLineFillFormatData.getGradientFormatData());
            break;

        case 3:
            getPatternFormatData().copyFrom((Copyable) otherLineFillFormatData.getPatternFormatData());
            break;

        default:
            break;
        }
    }

    @Override
    void copyFromWithFormat(Copyable other, LineFillFormat format) {
        copyFrom(other);
        setFromFormat(format);
    }

    final void setFromFormat(LineFillFormat format) {
        // A format whose fill type is -1 changes nothing here, rotateWithShape included.
        if (format.getFillType() != -1) {
            // The type is assigned before the switch, so for 4, 5 or an unknown code the
            // ArgumentException leaves this object holding that type.
            fillType = format.getFillType();
            switch (getFillType()) {
            case -1:
                throw new ArgumentException();
            case 0:
                break;
            case 1:
                // Sub-data is overwritten only when the format's part reports isSet; otherwise the
                // values from copyFrom stay.
                if (((ColorFormat) format.getSolidFillColor()).isSet())
                    getSolidFillData().setColorFormat((ColorFormat) format.getSolidFillColor());
                break;
            case 2:
                if (((GradientFormat) format.getGradientFormat()).isSet())
                    getGradientFormatData().applyFormat((GradientFormat) format.getGradientFormat());
                break;

            case 3:
                if (((PatternFormat) format.getPatternFormat()).isSet())
                    getPatternFormatData().applyFormat((PatternFormat) format.getPatternFormat());
                break;

            case 4:
            case 5:
                throw new ArgumentException();
            default:
                throw new ArgumentException();
            }
            // A format value of -1 keeps the current flag; 1 sets it to true and any other value
            // sets it to false.
            if (format.getRotateWithShape() != -1) {
                rotateWithShape = format.getRotateWithShape() == 1;
            }
        }
    }

    @Override
    void applySlideData(IBaseSlide slide, SlideRenderContext context) {
        // Types other than 1, 2 and 3 have no sub-data to resolve against the slide.
        switch (getFillType()) {
        case 1:
            getSolidFillData().resolve(slide, context);
            break;

        case 2:
            getGradientFormatData().applySlideData(slide, context);
            break;

        case 3:
            getPatternFormatData().applySlideData(slide, context);
            break;
        }
    }

    @Override
    boolean isEqualTo(LineFillFormatData other) {
        if (other == null) {
            return false;
        }
        if (fillType != other.fillType) {
            return false;
        }
        // Solid fills compare only their color data, while gradient and pattern fills also compare
        // rotateWithShape. Any other type is equal once the codes match, so two type-0 instances
        // with different flags compare equal.
        switch (fillType) {
        case 1:
            return getSolidFillData().equals(other.getSolidFillData());

        case 2:
            return getGradientFormatData().equals(other.getGradientFormatData())
                && rotateWithShape == other.rotateWithShape;

        case 3:
            return getPatternFormatData().equals(other.getPatternFormatData())
                    && rotateWithShape == other.rotateWithShape;
        }
        return true;
    }
}
