package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.dotnet.System.IDisposable;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.opc.PackagePart;

import java.util.Iterator;

/// <summary>
/// Represents presentation contents writer instance.
/// </summary>
class PresentationContentWriter extends OdpPackageWriterBase {
    /**
     * Loads presentation contents from the document content part.
     *
     * @param presentation Destination presentation instance.
     */
    final void load(Presentation presentation) {
        // Every document-content element in the part is processed; each one reloads the ODP
        // content and reads its slides into the same presentation.
        openReader(new String[0]);

        while (getReader().read()) {
            if (getReader().getNodeType() == 1 && "document-content".equals(getReader().getLocalName())) {
                com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentRoot documentRoot = new com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentRoot(getReader());

                presentation.getOdpContent().load(documentRoot);

                // The read context is wrapped with this document's styles so slide reading can
                // resolve them; a new one is built for each document-content element.
                AlternateContext context = new AlternateContext(getReadContext(), documentRoot.getDocumentStyles());

                SlideSerializer.read(presentation, documentRoot.getBody(), context);
            }
        }

        closeReader();
    }

    /// <summary>
    /// Saves presentation slides.
    /// </summary>
    /// <param name="presentation">Source presentation instance.</param>
    final void save(Presentation presentation) {
        openWriter();

        com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentRoot documentRoot = new com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentRoot();

        // Slides must be added before the root is written below.
        saveSlides(presentation, documentRoot);

        documentRoot.write(null, getWriter(), "document-content");

        closeWriter();
    }

    /**
     * Initializes a new instance of the {@see PresentationContentWriter} class.
     *
     * @param parentPart Parent part to write.
     * @param context    Conversion context.
     */
    public PresentationContentWriter(PackagePart parentPart, OdpPackageContext context) {
        super(parentPart, context);
    }

    /// <summary>
    /// Initializes a new instance of the {@see PresentationContentWriter} class.
    /// </summary>
    /// <param name="parentPart">Parent part to write.</param>
    /// <param name="context">Conversion context.</param>
    public PresentationContentWriter(PackagePart parentPart, OdpSerializationContext context) {
        super(parentPart, context);
    }

    /// <summary>
    /// Saves presentation slides.
    /// </summary>
    /// <param name="presentation">Source presentation instance.</param>
    /// <param name="root">Root element to write into.</param>
    private void saveSlides(Presentation presentation, com.belvovio.parser.internal.c.a.s.internal.markup.OfficeDocumentRoot root) {
        com.belvovio.parser.internal.c.a.s.internal.markup.StyleCollection styles = root.getStyles();

        OdfWriter writer = new OdfWriter(styles, getWriteContext(),
                StringHelper.Empty);

        com.belvovio.parser.internal.c.a.s.internal.markup.PageContent pageContent = (com.belvovio.parser.internal.c.a.s.internal.markup.PageContent) root.getBody()
                .addChoice("presentation").getValue();

        // With no slides the presentation element is still added, just with no pages.
        Iterator iterator = presentation.getSlides().iterator();
        try {
            while (iterator.hasNext()) {
                Slide slide = (Slide) iterator.next();
                // The writer's slide context is shared across the loop, so it must point at the
                // current slide before that slide is written.
                writer.getSlideContext().setSlide(slide);

                SlideXmlWriter.write(slide, pageContent.getPages(), writer);
            }
        } finally {
            // The iterator is disposed even if writing a slide throws, and only when it implements
            // IDisposable.
            if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
