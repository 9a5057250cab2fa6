/*
 * Chooses pages by index, by title or by ranges, or selects all pages, and can carry a layout
 * rectangle. Every constructor first gives selectorContext an empty rectangle of its own, then
 * stores the indexes or titles, then the rectangle, and sets the mode last, because setMode checks
 * that the data its mode needs is already present. Range input is flattened into distinct indexes,
 * and indexes are checked to be non-negative whenever they are set. Subclasses can react to mode
 * changes through onModeChanged.
 */
package com.belvovio.parser.internal.c.a.b.internal.document;

import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.imaging.PageRange;
import com.belvovio.parser.internal.imaging.engine.lib.internal.ms.core.System.Drawing.imagecodecs.vendor.imaging.core.ImageRectangle;

import java.util.HashSet;
import java.util.Set;

public abstract class PageSelector {
    private ImageRectangle selectorContext;

    protected PageSelector() {
        // selectorContext must exist before setSelectorContext is called, because that method
        // copies into it rather than replacing it.
        selectorContext = ImageRectangle.getEmpty().copy();
        // allPages needs no data, so this mode always passes validation.
        setMode(PageSelection.allPages);
    }

    protected PageSelector(int[] pages) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageIndexes(pages);
        setMode(PageSelection.pages);
    }

    protected PageSelector(int[] pages, ImageRectangle layoutContext) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageIndexes(pages);
        setSelectorContext(layoutContext.copy());
        setMode(PageSelection.pages);
    }

    protected PageSelector(String[] pageTitles) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageTitles(pageTitles);
        setMode(PageSelection.titles);
    }

    protected PageSelector(String[] pageTitles, ImageRectangle layoutContext) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageTitles(pageTitles);
        setSelectorContext(layoutContext.copy());
        setMode(PageSelection.titles);
    }

    protected PageSelector(PageRange[] pageRanges) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageIndexesFromRanges(pageRanges);
        setMode(PageSelection.range);
    }

    protected PageSelector(PageRange[] pageRanges, ImageRectangle layoutContext) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageIndexesFromRanges(pageRanges);
        setSelectorContext(layoutContext.copy());
        setMode(PageSelection.range);
    }

    protected PageSelector(PageRange pageRange) {
        selectorContext = ImageRectangle.getEmpty().copy();
        // A single range is flattened like a list of ranges, but the selector stays in pages mode,
        // not range mode.
        setPageIndexesFromRanges(new PageRange[]{pageRange});
        setMode(PageSelection.pages);
    }

    protected PageSelector(PageRange pageRange, ImageRectangle layoutContext) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageIndexesFromRanges(new PageRange[]{pageRange});
        setSelectorContext(layoutContext.copy());
        setMode(PageSelection.pages);
    }

    protected PageSelector(int pageIndex) {
        selectorContext = ImageRectangle.getEmpty().copy();
        // A single index is selected with pages mode.
        setPageIndexes(new int[]{pageIndex});
        setMode(PageSelection.pages);
    }

    protected PageSelector(int pageIndex, ImageRectangle layoutContext) {
        selectorContext = ImageRectangle.getEmpty().copy();
        setPageIndexes(new int[]{pageIndex});
        setSelectorContext(layoutContext.copy());
        setMode(PageSelection.pages);
    }

    private int[] pageIndexes;

    /**
     * Gets the page indexes.
     */
    public final int[] getPageIndexes() {
        return pageIndexes;
    }

    /**
     * Sets the page indexes.
     */
    public final void setPageIndexes(int[] value) {
        // Validation runs before assignment, so a rejected array leaves the previous indexes in
        // place.
        validateIndexes(value);
        pageIndexes = value;
    }

    private String[] pageTitles;

    /**
     * Gets the page titles.
     */
    public final String[] getPageTitles() {
        return pageTitles;
    }

    /**
     * Sets the page titles.
     */
    public final void setPageTitles(String[] value) {
        pageTitles = value;
    }

    /**
     * Gets the rectangle context
     */
    public final ImageRectangle getSelectorContext() {
        return selectorContext;
    }

    /**
     * Sets the rectangle context
     */
    public final void setSelectorContext(ImageRectangle value) {
        // Passes the owned rectangle to value.copyTo instead of replacing the field, so
        // selectorContext stays the same object that getSelectorContext returns.
        value.copyTo(selectorContext);
    }

    private int mode = PageSelection.allPages;

    /**
     * Defines selection logic.
     */
    public final int getMode() {
        return mode;
    }

    /**
     * Defines selection logic.
     */
    public final void setMode(int value) {
        // The hook runs before validation, so a subclass sees the requested mode even when
        // validateMode then throws and mode stays unchanged.
        onModeChanged(value);
        validateMode(value);
        mode = value;
    }

    private String[] rangeNames;

    /**
     * Range labels for page ranges are stored here.
     */
    public final String[] getRangeNames() {
        return rangeNames;
    }

    /**
     * Range labels for page ranges are stored here.
     */
    public final void setRangeNames(String[] value) {
        rangeNames = value;
    }

    /**
     * Configure selector to use ranges.
     *
     * @param pageRanges Ranges to select.
     */
    public final void setPageIndexesFromRanges(PageRange[] pageRanges) {
        // A HashSet drops pages repeated across ranges; the resulting array follows the set's
        // iteration order, not the order of the ranges.
        Set<Integer> pages = new HashSet<Integer>();

        for (PageRange pageRange : pageRanges) {
            for (int p : pageRange.getPages()) {
                pages.add(p);
            }
        }

        int[] array = new int[pages.size()];

        int i = 0;
        for (int value : pages) {
            array[i++] = value;
        }

        // Example: ranges giving 3, 4 and 4, 5 produce three indexes. An empty ranges array yields
        // an empty array, which the range and pages modes then reject.
        setPageIndexes(array);
    }

    protected void onModeChanged(int value) {
    }

    private void validateMode(int value) {
        switch (value) {
            case PageSelection.range:
            case PageSelection.pages:
                // Range mode is checked against pageIndexes too, since ranges are stored as
                // indexes.
                if (pageIndexes == null || pageIndexes.length == 0) {
                    throw new ArgumentException2("Pages array must be initialized before mode is changes to Pages");
                }
                break;
            case PageSelection.titles:
                if (pageTitles == null || pageTitles.length == 0) {
                    throw new ArgumentException2("PageTitles array must be initialized before mode is changes to Titles");
                }
                break;
        }
    }

    private void validateIndexes(int[] pages) {
        // A null array makes the enhanced for loop throw NullPointerException; 0 is a valid index,
        // and only negative values are rejected.
        for (int page : pages) {
            if (page < 0) {
                throw new ArgumentException2("Page index can not be lower than 0");
            }
        }
    }

}
