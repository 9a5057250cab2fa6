/*
 * Changes which fonts a document's text uses by swapping font references in the text-showing
 * content of chosen pages. remapFonts builds a PageFontRemapper, which gathers page numbers from
 * the ids of every replacement entry, sorts them, and for each page rewrites matching text
 * contexts inside a content-scanner session before freeing the page's memory. Replacing fonts from
 * a set of font entries is not supported and always throws.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.OperatorCollection;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.Resources;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.Type0Font;
import com.belvovio.parser.internal.text.justify.ContentContext;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentRun;
import com.belvovio.parser.internal.c.a.p.internal.content.ContentScanner;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.runtime.TypeHelper;

public class DocumentFontReplacer implements buildInsertIcon {

    private final IDocument document;

    public DocumentFontReplacer(IDocument document) {
        this.document = document;
    }

    @Override
    public void replaceFonts(Dictionary2<Integer, FontEntries> fontEntries) {
        // Always throws NotSupportedException2; only remapping is supported.
        throw new NotSupportedException2();
    }

    @Override
    public void remapFonts(Dictionary2<Integer, FontReplacement> mappedFonts) {
        new PageFontRemapper(document, mappedFonts).remapFonts();
    }

    /**
     * Holds the replacement map, keyed by the id of the font to be replaced, and serves as the
     * content visitor that rewrites each page.
     */
    private static class PageFontRemapper implements buildTriangleIcon {

        private IDocument document;

        private Dictionary2<Integer, FontReplacement> replacements;

        public PageFontRemapper(IDocument document, Dictionary2<Integer, FontReplacement> replacements) {
            this.document = document;
            this.replacements = replacements;
        }

        /**
         * The ids of every replacement are merged into one list with duplicates removed, so a page
         * named by several replacements is remapped only once.
         */
        public void remapFonts() {
            GenericList<Integer> pageNumbers = new GenericList<Integer>();
            for (int key : replacements.getKeys()) {
                Integer[] idSet = replacements.get_Item(key).getIds();
                for (int id : idSet) {
                    if (!pageNumbers.containsItem(id)) {
                        pageNumbers.addItem(id);
                    }
                }
            }

            // Sorting makes pages get handled in ascending order; for example ids {5, 2} from one
            // entry and {2, 7} from another give pages 2, 5, 7.
            pageNumbers.sort();
            buildNoteIcon contentProcessor = ProcessorFactory.createDefaultHandler();
            for (int i : pageNumbers) {
                Page page = document.getPages().getUnrestricted(i);

                remapPage(page, contentProcessor);
                // Memory of the page and of its owning document is freed after each page, so the
                // pass does not keep every remapped page loaded.
                page.freeMemory();
                if (page.getDocument() != null) {
                    page.getDocument().freeMemory();
                }
            }
        }

        /**
         * Visits the page's own contents and resources directly, then has the default handler
         * process the page with this remapper as its visitor.
         */
        private void remapPage(Page page, buildNoteIcon contentProcessor) {
            visit(page, page.getContents(), page.getResources());
            contentProcessor.process(page, this);
        }

        @Override
        public void visit(Page page, OperatorCollection aContents, Resources resources) {

            if (aContents == null || aContents.size() == 0) {
                return;
            }

            ContentScanner scanner = new ContentScanner(page, resources, aContents);
            ContentRun[] runs = scanner.scan(StringHelper.TEXT_SHOW_OPERATORS, false);

            // All context replacements run inside one scanner session, and the finally block ends
            // that session even when a replacement throws.
            try {
                scanner.getSession().begin();
                FontObject font = null;
                for (ContentRun run : runs) {
                    for (int i = 0; i < run.getContexts().length; i++) {
                        ContentContext context = run.getContexts()[i];
                        font = context.getFontReference().getFontObject();
                        // Only contexts whose current font id has an entry in the map are changed;
                        // all others stay as they are.
                        if (replacements.containsKey(font.getId())) {
                            FontObject replacementFont = replacements.get_Item(font.getId()).getFont();
                            // The new font goes in together with the value that the context's font
                            // mapper gives for it.
                            context.replaceFont(replacementFont, context.getFontMapper().getMapping(replacementFont).getValue());
                            // Contexts switched to a Type 0 font are also refreshed after the
                            // replacement.
                            if (TypeHelper.isInstance(replacementFont, Type0Font.class)) {
                                context.refresh();
                            }
                        }
                    }
                }
            } finally {
                scanner.getSession().end();
            }

        }

    }
}
