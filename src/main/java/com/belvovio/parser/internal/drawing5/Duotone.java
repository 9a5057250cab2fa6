/*
 * Implements a duotone image transform in which each pixel's luminance picks a point on the line
 * between two colors. Both colors are ColorFormat objects owned by the operation and created in
 * initColors, and their change listeners notify the operation when either color is edited.
 * applyToPixels resolves the colors against a slide and rewrites the buffer in place. getVersion,
 * equals and copy all take both colors into account, and setParentImmediate keeps the colors
 * parented to this operation and drops cached effective data.
 */
package com.belvovio.parser.internal.drawing5;

public class Duotone extends ImageTransformOperation implements IDuotone, IImageEffect
{
    private ColorFormat color1;
    private ColorFormat color2;

    Duotone(ParentContainer parentImmediate)
    {
        super(parentImmediate);
        initColors();
    }

    Duotone(ColorFormat color1, ColorFormat color2, ParentContainer parentImmediate)
    {
        super(parentImmediate);
        // The colors must exist before copyFrom runs; the arguments fill this operation's own
        // formats rather than being kept as fields.
        initColors();
        this.color1.copyFrom(color1);
        this.color2.copyFrom(color2);
    }

    private void initColors()
    {
        color1 = new ColorFormat(this);
        color2 = new ColorFormat(this);

        // A change to either color triggers onImageTransformOperationChanged, so editing a color
        // counts as editing the operation.
        color1.changeHandler.addListener(new com.belvovio.parser.internal.drawing5.ChangeListener()
        {
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            public void onChanged()
            {
                Duotone.this.onImageTransformOperationChanged();
            }
        }
        );

        color2.changeHandler.addListener(new com.belvovio.parser.internal.drawing5.ChangeListener()
        {
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            public void onChanged()
            {
                Duotone.this.onImageTransformOperationChanged();
            }
        }
        );
    }

    /**
     First color in duotone effect.
    */
    public final IColorFormat getColor1()
    {
        return this.color1;
    }

    /**
     Second color in duotone effect.
    */
    public final IColorFormat getColor2()
    {
        return this.color2;
    }

    public final IDuotoneEffectiveData getEffective()
    {
        return this.getEffectiveData();
    }

    final DuotoneEffective getEffectiveData()
    {
        if (effectiveData == null)
        {
            effectiveData = new DuotoneEffective(this);
        }

        // The type check runs on every call, not only after creation.
        effectiveData.checkType(DuotoneEffective.class);
        return effectiveData;
    }

    private DuotoneEffective effectiveData;

    @Override
    String describe(com.belvovio.parser.internal.drawing5.IBaseSlide parentSlide, RenderContext3 renderContext)
    {
        return com.belvovio.parser.internal.drawing5.ms.System.StringHelper.concat(new Object[]{super.describe(parentSlide, renderContext), color1.resolve(parentSlide, renderContext), (char)' ',
                color2.resolve(parentSlide, renderContext)});
    }

    @Override
    PixelBuffer applyToPixels(PixelBuffer buffer, com.belvovio.parser.internal.drawing5.IBaseSlide parentSlide)
    {
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color0 = color1.resolve(parentSlide, null).toColor();
        com.belvovio.parser.internal.c.a.s.internal.drawing.Color2 color00 = color2.resolve(parentSlide, null).toColor();

        // Each channel keeps the first color's value and its difference to the second color;
        // masking with 0xFF reads the bytes as unsigned values from 0 to 255.
        int color0r = ((int)0x000000FFL & color0.getRed()), dr = ((int)0x000000FFL & color00.getRed()) - color0r;
        int color0g = ((int)0x000000FFL & color0.getGreen()), dg = ((int)0x000000FFL & color00.getGreen()) - color0g;
        int color0b = ((int)0x000000FFL & color0.getBlue()), db = ((int)0x000000FFL & color00.getBlue()) - color0b;

        // pixels are stored as BGRA; l is the luminance of the pixel
        for (int i = 0; i < buffer.getData().length; i += 4)
        {
            // The weights sum to 0.9999, so l runs from 0 for black to just under 1 for white.
            // Example: with a black first color and a second color of (200,100,50), a gray pixel
            // of 128 gives l of about 0.502, and the output is red about 100, green 50 and blue
            // 25. The alpha byte at i+3 is left unchanged.
            float l = (0.2126f * (0x000000FF & buffer.getData()[i + 2])
                    + 0.7151f * (0x000000FF & buffer.getData()[i + 1])
                    + 0.0722f * (0x000000FF & buffer.getData()[i])) / 0xFFL;

            buffer.getData()[i + 2] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toByte((float)(color0r + dr * l), 13);
            buffer.getData()[i + 1] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toByte((float)(color0g + dg * l), 13);
            buffer.getData()[i] = com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.toByte((float)(color0b + db * l), 13);
        }

        return buffer;
    }

    @Override
    ImageTransformOperation copy()
    {
        // The copy starts with no parent and gets fresh color formats filled from this operation's
        // colors.
        com.belvovio.parser.internal.drawing5.Duotone result = new com.belvovio.parser.internal.drawing5.Duotone(null);
        result.color1 = new ColorFormat(null);
        result.color1.copyFrom(color1);
        result.color2 = new ColorFormat(null);
        result.color2.copyFrom(color2);
        return result;
    }

    @Override
    void setParentImmediate(ParentContainer parent)
    {
        super.setParentImmediate(parent);
        // The colors are re-pointed to this operation rather than to the new parent, so they stay
        // under the operation.
        this.color1.setParentImmediate(this);
        this.color2.setParentImmediate(this);
        invalidateEffective();
    }

    /**
     Combined version of this operation and its colors.
    */
    public long getVersion()
    {

        // Adds the three 32-bit versions modulo 2^32; for example, 0xFFFFFFFF plus 1 plus 0 gives
        // 0.
        return ((super.getVersion() & 0xffffffffL) + (color1.getVersion() & 0xffffffffL)&0xffffffffL) + (color2.getVersion() & 0xffffffffL)&0xffffffffL;
    }

    public boolean equals(Object obj)
    {
        com.belvovio.parser.internal.drawing5.Duotone op = (com.belvovio.parser.internal.drawing5.Duotone)com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts.castTo((obj), Duotone.class);
        if (op == null)
        {
            return false;
        }

        if (com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        // Only the two colors are compared; base-class state plays no part in equality.
        return com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameObject(color1, op.color1) && com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils.sameObject(color2, op.color2);
    }

    public int hashCode()
    {
        return super.hashCode();
    }
}
