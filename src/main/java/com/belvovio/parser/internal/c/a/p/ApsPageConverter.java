/*
 * Turns the pages of an ADocument into ApsPage trees one input page at a time. Results go either
 * to a Pipe (run) or to a RenderItemList (convertToList). Both paths build and validate an
 * optional explicit page list from the save options, then call convertPageInto for each page
 * number; its advance step decides whether to stop, skip or convert, and keeps processedPages
 * equal to the page number being considered. A converted page gets a fresh PageRenderer configured
 * for the target save format and is rendered through a TextPainter. Each resulting ApsPage then
 * has link annotations turned into anchors, may have backgrounds merged, and has annotation dash
 * patterns scaled. A pipe must be set before run, and the static linkHandled flag is shared
 * between processAnnotations and the recursive link helpers.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.canvas.CanvasResult;
import com.belvovio.parser.internal.c.a.p.internal.canvas.PageCanvas;
import com.belvovio.parser.internal.c.a.p.internal.canvas.PathDrawer;
import com.belvovio.parser.internal.c.a.p.internal.command.Command;
import com.belvovio.parser.internal.c.a.p.internal.command.TextRunRenderer;
import com.belvovio.parser.internal.c.a.p.internal.contentbuilder.TextPainter;
import com.belvovio.parser.internal.c.a.p.internal.drawing.PointF;
import com.belvovio.parser.internal.c.a.p.internal.drawing.RectangleF;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ApsPage;
import com.belvovio.parser.internal.foundation.rendering.BoundsCalculator;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Matrix;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.IGenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.InvalidOperationException;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.SystemArray;
import com.belvovio.parser.internal.c.a.p.internal.pdfobjects.PdfObjectFactory;
import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.PdfReal;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.Pipe;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PipeKey;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PipeLog;
import com.belvovio.parser.internal.c.a.p.internal.pipeline.PipeProducer;
import com.belvovio.parser.internal.c.a.p.internal.regex.Regex;
import com.belvovio.parser.internal.c.a.p.internal.rendering.PageRenderer;
import com.belvovio.parser.internal.c.a.p.internal.rendering.RenderingSettings;
import com.belvovio.parser.internal.c.a.p.internal.scripting.ScriptRealmBuilder;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder;

import static com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper.castTo;
import static com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper.isInstance;
import static com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper.tryCast;
import static com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.EMPTY;
import static com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.concat;
import static com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.format;
import static com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.replace;
import static com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper.split;

/**
 * Converts pages from the input document to target format.
 */
class ApsPageConverter implements PipeProducer<ApsPage>, Disposable {
    /**
     * Checked by dispose so that it can return early.
     */
    private boolean disposed = false;

    private final ADocument document;
    private final UnifiedSaveOptions saveOptions;
    /**
     * Counts the pages advance has stepped past, skipped ones included, so after each advance call
     * it equals the number of the page under consideration.
     */
    private int processedPages;
    /**
     * Replaced by a new renderer for every converted page, so only the renderer of the last
     * converted page remains for dispose.
     */
    private PageRenderer renderContext;
    /**
     * Key of the next ApsPage put into the pipe. It grows by one per output page rather than per
     * input page, so keys stay contiguous when an input page yields several ApsPages or none.
     */
    private int outputPageNumber = 1;    // Regular pages are enumerated from 1.
    /**
     * Assigned through setPipe by the pipeline; run throws before doing any work when it is still
     * null.
     */
    private Pipe<ApsPage> pipe;

    ApsPageConverter(ADocument document, UnifiedSaveOptions saveOptions) {
        this.document = document;
        this.saveOptions = saveOptions;
    }

    final int getProcessedPages() {
        return this.processedPages;
    }

    final PageRenderer getRenderContext() {
        return this.renderContext;
    }

    @Override
    public final Pipe<ApsPage> getPipe() {
        return this.pipe;
    }

    @Override
    public final void setPipe(Pipe<ApsPage> value) {
        this.pipe = value;
    }

    /**
     * Priority of the task.
     */
    @Override
    public final int getPriority() {
        return 1;
    }

    /**
     * A timeout has no effect here; run only observes cancellation through pipe.isCancelled()
     * before each page.
     */
    @Override
    public final void onTimeout(long elapsedTime) {
    }

    /**
     * Executes the item.
     */
    @Override
    public final void run() {
        // Precondition: without a pipe there is nowhere to put pages, fail or complete, so the
        // method throws before entering the try block.
        if (pipe == null) {
            throw new InvalidOperationException("Pipe not specified.");
        }

        try {
            PipeLog.log("started", this);
            // Reset so that advance starts from page 1 again and the progress count restarts.
            this.processedPages = 0;

            // A null list means no explicit selection, so every page up to the document size is
            // considered.
            IGenericList<Integer> exclusivePageList = buildPageList();
            // The loop body is empty because the condition does the work: it checks the page
            // bound, then cancellation, then converts. A false result from convertPage, meaning
            // the page limit was hit, ends the loop.
            for (int pageNumber = 1; pageNumber <= document.getPages().size() && !pipe.isCancelled()
                    && convertPage(pageNumber, exclusivePageList); pageNumber++) {
            }
        } catch (RuntimeException e) {
            // Any runtime failure during conversion is handed to the pipe instead of propagating.
            // The finally block still completes the pipe afterwards.
            pipe.fail(e);

        } finally {
            pipe.complete();
            PipeLog.log("terminated", this);
        }
    }

    /**
     * Converts all required pages and collects them into a list instead of the pipe.
     */
    final ApsUsingConverter.RenderItemList convertToList() {
        // Same sequence as run, but without a pipe: cancellation is not checked and exceptions
        // propagate to the caller.
        this.processedPages = 0;

        IGenericList<Integer> exclusivePageList = buildPageList();
        ApsUsingConverter.RenderItemList list = new ApsUsingConverter.RenderItemList();
        // Conversion ends at the last document page or when convertPageInto returns false because
        // the page limit was reached.
        for (int pageNumber = 1; pageNumber <= document.getPages().size()
                && convertPageInto(pageNumber, exclusivePageList, list); pageNumber++) {
        }

        return list;
    }

    /**
     * Returns null unless the save options implement IPageSetOptions and carry an explicit page
     * list. The explicit list is copied into a GenericList so that containsItem and indexed access
     * work on it.
     */
    private IGenericList<Integer> buildPageList() {
        IGenericList<Integer> pageNumbers = null;

        IPageSetOptions pageSetOptions = tryCast(this.saveOptions, IPageSetOptions.class);
        if (pageSetOptions != null) {
            if (pageSetOptions.getExplicitListOfSavedPages() != null) {
                pageNumbers = new GenericList<Integer>(SystemArray.asList(SystemArray.wrap(pageSetOptions.getExplicitListOfSavedPages())));
            }
        }
        // Called for the null case too; validatePageNumbers returns at once there, so invalid
        // lists are rejected before any page is converted.
        validatePageNumbers(pageNumbers, this.document);
        return pageNumbers;
    }

    private boolean convertPage(int pageNumber, IGenericList<Integer> exclusivePageList) {
        // Pipe path: a null list tells convertPageInto to put each page into the pipe.
        return convertPageInto(pageNumber, exclusivePageList, null);
    }

    /**
     * Returns false only when advance reports -1, which stops the caller's loop. Skipped pages,
     * pages with no canvas output and converted pages all return true. Each ApsPage goes to list
     * when it is given, otherwise to the pipe.
     */
    private boolean convertPageInto(int pageNumber, IGenericList<Integer> exclusivePageList, ApsUsingConverter.RenderItemList list) {
        switch (this.advance(exclusivePageList)) {
            case -1:
                return false; // stop, no more pages
            case 0:
                return true; // skip this page, continue with next pages

            default:
                // Page numbers are 1-based here, matching the caller's loop.
                Page page = this.document.getPages().get_Item(pageNumber);
                // With the OCR-sublayer option, the page's background images are stripped and its
                // hidden text made visible before rendering.
                if (this.saveOptions.isExtractOcrSublayerOnly()) {
                    stripBackgroundImages(page);
                }

                // A new render context is built per page and kept in the field, so
                // processAnnotations can reach its painter later.
                this.renderContext = createRenderContext(page);

                final TextRunRenderer textRunRenderer;

                textRunRenderer = new TextPainter();
                // XPS output additionally stores a RenderingSettings in the painter parameters,
                // carrying the new-imaging-engine flag from the options.
                if (isInstance(this.saveOptions, XpsSaveOptions.class)) {
                    boolean useNewImagingEngine = ((XpsSaveOptions) this.saveOptions).isUseNewImagingEngine();
                    this.renderContext.getPainter().getParameters().setParameter(
                            12, new RenderingSettings(false, false, useNewImagingEngine, 0.0F, 0.0F, false, false));
                }

                // The renderer's result is the CanvasResult that createRenderContext gave the
                // context, and it holds the ApsPages produced for this input page.
                CanvasResult canvasResult = (CanvasResult) textRunRenderer.render(document.engineDocument,
                        page.getEnginePage(), this.renderContext).getResult();

                // The reported value is processedPages, which counts skipped pages too, not only
                // converted ones.
                if (this.saveOptions.getProgressEventsRetranslator() != null) {
                    this.saveOptions.getProgressEventsRetranslator().reportProgress(this.processedPages);
                }

                // No output for this page is not an error; returning true lets conversion continue
                // with the next page.
                if (canvasResult.getPages() == null) {
                    return true;
                }

                // Each output page is post-processed before it is published, so consumers of the
                // pipe or list only see finished pages.
                for (ApsPage p : canvasResult.getPages()) {
                    processPageItem(page, p);

                    if (list == null) {
                        pipe.put(new PipeKey(outputPageNumber), p,
                                format("the page with number {0} is converted to APS page and put to pipe with key {1} ",
                                        new Object[]{Integer.valueOf(pageNumber), Integer.valueOf(outputPageNumber)}), this);
                    } else {
                        list.addItem(p);
                    }

                    // Incremented for both destinations, so a list built by convertToList also
                    // advances the counter used for pipe keys.
                    outputPageNumber++;
                }

                return true;
        }
    }

    /**
     * Accepts null as "all pages". Otherwise the list must be non-empty, and every entry must lie
     * within the document page count and appear only once. Each rule throws an ArgumentException.
     */
    static void validatePageNumbers(IGenericList<Integer> pageNumbers, ADocument document) {
        if (pageNumbers == null) {
            return;
        }
        // An explicit but empty list is rejected rather than treated as "no pages".
        if (pageNumbers.size() == 0) {
            throw new ArgumentException("Page numbers list: the list must contain at least one item!");
        }

        for (Object pageNumberItem : pageNumbers) {
            // Entries are unboxed to int; zero and negative numbers are refused because pages are
            // numbered from 1.
            int pageNumber = castTo(pageNumberItem, int.class).intValue();
            if (pageNumber <= 0) {
                throw new ArgumentException("Page numbers list: page number must be positive.");
            }

            // The page count comes from the first available source: pageListCache, then the cached
            // page list, then the full page collection.
            int actualPageCount = document.pageListCache != null
                    ? document.pageListCache.getCount()
                    : (document.getCachedPages() != null
                    ? document.getCachedPages().size()
                    : document.getPages().size());

            if (pageNumber > actualPageCount) {
                throw new ArgumentException(
                        format("Page numbers list: page number ({0}) is greater then the number of pages in the document ({1}).",
                                new Object[]{Integer.valueOf(pageNumber), IntParser.toString(actualPageCount)}));
            }
        }

        // Pairwise comparison of every index with every other index. For the list {3, 5, 3}, i=0
        // and j=2 match, so it throws naming page 3.
        for (int i = 0; i < pageNumbers.size(); i++) {
            for (int j = 0; j < pageNumbers.size(); j++) {
                if (j != i) {
                    if (pageNumbers.get_Item(i).intValue() == pageNumbers.get_Item(j).intValue()) {
                        throw new ArgumentException(format("Page numbers list: Page number ({0}) occures more than once.",
                                new Object[]{IntParser.toString(pageNumbers.get_Item(i).intValue())}));
                    }
                }
            }
        }
    }

    /**
     * Returns -1 to stop, 0 to skip or 1 to convert. Each call corresponds to one page in order,
     * because convertPageInto calls it exactly once per page number.
     */
    private int advance(IGenericList<Integer> exclusivePageList) {
        int nextPage = processedPages + 1;

        // Without a license, activation or an unlimited document, the fifth call (nextPage 5)
        // stops conversion.
        boolean condition = !ADocument.isLicensed() && !InternalHelper.isProductActivated() && !document.isUnlimited()
                && nextPage > 4;

        if (condition) {
            return -1; // stop, no more pages
        }

        // Stop once the page limit is reached, unless the document is unlimited.
        if (this.processedPages++ == 4 && !document.isUnlimited()) {
            // Reached when processedPages was exactly 4 before the increment, so a document that
            // is not unlimited never gets past its fourth page here. The counter is still advanced
            // on this path.
            return -1; // stop, no more pages
        }

        // processedPages has already been post-incremented by the check above, so it now names the
        // current page. With the list {2}, call 1 makes it 1 and skips, and call 2 makes it 2 and
        // converts.
        if (isPageExcluded(this.processedPages, exclusivePageList)) {
            return 0; // skip this page, continue with next pages
        }

        return 1; // convert this page
    }

    /**
     * A null list excludes nothing. Otherwise a page is excluded exactly when its number is
     * missing from the list.
     */
    static boolean isPageExcluded(int currentPageNumber, IGenericList<Integer> exclusivePageList) {
        if (exclusivePageList == null) {
            return false;
        }

        return !exclusivePageList.containsItem(currentPageNumber);
    }


    /**
     * strip all the images from OCR pdf page. don't remove the texts.
     */
    private static void stripBackgroundImages(Page page) {
        // Looks for the PDF operator sequence q, cm identity, cm scaling to the media box, Do of
        // an image resource. Once that full-page image is found, it scans from the next BT onward
        // for invisible text-rendering modes.
        boolean onlyOneImage = false;
        GenericList<Operator> operators = page.getContents().getOperators();
        for (int i = 0; i < operators.size(); i++) {
            // A q that is not followed by the expected operators just resumes the scan from the
            // operator where the match failed.
            if ("q".equals(operators.get_Item(i).getCommandName())) {
                i++;
                if (!"cm".equals(operators.get_Item(i).getCommandName())) {
                    continue;
                }

                Command cmd1 = operators.get_Item(i).getCommand();
                // The first cm must be the identity matrix 1 0 0 1 0 0, compared after converting
                // each operand with toLong.
                if (cmd1.getOperand(0).toLong() != 1 || cmd1.getOperand(1).toLong() != 0 || cmd1.getOperand(2).toLong() != 0
                        || cmd1.getOperand(3).toLong() != 1 || cmd1.getOperand(4).toLong() != 0 || cmd1.getOperand(5).toLong() != 0) {
                    continue;
                }

                i++;
                if (!"cm".equals(operators.get_Item(i).getCommandName())) {
                    continue;
                }

                Command cmd2 = operators.get_Item(i).getCommand();
                // The second cm must be [URX 0 0 URY 0 0], which maps the unit square onto the
                // whole media box, as a full-page image is placed.
                if (cmd2.getOperand(0).getDouble() != page.getMediaBox().getURX() || cmd2.getOperand(1).toLong() != 0
                        || cmd2.getOperand(2).toLong() != 0 || cmd2.getOperand(3).getDouble() != page.getMediaBox().getURY()
                        || cmd2.getOperand(4).toLong() != 0 || cmd2.getOperand(5).toLong() != 0) {
                    continue;
                }

                i++;
                // Do paints the named XObject, and its first operand is the resource name looked
                // up below.
                if (!"Do".equals(operators.get_Item(i).getCommandName())) {
                    continue;
                }


                String imageName = operators.get_Item(i).getCommand().getOperand(0).toString();

                // The flag is set only when the name matches one of the page's image resources. It
                // then stays set for the rest of the scan.
                for (XImage image : page.getResources().getImages()) {
                    if (StringHelper.equals(image.getName(), imageName)) {
                        onlyOneImage = true;
                        break;
                    }
                }
            }
            if (onlyOneImage) {
                // Once a full-page image was seen, the text pass starts at the first BT (begin
                // text) operator.
                if (!"BT".equals(operators.get_Item(i).getCommandName())) {
                    continue;
                }

                // This inner scan runs to the end of the operator list, so the outer loop ends
                // after it.
                for (; i < operators.size(); i++) {
                    if ("Tr".equals(operators.get_Item(i).getCommand().getName())) {
                        int textRenderingMode = tryCast(operators.get_Item(i).getCommand().getOperand(0).getValue(), PdfReal.class).intValue();
                        // In PDF, text rendering mode 3 draws neither fill nor stroke, which keeps
                        // an OCR text layer invisible. Setting it to 0 (fill) makes the text
                        // drawn, and the page's image resources are then deleted.
                        if (textRenderingMode == 3) {
                            // set Tr = 0 for OCR text
                            page.getContents().getOperators().get_Item(i).getCommand().getOperand(0).setValue(Integer.valueOf(0));
                            // strip the images

                            page.getResources().getImages().delete();
                        }
                    }
                }
            }
        }
    }

    @SuppressWarnings("incomplete-switch")
    private PageRenderer createRenderContext(Page page) {

        // Each context writes into its own new CanvasResult, which convertPageInto reads back
        // after rendering.
        PageRenderer context = PdfObjectFactory.createPageRenderer(this.document.engineDocument,
                page.getEnginePage(), new CanvasResult());
        {
            // Script execution for the page runs under the realm's depth and step limits, set just
            // below.
            ScriptRealmBuilder builder = context.getResources().getRealm().getBuilder();

            // Raise both limits to 10000.
            builder.getDepthLimits().setLimit(10000);
            builder.getStepLimits().setLimit(10000);
        }


        // tryCast leaves canvas null when the painter is not a PageCanvas. Most branches then stop
        // after enabling cache and clipping.
        final PageCanvas canvas = tryCast(context.getPainter(), PageCanvas.class);

        // Each target format switches on its own mix of canvas features; formats without a case
        // are rejected by the default branch.
        switch (saveOptions.getSaveFormat()) {
            case Aps:
                context.setCacheEnabled(true);
                context.setClipping(true);
                // The cache was enabled on the line before, so the clip flag passed here is true.
                canvas.setClip(context.isCacheEnabled());
                canvas.setTextMode(true);
                context.setSaveFormat(SaveFormat.Aps);
                break;

            // Excel keeps masks but not soft masks, adds shadows and leaves text as text instead
            // of graphics.
            case Excel:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setMaskMode(true);
                    canvas.setSoftMaskMode(false);
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setHasShadow(true);
                    canvas.setTextMode(true);
                    canvas.setForceGraphic(false);
                    break;
                }


            // HTML is the only branch that enables transparency. Several canvas flags come from
            // HtmlSaveOptions, so saveOptions must be an HtmlSaveOptions for this format.
            case Html:
                context.setCacheEnabled(true);
                context.setClipping(true);
                context.setTransparencyEnabled(true);
                context.setSaveFormat(SaveFormat.Html);
                canvas.setClip(context.isCacheEnabled());
                canvas.setForceGraphic(false);
                canvas.setTextMode(true);
                canvas.setShadingImageEnabled(true);
                canvas.setHasShadow(true);
                HtmlSaveOptions htmlOptions = (HtmlSaveOptions) saveOptions;
                // Mask mode is on for every raster-image saving mode except 2.
                canvas.setMaskMode(htmlOptions.getRasterImagesSavingMode() != 2);
                canvas.setSoftMaskMode(htmlOptions.isSaveTransparentTexts());
                canvas.setMarkedContentAsLayers(htmlOptions.isConvertMarkedContentToLayers());
                canvas.setLayerName(htmlOptions.getDefaultFontName());
                canvas.setForceGraphic(htmlOptions.isRenderTextAsImage());
                context.setMarkedContentOpen(htmlOptions.isSaveFullFont());
                break;

            // PostScript and EPS share one setup: visitor and soft masks are off, and there are no
            // shadows.
            case Ps:
            case Eps:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setMaskMode(true);
                    canvas.setVisitorEnabled(false);
                    canvas.setSoftMaskMode(false);
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setHasShadow(false);
                    canvas.setShadingImageEnabled(true);
                    canvas.setTextMode(true);
                    break;
                }


            // XPS enables the visitor and takes soft-mask mode from the XpsSaveOptions
            // transparent-text setting.
            case Xps:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setMaskMode(true);
                    canvas.setVisitorEnabled(true);
                    canvas.setSoftMaskMode(((XpsSaveOptions) saveOptions).getSaveTransparentTexts());
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setHasShadow(true);
                    canvas.setShadingImageEnabled(true);
                    canvas.setTextMode(true);
                    break;
                }


            // Svg, Doc, Pptx and MobiXml use the same setup: clipping, text mode, shadows and
            // shading images.
            case Svg:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setTextMode(true);
                    canvas.setHasShadow(true);
                    canvas.setShadingImageEnabled(true);
                    break;
                }


            case Doc:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setTextMode(true);
                    canvas.setHasShadow(true);
                    canvas.setShadingImageEnabled(true);
                    break;
                }


            case Pptx:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setTextMode(true);
                    canvas.setHasShadow(true);
                    canvas.setShadingImageEnabled(true);
                    break;
                }


            case MobiXml:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    canvas.setClip(context.isCacheEnabled());
                    canvas.setTextMode(true);
                    canvas.setHasShadow(true);
                    canvas.setShadingImageEnabled(true);
                    break;
                }


            case Epub:
                context.setCacheEnabled(true);
                context.setClipping(true);
                if (canvas == null) {
                    break;
                }
                {
                    // Same as the Svg-like branches; true is passed directly, which equals
                    // isCacheEnabled() after the line above.
                    canvas.setClip(true);
                    canvas.setTextMode(true);
                    canvas.setHasShadow(true);
                    canvas.setShadingImageEnabled(true);
                    break;
                }


            // TeX sets only two canvas flags and, unlike the other formats, does not enable cache
            // or clipping.
            case TeX:
                canvas.setForceGraphic(false);
                canvas.setInlineShading(false);
                break;

            // Any other save format fails conversion with an ArgumentException naming the format.
            default:
                throw new ArgumentException(concat(new Object[]{"Target format '", saveOptions.getSaveFormat(),
                        "' not implemented yet!"}));
        }

        return context;
    }

    /**
     * Works on a copy, so the input rectangle is unchanged. With crop box LLX=36 and LLY=72, a
     * rectangle at (100, 200) comes back at (64, 128) with the same size.
     */
    private static RectangleF toPageSpace(RectangleF pathSpaceRect, Rectangle pageSpaceCropBox) {
        RectangleF clone = new RectangleF(pathSpaceRect.getX(), pathSpaceRect.getY(), pathSpaceRect.getWidth(), pathSpaceRect.getHeight());
        // Move by -LLX and -LLY of the crop box.
        clone.translate((float) -pageSpaceCropBox.getLLX(), (float) -pageSpaceCropBox.getLLY());
        return clone;
    }

    private void processPageItem(Page page, ApsPage pageItem) {
        // Annotations are handled first, so dash scaling below also reaches annotation nodes, and
        // anchors are attached before backgrounds may be merged.
        processAnnotations(page, pageItem);

        if (this.saveOptions.isTryMergeAdjacentSameBackgroundImages()) {
            BackgroundImageMerger.merge(pageItem);
        }

        applyDashScale(pageItem);
    }

    /**
     * Scales the dash array of annotation nodes down by their dash scale.
     */
    private void applyDashScale(ApsNode item) {
        // Walks the node tree depth-first. An annotation node with a non-empty dash array and a
        // dash scale below 1 has each dash multiplied by the scale.
        AnnotationNode annotationNode;
        annotationNode = tryCast(item, AnnotationNode.class);
        if (annotationNode != null && annotationNode.getStyle() != null && annotationNode.getStyle().getDashArray() != null
                && annotationNode.getStyle().getDashArray().length > 0 && annotationNode.getStyle().getDashScale() < 1) {
            // Example: dash array [6, 3] with scale 0.5 becomes [3, 1.5]. A new array is stored
            // rather than changing the old one.
            float[] dashArray = annotationNode.getStyle().getDashArray();
            float[] scaledDash = new float[dashArray.length];
            for (int i = 0; i < dashArray.length; i++) {
                scaledDash[i] = dashArray[i] * annotationNode.getStyle().getDashScale();
            }
            annotationNode.getStyle().setDashArray(scaledDash);
            // A scaled annotation node is a leaf for this walk; its children are not visited.
            return;
        }

        // Nodes that neither qualify nor hold children end the recursion.
        ChildCollector collector = tryCast(item, ChildCollector.class);
        if (collector == null) {
            return;
        }

        for (int i = 0; i < collector.getChildCount(); i++) {
            ApsNode childItem = collector.getChild(i);
            applyDashScale(childItem);
        }
    }

    private void processAnnotations(Page page, ApsPage pageItem) {
        // The page is marked processed before the loop, whether or not any annotation produces a
        // link.
        page.setAnnotationsProcessed(true);
        for (Annotation ann : page.getAnnotations()) {
            // Reset for every annotation, so the fallback below reacts only to whether this
            // annotation attached an anchor.
            linkHandled = false;

            // Only link annotations are handled; the branches below pick one behavior by action
            // type and destination type.
            if (isInstance(ann, LinkAnnotation.class)) {
                LinkAnnotation link = (LinkAnnotation) ann;
                PdfAction action = link.getAction();
                IAppointment dest = link.getDestination();
                // URI links first try glyphs and images under the link rectangle, then fall back
                // to annotation nodes.
                if (isInstance(action, GoToURIAction.class)) {
                    RectangleF rect = link.getRect().toFloatRectangle().copy();
                    toPageSpace(rect.copy(), page.getCropBox()).copyFrom(rect);

                    // A null URI becomes the empty string, so the anchor always carries a string
                    // target.
                    String uri = ((GoToURIAction) action).getURI();
                    if (uri == null) {
                        uri = EMPTY;
                    }
                    // The anchor's own rectangle is empty; only the target string is set here.
                    Anchor anchor = new Anchor(RectangleF.EMPTY.copy(), uri);
                    addLink(rect.copy(), pageItem, anchor);
                    // The fallback runs only when addLink attached the anchor to no glyph and no
                    // image.
                    if (!linkHandled) {
                        // Two opposite corners (left, top) and (right, bottom) of the link
                        // rectangle.
                        PointF[] transformedPoint = new PointF[2];
                        transformedPoint[0] = new PointF(rect.getLeft(), rect.getTop());
                        transformedPoint[1] = new PointF(rect.getRight(), rect.getBottom());
                        // The corners are passed to a PathDrawer over the painter's current path
                        // before the rectangle is rebuilt from them.
                        PathDrawer pathDrawer = PathDrawer.of(this.renderContext.getPainter().getCanvasState().getPath());
                        pathDrawer.draw(transformedPoint);
                        // The rectangle is normalized with min and abs, so corner order does not
                        // matter. Corners (10, 50) and (40, 20) give x=10, y=20, width 30, height
                        // 30, then moved into page space.
                        addLinkToImages(toPageSpace(new RectangleF(Math.min(transformedPoint[0].getX(), transformedPoint[1].getX()),
                                        Math.min(transformedPoint[0].getY(), transformedPoint[1].getY()),
                                        Math.abs(transformedPoint[0].getX() - transformedPoint[1].getX()),
                                        Math.abs(transformedPoint[0].getY() - transformedPoint[1].getY())),
                                page.getCropBox()),
                                pageItem,
                                anchor
                        );
                    }
                } else if (isInstance(action, JavascriptAction.class)) {
                    RectangleF rect = link.getRect().toFloatRectangle().copy();
                    // For any format other than Html, the converter returns the empty string, so
                    // the anchor holds no script.
                    String javaScript = convertJavascriptLinks(((JavascriptAction) action).getScript(), this.saveOptions.getSaveFormat());
                    if (javaScript == null) {
                        javaScript = EMPTY;
                    }
                    addLink(rect.copy(), pageItem, new Anchor(RectangleF.EMPTY.copy(), javaScript));
                } else if (action == null && isInstance(dest, XYZExplicitDestination.class)) {
                    // A link with no action but an XYZ destination links straight to that page
                    // position.
                    RectangleF rect = link.getRect().toFloatRectangle().copy();
                    addLink(rect.copy(), pageItem, createDestination((XYZExplicitDestination) dest));
                } else if (isInstance(action, GoToAction.class)
                        && isInstance(((GoToAction) action).getDestination(), XYZExplicitDestination.class)) {
                    // A GoTo action with an XYZ destination is handled the same way as a bare XYZ
                    // destination.
                    RectangleF rect = link.getRect().toFloatRectangle().copy();
                    addLink(rect.copy(), pageItem, createDestination((XYZExplicitDestination) ((GoToAction) action).getDestination()));
                } else if (isInstance(action, GoToAction.class)
                        && isInstance(((GoToAction) action).getDestination(), FitRExplicitDestination.class)) {
                    // FitR destinations pass a TextBuilder, so the text of every glyph that
                    // receives the anchor is appended to name.
                    RectangleF rect = link.getRect().toFloatRectangle().copy();
                    Anchor anchor = createDestination((FitRExplicitDestination) ((GoToAction) action).getDestination());
                    TextBuilder name = new TextBuilder();
                    addLink(rect.copy(), pageItem, anchor, name);
                } else if (isInstance(action, GoToAction.class)
                        && isInstance(((GoToAction) action).getDestination(), NamedDestination.class)) {
                    // Named destinations are resolved through a DestinationCollection built from
                    // the page's destinations. Only a result that is an XYZ destination produces a
                    // link.
                    DestinationCollection dests = new DestinationCollection(page.destinations);
                    ExplicitDestination nDest = dests.getExplicitDestination(
                            ((NamedDestination) ((GoToAction) action).getDestination()).getName(), true
                    );
                    if (isInstance(nDest, XYZExplicitDestination.class)) {
                        RectangleF rect = link.getRect().toFloatRectangle().copy();
                        addLink(rect.copy(), pageItem, createDestination((XYZExplicitDestination) nDest));
                    }
                } else if (action == null && isInstance(dest, NamedDestination.class)) {
                    // Same resolution as above, for a named destination given directly on the link
                    // without an action.
                    DestinationCollection dests = new DestinationCollection(page.destinations);
                    ExplicitDestination nDest = dests.getExplicitDestination(
                            ((NamedDestination) dest).getName(), true
                    );
                    if (isInstance(nDest, XYZExplicitDestination.class)) {
                        RectangleF rect = link.getRect().toFloatRectangle().copy();
                        addLink(rect.copy(), pageItem, createDestination((XYZExplicitDestination) nDest));
                    }
                }
            }
        }
    }

    /**
     * Static, so it is shared by every instance of the converter. addLink and addLinkToImages set
     * it when they attach an anchor, and processAnnotations resets it before each annotation.
     */
    private static boolean linkHandled = false;

    private static void addLink(RectangleF rect, ChildCollector node, Anchor anchor) {
        // Passes a null TextBuilder, so linked glyph text is not collected.
        addLink(rect.copy(), node, anchor, null);
    }

    /**
     * Attaches the anchor to the glyphs and images under the node that intersect the rectangle.
     */
    private static void addLink(RectangleF rect, ChildCollector item, Anchor anchor,
                                TextBuilder text) {
        // Recurses into every child collector, so glyphs and images at any depth under the page
        // are tested against the same rectangle.
        for (int i = 0; i < item.getChildCount(); i++) {
            ApsNode childItem = item.getChild(i);
            if (isInstance(childItem, ChildCollector.class)) {
                addLink(rect.copy(), tryCast(childItem, ChildCollector.class), anchor, text);
            } else if (isInstance(childItem, Glyphs.class)) {
                Glyphs glyph = tryCast(childItem, Glyphs.class);
                // Glyph bounds span the rectangle's left and right edges horizontally, and run
                // from origin Y minus the font descent to origin Y plus the ascent vertically.
                RectangleF glyphBounds = RectangleF.fromBounds(glyph.getRectangle().getLeft(),
                        glyph.getOrigin().getY() - glyph.getFont().getDescent(),
                        glyph.getRectangle().getRight(),
                        glyph.getOrigin().getY() + glyph.getFont().getAscent()
                ).copy();

                // Transform bounds into page coordinates.
                (glyph.getTransform() != null ? glyph.getTransform().transform(glyphBounds.copy()) : glyphBounds).copyFrom(glyphBounds);

                // The font file is loaded for every glyph visited, before the hit test.
                glyph.getGlyphFont().getFontFile().load();

                // Besides intersecting, the overlap must exceed one unit on every side. A glyph
                // from 100 to 110 against a rectangle ending at 100.5 fails, since 100 < 99.5 is
                // false. Blank glyphs and glyphs that already have a brush are skipped.
                if (glyphBounds.intersects(rect.copy()) && rect.getLeft() < glyphBounds.getRight() - 1
                        && glyphBounds.getLeft() < rect.getRight() - 1
                        && glyphBounds.getTop() < rect.getBottom() - 1
                        && rect.getTop() < glyphBounds.getBottom() - 1
                        && !StringHelper.isNullOrEmpty(glyph.getText())
                        && !"".equals(StringHelper.trim(glyph.getText()))
                        && glyph.getBrush() == null) {
                    if (text != null) {
                        text.append(glyph.getText());
                    }
                    // The anchor becomes the glyph's brush. Because only glyphs without a brush
                    // qualify, the first link that reaches a glyph keeps it.
                    glyph.setBrush(anchor);
                    linkHandled = true;
                }
            } else if (isInstance(childItem, ImageSource.class)) {
                ImageSource image = tryCast(childItem, ImageSource.class);
                // The image's parent is read as a RenderNodeList, and its transform decides how
                // the image bounds are mapped.
                RenderNodeList rnlist = tryCast(image.getParent(), RenderNodeList.class);
                Matrix trans = null;
                if (rnlist.getTransform() != null) {
                    trans = rnlist.getTransform().copy();
                    // Undo the image scale so the bounds are compared at unit scale.
                    trans.prepend(new Matrix(1.0f / image.getScale().getWidth(), 0.0f,
                            0.0f, 1.0f / image.getScale().getHeight(), 0.0f, 0.0f), 0);
                }

                // With image scale width 2 and height 4, the parent transform is prefixed by
                // diag(0.5, 0.25), and the image bounds are mapped through it before the
                // intersection test.
                if ((trans != null ? trans.transform(image.getBounds().copy()) : image.getBounds())
                        .copy().intersects(rect.copy()) && image.getAnchor() == null) {
                    // Only images without an anchor take one, so the earliest matching link wins.
                    image.setAnchor(anchor);
                    linkHandled = true;
                }
            }
        }
    }

    /**
     * Attaches the anchor to an annotation node under the node whose bounds intersect the rectangle.
     */
    private static void addLinkToImages(RectangleF rect, ChildCollector item, Anchor anchor) {
        // Despite the name, this targets annotation nodes. It gives the anchor to the first one
        // whose bounds intersect the rectangle while linkHandled is still false.
        for (int i = 0; i < item.getChildCount(); i++) {
            ApsNode childItem = item.getChild(i);

            // Once any node has taken the anchor, linkHandled blocks every later annotation node
            // in this walk.
            if (isInstance(childItem, AnnotationNode.class) && !linkHandled) {
                AnnotationNode aNode = tryCast(childItem, AnnotationNode.class);
                // Bounds are computed fresh for each annotation node and adjusted against the
                // rectangle before the intersection test.
                RectangleF annotationRect = new BoundsCalculator().calculate(aNode);
                RectangleF.adjust(annotationRect, rect);
                if (annotationRect.intersects(rect) && aNode.getAnchor() == null) {
                    aNode.setAnchor(anchor);
                    linkHandled = true;
                    // Skips recursion into the node that just received the anchor.
                    continue;
                }
            }

            // Other collectors, including annotation nodes that did not match, are searched
            // recursively.
            if (isInstance(childItem, ChildCollector.class)) {
                addLinkToImages(rect, tryCast(childItem, ChildCollector.class), anchor);
            }
        }
    }

    private static Anchor createDestination(XYZExplicitDestination nDest) {
        // The target is a 10 by 10 box whose corner is at the destination's left and top on its
        // page.
        RectangleF rect = new RectangleF((float) nDest.getLeft(), (float) nDest.getTop(), 10f, 10f);
        return new Anchor(rect.copy(), nDest.getPageNumber());
    }

    private static Anchor createDestination(FitRExplicitDestination nDest) {
        RectangleF rect = new RectangleF((float) nDest.getLeft(), (float) nDest.getTop(), 10f, 10f);
        // Only left and top of the FitR region are used; its right and bottom edges do not affect
        // the anchor.
        return new Anchor(rect.copy(), nDest.getPageNumber());
    }

    /**
     * Converts Javascript to html save format.
     */
    private static String convertJavascriptLinks(String javascriptLink, SaveFormat saveFormat) {
        // Non-Html formats skip the switch body and get this empty string back.
        String link = "";
        switch (saveFormat) {
            case Html:
                try {
                    // The script is cut at semicolons, and each statement is checked on its own.
                    String[] openStatements = split(javascriptLink, new String[]{";"}, 1);
                    GenericList<String> openStatementsJavascript = new GenericList<String>();
                    for (String openStatement : openStatements) {
                        // All spaces are removed, including those inside the URL string, before
                        // matching.
                        String openStatementCleaned = replace(openStatement, " ", "");
                        // Matches app.launchURL("…",true) with 1 to 1000 characters between the
                        // quotes.
                        if (Regex.match(openStatementCleaned,
                                "app\\.launchURL\\(\".{1,1000}\",true\\)").getCount() > 0) {
                            int indexOf = StringHelper.indexOf(openStatementCleaned, "\"");
                            int indexOfSecond = StringHelper.indexOf(openStatementCleaned, "\"", indexOf + 2);
                            String url = StringHelper.substring(openStatementCleaned, indexOf + 1, indexOfSecond - (indexOf + 1));
                            openStatementsJavascript.addItem("window.open('" + escapeScriptString(url) + "')");
                        }
                        // The false form produces exactly the same window.open call as the true
                        // form.
                        if (Regex.match(openStatementCleaned, "app\\.launchURL\\(\".{1,1000}\",false\\)").getCount() > 0) {
                            int indexOf = StringHelper.indexOf(openStatementCleaned, "\"");
                            int indexOfSecond = StringHelper.indexOf(openStatementCleaned, "\"", indexOf + 2);
                            String url = StringHelper.substring(openStatementCleaned, indexOf + 1, indexOfSecond - (indexOf + 1));
                            // Ignore parameter "newWindow"
                            openStatementsJavascript.addItem("window.open('" + escapeScriptString(url) + "')");
                        }
                    }
                    // Statements that match neither pattern are dropped. If none match, the result
                    // is just "javascript:".
                    link = "javascript:" + StringHelper.join(";", (String[]) openStatementsJavascript.toArray(new String[0]));
                } catch (RuntimeException e) {
                    // Any runtime failure while parsing or extracting gives the empty string.
                    link = "";
                }
                break;
            default:
                break;
        }
        return link;
    }

    /**
     * Encodes a value as the content of a single-quoted script string literal inside a javascript: link.
     */
    private static String escapeScriptString(String value) {
        StringBuilder sb = new StringBuilder(value.length());
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || "/:.-_?=".indexOf(c) >= 0) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.toString();
    }

    @Override
    public final void dispose() {
        // Returns at once when the instance is already marked disposed.
        if (disposed) {
            return;
        }

        // Only the render context of the last converted page is still held. Font substitutions are
        // processed only when its cache is enabled.
        if (this.renderContext != null && this.renderContext.isCacheEnabled()) {
            this.renderContext.processFontSubstitutions();
        }
    }
}
