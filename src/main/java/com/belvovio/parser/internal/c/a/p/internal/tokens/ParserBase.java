package com.belvovio.parser.internal.c.a.p.internal.tokens;

import com.belvovio.parser.internal.c.a.p.internal.html.HtmlContext;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.ErrorHandler;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.HtmlDocument;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.SourceLocation;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.TaggedEntry;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementRef;
import com.belvovio.parser.internal.c.a.p.internal.source.ParserSource;
import com.belvovio.parser.internal.c.a.p.internal.xml.StateRegistry;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.PdfEncryptionException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ElementStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

import com.belvovio.parser.internal.c.a.p.internal.html.dom.Element;
import com.belvovio.parser.internal.c.a.p.internal.html.dom.Node;

import java.util.concurrent.atomic.AtomicReference;

/**
 * Class implementing reusable parts for a HTML parser.
 */
public abstract class ParserBase {

    protected HtmlContext context;
    protected HtmlDocument document;
    private ErrorHandler errorHandler;

    public int insertionMode;

    public ParserState state = new ParserState();

    /**
     * These three lists belong to the parser and are handed out by the getters, so callers change
     * the live state directly.
     */
    private ElementStack<ElementRef> openElements = new ElementStack<ElementRef>();

    private ElementStack<ElementRef> activeElements = new ElementStack<ElementRef>();

    private GenericList<ElementRef> pendingTokens = new GenericList<ElementRef>();

    protected ParserBase(HtmlContext context) {
        this.context = context;
        this.document = context.getActiveDocument();
        // Looked up once when the parser is built; null means errors are silently dropped.
        this.errorHandler = document.getContext().getService(ErrorHandler.class);
    }

    /**
     * Denotes if the 0x80 security flag is absent.
     *
     * @return True if the context's security options do not contain 0x80.
     */
    public boolean isSecurityAllowed() {
        // Tests a single bit: with security 0x81 the result is false, and with 0x01 it is true.
        return (context.getSecurity() & 128) != 128;
    }

    /**
     * Gets the current active document.
     *
     * @return The current active document.
     */
    public HtmlDocument getDocument() {
        return this.document;
    }

    /**
     * Obtains the error handler, if any.
     *
     * @return The error handler, or null if not set.
     */
    public ErrorHandler getErrorHandler() {
        return errorHandler;
    }

    /**
     * Creates a document for the given source code.
     *
     * @param html the html source code
     * @return the document
     */
    public abstract HtmlDocument createNode(ParserSource html);

    /**
     * Creates a new child for the given source code.
     *
     * @param html the html source code
     * @param parent the parent owner
     * @return the element
     */
    public abstract Node createChildNode(ParserSource html, Element parent);

    public abstract void onError(String message);

    /**
     * Parses the new html source code.
     */
    public abstract void parse();

    /**
     * Reports an error.
     *
     * @param message The message text for the error.
     */
    public void reportError(String message) {
        // A line and column of -1 mark a location that is not known.
        this.reportErrorAt(message, new SourceLocation(-1L, -1L, 0L, 0L, null, null));
    }

    /**
     * Reports an error at a specific source location.
     *
     * @param message The message text for the error.
     * @param position The source location where the error occurred.
     */
    public void reportErrorAt(String message, SourceLocation position) {
        // The byte 2 is the entry kind used for every report from this class.
        if (errorHandler != null)
            errorHandler.report(new TaggedEntry((byte) 2, message, null, null, null, position));
    }

    /**
     * Reports an exception at a specific source location.
     *
     * @param exception The exception to report.
     * @param position The source location where the error occurred.
     */
    public void reportExceptionAt(PdfEncryptionException exception, SourceLocation position) {
        if (errorHandler != null)
            errorHandler.report(new TaggedEntry((byte) 2, exception.getMessage(), null, exception, null, position));
    }

    public ElementStack<ElementRef> getOpenElements() {
        return openElements;
    }

    public ElementStack<ElementRef> getActiveElements() {
        return activeElements;
    }

    public GenericList<ElementRef> getPendingTokens() {
        return pendingTokens;
    }

    public static class ParserState extends StateRegistry {

        public static final int NONE = 0;

        /**
         * Holds the registry filled in the static block. Every ParserState built afterwards shares
         * the same registered names.
         */
        private static AtomicReference<Builder> sharedState = new AtomicReference<Builder>(null);

        public ParserState() {
            super(sharedState.get());
        }

        public static int PARSER_INSERTED;
        /**
         * Registrations are numbered in the order they are made, so reordering these calls changes
         * the stored values.
         */
        public static final int NOT_PARSER_INSERTED;

        static {
            Builder registry = new Builder();
            // the value registered for "parser-pause" is overwritten by the next registration
            PARSER_INSERTED = registry.register("parser-pause");
            // PARSER_INSERTED ends up with this second value; the first registration still uses up
            // its slot.
            PARSER_INSERTED = registry.register("parser-inserted");
            NOT_PARSER_INSERTED = registry.register("not parser-inserted");
            sharedState.set(registry);
        }
    }
}
