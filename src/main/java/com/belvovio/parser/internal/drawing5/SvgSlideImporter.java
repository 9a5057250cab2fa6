/*
 * Turns a content string into slides of a presentation. If the content holds SVG fragments, each
 * fragment is imported onto a newly appended slide and only those slides are returned. Otherwise
 * the content is converted into pages sized to the slide, and an empty slide is inserted at the
 * running index for each page. The items gathered in a shared DateParser context are then
 * positioned, built and cleared before the next page.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Rectangle2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.drawing5.internal.pagelayout.ConversionResult;
import com.belvovio.parser.internal.pagelayout.DocumentConverter;
import com.belvovio.parser.internal.pagelayout.PageSetup2;
import com.belvovio.parser.internal.drawing5.internal.pagelayout.PageSize;
import com.belvovio.parser.internal.pagelayout.UnitValue;
import com.belvovio.parser.internal.c.a.s.internal.style.DefaultStyleState;

class SvgSlideImporter {
    /**
     * index is the insertion point and grows by one per page; resolver and styleText are used only
     * on the page-conversion path.
     */
    public static ISlide[] createSlides(Presentation presentation, int index, EntityResolverWrapper resolver, String content, String styleText) {
        List svgSlides = addSvgSlides(presentation, content);
        if (svgSlides.size() > 0) {
            return (ISlide[])svgSlides.toArray(new ISlide[0]);
        } else {
            // Without SVG fragments the content is laid out as pages of the slide size with 12pt margins.
            PageSetup2 pageSetup = new PageSetup2();
            float width = ((SlideSize)presentation.getSlideSize()).toInternalSize().getWidth();
            float height = ((SlideSize)presentation.getSlideSize()).toInternalSize().getHeight();
            // Width and height come from the slide size in internal units and use unit code 4, the
            // same code as the 12pt margins.
            pageSetup.getPageSettings().getPageFormat().setSize(new PageSize(new UnitValue(width, (byte)4), new UnitValue(height, (byte)4)));
            UnitValue margin = new UnitValue(12.0F, (byte)4);
            pageSetup.getPageSettings().getPageFormat().getMargins().setLeft(margin);
            pageSetup.getPageSettings().getPageFormat().getMargins().setTop(margin);
            pageSetup.getPageSettings().getPageFormat().getMargins().setRight(margin);
            pageSetup.getPageSettings().getPageFormat().getMargins().setBottom(margin);
            DefaultStyleState styleState = new DefaultStyleState();
            styleState.setText(styleText);
            DocumentConverter converter = new DocumentConverter(styleState, new ResourceDataProvider(resolver));
            ConversionResult result = converter.convert(content, pageSetup);
            DateParser context = new DateParser(presentation, null, null, result.getDocument());

            for(int pageIndex = 0; pageIndex < result.getPages().length; ++pageIndex) {
                AnchoredPoint page = result.getPages()[pageIndex];
                // The slide is inserted at index and read back from that index before the
                // increment, which keeps the pages in document order.
                presentation.getSlides().insertEmptySlide(index, context.getLayout());
                context.setSlide((Slide)presentation.getSlides().get_Item(index++));
                context.setIndex(pageIndex);
                context.setOptions(page);
                context.setLayoutItem((BaseItem)page);
                context.getSlides().addItem(context.getSlide());
                // Pending items are flushed only after the slide, page index and layout item for
                // this page are set.
                if (context.hasPendingItems()) {
                    context.flushPending(DescriptorItem.of(context));
                }

                // Items of one group share a position; a new group starts below the previous item.
                PointF2 position = PointF2.ZeroPoint.copy();

                for(int itemIndex = 0; itemIndex < context.getItems().size(); ++itemIndex) {
                    SlideBuilder3 item = (SlideBuilder3)context.getItems().get_Item(itemIndex);
                    if (itemIndex != 0) {
                        SlideBuilder3 previous = (SlideBuilder3)context.getItems().get_Item(itemIndex - 1);
                        if (previous.getGroup() != item.getGroup()) {
                            // Example: if the first item, in group A, is 30 high at (12, 12) and
                            // the next is in group B, the next position is (12, 42); an item in
                            // the same group as its predecessor keeps the current position.
                            position = new PointF2(12.0F, position.getY() + previous.getHeight());
                        }
                    } else {
                        position = new PointF2(12.0F, 12.0F);
                    }

                    // Only ShapeElement2 items receive the computed position, but every item is
                    // built.
                    if (ObjectCasts.isInstanceOf(item, ShapeElement2.class)) {
                        item.setPosition(position.copy());
                    }

                    item.build();
                }

                // Clearing the items and groups stops one page's content from being built again on
                // the next slide.
                context.getItems().clear();
                context.getShapeGroups().clear();
                context.getChartGroups().clear();
            }

            Slide[] slides = new Slide[context.getSlides().size()];
            context.getSlides().copyTo(slides);
            return slides;
        }
    }

    private static List<ISlide> addSvgSlides(Presentation presentation, String content) {
        List svgSlides = new List();
        String startTag = "<svg";
        String endTag = "/svg>";
        int start = StringHelper.indexOf(content, startTag);
        if (start > -1) {
            // The end tag is searched from start + 4, just past the opening tag; if no end tag
            // follows the first start, no slide is added and the list comes back empty.
            int end = StringHelper.indexOf(content, endTag, start + 4);
            if (end > -1) {
                LayoutSource importer = new LayoutSource();
                importer.setCreateGroup(true);
                // Every "<svg" ... "/svg>" fragment goes onto its own slide.
                do {
                    // The length end - start + 5 takes in the five characters of the end tag; with
                    // start 10 and end 50, characters 10 to 54 are copied.
                    String svg = StringHelper.substring(content, start, end - start + 5);
                    // Each slide is appended on the first layout slide before the SVG is imported
                    // into its shape group with an empty target rectangle.
                    ISlide slide = presentation.getSlides().addEmptySlide(presentation.getLayoutSlides().get_Item(0));
                    importer.importSvg(slide.getShapes().getParentGroup(), svg, RectangleF2.fromRectangle(Rectangle2.Empty).copy());
                    svgSlides.addItem(slide);
                    // The next search resumes at the previous end tag; the loop stops when no
                    // further start tag exists or the end tag found does not lie after it.
                    start = StringHelper.indexOf(content, startTag, end);
                    end = StringHelper.indexOf(content, endTag, start + 4);
                } while (start > -1 && end > start);

                return svgSlides;
            }
        }

        return svgSlides;
    }
}
