package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.i;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k;
import com.belvovio.parser.internal.c.a.ms.System.U;

/**
 * Represents the document table of contents item.
 */
public final class TableOfContentsItem {
    private final IPageTextExtractor extractor;
    private final k<TableOfContentsItem> children;
    private final String text;
    private final Integer pageIndex;

    /**
     * Initializes a new instance of the {@link TableOfContentsItem} class.
     *
     * @param extractor The extractor.
     * @param text The item text.
     * @param pageIndex The page index.
     * @param children The child items.
     */
    TableOfContentsItem(IPageTextExtractor extractor, String text, Integer pageIndex, i<TableOfContentsItem> children) {
        // The extractor is needed later by extractPage, so null fails early.
        if (extractor == null) {
            throw new ArgumentNullException("extractor");
        }

        this.extractor = extractor;
        this.text = text;
        this.pageIndex = pageIndex;
        // Children are copied into a new list, so the given collection can change without
        // affecting this item.
        this.children = children == null ? new k<TableOfContentsItem>() : new k<TableOfContentsItem>(children);
    }

    /**
     * Gets the item text.
     *
     * @return The item text.
     */
    public String getText() {
        return this.text;
    }

    /**
     * Gets an optional page index to which the item refers.
     *
     * @return The page index; null if the item does not refer to a page.
     */
    public Integer getPageIndex() {
        return this.pageIndex;
    }

    /**
     * Gets the count of child items.
     *
     * @return The count of child items.
     */
    public int getCount() {
        return children.size();
    }

    /**
     * Gets the child item at specified index.
     *
     * @param index The index of child item.
     * @return The child item at specified index.
     */
    public TableOfContentsItem get_Item(int index) {
        // Index range is not checked here and is left to the list.
        return children.get_Item(index);
    }

    /**
     * Extracts and returns the text of a page to which the item refers.
     *
     * @return The page text.
     */
    public String extractPage() {
        // An item without a page gives empty text instead of calling the extractor.
        return pageIndex == null ? U.Empty : extractor.extractPage(pageIndex);
    }
}
