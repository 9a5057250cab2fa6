/*
 * Fills a master slide from a graphic style. It copies the name to the slide and its override
 * theme, and applies the draw style when one is set. It then makes the slide the active one in the
 * style index, deserializes each shape into the slide's shape collection, and finally marks
 * loading complete.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MasterSlideReader
{
    public static void loadMasterSlide(final MasterSlide masterSlide, final GraphicStyle graphicStyle, final SlideStyleIndex slideStyleIndex) {
        masterSlide.setName(graphicStyle.getName());
        masterSlide.getThemeManager().getOverrideTheme().setName(graphicStyle.getName());
        if (CssValueHelper.hasValue(graphicStyle.getDrawStyleName())) {
            StyleApplier.applyToSlide(masterSlide, graphicStyle.getDrawStyleName(), slideStyleIndex);
        }
        // This is set before any shape is loaded, since every loadShape call receives this same
        // index.
        slideStyleIndex.setActiveSlide(new SlideHandle(masterSlide, null));
        final Iterator iterator = graphicStyle.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = (NamedObject) iterator.next();
                ShapeOdpDeserializer.loadShape((ShapeCollection)masterSlide.getShapes(), namedObject, slideStyleIndex);
            }
        }
        finally {
            // The iterator is disposed even when a shape fails to load. In that case
            // completeLoading is not reached.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        masterSlide.completeLoading();
    }
}
