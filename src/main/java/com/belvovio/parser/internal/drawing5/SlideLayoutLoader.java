/*
 * Fills a layout slide from a graphic style. It copies the style's name, applies the style's draw
 * style through the style index, and registers the slide as the index's active owner. It then
 * loads each shape element of the style into the slide's shape collection.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class SlideLayoutLoader {
    public static void loadSlideLayout(ILayoutSlide slide, GraphicStyle style, SlideStyleIndex styleIndex) {
        slide.setName(style.getName());
        StyleApplier.applyToSlide(slide, style.getDrawStyleName(), styleIndex);
        // Set before the shape loop, so each loadShape call that goes through styleIndex sees this
        // slide as the active owner.
        styleIndex.setActiveSlide(new SlideOwner((BaseSlide) slide, null));

        // The raw iterator is cast element by element, so any style shape that is not a
        // NamedObject throws a ClassCastException.
        Iterator iterator = style.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                NamedObject element = (NamedObject) iterator.next();
                ShapeOdpDeserializer.loadShape((ShapeCollection) slide.getShapes(), element, styleIndex);
            }
        } finally {
            // The iterator may wrap a disposable enumerator.
            if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
