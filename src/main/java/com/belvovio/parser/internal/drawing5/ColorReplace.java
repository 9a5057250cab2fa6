/*
 * Image transform that paints one resolved color over every pixel of a bitmap, replacing the red,
 * green and blue bytes and leaving alpha as it was. The color lives in a ColorFormat owned by this
 * operation, and a change listener on that format calls onChanged. getVersion adds the color's
 * version to the base version, so either kind of change shows up in it. Effective data is created
 * on first request and refreshed on every request. deepCopy gives the copy its own ColorFormat and
 * listener, and setParent re-links the color format to this operation.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;

public class ColorReplace extends ImageTransformOperation implements IColorReplace, ColorReplaceListener, Cloneable
{
    /**
     * Holds the replacement color; its change guard carries a listener that forwards changes to
     * onChanged.
     */
    private ColorFormat colorFormat;

    /**
     * Null until first requested and reset to null in copies, so each instance builds its own.
     */
    private ColorReplaceEffectiveData effectiveData;

    ColorReplace(ParentContainer parentImmediate)
    {
        super(parentImmediate);
        this.initColorFormat();
    }

    ColorReplace(ColorFormat color, ParentContainer parentImmediate)
    {
        super(parentImmediate);
        this.initColorFormat();
        // The given color is copied into this operation's own format instead of being kept by
        // reference.
        this.colorFormat.copyFrom((IColorFormat) color);
    }

    private void initColorFormat()
    {
        this.colorFormat = new ColorFormat(this);
        this.colorFormat.changeGuard.addUnique(new ChangeListener()
        {
            @Override
            public String getDelegateId()
            {
                return "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void invoke()
            {
                ColorReplace.this.onChanged();
            }
        });
    }

    @Override
    public final IColorFormat getColor()
    {
        return this.colorFormat;
    }

    @Override
    public final IColorReplaceEffectiveData getEffective()
    {
        return this.getEffectiveData();
    }

    final ColorReplaceEffectiveData getEffectiveData()
    {
        if (this.effectiveData == null)
        {
            this.effectiveData = new ColorReplaceEffectiveData(this);
        }
        // Refreshes on every call, not only on creation, so a cached instance is brought up to
        // date before it is returned.
        this.effectiveData.refresh(ColorReplaceEffectiveData.class);
        return this.effectiveData;
    }

    @Override
    String getTransformDescription(final IBaseSlide slide, final RenderContext3 ctx)
    {
        // The result is the base description with the resolved color's text appended.
        return StringHelper.concat(new String[]{super.getTransformDescription(slide, ctx),
                this.colorFormat.resolveEffective(slide, ctx).toString()});
    }

    @Override
    PixelBuffer applyToImage(PixelBuffer bmp, final IBaseSlide slidePart)
    {
        final Color2 mediaRgbaColor = this.colorFormat.resolveEffective(slidePart, null).getMediaColor();
        final int leftColor = (mediaRgbaColor.getRed() & 0xFF) << 16 | (mediaRgbaColor.getGreen() & 0xFF) << 8 | (mediaRgbaColor.getBlue() & 0xFF);

        // pixels are stored as BGRA
        for (int i = 0; i < bmp.getData().length; i = i + 4)
        {
            // Each 4-byte pixel is B, G, R, A: offsets 2, 1 and 0 take red, green and blue, and
            // offset 3 (alpha) is never written, so transparency survives. For example, the bytes
            // 10, 20, 30, 128 with red 255, 0, 0 become 0, 0, 255, 128.
            bmp.getData()[i + 2] = mediaRgbaColor.getRed();
            bmp.getData()[i + 1] = mediaRgbaColor.getGreen();
            bmp.getData()[i + 0] = mediaRgbaColor.getBlue();
        }

        // The input buffer is changed in place and then returned.
        return bmp;
    }

    @Override
    ImageTransformOperation deepCopy()
    {
        final ColorReplace copy = (ColorReplace) this.memberwiseClone();
        // The original's effective data was built around the original, so the copy drops it and
        // builds its own on demand.
        copy.effectiveData = null;

        // A fresh format with no parent replaces the one carried over by the shallow clone;
        // setParent links it to the copy when the copy is parented.
        copy.colorFormat = new ColorFormat(null);
        copy.colorFormat.copyFrom((IColorFormat) this.colorFormat);
        copy.colorFormat.changeGuard.addUnique(new ChangeListener()
        {
            @Override
            public String getDelegateId()
            {
                // The id starts with the copy's identity hash, which makes it specific to this
                // copy rather than the fixed id used in initColorFormat.
                return System.identityHashCode(copy) + "Aspose.Slides.Effects.ImageTransformOperation.OnImageTransformOperationChanged()";
            }

            @Override
            public void invoke()
            {
                copy.onChanged();
            }
        });
        return copy;
    }

    @Override
    void setParent(ParentContainer parent)
    {
        super.setParent(parent);
        this.colorFormat.setParent(this);
        this.updateVersion();
    }

    @Override
    public long getVersion()
    {
        // Both parts are read as unsigned 32-bit values and their sum wraps modulo 2^32; for
        // example, 0xFFFFFFFF plus 2 gives 1.
        return (super.getVersion() & 0xFFFFFFFFL) + (this.colorFormat.getVersion() & 0xFFFFFFFFL) & 0xFFFFFFFFL;
    }

    @Override
    public boolean equals(Object obj)
    {
        ColorReplace mine = ObjectCasts.castTo(obj, ColorReplace.class);
        if (mine == null)
        {
            return false;
        }
        if (ObjectUtils.isSameReference(this, obj))
        {
            return true;
        }

        // Two operations are equal when their color formats compare the same; base-class state
        // takes no part in the comparison.
        return MiscUtils.sameObject(this.colorFormat, mine.colorFormat);
    }

    @Override
    public int hashCode()
    {
        return super.hashCode();
    }

    @Override
    protected Object memberwiseClone()
    {
        try {
            ColorReplace cr = (ColorReplace)super.clone();
            if (this.colorFormat != null) {
                cr.colorFormat.copyFrom((IColorFormat) this.colorFormat);
            }
            return cr;
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
