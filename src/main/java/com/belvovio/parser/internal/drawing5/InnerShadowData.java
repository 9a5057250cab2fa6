/*
 * Holds the effective values of an inner shadow effect: blur radius, distance, direction and a
 * color. copyFrom builds an item by taking a parent item's values and then letting each non-NaN
 * number on an InnerShadow prototype override them. The color is inherited through a ColorResolver
 * that is created on first use, resolved against a slide by onSlideChanged and read back by
 * getShadowColor. DEFAULT supplies zeros and the default color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.drawing5.ms.System.DoubleHelper;
import com.belvovio.parser.internal.drawing5.ms.System.FloatHelper;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

import java.awt.Color;

final class InnerShadowData extends EffectCache<InnerShadow, InnerShadowData> implements IInnerShadowEffectiveData {
    private ColorResolver shadowFormat;
    /**
     * NaN marks a value as not yet set; copyFrom and createDefault replace it.
     */
    private double blurRadius = Double.NaN;
    private double distance = Double.NaN;
    private float   direction = Float.NaN;

    /**
     * Built with no prototype, so it carries zero blur, distance and direction and the default
     * color.
     */
    static final InnerShadowData DEFAULT = createDefault();

    InnerShadowData(InnerShadow pe) {
        super(pe, InnerShadow.class, InnerShadowData.class);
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
        // Converts the resolver's resolved Color2 to an AWT color.
        return Color2.toAwtColor(getColorData());
    }

    Color2 getColorData() {
        return getShadowFormat().getResolvedColor();
    }

    static InnerShadowData createDefault() {
        InnerShadowData r = new InnerShadowData(null);
        r.getShadowFormat().copyResolvedTo(Color2.getDefault().copy());
        r.blurRadius = 0d;
        r.distance = 0d;
        r.direction = 0f;
        return r;
    }

    @Override
    void copyFrom(Copyable item, InnerShadow proto) {
        InnerShadowData rhs = (InnerShadowData) item;

        //NOTE: need temporary holders for these props, because they can be NaN.
        this.blurRadius = rhs.blurRadius;
        this.distance = rhs.distance;
        this.direction = rhs.direction;

        // A prototype value that compares equal to NaN counts as unset and keeps the parent's
        // value: a parent blur of 4 with a NaN prototype stays 4, while a prototype of 2 gives 2.
        if (!ObjectUtils.referenceOrEquals(proto.getBlurRadius(), Double.NaN)) {
            this.blurRadius = proto.getBlurRadius();
        }

        if (!ObjectUtils.referenceOrEquals(proto.getDistance(), Double.NaN)) {
            this.distance = proto.getDistance();
        }

        if (!ObjectUtils.referenceOrEquals(proto.getDirection(), Float.NaN)) {
            this.direction = proto.getDirection();
        }

        // The color starts from the parent's resolver and takes the prototype's shadow color as
        // its format.
        getShadowFormat().inheritFromWithFormat(rhs.getShadowFormat(), (ColorFormat) proto.getShadowColor());
    }

    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext context) {
        this.shadowFormat.resolve(slide, context);
    }

    @Override
    boolean isEqualTo(InnerShadowData other) {
        if (other == null) {
            return false;
        }

        if (ObjectUtils.isSameReference(this, other)) {
            return true;
        }

        // A NaN field never compares equal under ==, so items still holding NaN match only when
        // they are the same object.
        return this.getBlurRadius() == other.getBlurRadius()
                && this.getDistance() == other.getDistance()
                && this.getDirection() == other.getDirection()
                && this.getShadowFormat().matches(other.getShadowFormat());
    }

    /**
     * Creates the resolver on the first call and returns that same one afterwards.
     */
    final ColorResolver getShadowFormat() {
        if (shadowFormat == null) {
            shadowFormat = new ColorResolver();
        }

        return shadowFormat;
    }

    /**
     * Returns the buffer it was given without changing it.
     */
    @Override
    public PixelBuffer adjust(PixelBuffer glyphBuffer) {
        return glyphBuffer;
    }

    @Override
    public String describe() {
        // Fields are joined by single spaces, and the color part is empty while no resolver has
        // been created.
        return StringHelper.concat(new Object[] {
                super.describe(),
                ' ',
                DoubleHelper.toString(blurRadius),
                ' ',
                DoubleHelper.toString(distance),
                ' ',
                FloatHelper.toString(direction),
                ' ',
                shadowFormat != null ? shadowFormat.toString() : "" });
    }
}
