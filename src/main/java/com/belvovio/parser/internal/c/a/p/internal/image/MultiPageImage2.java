/*
 * Models a multi-page raster image that takes its size, bit depth and cache state from the first
 * page and forwards editing and saving to every page. The loops use getPageCount() as the bound
 * while indexing getPages(), so the array must hold at least that many pages. An optional export
 * action is called per page by exportPage. While an action is set, disposePage also disposes the
 * page, and releasing the image clears the action.
 */
package com.belvovio.parser.internal.c.a.p.internal.image;

import com.belvovio.parser.internal.c.a.p.internal.imaging.internal.shapes2.Group2;
import com.belvovio.parser.internal.c.a.p.internal.io.DataStream;

public abstract class MultiPageImage2 extends ImageContainerBase implements RasterImage2 {
    private PageExportAction pageExportingAction;

    @Override
    public boolean isCached() {
        // With a null or empty page array the image reports not cached; otherwise the first page
        // decides.
        Image2[] pages = getPages();
        return pages != null && pages.length > 0 &&
                pages[0].isCached();
    }

    @Override
    public int getBitsPerPixel() {
        // Bit depth, width and height all come from the first page and are 0 when there are no
        // pages.
        Image2[] pages = getPages();
        return pages != null && pages.length > 0
                ? pages[0].getBitsPerPixel()
                : 0;
    }

    @Override
    public int getWidth() {
        Image2[] pages = getPages();
        return pages != null && pages.length > 0
                ? pages[0].getWidth()
                : 0;
    }

    @Override
    public int getHeight() {
        Image2[] pages = getPages();
        return pages != null && pages.length > 0
                ? pages[0].getHeight()
                : 0;
    }

    @Override
    public PageExportAction getPageExportingAction() {
        return this.pageExportingAction;
    }

    @Override
    public void setPageExportingAction(PageExportAction value) {
        this.pageExportingAction = value;
    }

    @Override
    public Group2 getPageImage(SaveOptions2 options, int index, Rectangle2 originBoundsInPixels) {
        // Rendering is delegated to the default page, which receives the page index and bounds.
        return this.getDefaultPage().createImageData(options, index, originBoundsInPixels);
    }

    /**
     * Caches the data of the first page.
     */
    @Override
    public void cacheData() {
        Image2[] pages = getPages();
        if (pages != null && pages.length > 0) {
            pages[0].cacheData();
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, int resizeType) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();

        // Every page is resized to the same target size and mode, so pages of differing sizes end
        // up the same size.
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].resize(newWidth, newHeight, resizeType);
        }
    }

    @Override
    public void resize(int newWidth, int newHeight, ResampleMode resizeType) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].resize(newWidth, newHeight, resizeType);
        }
    }

    @Override
    public void rotateFlip(int rotateFlipType) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].rotateFlip(rotateFlipType);
        }
    }

    @Override
    public void setPalette(Palette palette, boolean updateColors) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();

        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].setPalette(palette, updateColors);
        }
    }

    @Override
    public void setTag(Object value) {
        // The tag stored by the base class is read back and copied to every page, so the pages
        // carry the same value as the container.
        super.setTag(value);

        Object currentTag = getTag();
        for (Image2 page : getPages()) {
            page.setTag(currentTag);
        }
    }

    public final void exportPage(int pageIndex, Image2 page) {
        PageExportAction pageExportingAction = this.getPageExportingAction();
        if (pageExportingAction != null) {
            pageExportingAction.invoke(pageIndex, page);
        }
    }

    public final void disposePage(int pageIndex, Image2 page) {
        // A page is disposed only when an export action is set; without one the page is left
        // alone.
        if (this.getPageExportingAction() != null) {
            page.dispose();
        }
    }

    @Override
    protected void saveData(DataStream stream) {
        int pageCount = getPageCount();
        Image2[] pages = getPages();

        // Each page is written to the same stream in page order.
        for (int pageIndex = 0; pageIndex < pageCount; pageIndex++) {
            pages[pageIndex].save(stream);
        }
    }

    @Override
    protected void releaseManagedResources() {
        // The export action is dropped before the base cleanup runs.
        this.pageExportingAction = null;
        super.releaseManagedResources();
    }
}
