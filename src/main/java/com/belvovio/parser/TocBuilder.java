/*
 * Builds the table of contents of a rendered document once and caches it. A visitor walks the
 * paragraphs; each one with a TOC level becomes a ParserTocItem. That item holds the level, the
 * concatenated text of the paragraph's runs, and a zero-based start page from the layout
 * collector. Every item keeps a reference to the shared reader, which later extracts that item's
 * section text when asked.
 */
package com.belvovio.parser;

import com.belvovio.parser.data.TocItem;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.Operators;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.DocumentVisitor;
import com.belvovio.parser.internal.rendering2.LayoutCollector;
import com.belvovio.parser.internal.rendering2.Node;
import com.belvovio.parser.internal.rendering2.Paragraph;
import com.belvovio.parser.internal.rendering2.Run;

/**
 * The table of contents builder.
 */
final class TocBuilder
{
    private final WordDocumentReader parser;
    private final Document document;
    private final LayoutCollector layoutCollector;
    private IGenericList<TocItem> tocItems;

    public TocBuilder(WordDocumentReader parser, Document document, LayoutCollector layoutCollector)
    {
        this.parser = parser;
        this.document = document;
        this.layoutCollector = layoutCollector;
    }

    public final IGenericList<TocItem> getTocItems()
    {
        // The list is built only on the first call. Later calls return the same list, so changes
        // made to the document afterwards are not reflected.
        if (this.tocItems == null)
        {
            this.tocItems = this.buildTocItems();
        }

        return this.tocItems;
    }

    private IGenericList<TocItem> buildTocItems()
    {
        try
        {
            TocParagraphVisitor visitor = new TocParagraphVisitor(this);
            // The field is set before the traversal because the visitor appends to owner.tocItems
            // directly. If it were set only from the return value, the visitor would find null.
            this.tocItems = new List<TocItem>();
            this.document.accept(visitor);
            return this.tocItems;
        }
        catch (Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private static final class TocParagraphVisitor extends DocumentVisitor
    {
        private final TocBuilder owner;

        public TocParagraphVisitor(TocBuilder owner)
        {
            this.owner = owner;
        }

        @Override
        public int visitParagraphStart(Paragraph paragraph)
        {
            try
            {
                int tocLevel = WordProcessingUtils.getTocLevel(paragraph);
                if (tocLevel > -1)
                {
                    // The layout collector's page number is treated as one-based. Subtracting 1
                    // gives a zero-based page, so a heading laid out on page 3 gets pageIndex 2.
                    int pageIndex = this.owner.layoutCollector.getStartPageIndex(paragraph) - 1;
                    this.owner.tocItems.addItem(new ParserTocItem(this.owner.parser, tocLevel, getParagraphText(paragraph), pageIndex));
                }

                // Handing off to the base visitor lets the traversal continue normally after the
                // item is recorded.
                return super.visitParagraphStart(paragraph);
            }
            catch (Exception e)
            {
                throw new RuntimeException(e);
            }
        }

        private static String getParagraphText(Paragraph paragraph)
        {
            msStringBuilder sb = new msStringBuilder();
            // Children that are not Run nodes are skipped, so only run text makes up the title; a
            // paragraph with no runs yields an empty title.
            for (Node node : paragraph.getRuns())
            {
                Run run = Operators.as(node, Run.class);
                if (run == null)
                    continue;

                sb.append(run.getText());
            }

            return sb.toString();
        }
    }
}
