package com.belvovio.parser.internal.rendering2;

/**
 * Stand-in for the word-processing engine's document node. The readers of this package build the
 * tree (Apache POI for DOCX and DOC, jsoup for HTML, the JDK's RTF kit for RTF, plain text read
 * directly); each node holds the 1-based page it lies on, taken from the page breaks the file holds.
 */
public abstract class Node
{
    CompositeNode parent;
    int page = 1;

    public abstract int getNodeType();

    public CompositeNode getParentNode()
    {
        return parent;
    }

    public Node getPreviousSibling()
    {
        int i = parent == null ? -1 : parent.children.indexOf(this);
        return i > 0 ? parent.children.get(i - 1) : null;
    }

    public Node getNextSibling()
    {
        int i = parent == null ? -1 : parent.children.indexOf(this);
        return i >= 0 && i + 1 < parent.children.size() ? parent.children.get(i + 1) : null;
    }

    public String getText()
    {
        return "";
    }

    int startPage()
    {
        return page;
    }

    int endPage()
    {
        return page;
    }

    Document document()
    {
        Node node = this;
        while (node.parent != null)
            node = node.parent;
        return (Document) node;
    }

    /** Visits this node; 2 from a visitor stops the walk, 1 skips the node's children and end. */
    abstract int acceptNode(DocumentVisitor visitor);
}
