/*
 * Exposes page-level PDF edits (concatenate, append, insert, delete, extract, split, booklet and
 * N-up layout, content resizing) and writes each result straight into an HttpServletResponse
 * instead of returning it. Every operation has a file-path form and a stream form, and they share
 * one sequence: open the sources through inherited helpers, then either build a fresh empty result
 * document or edit a source in place, run an inherited page operation, and hand the result to
 * saveToResponse. Output file name, content disposition and save options come from fields held by
 * the inherited base. Documents are disposed only after the save has finished.
 */
package com.belvovio.parser.internal.c.a.p.facades;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.DocumentWeb;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.PageSize;
import com.belvovio.parser.internal.shaded.lib.pdf.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.shaded.lib.pdf.internal.ms.System.ArgumentException3;

import java.io.InputStream;

import javax.servlet.http.HttpServletResponse;

/**
 * Each public method returns true whenever it returns normally; no overload reports failure
 * through its return value, so errors reach the caller only as exceptions.
 */
public final class PdfFileEditorWeb extends APdfFileEditor implements IPdfFileEditor {

    /**
     * Funnel used by every public method. prepareDocument runs first, then the document is written
     * to the response with the editor's outputFileName, contentDisposition and saveOptions fields.
     */
    private void saveToResponse(IDocument document, HttpServletResponse response) {
        // The cast on the next line means any document reaching here must really be a DocumentWeb,
        // or a ClassCastException is thrown after preparation has already run.
        prepareDocument(document);
        ((DocumentWeb) document).save(response, this.outputFileName, this.contentDisposition, this.saveOptions);
    }

    /**
     * Merges the listed files in array order into one document and streams it to the response.
     */
    public boolean concatenate(String[] inputFiles, HttpServletResponse response) {
        // Disk buffering only works when saving to a file, so a response-bound concatenation is
        // refused with ArgumentException3 before any document is opened.
        if (isUseDiskBuffer()) {
            throw new ArgumentException3("UseDiskBuffer option is applicable only for saving into file. Please use Concatenate(string[], string) method.");
        }

        // Starting document for the merge; mergeDocuments may hand back a different instance
        // through the holder array.
        IDocument outputDocument = InternalHelper.createEmptyDocument();

        IDocument[] inputDocuments = openDocuments(inputFiles);
        // merging may replace the output document, so it is passed in a holder array
        IDocument[] outputDocumentWrapper = new IDocument[] {outputDocument};

        mergeDocuments(inputDocuments, outputDocumentWrapper);
        // Read the holder back so later saving and disposal act on whatever mergeDocuments left
        // there, not on the original empty document.
        outputDocument = outputDocumentWrapper[0];

        // Output is saved before any input is disposed, since the merged pages may still depend on
        // the inputs.
        saveToResponse(outputDocument, response);

        // Each document is null-checked because the holder or the opened array could contain null
        // entries.
        if (outputDocument != null) outputDocument.dispose();
        for (IDocument inputDocument : inputDocuments)
            if (inputDocument != null) inputDocument.dispose();

        return true;
    }

    /**
     * Stream form of concatenate, with the same disk-buffer restriction and the same holder-array
     * merge.
     */
    public boolean concatenate(InputStream[] inputStream, HttpServletResponse response) {
        if (isUseDiskBuffer()) {
            throw new ArgumentException3("UseDiskBuffer option is applicable only for saving into file. Please use Concatenate(string[], string) method.");
        }

        IDocument outputDocument;
        // The try covers opening, merging and saving, so the caller's streams are closed in the
        // finally block even when one of those steps throws.
        try {
            outputDocument = InternalHelper.createEmptyDocument();

            IDocument[] inputDocuments = openDocuments(inputStream);
            IDocument[] outputDocumentWrapper = new IDocument[] {outputDocument};

            mergeDocuments(inputDocuments, outputDocumentWrapper);
            outputDocument = outputDocumentWrapper[0];

            saveToResponse(outputDocument, response);

            if (outputDocument != null) outputDocument.dispose();
            for (IDocument inputDocument : inputDocuments)
                if (inputDocument != null) inputDocument.dispose();
        }
        finally {
            // closeStreams gets the whole array, so every input stream is closed even if only some
            // of them were opened as documents.
            if (inputStream != null) closeStreams(inputStream);
        }

        return true;
    }

    /**
     * Appends pages startPage to endPage from each port stream onto the end of the main document,
     * then sends the enlarged main document.
     */
    public boolean append(InputStream inputStream, InputStream[] portStreams, int startPage, int endPage, HttpServletResponse response) {
        IDocument mainDocument = null;
        IDocument[] portDocumens = null;

        try {
            mainDocument = openDocument(inputStream);
            portDocumens = openDocuments(portStreams);

            // The main document is changed in place, and that same instance is the one saved.
            appendPages(mainDocument, portDocumens, startPage, endPage);
            saveToResponse(mainDocument, response);

            for (IDocument portDocument : portDocumens)
                if (portDocument != null) portDocument.dispose();
            if (mainDocument != null) mainDocument.dispose();
        } finally {
            // Both the main stream and every port stream are closed here whether or not the append
            // succeeded.
            if (inputStream != null) closeStream(inputStream);
            if (portStreams != null) closeStreams(portStreams);
        }

        return true;
    }

    /**
     * File-path form of append; the main document receives the pages and is the one written to the
     * response.
     */
    public boolean append(String inputFile, String[] portFiles, int startPage, int endPage, HttpServletResponse response) {
        IDocument mainDocument = openDocument(inputFile);
        IDocument[] portDocumens = openDocuments(portFiles);

        appendPages(mainDocument, portDocumens, startPage, endPage);
        saveToResponse(mainDocument, response);

        for (IDocument portDocument : portDocumens)
            portDocument.dispose();
        if (mainDocument != null) mainDocument.dispose();
        return true;
    }

    /**
     * Inserts the listed pages of portFile into inputFile at insertLocation and sends the modified
     * target.
     */
    public boolean insert(String inputFile, int insertLocation, String portFile, int[] pageNumber, HttpServletResponse response) {
        IDocument targetDocument = openDocument(inputFile);
        IDocument sourceDocument = openDocument(portFile);

        // Only targetDocument is changed; sourceDocument is read for pages and disposed
        // afterwards.
        insertPages(targetDocument, insertLocation, sourceDocument, pageNumber);
        saveToResponse(targetDocument, response);

        if (targetDocument != null) targetDocument.dispose();
        if (sourceDocument != null) sourceDocument.dispose();
        return true;
    }

    /**
     * Stream form of insert; the target stream is opened before the port stream, and both are
     * closed in finally.
     */
    public boolean insert(InputStream inputStream, int insertLocation, InputStream portStream, int[] pageNumber, HttpServletResponse response) {
        IDocument targetDocument = null;
        IDocument sourceDocument = null;

        try {
            targetDocument = openDocument(inputStream);
            sourceDocument = openDocument(portStream);

            insertPages(targetDocument, insertLocation, sourceDocument, pageNumber);
            saveToResponse(targetDocument, response);

            if (targetDocument != null) targetDocument.dispose();
            if (sourceDocument != null) sourceDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
            if (portStream != null) closeStream(portStream);
        }
        return true;
    }

    /**
     * Removes the listed pages and sends the document that deletePages returns, which is a
     * separate instance from the target.
     */
    public boolean delete(String inputFile, int[] pageNumber, HttpServletResponse response) {
        IDocument targetDocument = openDocument(inputFile);
        IDocument filteredDocument = deletePages(targetDocument, pageNumber);

        // When deletePages yields null nothing is written to the response, yet the method still
        // returns true.
        if (filteredDocument != null) {
            saveToResponse(filteredDocument, response);
        }

        // Both the filtered result and the original are disposed, since deletePages produces a
        // second document.
        if (filteredDocument != null) filteredDocument.dispose();
        if (targetDocument != null) targetDocument.dispose();
        return true;
    }

    /**
     * Stream form of delete, with the same null handling; only the input stream is closed in
     * finally.
     */
    public boolean delete(InputStream inputStream, int[] pageNumber, HttpServletResponse response) {
        IDocument targetDocument = null;
        try {
            targetDocument = openDocument(inputStream);
            IDocument filteredDocument = deletePages(targetDocument, pageNumber);

            if (filteredDocument != null) {
                saveToResponse(filteredDocument, response);
            }

            if (filteredDocument != null) filteredDocument.dispose();
            if (targetDocument != null) targetDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * Copies the listed pages from the stream's document into a new empty document and sends that
     * copy.
     */
    public boolean extract(InputStream inputStream, int[] pageNumber, HttpServletResponse response) {
        IDocument sourceDocument = null;

        try {
            sourceDocument = openDocument(inputStream);
            // Created inside the try, so a failure while opening the source never reaches this
            // line.
            IDocument resultDocument = InternalHelper.createEmptyDocument();

            extractPages(sourceDocument, resultDocument, pageNumber);
            saveToResponse(resultDocument, response);

            if (resultDocument != null) resultDocument.dispose();
            if (sourceDocument != null) sourceDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * File-path form of extract; the source is only read, and the fresh result document is the one
     * saved.
     */
    public boolean extract(String inputFile, int[] pageNumber, HttpServletResponse response) {
        IDocument sourceDocument = openDocument(inputFile);
        IDocument resultDocument = InternalHelper.createEmptyDocument();

        extractPages(sourceDocument, resultDocument, pageNumber);
        saveToResponse(resultDocument, response);

        if (resultDocument != null) resultDocument.dispose();
        if (sourceDocument != null) sourceDocument.dispose();
        return true;
    }

    /**
     * Builds a new document from the pages at the front of the source, up to location as
     * interpreted by splitFirstPages, and sends it.
     */
    public boolean splitFromFirst(String inputFile, int location, HttpServletResponse response) {
        IDocument sourceDocument = openDocument(inputFile);
        IDocument resultDocument = InternalHelper.createEmptyDocument();

        splitFirstPages(sourceDocument, resultDocument, location);
        saveToResponse(resultDocument, response);

        if (resultDocument != null) resultDocument.dispose();
        if (sourceDocument != null) sourceDocument.dispose();
        return true;
    }

    /**
     * Stream form of splitFromFirst; the source stream is closed in finally.
     */
    public boolean splitFromFirst(InputStream inputStream, int location, HttpServletResponse response) {
        IDocument sourceDocument = null;

        try {
            sourceDocument = openDocument(inputStream);
            IDocument resultDocument = InternalHelper.createEmptyDocument();

            splitFirstPages(sourceDocument, resultDocument, location);
            saveToResponse(resultDocument, response);

            if (resultDocument != null) resultDocument.dispose();
            if (sourceDocument != null) sourceDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * Counterpart of splitFromFirst that takes pages from location through the end, as decided by
     * splitToEndPages.
     */
    public boolean splitToEnd(InputStream inputStream, int location, HttpServletResponse response) {
        IDocument sourceDocument = null;

        try {
            sourceDocument = openDocument(inputStream);
            IDocument resultDocument = InternalHelper.createEmptyDocument();

            splitToEndPages(sourceDocument, resultDocument, location);
            saveToResponse(resultDocument, response);

            if (resultDocument != null) resultDocument.dispose();
            if (sourceDocument != null) sourceDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * File-path form of splitToEnd; the result is a new document and the source is left unchanged.
     */
    public boolean splitToEnd(String inputFile, int location, HttpServletResponse response) {
        IDocument sourceDocument = openDocument(inputFile);
        IDocument resultDocument = InternalHelper.createEmptyDocument();

        splitToEndPages(sourceDocument, resultDocument, location);
        saveToResponse(resultDocument, response);

        if (resultDocument != null) resultDocument.dispose();
        if (sourceDocument != null) sourceDocument.dispose();
        return true;
    }

    /**
     * Lays out the given left and right page numbers as booklet sheets of pageSize and sends the
     * result.
     */
    public boolean makeBooklet(String inputFile, PageSize pageSize, int[] leftPages, int[] rightPages, HttpServletResponse response) {
        IDocument outputDocument = InternalHelper.createEmptyDocument();
        IDocument inputDocument = openDocument(inputFile);

        // Width and height are taken from pageSize and passed as plain numbers, so layoutBooklet
        // never sees the PageSize object.
        layoutBooklet(inputDocument, outputDocument, leftPages, rightPages, pageSize.getWidth(), pageSize.getHeight());
        saveToResponse(outputDocument, response);

        if (outputDocument != null) outputDocument.dispose();
        if (inputDocument != null) inputDocument.dispose();

        return true;
    }

    /**
     * Stream form of makeBooklet with explicit page lists; the input is disposed before the output
     * here, and the stream is closed in finally.
     */
    public boolean makeBooklet(InputStream inputStream, PageSize pageSize, int[] leftPages, int[] rightPages, HttpServletResponse response) {
        IDocument outputDocument;
        IDocument inputDocument = null;

        try {
            outputDocument = InternalHelper.createEmptyDocument();
            inputDocument = openDocument(inputStream);

            layoutBooklet(inputDocument, outputDocument, leftPages, rightPages, pageSize.getWidth(), pageSize.getHeight());
            saveToResponse(outputDocument, response);

            if (inputDocument != null) inputDocument.dispose();
            if (outputDocument != null) outputDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * Booklet form that works out the left and right page order itself from the source's page
     * count.
     */
    public boolean makeBooklet(String inputFile, PageSize pageSize, HttpServletResponse response) {
        IDocument outputDocument = InternalHelper.createEmptyDocument();
        IDocument inputDocument = openDocument(inputFile);

        // splitBookletPages returns two arrays: index 0 holds the left-side page numbers and index
        // 1 the right-side ones.
        int[][] splitPages = splitBookletPages(inputDocument.getPages().size());
        int[] leftPages = splitPages[0];
        int[] rightPages = splitPages[1];

        layoutBooklet(inputDocument, outputDocument, leftPages, rightPages, pageSize.getWidth(), pageSize.getHeight());
        saveToResponse(outputDocument, response);

        if (outputDocument != null) outputDocument.dispose();
        if (inputDocument != null) inputDocument.dispose();
        return true;
    }

    /**
     * Stream form of the automatic booklet, with the same two-array split derived from the page
     * count.
     */
    public boolean makeBooklet(InputStream inputStream, PageSize pageSize, HttpServletResponse response) {
        IDocument outputDocument = InternalHelper.createEmptyDocument();
        IDocument inputDocument = openDocument(inputStream);

        int[][] splitPages = splitBookletPages(inputDocument.getPages().size());
        int[] leftPages = splitPages[0];
        int[] rightPages = splitPages[1];

        layoutBooklet(inputDocument, outputDocument, leftPages, rightPages, pageSize.getWidth(), pageSize.getHeight());
        saveToResponse(outputDocument, response);

        if (inputDocument != null) inputDocument.dispose();
        if (outputDocument != null) outputDocument.dispose();

        return true;
    }

    /**
     * Tiles x by y source pages onto each output page sized by pageSize; for example x=2, y=2
     * places four source pages per sheet.
     */
    public boolean makeNUp(InputStream inputStream, int x, int y, PageSize pageSize, HttpServletResponse response) {
        IDocument outputDocument;
        IDocument inputDocument = null;

        try {
            outputDocument = InternalHelper.createEmptyDocument();
            inputDocument = openDocument(inputStream);

            // The page size is passed as width and height; the overloads without a PageSize pass
            // -1.0 for both instead.
            layoutNUp(inputDocument, outputDocument, x, y, pageSize.getWidth(), pageSize.getHeight());
            saveToResponse(outputDocument, response);

            if (outputDocument != null) outputDocument.dispose();
            if (inputDocument != null) inputDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * File-path form of makeNUp with an explicit output page size.
     */
    public boolean makeNUp(String inputFile, int x, int y, PageSize pageSize, HttpServletResponse response) {
        IDocument outputDocument = InternalHelper.createEmptyDocument();
        IDocument inputDocument = openDocument(inputFile);

        layoutNUp(inputDocument, outputDocument, x, y, pageSize.getWidth(), pageSize.getHeight());
        saveToResponse(outputDocument, response);

        if (outputDocument != null) outputDocument.dispose();
        if (inputDocument != null) inputDocument.dispose();
        return true;
    }

    /**
     * N-up layout without a target size, so output pages take the source page dimensions.
     */
    public boolean makeNUp(String inputFile, int x, int y, HttpServletResponse response) {
        IDocument outputDocument = InternalHelper.createEmptyDocument();
        IDocument inputDocument = openDocument(inputFile);

        // -1 keeps the source page size
        layoutNUp(inputDocument, outputDocument, x, y, -1.0, -1.0);
        saveToResponse(outputDocument, response);

        if (outputDocument != null) outputDocument.dispose();
        if (inputDocument != null) inputDocument.dispose();
        return true;
    }

    /**
     * Stream form of makeNUp without a target size; the stream is closed in finally.
     */
    public boolean makeNUp(InputStream inputStream, int x, int y, HttpServletResponse response) {
        IDocument outputDocument;
        IDocument inputDocument = null;

        try {
            outputDocument = InternalHelper.createEmptyDocument();
            inputDocument = openDocument(inputStream);

            layoutNUp(inputDocument, outputDocument, x, y, -1.0, -1.0);
            saveToResponse(outputDocument, response);

            if (outputDocument != null) outputDocument.dispose();
            if (inputDocument != null) inputDocument.dispose();
        } finally {
            if (inputStream != null) closeStream(inputStream);
        }
        return true;
    }

    /**
     * Scales page contents according to parameters and sends the same, changed document.
     */
    public boolean resizeContents(String source, int[] pages, ContentsResizeParameters parameters, HttpServletResponse response) {
        // Unlike the other operations, the document is built directly with the Document
        // constructor rather than through openDocument.
        IDocument inputDocument = new Document(source);
        // A null page list means every page; for a five-page document this asks pageRange for
        // pages 1 through 5.
        if (pages == null) {
            pages = pageRange(1, inputDocument.getPages().size());
        }

        // The overload taking an IDocument does the resizing in place, which is why inputDocument
        // itself is saved next.
        resizeContents(inputDocument, pages, parameters);
        saveToResponse(inputDocument, response);

        if (inputDocument != null) inputDocument.dispose();
        return true;
    }

    /**
     * Same as the path form, but the document is read from a Stream; that stream is not closed
     * here.
     */
    public boolean resizeContents(Stream source, int[] pages, ContentsResizeParameters parameters, HttpServletResponse response) {
        IDocument inputDocument = new Document(source);
        if (pages == null) {
            pages = pageRange(1, inputDocument.getPages().size());
        }

        resizeContents(inputDocument, pages, parameters);
        saveToResponse(inputDocument, response);

        if (inputDocument != null) inputDocument.dispose();
        return true;
    }
}
