/*
 * Indexes the styles of an ODP style collection and carries shared state used while writing
 * slides. The constructor stores the owner and source, then walks every source entry once. Each
 * entry is passed to CssValueHelper.addNamed twice: once for OdfStyle with the tag "style" into
 * the style map, and once for ListStyle with "list-style" into the list-style map, each keyed by
 * getStyleName. The shape and paragraph dictionaries and the active slide are exposed directly, so
 * callers share and update them.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.ListStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.StyleCollection;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class SlideStyleIndex extends ElementWriterBase
{
    private final OdpPackageContext owner;
    private final StyleCollection source;
    private SlideContext activeSlide;
    /**
     * The getters return these very instances, so entries added by one caller are visible to every
     * other holder of the index.
     */
    private final Dictionary<String, Shape> shapesByName = new Dictionary<String, Shape>();
    private final Dictionary<String, Paragraph> paragraphsByName = new Dictionary<String, Paragraph>();

    public SlideStyleIndex(OdpPackageContext owner, StyleCollection source)
    {
        this.owner = owner;
        this.source = source;
        // This runs last in the constructor because it reads source; the dictionaries already
        // exist from their initializers.
        indexStyles();
    }

    public final OdpPackageContext getOwner()
    {
        return owner;
    }

    public final MasterStylesCollection getPresentation()
    {
        return owner.getPresentation();
    }

    /**
     * Null until setActiveSlide is called.
     */
    public final SlideContext getActiveSlide()
    {
        return activeSlide;
    }

    public final void setActiveSlide(SlideContext value)
    {
        activeSlide = value;
    }

    public final Dictionary<String, Shape> getShapesByName()
    {
        return shapesByName;
    }

    public final Dictionary<String, Paragraph> getParagraphsByName()
    {
        return paragraphsByName;
    }

    private void indexStyles()
    {
        Iterator iterator = source.getStyles().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject x = (NamedObject)iterator.next();
                // The anonymous selector supplies the key for each entry from its getStyleName.
                CssValueHelper.<OdfStyle>addNamed(OdfStyle.class, getStyleMap(), "style", x, new CssValueHelper.NameSelector<OdfStyle>()
                        {
                            @Override
                            public String getName(OdfStyle style)
                            {
                                return style.getStyleName();
                            }
                        });

                CssValueHelper.<ListStyle>addNamed(ListStyle.class, getListStyleMap(), "list-style", x, new CssValueHelper.NameSelector<ListStyle>()
                        {
                            @Override
                            public String getName(ListStyle listStyle)
                            {
                                return listStyle.getStyleName();
                            }
                        });
            }
        }
        finally
        {
            // The iterator is disposed in finally when it implements IDisposable, even if indexing
            // throws.
            if (ObjectCasts.canCast(iterator, IDisposable.class))
            {
                ((IDisposable)iterator).dispose();
            }
        }
    }
}
