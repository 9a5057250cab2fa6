/*
 * Holds the effective outer-shadow settings after a shape's own shadow overrides are laid over the
 * inherited ones. NaN doubles and floats, and -1 bytes, mark a setting as unset. createDefault
 * builds the base instance, DEFAULT, with concrete values, and copyFrom starts from a source
 * instance and then takes each override that is set. The colour goes through a lazily created
 * ColorResolver: it inherits with the override colour in copyFrom and is resolved against the
 * current slide in onSlideChanged.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

import java.awt.Color;

final class OuterShadowEffectiveData extends EffectCache<OuterShadow, OuterShadowEffectiveData> implements IOuterShadowEffectiveData {
    private double blurRadius = Double.NaN;
    private double distance = Double.NaN;
    private float direction = Float.NaN;
    private double skewHorizontal = Double.NaN;
    private double skewVertical = Double.NaN;
    private double scaleHorizontal = Double.NaN;
    private double scaleVertical = Double.NaN;
    /**
     * The byte -1 means unset, 1 means rotate and 0 means do not rotate.
     */
    private byte rotateShadowWithShape = -0x1;
    private byte rectangleAlign = -0x1;

    OuterShadowEffectiveData(OuterShadow effect) {
        super(effect, OuterShadow.class, OuterShadowEffectiveData.class);
    }

    @Override
    public final double getBlurRadius() {
        return blurRadius;
    }

    @Override
    public final float getDirection() {
        return direction;
    }

    @Override
    public final double getDistance() {
        return distance;
    }

    @Override
    public final Color getShadowColor() {
        return Color2.toAwtColor(getColorData());
    }

    Color2 getColorData() {
        return getFormat().getResolvedColor();
    }

    @Override
    public final byte getRectangleAlign() {
        return rectangleAlign;
    }

    @Override
    public final double getSkewHorizontal() {
        return skewHorizontal;
    }

    @Override
    public final double getSkewVertical() {
        return skewVertical;
    }

    @Override
    public final boolean getRotateShadowWithShape() {
        // Only the value 1 reads as true, so both unset (-1) and 0 give false.
        return rotateShadowWithShape == 1;
    }

    @Override
    public final double getScaleHorizontal() {
        return scaleHorizontal;
    }

    @Override
    public final double getScaleVertical() {
        return scaleVertical;
    }

    static OuterShadowEffectiveData createDefault() {
        // A null effect is passed, so this instance has no source shadow of its own; it supplies
        // the base values that other instances copy from.
        OuterShadowEffectiveData result = new OuterShadowEffectiveData(null);
        result.getFormat().copyResolvedTo(Color2.getDefault().copy());
        result.blurRadius = 0.0;
        result.distance = 0.0;
        result.direction = 0.0f;
        result.skewHorizontal = 0.0;
        result.skewVertical = 0.0;
        // A scale of 100 is the neutral value that hasScale treats as no scaling.
        result.scaleHorizontal = 100.0;
        result.scaleVertical = 100.0;
        result.rotateShadowWithShape = 1;
        result.rectangleAlign = 0;
        return result;
    }

    @Override
    void copyFrom(Copyable source, OuterShadow overrides) {
        OuterShadowEffectiveData src = (OuterShadowEffectiveData) source;
        blurRadius = src.blurRadius;
        distance = src.distance;
        direction = src.direction;
        skewHorizontal = src.skewHorizontal;
        skewVertical = src.skewVertical;
        scaleHorizontal = src.scaleHorizontal;
        scaleVertical = src.scaleVertical;
        rotateShadowWithShape = src.rotateShadowWithShape;
        rectangleAlign = src.rectangleAlign;

        // An override equal to NaN counts as unset and keeps the value copied from src; any other
        // value, including 0, replaces it.
        if (!ObjectUtils.referenceOrEquals(overrides.getBlurRadius(), Double.NaN)) {
            blurRadius = overrides.getBlurRadius();
        }
        if (!ObjectUtils.referenceOrEquals(overrides.getDistance(), Double.NaN)) {
            distance = overrides.getDistance();
        }
        if (!ObjectUtils.referenceOrEquals(overrides.getDirection(), Float.NaN)) {
            direction = overrides.getDirection();
        }
        if (!ObjectUtils.referenceOrEquals(overrides.getSkewHorizontal(), Double.NaN)) {
            skewHorizontal = overrides.getSkewHorizontal();
        }
        if (!ObjectUtils.referenceOrEquals(overrides.getSkewVertical(), Double.NaN)) {
            skewVertical = overrides.getSkewVertical();
        }
        if (!ObjectUtils.referenceOrEquals(overrides.getScaleHorizontal(), Double.NaN)) {
            scaleHorizontal = overrides.getScaleHorizontal();
        }
        if (!ObjectUtils.referenceOrEquals(overrides.getScaleVertical(), Double.NaN)) {
            scaleVertical = overrides.getScaleVertical();
        }

        int shadowWithShapeRotating = overrides.getRotateShadowWithShape() ? 1 : 0;
        if (shadowWithShapeRotating != -1) {
            rotateShadowWithShape = (byte) shadowWithShapeRotating;
        }
        if (overrides.getRectangleAlign() != -1) {
            rectangleAlign = overrides.getRectangleAlign();
        }
        // The colour is resolved after the numeric fields, inheriting src's format and then
        // applying the override's shadow colour.
        getFormat().inheritFromWithFormat(src.getFormat(), (ColorFormat) overrides.getShadowColor());
    }

    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext context) {
        format.resolve(slide, context);
    }

    @Override
    boolean isEqualTo(OuterShadowEffectiveData other) {
        if (other == null) {
            return false;
        }
        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }
        // The doubles are compared with ==, so a NaN field never equals another NaN, and two
        // different instances with unset fields compare unequal; only the same-reference check
        // above makes such a pair equal.
        return getBlurRadius() == other.getBlurRadius()
                && getDistance() == other.getDistance()
                && getDirection() == other.getDirection()
                && getSkewHorizontal() == other.getSkewHorizontal()
                && getSkewVertical() == other.getSkewVertical()
                && getScaleHorizontal() == other.getScaleHorizontal()
                && getScaleVertical() == other.getScaleVertical()
                && getRotateShadowWithShape() == other.getRotateShadowWithShape()
                && getRectangleAlign() == other.getRectangleAlign()
                && getFormat().matches(other.getFormat());
    }

    ColorResolver format;

    final ColorResolver getFormat() {
        // The resolver is created on first use, so callers of getFormat never see null; describe
        // reads the field directly and prints an empty string while it is still null.
        if (format == null) {
            format = new ColorResolver();
        }
        return format;
    }

    @Override
    public PixelBuffer transformBounds(PixelBuffer bounds) {
        // An outer shadow leaves the bounds unchanged here and returns the same object it was
        // given.
        return bounds;
    }

    @Override
    public String describe() {
        return StringHelper.concat(new Object[]{
                super.describe(),
                ' ',
                DoubleHelper.toString(blurRadius),
                ' ',
                DoubleHelper.toString(distance),
                ' ',
                FloatHelper.toString(direction),
                ' ',
                format != null ? format.toString() : ""
        });
    }

    final boolean hasSkew() {
        // Only an exact 0.0 counts as no skew, so a NaN skew also counts as skewed.
        return getSkewHorizontal() != 0.0 || getSkewVertical() != 0.0;
    }

    final boolean hasScale() {
        // Both conditions must hold. Scales of 100 and 100 give false; NaN and NaN pass the first
        // test but fail the second; 100 and NaN pass both, because NaN differs from 100 and the
        // horizontal scale is a number.
        return (scaleHorizontal != 100.0 || scaleVertical != 100.0)
                && (!DoubleHelper.isNaN(scaleHorizontal) || !DoubleHelper.isNaN(scaleVertical));
    }

    /**
     * The field is built when the class initialises, through createDefault.
     */
    static final OuterShadowEffectiveData DEFAULT = createDefault();
}
