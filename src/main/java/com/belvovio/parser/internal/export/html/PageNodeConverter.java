/*
 * Converts a Page into PageSettings, the reverse of what AbstractPageBuilder does: point values
 * become half-inch units and the layout size is marked fixed and enabled. The title, images,
 * outlines and attached files are converted through converters obtained from the FontStreamReader.
 * The settings' offsets come from the page's left and top margins. convertChildren adds them to
 * every converted child, and AbstractPageBuilder.addChildNode subtracts them again when pages are
 * built back.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.export.html.internal.linq.FileBuilder;
import com.belvovio.parser.internal.export.html.internal.linq.ImageBuilder;
import com.belvovio.parser.internal.export.html.internal.linq.OutlineBuilder;
import com.belvovio.parser.internal.export.html.internal.linq.PageSettings;
import com.belvovio.parser.internal.export.html.internal.linq.TitleNode;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.export.html.internal.runtime.ElementCaster;

class PageNodeConverter implements NodeFactory {
    private final Page page;
    private final FontStreamReader converterFactory;

    public PageNodeConverter(Page page, FontStreamReader converterFactory) {
        this.page = page;
        this.converterFactory = converterFactory;
    }


    protected final Page getPage() {
        return page;
    }

    protected final FontStreamReader getConverterFactory() {
        return converterFactory;
    }

    public PageSettings convert() {
        PageSettings target = new PageSettings(getPage().getNodeId());

        target.setLayoutSizeFixed(true);
        target.setLayoutEnabled(true);

        target.setMarginLeft(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getLeft()));
        target.setMarginRight(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getRight()));
        target.setMarginTop(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getTop()));
        target.setMarginBottom(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getBottom()));

        // The offsets equal the left and top margins, so each child converted below is shifted by
        // the margin; a left margin that converts to 2 adds 2 to each child's horizontal offset.
        target.setHorizontalOffset(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getLeft()));
        target.setVerticalOffset(DisplayUnitsConverter.pointToHalfInch(getPage().getMargin().getTop()));

        target.setSizeType(getPage().getSizeType());
        target.setAuthor(getPage().getAuthor());
        target.setLastModifiedTime(getPage().getLastModifiedTimeInternal());
        target.setConflictPage(getPage().isConflictPage());

        target.setBackgroundColor(getPage().getBackgroundColorInternal());

        Size2 size = getPage().getPageLayoutSizeInternal();
        // The page holds its layout size in points; it is stored in half-inch units, and
        // AbstractPageBuilder turns it back with halfInchToPoint.
        target.setWidth(DisplayUnitsConverter.pointToHalfInch(size.getWidth()));
        target.setHeight(DisplayUnitsConverter.pointToHalfInch(size.getHeight()));

        // The title node and the title text are set independently, so a page whose title has empty
        // text gets both a converted title and the default text.
        if (getPage().getTitle() != null)
            target.setTitle((TitleNode) getConverterFactory().getTitleConverter(getPage().getTitle()).build());

        if (getPage().getTitle() == null || getPage().getTitle().getTitleText() == null || StringHelper.isNullOrEmpty(getPage().getTitle().getTitleText().getText()))
            target.setTitleText(PageTitleFormatter.getDefaultTitle(getPage()));

        // Children are converted last because they read the offsets already set on the target.
        convertChildren(target);

        return target;
    }


    /**
     * Walks the page's children in order and adds a converted builder, shifted by the settings'
     * offsets, for each image, each outline not flagged as title content and each attached file;
     * children of any other type are skipped.
     */
    protected void convertChildren(PageSettings pageSettings) {
        for (IPageChildNode child : getPage()) {
            Image image = ElementCaster.castOrNull(child, Image.class);
            if (image != null) {
                ImageBuilder target = ((ImageBuilder) getConverterFactory().getImageConverter(image).build());
                target.setHorizontalOffset(target.getHorizontalOffset() + pageSettings.getHorizontalOffset());
                target.setVerticalOffset(target.getVerticalOffset() + pageSettings.getVerticalOffset());
                pageSettings.getChildren().add(target);
            } else {
                Outline outline = ElementCaster.castOrNull(child, Outline.class);
                // Outlines flagged as title date or title text are not converted here and fall
                // through to the attached-file check.
                if ((outline != null) && (!outline.isTitleDate()) && (!outline.isTitleText())) {
                    OutlineBuilder target = ((OutlineBuilder) getConverterFactory().getOutlineConverter(outline).build());
                    target.setHorizontalOffset(target.getHorizontalOffset() + pageSettings.getHorizontalOffset());
                    target.setVerticalOffset(target.getVerticalOffset() + pageSettings.getVerticalOffset());
                    pageSettings.getChildren().add(target);
                } else {
                    AttachedFile file = ElementCaster.castOrNull(child, AttachedFile.class);
                    if (file != null) {
                        FileBuilder target = ((FileBuilder) getConverterFactory().getFileConverter(file).build());
                        target.setHorizontalOffset(target.getHorizontalOffset() + pageSettings.getHorizontalOffset());
                        target.setVerticalOffset(target.getVerticalOffset() + pageSettings.getVerticalOffset());
                        pageSettings.getChildren().add(target);
                    }
                }
            }
        }
    }

    @Override
    public Object build() {
        return convert();
    }
}
