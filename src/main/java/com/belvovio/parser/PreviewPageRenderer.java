/*
 * Renders one page of a loaded document as an image for a preview. The constructor fixes an image
 * format code from the preview format. The base previewer then asks for the page count and calls
 * writePage with 1-based page numbers, each of which saves a single page into the given stream.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Drawing.Size;
import com.belvovio.parser.internal.rendering2.Document;
import com.belvovio.parser.internal.rendering2.ImageSaveOptions;
import com.belvovio.parser.internal.rendering2.PageInfo;
import com.belvovio.parser.internal.rendering2.PageSet;
import com.belvovio.parser.options.PreviewOptions;

import java.io.OutputStream;

/**
 * Both fields are set once in the constructor, and every page written by this renderer reuses
 * them.
 */
class PreviewPageRenderer extends PagePreviewer {
    private final Document document;
    private final int imageFormat;

    public PreviewPageRenderer(PreviewOptions previewOptions, Document document) {
        super(previewOptions);
        this.document = document;
        // Png and Jpeg each get their own format code, and every other preview format falls back
        // to a third code. The code is later passed to each ImageSaveOptions.
        switch (previewOptions.getPreviewFormat()) {
            case Png:
                this.imageFormat = 101;
                return;
            case Jpeg:
                this.imageFormat = 104;
                return;
            default:
                this.imageFormat = 102;
                return;
        }
    }

    @Override
    protected int getPageCount() {
        try {
            return this.document.getPageCount();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    protected void writePage(int i, OutputStream outputStream) {
        try {
            // The caller's page number is 1-based, while getPageInfo and PageSet are 0-based,
            // hence i - 1.
            PageInfo pageInfo = this.document.getPageInfo(i - 1);
            ImageSaveOptions imageSaveOptions = new ImageSaveOptions(this.imageFormat);
            imageSaveOptions.setResolution(getOptions().getDpi());
            if (isValidSize(getOptions())) {
                Size size = Size.fromJava(pageInfo.getSizeInPixels(1.0f, 300.0f));
                // The page is measured in pixels at 300 dpi, and the resolution is scaled so the
                // output hits the requested size. For example, a page 2550 px wide with a
                // requested width of 850 gives 300 * 850 / 2550 = 100 dpi horizontally.
                imageSaveOptions.setHorizontalResolution((300.0f * getOptions().getWidth()) / size.getWidth());
                imageSaveOptions.setVerticalResolution((300.0f * getOptions().getHeight()) / size.getHeight());
            }
            imageSaveOptions.setPageSet(new PageSet(i - 1));
            this.document.save(outputStream, imageSaveOptions);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
