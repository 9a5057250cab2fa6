package com.belvovio.parser.data;

/**
 * A table of contents entry.
 */
public class TocItem {
    private final int depth;
    private final String text;
    private final Integer pageIndex;

    public TocItem(int depth, String text, Integer pageIndex) {
        this.depth = depth;
        this.text = text;
        this.pageIndex = pageIndex;
    }

    public int getDepth() {
        return depth;
    }

    public String getText() {
        return text;
    }

    /**
     * Null when the entry points at no page.
     */
    public Integer getPageIndex() {
        return pageIndex;
    }

    /**
     * The text of the document part the entry points at; null when the format cannot give it.
     */
    public TextReader extractText() {
        return null;
    }
}
