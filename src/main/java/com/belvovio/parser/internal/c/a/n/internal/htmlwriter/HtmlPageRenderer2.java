/*
 * Renders pages into a single XHTML document and an accompanying style sheet, driven by a caller
 * that issues page, paragraph, text, link and image calls in document order. The constructor
 * builds a page writer that collects resources: a CSS document for font faces, the HTML document
 * itself when no output stream is given, and one resource per image. Over a stream writer that
 * shares the font-face writer it layers an HtmlWriter. The first startPage emits the doctype, head
 * and opening body, and each page becomes a div holding paragraphs and spans. closeAll or dispose
 * ends the still-open elements and closes both writers, and an optional listener receives
 * progress.
 */
package com.belvovio.parser.internal.c.a.n.internal.htmlwriter;

import com.belvovio.parser.internal.c.a.n.internal.content.Version;
import com.belvovio.parser.internal.core.api.net.internal.content.ByteArrayUtil;
import com.belvovio.parser.internal.c.a.n.internal.content.PixelImage;
import com.belvovio.parser.internal.core.graphics.model.internal.fonts.FontRecord;
import com.belvovio.parser.internal.core.api.net.internal.markup.AlphaMaskPixelWriter;
import com.belvovio.parser.internal.core.api.net.internal.markup.LabPaletteWriter;
import com.belvovio.parser.internal.core.api.net.internal.markup.HtmlWriter;
import com.belvovio.parser.internal.core.api.net.internal.markup.HtmlStreamWriter;
import com.belvovio.parser.internal.core.api.net.internal.markup.NumberFormatter;
import com.belvovio.parser.internal.core.api.net.internal.streams.StreamWrapper;
import com.belvovio.parser.internal.c.a.n.internal.css.FontFaceWriter;
import com.belvovio.parser.internal.c.a.n.internal.css.FontWeight;
import com.belvovio.parser.internal.c.a.n.internal.css.FontStyle2;
import com.belvovio.parser.internal.c.a.n.internal.css.FontStretch;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.DisposalHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.core.api.net.internal.io.TempPaths;
import com.belvovio.parser.internal.core.api.net.internal.fixed2float.ByteOrderBits;
import com.belvovio.parser.internal.core.api.net.internal.drawing.Color2;
import com.belvovio.parser.internal.core.api.net.internal.html.CssDocument;
import com.belvovio.parser.internal.core.api.net.internal.html.HtmlDocumentWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.HtmlPageWriter;
import com.belvovio.parser.internal.core.api.net.internal.html.HtmlResourceWriter;

import java.io.FileNotFoundException;
import java.io.IOException;

public class HtmlPageRenderer2 implements Disposable, ByteOrderBits {
    static final String XHTML_TRANSITIONAL_DTD = "http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd";
    static final String XHTML_TRANSITIONAL_PUBLIC_ID = "-//W3C//DTD XHTML 1.0 Transitional//EN";
    static final String XHTML_NAMESPACE = "http://www.w3.org/1999/xhtml";
    /**
     * Non-final because closeWriter nulls it. Null afterwards means the document has already been
     * ended, so later close calls write nothing more.
     */
    private LabPaletteWriter paletteWriter;
    /**
     * The same instance is passed to HtmlStreamWriter and fed by writeFontFace. closeFontFaces
     * nulls it once it is closed.
     */
    private FontFaceWriter fontFaceWriter;
    private final AlphaMaskPixelWriter encoder;
    private final HtmlWriter htmlWriter;
    private final String cssPath;
    private final HtmlPageWriter pageWriter;
    private final String outputDir;
    /**
     * Null when the single-argument constructor is used, in which case reportProgress returns
     * without doing anything.
     */
    private ByteArrayUtil progressListener;
    /**
     * Stays true until the first startPage has written the document header.
     */
    private boolean needsHeader;
    /**
     * Counts started pages. The first startPage makes it 1, so the page numbers sent with progress
     * reports start at 1.
     */
    private int pageIndex = 0;

    public HtmlPageRenderer2(HtmlWriterOptions options) throws FileNotFoundException {
        this(options, null);
    }

    public HtmlPageRenderer2(HtmlWriterOptions options, ByteArrayUtil listener) throws FileNotFoundException {
        // The namespace is the output path, and only its file-name part names the HTML resource
        // created below.
        this.outputDir = TempPaths.getFileName(options.getNamespace());
        this.cssPath = options.getCssPath();
        this.encoder = new AlphaMaskPixelWriter();
        this.progressListener = listener;
        this.pageWriter = new HtmlPageWriter(options.getNamespace(), false);

        // The style sheet resource is registered before any page output, and the font-face writer
        // writes into its stream. As a result, @font-face rules gathered during rendering go to
        // style.css.
        CssDocument css = new CssDocument();
        css.setName("style.css");
        this.pageWriter.addResource(css);

        this.fontFaceWriter = new FontFaceWriter(css.getStream(), options.getOptions(), css.getUrl());
        this.fontFaceWriter.setOwnsStream(css.ownsStream());

        // With no caller stream, the HTML becomes a page-writer resource named after outputDir.
        // With a caller stream, markup goes straight to that stream.
        if (options.getOutputStream() == null) {
            HtmlDocumentWriter document = new HtmlDocumentWriter();
            document.setName(this.outputDir);
            this.pageWriter.addResource(document);
            StreamWrapper writer2 = new StreamWrapper(document.getStream());
            writer2.setOwnsStream(document.ownsStream());
            this.paletteWriter = new HtmlStreamWriter(writer2, this.fontFaceWriter);
        } else {
            StreamWrapper writer2 = new StreamWrapper(options.getOutputStream());
            // isFixedWidth serves as the ownership flag. The stream constructors of
            // HtmlWriterOptions set it to true, and its package-private constructors leave it
            // false.
            writer2.setOwnsStream(options.isFixedWidth());
            this.paletteWriter = new HtmlStreamWriter(writer2, this.fontFaceWriter);
        }

        this.htmlWriter = new HtmlWriter(this.paletteWriter);
        this.needsHeader = true;
    }

    @Override
    public final void startPage(float x, float y) {
        this.pageIndex++;
        reportProgress(this.pageIndex, 0);

        // The document header is written once, before the first page.
        if (this.needsHeader) {
            this.htmlWriter.writeDocType(
                    "html",
                    XHTML_TRANSITIONAL_PUBLIC_ID,
                    XHTML_TRANSITIONAL_DTD,
                    null);
            this.htmlWriter
                    .startHtml(XHTML_NAMESPACE, false).startHead();
            this.htmlWriter.startElement(24)
                    .attribute(39, "content-type")
                    .attribute(40, StringHelper.format("text/html;charset={0}", new Object[]{this.htmlWriter.getEncoding().getWebName()})).endElement();

            this.htmlWriter.linkStyleSheet(this.cssPath).endElement().startBody();

            this.needsHeader = false;
        }

        // Opens the page div, which stays open until endPage closes it. Its style carries
        // "relative", the formatted x value and "100%".
        this.htmlWriter.startDiv().startStyle()
                .style(43, "relative")
                .style(33, NumberFormatter.format(x)).style(18, "100%").endStyle();
    }

    @Override
    public final void endPage() {
        // Closes the div that startPage opened, then reports the page as finished (stage 1).
        this.htmlWriter.endElement();
        reportProgress(this.pageIndex, 1);
    }

    @Override
    public final void startParagraph(float x, float y, float spacing) {
        // The paragraph style holds the formatted x, a literal "0", "justify" and the formatted y.
        // The spacing property is appended only when spacing is positive.
        this.htmlWriter.startParagraph().startStyle()
                .style(32, NumberFormatter.format(x))
                .style(29, "0")
                .style(44, "justify")
                .style(33, NumberFormatter.format(y));
        // Zero or negative spacing adds no property. For example, 0.0 gives four style entries and
        // 1.5 gives five.
        if (spacing > 0.0F) {
            this.htmlWriter.style(27, NumberFormatter.format(spacing));
        }
        this.htmlWriter.endStyle();
    }

    @Override
    public final void endParagraph() {
        this.htmlWriter.endElement();
    }

    @Override
    public final void lineBreak() {
    }

    @Override
    public final void space(float value) {
    }

    private void writeFontFace(FontRecord font) {
        String familyPath = TempPaths.getFileName(font.getFilePath());
        // Style bit 2 selects italic and bit 1 selects bold, so style 3 yields ITALIC and BOLD.
        // Stretch is always ULTRA_CONDENSED.
        FontStyle2 style = (font.getStyle() & 2) != 0 ? FontStyle2.ITALIC : FontStyle2.NORMAL;
        FontWeight weight = (font.getStyle() & 1) != 0 ? FontWeight.BOLD : FontWeight.NORMAL;
        FontStretch stretch = FontStretch.ULTRA_CONDENSED;
        // The lookup uses the same style, weight and stretch as the registration, so each face is
        // embedded only once.
        if (!this.fontFaceWriter.containsFontFace(font.getName(), familyPath, style, weight, stretch)) {
            this.fontFaceWriter.addEmbeddedFontFace(font.getName(), null, null, StringHelper.format("url('{0}')", new Object[]{TempPaths.normalize(font.getFilePath())}), style, weight, stretch);
            this.fontFaceWriter.registerFontFace(font.getName(), familyPath, style, stretch, weight);
        }
    }

    @Override
    public final void writeText(FontRecord font, String text, float size, int style, Color2 color, float charspacing, String gid) {
        // Runs before the span is opened, so the family the span names already has its face
        // recorded in the style sheet writer.
        writeFontFace(font);
        this.htmlWriter.startSpan();
        this.htmlWriter.startStyle()
                .style(13, NumberFormatter.format(size))
                .style(12, StringHelper.concat(new String[]{"\"", font.getName(), "\""}))
                .style(11, NumberFormatter.formatColor(color.getColor().toArgb()))
                .style(30, NumberFormatter.format(charspacing));
        // Uses the same bit layout as writeFontFace: bit 1 adds bold and bit 2 adds italic, so
        // style 3 adds both.
        if ((style & 0x1) == 1) {
            this.htmlWriter.style(15, "bold");
        }
        if ((style & 0x2) == 2) {
            this.htmlWriter.style(14, "italic");
        }
        // The span's content is the gid argument, and the span is closed at once, so spans never
        // nest inside each other.
        this.htmlWriter.endStyle().text(gid).endElement();
    }

    @Override
    public final void writeLink(FontRecord font, String text, float size, int style, Color2 color, String name, String href) {
        // The link wraps one complete span: writeText closes the span and the endElement below
        // closes the link. Char spacing is passed as 0, and name becomes the span's text.
        this.htmlWriter.startLink(href);
        writeText(font, text, size, style, color, 0.0F, name);
        this.htmlWriter.endElement();
    }

    @Override
    public final void drawImage(float x, float yPos, PixelImage image, String id) {
        try {
            // A one-element array used as an out parameter. detectFormat stores the format code in
            // it and returns the name given to the resource.
            int[] format = new int[]{0};
            String imageData = encoder.detectFormat(image.getData(), 0, format);

            HtmlResourceWriter imageWriter = new HtmlResourceWriter();
            imageWriter.setName(imageData);
            imageWriter.setFormat(format[0]);
            this.pageWriter.addResource(imageWriter);
            // The resource is added to the page writer before its bytes are written and completed,
            // and only then is its URL used for the image element.
            imageWriter.getStream().write(image.getData(), 0, image.getData().length);
            imageWriter.complete();

            this.htmlWriter.image(
                    imageWriter.getUrl(),
                    image.getMetadata().getSize(),
                    x, yPos).endElement();
        } catch (IOException e) {
            // The IOException is wrapped, so the failure reaches the caller as an unchecked
            // exception.
            throw new RuntimeException(e);
        }
    }

    /**
     * Ends two open elements before closing the stream writer, then nulls it, so a second call
     * does nothing.
     */
    private void closeWriter() {
        if (this.paletteWriter != null) {
            this.htmlWriter.endElement().endElement();
            this.paletteWriter.close();
            this.paletteWriter = null;
        }
    }

    private void closeFontFaces() {
        if (this.fontFaceWriter != null) {
            this.fontFaceWriter.close();
            this.fontFaceWriter = null;
        }
    }

    /**
     * Closes the font-face writer first and then the HTML writer. Both helpers null their field,
     * so repeated calls close nothing twice.
     */
    public final void closeAll() {
        closeFontFaces();
        closeWriter();
    }

    /**
     * Passing false closes nothing. The method is protected and non-final, so subclasses can
     * override it.
     */
    protected void closeDocument(boolean closeStreamIfPossible) {
        if (closeStreamIfPossible) {
            closeAll();
        }
    }

    @Override
    public final void dispose() {
        closeDocument(true);
        DisposalHelper.suppressFinalize(this);
    }

    // Stage 0 marks a started page (50 percent), any other stage a finished one (100 percent).
    private void reportProgress(int value, int stage) {
        if (progressListener == null) {
            return;
        }
        // For example, starting page 3 sends Version(3, 50, 0), and ending it sends Version(3,
        // 100, 1).
        int percents = stage == 0 ? 50 : 100;
        progressListener.onProgress(new Version(value, percents, stage));
    }
}
