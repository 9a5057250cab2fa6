/*
 * Holds the effective state of a duotone image effect: two colour resolvers that are inherited
 * from a parent effect and a local Duotone, resolved per slide and then used to recolour image
 * pixels. applyLocal fills the resolvers, onSlideChanged resolves them, and getColor1, getColor2
 * and applyToImage read the resolved colours. DEFAULT starts both resolvers from the empty colour.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.office.slides.ms.System.ObjectUtils;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

import java.awt.Color;

final class DuotoneEffective
        extends EffectCache<Duotone, DuotoneEffective>
        implements IDuotoneEffectiveData
{
    DuotoneEffective(Duotone local)
    {
        super(local, Duotone.class, DuotoneEffective.class);
    }

    @Override
    public final Color getColor1()
    {
        return Color2.toAwtColor(getColor1Value());
    }

    Color2 getColor1Value()
    {
        return color1Format.getResolvedColor();
    }

    @Override
    public final Color getColor2()
    {
        return Color2.toAwtColor(getColor2Value());
    }

    Color2 getColor2Value()
    {
        return color2Format.getResolvedColor();
    }

    static final DuotoneEffective DEFAULT = createDefault();

    /**
     * Built with no local Duotone; both resolvers are created on demand and each is passed its own
     * copy of the empty colour through copyResolvedTo.
     */
    static DuotoneEffective createDefault()
    {
        final DuotoneEffective effect = new DuotoneEffective(null);
        effect.getColor1Format()
                .copyResolvedTo(Color2.getEmpty().copy());
        effect.getColor2Format()
                .copyResolvedTo(Color2.getEmpty().copy());
        return effect;
    }

    ColorResolver color1Format;
    ColorResolver color2Format;

    @Override
    void applyLocal(Copyable resolver, Duotone local)
    {
        // The resolver argument is cast to DuotoneEffective, so it must be one. Each local colour
        // is cast to ColorFormat and inherited over the parent's matching resolver.
        final DuotoneEffective effect = (DuotoneEffective)resolver;
        getColor1Format().inheritFromWithFormat(effect.getColor1Format(), (ColorFormat)local
                .getColor1());
        getColor2Format().inheritFromWithFormat(effect.getColor2Format(), (ColorFormat)local
                .getColor2());
    }

    @Override
    public void onSlideChanged(IBaseSlide slide, SlideRenderContext ctx)
    {
        // Both resolvers are resolved against the same slide and context, so the colours read
        // afterwards follow the last slide passed in.
        getColor1Format().resolve(slide, ctx);
        getColor2Format().resolve(slide, ctx);
    }

    @Override
    boolean isEquivalent(DuotoneEffective other)
    {
        // Effects are equivalent when they are the same reference or both resolvers are equal;
        // null is never equivalent.
        if (other == null)
            return false;
        if (ObjectUtils.isSameReference(this, other))
            return true;

        return getColor1Format().equals(other.getColor1Format()) &&
                getColor2Format().equals(other.getColor2Format());
    }

    /**
     * Created on first access and reused afterwards.
     */
    final ColorResolver getColor1Format()
    {
        if (color1Format == null)
            color1Format = new ColorResolver();
        return color1Format;
    }

    final ColorResolver getColor2Format()
    {
        if (color2Format == null)
            color2Format = new ColorResolver();
        return color2Format;
    }

    // Maps each pixel's luminance onto the gradient between the two duotone colours.
    @Override
    public ImageData2 applyToImage(final ImageData2 image)
    {
        Color2 startColor = getColor1Value()
                .copy();
        Color2 endColor = getColor2Value()
                .copy();
        // Channel deltas are computed once, so each output channel is start plus delta times
        // luminance, e.g. start red 0, end red 200 and luminance 0.5 give 100.
        int dr = (startColor.getR()) & 255;
        int dri = ((endColor.getR()) & 255) - dr;
        int dg = (startColor.getG()) & 255;
        int dgi = ((endColor.getG()) & 255) - dg;
        int db = (startColor.getB()) & 255;
        int dbi = ((endColor.getB()) & 255) - db;
        // Pixels take 4 bytes each: byte i+2 gets red, i+1 gets green and i gets blue, matching
        // the luminance weights, and byte i+3 is left unchanged. Dividing by 255 scales luminance
        // to the range 0 to 1.
        for (int i = 0; i < image.getPixels().length; i += 4)
        {
            float luminance = ((((image.getPixels()[(i + 2)]) & 255) * 0.2126f + ((image.getPixels()[(i + 1)]) & 255) * 0.7151f + ((image.getPixels()[i]) & 255) * 0.0722f) / 255f);
            image.getPixels()[(i + 2)] = ObjectCasts.toByte(Float.valueOf(dr + dri * luminance), 13);
            image.getPixels()[(i + 1)] = ObjectCasts.toByte(Float.valueOf(dg + dgi * luminance), 13);
            image.getPixels()[i] = ObjectCasts.toByte(Float.valueOf(db + dbi * luminance), 13);
        }
        return image;
    }

    @Override
    public String describe()
    {
        // A missing resolver contributes an empty string, and both separating spaces are kept.
        return StringHelper.concat(new Object[] {
                super.describe(), Character.valueOf(' '),
                color1Format != null ? color1Format.toString() : "", Character.valueOf(' '),
                color2Format != null ? color2Format.toString() : ""});
    }
}
