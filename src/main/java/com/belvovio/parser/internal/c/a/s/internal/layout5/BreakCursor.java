/*
 * Builds one PageEntry per page index on demand from a PageSource and caches them, numbered from
 * the source's first index, so that column positions can be mapped to the pages that hold them.
 * reset sets a base page and a column offset into it. valueAt, widthAt, isLastAt and lineOf then
 * step through the following pages, using each page's region column count, to find the page for a
 * column position. getElement fills the cache in order. When an entry's direction or mark state no
 * longer matches, it rebuilds that entry and every entry after it.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutBuilder;
import com.belvovio.parser.internal.drawing5.internal.pages.PageSource;
import com.belvovio.parser.internal.c.a.s.internal.elements2.ResolvedPageMaster;
import com.belvovio.parser.internal.drawing5.ms.System.Int32;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

public class BreakCursor {
    private final List<PageEntry> items = new List<>();
    /**
     * First page index of the source; list slot i holds the entry for page items2 + i, so the list
     * is dense from that page on.
     */
    private int items2;
    private LayoutBuilder context;
    private PageSource source;
    /**
     * Stored relative to the first index so that position + items2 - 1 gives back the page passed
     * to reset.
     */
    private int position;
    private int offset;
    private boolean reversed;
    /**
     * markIndex is a page index, while lastIndex is the list slot of the entry currently built in
     * its marked form, or -1.
     */
    private int markIndex = -1;
    private int lastIndex = -1;
    /**
     * One-entry memo for valueAt, cleared on every reset.
     */
    private int cachedIndex = -1;
    private int cachedValue = -1;

    public BreakCursor(LayoutBuilder context, PageSource source) {
        this.context = context;
        this.source = source;
        this.items2 = source.getFirstIndex();
    }

    public final void reset(int position, int offset, boolean direction) {
        // Example: with first index 3, reset(5, ...) stores 3, and relative index 0 later resolves
        // to 3 + 0 + 2, which is page 5.
        this.position = position - this.items2 + 1;
        this.offset = offset;
        this.reversed = direction;
        this.cachedIndex = -1;
        this.cachedValue = -1;
    }

    public final void setMark(int pos) {
        this.markIndex = pos;
    }

    public final int valueAt(int pos) {
        if (this.cachedIndex == pos) {
            return this.cachedValue;
        } else {
            int count = 0;
            int inside = this.offset;
            PageEntry lines = this.getElementRelative(false, count, 1);

            // Each step advances one column and moves to the next page when the current page runs
            // out of columns. Example: offset 0, two columns per page, pos 3: inside goes 1, then
            // 2 (switch page, back to 0), then 1, so the second page's body extent is returned.
            for (int i = pos; i > 0; --i) {
                if (++inside >= lines.getView().getRegion().getColumnCount()) {
                    inside = 0;
                    lines = this.getElementRelative(false, ++count, 1);
                }
            }

            this.cachedIndex = pos;
            this.cachedValue = lines.getView().getBody().getExtent();
            return this.cachedValue;
        }
    }

    // returns the column inside the page and that page's column count
    private int[] locate(int pos) {
        // Example: offset 1, pos 2, a first page with 3 columns and a next page with 2: inside 3
        // reaches the first count, drops to 0 on the next page, and {0, 2} is returned.
        int inside = this.offset + pos;
        int count = -1;

        int lines;
        while (inside >= (lines = this.getElementRelative(false, ++count, 1).getView().getRegion().getColumnCount())) {
            inside -= lines;
        }

        return new int[] {inside, lines};
    }

    public final int widthAt(int pos) {
        int inside = this.offset + pos;
        int count = -1;
        int lines = 0;

        PageEntry element;
        do {
            inside -= lines;
            ++count;
            element = this.getElementRelative(false, count, 1);
        } while (inside >= (lines = element.getView().getRegion().getColumnCount()));

        // only the last column of a page is compared with the next page
        return inside + 1 < lines ? 0 : element.getView().getBody().getWidth() - this.getElementRelative(false, (count + 1), 1).getView().getBody().getWidth();
    }

    public final boolean isLastAt(int pos) {
        int[] location = this.locate(pos);
        // True when the column falls on its page's final column index, count - 1.
        return location[0] == location[1] - 1;
    }

    /**
     * Returns the step at which the last page change was seen before pos, or 0 if there was none.
     * Example: offset 0, two columns per page: lineOf(3) gives 2, but lineOf(2) still gives 0
     * because the change is only noticed at step 2.
     */
    public final int lineOf(int pos) {
        int line = 0;
        int count = 0;
        int inside = this.offset;
        PageEntry lines = this.getElementRelative(false, count, 1);

        for (int i = 0; i < pos; ++i) {
            if (inside >= lines.getView().getRegion().getColumnCount()) {
                inside = 0;
                lines = this.getElementRelative(false, ++count, 1);
                line = i;
            }

            ++inside;
        }

        return line;
    }

    /**
     * kind 0 treats index as an absolute page index. kind 1 adds it to the page given to reset.
     * Any other kind throws InvalidOperationException.
     */
    public final PageEntry getElementRelative(boolean rtl, int index, int kind) {
        if (kind == 0) {
            return this.getElement(rtl, index);
        } else if (kind == 1) {
            return this.getElement(rtl, this.position + index + (this.items2 - 1));
        } else {
            throw new InvalidOperationException(StringHelper.concat(new String[] {"Illegal value for relativeTo: ", Int32.toString(kind)}));
        }
    }

    public final PageEntry getElement(boolean rtl, int index) {
        boolean isMarked = this.markIndex >= 0 && index == this.markIndex;
        int itemIndex = index - this.items2;

        // createElement always appends, so the list grows slot by slot up to the requested one.
        // Filler entries use the requested rtl and their own mark state.
        while (itemIndex >= this.items.size()) {
            int own = this.items2 + this.items.size();
            this.createElement(own, rtl, this.markIndex >= 0 && own == this.markIndex, this.reversed);
        }

        boolean replace = false;
        PageEntry element = this.items.get_Item(itemIndex);
        if (element.getView().isRtl() != rtl) {
            replace = true;
        }

        // Only one entry is kept in its marked form. Asking for the marked page rebuilds it unless
        // it already sits in lastIndex. Asking for any other page while some slot is marked
        // rebuilds that page and clears lastIndex.
        if (isMarked && this.lastIndex != itemIndex || !isMarked && this.lastIndex >= 0) {
            replace = true;
            this.lastIndex = isMarked ? itemIndex : -1;
        }

        // a cached entry that no longer fits is rebuilt together with all entries after it
        if (replace) {
            // After truncation the list size equals itemIndex, so the appended replacement lands
            // back in the same slot.
            this.truncate(itemIndex);
            element = this.createElement(index, rtl, isMarked, this.reversed);
        }

        return element;
    }

    private void truncate(int itemIndex) {
        while (itemIndex < this.items.size()) {
            this.items.removeAt(this.items.size() - 1);
            if (!this.source.isFinished()) {
                ;
            }
        }

    }

    /**
     * Resolves the page master, telling it whether this is the source's first page. It then points
     * the new entry's view at the builder's target, that master and the source before appending
     * the entry.
     */
    private PageEntry createElement(int index, boolean rtl, boolean breakSeen, boolean breakAfter) {
        String pageLabel = this.source.getPageLabel(index);
        boolean isFirst = this.items2 == index;
        ResolvedPageMaster pageMaster = this.source.resolvePageMaster(index, isFirst, breakSeen, rtl);
        PageEntry layoutElement = new PageEntry(pageMaster, index, pageLabel, rtl, breakAfter);
        layoutElement.getView().setTarget(this.context.getTarget());
        layoutElement.getView().setMaster(pageMaster.getMaster());
        layoutElement.getView().setSource(this.source);
        this.items.addItem(layoutElement);
        return layoutElement;
    }
}
