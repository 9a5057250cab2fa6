/*
 * Writes a slice of a page list. savePages starts at the options' page index and covers at most
 * the options' page count. Each page is laid out from a fresh point node and handed with that node
 * to the writer, and all output goes into one ElementCollection.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.linq.ElementCollection;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.export.html.system.collections.Generic.IGenericList;

class PageRangeWriter {
    protected final SaveOptions options;
    private final PageLayoutBase writer;

    public PageRangeWriter(SaveOptions options, PageLayoutBase writer) {
        this.options = options;
        this.writer = writer;
    }

    public ElementCollection savePages(IGenericList<Page> pages) {
        ElementCollection streams = new ElementCollection();
        // Stops at the count or at the end of the list: index 2 and count 3 over 4 pages write
        // pages 2 and 3, and an index past the end writes nothing.
        for (int i = options.getPageIndex(); i - options.getPageIndex() < options.getPageCount() && i < pages.size(); i++) {
            writePage(streams, pages.get_Item(i));
        }

        return streams;
    }

    private void writePage(ElementCollection streams, Page page) {
        PointNode context = createLayoutContext(page);
        writer.layoutPage(streams, page, context);
    }

    /**
     * Creates a proper {@link PointNode} instance.
     *
     * @param page The page.
     * @return PointNode instance.
     */
    protected PointNode createLayoutContext(Page page) {
        PointNode node = new PointNode(0.0f, 0.0f);
        LayoutContext context = new LayoutContext(node, page.getDocumentContext());

        // The size is actualized before the layout visitor runs, so layout works on the page's
        // current size.
        page.actualizeSize();

        page.accept(new LayoutVisitor(context));

        return node;
    }
}
