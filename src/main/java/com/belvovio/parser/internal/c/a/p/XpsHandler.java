/*
 * Loads XPS input into a rendered document and writes a rendered document back out through an APS
 * renderer. Loading parses the stream into an XpsDocument. It then either registers a batch save
 * task on the document's batch processor, or renders every page through an ApsDevice and hands the
 * flattened page list to the document or to convertDocument, depending on the document mode.
 * Saving prepares a page queue, applies the save options and writes the pages either through the
 * batch processor or one page at a time. The batch processor and canvas resources are released
 * afterwards. A nested renderer mirrors page content vertically about the page height.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.apsdevice.ApsDevice;
import com.belvovio.parser.internal.c.a.p.internal.apsdevice.DeviceSettings;
import com.belvovio.parser.internal.c.a.p.internal.apsdevice.SourceType;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.ApsRenderer;
import com.belvovio.parser.internal.c.a.p.internal.apsrender.RenderContext;
import com.belvovio.parser.internal.c.a.p.internal.canvas.CanvasResources;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PageFlipper;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.ObjectQueue;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.XpsParseException;
import com.belvovio.parser.internal.reflect.ReflectiveBridge;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.scriptdetection.LoggerFactory;
import com.belvovio.parser.internal.c.a.p.internal.support.DocumentProperties;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.xps.XpsDocument;
import com.belvovio.parser.internal.xps.XpsPageSaveTask;
import com.belvovio.parser.internal.xps.XpsReaderOptions;

import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * XPS data loader. 
 */
class XpsHandler extends ApsUsingConverter {
    private static final Logger LOGGER = LoggerFactory.getLogger(XpsHandler.class.getName());

    /**
     * Loads xps data from the file path and renders the document.
     *  @param path File path.
     * @param renderedDoc Rendered document.
     * @param options Xps load options.
     */
    static void loadFromPath(String path, ADocument renderedDoc, XpsLoadOptions options) {
        // The file stream is owned here and disposed in the finally block even when loading
        // throws; false is passed on so readPages does not dispose it as well.
        Stream stream = new FileStream2(path, 3);
        try {
            loadFromStream(stream, renderedDoc, options, false);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    /**
     * Load xps file and create pages.
     *  @param inputStream Input stream.
     * @param renderedDoc Rendered document.
     * @param options Xps load options.
     * @param isNeedToCloseStream True if stream needs closing.
     * @return List of pages. 
     */
    private static List<Page2> readPages(Stream inputStream, IDocument renderedDoc, XpsLoadOptions options, boolean isNeedToCloseStream) {
        // Device settings depend on the document mode: a render-only document gets
        // SourceType.Other with PDF output switched off, and every other mode targets PDF.
        DeviceSettings settings = new DeviceSettings();
        settings.setExtendedMode(true);
        settings.setForPdf(!isRenderOnly(((ADocument) renderedDoc).getMode()));
        settings.setSourceType(isRenderOnly(((ADocument) renderedDoc).getMode()) ? SourceType.Other : SourceType.PDF);

        XpsDocument xpsDocument = null;
        try {
            // Any runtime failure while opening or configuring the XPS document is logged and
            // reported as XpsParseException, so callers see one exception type for corrupt input.
            xpsDocument = new XpsDocument(inputStream.toInputStream(), new XpsReaderOptions());
            ReflectiveBridge.submit(xpsDocument, ((ADocument) renderedDoc).getOptions(), " ");
        } catch (RuntimeException e) {
            LoggerFactory.logException(e);
            throw new XpsParseException("Supplied XPS file or stream is corrupt and cannot be parsed!");
        }
        // Batch mode needs either a mode that allows batching outright, or page preparation off
        // with both the load format and PDF saving supported. It also needs a batch size between 1
        // and the page count: a size of 10 on a 25-page file batches, while a size of 30 renders
        // everything at once.
        if (isBatchAllowed(((ADocument) renderedDoc).getMode())
                || !getPagePreparationType(((ADocument) renderedDoc).getMode()) && isLoadFormatSupported(options) && isSaveFormatSupported(SaveFormat.Pdf)) {
            if (options.getBatchSize() > 0 && options.getBatchSize() <= xpsDocument.getPageCount()) {
                ApsDevice apsDevice = new ApsDevice();
                XpsPageSaveTask task = new XpsPageSaveTask(xpsDocument, apsDevice, settings);
                ((ADocument) renderedDoc).batchProcessor = new BatchProcessor(false, options.getBatchSize(), xpsDocument.getPageCount());
                ((ADocument) renderedDoc).batchProcessor.addTask(task, 1, ((ADocument) renderedDoc).batchProcessor.getItemCount());
                ((ADocument) renderedDoc).setProperties(apsDevice.getProperties());
                // In batch mode no pages are rendered here: the save task is registered over the
                // whole item range of a new batch processor, the device properties are copied to
                // the document, and null is returned in place of a page list.
                return null;
            }
        }
        List<List<Page2>> pageLists;
        try {
            ApsDevice apsDevice = new ApsDevice();
            // Full rendering fills the device with one list of pages per series, and only after it
            // succeeds are the device properties copied to the document.
            xpsDocument.render(apsDevice, settings);
            pageLists = apsDevice.getPageLists();
            ((ADocument) renderedDoc).setProperties(apsDevice.getProperties());
        } catch (RuntimeException e) {
            // A rendering failure is reported with the same XpsParseException message as a parse
            // failure.
            throw new XpsParseException("Supplied XPS file or stream is corrupt and cannot be parsed!");
        }
        List<Page2> xpsPages = new GenericList<Page2>();
        // The series are flattened in order, so two series of 3 and 2 pages give a single list of
        // 5 pages.
        for (List<Page2> pageSeries : pageLists) {
            for (Page2 page : pageSeries) {
                xpsPages.add(page);
            }
        }
        // Only a FileStream2 is disposed here, and only when the caller asks for it; other stream
        // types stay open.
        if (isNeedToCloseStream) {
            if (TypeHelper.isInstanceOf(inputStream, FileStream2.class)) {
                ((FileStream2) inputStream).dispose();
            }
        }
        return xpsPages;
    }

    /**
     * Loads xps data from the stream and renders the document.
     *  @param inputStream Input stream.
     * @param renderedDoc Rendered document.
     * @param options Xps load options.
     * @param isNeedToCloseStream True if stream needs closing.
     */
    static void loadFromStream(Stream inputStream, ADocument renderedDoc, XpsLoadOptions options, boolean isNeedToCloseStream) {
        List<Page2> pages = readPages(inputStream, renderedDoc, options, isNeedToCloseStream);
        // A render-only document keeps the pages as they are; every other mode passes them to
        // convertDocument together with the load options.
        if (isRenderOnly(((Document) renderedDoc).getMode())) {
            renderedDoc.setPages(pages);
        } else {
            convertDocument(pages, renderedDoc, options);
        }
    }

    /**
     * Saves rendered document to the stream.
     *  @param document Rendered document.
     * @param stream Output stream.
     * @param options Xps save options.
     */
    static void saveToStream(ADocument document, Stream stream, XpsSaveOptions options) {
        document.processParagraphs();
        PageRenderer pageRenderer = null;

        try {
            // The one-element array acts as an out parameter: slot 0 is read back right after
            // prepareDocumentList, so the renderer it holds is visible to the finally block.
            PageRenderer[] renderers = { pageRenderer };
            ObjectQueue<Page2> pages = prepareDocumentList(document, renderers, options, new int[] { 0 });
            pageRenderer = renderers[0];
            // Save options are applied to a list built from the queued pages before any page is
            // written.
            applySaveOptions(toPageList(pages), options, true, ((Document) document).batchProcessor);

            writePages(document, options, pages, stream, canReplaceWithRenderedItems((Document) document));
        } finally {
            // Cleanup runs even when writing fails. The batch processor is disposed and cleared so
            // a later save on the same document starts without it. Font substitutions are
            // processed only when the renderer caches, and the canvas resources are released.
            if (((Document) document).batchProcessor != null) {
                ((Document) document).batchProcessor.dispose();
            }
            ((Document) document).batchProcessor = null;
            if (pageRenderer != null && pageRenderer.isCacheEnabled()) {
                pageRenderer.processFontSubstitutions();
            }
            CanvasResources.release();
        }
    }

    /**
     * Writes pages to stream.
     * @param document Rendered document.
     * @param options Xps save options.
     * @param pages Page queue
     * @param stream Output stream.
     */
    static void writePages(ADocument document, XpsSaveOptions options, ObjectQueue<Page2> pages, Stream stream) {
        // This overload always replaces page contents with rendered items before writing.
        writePages(document, options, pages, stream, true);
    }

    /**
     * Writes pages to stream.
     * @param document Rendered document.
     * @param options Xps save options.
     * @param pages Page queue.
     * @param stream Output stream.
     * @param isReplaceWithRenderedItems True to replace page contents with rendered items.
     */
    static void writePages(ADocument document,
                           XpsSaveOptions options,
                           ObjectQueue<Page2> pages,
                           Stream stream,
                           boolean isReplaceWithRenderedItems) {
        RenderContext apsContext = new RenderContext();

        // With a batch processor the queue is not read here. Instead a flipping task (only when
        // replacement is requested) and a render task writing straight to the output stream are
        // added, both sized by the batch size from the save options, and the processor runs them.
        if (document.batchProcessor != null) {
            if (isReplaceWithRenderedItems) {
                document.batchProcessor.addTask(new PageFlipper(), 3, options.getBatchSize());
            }

            document.batchProcessor.addTask(new ApsRenderer(stream, createDocumentInfo(document), apsContext, false),
                    1,
                    options.getBatchSize());

            // Exceptions from batch execution are logged and rethrown to the caller.
            try {
                document.batchProcessor.execute();
            } catch (Exception e) {
                LOGGER.log(Level.INFO, "Exception occur", e);
                LoggerFactory.logException(e);
                // Runtime exceptions are rethrown unchanged and checked ones are wrapped in
                // RuntimeException, so callers only ever receive unchecked exceptions.
                if (e instanceof RuntimeException) {
                    throw (RuntimeException) e;
                }
                throw new RuntimeException(e);
            }
        } else {
            // Without batching, a single renderer consumes the queue page by page, and the output
            // reaches the stream only once, after the renderer is closed.
            ApsRenderer renderer = new ApsRenderer(createDocumentInfo(document), apsContext);
            while (pages.size() > 0) {
                GenericList<ApsNode> nodes = new GenericList<ApsNode>();
                // Each page is wrapped in a one-item list for the optional replacement step;
                // rendering then reads index 0 back from the list, so whatever that step leaves
                // there is what gets rendered.
                nodes.addItem(pages.dequeue());
                if (isReplaceWithRenderedItems) {
                    replaceWithRenderedItems(nodes);
                }
                renderer.renderNode(nodes.get_Item(0));
            }
            renderer.close();
            renderer.getResources().save(stream);
        }
    }

    /**
     * Renderer that flips page content vertically.
     */
    private static class FlippedRenderer extends ApsRenderer {
        /**
         * Height of the page being visited, set in visitPageStart; the other visit methods mirror
         * against it, so a page start must be visited before its content.
         */
        private float pageHeight;

        public FlippedRenderer(DocumentProperties documentInfo, RenderContext apsContext) {
            super(documentInfo, apsContext);
        }

        @Override
        public void visitPageStart(Page2 page) {
            this.pageHeight = page.getHeight();
            super.visitPageStart(page);
        }

        @Override
        public void visitGlyphs(Glyphs glyphs) {
            // Without a transform only the origin is mirrored: on a page 800 high, an origin at y
            // = 100 moves to y = 700.
            if (glyphs.getTransform() == null) {
                glyphs.setOrigin(new PointF2(glyphs.getOrigin().getX(), this.pageHeight - glyphs.getOrigin().getY()));
            } else {
                // With a transform, a (1, -1) scale and the mirror matrix (1, 0, 0, -1, 0, h) are
                // multiplied in with different order arguments; the mirror matrix maps y to h - y.
                glyphs.getTransform().multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F), 0);
                glyphs.getTransform().multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
            }

            super.visitGlyphs(glyphs);
        }

        @Override
        public void visitImage(ImageSource image) {
            // Only an image with negative height changes anything: its parent is cast to
            // RenderNodeList and a (1, -1) scale is multiplied into the parent's transform.
            if (image.getSize().getHeight() < 0.0F) {
                TypeHelper.cast(image.getParent(), RenderNodeList.class).getTransform().multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, 0.0F));
            }

            super.visitImage(image);
        }

        @Override
        public void visitPathStart(AnnotationNode path) {
            if (path.getTransform() == null) {
                // A path without a transform gets the identity first, so the mirror matrix always
                // has a transform to be multiplied into.
                path.setTransform(new Matrix2(1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 0.0F));
            }
            path.getTransform().multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);

            super.visitPathStart(path);
        }

        @Override
        public void visitCanvasStart(RenderNodeList canvas) {
            if (canvas.getTransform() != null) {
                // Only a transformed canvas holding exactly one image is adjusted; other canvases
                // pass through unchanged.
                if (canvas.getChildCount() == 1 && canvas.getChild(0) instanceof ImageSource) {
                    ImageSource image = TypeHelper.cast(canvas.getChild(0), ImageSource.class);
                    // The first matrix maps image space onto a flipped unit square, x to x / w and
                    // y to 1 - y / h: for a 200 by 100 image the corner (200, 100) becomes (1, 0).
                    // The page mirror is then applied as for glyphs.
                    canvas.getTransform().multiply(
                            new Matrix2(1.0F / image.getSize().getWidth(), 0.0F, 0.0F, -1.0F / image.getSize().getHeight(), 0.0F, 1.0F),
                            0);
                    canvas.getTransform().multiply(new Matrix2(1.0F, 0.0F, 0.0F, -1.0F, 0.0F, this.pageHeight), 1);
                }
            }

            super.visitCanvasStart(canvas);
        }
    }
}
