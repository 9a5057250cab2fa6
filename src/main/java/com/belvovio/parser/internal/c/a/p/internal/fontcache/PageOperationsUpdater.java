/*
 * Rewrites page contents for a batch of font usage entries, then asks each entry's font cache to
 * remove that entry's font. apply accepts only FontUsageEntry arrays and passes them to an inner
 * PageFontRewriter subclass. Its rewriteFonts first groups font ids by page number and runs the
 * inherited rewritePageFonts once per page, inside a suppressed-update, started-operation bracket.
 * Fonts are removed from their caches only after every page has been processed.
 */
package com.belvovio.parser.internal.c.a.p.internal.fontcache;

import com.belvovio.parser.internal.c.a.p.Document;
import com.belvovio.parser.internal.c.a.p.IDocument;
import com.belvovio.parser.internal.c.a.p.Page;
import com.belvovio.parser.internal.c.a.p.internal.cidfont.FontObject;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.NotSupportedException2;
import com.belvovio.parser.internal.c.a.p.internal.font.PageFontRewriter;

class PageOperationsUpdater<T extends FontEntry> implements FontEntryProcessor<T> {

    private IDocument document;

    public PageOperationsUpdater(IDocument document) {
        this.document = document;
    }

    @Override
    public void apply(T[] operations) {
        // Only FontUsageEntry arrays are supported, since the page grouping needs each entry's
        // page numbers and font object; any other entry type throws NotSupportedException2.
        if (TypeHelper.isInstance(operations, FontUsageEntry[].class)) {
            PageUpdater updater = new PageUpdater(document, TypeHelper.cast(operations, FontUsageEntry[].class));
            // The override below never reads its argument, so null is passed.
            updater.rewriteFonts(null);
        } else {
            throw new NotSupportedException2();
        }

    }

    class PageUpdater extends PageFontRewriter {
        private final FontUsageEntry[] operations;

        public PageUpdater(IDocument document, FontUsageEntry[] operations) {
            super(document, null, null);
            this.operations = operations;
        }

        @Override
        public void rewriteFonts(Dictionary2<Integer, FontObject> fontList) {
            // All pages are processed before any font is removed from its cache.
            removeUnusedFonts();
            for (FontUsageEntry entry : this.operations) {
                FontObject fontObject = entry.getFontObject();
                fontObject.getFontCache().removeUnusedFont(fontObject);
            }
        }

        protected Dictionary2<Integer, GenericList<Integer>> removeUnusedFonts() {
            return applyTask(new PageTask() {
                @Override
                public void processPage(Page page, GenericList<Integer> pageFonts) {
                    PageUpdater.this.rewritePageFonts(page, pageFonts);
                }
            });
        }

        /**
         * Example: entry A with font id 5 on pages 1 and 3, plus entry B with font id 7 on page 3,
         * gives {1: [5], 3: [5, 7]}; page 3 is then loaded once and handled with both ids. If two
         * entries share a font id on one page, that id appears twice in the page's list.
         */
        protected Dictionary2<Integer, GenericList<Integer>> applyTask(PageTask task) {
            // Group the font ids by the pages they are used on
            Dictionary2<Integer, GenericList<Integer>> pageOperations = new Dictionary2<Integer, GenericList<Integer>>();
            for (FontUsageEntry op : this.operations) {
                for (int pageNo : op.getPageNumbers()) {
                    if (!pageOperations.containsKey(pageNo)) {
                        pageOperations.addItem(pageNo, new GenericList<Integer>());
                    }
                    pageOperations.get_Item(pageNo).addItem(op.getFontObject().getFontId());
                }
            }

            for (int pageNo : pageOperations.getKeys()) {
                Page page = PageOperationsUpdater.this.document.getPages().getUnrestricted(pageNo);
                // The finally block resumes content updates and ends the operation even when
                // processPage throws, so a failing page does not leave its contents suspended.
                page.getContents().suppressUpdate();
                Document.startOperation();
                try {
                    task.processPage(page, pageOperations.get_Item(pageNo));
                } finally {
                    page.getContents().resumeUpdate();
                    Document.endOperation();
                }
                // Memory is released after each page rather than once at the end; the document is
                // freed too when the page has one.
                page.freeMemory();
                if (page.getDocument() != null) {
                    page.getDocument().freeMemory();
                }
            }
            return pageOperations;
        }
    }
}
