/*
 * Loads the shapes of a presentation page into a master handout slide. Any style named on the page
 * is applied first. The style index is then pointed at the master slide, and finally the page's
 * shapes are deserialized one by one into the slide's shape collection.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.PresentationPage;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class MasterSlideCopier {
    public static void copyShapes(MasterHandoutSlide masterSlide, PresentationPage slideContext, SlideStyleIndex styleIndex)
    {
        if (CssValueHelper.hasValue(slideContext.getStyleName()))
        {
            StyleApplier.applyToSlide(masterSlide, slideContext.getStyleName(), styleIndex);
        }

        // This must come before the loop, because every loadShape call receives the style index
        // carrying this active slide.
        styleIndex.setActiveSlide(new SlideContext(masterSlide, null));
        Iterator iterator = slideContext.getShapes().iterator();
        try
        {
            while (iterator.hasNext())
            {
                NamedObject shapeElement = (NamedObject) iterator.next();
                ShapeOdpDeserializer.loadShape((ShapeCollection) masterSlide.getShapes(), shapeElement, styleIndex);
            }
        }
        finally
        {
            // The iterator is disposed only if it implements IDisposable, and this runs even when
            // loading a shape throws.
            if (ObjectCasts.isCastable(iterator, IDisposable.class))
            {
                ((IDisposable) iterator).dispose();
            }
        }

    }

}
