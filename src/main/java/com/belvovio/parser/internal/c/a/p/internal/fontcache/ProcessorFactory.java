package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.internal.writer.ContentWriter;
import com.belvovio.parser.internal.c.a.p.internal.writer.PdfContentWriter;
import com.belvovio.parser.internal.c.a.p.internal.xref.PdfResources;

/**
 * Creates various internal processing objects and provides a shared Pcl6PdfComposer instance.
 */
public class ProcessorFactory {
    /**
     * Created on first use and then reused by every caller for the life of the class.
     */
    private static buildHelpIcon sharedInstance;
    /**
     * Creates a new DocumentFontReplacer for the given document.
     */
    public static buildInsertIcon createDocumentHandler(IDocument document) {
        // Each factory method returns a new object on every call; only getSharedInstance caches.
        return new DocumentFontReplacer(document);
    }

    /**
     * Creates a new PageOperationsUpdater for the given document.
     */
    public static <T extends FontEntry> buildParagraphIcon<T> createGenericCache(IDocument document) {
        return new PageOperationsUpdater<>(document);
    }

    /**
     * Creates a new FontSubsetter for the given document.
     */
    public static buildCrossIcon createTextSearcher(IDocument document) {
        return new FontSubsetter(document);
    }

    /**
     * Creates a new NotePlacementHandler.
     */
    public static buildStarIcon createDefaultHandler() {
        return new NotePlacementHandler();
    }

    /**
     * Creates a new PdfContentWriter wrapping the given resources.
     */
    public static ContentWriter createPdfWrapper(PdfResources resources) {
        return new PdfContentWriter(resources);
    }

    /**
     * Creates a new GlyphInfo instance.
     */
    public static buildCommentIcon createFontLookup() {
        return new GlyphInfo();
    }

    /**
     * Returns the shared Pcl6PdfComposer instance, creating it lazily if needed.
     */
    public static buildHelpIcon getSharedInstance() {
        // The check and assignment are not synchronized, so concurrent first calls may each create
        // an instance and only the last one stored survives.
        if (sharedInstance == null) {
            sharedInstance = new Pcl6PdfComposer();
        }
        return sharedInstance;
    }

    /**
     * Creates a new XObjectScanner for the given document.
     */
    public static buildSpeechIcon createResourceWalker(IDocument document) {
        return new XObjectScanner(document);
    }

    /**
     * Creates a new FontResourceCollector for the given document and callback.
     */
    public static FontCollectionTask createFontVisitor(IDocument document, ResourceCallback fontCallback) {
        return new FontResourceCollector(document, fontCallback);
    }

    /**
     * Creates a new FontCollector for the given document.
     */
    public static buildCircleIcon createLayoutHandler(IDocument document) {
        return new FontCollector(document);
    }

    /**
     * Creates a new DocumentFontCollector for the given document.
     */
    public static StreamReader createStreamReader(IDocument document) {
        return new DocumentFontCollector(document);
    }

    /**
     * Creates a new FontCMapProcessor for the given document.
     */
    public static FontProcessor createFontLoader(IDocument document) {
        return new FontCMapProcessor(document);
    }

}
