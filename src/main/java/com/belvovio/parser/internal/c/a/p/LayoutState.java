/*
 * Records each page's layout, marker and size in three lists that share an index, and maps every
 * node reached in a page's box tree to the page numbers it appears on. Pages are numbered from 1
 * in the order addPage is called. assignPage walks each tree recursively, follows chained items
 * into their linked content and drops chained items left without any. getFirstPage and getPageSpan
 * then answer from that map.
 */
package com.belvovio.parser.internal.c.a.p;

import java.util.Iterator;

import com.belvovio.parser.internal.conversion.engine.layout.internal.drawing.SizeF;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.IDisposable;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.conversion.engine.layout.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.conversion.engine.layout.internal.runtime.TypeHelper;

class LayoutState {
    private List<AlignedLayout> pageLayouts = new List<>();
    private List<PageMarker> pageMarkers = new List<>();
    private int maxPageNumber = 0;
    private List<SizeF> pageSizes = new List<>();
    /**
     * Page numbers are appended in the order pages are added.
     */
    private Dictionary<VisualNode, List<Integer>> nodePages = new Dictionary<>();
    private boolean finished = false;
    private int pageCount = 0;

    public int getMaxPageNumber() {
        return maxPageNumber;
    }

    public void setMaxPageNumber(int maxPageNumber) {
        this.maxPageNumber = maxPageNumber;
    }

    public List<SizeF> getPageSizes() {
        return pageSizes;
    }

    public List<PageMarker> getPageMarkers() {
        return pageMarkers;
    }

    public List<AlignedLayout> getPageLayouts() {
        return pageLayouts;
    }

    int getPageCount() {
        return pageCount;
    }

    /**
     * Registers itself with the context when created.
     */
    public LayoutState(LayoutContext context) {
        context.setLayoutState(this);
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    /**
     * Records pageNumber for the box's node and, recursively, for every descendant, and keeps
     * maxPageNumber at the highest page seen.
     */
    private void assignPage(LayoutBox layoutBox, int pageNumber) {
        List<LayoutElement> unlinked = new List<>();
        maxPageNumber = MathHelper.max(pageNumber, maxPageNumber);
        if (!nodePages.containsKey(layoutBox.getNode())) {
            nodePages.set_Item(layoutBox.getNode(), new List<>());
        }
        nodePages.get_Item(layoutBox.getNode()).addItem(pageNumber);
        Iterator iterator = layoutBox.children.iterator();
        while (iterator.hasNext()) {
            LayoutElement element = (LayoutElement) iterator.next();
            // A chained item with linked content carries that content onto the same page; one
            // without is queued for removal.
            if (TypeHelper.isInstance(element, ChainedItem.class)) {
                if (((ChainedItem) element).getNext() != null) {
                    assignPage(((ChainedItem) element).getNext(), pageNumber);
                } else {
                    unlinked.addItem(element);
                }
            }
            LayoutBox nested = TypeHelper.tryCast(element, LayoutBox.class);
            if (nested != null) {
                assignPage(nested, pageNumber);
                // A nested box records its own node inside the recursive call, so the lookup below
                // is skipped for it.
                continue;
            }
            if (!nodePages.containsKey(element.getNode())) {
                nodePages.set_Item(element.getNode(), new List<>());
            }
            nodePages.get_Item(element.getNode()).addItem(pageNumber);
        }
        // Chained items without linked content are removed from the box.
        Iterator unlinkedIterator = unlinked.iterator();
        // Removal waits until the walk ends so the children list is not changed while it is being
        // iterated; the iterator is disposed afterwards when it supports that.
        try {
            while (unlinkedIterator.hasNext()) {
                LayoutElement element = (LayoutElement) unlinkedIterator.next();
                layoutBox.children.removeItem(element);
            }
        } finally {
            if (TypeHelper.isInstance(unlinkedIterator, IDisposable.class)) {
                ((IDisposable) unlinkedIterator).dispose();
            }
        }
    }

    public void addPage(AlignedLayout pageLayout, PageMarker pageMarker, SizeF pageSize) {
        pageLayouts.addItem(pageLayout);
        pageMarkers.addItem(pageMarker);
        pageSizes.addItem(pageSize.clone());
        // pageCount is incremented before use, so the first page added is page 1.
        assignPage(pageLayout, ++pageCount);
    }

    /**
     * Covers only the pages added so far; pages added later are not listed for this node.
     */
    public void addToAllPages(BlankBlockNode node) {
        List<Integer> pages = new List<>();
        for (int i = 1; i <= pageCount; i++) {
            pages.addItem(i);
        }
        nodePages.addItem(node, pages);
    }

    /**
     * A node with no record is treated as being on page 1; otherwise the first recorded page is
     * returned.
     */
    public int getFirstPage(VisualNode node) {
        if (!nodePages.containsKey(node)) {
            return 1;
        }
        return nodePages.get_Item(node).get_Item(0).intValue();
    }

    /**
     * Counts the pages recorded for the node; a node with no record of its own uses the record of
     * the node it was derived from.
     */
    public int getPageSpan(VisualNode node) {
        if (nodePages.containsKey(node)) {
            return nodePages.get_Item(node).size();
        }
        return nodePages.get_Item((VisualNode) ((DerivedNode) node).getSource()).size();
    }
}
