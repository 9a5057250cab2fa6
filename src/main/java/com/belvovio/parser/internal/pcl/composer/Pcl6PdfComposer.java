/*
 * Turns parsed PCL nodes into render nodes placed on page layers that are sent to a page sink.
 * handleOperation passes each node to pushOperation, which has the node call back into this class:
 * drawText builds Glyphs runs, the raster methods fill a FillNode inside a RenderNodeList, and
 * renderNodes gathers path elements from the page canvas. Each finished node becomes currentNode,
 * and flushNode attaches it under pageNodeRoot inside currentPageLayer, creating the layer when
 * page setup is pending. The cursor (logicalPage), the current graphics state and font, and a
 * stack of saved states kept in step with pathStore scopes are shared by all methods.
 */
package com.belvovio.parser.internal.pcl.composer;

import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.statenodes.PclStateNode;
import com.belvovio.parser.internal.c.a.p.internal.paths.PathStore;
import com.belvovio.parser.internal.c.a.p.internal.paths.PathStoreImpl;
import com.belvovio.parser.internal.c.a.p.internal.softfonts.SoftFont;
import com.belvovio.parser.internal.c.a.p.internal.softfonts.SoftGlyph;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.FontSession;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.SoftFontLoader;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.BrushFactory;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PageCanvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.RasterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.c.a.p.internal.raster.LogicalPage;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageCursor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PatternPen;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.raster.PclGraphicsStateCopy;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclMarginBox;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPaperSizes;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclResourceScope;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterEncoder;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterImage2;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.c.a.p.internal.palette.PixelLayout;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.pcl6.commands.PassthroughCommand;
import com.belvovio.parser.internal.pcl.escape.PageSettings;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.pcl.document.DocumentNode;
import com.belvovio.parser.internal.pcl.document.FillNode;
import com.belvovio.parser.internal.pcl.document.PatternNode;
import com.belvovio.parser.internal.pcl.document.PclDocument;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.SoftFontHelper;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * No field is guarded by a lock. Every callback reads and changes the same cursor, graphics state
 * and page tree, so calls must arrive in stream order.
 */
public class Pcl6PdfComposer implements Pcl6Composer
{
    public static final int DEFAULT_MODE = 0;
    /**
     * Computed once when the class loads, from PCLCalculator.
     */
    public static final float DEFAULT_SCALE = PCLCalculator.getDefaultScale();
    private Composer composer;
    /**
     * Every text getter and setter below works on this one field.
     */
    private PclFont textState = CommandVisitor.DEFAULT_FONT.copy();
    /**
     * saveState pushes to the head and restoreState pops from the head. getGraphicsStateAt counts
     * from the tail, so depth 0 is the oldest saved state.
     */
    private LinkedList<PclGraphicsStateCopy> graphicsStack = new LinkedList<PclGraphicsStateCopy>();
    private PclGraphicsStateCopy graphicsState = new PclGraphicsStateCopy();
    /**
     * Raised by saveState and lowered by restoreState. setStackDepth can overwrite it, so it is
     * not derived from graphicsStack.size().
     */
    private int stackDepth;
    /**
     * While true, the next flushNode or applyPageSettings call builds a fresh page layer, and
     * syncRenderState marks the delegate handler as suppressed.
     */
    private boolean pendingPageSetup = true;
    /**
     * Later lookups reuse this model's code, together with pageNumber, to pick a replacement.
     */
    private PatternPen pageModel = PclPaperSizes.findByCode(2, 0);
    /**
     * Set by setPageNumber or from the orientation in applyPageSettings. It is the second argument
     * to every PclPaperSizes lookup, and any value above 1 turns new page layers by 180 degrees.
     */
    private int pageNumber = 0;
    private int copyCount = 0;
    private PageCursor logicalPage;
    private RasterImage2 rasterizer;
    private PageCanvas pageRenderer;
    private SoftFontLoader fontStore;
    private PathStoreImpl pathStore;
    /**
     * The layer holds pageNodeRoot as a child. flushNode adds nodes to that root, not to the layer
     * directly.
     */
    private Page2 currentPageLayer;
    private RenderNodeList pageNodeRoot;
    private ApsNode currentNode;
    /**
     * Created by beginPageDrawing. The raster and pattern methods do nothing, or push a start node
     * first, while it is null.
     */
    private DocumentNode currentDocumentNode;
    /**
     * The most recent text run. applySpaceAdvance appends spaces to it. It is cleared by
     * resetState and by every non-state operation.
     */
    private Glyphs currentText;
    private SoftFontHelper fontHelper = new SoftFontHelper(this, true);
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private String encoding = "ISO-8859-1";
    private byte[] rasterBytes;
    private boolean pendingText;
    private LinkedList<PclNode> operationStack = new LinkedList<PclNode>();
    private List<Point2D.Float> points = new ArrayList<Point2D.Float>();
    /**
     * A non-null value means delegation mode. syncRenderState creates it and handleOperation drops
     * it.
     */
    PclComposer activeHandler;
    private boolean autoFill = true;

    public Pcl6PdfComposer(PclPageSink composer)
    {
        this.composer = composer;
        initComposer();
    }

    /**
     * Order matters: the cursor must exist before the raster image that is built from it and
     * before its position is stored in the graphics state.
     */
    private void initComposer()
    {
        logicalPage = new PageCursor(pageModel);
        // Stores the object returned by getPosition() directly, without the clone() that saveState
        // uses.
        graphicsState.setSavedPosition(logicalPage.getPosition());
        graphicsState.setFont(textState);
        rasterizer = new RasterImage2(logicalPage);
        fontStore = new SoftFontLoader(this);
        pageRenderer = new PageCanvas(this, fontHelper);
        pathStore = new PathStoreImpl(this);
    }

    public Composer getComposer()
    {
        return composer;
    }

    /**
     * Without a delegate, the node is processed here and true is returned. With a delegate,
     * non-command nodes go to it and a PassthroughCommand reaching the second test is swallowed.
     * Any other Pcl6Command ends delegation, pops a saved graphics state and returns false. That
     * pop throws NoSuchElementException if nothing was saved.
     */
    @Override
    public boolean handleOperation(PclNode element) throws UnsupportedEncodingException,
        IOException
    {
        if (activeHandler == null)
        {
            pushOperation(element);
            return true;
        }
        if (!(element instanceof Pcl6Command))
        {
            activeHandler.processElement(element);
            return true;
        }
        if (element instanceof PassthroughCommand)
            return true;
        activeHandler = null;
        restoreState();
        return false;
    }

    @Override
    public void yieldThread() throws InterruptedException
    {
        Thread.yield();
    }

    @Override
    public void adjustCharSpacing(float delta, boolean forward)
    {
        // The flag picks the direction: true adds the delta to the cursor and false subtracts it.
        if (forward)
        {
            PCLCalculator.addCharSpacing(logicalPage, delta);
        }
        else
        {
            PCLCalculator.subtractCharSpacing(logicalPage, delta);
        }
    }

    @Override
    public void advanceCursor(float distance, boolean forward)
    {
        if (forward)
        {
            // The cursor is moved first, so the segment recorded below ends at the new position.
            PCLCalculator.addAdvance(logicalPage, distance);
        }
        else
        {
            PCLCalculator.subtractAdvance(logicalPage, distance);
        }
        // The cursor position is briefly rescaled by the logical page scale and the current path
        // scale on each axis, then gets its unscaled position back after the segment is added. For
        // example, x = 10, scale 2 and path scaleX 1.5 give 30.
        Point2D.Float saved = (Point2D.Float) logicalPage.getPosition().clone();
        float lineIncr = logicalPage.getPosition().x * logicalPage.getScale() * graphicsState.getPath().getScaleX();
        float charIncr = logicalPage.getPosition().y * (logicalPage.getScale() * graphicsState.getPath().getScaleY());
        logicalPage.setPosition(new Point2D.Float(lineIncr, charIncr));
        // Zero offsets make the segment start exactly at the temporarily scaled cursor. The
        // segment is held by the page canvas until renderNodes turns its paths into page nodes.
        pageRenderer.addSegment(PCLCalculator.computeSegment(logicalPage, graphicsState, 0f, 0f));
        logicalPage.setPosition(saved);
    }

    @Override
    public void setLineSpacing()
    {
        // Moves one full font height. setHalfLineSpacing below moves half of it, so a height of 12
        // gives 6.
        FontMetrics2 metrics = fontHelper.getFontMetrics(getCurrentTextState());
        PCLCalculator.moveLine(logicalPage, metrics.getHeight());
    }

    @Override
    public void setHalfLineSpacing()
    {
        FontMetrics2 metrics = fontHelper.getFontMetrics(getCurrentTextState());
        PCLCalculator.moveLine(logicalPage, metrics.getHeight() * 0.5f);
    }

    @Override
    public void resetCursor()
    {
        PCLCalculator.resetCursorPosition(logicalPage);
    }

    /**
     * Without a current text run the cursor only gets one spacing line. Otherwise the run's bounds
     * and origin are copied into AWT types for fitPlacement. When the run fits, a space is
     * appended to it and the cursor moves back by the same spacing, which comes from the clip left
     * edge.
     */
    @Override
    public void applySpaceAdvance()
    {
        if (currentText == null)
        {
            PCLCalculator.setSpacingLines(logicalPage, 1);
        }
        else
        {
            RectangleF2 rect = currentText.getRectangle();
            Rectangle2D.Float bounds = new Rectangle2D.Float(rect.getX(), rect.getY(), rect.getWidth(), rect.getHeight());
            Point2D.Float origin = new Point2D.Float(currentText.getOrigin().getX(), currentText.getOrigin().getY());
            if (!PCLCalculator.fitPlacement(
                logicalPage,
                graphicsState.getPath().getRotation(),
                bounds,
                origin,
                currentText.getFont().getHeight(),
                currentText.getFont().getSize(),
                getCurrentTextState().getForeground()))
            {
                PCLCalculator.setSpacingLines(logicalPage, 1);
            }
            else
            {
                float spacing = PCLCalculator.toPixelSpacing(logicalPage.getClipLeft());
                currentText.appendText(" ", spacing);
                PCLCalculator.subtractCharSpacing(logicalPage, spacing);
            }
        }
    }

    @Override
    public void resetAttributes()
    {
        PCLCalculator.resetPitch(logicalPage);
    }

    @Override
    public void setDefaultPitch()
    {
        // Fixes the spacing line count at 8. applySpaceAdvance uses 1.
        PCLCalculator.setSpacingLines(logicalPage, 8);
    }

    /**
     * Accepted and ignored, like the other empty overrides in this class: no field changes.
     */
    @Override
    public void setTransparency(boolean enabled)
    {
    }

    @Override
    public void setClipping(boolean enabled)
    {
    }

    @Override
    public void setRenderMode(int mode)
    {
    }

    @Override
    public void endPath()
    {
    }

    @Override
    public void beginPath()
    {
    }

    @Override
    public void closePath()
    {
    }

    @Override
    public boolean isSupported()
    {
        // Reports support for every input. No check is made.
        return true;
    }

    @Override
    public void flushPending()
    {
    }

    /**
     * Only the cursor, the current node and text, and the operation list are reset. The graphics
     * state, its stack and the page tree stay as they are.
     */
    @Override
    public void resetState()
    {
        resetTransform();
        currentNode = null;
        currentText = null;
        operationStack = new LinkedList<PclNode>();
    }

    @Override
    public void finishPage(int code)
    {
        // Fill mode first moves the cursor to the last path point, then flushes every path element
        // before the path store is flushed. The code argument is not read.
        renderNodes(true);
        pathStore.flush();
    }

    @Override
    public void startNewPage()
    {
        // initPageLayer may emit the previous layer. The extra zero-size page is marked hidden
        // before it is sent to the sink.
        initPageLayer();
        Page2 page = new Page2(0f, 0f);
        page.setHidden(true);
        ((PclPageSink)getComposer()).emitPage(page);
    }

    @Override
    public void setAlpha(int alpha)
    {
    }

    @Override
    public void setSmoothing(boolean enabled)
    {
    }

    /**
     * beginPageDrawing creates a new FillNode and an empty RenderNodeList. flushNode attaches that
     * list to the page now, so a later paintRaster fills a list that is already on the page.
     */
    @Override
    public void commitPage(int code)
    {
        beginPageDrawing();
        flushNode();
    }

    @Override
    public void writeRasterBytes(byte[] data, int size, boolean keepCopy)
    {
        // With no FillNode yet, the node returned by rasterizer.getPageNumber() is run through
        // pushOperation, so this composer processes it before any data is written.
        if (currentDocumentNode == null)
        {
            pushOperation(rasterizer.getPageNumber());
        }
        rasterizer.writeData(data, size, keepCopy);
    }

    @Override
    public void paintRaster(boolean flush)
    {
        // Runs only after beginPageDrawing has left a RenderNodeList as currentNode and created a
        // FillNode. Once currentNode holds something else, later calls do nothing.
        if (currentNode != null && currentNode instanceof RenderNodeList && currentDocumentNode != null)
        {
            RenderNodeList nodeList = (RenderNodeList)currentNode;
            // True takes the whole page from the rasterizer. False takes only the finished rows.
            if (flush)
            {
                currentDocumentNode.setPixelData(rasterizer.flushPage(true));
            }
            else
            {
                currentDocumentNode.setPixelData(rasterizer.finalizeRows(true));
            }

            currentDocumentNode.setOriginX(rasterizer.getOrigin().x);
            currentDocumentNode.setOriginY(rasterizer.getOrigin().y);
            currentDocumentNode.setPixelLayout(rasterizer.getColorSettings().getPixelLayout());
            // Relies on the enum's declaration order. Layouts declared up to INDEXED_BY_PIXEL
            // report their plane count as depth, and later ones report their per-pixel bit depth.
            if (rasterizer.getColorSettings().getPixelLayout().ordinal() <= PixelLayout.INDEXED_BY_PIXEL.ordinal())
            {
                currentDocumentNode.setPixelDepth(rasterizer.getColorSettings().getPlaneCount());
            }
            else
            {
                currentDocumentNode.setPixelDepth(rasterizer.getColorSettings().getPixelDepth());
            }

            currentDocumentNode.setPalette(rasterizer.getColorSettings().getPalette());
            currentDocumentNode.setSize(rasterizer.getHeader().getDepth());
            // The node is enabled exactly when the graphics state's path-open flag is set.
            // setTextured sets the same flag.
            currentDocumentNode.setEnabled(graphicsState.isPathOpen());
            float pageWidth = rasterizer.getPageWidth();
            float pageHeight = rasterizer.getPageHeight();
            RasterRenderer.fillRasterElement(currentDocumentNode, nodeList, pageWidth, pageHeight, rasterizer.getResolution());
            // With a pattern and no open path, a clone with a white fill, disabled, is built into
            // a separate raster element and added to the page as its own node.
            if (currentDocumentNode.getPattern() != null && !graphicsState.isPathOpen())
            {
                DocumentNode copy = (DocumentNode)currentDocumentNode.clone();
                copy.setFillColor(new Color2((short)255, (short)255, (short)255));
                copy.setEnabled(false);
                currentNode = RasterRenderer.buildRasterElement(copy, pageWidth, pageHeight, rasterizer.getResolution());
                flushNode();
            }
        }
    }

    /**
     * beginPageDrawing always runs first, so each stored pattern gets a fresh FillNode. The
     * pattern is registered under its id in the scope map, where a repeated id replaces the
     * earlier entry, and it also becomes the path store's last pattern.
     */
    @Override
    public void storePattern(int patternId, PclResourceScope scope)
    {
        beginPageDrawing();
        if (currentDocumentNode == null)
            return;
        PatternNode patternNode = new PatternNode(patternId, rasterizer.getWidth(), rasterizer.getHeight());
        patternNode.setPageWidth(rasterizer.getPageWidth());
        patternNode.setPageHeight(rasterizer.getPageHeight());
        patternNode.setTransparent(graphicsState.isEnabled());
        // A pivot is copied only when the graphics state has one, so a null pivot never overwrites
        // the pattern's own.
        if (graphicsState.getPivot() != null)
            patternNode.setPivot(graphicsState.getPivot());
        pathStore.getScopePatterns(scope).put(patternId, patternNode);
        pathStore.addPattern(patternNode);
    }

    /**
     * Requires that storePattern ran earlier, because the last pattern is cast to PatternNode. The
     * rows are finished without a page flush, then the pixels, stride and origin are copied into
     * that pattern. Nothing is copied when no pixels were produced.
     */
    @Override
    public void finishRender()
    {
        paintRaster(false);
        if (currentDocumentNode == null)
            return;
        DocumentNode doc = currentDocumentNode;
        if (doc.getPixels() == null)
            return;
        PatternNode patt = (PatternNode)pathStore.getLastPattern();
        patt.setPixels(doc.getPixels());
        patt.setRowStride(doc.getRowStride());
        patt.setPivot(doc.getOrigin());
    }

    private void setCurrentNode(RenderNodeList node)
    {
        currentNode = node;
        flushNode();
    }

    /**
     * The rasterizer gets the current graphics state before any data arrives. The FillNode starts
     * disabled, a size is set only when the page offset is positive, and a pattern-space
     * foreground color becomes its fill. The new list becomes currentNode but is not attached
     * here.
     */
    private void beginPageDrawing()
    {
        rasterizer.setGraphicsState(graphicsState);
        currentDocumentNode = new FillNode();
        currentDocumentNode.setEnabled(false);
        if (rasterizer.getPageOffset() > 0)
            currentDocumentNode.setSize((float)rasterizer.getPageOffset());
        if (graphicsState.getForegroundColor() != null &&
            graphicsState.getForegroundColor().getColorSpace() == ColorSpace2.Pattern)
        {
            currentDocumentNode.setFillColor(graphicsState.getForegroundColor());
            currentDocumentNode.setEnabled(false);
        }
        currentNode = new RenderNodeList();
    }

    /**
     * Each node is recorded at the head of the list. currentText is cleared before dispatch for
     * anything but a state node, so text drawn by that node starts a new run. processBy then calls
     * back into this class.
     */
    private void pushOperation(PclNode element)
    {
        operationStack.push(element);
        if (!(element instanceof PclStateNode))
            currentText = null;
        element.processBy(this);
    }

    /**
     * Needs at least one character, because the final charAt throws on an empty array. A ready
     * soft font normalizes and then translates the characters. A payload, graphics attributes or
     * binary text send the glyphs straight to the canvas without moving the cursor here. Otherwise
     * a text run is built and the cursor moves. "AB" ends with 'B', above '\r', so the cursor
     * moves by the measured width. "A\r" or "A\n" ends at or below '\r', so it advances one font
     * height.
     */
    @Override
    public void drawText(char[] textData, int[] offsets, int[] payload, boolean isBinary)
    {
        char[] resolved = textData;
        if (getCurrentTextState().isSoft() && getCurrentTextState().getSoftFont().isReady())
        {
            char[] converted = SoftFontHelper.normalizeChars(textData);
            resolved = getCurrentTextState().getSoftFont().translateChars(converted);
        }
        if (offsets != null && offsets.length > 0)
        {
            // Missing glyph advances are filled only when the font is a SoftFont.
            if (getCurrentTextState().getSoftFont() instanceof SoftFont)
                applyGlyphWidths(resolved, offsets, (SoftFont)getCurrentTextState().getSoftFont());
        }
        if (isPositionOverridden(offsets, payload) || isBinary)
        {
            pageRenderer.drawGlyphs(resolved, offsets, payload, isBinary);
            return;
        }
        String s = StringHelper.fromChars(resolved);
        FontMetrics2 metrics = fontHelper.getFontMetrics(getCurrentTextState());
        Rectangle2D bounds = textMeasurer.measure(s, metrics);
        if (currentText == null)
            createTextNode(s, bounds, metrics, offsets);
        else
            createTextNode(s, bounds, metrics, offsets);
        if (s.charAt(s.length() - 1) > '\r')
        {
            PCLCalculator.subtractCharSpacing(logicalPage, (float)bounds.getWidth());
        }
        else
        {
            PCLCalculator.advanceLine(logicalPage, metrics.getHeight());
        }
    }

    /**
     * Unless fontEncoding is the same ISO-8859-1 literal object, the string is encoded with the
     * platform default charset and decoded as fontEncoding. An unknown charset name throws
     * UnsupportedEncodingException.
     */
    private String convertEncoding(String val, String fontEncoding) throws UnsupportedEncodingException
    {
        if (fontEncoding != "ISO-8859-1")
            return new String(val.getBytes(), fontEncoding);
        return val;
    }

    /**
     * The hidden delegate is created once, on the same sink. Suppression is only ever set here,
     * never cleared. The delegate is always re-pointed at the current layer and root, which are
     * still null before the first layer is built, and at the cursor position.
     */
    @Override
    public void syncRenderState()
    {
        if (activeHandler == null)
        {
            activeHandler = new PclComposer((PclPageSink)getComposer());
            activeHandler.setHidden(true);
        }
        if (pendingPageSetup)
            activeHandler.setSuppressed(true);
        activeHandler.setPageSink(currentPageLayer);
        activeHandler.setRootNode(pageNodeRoot);
        activeHandler.getPageState().setPosition(logicalPage.getPosition());
    }

    private boolean isPositionOverridden(int[] offsets, int[] payload)
    {
        // The offsets argument is not consulted. Only a non-empty payload or attributes on the
        // graphics state force glyph drawing.
        if ((payload != null && payload.length > 0) || graphicsState.hasAttributes())
            return true;
        return false;
    }

    private void createTextNode(String text, Rectangle2D bounds, FontMetrics2 metrics, int[] offsets)
    {
        // The origin comes from the cursor, the negated ascent and descent, and the measured
        // width.
        Point2D.Float origin = PCLCalculator.computeTextOrigin(
            logicalPage,
            -metrics.getAscent(),
            -metrics.getDescent(),
            (float)bounds.getWidth());

        Brush3 brush = BrushFactory.create(graphicsState.getForegroundColor());
        float dx = 0;
        float dy = 0;
        // Shifts the text by the current paint's translation. Without a paint there is no shift.
        if (pageRenderer.getCurrentPaint() != null)
        {
            dx = pageRenderer.getCurrentPaint().getTransform().getOffsetX();
            dy = pageRenderer.getCurrentPaint().getTransform().getOffsetY();
        }
        currentText = new Glyphs(
            metrics,
            brush,
            null,
            new PointF2(origin.x + dx, origin.y + dy),
            text,
            new SizeF2((float)bounds.getWidth(), (float)bounds.getHeight()),
            0f);

        // The rotation counts quarter turns and is negated. A rotation of 1 gives a quarter turn
        // in the negative direction around the text origin.
        if (graphicsState.getPath().getRotation() != 0)
        {
            AffineTransform transform = AffineTransform.getQuadrantRotateInstance(
                -graphicsState.getPath().getRotation(),
                currentText.getOrigin().getX(),
                currentText.getOrigin().getY());

            double[] matrix = new double[6];
            // getMatrix fills m00, m10, m01, m11, m02, m12, and Matrix2 receives them in that
            // order.
            transform.getMatrix(matrix);
            Matrix2 matrix2d = new Matrix2(
                (float)matrix[0], (float)matrix[1], (float)matrix[2],
                (float)matrix[3], (float)matrix[4], (float)matrix[5]);

            currentText.setTransform(matrix2d);
        }
        // Every text run is added to the page as soon as it is built.
        currentNode = currentText;
        flushNode();
    }

    private void applyGlyphWidths(char[] data, int[] widths, SoftFont softFont)
    {
        // widths is indexed in step with data, so it must be at least as long or the loop throws
        // ArrayIndexOutOfBoundsException. Glyphs that already have an advance are left alone. For
        // example, size 12, width 6 and scale 1 give 2048 / 12 * 6 = 1024.
        for (int i = 0; i < data.length; i++)
        {
            SoftGlyph glyph = (SoftGlyph)softFont.getGlyph(data[i]);
            if (glyph == null)
                continue;
            // Glyphs without an advance get the supplied width scaled to 2048 units per font size;
            // a missing current paint counts as the identity transform, as in createTextNode.
            if (glyph.getAdvance() == 0)
                glyph.setAdvance((int)(2048f / getCurrentTextState().getSize() *
                    (widths[i] * (pageRenderer.getCurrentPaint() != null
                        ? pageRenderer.getCurrentPaint().getTransform().getScale() : 1f))));
        }
    }

    /**
     * A null node is ignored. The first node after page setup is requested builds the layer before
     * being added. Without any layer, pageNodeRoot is null.
     */
    private void flushNode()
    {
        if (currentNode == null)
            return;
        if (pendingPageSetup)
        {
            initPageLayer();
            pendingPageSetup = false;
        }
        pageNodeRoot.addChild(currentNode);
    }

    private void initPageLayer()
    {
        // The current layer is kept whenever hasVisibleContent reports true for it. Otherwise an
        // existing layer is sent to the sink, and a new one sized from pageModel gets a fresh
        // root.
        if (currentPageLayer != null && hasVisibleContent(currentPageLayer))
            return;
        if (currentPageLayer != null)
            ((PclPageSink)getComposer()).emitPage(currentPageLayer);
        currentPageLayer = new Page2(pageModel.getWidth(), pageModel.getHeight());
        pageNodeRoot = new RenderNodeList();
        // Values above 1 turn the page content by 180 degrees around its center
        if (pageNumber > 1)
        {
            Matrix2 matrix = new Matrix2();
            matrix.rotate(180f, new PointF2(pageModel.getWidth() / 2f, pageModel.getHeight() / 2f));
            pageNodeRoot.addTransform(matrix);
        }
        currentPageLayer.addChild((ApsNode)pageNodeRoot);
    }

    /**
     * Children that are not collectors are skipped. It returns false at the first collector child
     * that has children, and true otherwise, including for an empty layer. A layer whose root
     * already holds a node gives false.
     */
    private boolean hasVisibleContent(ChildCollector collector)
    {
        int i = 0;
        while (i < collector.size())
        {
            ApsNode node = collector.get(i);
            if (!(node instanceof ChildCollector))
            {
                i++;
                continue;
            }
            if (((ChildCollector)node).size() != 0)
                return false;
            i++;
        }
        return true;
    }

    private PclFont getCurrentTextState()
    {
        return textState;
    }

    /**
     * Only the cursor is reset. The graphics state, path store and page tree are not touched.
     */
    private void resetTransform()
    {
        logicalPage.initPosition();
    }

    @Override
    public FontHelper getFontHelper()
    {
        return fontHelper;
    }

    @Override
    public PclFont getTextState(boolean createDefault)
    {
        // The flag is not read. The same shared font field is returned.
        return textState;
    }

    @Override
    public void setTextStateKeep(PclFont font, boolean updateGraphics)
    {
        textState = font;
        graphicsState.setFont(font);
    }

    @Override
    public PclFont getTextStateRef()
    {
        return textState;
    }

    @Override
    public void setTextState(PclFont font)
    {
        textState = font;
    }

    @Override
    public PclFont getActiveTextState()
    {
        return textState;
    }

    @Override
    public void applyTextState(PclFont font)
    {
        textState = font;
    }

    @Override
    public EncodingHelper createDefaultPaint(boolean resetStyle)
    {
        // The argument is ignored. The default helper is returned each time.
        return EncodingHelper.getDefault();
    }

    @Override
    public void setEncoding(EncodingHelper encoding, boolean pitchSelection)
    {
    }

    @Override
    public PclGraphicsState getGraphicsState()
    {
        return graphicsState;
    }

    /**
     * Equal to stackDepth gives the live state. Lower depths count from the oldest save. After two
     * saves, depth 0 is the first save, depth 1 is the second and depth 2 is live. Out-of-range
     * depths throw IndexOutOfBoundsException.
     */
    @Override
    public PclGraphicsState getGraphicsStateAt(int depth)
    {
        if (depth == stackDepth)
            return graphicsState;
        return graphicsStack.get(graphicsStack.size() - 1 - depth);
    }

    @Override
    public int getStackDepth()
    {
        return stackDepth;
    }

    @Override
    public void setStackDepth(int depth)
    {
        stackDepth = depth;
    }

    /**
     * The cursor is cloned into the live state before that state is cloned, so the saved copy
     * carries the position. The path store scope is saved in the same step, so restoreState can
     * undo both together.
     */
    @Override
    public void saveState()
    {
        graphicsState.setSavedPosition((Point2D.Float)logicalPage.getPosition().clone());
        graphicsStack.push((PclGraphicsStateCopy)graphicsState.clone());
        pathStore.saveScope();
        stackDepth++;
    }

    /**
     * The path store scope is restored first, then the cursor moves to a clone of the popped
     * state's symbol offset. An empty stack makes pop throw NoSuchElementException.
     */
    @Override
    public void restoreState()
    {
        pathStore.restoreScope();
        graphicsState = graphicsStack.pop();
        logicalPage.setPosition((Point2D.Float)graphicsState.getSymbolOffset().clone());
        stackDepth--;
    }

    /**
     * The stack and depth are untouched. Unlike the initial state, this one gets no font or saved
     * position from this class.
     */
    @Override
    public void resetGraphicsState()
    {
        graphicsState = new PclGraphicsStateCopy();
    }

    @Override
    public ColorSettings getClipPath()
    {
        // Always null. Callers get no color settings from this class.
        return null;
    }

    @Override
    public void setColorSettings(ColorSettings clipPath)
    {
    }

    @Override
    public void setDashPattern(int style)
    {
    }

    @Override
    public void setLineCap(int style)
    {
    }

    @Override
    public void clearClipping()
    {
    }

    @Override
    public void strokePath()
    {
    }

    @Override
    public Map<Integer, ColorSettings> getPatternMap()
    {
        return null;
    }

    @Override
    public LinkedList<ColorSettings> getPatternList()
    {
        return null;
    }

    @Override
    public void setFillRule(int rule)
    {
    }

    @Override
    public int getBlendMode()
    {
        return 0;
    }

    @Override
    public void setBlendMode(int type)
    {
    }

    @Override
    public boolean isTextured()
    {
        // Reads the path-open flag, the same flag that enables raster nodes in paintRaster.
        return graphicsState.isPathOpen();
    }

    @Override
    public void setTextured(boolean textured)
    {
        graphicsState.setPathOpen(textured);
    }

    @Override
    public Pen2 getPageModel()
    {
        return pageModel;
    }

    /**
     * Only PatternPen models are accepted. The cursor is reset, but the page layer keeps its size
     * until a new layer is built.
     */
    @Override
    public void setPageModel(Pen2 page)
    {
        if (!(page instanceof PatternPen))
            throw new IllegalArgumentException("Must be Pcl6PageModel.");
        pageModel = (PatternPen)page;
        logicalPage.attachPageModel(page);
        resetTransform();
    }

    @Override
    public int getPageNumber()
    {
        return pageNumber;
    }

    /**
     * The same number is a no-op. Unlike applyPageSettings, the new model is not scaled by the
     * cursor resolution and no page setup is requested.
     */
    @Override
    public void setPageNumber(int pageNumber)
    {
        if (this.pageNumber == pageNumber)
            return;
        this.pageNumber = pageNumber;
        pageModel = PclPaperSizes.findByCode(pageModel.getCode(), this.pageNumber);
        logicalPage.attachPageModel(pageModel);
        resetTransform();
    }

    @Override
    public int getCopyCount()
    {
        return copyCount;
    }

    @Override
    public void setCopyCount(int copyCount)
    {
        this.copyCount = copyCount;
    }

    @Override
    public LogicalPage getLogicalPage()
    {
        return logicalPage;
    }

    /**
     * Only this field changes. Objects built from the previous cursor in initComposer do not
     * receive the new one here.
     */
    @Override
    public void setLogicalPage(LogicalPage page)
    {
        if (!(page instanceof PageCursor))
            throw new IllegalArgumentException("Must be Pcl6LogicalPage.");
        logicalPage = (PageCursor)page;
    }

    @Override
    public byte[] getRasterBytes()
    {
        return rasterBytes;
    }

    @Override
    public void setRasterBytes(byte[] rasterBytes)
    {
        this.rasterBytes = rasterBytes;
    }

    /**
     * An orientation change first re-looks up the current paper code. An explicit code then
     * overrides it, and without a code, a name lookup or a custom size is tried. Any attached
     * change requests a new layer and resets the layout. For example, orientation 1 after 0 with
     * columns -1 and no name gives the current paper at orientation 1, scaled by resolution.
     */
    @Override
    public void applyPageSettings(PageSettings settings)
    {
        boolean geometryChanged = false;
        if (settings.getOrientation() >= 0 && settings.getOrientation() != pageNumber)
        {
            pageNumber = settings.getOrientation();
            pageModel = PclPaperSizes.findByCode(pageModel.getCode(), pageNumber).scale(logicalPage.getResolution());
            logicalPage.attachPageModel(pageModel);
            geometryChanged = true;
            pendingPageSetup = true;
        }

        if (settings.getColumns() >= 0 && settings.getColumns() != pageModel.getCode())
        {
            pageModel = PclPaperSizes.findByCode(settings.getColumns(), pageNumber).scale(logicalPage.getResolution());
            logicalPage.attachPageModel(pageModel);
            geometryChanged = true;
            pendingPageSetup = true;
        }

        PatternPen resolvedPaper = null;
        if (settings.getColumns() < 0 && settings.getFontName() != null)
        {
            resolvedPaper = PclPaperSizes.findByName(settings.getFontName(), pageNumber);
            if (resolvedPaper != null)
            {
                pageModel = resolvedPaper.scale(logicalPage.getResolution());
                logicalPage.attachPageModel(pageModel);
                geometryChanged = true;
                pendingPageSetup = true;
            }
        }

        if (settings.getColumns() < 0 && resolvedPaper == null && settings.getSpacing() > 0 && settings.getWidth() > 0)
        {
            // The custom model is stored but, unlike the branches above, is not attached to the
            // cursor and does not set the change flags.
            pageModel = PclPaperSizes.createCustom(settings.getSpacing(), settings.getWidth(), settings.getFontName(), pageNumber);
        }

        if (settings.getRows() >= 0)
        {
            // -1 means the rows value has no legacy mapping, and copyCount keeps its value.
            int legacy = PclPaperSizes.getLegacyIndex(settings.getRows());
            if (legacy != -1 && copyCount != legacy)
                copyCount = legacy;
        }

        if (pendingPageSetup)
        {
            // The layer is built here, not at the next flushNode, and building it may emit the
            // previous layer.
            initPageLayer();
            pendingPageSetup = false;
        }

        if (geometryChanged)
        {
            logicalPage.updateLayout();
            logicalPage.initPosition();
            resetTransform();
        }
    }
    @Override
    public void paintRectangle(int mask)
    {
        // Pending raster rows are finished without a page flush before the cursor rotation
        // changes.
        paintRaster(false);
        PclFont state = getCurrentTextState();
        logicalPage.updateRotation(
            mask,
            state.getSize(),
            state.getLeading(),
            state.getStrokeStyle(),
            state.getDescent());
    }

    @Override
    public RasterEncoder getRasterizer()
    {
        return rasterizer;
    }

    @Override
    public void setRasterizer(RasterEncoder rasterizer)
    {
        // Only RasterImage2 instances are accepted. Anything else throws IllegalArgumentException
        // before the field changes.
        if (!(rasterizer instanceof RasterImage2))
            throw new IllegalArgumentException("Only instance of Pcl6Raster can be set in Pcl6PdfComposer");
        this.rasterizer = (RasterImage2)rasterizer;
    }

    @Override
    public Canvas getPageRenderer()
    {
        return pageRenderer;
    }

    @Override
    public void setRenderQuality(int quality)
    {
        pageRenderer.setPageMode(quality);
    }

    /**
     * Nothing happens when the canvas has no paths. Fill mode writes the last path point into the
     * cursor's position object. Every canvas element is then attached in order, leaving the last
     * one as currentNode.
     */
    @Override
    public void renderNodes(boolean fillMode)
    {
        if (!pageRenderer.hasPaths())
            return;
        if (fillMode)
        {
            logicalPage.getPosition().x = pageRenderer.getLastPoint().x;
            logicalPage.getPosition().y = pageRenderer.getLastPoint().y;
        }
        for (RenderNodeList node : pageRenderer.getElements())
        {
            setCurrentNode(node);
        }
    }

    @Override
    public void setFillPattern(FillPattern pattern)
    {
    }

    @Override
    public PclMarginBox getMarginBox()
    {
        return null;
    }

    @Override
    public void setMarginBox(PclMarginBox box)
    {
    }

    @Override
    public FontSession getFontStore()
    {
        return fontStore;
    }

    @Override
    public PathStore getPathStore()
    {
        return pathStore;
    }

    @Override
    public void setMirrored(boolean enabled)
    {
    }

    @Override
    public boolean isClipped()
    {
        return false;
    }

    @Override
    public PclDocument getDocument()
    {
        return null;
    }

    @Override
    public void resetToDefaults()
    {
        // Units go to the cursor default and resolution to 300, and the path store is cleared.
        // Fonts and graphics state keep their values.
        logicalPage.setUnits(PageCursor.DEFAULT_UNITS);
        logicalPage.setResolution(300f);
        pathStore.reset();
    }

    /**
     * Returns the page root, not the currentNode field.
     */
    @Override
    public RenderNodeList getCurrentNode()
    {
        return pageNodeRoot;
    }
}
