/*
 * Holds a PdfDocument and exposes its page tree, its info dictionary and its page count through
 * the trailer. The document comes either from open, which parses a stream with PdfDocumentParser,
 * or from the public constructor, which builds an empty catalog. The page tree is built on first
 * request and cached, and dispose releases the document only once.
 */
package com.belvovio.parser.internal.pdfobjects;

import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDocument;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfInteger;
import com.belvovio.parser.internal.ported.engine.pdf.internal.parser.PdfDocumentParser;
import com.belvovio.parser.internal.ported.engine.pdf.internal.streams.SeekableStream;
import com.belvovio.parser.internal.ported.engine.pdf.ms.System.IDisposable;

public class DocumentReader implements IDisposable {
    private final PdfDocument trailer;
    private PageTree pageTree;

    public final PageTree getPageTree() {
        // The tree is built once and cached. If the trailer has no root, a PageTree is built
        // without one. If the document or trailer is null, nothing is cached and null is returned
        // on every call.
        if ((this.pageTree == null) && (this.trailer != null) && (this.trailer.getTrailer() != null)) {
            PdfDictionary root = (PdfDictionary) this.trailer.getTrailer().resolve(PdfArray2.ROOT);
            if (root != null) {
                this.pageTree = new PageTree(this, root);
            } else {
                this.pageTree = new PageTree(this);
            }
        }
        return this.pageTree;
    }

    public final DocumentInfo getInfo() {
        if ((this.trailer != null) && (this.trailer.getTrailer() != null)) {
            // A new DocumentInfo is created on every call; null is returned when the trailer has
            // no info entry.
            PdfDictionary info = (PdfDictionary) this.trailer.getTrailer().resolve(PdfArray2.INFO);
            if (info != null)
                return new DocumentInfo(info);
        }
        return null;
    }

    public final int getPageCount() {
        // Gives 0 when there is no page tree; the second getPageTree call reuses the cached tree.
        return (getPageTree() != null) ? getPageTree().getPages().size() : 0;
    }

    /**
     * Builds a minimal document: a trailer whose root is a catalog with version "1.4" and a pages
     * node with an empty kids array and a count of zero. Every dictionary here is new, so each
     * setIfAbsent call does set its key.
     */
    public DocumentReader() {
        this.trailer = new PdfDocument();

        this.trailer.setTrailer(new PdfDictionary());

        PdfDictionary root = new PdfDictionary();
        this.trailer.getTrailer().setIfAbsent(PdfArray2.ROOT, root);

//Set type
        root.setIfAbsent(PdfArray2.TYPE, PdfArray2.CATALOG);

//Set version
        root.setIfAbsent(PdfArray2.VERSION, PdfArray2.of("1.4"));

//Set pages
        PdfDictionary pages = new PdfDictionary();
        root.setIfAbsent(PdfArray2.PAGES, pages);

//Set page type
        pages.setIfAbsent(PdfArray2.TYPE, PdfArray2.PAGES);

//Set kids
        PdfArray kids = new PdfArray();
        pages.setIfAbsent(PdfArray2.KIDS, kids);

//Set page count
        pages.setIfAbsent(PdfArray2.PAGE_COUNT, PdfInteger.zero());
    }

    private DocumentReader(PdfDocument trailer) {
        this.trailer = trailer;
    }

    public static DocumentReader open(SeekableStream stream) {
        PdfDocumentParser parser = new PdfDocumentParser(stream);

        PdfDocument document = parser.parse();

        return new DocumentReader(document);
    }

    public final PdfDocument getTrailer() {
        return this.trailer;
    }

    @Override
    public final void dispose() {
        // Returning early when the document is already disposed makes repeated dispose calls
        // harmless.
        if (this.trailer.isDisposed())
            return;
        this.trailer.dispose();
    }
}
