package com.belvovio.parser.internal.c.a.p.internal.xps;

import com.belvovio.parser.internal.c.a.p.internal.apsrender.AttributeStreamWriter;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.CanvasWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;

/**
 * The Class FixedDocumentWriter.
 */
public class FixedDocumentWriter {
    /**
     * The writer.
     */
    private final AttributeStreamWriter writer;

    /**
     * The page count.
     */
    private int pageCount = 1;

    /**
     * The current graphics.
     */
    private CanvasWriter currentCanvas;

    /**
     * The resources.
     */
    private final XpsDirectoryWriter partWriter;

    /**
     * The added resources.
     */
    private final GenericList<String> addedResourceIds = new GenericList<String>();

    /**
     * Initializes a new instance of the {@link FixedDocumentWriter} class.
     *
     * @param docStream The doc stream.
     * @param resPath   The path for resources.
     * @param basePath  The base path.
     */
    public FixedDocumentWriter(Stream docStream, String resPath, String basePath) {
        // The header is written at once, so the document root element is open for the whole life
        // of this writer.
        this.writer = new AttributeStreamWriter(docStream, true);
        // Glyph maps and images collected while pages are drawn are held here, and they go to disk
        // only when finish runs.
        this.partWriter = new XpsDirectoryWriter(resPath, basePath);

        writeHeader();
    }

    /**
     * Finishes this instance.
     */
    public void finish() {
        // This closes the FixedDocument element opened in writeHeader. It must run once, after the
        // last endPage.
        writer.endElement();

        // Resource files are written last, after every page has had a chance to add entries to the
        // cache.
        this.partWriter.init();
    }

    /**
     * Begins the page.
     *
     * @param width  The width.
     * @param height The height.
     */
    public void beginPage(float width, float height) {
        writer.startPart("PageContent");
        // A new canvas writer is made for each page. Calls that use getCurrentCanvas before the
        // first beginPage find it null.
        currentCanvas = new CanvasWriter(partWriter, writer, false);
        currentCanvas.start(pageCount, width, height);
    }

    /**
     * Ends the page.
     */
    public void endPage() {
        currentCanvas.finish();

        writer.endPart();
        // Page numbers start at 1 and go up only when a page is ended, so a begun page that is
        // never ended keeps its number.
        ++pageCount;
    }

    /**
     * Adds the bookmark.
     *
     * @param bookmark The bookmark.
     */
    public void addResource(Bookmark bookmark) {
        // Each bookmark id is added only once per document, even if it is visited again on a later
        // page. The check goes by id, not by object.
        if (!addedResourceIds.contains(bookmark.getId())) {
            currentCanvas.addResource(partWriter.getBookmarkId(bookmark.getId()), bookmark.getAnchor().getKind());
            addedResourceIds.addItem(bookmark.getId());
        }
    }

    /**
     * Writes the header.
     */
    private void writeHeader() {
        writer.startElement("FixedDocument");
        writer.setAttribute("xmlns", "http://schemas.microsoft.com/winfx/2006/xaml/presentation");
    }

    /**
     * Gets the current graphics.
     *
     * @return The current graphics.
     */
    public CanvasWriter getCurrentCanvas() {
        return currentCanvas;
    }

    public DocumentProperties getResultPart() {
        return partWriter.getResources();
    }
}
