/*
 * Extracts the plain text of one table-of-contents section of a rendered document. Each paragraph
 * with a TOC level counts as the start of the next zero-based section. getPageText walks the
 * document with a visitor that skips everything before the requested heading, collects text from
 * that heading onward, and stops the walk at the following heading.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Table;

/**
 * Extracts the text of a single table of contents section of a document.
 */
final class PageTextExtractor2
{
    private final Document document;

    public PageTextExtractor2(Document document)
    {
        if (document == null)
            throw new IllegalArgumentException("document");
        this.document = document;
    }

    public final String getPageText(int pageIndex)
    {
        // A negative index is rejected. An index past the last heading is not rejected; in that
        // case skipContent stays true, so no paragraph or table reaches the base visitor.
        if (pageIndex < 0)
            throw new IllegalArgumentException();

        try
        {
            PageTextVisitor visitor = new PageTextVisitor(pageIndex);
            document.accept(visitor);
            return visitor.getText();
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    // Visitor results: 1 skips the current node, 2 stops the traversal.
    private static final class PageTextVisitor extends PlainTextVisitor
    {
        private final int pageIndex;
        private int currentPage;
        private boolean skipContent;

        public PageTextVisitor(int pageIndex)
        {
            this.pageIndex = pageIndex;
            // currentPage starts at -1 so the first heading becomes section 0, matching a
            // zero-based pageIndex. skipContent starts true so content before the first heading is
            // ignored.
            this.currentPage = -1;
            this.skipContent = true;
        }

        @Override
        public int visitParagraphStart(Paragraph paragraph)
        {
            int level = WordProcessingUtils.getTocLevel(paragraph);
            if (level > -1)
            {
                // Example for pageIndex 1: the first heading sets currentPage to 0 and is skipped,
                // the second sets it to 1 and turns collection on, and the third sets it to 2 and
                // stops the traversal.
                this.currentPage++;
                if (this.currentPage < this.pageIndex)
                {
                    this.skipContent = true;
                    return 1;
                }
                else if (this.currentPage > this.pageIndex)
                {
                    return 2;
                }

                this.skipContent = false;
            }

            // Paragraphs without a TOC level keep the state set by the last heading.
            if (this.skipContent)
                return 1;

            try
            {
                return super.visitParagraphStart(paragraph);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        @Override
        public int visitTableStart(Table table)
        {
            try
            {
                // Tables have no heading test of their own, so they follow the section state left
                // by the preceding heading paragraph.
                return this.skipContent ? 1 : super.visitTableStart(table);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }
    }
}
