package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.net.ms.System.Collections.Generic.GenericEnumerable;
import com.belvovio.parser.internal.compat.net.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.compat.net.ms.System.StringHelper;

/**
 * A table of contents entry that can extract the text of the page it points to through the
 * extractor given.
 */
public final class TableOfContentsItem {
    private final IPageTextExtractor extractor;
    private final String text;
    private final Integer pageIndex;
    private final GenericList<TableOfContentsItem> children;

    /**
     * Creates a new instance of the {@link TableOfContentsItem} class.
     *
     * @param extractor A text extractor.
     * @param text      The item's text.
     * @param pageIndex The page index.
     * @param children  The children items.
     * @throws {@link ArgumentNullException} extractor is null.
     */
    TableOfContentsItem(IPageTextExtractor extractor,
                        String text,
                        Integer pageIndex,
                        GenericEnumerable<TableOfContentsItem> children) {
        if (extractor == null)
            throw new ArgumentNullException("extractor");
        this.extractor = extractor;

        this.text = text;
        this.pageIndex = pageIndex;
        // Copies the children into a new list, so later changes to the source do not show here;
        // null gives an empty list.
        this.children = children == null ? new GenericList<TableOfContentsItem>() : new GenericList<TableOfContentsItem>(children);
    }

    /**
     * @return {@link String} - item's text.
     */
    public String getText() {
        return text;
    }

    /**
     * @return {@link Integer} - page index.
     */
    public Integer getPageIndex() {
        return pageIndex;
    }

    /**
     * @return {@link Integer} - The number of children items.
     */
    public int getCount() {
        return children.size();
    }

    /**
     * Gets child item by the specified index.
     *
     * @param index Item index.
     * @return {@link TableOfContentsItem}
     */
    public TableOfContentsItem get_Item(int index) {
        return children.get_Item(index);
    }

    /**
     * Extracts text from the page referenced by a table of contents item.
     *
     * @return {@link String} - referenced page text. Empty if no page is referenced.
     */
    public String extractPage() {
        if (pageIndex == null)
            return StringHelper.Empty;

        return extractor.extractPage(pageIndex);
    }
}
