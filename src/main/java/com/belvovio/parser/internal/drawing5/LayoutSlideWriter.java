/*
 * Fills a slide layout markup element from one layout slide: timing, common slide data, colour
 * mapping override, transition, layout attributes, header/footer, and extra values held in the
 * slide's serialization data. The slide must be a LayoutSlide and its theme manager a
 * BaseThemeManager, because both are cast directly and any other type fails the cast.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.enumeration.DelegateCallback;
import com.belvovio.parser.internal.c.a.s.internal.markup.HeaderFooter3;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideMaster2;

class LayoutSlideWriter {
    /**
     * Writes a layout slide to an XML element.
     */
    public static void writeLayoutSlide(ILayoutSlide layoutSlide,
                                               final SlideMaster2 layoutElement,
                                               ShapeIdRegistry idRegistry) {
        final ElementOptions options = ((LayoutSlide) layoutSlide).getSerializationData();
        // A timing element is added first when absent, because the timeline, build list and
        // extension list are all written into it.
        if (layoutElement.getTiming() == null) {
            layoutElement.addTiming();
        }
        // The registry, built from the id registry's slide and shape ids, lets the written
        // timeline refer to the slide's shapes.
        ShapeRegistry registry = new ShapeRegistry(idRegistry.getSlide(), idRegistry.getShapeIds());
        DurationConverter.write(
                layoutSlide.getTimeline(),
                layoutSlide.getShapes(),
                layoutElement.getTiming(),
                registry);
        layoutElement.getTiming().setBuildList(options.getTimingBuildList());
        layoutElement.getTiming().setExtLst(options.getTimingExtLst());
        CommonSlideDataWriter.write(layoutSlide, layoutElement.getCSld(), idRegistry);
        ClrMappingUtils.readThemeClrMapping(
                ((BaseThemeManager) layoutSlide.getThemeManager()).getColorMapping(),
                layoutElement.getClrMapOvr());
        SlideShowTransitionConverter.writeTransition(
                layoutSlide.getSlideShowTransition(),
                layoutElement.addTransition(),
                idRegistry.getSlide());
        layoutElement.setType(layoutSlide.getLayoutType());
        layoutElement.setShowMasterSp(layoutSlide.getShowMasterShapes());
        // The callback's invoke adds a header/footer child to the element. Its id joins the
        // element's identity hash with fixed text, so callbacks for different elements get
        // different ids.
        HeaderFooterWriter.write(
                options.getHeaderFooterData(),
                new DelegateCallback() {

                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(layoutElement)
                                + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.SlideLayoutElementData.AddHf()";
                    }

                    public HeaderFooter3 getHeaderFooter() {
                        return layoutElement.addHf();
                    }

                    @Override
                    public Object invoke() {
                        return getHeaderFooter();
                    }
                });

        // These remaining element attributes are taken from the slide's serialization data, under
        // the option names shown.
        layoutElement.setExtLst(options.getFormat());
        layoutElement.setShowMasterPhAnim(options.getVisible());
        layoutElement.setMatchingName(options.getText());
        layoutElement.setPreserve(options.isHighlighted());
        layoutElement.setUserDrawn(options.isExpanded());
    }
}
