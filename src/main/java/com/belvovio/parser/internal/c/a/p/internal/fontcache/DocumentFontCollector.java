/*
 * Gathers the fonts a document uses, either as raw font objects (collectFonts) or as public Font
 * wrappers built with font metrics (loadFonts). Both paths run scanPages, which first walks the
 * document's dictionaries through a FontScanner and then each page's text-showing content through
 * a PageFontVisitor. The scanner and the visitor share one action that stores a font and one
 * filter that reports whether its id is already stored, so each font id is kept once. The result
 * dictionary is a field that is rebuilt at the start of each public call.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.Font;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.InternalHelper;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.internal.async.AsyncCall;
import com.belvovio.parser.internal.c.a.p.internal.async.Invoker;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.PdfFont;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type1Font;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentRun;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentScanner;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncCallback2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.AsyncOperation;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IAsyncResult2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfDictionary2;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfObject2;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class DocumentFontCollector implements FontCollection {

    private IDocument document;
    /**
     * Fonts found by collectFonts, keyed by font id; created anew on each call, so an earlier
     * call's results are discarded.
     */
    private Dictionary2<Integer, FontObject> collectedFonts;
    /**
     * Public fonts built by loadFonts, keyed by the id of the underlying font object; also
     * recreated on each call.
     */
    private Dictionary2<Integer, Font> loadedFonts;

    public DocumentFontCollector(IDocument document) {
        this.document = document;
    }

    @Override
    public FontObject[] collectFonts() {
        collectedFonts = new Dictionary2<Integer, FontObject>();
        // The same add action and already-present filter go to both passes, so a font found in a
        // dictionary is skipped when it shows up again in page content.
        this.scanPages(new FontScanner(new FontAction() {
            @Override
            public void accept(FontObject font, FontMetrics2 fontMetrics) {
                DocumentFontCollector.this.addCollectedFont(font, fontMetrics);
            }
        }, new ResultFilter() {
            @Override
            public boolean matches(int fontId) {
                return DocumentFontCollector.this.isCollectedFont(fontId);
            }
        }), new PageFontVisitor(new FontAction() {
            @Override
            public void accept(FontObject font, FontMetrics2 fontMetrics) {
                DocumentFontCollector.this.addCollectedFont(font, fontMetrics);
            }
        }, new ResultFilter() {
            @Override
            public boolean matches(int fontId) {
                return DocumentFontCollector.this.isCollectedFont(fontId);
            }
        }));

        // The array is sized from the dictionary count after both passes and filled in the
        // dictionary's value order.
        FontObject[] result = new FontObject[collectedFonts.size()];
        collectedFonts.getValues().copyToTArray(result, 0);
        return result;
    }

    @Override
    public Font[] loadFonts() {
        loadedFonts = new Dictionary2<Integer, Font>();
        // Same two-pass scan as collectFonts, but each new font is wrapped with metrics before it
        // is stored.
        this.scanPages(new FontScanner(new FontAction() {
            @Override
            public void accept(FontObject font, FontMetrics2 fontMetrics) {
                DocumentFontCollector.this.addLoadedFont(font, fontMetrics);
            }
        }, new ResultFilter() {
            @Override
            public boolean matches(int fontId) {
                return DocumentFontCollector.this.isLoadedFont(fontId);
            }
        }), new PageFontVisitor(new FontAction() {
            @Override
            public void accept(FontObject font, FontMetrics2 fontMetrics) {
                DocumentFontCollector.this.addLoadedFont(font, fontMetrics);
            }
        }, new ResultFilter() {
            @Override
            public boolean matches(int fontId) {
                return DocumentFontCollector.this.isLoadedFont(fontId);
            }
        }));

        Font[] result = new Font[loadedFonts.size()];
        loadedFonts.getValues().copyToTArray(result, 0);

        return result;
    }

    /**
     * Runs the document-wide dictionary scan first and the per-page content pass second; each
     * dictionary and its nesting level reported by the font visitor go straight to the scanner.
     */
    private void scanPages(final FontScanner scanner, final PageFontVisitor visitor) {
        ProcessorFactory.createFontVisitor(document, new FontVisitor() {
            @Override
            public void visit(PdfDictionary2 dictionary, int level) {
                scanner.scanFonts(dictionary, level);
            }
        }).scan();

        buildNoteIcon contentProcessor = ProcessorFactory.createDefaultHandler();

        // Pages are numbered from 1 up to and including the page count; a document with no pages
        // skips this pass.
        for (int pageNumber = 1; pageNumber <= document.getPages().size(); pageNumber++) {
            Page page = document.getPages().getUnrestricted(pageNumber);

            contentProcessor.process(page, visitor);
        }
    }

    private void addLoadedFont(FontObject font, FontMetrics2 metrics) {
        Font fontForAdd = InternalHelper.createFont(metrics, font);
        // The key is the font object's id, not the created Font; callers check isLoadedFont before
        // this so that the key is not added twice.
        loadedFonts.addItem(font.getId(), fontForAdd);
    }

    private void addCollectedFont(FontObject font, FontMetrics2 metrics) {
        // The metrics are ignored here because only the font object itself is kept.
        collectedFonts.addItem(font.getId(), font);
    }

    private boolean isLoadedFont(int id) {
        return loadedFonts.containsKey(id);
    }

    private boolean isCollectedFont(int fontId) {
        return collectedFonts.containsKey(fontId);
    }

    /**
     * Content-stream pass: finds the font behind every text-showing operator on a page and hands
     * each font not yet stored to the action.
     */
    private static class PageFontVisitor implements buildTriangleIcon {

        private final FontAction action;
        private final ResultFilter filter;

        public PageFontVisitor(FontAction aAction, ResultFilter aFilter) {
            action = aAction;
            filter = aFilter;
        }

        @Override
        public void visit(Page page, OperatorCollection aContents, Resources resources) {

            // A page with null or empty content has no text runs, so nothing is scanned.
            if (aContents == null || aContents.size() == 0) {
                return;
            }

            ContentScanner scanner = new ContentScanner(page, resources, aContents);
            // Only runs made by text-showing operators are scanned, and each run may hold several
            // contexts, each with its own font reference.
            for (ContentRun contentRun : scanner.scan(StringHelper.TEXT_SHOW_OPERATORS, false)) {
                for (int i = 0; i < contentRun.getContexts().length; i++) {
                    FontObject font = contentRun.getContexts()[i].getFontReference().getFontObject();

                    // The filter returns true for ids already stored, so only new fonts reach the
                    // action, with metrics read from this page's resources.
                    if (!filter.matches(font.getId())) {
                        action.accept(font, InternalHelper.getFontMetrics(resources));
                    }
                }
            }
        }
    }

    /**
     * Dictionary pass: looks at every entry of a dictionary handed over by the document font
     * visitor and passes each font found to the action unless the filter already knows its id.
     */
    private static class FontScanner {

        private final FontAction action;
        private final ResultFilter filter;

        public FontScanner(FontAction action, ResultFilter filter) {
            this.action = action;
            this.filter = filter;
        }

        public void scanFonts(PdfDictionary2 dictionary, int level) {

            FontObject font = null;

            for (String key : dictionary.getKeys()) {
                PdfObject2 value = dictionary.getItem(key);
                PdfDictionary2 valueDictionary = value.getDictionary();

                // Entries that cannot be resolved to a font are skipped.
                try {
                    // An indirect value is resolved to its font, and the entry is skipped when
                    // that font's id is already stored.
                    if (value.isIndirect()) {

                        font = PdfObjectFactory.getFontOf(value.getIndirectObject());
                        int fontId = font.getId();
                        if (filter.matches(fontId)) {
                            continue;
                        }

                    } else if (valueDictionary.isStream()) {
                        PdfObject stream = valueDictionary.getStream();
                        int streamId = stream.getId();
                        // A stream entry is skipped when its stream id is already stored or when
                        // it lacks either a Type or a Subtype key.
                        if (filter.matches(streamId) || (!valueDictionary.containsKey("Type") || !valueDictionary.containsKey("Subtype"))) {
                            continue;
                        }

                        PdfObject2 typeValue = valueDictionary.getValue("Type");
                        // Only a Type given as the name Font counts; any other Type value ends the
                        // handling of this entry.
                        if (typeValue.isName() && StringHelper.equals(typeValue.asName().getValue(), "Font")) {
                            // Streams that already are Type 0 or Type 1 fonts are used directly as
                            // PdfFont; any other stream is turned into a font by the object
                            // factory.
                            if (TypeHelper.isInstance(stream, Type0Font.class) || TypeHelper.isInstance(stream, Type1Font.class)) {
                                font = TypeHelper.cast(stream, PdfFont.class);
                            } else {
                                font = PdfObjectFactory.getFontOf(stream);
                            }
                        } else {
                            continue;
                        }
                    }

                    action.accept(font, dictionary);

                } catch (RuntimeException ex) {
                }
            }
        }
    }

    /**
     * Base for the "already stored" test; besides the plain matches call it can run that test
     * through the Invoker, with run collecting the result.
     */
    abstract static class ResultFilter extends AsyncOperation {

        public abstract boolean matches(int fontId);

        /**
         * Starts matches for the given id as an asynchronous call and stores its boolean outcome
         * as this operation's result.
         */
        public final IAsyncResult2 schedule(final int fontId, AsyncCallback2 callback, Object state) {
            return Invoker.invoke(new AsyncCall(this, callback, state) {
                @Override
                public void execute() {
                    ResultFilter.this.pushResult(ResultFilter.this.matches(fontId));
                }
            });
        }

        /**
         * Must get the handle returned by schedule; it waits for that call to end and then reads
         * the stored boolean.
         */
        public final boolean run(IAsyncResult2 asyncResult) {
            Invoker.endInvoke(this, asyncResult);
            return TypeHelper.castTo(peekResult(), boolean.class).booleanValue();
        }
    }

    /**
     * Base for the store-a-font step, with the same asynchronous schedule-then-run pattern as
     * ResultFilter but no result value.
     */
    abstract static class FontAction extends AsyncOperation {

        public abstract void accept(FontObject font, FontMetrics2 fontMetrics);

        public final IAsyncResult2 schedule(final FontObject font, final FontMetrics2 fontMetrics, AsyncCallback2 callback, Object state) {
            return Invoker.invoke(new AsyncCall(this, callback, state) {
                @Override
                public void execute() {
                    FontAction.this.accept(font, fontMetrics);
                }
            });
        }

        /**
         * Only waits for the scheduled accept call to finish; there is no value to return.
         */
        public final void run(IAsyncResult2 asyncResult) {
            Invoker.endInvoke(this, asyncResult);
        }
    }
}
