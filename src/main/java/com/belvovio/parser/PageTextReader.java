/*
 * Extracts text from a Document loaded through DocumentLoader. The Document is loaded on first use
 * and cached, and the page count is computed once from its Page child nodes and cached too.
 * extractText returns the text of the whole document or of one page, built by joining RichText
 * child nodes with line breaks.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.IO.TextReader;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.lang.StringSwitchMap;
import com.belvovio.parser.internal.export.html.CompositeNode;
import com.belvovio.parser.internal.export.html.Document;
import com.belvovio.parser.internal.export.html.INode;
import com.belvovio.parser.internal.export.html.Page;
import com.belvovio.parser.internal.export.html.RichText;
import com.belvovio.parser.options.TextOptions;

import java.util.List;

final class PageTextReader extends AbstractDocumentHandler
{
    private Document document;
    /**
     * Holds no value until getPageCount first runs, and afterwards holds the cached count.
     */
    private Nullable<Integer> pageCount = new Nullable<>();
    /**
     * The names map to indices 0 to 3 in the order listed. isFeatureSupported returns true for
     * those indices and false for any other result.
     */
    private static final StringSwitchMap featureSwitchMap = new StringSwitchMap("Text", "TextPage", "Search",
            "Highlight");

    public PageTextReader(DocumentSource source, ExtractionContext ctx)
    {
        super(source, ctx);
    }

    @Override
    public int getPageCount()
    {
        // Counting the Page children forces the Document to load if it has not loaded yet.
        if (!pageCount.hasValue())
            pageCount = new Nullable<>(getDocument().getChildNodes(Page.class).size());

        return pageCount.getValue().intValue();
    }

    @Override
    public boolean isFeatureSupported(String feature)
    {
        switch (featureSwitchMap.of(feature))
        {
            case 0:
            case 1:
            case 2:
            case 3:
                return true;
            default:
                return false;
        }
    }

    @Override
    public TextReader extractText(Nullable<Integer> pageIndex, TextOptions options)
    {
        // Without an index the whole Document is the parent node. Otherwise the page at that
        // zero-based position in the Page list is used, and an index outside the list throws from
        // List.get.
        if (!pageIndex.hasValue())
            return new StringReader(extractText(getDocument()));

        return new StringReader(extractText(getDocument().getChildNodes(Page.class).get(pageIndex.getValue().intValue())));
    }

    /**
     * Puts a line break before a block only when text is already written. Blocks "a", "" and "b"
     * give "a", two line breaks, then "b", while a leading empty block adds no break.
     */
    private static <T extends INode> String extractText(CompositeNode<T> parentNode)
    {
        msStringBuilder sb = new msStringBuilder();

        List<RichText> textBlocks = parentNode.getChildNodes(RichText.class);

        for (int idx = 0; idx < textBlocks.size(); idx += 1)
        {
            if (sb.getLength() > 0)
                sb.appendLine();

            sb.append(textBlocks.get(idx).getText());
        }

        return sb.toString();
    }

    private Document getDocument()
    {
        // Loaded once and reused, so later calls do not read the source stream again.
        if (document == null)
            document = DocumentLoader.load(getDocumentSource().getStream(), getLoadOptions());

        return document;
    }
}
