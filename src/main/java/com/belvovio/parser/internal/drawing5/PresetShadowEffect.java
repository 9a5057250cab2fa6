/*
 * Holds the effective values of a preset shadow: preset number, distance, direction and a lazily
 * created color resolver. copyFrom first takes every value from another effect, then overrides
 * each one the source actually sets. onSlideChanged resolves the color against a slide, and
 * getShadowColor reads the resolved color. DEFAULT supplies a zero preset, distance and direction
 * with the default color.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.EnumExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.FloatExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.ms.System.StringExtensions;

import java.awt.Color;

final class PresetShadowEffect extends EffectCache<PresetShadow, PresetShadowEffect> implements IPresetShadowEffectiveData {

    private int preset = 0;
    /**
     * NaN means unset; copyFrom keeps the inherited value when the source has NaN.
     */
    private double distance = Double.NaN;
    private float direction = Float.NaN;

    /**
     * Created on first use by getColorData.
     */
    ColorResolver colorData;

    PresetShadowEffect(PresetShadow value) {
        super(value, PresetShadow.class, PresetShadowEffect.class);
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
    public final java.awt.Color getShadowColor() {
        return Color2.toAwtColor(getColorFormatData());
    }


    Color2 getColorFormatData() {
        return getColorData().getResolvedColor();
    }


    @Override
    public final int getPreset() {
        return preset;
    }


    /**
     * Built once at class load by createDefault.
     */
    static final PresetShadowEffect DEFAULT = createDefault();

    static PresetShadowEffect createDefault() {
        PresetShadowEffect ret = new PresetShadowEffect(null);
        ret.getColorData().setResolvedColor(Color2.getDefaultColor().copy());
        ret.preset = 0;
        ret.distance = 0;
        ret.direction = 0;
        return ret;
    }

    @Override
    void copyFrom(Copyable target, PresetShadow source) {
        PresetShadowEffect presetShadowEffect = (PresetShadowEffect) target;
        // Inherited values are copied first so the source overrides only what it sets: preset 0
        // and NaN distance or direction keep the inherited ones.
        this.preset = presetShadowEffect.preset;
        this.distance = presetShadowEffect.distance;
        this.direction = presetShadowEffect.direction;
        if (source.getPreset() != 0) {
            this.preset = source.getPreset();
        }
        // The check goes through referenceOrEquals on boxed values rather than ==, because NaN is
        // never == to itself.
        if (!ObjectExtensions.referenceOrEquals(source.getDistance(), Double.NaN)) {
            this.distance = source.getDistance();
        }
        if (!ObjectExtensions.referenceOrEquals(source.getDirection(), Float.NaN)) {
            this.direction = source.getDirection();
        }

        // The color inherits from the other effect's resolver, refined by the source's shadow
        // color format.
        getColorData().inheritFromWithFormat(presetShadowEffect.getColorData(), (ColorFormat) source.getShadowColor());

    }

    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext context) {
        colorData.resolve(slide, context);
    }


    @Override
    boolean equalsShadow(PresetShadowEffect other) {
        if (other == null) {
            return false;
        }
        if (ObjectExtensions.isSameReference(this, other)) {
            return true;
        }

        // Distance and direction compare with ==, so a NaN value makes two effects unequal unless
        // they are the same instance.
        return this.getPreset() == other.getPreset() && this.getDistance() == other.getDistance()
                && this.getDirection() == other.getDirection() && this.getColorData().matches(other.getColorData());
    }


    final ColorResolver getColorData() {
        if (colorData == null)
            colorData = new ColorResolver();
        return colorData;
    }


    @Override
    public ImageData2 cloneWith(ImageData2 input) {
        // Returns the input unchanged.
        return input;
    }


    @Override
    public String describe() {
        // Joins the base description with the preset name, distance, direction and color, using
        // empty text for the color when no resolver has been created.
        return StringExtensions.concat(new Object[]{super.describe(), ' ', EnumExtensions.format(PresetShadowType.class, preset), ' ',
                DoubleExtensions.format(distance), ' ', FloatExtensions.format(direction), ' ',
                colorData != null ? colorData.toString() : ""});
    }
}
