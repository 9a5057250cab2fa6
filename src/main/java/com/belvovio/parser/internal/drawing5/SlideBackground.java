/*
 * Holds a slide background as a type byte with fill, effect and style-colour formats, and keeps
 * its style index in the length of a LineFormat2 style reference. setType and setStyleIndex bump a
 * private counter. getVersion adds that counter to the three format versions, so a change in any
 * of them yields a new version. The parent container supplies the slide, the presentation and a
 * lazily found component ancestor.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.common.ObjectExtensions;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;

class SlideBackground extends Object implements IBackground, Versioned
{
    @Override
    public final byte getType()
    {
        return type;
    }
    @Override
    public final void setType(byte value)
    {
        type = value;
        incrementVersion();
    }
    /**
     * -1 until setType is called. equals checks extra fields only for types 0 and 1.
     */
    private byte type = -1;

    @Override
    public final IFillFormat getFillFormat()
    {
        return fillFormat;
    }

    @Override
    public final IEffectFormat getEffectFormat()
    {
        return effectFormat;
    }

    @Override
    public final IColorFormat getStyleColor()
    {
        return styleColor;
    }
    private final ColorFormat styleColor;

    @Override
    public final int getStyleIndex()
    {
        // Returns the stored length modulo 1000, cut to 16 bits: 1005 gives 5 and 0 gives 0.
        return (int)((getStyleReference().getLength() & 0xffffffffL) % 1000L & 0xffffffffL & 0xffffL);
    }
    @Override
    public final void setStyleIndex(int value)
    {
        // Only the low 16 bits count. Zero clears the length; any other index stores 1000 plus the
        // index, so 5 stores 1005 and reads back 5. The getter takes the remainder by 1000, so an
        // index round-trips only from 0 to 999.
        if ((value & 0xffff) == 0)
        {
            getStyleReference().setLength(0L);
        }
        else
        {
            getStyleReference().setLength(1000 + (value & 0xffff) & 0xffffffffL);
        }

        incrementVersion();
    }

    @Override
    public final IBaseSlide getSlide()
    {
        return getBaseSlide();
    }

    @Override
    public final IPresentation getPresentation()
    {
        // Returns null without a parent; otherwise the parent must be a BaseSlide or the cast
        // fails.
        return (parent != null) ? ((BaseSlide)parent).getPresentation() : null;
    }

    @Override
    public final IBackgroundEffectiveData getEffective()
    {
        // Always throws; this type offers no effective-data view.
        throw new InvalidOperationException("Impl classes don't need GetEffective() method.");
    }

    final BaseSlide getBaseSlide()
    {
        return (BaseSlide)parent;
    }

    final LineFormat2 getStyleReference()
    {
        return styleReference;
    }
    private final LineFormat2 styleReference;

    final XmlElement2 getStyleSource()
    {
        return styleSource;
    }
    private final XmlElement2 styleSource;

    @Override
    public final long getVersion()
    {
        // Each term is masked to 32 bits and the sum wraps at 2^32, giving one unsigned 32-bit
        // version.
        return (((version & 0xffffffffL) + (fillFormat.getVersion() & 0xffffffffL) & 0xffffffffL) + (effectFormat.getVersion() & 0xffffffffL) & 0xffffffffL) + (styleColor.getVersion() & 0xffffffffL) & 0xffffffffL;
    }
    private long version;

    private void incrementVersion()
    {
        version++;
    }

    @Override
    public final ParentContainer getParent_Immediate()
    {
        return parent;
    }
    private final ParentContainer parent;

    @Override
    public final IPresentationComponent getParent_IPresentationComponent()
    {
        // The found ancestor is cached, but a null result is not, so the search repeats on the
        // next call. The one-element array serves as an out parameter.
        if (parentComponent == null)
        {
            IPresentationComponent[] temp1 = new IPresentationComponent[]{parentComponent};
            AncestorFinder.findAncestor(IPresentationComponent.class, parent, temp1);
            parentComponent = temp1[0];
        }

        return parentComponent;
    }
    private IPresentationComponent parentComponent;

    FillFormat fillFormat;
    EffectFormat effectFormat;

    SlideBackground(ParentContainer parent, FillFormat fillFormat, EffectFormat effectFormat, ColorFormat styleColor, XmlElement2 styleSource, LineFormat2 styleReference)
    {
        this.parent = parent;
        this.fillFormat = fillFormat;
        this.effectFormat = effectFormat;
        this.styleColor = styleColor;
        this.styleSource = styleSource;
        this.styleReference = styleReference;
    }

    @Override
    public boolean equals(Object obj)
    {
        IBackground background = ObjectExtensions.as(obj, IBackground.class);
        if (background == null)
        {
            return false;
        }

        // A SlideBackground is compared on its style source name and reference, and a Background
        // on its custom data store and custom data. Other IBackground types skip this step.
        if (ObjectExtensions.is(background, SlideBackground.class))
        {
            if (!getStyleSource().getName().equals(((SlideBackground)background).getStyleSource().getName()) || getStyleReference().getLineStyle() != ((SlideBackground)background).getStyleReference().getLineStyle() || (getStyleReference().getLength() & 0xffffffffL) != (((SlideBackground)background).getStyleReference().getLength() & 0xffffffffL) || getStyleReference().getEnabled() != ((SlideBackground)background).getStyleReference().getEnabled())
            {
                return false;
            }
        }
        else if (ObjectExtensions.is(background, Background.class))
        {
            if (!getStyleSource().getName().equals(((Background)background).getCustomDataStore().getName()) || getStyleReference().getLineStyle() != ((Background)background).getCustomData().getLineStyle() || (getStyleReference().getLength() & 0xffffffffL) != (((Background)background).getCustomData().getLength() & 0xffffffffL) || getStyleReference().getEnabled() != ((Background)background).getCustomData().getEnabled())
            {
                return false;
            }
        }

        if (MiscUtils.sameFloat((float)getType(), (float)background.getType()) && MiscUtils.sameObject(getEffectFormat(), background.getEffectFormat()))
        {
            // Type 0 also needs matching style colour and index, and type 1 matching fill. Other
            // types pass once type and effect match.
            switch (getType())
            {
                case 0:
                    if (!MiscUtils.sameObject(getStyleColor(), background.getStyleColor()) || !MiscUtils.sameFloat((float)(getStyleIndex() & 0xffff), (float)(background.getStyleIndex() & 0xffff)))
                    {
                        return false;
                    }

                    break;
                case 1:
                    if (!MiscUtils.sameObject(getFillFormat(), background.getFillFormat()))
                    {
                        return false;
                    }

                    break;
            }
        }
        else
        {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode()
    {
        // The hash uses only the type byte, a field that equals also requires to match.
        return getType();
    }
}
