/*
 * Controls HTML export by passing each write hook on to an HtmlFontWriter built with an
 * EmbeddedFontDataProvider. writeDocumentStart also writes all fonts right after the document
 * start. The writer's font callback calls back into this object's public writeFont, which hands
 * the call to the writer. A subclass that overrides writeFont or writeAllFonts therefore changes
 * what is written for fonts.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.exceptions.ArgumentNullException;
import com.belvovio.parser.internal.drawing5.exceptions.ArgumentOutOfRangeException;

public class EmbedAllFontsHtmlController implements IHtmlFormattingController {
    /**
     * Excludes no fonts: the writer gets HtmlFontWriter.noExcludedFonts.
     */
    public EmbedAllFontsHtmlController() {
        FontDataProvider fontDataProvider = createFontDataProvider(0);
        // The callback calls this class's writeFont rather than the writer, so virtual dispatch
        // reaches any subclass override.
        m_controllerInternal = new HtmlFontWriter(fontDataProvider, HtmlFontWriter.noExcludedFonts, new HtmlFontWriter.FontWriteCallback() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.EmbedAllFontsHtmlController.WriteFont(Aspose.Slides.Export.IHtmlGenerator,Aspose.Slides.IFontData,Aspose.Slides.IFontData,System.String,System.String,System.Byte[])";
            }

            @Override
            public void writeFont(IHtmlGenerator generator, IFontData originalFont, IFontData substitutedFont, String fontStyle, String fontWeight, byte[] fontData) {
                EmbedAllFontsHtmlController.this.writeFont(generator, originalFont, substitutedFont, fontStyle, fontWeight, fontData);
            }
        });
    }

    /**
     * The names in fontNameExcludeList go to the writer unchanged in place of the empty exclusion
     * list. A null list throws ArgumentNullException before any writer is built.
     */
    public EmbedAllFontsHtmlController(String[] fontNameExcludeList) {
        if (fontNameExcludeList == null) {
            throw new ArgumentNullException("fontNameExcludeList");
        }

        FontDataProvider fontDataProvider = createFontDataProvider(0);
        m_controllerInternal = new HtmlFontWriter(fontDataProvider, fontNameExcludeList, new HtmlFontWriter.FontWriteCallback() {

            @Override
            public String getDelegateId() {
                return "Aspose.Slides.Export.EmbedAllFontsHtmlController.WriteFont(Aspose.Slides.Export.IHtmlGenerator,Aspose.Slides.IFontData,Aspose.Slides.IFontData,System.String,System.String,System.Byte[])";
            }

            @Override
            public void writeFont(IHtmlGenerator generator, IFontData originalFont, IFontData substitutedFont, String fontStyle, String fontWeight, byte[] fontData) {
                EmbedAllFontsHtmlController.this.writeFont(generator, originalFont, substitutedFont, fontStyle, fontWeight, fontData);
            }
        });
    }

    /**
     * Assigned once in a constructor; every write method here forwards to it.
     */
    private final HtmlFontWriter m_controllerInternal;

    final HtmlFontWriter getControllerInternal() {
        return m_controllerInternal;
    }

    @Override
    public void writeDocumentStart(IHtmlGenerator generator, IPresentation presentation) {
        // Fonts are written after the writer's document-start output, not before it.
        m_controllerInternal.writeDocumentStart(generator, presentation);

        writeAllFonts(generator, presentation);
    }

    @Override
    public void writeDocumentEnd(IHtmlGenerator generator, IPresentation presentation) {
        m_controllerInternal.writeDocumentEnd(generator, presentation);
    }

    @Override
    public void writeSlideStart(IHtmlGenerator generator, ISlide slide) {
        m_controllerInternal.writeSlideStart(generator, slide);
    }

    @Override
    public void writeSlideEnd(IHtmlGenerator generator, ISlide slide) {
        m_controllerInternal.writeSlideEnd(generator, slide);
    }

    @Override
    public void writeShapeStart(IHtmlGenerator generator, IShape shape) {
        m_controllerInternal.writeShapeStart(generator, shape);
    }

    @Override
    public void writeShapeEnd(IHtmlGenerator generator, IShape shape) {
        m_controllerInternal.writeShapeEnd(generator, shape);
    }

    public void writeAllFonts(IHtmlGenerator generator, IPresentation presentation) {
        m_controllerInternal.writeAllFonts(generator, presentation);
    }

    /**
     * Also reached through the callback given to the writer.
     */
    public void writeFont(IHtmlGenerator generator, IFontData originalFont, IFontData substitutedFont, String fontStyle, String fontWeight, byte[] fontData) {
        m_controllerInternal.writeFont(generator, originalFont, substitutedFont, fontStyle, fontWeight, fontData);
    }


    /**
     * Picks the font data source by code: 0 gives an EmbeddedFontDataProvider and 1 a
     * SubstitutedFontDataProvider. Any other code throws ArgumentOutOfRangeException, whose
     * message formats the value as an HtmlFontsMode. Both constructors pass 0.
     */
    private FontDataProvider createFontDataProvider(int format) {
        switch (format) {
            case 0:
                return new EmbeddedFontDataProvider();
            case 1:
                return new SubstitutedFontDataProvider();
            default:
                throw new ArgumentOutOfRangeException("format", com.belvovio.parser.internal.drawing5.ms.System.EnumHelper.format(HtmlFontsMode.class, format), null);
        }
    }
}
