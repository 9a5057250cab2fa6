/*
 * Saves a document as HTML by first laying it out into pages with the PDF page renderer, then
 * writing those pages through HtmlWriter to either an output stream or a file path. Before
 * writing, each page's group children are regrouped behind a background rectangle. The options are
 * also checked so that stream output without a destination file has a callback for every resource
 * exported separately. When the metered license manager is enabled and no page callback is set, a
 * wrapping callback buffers each page's stream and reports its bytes to the license manager.
 */
package com.belvovio.parser.internal.export.html;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.Group2;
import com.belvovio.parser.internal.c.a.n.internal.content.LayoutNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PathNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.export.html.internal.pdf.Color2;
import com.belvovio.parser.internal.export.html.internal.pdf.PdfName;
import com.belvovio.parser.internal.export.html.internal.runtime.ElementCaster;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Size2;
import com.belvovio.parser.internal.dtd.html.HtmlBuilderOptions;
import com.belvovio.parser.internal.dtd.html.HtmlWriter;
import com.belvovio.parser.internal.export.html.internal.io.Stream2;
import com.belvovio.parser.internal.c.a.n.internal.linq.StreamBuffer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;

class HtmlDocumentSaver extends DocumentSaver<HtmlSaveOptions> {
    /**
     * Empty when saving to a stream; saveDocument picks its output branch by whether this is null
     * or empty.
     */
    private final String outputPath;

    /**
     * Null when saving to a path.
     */
    private final OutputStream outputStream;

    /**
     * Initializes a new instance.
     *
     * @param document The document.
     * @param outputStream The output stream.
     * @param options The options.
     */
    public HtmlDocumentSaver(Document document,
                             OutputStream outputStream,
                             HtmlSaveOptions options) {
        super(document, Stream2.DEFAULT.nestedMode(), options);
        this.outputPath = "";
        this.outputStream = outputStream;
    }

    public HtmlDocumentSaver(Document document, String outputPath,
                             HtmlSaveOptions options) {
        super(document, Stream2.DEFAULT.nestedMode(), options);
        this.outputPath = outputPath;
        this.outputStream = null;
    }

    @Override
    public void saveDocument() throws IOException {
        validateSaveOptions();

        // Only page count, page index and fonts subsystem are carried over to the layout options.
        PdfSaveOptions pdfSaveOptions = new PdfSaveOptions();
        pdfSaveOptions.setPageCount(getOptions().getPageCount());
        pdfSaveOptions.setPageIndex(getOptions().getPageIndex());
        pdfSaveOptions.setFontsSubsystem(getOptions().getFontsSubsystem());

        PdfDocumentBuilder pdfBuilder = PdfPageRenderer.create(
                new PdfPageSplitLayout(pdfSaveOptions),
                pdfSaveOptions);
        ArrayList pages = PdfPageRenderer.collectPages(getDocument(), pdfBuilder);

        groupPageContent(pages);

        // Works on a deep clone, so the callbacks set below never change the caller's options.
        HtmlSaveOptions saveOptions = getOptions().deepClone();
        IPageSavingCallback pageSavingCallback = saveOptions.getPageSavingCallback();

        if (StringHelper.isNullOrEmpty(outputPath)) {
            // Metering wraps a callback only when the user supplied none. Here the wrapped handler
            // is a PageSavingArgsHolder.
            if (getDocument().getMeteredLicenseManager().isEnabled() && pageSavingCallback == null) {
                PageSavingArgsHolder saveCallback = new PageSavingArgsHolder();
                saveOptions.setPageSavingCallback(
                        new MeteredPageSavingCallback(saveCallback, getDocument().getMeteredLicenseManager()));
            }

            HtmlBuilderOptions builderOptions = saveOptions.toHtml5BuilderOptions(getDocument());
            // Both branches force non-inline images and single-document output.
            builderOptions.setInlineImages(false);
            builderOptions.setSingleDocument(true);
            HtmlWriter.write(outputStream, builderOptions, pages);
        } else {
            if (getDocument().getMeteredLicenseManager().isEnabled() && pageSavingCallback == null) {
                // For path output the wrapped handler writes resources next to the output path,
                // with a flag taken from export CSS mode 2.
                ResourceSavingCallback saveCallback =
                        new ResourceSavingCallback(outputPath, saveOptions.getExportCss() == 2);
                saveOptions.setPageSavingCallback(
                        new MeteredPageSavingCallback(saveCallback, getDocument().getMeteredLicenseManager()));
            }

            HtmlBuilderOptions builderOptions = saveOptions.toHtml5BuilderOptions(getDocument());
            builderOptions.setInlineImages(false);
            builderOptions.setSingleDocument(true);
            HtmlWriter.write(outputPath, builderOptions, pages);
        }

        // In case we need to flush content from stream buffer
        final IPageSavingCallback callback = saveOptions.getPageSavingCallback();
        // pageSaving records a page's buffer only when the next page begins, so the last page's
        // bytes are recorded here. instanceof already rules out null.
        if (callback != null && callback instanceof MeteredPageSavingCallback) {
            ((MeteredPageSavingCallback) callback).flushBuffer();
        }
    }

    /**
     * Page X and Y are used as the width and height of the background rectangle from the origin.
     */
    private static void groupPageContent(Iterable<PointNode> pages) {
        for (PointNode page : pages) {
            // Wrapping the page content in a group with a background fill.
            Group2 pageGroup = new Group2();
            pageGroup.setFill(
                    GroupNode.fromRectangle(new Rectangle3(
                            PointF2.ZERO.copy(), new Size2(page.getX(), page.getY()))));

            PathNode pathNode = new PathNode();
            pathNode.setRectangle(new Rectangle3(
                    PointF2.ZERO.copy(),
                    new Size2(page.getX(), page.getY())));

            GroupNode fillNode = new GroupNode();
            fillNode.setFill(new PdfName(Color2.BACKGROUND));
            fillNode.setStroke(pathNode);
            pageGroup.add(fillNode);

            // Only group children of the page are carried over.
            for (int i = 0; i < page.getChildCount(); ++i) {
                LayoutNode child = page.getChild(i);
                if (ElementCaster.isOfType(child, GroupNode.class)) {
                    pageGroup.add(child);
                }
            }

            // The fill node alone gives one child, so the group is attached only when at least one
            // group child was carried over.
            if (pageGroup.getChildCount() > 1) {
                page.attachGroup(pageGroup);
            }
        }
    }

    /**
     * Checks apply only when there is neither a file stream nor a path. Each of CSS, image and
     * font export in mode 1 then needs its own saving callback, or an IllegalArgumentException is
     * thrown.
     */
    private void validateSaveOptions() {
        if (!(outputStream instanceof FileOutputStream) &&
                StringHelper.isNullOrEmpty(outputPath)) {
            if (getOptions().getExportCss() == 1 && getOptions().getCssSavingCallback() == null) {
                throw new IllegalArgumentException(
                        "Inconsistent options for Css export: neither destination html file"
                                + " nor CssSavingCallback is specified");
            }
            if (getOptions().getExportImages() == 1 && getOptions().getImageSavingCallback() == null) {
                throw new IllegalArgumentException(
                        "Inconsistent options for image export: neither destination html file"
                                + " nor ImageSavingCallback is specified");
            }
            if (getOptions().getExportFonts() == 1 && getOptions().getFontSavingCallback() == null) {
                throw new IllegalArgumentException(
                        "Inconsistent options for font export: neither destination html file"
                                + " nor FontSavingCallback is specified");
            }
        }
    }

    /**
     * Wraps a page callback so that each page's output stream is replaced by a StreamBuffer whose
     * contents are reported to the license manager.
     */
    private static class MeteredPageSavingCallback implements IPageSavingCallback {
        private final IPageSavingCallback callback;

        private final MeteredLicenseManager licenseManager;

        private StreamBuffer streamBuffer;

        /**
         * Creates new instance of metered page saving callback with chaining.
         *
         * @param callback        Custom handler to be wrapped.
         * @param licenseManager  Metered license manager.
         */
        public MeteredPageSavingCallback(final IPageSavingCallback callback,
                                   final MeteredLicenseManager licenseManager) {
            this.callback = callback;
            this.licenseManager = licenseManager;
        }

        @Override
        public final void pageSaving(final PageSavingArgs args) {
            // Reports the previous page's buffered bytes before starting the next page.
            if (streamBuffer != null) {
                licenseManager.recordUsage(streamBuffer.getBuffer());
                streamBuffer = null;
            }

            // The user callback runs first, so any stream it sets is the one that gets buffered.
            if (callback != null) {
                callback.pageSaving(args);
            }

            streamBuffer = new StreamBuffer(args.getStream());
            args.setStream(streamBuffer);
        }


        /**
         * Meant to be called once after writing, to report the final page's buffer.
         */
        public void flushBuffer() {
            if (streamBuffer != null) {
                licenseManager.recordUsage(streamBuffer.getBuffer());
            }
        }
    }
}
