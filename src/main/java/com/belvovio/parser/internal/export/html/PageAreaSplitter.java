package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.export.html.internal.margins.PageMargins;
import com.belvovio.parser.internal.export.html.internal.primitives.SizeF;
import com.belvovio.parser.internal.export.html.internal.layout.LayoutElement;
import com.belvovio.parser.internal.export.html.internal.layout.PageArea;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

/**
 * Base class for page area splitting algorithms.
 * Handles the distribution of elements across pages based on size constraints.
 */
abstract class PageAreaSplitter {

    private PageMargins margin = new PageMargins();
    private SizeF size = new SizeF();
    private List<PageArea> areas;
    private ElementStore store;

    /**
     * Creates a new splitter with initial areas based on page size and margins.
     */
    protected PageAreaSplitter(SizeF size, PageMargins margin, float firstPageTopMargin) {
        // The first area uses firstPageTopMargin as its top; later areas from startNewArea use the
        // regular margin top.
        this(createInitialAreas(size, margin, firstPageTopMargin), size.copy(), margin.copy());
    }

    /**
     * Internal constructor for splitter initialization.
     */
    protected PageAreaSplitter(List<PageArea> areas, SizeF size, PageMargins margin) {
        this.setSize(size.copy());
        this.setMargin(margin.copy());
        this.setAreas(areas);
        this.setStore(new ElementStore());
    }

    protected ElementStore getStore() {
        return store;
    }

    private void setStore(ElementStore store) {
        this.store = store;
    }

    protected PageMargins getMargin() {
        // Getters return copies, so callers cannot alter the stored margin or size.
        return margin.copy();
    }

    private void setMargin(PageMargins margin) {
        this.margin = margin;
    }

    protected SizeF getSize() {
        return size.copy();
    }

    private void setSize(SizeF value) {
        size = value;
    }

    protected List<PageArea> getAreas() {
        return areas;
    }

    private void setAreas(List<PageArea> value) {
        areas = value;
    }

    /**
     * Adds a new element to be processed and distributed across pages.
     */
    public final void addElement(LayoutElement element) {
        // Only stores the element; placement into areas happens elsewhere through layoutElement.
        getStore().add(element);
    }

    /**
     * Finds the area that can fit the given element based on vertical position and space.
     */
    private PageArea findAreaFor(LayoutElement element) {
        for (int i = 0; i < getAreas().size(); i++) {
            PageArea area = getAreas().get_Item(i);
            // The first area always accepts an element by its start; later areas require the
            // element's top to be at or below the area's offset.
            boolean elementStartsInThisArea =
                    (i == 0) ||
                            (i != 0 && area.getOffset() <= element.getTop());
            // Only the element's top is tested, so an element straddling the bottom is still
            // chosen here and split later in fitIntoArea.
            boolean elementFitsInThisArea = area.getBottom() > element.getTop();

            if (elementStartsInThisArea && elementFitsInThisArea) {
                return area;
            }
        }

        return null;
    }

    public abstract Iterable<PageArea> getOutputAreas();

    public void layoutElement(LayoutElement element) {
        PageArea area = findAreaFor(element);
        // When no area matches, a new area starts at the bottom of the last area; this assumes at
        // least one area exists, which the initial-area constructor provides.
        LayoutElement remainingPart = (area == null) ?
                startNewArea(element, this.getAreas().get_Item(this.getAreas().size() - 1).getBottom()) :
                fitIntoArea(area, element);

        // Keeps opening areas until the continuation is fully placed; each continuation's top
        // becomes the new area's offset.
        while (remainingPart != null) {
            remainingPart = startNewArea(remainingPart, remainingPart.getTop());
        }
    }
    /**
     * Returns the part of the element left over after spaceLeft of its height stays in
     * currentArea, or null to place the whole element here.
     */
    protected abstract LayoutElement createContinuation(float spaceLeft, PageArea currentArea, LayoutElement element);

    protected void placeElement(PageArea area, LayoutElement element) {
        // Area-relative coordinates are shifted by the area's left and top margins before
        // placement.
        element.translate(new PointF2(
                area.getMargin().left,
                area.getMargin().top
        ));

        element.placeIn(area);
    }

    /**
     * Initializes a new page area and attempts to fit the element into it.
     */
    private LayoutElement startNewArea(LayoutElement element, float top) {
        // Create a new area if current area space is exceeded
        PageArea area = new PageArea(this.getSize(), top, this.getMargin());
        this.getAreas().addItem(area);

        return fitIntoArea(area, element);
    }

    /**
     * Attempts to place an element into specified area.
     * If the element doesn't fit, it creates a continuation for the next area.
     */
    private LayoutElement fitIntoArea(PageArea area, LayoutElement element) {
        // Works on a copy so the caller's element keeps document coordinates.
        LayoutElement clone = element.copy();

        // Calculate coordinates for the current area
        clone.translate(new PointF2(0, -1 * area.getOffset()));


        // Usable height minus the element's top and height: page height 800, margins 40 each,
        // element 750 at top 0 gives -30, so only 720 of the element fits.
        float spaceLeft = getSize().getHeight() - area.getMargin().bottom - area.getMargin().top - clone.getTop() - clone.getHeight();
        if (spaceLeft < 0) {
            // Try to fit the first part of the element in present area
            LayoutElement continuation = this.createContinuation(
                    clone.getSize().getHeight() + spaceLeft, 
                    area, 
                    clone);
            
            // A null continuation means the whole clone is placed here even though it overflows.
            if (continuation != null) {
                // Calculate coordinates for the continued element
                continuation.translate(new PointF2(0, area.getOffset()));

                return continuation;
            }
        }

        // The clone element fits in this area
        placeElement(area, clone);

        return null;
    }

    /**
     * Creates initial list of page areas with specified size and margins.
     */
    private static List<PageArea> createInitialAreas(SizeF size, PageMargins margin, float firstPageTopMargin) {
        List<PageArea> result = new List<PageArea>();
        result.add(
                new PageArea(size.copy(), 0f, new PageMargins(
                        firstPageTopMargin, //in case of first page
                        margin.left,
                        margin.right,
                        margin.bottom))
        );

        return result;
    }
}
