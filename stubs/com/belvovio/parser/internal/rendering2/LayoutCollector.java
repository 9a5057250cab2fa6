package com.belvovio.parser.internal.rendering2;

/** Stand-in for the word-processing engine's map of nodes to pages and layout entities; see {@link Layout}. */
public class LayoutCollector
{
    private final Document document;

    public LayoutCollector(Document document)
    {
        this.document = document;
    }

    public Document getDocument()
    {
        return document;
    }

    /** @return the 1-based page the node starts on */
    public int getStartPageIndex(Node node)
    {
        return node.startPage();
    }

    /** @return the 1-based page the node ends on */
    public int getEndPageIndex(Node node)
    {
        return node.endPage();
    }

    /** @return the layout entity of the node: a paragraph's first line, a row's or a cell's box, a run's first word, a field mark */
    public Object getEntity(Node node)
    {
        return document.layout().entities.get(node);
    }
}
