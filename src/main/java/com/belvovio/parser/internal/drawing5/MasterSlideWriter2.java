/*
 * Writes a master slide, and only those of its layout slides that some slide actually uses, into
 * ODF master-page elements. writeMasterSlide creates one master page for the master and one more
 * for each used layout, each with its own drawing-page style from the PageLayoutStyleBuilder.
 * writeDrawingPageDefaults and writeSlideBackground fill each style, and shapes go into a page
 * through node factories that add children to it. The master slide and every used layout slide are
 * renamed in the model as a side effect. Cancellation is polled while layouts and copied shapes
 * are processed.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.MasterStyles;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentElement;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlideLayoutTypes;

import java.util.Iterator;

class MasterSlideWriter2
{
    public static void writeMasterSlide(final MasterSlide masterSlide, final MasterStyles masterStyles, final OfficeDocumentElement officeDocumentElement, final PageLayoutStyleBuilder pageLayoutStyleBuilder, final OdfWriter odfWriter) {
        // The id from the builder makes the master name unique per call: id 3 gives "Master3" and
        // a master page named "Master3-Slide".
        final int nextId = pageLayoutStyleBuilder.nextId();
        masterSlide.setName(StringHelper.format("Master{0}", nextId));
        final GraphicStyle masterPage = (GraphicStyle)masterStyles.parseLong("master-page").getElement();
        masterPage.setPageLayoutName(pageLayoutStyleBuilder.getPageLayoutName());
        masterPage.setName(StringHelper.format("{0}-Slide", masterSlide.getName()));
        final OdfStyle style = pageLayoutStyleBuilder.createStyle();
        masterPage.setDrawStyleName(style.getStyleName());
        // Page defaults run before the background so that writeSlideBackground finds and reuses
        // the drawing-page-properties element created here instead of adding a second one.
        writeDrawingPageDefaults(style);
        writeSlideBackground(masterSlide, style, odfWriter.getSerializationContext());
        SlideXmlWriter.writeShapes(masterSlide.getShapes(), new NamedObject.NodeFactory() {
            @Override
            public String getDelegateId() {
                // The id joins the page's identity hash with a fixed suffix. Factories for
                // different page objects report different ids, while factories for the same page
                // share one.
                return System.identityHashCode(masterPage) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)";
            }
            
            @Override
            public NamedObject create(final String s) {
                return masterPage.parseLong(s);
            }
        }, odfWriter);
        // i also becomes the number in the layout name, so skipped layouts leave gaps, e.g.
        // Layout1 then Layout3.
        for (int i = 0; i < masterSlide.getLayoutSlides().size(); ++i) {
            final ILayoutSlide layoutSlide = masterSlide.getLayoutSlides().get_Item(i);
            pageLayoutStyleBuilder.getSerializationContext().getCancellationToken().throwIfInterruptionRequested();
            // A layout that no slide of this document uses together with this master is not
            // written at all.
            if (hasLayoutSlide(masterSlide, layoutSlide, pageLayoutStyleBuilder)) {
                final GraphicStyle layoutPage = (GraphicStyle)masterStyles.parseLong("master-page").getElement();
                layoutPage.setPageLayoutName(masterPage.getPageLayoutName());
                // A hyphen at position 0 is kept. A first hyphen further in drops itself and
                // everything before it, so "Layout2-x-Title Slide" becomes "x-Title Slide". A name
                // "Title Slide" at i = 0 then becomes "Layout1-<formatted type>-Title-Slide", and
                // its page becomes "Master3-Layout1-<formatted type>-Title-Slide".
                final int index = StringHelper.indexOf(layoutSlide.getName(), "-");
                if (index > 0) {
                    layoutSlide.setName(StringHelper.substring(layoutSlide.getName(), index + 1));
                }
                layoutSlide.setName(StringHelper.format("Layout{0}-{1}-{2}", i + 1, SlideLayoutTypes.formatLayoutType(layoutSlide.getLayoutType()), StringHelper.replace(layoutSlide.getName(), " ", "-")));
                layoutPage.setName(StringHelper.format("{0}-{1}", masterSlide.getName(), layoutSlide.getName()));
                final OdfStyle style2 = pageLayoutStyleBuilder.createStyle();
                layoutPage.setDrawStyleName(style2.getStyleName());
                writeDrawingPageDefaults(style2);
                writeSlideBackground(layoutSlide, style2, odfWriter.getSerializationContext());
                // When the layout shows master shapes, the master's non-placeholder shapes are
                // written into the layout page before the layout's own shapes; placeholders are
                // left out.
                if (layoutSlide.getShowMasterShapes()) {
                    final Iterator<IShape> iterator = masterSlide.getShapes().iterator();
                    try {
                        while (iterator.hasNext()) {
                            final IShape shape = iterator.next();
                            odfWriter.getSerializationContext().getCancellationToken().throwIfInterruptionRequested();
                            if (shape.getPlaceholder() == null) {
                                ShapeWriter.writeShape(shape, new NamedObject.NodeFactory() {
                                    @Override
                                    public String getDelegateId() {
                                        return System.identityHashCode(layoutPage) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)";
                                    }
                                    
                                    @Override
                                    public NamedObject create(final String s) {
                                        return layoutPage.parseLong(s);
                                    }
                                }, odfWriter);
                            }
                        }
                    }
                    finally {
                        // The iterator is disposed only when it implements IDisposable; the
                        // finally block also runs when the cancellation check throws mid-loop.
                        if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                            ((IDisposable)iterator).dispose();
                        }
                    }
                }
                SlideXmlWriter.writeShapes(layoutSlide.getShapes(), new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        return System.identityHashCode(layoutPage) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfstyle_CT_MasterPageElementData.AddShape(System.String)";
                    }
                    
                    @Override
                    public NamedObject create(final String s) {
                        return layoutPage.parseLong(s);
                    }
                }, odfWriter);
            }
        }
    }
    
    /**
     * The page-number, date/time, footer and header display flags are all switched off by writing
     * 0.
     */
    static void writeDrawingPageDefaults(final OdfStyle odfStyle) {
        final DrawingStyle drawingStyle = (DrawingStyle)odfStyle.parseLong("drawing-page-properties").getElement();
        drawingStyle.setDisplayPageNumber((byte)0);
        drawingStyle.setDisplayDateTime((byte)0);
        drawingStyle.setDisplayFooter((byte)0);
        drawingStyle.setDisplayHeader((byte)0);
    }
    
    static void writeSlideBackground(final IBaseSlide baseSlide, final OdfStyle odfStyle, final OdpSerializationContext odpSerializationContext) {
        IBackground background = baseSlide.getBackground();
        // A layout whose background type is -1 falls back to its master's background when it has a
        // master. Any other slide, or a layout without a master, keeps its own background.
        if (ObjectCasts.isInstanceOf(baseSlide, ILayoutSlide.class) && background.getType() == -1 && ((ILayoutSlide)baseSlide).getMasterSlide() != null) {
            background = ((ILayoutSlide)baseSlide).getMasterSlide().getBackground();
        }
        DrawingStyle drawingStyle = null;
        // The first existing drawing-page-properties element in the style is reused; a new one is
        // added only when none is found.
        final Iterator iterator = odfStyle.getPropertyElements().iterator();
        try {
            while (iterator.hasNext()) {
                final NamedObject namedObject = (NamedObject)iterator.next();
                if ("drawing-page-properties".equals(namedObject.getName())) {
                    drawingStyle = (DrawingStyle)namedObject.getValue();
                    break;
                }
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        if (drawingStyle == null) {
            drawingStyle = (DrawingStyle)odfStyle.parseLong("drawing-page-properties").getElement();
        }
        // Background objects are hidden on the page style, and the effective fill of the chosen
        // background is written into that same properties element.
        drawingStyle.setBackgroundObjectsVisible((byte)0);
        FillFormatWriter.write(background.getEffective().getFillFormat(), new PictureFillFormatContext(drawingStyle), odpSerializationContext);
    }
    
    private static boolean hasLayoutSlide(final MasterSlide masterSlide, final ILayoutSlide layoutSlide, final PageLayoutStyleBuilder pageLayoutStyleBuilder) {
        // This is a linear scan over every slide of the document for each layout, comparing master
        // and layout by reference. Each entry must be a Slide, or the cast throws
        // ClassCastException.
        final Iterator<ISlide> iterator = pageLayoutStyleBuilder.getSerializationContext().getDocument().getSlides().iterator();
        try {
            while (iterator.hasNext()) {
                final Slide slide = (Slide)iterator.next();
                if (slide.getMasterSlide() == masterSlide && slide.getLayoutSlide() == layoutSlide) {
                    return true;
                }
            }
        }
        finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }
        }
        // A document with no slides also gives false, so none of its layouts are written.
        return false;
    }
}
