/*
 * Writes one slide as an ODF draw page: writeSlide checks its arguments, writes page name, id,
 * master name and a page style with a background fill, writes every shape through ShapeWriter,
 * then may add a centered text frame. Shapes reach the page through a NodeFactory whose create
 * calls findOrAddElement on the page, and writeShapes runs the same loop with a factory the caller
 * supplies. Both loops check the serialization cancellation token before each shape and dispose
 * the iterator if it is disposable. The style helpers register styles on the OdfWriter, and the
 * frame, paragraphs and spans reference them by style name.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.CodeTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LicenseContext;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.LookupTables;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.MiscUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.SharedValueHolder;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TextConverter;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawFrame5;
import com.belvovio.parser.internal.c.a.s.internal.markup.DrawingStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.GraphicProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.NamedObject;
import com.belvovio.parser.internal.c.a.s.internal.markup.OdfStyle;
import com.belvovio.parser.internal.c.a.s.internal.markup.Paragraph2;
import com.belvovio.parser.internal.c.a.s.internal.markup.ParagraphProperties2;
import com.belvovio.parser.internal.c.a.s.internal.markup.SlidePage;
import com.belvovio.parser.internal.drawing5.internal.odf.TextBox;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextProperties;
import com.belvovio.parser.internal.c.a.s.internal.markup.TextSpan;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.drawing5.ms.System.IDisposable;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;
import com.belvovio.parser.internal.drawing5.ms.System.UInt32Helper;

import java.util.Arrays;
import java.util.Iterator;

class SlideXmlWriter {
    public static void writeSlide(Slide slide, SlidePage pageElementData, OdfWriter odfWriter) {
        // Both inputs are rejected before anything is written; odfWriter is not checked and is
        // dereferenced later.
        if (slide == null) {
            throw new ArgumentNullException("slide");
        }
        if (pageElementData == null) {
            throw new ArgumentNullException("pageElementData");
        }
        // Page properties are written before the shapes, and this step may also store a default
        // name back on the Slide object.
        writeSlideProperties(slide, pageElementData, odfWriter);
        final Iterator<IShape> iterator = slide.getShapes().iterator();
        try {
            while (iterator.hasNext()) {
                IShape shape = iterator.next();
                // Cancellation is checked before each shape, so an interruption stops between
                // shapes and leaves the shapes already written on the page.
                odfWriter.getSerializationContext().getCancellationToken().throwIfInterruptionRequested();
                ShapeWriter.writeShape(shape, new NamedObject.NodeFactory() {
                    @Override
                    public String getDelegateId() {
                        // The id combines the page object's identity hash with a fixed string, so
                        // it changes with the page being targeted.
                        return System.identityHashCode(pageElementData) + "Aspose.Slides.PptxSerialization.PartParser.XmlParser.odfdraw_CT_PageElementData.AddShape(System.String)";
                    }

                    @Override
                    public NamedObject create(String name) {
                        return pageElementData.findOrAddElement(name);
                    }
                }, odfWriter);
            }
        } finally {
            // Plain Java iterators need no disposal; this check releases iterators that do
            // implement IDisposable, even when a shape write or cancellation throws.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        // The text frame is added only after every shape has been written.
        writeSlideText(slide, pageElementData, odfWriter);
    }

    /**
     * Writes no page properties and no text frame, only the shapes, each through the supplied
     * factory.
     */
    public static void writeShapes(IShapeCollection shapeCollection, NamedObject.NodeFactory addShapeDelegate, OdfWriter odfWriter) {
        if (shapeCollection == null) {
            throw new ArgumentNullException("shapeCollection");
        }
        if (addShapeDelegate == null) {
            throw new ArgumentNullException("addShapeDelegate");
        }
        final Iterator<IShape> iterator = shapeCollection.iterator();
        try {
            while (iterator.hasNext()) {
                IShape shape = iterator.next();
                odfWriter.getSerializationContext().getCancellationToken().throwIfInterruptionRequested();
                ShapeWriter.writeShape(shape, addShapeDelegate, odfWriter);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private static void writeSlideProperties(Slide slide, SlidePage slidePage, OdfWriter odfWriter) {
        if (StringHelper.isNullOrEmpty(slide.getName())) {
            // A slide with an empty name at location index 3 becomes "Slide_3", and that name
            // stays on the slide after writing.
            slide.setName(StringHelper.concat("Slide_", UInt32Helper.toString(slide.getLocation().getIndex())));
        }
        slidePage.setName(slide.getName());
        // The id uses the slide id, not the location index, so a slide id of 256 gives
        // "Slide-256".
        slidePage.setId(StringHelper.format("Slide-{0}", slide.getSlideId()));
        // The layout name and the master name are joined by "-", so a layout "A" under a master
        // "B" gives "A-B".
        slidePage.setMasterPageName(StringHelper.concat(slide.getLayoutSlideInternal().getName(), "-", slide.getMasterSlide().getName()));
        OdfStyle pageStyle = odfWriter.addStyle("gp", 11);
        slidePage.setStyleName(pageStyle.getStyleName());
        DrawingStyle pageProperties = (DrawingStyle) pageStyle.findOrAddElement("drawing-page-properties").getElement();
        // Page number, date and time, footer and header display flags are all set to 0 for every
        // page written here.
        pageProperties.setDisplayPageNumber((byte) 0);
        pageProperties.setDisplayDateTime((byte) 0);
        pageProperties.setDisplayFooter((byte) 0);
        pageProperties.setDisplayHeader((byte) 0);
        pageProperties.setBackgroundObjectsVisible(CssValueHelper.booleanToByte(slide.getShowMasterShapes()));
        if (slide.getHidden()) {
            pageProperties.setVisibility(2);
        }
        Background background = (Background) slide.getBackground();
        // A type of -1 triggers a fallback to the layout's background and then to that layout's
        // master; each step needs the previous owner to be non-null.
        if (background.getType() == -1 && slide.getLayoutSlide() != null) {
            background = (Background) slide.getLayoutSlide().getBackground();
            if (background.getType() == -1 && (slide.getLayoutSlide().getMasterSlide() != null)) {
                background = (Background) slide.getLayoutSlide().getMasterSlide().getBackground();
            }
        }
        // A type 1 background whose fill type is 0 gets fill type 3 and an empty image name; in
        // every other case the effective fill is written through FillFormatWriter.
        if (background.getType() == 1 && background.getFillFormat().getFillType() == 0) {
            pageProperties.setFillType(3);
            pageProperties.setFillImageName(StringHelper.EMPTY);
        } else {
            FillFormatWriter.write(background.getEffective().getFillFormat(), new PictureFillFormatContext(pageProperties), odfWriter.getSerializationContext());
        }
    }

    // Adds a text frame centered on the slide unless one of the checks below returns early.
    private static void writeSlideText(Slide slide, SlidePage slidePage, OdfWriter odfWriter) {
        String[] text = null;
        Presentation presentation = (Presentation) slide.getPresentation();
        // textHolder starts from getProductInfo and is replaced only when the detected format
        // equals TEXT_FROM_DATA and non-empty data came back.
        String[][] textHolder = {text};
        byte[][] binaryHolder = {null};
        // detectFormat returns the format id and hands any binary data out through the one-slot
        // binaryHolder.
        int[] formatType = Presentation.detectFormat((DocumentState) (presentation).getState(), binaryHolder);
        byte[] binaryData = binaryHolder[0];
        textHolder[0] = TextConverter.getProductInfo();
        if (Arrays.equals(formatType, FormatIds.TEXT_FROM_DATA)) {
            if (binaryData != null && binaryData.length > 0) {
                // The decoded text is split on any of CRLF, LF, CR and LFCR, and each resulting
                // piece becomes one paragraph.
                textHolder[0] = StringHelper.split(Presentation.decodeText(binaryData), new String[]{"\r\n", "\n", "\r", "\n\r"}, 0);
            }
        }
        // tables stays at the default unless the context reports the exempt table and the release
        // and re-fetch succeed; an IllegalStateException restores the default.
        int[] tables = CodeTables.defaultTable;
        LicenseContext.getContext();
        if (LicenseContext.getTables() == CodeTables.exemptTable) {
            try {
                LicenseContext.getContext().release();
                LicenseContext.getContext();
                tables = LicenseContext.getTables();
            } catch (IllegalStateException ex) {
                tables = CodeTables.defaultTable;
                MiscUtils.ignoreException(ex);
            }
        }
        String[] lines = textHolder[0];
        // No frame is added when the TextConverter state matches and the shared holder already
        // contains a TextConverter.
        if (Arrays.equals(TextConverter.getState(), LookupTables.matchingState)) {
            if (SharedValueHolder.getValue() != null && SharedValueHolder.getValue() instanceof TextConverter) {
                return;
            }
        }
        // Two more cases add no frame: the NO_TEXT format and tables equal to the exempt table.
        if (Arrays.equals(formatType, FormatIds.NO_TEXT)) {
            return;
        }
        if (Arrays.equals(tables, CodeTables.exemptTable)) {
            return;
        }
        SizeF2 size = ((SlideSize) slide.getPresentation().getSlideSize()).toInternalSize().getSize();
        // The frame is centered on the slide: with a size of 960 by 540 the offsets are
        // (960-504.8)/2 = 227.6 and (540-123.6)/2 = 208.2.
        double offsetX = (size.getWidth() - 504.8F) / 2.0;
        double offsetY = (size.getHeight() - 123.6F) / 2.0;
        DrawFrame5 frame = (DrawFrame5) slidePage.findOrAddElement("frame").getElement();
        frame.setStyleName(createGraphicStyle(odfWriter).getStyleName());
        frame.setX(CssValueHelper.formatCentimeters(offsetX));
        frame.setY(CssValueHelper.formatCentimeters(offsetY));
        // Width and height are fixed inch strings, while x and y come from the computed offsets
        // through formatCentimeters.
        frame.setWidth("7in");
        frame.setHeight("1.7in");
        // The text box lives inside the frame, so every line ends up inside the centered frame.
        writeParagraphs(lines, (TextBox) frame.findOrAddElement("text-box").getElement(), odfWriter);
    }

    private static void writeParagraphs(String[] lines, TextBox textBox, OdfWriter odfWriter) {
        // Both styles are created once per call and shared by every paragraph and span written
        // below.
        OdfStyle paragraphStyle = createParagraphStyle(odfWriter);
        OdfStyle textStyle = createTextStyle(odfWriter);
        String[] lineArray = lines;
        // An empty array writes no paragraphs, but the frame and its text box have already been
        // added.
        for (int i = 0; i < lineArray.length; i++) {
            String line = lineArray[i];
            Paragraph2 paragraph = (Paragraph2) textBox.findOrAddElement("p").getElement();
            paragraph.setStyleName(paragraphStyle.getStyleName());
            TextSpan span = (TextSpan) paragraph.findOrAddElement(StringHelper.concat("text:", "span")).getElement();
            span.setStyleName(textStyle.getStyleName());
            // The "_TEXT" child holds the span's text content, one line per span.
            span.findOrAddElement("_TEXT").setValue(line);
        }
    }

    private static OdfStyle createGraphicStyle(OdfWriter odfWriter) {
        // Frame style: writing mode, padding of 0.05in left and right and 0.1in top and bottom,
        // position and relation codes, auto-grow in both directions and "position size" autosize.
        OdfStyle graphicStyle = odfWriter.addStyle("gr", 9);
        ParagraphProperties2 paragraphProperties = (ParagraphProperties2) graphicStyle.findOrAddElement("paragraph-properties").getElement();
        paragraphProperties.setFontIndependentLineSpacing((byte) 1);
        paragraphProperties.setWritingMode(1);
        GraphicProperties graphicProperties = (GraphicProperties) graphicStyle.findOrAddElement("graphic-properties").getElement();
        graphicProperties.setWrapMode(1);
        graphicProperties.setPaddingLeft("0.05in");
        graphicProperties.setPaddingRight("0.05in");
        graphicProperties.setPaddingTop("0.1in");
        graphicProperties.setPaddingBottom("0.1in");
        graphicProperties.setHorizontalPosition(2);
        graphicProperties.setVerticalPosition(2);
        graphicProperties.setHorizontalRelation(1);
        graphicProperties.setVerticalRelation(1);
        graphicProperties.setAutoGrowHeight((byte) 1);
        graphicProperties.setAutoGrowWidth((byte) 1);
        graphicProperties.setAutoSize("position size");
        graphicProperties.setNoWrap((byte) 0);
        return graphicStyle;
    }

    private static OdfStyle createParagraphStyle(OdfWriter odfWriter) {
        // Paragraph style: 150% line height, a 1in tab distance, zero margins and fixed alignment
        // and writing-mode codes.
        OdfStyle paragraphStyle = odfWriter.addStyle("P", 2);
        ParagraphProperties2 paragraphProperties = (ParagraphProperties2) paragraphStyle.findOrAddElement("paragraph-properties").getElement();
        paragraphProperties.setLineHeight("150%");
        paragraphProperties.setTextAlign(5);
        paragraphProperties.setTabStopDistance("1in");
        paragraphProperties.setMarginRight("0in");
        paragraphProperties.setMarginRight("0in");
        paragraphProperties.setMarginBottom("0in");
        paragraphProperties.setMarginLeft("0in");
        paragraphProperties.setPunctuationWrap(2);
        paragraphProperties.setVerticalAlign(4);
        paragraphProperties.setWritingMode(1);
        return paragraphStyle;
    }

    private static OdfStyle createTextStyle(OdfWriter odfWriter) {
        // Text style: Calibri at 0.4in in the color #ff9999, with a shadow, en-US language and
        // fixed codes for style, weight, underline and line-through.
        OdfStyle textStyle = odfWriter.addStyle("P", 1);
        TextProperties textProperties = (TextProperties) textStyle.findOrAddElement("text-properties").getElement();
        textProperties.setFontVariant(1);
        textProperties.setTextTransform(1);
        textProperties.setColor("#ff9999");
        textProperties.setLineThroughTextStyle("none");
        textProperties.setLineThroughType(1);
        textProperties.setLineThroughWidth("auto");
        textProperties.setLineThroughColor("font-color");
        textProperties.setTextPosition("0% 100");
        textProperties.setFontFamily("Calibri");
        textProperties.setFontSize("0.4in");
        textProperties.setLetterSpacing("0in");
        textProperties.setLanguage("en");
        textProperties.setCountry("US");
        textProperties.setFontStyle(1);
        textProperties.setTextShadow("0.04in 0in 0pc #000000");
        textProperties.setTextUnderlineType(1);
        textProperties.setTextUnderlineStyle(1);
        textProperties.setFontWeight(2);
        textProperties.setLetterKerning((byte) 1);
        return textStyle;
    }
}
