package com.belvovio.parser.data;

/**
 * A found occurrence: its position in the text, the found text, the page, and the highlights
 * around it.
 */
public final class SearchResult {
    private final int position;
    private final String text;
    private final Integer pageIndex;
    private final HighlightItem leftHighlightItem;
    private final HighlightItem rightHighlightItem;

    public SearchResult(int position, String text, Integer pageIndex, HighlightItem leftHighlightItem, HighlightItem rightHighlightItem) {
        this.position = position;
        this.text = text;
        this.pageIndex = pageIndex;
        this.leftHighlightItem = leftHighlightItem;
        this.rightHighlightItem = rightHighlightItem;
    }

    /**
     * The position in the document text, or in the page text when searching by pages.
     */
    public int getPosition() {
        return position;
    }

    public String getText() {
        return text;
    }

    /**
     * Null unless the search ran by pages.
     */
    public Integer getPageIndex() {
        return pageIndex;
    }

    public HighlightItem getLeftHighlightItem() {
        return leftHighlightItem;
    }

    public HighlightItem getRightHighlightItem() {
        return rightHighlightItem;
    }
}
