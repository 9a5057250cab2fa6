package com.belvovio.parser.options;

/**
 * Options of page previews. Pages are numbered from 1.
 */
public final class PreviewOptions {
    /**
     * Only the stream factory is fixed at construction; every other option can be set afterwards.
     */
    private final ICreatePageStream createPageStream;
    private IReleasePageStream releasePageStream;
    private IPreviewPageRender previewPageRender;
    /**
     * Defaults: Png, 72 dpi, width and height 0, every page, and no release or render callback.
     */
    private PreviewFormats previewFormat = PreviewFormats.Png;
    private int width;
    private int height;
    private int dpi = 72;
    private int[] pageNumbers;

    public PreviewOptions(ICreatePageStream createPageStream) {
        this.createPageStream = createPageStream;
    }

    /**
     * Passing null here replaces the Png default with null.
     */
    public PreviewOptions(ICreatePageStream createPageStream, PreviewFormats previewFormat) {
        this(createPageStream);
        this.previewFormat = previewFormat;
    }

    public ICreatePageStream getCreatePageStream() {
        return createPageStream;
    }

    public IReleasePageStream getReleasePageStream() {
        return releasePageStream;
    }

    public void setReleasePageStream(IReleasePageStream value) {
        releasePageStream = value;
    }

    public IPreviewPageRender getPreviewPageRender() {
        return previewPageRender;
    }

    public void setPreviewPageRender(IPreviewPageRender value) {
        previewPageRender = value;
    }

    public PreviewFormats getPreviewFormat() {
        return previewFormat;
    }

    public void setPreviewFormat(PreviewFormats value) {
        previewFormat = value;
    }

    /**
     * The width in pixels; 0 keeps the page's own size.
     */
    public int getWidth() {
        return width;
    }

    public void setWidth(int value) {
        width = value;
    }

    /**
     * The height in pixels; 0 keeps the page's own size.
     */
    public int getHeight() {
        return height;
    }

    public void setHeight(int value) {
        height = value;
    }

    public int getDpi() {
        return dpi;
    }

    public void setDpi(int value) {
        dpi = value;
    }

    /**
     * The numbers of the pages to render; null for every page.
     */
    public int[] getPageNumbers() {
        return pageNumbers;
    }

    /**
     * Numbers count from 1, so the first page is 1, not 0.
     */
    public void setPageNumbers(int[] value) {
        pageNumbers = value;
    }
}
