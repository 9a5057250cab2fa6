/*
 * Turns the pages of a DocumentReader into slides of a presentation, one slide per page in page
 * order. The first page's size sets the slide size. A single ContentStreamProcessor then renders
 * each page into RenderLists, whose segments, markers and layers SlideContentWriter draws onto a
 * newly added slide. Slides are appended to the presentation as they are built and are also
 * returned as an array.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.TypeChecks;
import com.belvovio.parser.internal.c.a.s.internal.path.PathCollection;
import com.belvovio.parser.internal.pdfobjects.DocumentReader;
import com.belvovio.parser.internal.drawing5.internal.pdfobjects.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.state.ContentStreamProcessor;
import com.belvovio.parser.internal.rendering.state.RenderLists;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;

import java.util.Iterator;

class SlideBuilder4 {
    /**
     * Converts DocumentReader page records to slides in the resulting presentation.
     */
    public static ISlide[] buildSlides(IPresentation presentation, DocumentReader reader) {
        List<ISlide> slides = new List<ISlide>();
        int pageCount = reader.getPageCount();

        // The size comes only from the first page, and only when it is a LayoutRecordBase. With
        // zero pages the slide size is left unchanged and an empty array is returned.
        if (pageCount > 0 && TypeChecks.isInstanceOf(reader.getPageTree().getPages().get_Item(0), LayoutRecordBase.class)) {
            // Apply document page size to the resulting presentation
            LayoutRecordBase pageInfo = (LayoutRecordBase) reader.getPageTree().getPages().get_Item(0);
            presentation.getSlideSize().setSize(pageInfo.getSize().getWidth(), pageInfo.getSize().getHeight(), 0);
        }

        // Created once and reused for every page; each page is cast to LayoutRecordBase before
        // rendering.
        ContentStreamProcessor contentStream = new ContentStreamProcessor();

        for (int i = 0; i < pageCount; i++) {
            RenderLists record = contentStream.renderPage((LayoutRecordBase) reader.getPageTree().getPages().get_Item(i));
            ISlide slide = addSlide(presentation);

            // Emit segments and markers in their recorded order
            int k = 0;
            int markerIndex = 0;
            // j walks every combined position. At each step a segment whose getIndex equals j is
            // drawn first, otherwise a marker whose getStrokeAlpha equals j. For example, segments
            // at 0 and 2 and a marker at 1 give image, pattern shape, image. Positions are
            // expected to run from 0 to the total count minus one, because an item whose position
            // the loop never reaches is not drawn.
            for (int j = 0; j < record.getMarkers().size() + record.getSegments().size(); j++) {
                if (markerIndex < record.getSegments().size() && record.getSegments().get_Item(markerIndex).getIndex() == j) {
                    SlideContentWriter.drawImage(slide, record.getSegments().get_Item(markerIndex));
                    markerIndex++;
                } else if (k < record.getMarkers().size() && record.getMarkers().get_Item(k).getStrokeAlpha() == j) {
                    SlideContentWriter.drawPatternShape(slide, record.getMarkers().get_Item(k));
                    k++;
                }

            }

            // Layers are drawn as text blocks only after all segments and markers of the page.
            Iterator<PathCollection> iterator = record.getLayers().iterator();
            try {
                while (iterator.hasNext()) {
                    PathCollection item = iterator.next();
                    SlideContentWriter.drawTextBlock(slide, item);
                }
            } finally {
                if (TypeChecks.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            slides.addItem(slide);
        }

        return slides.toArray(new ISlide[0]);
    }

    /**
     * Each new empty slide uses the layout slide that getByType returns for type code 11.
     */
    private static ISlide addSlide(IPresentation presentation) {
        ILayoutSlide layoutSlide = presentation.getLayoutSlides().getByType((byte) 11);
        return presentation.getSlides().addEmptySlide(layoutSlide);
    }
}
