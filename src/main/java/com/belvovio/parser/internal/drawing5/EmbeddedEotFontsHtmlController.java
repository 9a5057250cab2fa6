package com.belvovio.parser.internal.drawing5;

/**
 * Embedded EOT Fonts HTML controller class which can be inherited to define required operations.
 */
public class EmbeddedEotFontsHtmlController implements IEmbeddedEotFontsHtmlController {
    /**
     * Every write call is forwarded to this one writer, so all output goes through the same
     * font-embedding logic.
     */
    private final HtmlFontWriter htmlWriter;
    /**
     * Shared by every instance; it is the formatting controller for the default constructor and
     * the fallback for the other one.
     */
    private static final FontDataProvider defaultFormattingController = new SubstitutedFontDataProvider();

    public EmbeddedEotFontsHtmlController() {
        this.htmlWriter = new HtmlFontWriter(defaultFormattingController, HtmlFontWriter.DEFAULT_OPTIONS);
    }

    /**
     * The supplied controller comes first and the shared substituted-font provider is passed as
     * the fallback.
     */
    public EmbeddedEotFontsHtmlController(IHtmlFormattingController formattingController) {
        this.htmlWriter = new HtmlFontWriter(formattingController, HtmlFontWriter.DEFAULT_OPTIONS,
                    defaultFormattingController);
    }

    /**
     * Writes the document start section.
     *
     * @param generator The {@link IHtmlGenerator} instance.
     * @param presentation The presentation.
     */
    @Override
    public final void writeDocumentStart(IHtmlGenerator generator, IPresentation presentation) {
        // The write methods are final, so subclasses cannot bypass the writer for these calls.
        htmlWriter.writeDocumentStart(generator, presentation);
    }

    /**
     * Writes the document end section.
     *
     * @param generator The {@link IHtmlGenerator} instance.
     * @param presentation The presentation.
     */
    @Override
    public final void writeDocumentEnd(IHtmlGenerator generator, IPresentation presentation) {
        htmlWriter.writeDocumentEnd(generator, presentation);
    }

    /**
     * Writes the starting section of a slide.
     *
     * @param generator The {@link IHtmlGenerator} instance.
     * @param slide The slide.
     */
    @Override
    public final void writeSlideStart(IHtmlGenerator generator, ISlide slide) {
        htmlWriter.writeSlideStart(generator, slide);
    }

    /**
     * Writes the ending section of a slide.
     *
     * @param generator The {@link IHtmlGenerator} instance.
     * @param slide The slide.
     */
    @Override
    public final void writeSlideEnd(IHtmlGenerator generator, ISlide slide) {
        htmlWriter.writeSlideEnd(generator, slide);
    }

    /**
     * Writes the shape starting block.
     *
     * @param generator The {@link IHtmlGenerator} instance.
     * @param shape The shape.
     */
    @Override
    public final void writeShapeStart(IHtmlGenerator generator, IShape shape) {
        htmlWriter.writeShapeStart(generator, shape);
    }

    /**
     * Writes the shape ending block.
     *
     * @param generator The {@link IHtmlGenerator} instance.
     * @param shape The shape.
     */
    @Override
    public final void writeShapeEnd(IHtmlGenerator generator, IShape shape) {
        htmlWriter.writeShapeEnd(generator, shape);
    }
}
