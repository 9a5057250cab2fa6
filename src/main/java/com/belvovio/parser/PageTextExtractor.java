/*
 * Splits a document's plain text into one string per page. A visitor walks the document, reusing
 * the parent visitor's text accumulation, and asks the layout collector for the start page of each
 * paragraph and run. Whenever that page changes, the text gathered so far is flushed into the
 * pageTexts map, keyed by page index, and the builder starts over. After the walk, the constructor
 * turns the map into an ordered list with one entry per page, so the visitor must finish before
 * that list is built.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.core.api.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.Footnote;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Run;
import com.belvovio.parser.internal.rendering2.Section;

final class PageTextExtractor extends ParsedDocument {
    private final LayoutCollector layoutCollector;
    private final Dictionary<Integer, String> pageTexts;

    public PageTextExtractor(Document document, LayoutCollector layoutCollector) {
        try {
            this.layoutCollector = layoutCollector;
            this.pageTexts = new Dictionary();
            document.accept(new PageTextExtractor.PageSplitVisitor(this));
            List<String> pages = new List();

            // The page count comes from the collector's own document, not the document passed in.
            // Pages 1 through that count each get an entry, and a page with no stored text becomes
            // an empty string: with three pages and only page 2 stored, the list is empty, text,
            // empty.
            for(int i = 1; i <= layoutCollector.getDocument().getPageCount(); ++i) {
                pages.addItem(this.pageTexts.containsKey(Integer.valueOf(i)) ? this.pageTexts.get_Item(Integer.valueOf(i)) : StringExtensions.Empty);
            }

            this.setPages(pages);
        } catch (Exception e) {
            // Any exception from the walk or the layout queries surfaces as an unchecked
            // RuntimeException wrapping it.
            throw new RuntimeException(e);
        }
    }

    private static final class PageSplitVisitor extends PlainTextVisitor {
        private final PageTextExtractor owner;
        /**
         * Page of the text now held in the builder; it stays empty until the first run outside a
         * footnote sets it.
         */
        private Nullable<Integer> currentPage;
        /**
         * Text flushed while on page index 0, held until the next page with a non-zero index is
         * stored.
         */
        private String header;
        /**
         * True between footnote start and end. Footnote text is still appended but does not move
         * the page tracking, so it joins whichever page is being collected.
         */
        private boolean inFootnote;

        public PageSplitVisitor(PageTextExtractor owner) {
            this.currentPage = new Nullable<Integer>();
            this.header = null;
            this.inFootnote = false;
            this.owner = owner;
            this.currentPage = new Nullable<Integer>();
            this.header = null;
            this.inFootnote = false;
        }

        @Override
        public int visitFootnoteStart(Footnote footnote) {
            try {
                this.inFootnote = true;
                return super.visitFootnoteStart(footnote);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int visitFootnoteEnd(Footnote footnote) {
            try {
                this.inFootnote = false;
                return super.visitFootnoteEnd(footnote);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int visitParagraphStart(Paragraph paragraph) {
            try {
                // Empty paragraphs and footnote paragraphs skip the layout lookup. For the rest, a
                // page change is only detected once a run has already set currentPage.
                if (paragraph.getCount() == 0 || this.inFootnote) {
                    return super.visitParagraphStart(paragraph);
                } else {
                    int pageIndex = this.owner.layoutCollector.getStartPageIndex(paragraph);
                    if (this.currentPage.hasValue() && pageIndex != this.currentPage.getValue().intValue()) {
                        this.flushPage();
                        this.currentPage = new Nullable<Integer>(Integer.valueOf(pageIndex));
                    }

                    return super.visitParagraphStart(paragraph);
                }
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int visitRun(Run run) {
            try {
                if (this.inFootnote) return super.visitRun(run);

                // Flushing happens before this run's text is appended, so the run lands on its own
                // page. Runs on pages 1, 1, 2 store the first two under key 1, and then
                // currentPage becomes 2.
                int pageIndex = this.owner.layoutCollector.getStartPageIndex(run);
                if (this.currentPage.hasValue() && pageIndex != this.currentPage.getValue().intValue()) {
                    this.flushPage();
                }

                this.currentPage = new Nullable<Integer>(Integer.valueOf(pageIndex));
                return super.visitRun(run);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int visitSectionEnd(Section section) {
            try {
                // Only the last section flushes here, storing the final page, whose text would
                // otherwise remain in the builder after the walk.
                if (section.getNextSibling() == null) {
                    this.flushPage();
                }

                return super.visitSectionEnd(section);
            } catch (Exception e) {
                throw new RuntimeException(e);
            }
        }

        // Stores the collected text for the current page; text found on page index 0 is prepended to the next stored page.
        private void flushPage() {
            String pageText = this.getText();
            if (StringExtensions.isNullOrEmpty(pageText)) return;

            if (this.currentPage.hasValue() && this.currentPage.getValueOrDefault(Integer.TYPE).intValue() == 0) {
                this.header = pageText;
            }

            // Text is stored only when the page is known and non-zero. The builder is cleared
            // either way, so text flushed while no page is known is not kept.
            boolean pageIndexNonZero = this.currentPage.hasValue() && this.currentPage.getValueOrDefault(Integer.TYPE).intValue() != 0;
            if (pageIndexNonZero) {
                if (this.header != null) {
                    // Example: header "A" and page 1 text "B" store "A", a line break, then "B"
                    // under key 1. Clearing the header means it is prepended only once.
                    msStringBuilder builder = new msStringBuilder(this.header);
                    builder.appendLine();
                    builder.append(pageText);
                    pageText = builder.toString();
                    this.header = null;
                }

                this.owner.pageTexts.set_Item(this.currentPage.getValue(), pageText);
            }

            this.resetBuilder();
        }
    }
}
