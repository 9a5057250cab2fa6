/*
 * Fills a presentation from embedded markup content of the presentation kind. The slide list is
 * grown by cloning the first slide so that each page has a slide. Each page is then matched to a
 * layout by master page name and passed to SlideBuilder, after which the slide collection
 * refreshes that slide's shapes. Content of any other kind, or no content at all, leaves the
 * presentation unchanged.
 */
package com.belvovio.parser.internal.core.office.slides;

import com.belvovio.parser.internal.core.office.slides.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.EmbeddedContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.PageContent;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlidePage;
import com.belvovio.parser.internal.core.office.slides.ms.System.IDisposable;
import com.belvovio.parser.internal.core.office.slides.ms.System.StringHelper;

import java.util.Iterator;

class PresentationContentImporter {
    public static void populate(Presentation presentation, EmbeddedContent embeddedContent, SlideStyleIndex slideStyleIndex) {
        if (embeddedContent.getContent() != null) {
            if ("presentation".equals(embeddedContent.getContent().getKind())) {
                // A presentation-kind value that is not PageContent is treated as an error rather
                // than skipped.
                PageContent pageContent = ObjectCasts.castTo(embeddedContent.getContent().getValue(), PageContent.class);
                if (pageContent == null) {
                    throw new InvalidOperationException();
                }
                // Needs slide 0 to exist. Starting from one slide, 3 pages cause two clones of
                // slide 0 to be appended, so indexes 0 to 2 resolve in the loop below.
                if (pageContent.getPages().length > 1) {
                    for (int i = 1; i < pageContent.getPages().length; i++) {
                        presentation.getSlides().addClone(presentation.getSlides().get_Item(0));
                    }
                }
                for (int i2 = 0; i2 < pageContent.getPages().length; i2++) {
                    // Checking once per page lets a long import be interrupted between slides.
                    slideStyleIndex.getOwner().getInterruptionToken().throwIfInterruptionRequested();
                    Slide slide = (Slide) presentation.getSlides().get_Item(i2);
                    SlidePage slidePage = pageContent.getPages()[i2];
                    ILayoutSlide findLayoutSlide = findLayoutSlide(slidePage.getMasterPageName(), presentation.getLayoutSlides());
                    // A page whose master name matches no layout keeps the slide's current layout.
                    if (findLayoutSlide != null) {
                        slide.setLayoutSlide(findLayoutSlide);
                    }
                    SlideBuilder.populateSlide(slide, slidePage, pageContent.getPresentationDecls(), slideStyleIndex);
                    ((SlideCollection) presentation.getSlides()).updateShapes(slide.getShapes());
                }
            }
        }
    }

    /**
     * Returns the first layout whose name equals str, or null when none does. The finally block
     * disposes the iterator when it supports disposal, on both the found and the not-found paths.
     */
    private static ILayoutSlide findLayoutSlide(String str, IGlobalLayoutSlideCollection iGlobalLayoutSlideCollection) {
        Iterator it = iGlobalLayoutSlideCollection.iterator();
        try {
            while (it.hasNext()) {
                ILayoutSlide iLayoutSlide = (ILayoutSlide) it.next();
                if (StringHelper.areEqual(iLayoutSlide.getName(), str)) {
                    return iLayoutSlide;
                }
            }
            return null;
        } finally {
            if (ObjectCasts.isDisposable(it, IDisposable.class)) {
                ((IDisposable) it).dispose();
            }
        }
    }
}
