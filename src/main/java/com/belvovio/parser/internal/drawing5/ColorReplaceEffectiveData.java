/*
 * Supplies the effective colour of a colour-replace effect and paints it into pixel data. The
 * colour lives in a ColorResolver that is created on first access. applyLocal inherits it from
 * another cache using the source effect's colour format, onSlideChanged resolves it for a slide
 * and render context, and getColor, getColorValue and fillColorArray read the resolved result.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;

import java.awt.Color;

final class ColorReplaceEffectiveData extends EffectCache<ColorReplace, ColorReplaceEffectiveData> implements IColorReplaceEffectiveData {
    ColorResolver colorData;
    /**
     * Built once when the class loads, through createDefault, so it already carries a resolved
     * black colour.
     */
    final static ColorReplaceEffectiveData defaultInstance = createDefault();

    ColorReplaceEffectiveData(ColorReplace bag) {
        super(bag, ColorReplace.class, ColorReplaceEffectiveData.class);
    }

    @Override
    public final Color getColor() {
        return Color2.toJavaColor(getColorValue());
    }

    Color2 getColorValue() {
        return colorData.getResolvedColor();
    }

    static ColorReplaceEffectiveData createDefault() {
        ColorReplaceEffectiveData effect = new ColorReplaceEffectiveData((ColorReplace) null);
        // getColorData creates the resolver here, so the default instance never has a null
        // colorData; the resolver receives a copy() of black.
        effect.getColorData().copyResolvedTo(Color2.BlackColor().copy());
        return effect;
    }

    @Override
    void applyLocal(Copyable bag, ColorReplace src) {
        final ColorReplaceEffectiveData cache = (ColorReplaceEffectiveData) bag;
        // The inherited value comes from the other cache's resolver, combined with the source
        // effect's colour cast to ColorFormat.
        getColorData().inheritFromWithFormat(cache.getColorData(), (ColorFormat) src.getColor());
    }

    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext slideContext) {
        getColorData().resolve(slide, slideContext);
    }

    @Override
    boolean equalsEffect(ColorReplaceEffectiveData other) {
        if (other == null) return false;
        // Identical references are equal without comparing resolvers.
        if (ObjectUtils.isSameReference(this, other)) return true;

        return getColorData().equals(other.getColorData());
    }

    final ColorResolver getColorData() {
        // Created lazily, so callers of this getter never see null.
        if (colorData == null)
            colorData = new ColorResolver();

        return colorData;
    }

    @Override
    public ImageData2 fillColorArray(ImageData2 original) {
        // The colour is copied once before the loop and reused for every pixel.
        Color2 backColor = getColorValue().copy();
        // Each pixel takes four bytes; the first three get the colour's channels, the fourth is left as it is.
        for (int i = 0; i < original.getData().length; i += 4) {
            // Channels go in reverse order; for the pixel at bytes 4 to 7, byte 6 gets red, byte 5
            // green and byte 4 blue.
            original.getData()[i + 2] = backColor.getR();
            original.getData()[i + 1] = backColor.getG();
            original.getData()[i] = backColor.getB();
        }
        return original;
    }

    @Override
    public String describe() {
        // An empty string stands in for the colour when no resolver has been created yet.
        return StringHelper.concat(new Object[]{super.describe(), ' ', colorData != null ? colorData.toString() : ""});
    }

}
