/*
 * Lays out one source page for PDF output. The page's content is shrunk to fit the printable
 * width, and the page height is optionally stretched. The normalized elements are then handed to a
 * page area splitter chosen from the save options, which decides how elements that cross a page
 * bottom are handled. Every area the splitter outputs gets the page background and is appended to
 * the content collection.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.export.html.internal.drawing.ContainerNode;
import com.belvovio.parser.internal.export.html.internal.primitives.SizeF;
import com.belvovio.parser.internal.export.html.internal.margins.PageMargins;
import com.belvovio.parser.internal.c.a.n.internal.linq.ElementCollection;
import com.belvovio.parser.internal.export.html.internal.layout.LayoutElement;
import com.belvovio.parser.internal.export.html.internal.layout.PageArea;
import com.belvovio.parser.internal.export.html.internal.lang.MathHelper;
import com.belvovio.parser.internal.export.html.internal.helpers.TypeCast;
import com.belvovio.parser.internal.export.html.system.exceptions.NotSupportedException;

/**
 * Handles page layout operations for PDF export, implementing various page splitting algorithms.
 * Supports KeepPartAndCloneSolidObjectToNextPage, AlwaysSplitObjects, and KeepSolidObjects strategies.
 */
class PdfPageSplitLayout extends PageLayoutBase {

    private final PdfSaveOptions options;

    public PdfPageSplitLayout(PdfSaveOptions options) {
        this.options = options;
    }

    @Override
    public void layoutPage(ElementCollection contentArea, Page page, ContainerNode textBlock) {
        PdfSaveOptions saveOptions = this.options;
        
        SizeF pageSize = saveOptions.getPageSettings().getPageSize();
        
        // Only the inner width is kept in the location; it is the denominator of the scale factor
        // below.
        textBlock.setLocation(new SizeF(page.getInnerSize().getWidth(), 0));

        // Printable width over content width, capped at 1, so content is only ever shrunk: page
        // width 600 with 50 margins on each side and content width 1000 gives 500/1000 = 0.5,
        // while content width 400 gives 1.25, capped to 1.
        float scaleFactor = MathHelper.min(1f, (pageSize.getWidth()
                        - saveOptions.getPageSettings().getPageMargin().left
                        - saveOptions.getPageSettings().getPageMargin().right)
                / textBlock.getLocation().getWidth());

        // With no height limit, the area height grows to at least the source page's outer height.
        if (saveOptions.getPageSettings().getNoHeightLimit()) {
            pageSize.setHeight(MathHelper.max(page.getOuterSize().getHeight(), pageSize.getHeight()));
        }

        PageMargins pageMargins = saveOptions.getPageSettings().getPageMargin();

        Iterable<LayoutElement> items = this.collectItems(textBlock);
        // The tolerance skips scaling when the factor equals 1 up to float rounding.
        boolean needToScale = Math.abs(scaleFactor - 1.0f) > 0.0001f;

        PageAreaSplitter splitter = createSplitter(
                options.getPageSplittingAlgorithm(),
                pageSize,
                pageMargins,
                saveOptions.getPageSettings().getFirstPageTopMargin());

        // Normalizing happens before scaling, and addElement only stores each item in the
        // splitter's store.
        for (LayoutElement item : this.normalizePositionWithOffset(items, page.getRelativePosition().getY())) {
            if (needToScale)
                item.scale(scaleFactor);
            splitter.addElement(item);
        }

        for (PageArea area : splitter.getOutputAreas()) {
            this.drawBackground(area, page.getBackgroundColorInternal(), area.getSize());
            contentArea.addItem2(area);
        }
    }

    /**
     * Creates an appropriate page area splitter based on the selected splitting algorithm.
     * @param pageSize The size of the page
     * @param margins The page margins
     * @param firstPageTopMargin The top margin for the first page
     */
    private static PageAreaSplitter createSplitter(PageSplittingAlgorithm algorithm, SizeF pageSize, PageMargins margins,
                                                float firstPageTopMargin) {
        // The checks run in this order and the first matching type wins. The clone and keep-solid
        // cases pass their height limit for cloned parts, and any other algorithm ends in
        // NotSupportedException.
        KeepPartAndCloneSolidObjectToNextPageAlgorithm cloneAlgorithm = 
            TypeCast.cast(algorithm, KeepPartAndCloneSolidObjectToNextPageAlgorithm.class);
        if (cloneAlgorithm != null) {
            return new PropertyValue(pageSize, margins, firstPageTopMargin, 
                cloneAlgorithm.getHeightLimitOfClonedPart());
        }

        AlwaysSplitObjectsAlgorithm alwaysSplitAlgorithm = 
            TypeCast.cast(algorithm, AlwaysSplitObjectsAlgorithm.class);
        if (alwaysSplitAlgorithm != null) {
            return new AlwaysSplitPageAreaSplitter(pageSize, margins, firstPageTopMargin);
        }

        KeepSolidObjectsAlgorithm keepSolidAlgorithm = 
            TypeCast.cast(algorithm, KeepSolidObjectsAlgorithm.class);
        if (keepSolidAlgorithm != null) {
            return new KeepSolidPageAreaSplitter(pageSize, margins, firstPageTopMargin,
                keepSolidAlgorithm.getHeightLimitOfClonedPart());
        }

        throw new NotSupportedException("Unknown page splitting algorithm");
    }
}
