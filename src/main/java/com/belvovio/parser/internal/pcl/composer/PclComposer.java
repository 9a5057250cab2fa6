/*
 * Turns a stream of parsed PCL command nodes into rendered pages. processElement either queues a
 * node while buffering is on or dispatches it: text is decoded through the active charset and laid
 * out as glyph runs, and other nodes call back into the public handlers here through accept. Every
 * drawn item becomes currentNode and passes through flushCurrentNode, which opens a fresh Page2
 * with a root RenderNodeList on the first draw after the page was marked dirty. The previous page
 * goes to the sink only if something was drawn on it. Cursor, spacing and page geometry live in
 * the shared PclPageLayout, and colour state lives in ColorSettings with saved-by-id and stack
 * variants. Raster images must run beginImage, then writeImageData, then endImage.
 */
package com.belvovio.parser.internal.pcl.composer;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.c.a.p.internal.palette.PixelLayout;
import com.belvovio.parser.internal.c.a.p.internal.raster.CommandBuffer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.c.a.p.internal.raster.PageModel;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageOrientation;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PaperSizes;
import com.belvovio.parser.internal.c.a.p.internal.raster.Pcl5PageModel;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.Pcl5PageState;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclMarginBox;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPageLayout;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterEncoder;
import com.belvovio.parser.internal.c.a.p.internal.hpgl.BrushFactory;
import com.belvovio.parser.internal.c.a.p.internal.hpgl.FontEntry;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.HpglGraphicsState;
import com.belvovio.parser.internal.c.a.p.internal.hpgl.HpglPageSettings;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.RasterRenderer;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.drawing.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.commands.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.commands.TextNode;
import com.belvovio.parser.internal.c.a.p.internal.modecommands.ModeNode;
import com.belvovio.parser.internal.c.a.p.internal.linecommands.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.FontSession;
import com.belvovio.parser.internal.c.a.p.internal.fonts.FontRegistry;
import com.belvovio.parser.internal.pcl.escape.PageSettings;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.PclDocument;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.RasterElement;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.Ms2JavaConverter;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.SoftFontHelper;

import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.StringReader;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

/**
 * Serves both as the visitor that nodes call back through accept and as the listener whose
 * handlers change page, font and colour state; all of this state is plain mutable fields with no
 * synchronisation.
 */
public class PclComposer
        implements CommandVisitor, PclStateListener {
    public static final int DEFAULT_FLAG = 0;
    private Composer composer;
    /**
     * Two independent font states; primaryMode picks which one text layout, spacing and metrics
     * use.
     */
    private PclFont primaryTextState = CommandVisitor.FACTORY.create();
    private PclFont secondaryTextState = CommandVisitor.FACTORY.create();
    private boolean primaryMode = true;
    /**
     * Both charsets start out the same; activeCharset always mirrors the slot that primaryMode
     * selects, which selectPrimaryCharset, selectSecondaryCharset and setCharset keep in step.
     */
    private EncodingHelper primaryCharset = EncodingHelper.forName("ISO-8859-1");
    private EncodingHelper secondaryCharset = EncodingHelper.forName("ISO-8859-1");
    private EncodingHelper activeCharset;
    private byte[] rawBytes;

    /**
     * The sink is stored as the Composer and cast back to PclPageSink when pages are emitted.
     * Field initializers, though declared at the end of the class, run before this body, so
     * pageModel already exists when initComponents builds the layout on it.
     */
    public PclComposer(PclPageSink composer) {
        this.composer = composer;
        initComponents();
    }

    private void initComponents() {
        this.activeCharset = this.primaryCharset;
        // Order matters: the layout is built from pageModel, and the raster encoder is built from
        // that layout.
        pageState = new Pcl5PageState(pageModel);
        imageReader = new RasterEncoder(pageState);
        resourceManager = new FontSession(this);
        softFontHelper = new SoftFontHelper(this);
        pageSetup = new HpglGraphicsState(this);
        commandBuffer = new CommandBuffer();
    }

    public Composer getComposer() {
        return composer;
    }

    /**
     * Always returns true; failures are not propagated but handed to the composer's
     * handleException.
     */
    public boolean processElement(PclNode element)
            throws UnsupportedEncodingException,
            IOException {
        graphicsStack.push(element);

        try {
            // While buffering, everything except mode 1 commands is queued for later replay.
            if (buffering && !(element instanceof ModeNode && ((ModeNode) element).getMode() == 1)) {
                if (element.isText()) {
                    decodeText(((TextNode) element).getBytes());
                }

                // Only the node is queued; the decoded text is not kept, so flushBuffer decodes it
                // again on replay with whatever charset is active then.
                commandBuffer.add(element);
                return true;
            }

            // readLine strips the line terminators, so each piece reaches writeText without them
            // and is laid out as its own run.
            if (element.isText()) {
                String text = decodeText(((TextNode) element).getBytes());
                LineNumberReader reader = new LineNumberReader(new StringReader(text));
                String line = null;

                while ((line = reader.readLine()) != null) {
                    writeText(line);
                }

                reader.close();
            } else {
                element.accept(this);

                // Any non-line command ends the current glyph run, so the next text starts a new
                // Glyphs node instead of extending the old one.
                if (!(element instanceof LineNode)) {
                    lastTextNode = null;
                }
            }
        } catch (Exception e) {
            getComposer().handleException(e);
        }

        return true;
    }

    public void yieldThread() throws InterruptedException {
        Thread.sleep(0L);
    }

    private String decodeText(byte[] data)
            throws UnsupportedEncodingException {
        return activeCharset.decode(data);
    }

    /**
     * True for proportional fonts, or for fixed-pitch fonts whose pitch code, computed from the em
     * size, matches the page's current font pitch. False means the pitch was overridden, and
     * layout then uses pitch-based widths.
     */
    private boolean isSpacingFixed() {
        return !getActiveTextState().isFixedPitch()
                || pageState.getFontPitch() == PCLCalculator.pitchCode(getActiveTextState().getEmSize());
    }

    /**
     * Text is first measured with the active font's metrics. It is then either appended to the
     * previous run or laid out as a new node. Finally it is optionally underlined and the cursor
     * is advanced.
     */
    private void writeText(String text) {
        // When the soft font defines a glyph for code 32, spaces are remapped to code 255 before
        // measuring and layout.
        if (getActiveTextState().isSoft() && getActiveTextState().getSoftFont().getGlyph(32) != null) {
            text = text.replace(' ', (char) 255);
        }

        FontMetrics2 metrics = softFontHelper.getMetrics(getActiveTextState());
        java.awt.geom.Rectangle2D bounds = textMeasurer.measure(text, metrics);

        // The last run is extended only if placeInBox confirms that the cursor still lies within
        // that run's box for its font height and size; otherwise a new node is laid out.
        if (lastTextNode != null && isSpacingFixed()) {
            if (PCLCalculator.placeInBox(pageState, Ms2JavaConverter.toRectangle(lastTextNode.getRectangle()), Ms2JavaConverter.toPoint(lastTextNode.getOrigin()), lastTextNode.getFont().getHeight(), lastTextNode.getFont().getSize())) {
                lastTextNode.appendText(text, (float) bounds.getWidth());
            } else {
                layoutText(text, bounds, metrics);
            }
        } else {
            bounds = layoutText(text, bounds, metrics);
        }

        // The underline starts at the cursor x before the advance below and spans the measured
        // width, e.g. start 100 with width 40 ends at 140.
        if (softFontEnabled) {
            drawUnderline(pageState.getCursor().x, (float) bounds.getWidth(), false);
        }

        // Only a final character above code 13 moves the cursor right by the width; e.g. "AB" ends
        // in 'B' (66), so the cursor moves right. Otherwise the cursor moves down by the font
        // height.
        if (text.charAt(text.length() - 1) > '\r') {
            PCLCalculator.moveRight(pageState, (float) bounds.getWidth());
        } else {
            PCLCalculator.adjustY(pageState, metrics.getHeight());
        }
    }

    /**
     * Builds a Glyphs node at the origin computed from the cursor, makes it the current run and
     * flushes it to the page. It returns the size actually used, which differs from the measured
     * one when spacing is not fixed.
     */
    private java.awt.geom.Rectangle2D layoutText(String text, java.awt.geom.Rectangle2D sz, FontMetrics2 font) {
        Point2D.Float pt = PCLCalculator.computeOrigin(pageState, -font.getAscent(), -font.getDescent(), (float) sz.getWidth());
        Brush3 brush = BrushFactory.createBrush(fontRegistry.resolveColor(graphicsState.getColor()));
        boolean fixedSpacing = isSpacingFixed();

        // With an overridden pitch the width is the character count times the pitch width, e.g. 5
        // characters at width 12 give 60, and the measured height is kept.
        if (!fixedSpacing) {
            float advance = text.length() * PCLCalculator.charWidth(pageState.getFontPitch());
            sz = new java.awt.geom.Rectangle2D.Float(0, 0, advance, (float) sz.getHeight());
        }

        lastTextNode = new Glyphs(font, brush, null, new PointF2(pt.x, pt.y), text, new SizeF2((float) sz.getWidth(), (float) sz.getHeight()),
                0f);

        applyCharacterSpacing(lastTextNode, fixedSpacing);

        // The text is turned about its own origin by minus rotation/90 quarter-turns, e.g.
        // rotation 90 gives -1 and 180 gives -2.
        if (pageState.getRotation() != 0) {
            AffineTransform transform = AffineTransform.getQuadrantRotateInstance(-pageState.getRotation() / 90, pt.x, pt.y);
            final int length = 6;
            double[] matrix = new double[length];
            // getMatrix fills m00, m10, m01, m11, m02, m12 in that order, and that order is copied
            // into Matrix2.
            transform.getMatrix(matrix);

            Matrix2 renderTransform = new Matrix2((float) matrix[0], (float) matrix[1], (float) matrix[2], (float) matrix[3],
                    (float) matrix[4], (float) matrix[5]);

            lastTextNode.setTransform(renderTransform);
        }

        // Flushing may open a new page first if the page is dirty.
        currentNode = lastTextNode;
        flushCurrentNode();

        // Whitespace-only text is drawn but does not count as page content, so it alone will not
        // cause a page to be emitted.
        if (text.trim().length() > 0) {
            pageEmpty = false;
        }

        return sz;
    }

    /**
     * With fixed spacing nothing is set. Otherwise one equal advance per character is built; e.g.
     * width 60 over 5 characters gives five entries of 12. Width is read from lastTextNode, which
     * is the same node at the only call site.
     */
    private void applyCharacterSpacing(Glyphs textNode, boolean fixedSpacing) {
        if (fixedSpacing) {
            return;
        }

        // Spread the node width evenly over its characters.
        float charWidth = lastTextNode.getSize().getWidth() / lastTextNode.getText().length();
        PathData.PathDataBuilder builder = new PathData.PathDataBuilder();

        for (int index = 0; index < textNode.getText().length(); index++) {
            builder.addFirst(charWidth);
        }

        textNode.setClip(builder.build());
    }

    /**
     * With soft-font mode on and a positive distance, the cursor moves and the span it crossed is
     * underlined. The underline call gets absolute start and end x values. Moving in reverse puts
     * the end left of the start, so drawUnderline draws nothing.
     */
    public void advanceCursor(float distance, boolean reverse) {
        if (softFontEnabled && distance > 0) {
            float left = pageState.getCursor().x;

            if (reverse) {
                PCLCalculator.moveLeft(pageState, distance);
            } else {
                PCLCalculator.moveRight(pageState, distance);
            }

            // Passes the end x coordinate, not a width; a true flag tells drawUnderline not
            // to add it to the start.
            drawUnderline(left, pageState.getCursor().x, true);
            return;
        }

        if (reverse) {
            PCLCalculator.moveLeft(pageState, distance);
        } else {
            PCLCalculator.moveRight(pageState, distance);
        }
    }

    public void setLineOffset(float offset, boolean vertical) {
        if (vertical) {
            PCLCalculator.setOffsetY(pageState, offset);
        } else {
            PCLCalculator.setOffsetX(pageState, offset);
        }

        // A raster image in progress has its remaining rows filled once the cursor offset changes.
        if (pendingImage != null) {
            imageReader.fillRemainingRows();
        }
    }

    /**
     * In page modes above 1 and outside a nested call, a carriage return runs first. The deferred
     * flag stops that carriage return from calling back into lineFeed, and is cleared
     * afterwards.
     */
    public void lineFeed() {
        if (pageMode > 1 && !reentrant) {
            deferred = true;
            carriageReturn();
            deferred = false;
        }

        float spacing = 0;

        FontMetrics2 metrics = softFontHelper.getMetrics(getActiveTextState());

        if (metrics.getSize() > getActiveTextState().getDescent() && getActiveTextState().isFixedPitch()) {
            spacing = getActiveTextState().getDescent();
        }

        // Whatever the metrics gave, the spacing applied is the page's normalized line spacing.
        spacing = PCLCalculator.normalizeSpacing(pageState.getLineSpacing());
        PCLCalculator.setLineSpacing(pageState, spacing);
    }

    public void halfLineFeed() {
        FontMetrics2 metrics = softFontHelper.getMetrics(getActiveTextState());
        float spacing = metrics.getHeight();

        if (spacing > getActiveTextState().getDescent() && getActiveTextState().isFixedPitch()) {
            spacing = getActiveTextState().getDescent();
        }

        // E.g. a fixed-pitch font of height 12 and descent 3 is clamped to 3, so the feed is 1.5;
        // a proportional font gives 6.
        spacing *= 0.5f;
        PCLCalculator.setLineSpacing(pageState, spacing);
    }

    public void carriageReturn() {
        PCLCalculator.resetX(pageState);

        // Mode chaining, traced: in mode 3, lineFeed sets deferred, runs this reset, skips the
        // nested lineFeed, and then applies spacing; a carriage return in mode 3 sets reentrant,
        // so lineFeed skips its own carriage return. Mode 2 chains only LF into CR, mode 1 only CR
        // into LF, and mode 0 neither.
        if ((pageMode == 1 || pageMode == 3) && !deferred) {
            reentrant = true;
            lineFeed();
            reentrant = false;
        }
    }

    /**
     * Without a current run, or when the cursor has left that run's box, the cursor moves one step
     * through adjustCursor. Otherwise a space one pitch-width wide is appended to the run and the
     * cursor moves by that width.
     */
    public void writeSpace() {
        if (lastTextNode == null) {
            PCLCalculator.adjustCursor(pageState, 1);
            return;
        }

        RectangleF2 boundsF = lastTextNode.getRectangle();
        Rectangle2D.Float bounds = new Rectangle2D.Float(boundsF.getX(), boundsF.getY(), boundsF.getWidth(), boundsF.getHeight());
        Point2D.Float p = new Point2D.Float(lastTextNode.getOrigin().getX(), lastTextNode.getOrigin().getY());

        if (!PCLCalculator.placeInBox(pageState, bounds, p, lastTextNode.getFont().getHeight(), lastTextNode.getFont().getSize())) {
            PCLCalculator.adjustCursor(pageState, 1);
            return;
        }

        float advance = PCLCalculator.charWidth(pageState.getFontPitch());
        lastTextNode.appendText(" ", advance);
        PCLCalculator.moveRight(pageState, advance);
    }

    public void resetLeftMargin() {
        PCLCalculator.resetMargin(pageState);
    }

    public void resetFontPitch() {
        PCLCalculator.adjustCursor(pageState, 8);
    }

    /**
     * The layout is refreshed only on an actual change.
     */
    public void setStrokeEnabled(boolean enable) {
        if (strokeEnabled == enable) {
            return;
        }

        strokeEnabled = enable;
        pageState.refresh();
    }

    public void setUnderlineEnabled(boolean enable) {
        underlineEnabled = enable;
    }

    public void setPageMode(int mode) {
        pageMode = mode;
    }

    public void pushPoint() {
        // Insertion at index 0 makes the list's front the top of the stack; the clone keeps later
        // cursor moves from changing the saved point.
        pointStack.add(0, (Point2D.Float) pageState.getCursor().clone());
    }

    public void popPoint() {
        // On an empty stack ArrayList.remove(0) throws IndexOutOfBoundsException.
        pageState.setCursor(pointStack.remove(0));
    }

    /**
     * Recomputes the page spacing from the newly selected font before switching the decode
     * charset.
     */
    public void selectPrimaryCharset() {
        primaryMode = true;
        updateTextSpacing(primaryMode);
        activeCharset = this.primaryCharset;
    }

    public void selectSecondaryCharset() {
        primaryMode = false;
        updateTextSpacing(primaryMode);
        activeCharset = this.secondaryCharset;
    }

    public boolean isPrimaryMode() {
        return primaryMode;
    }

    /**
     * Marking the page dirty means the next drawn node opens a new page; dropping the current and
     * last text nodes stops later text or images from attaching to the old page's nodes.
     */
    public void reset() {
        markPageDirty();
        currentNode = null;
        lastTextNode = null;
        graphicsStack = new Stack<PclNode>();
    }

    /**
     * pageDirty is consumed lazily by flushCurrentNode, so no page object is made until something
     * is drawn.
     */
    private void markPageDirty() {
        pageDirty = true;
        pageState.update();
    }

    public void updateTextSpacing(boolean isPrimary) {
        PclFont state = getPrimaryTextState();

        if (!isPrimary) {
            state = getSecondaryTextState();
        }

        // getForeground is used as the size input; a zero value only triggers a measurement whose
        // result is discarded.
        float fontSize = state.getForeground();

        if (FloatParser.isEqual(fontSize, 0)) {
            FontMetrics2 metrics = softFontHelper.getMetrics(state);
            textMeasurer.measure(" ", metrics);
        }

        // The current spacing is truncated to int before use, e.g. 12.7 becomes 12, and the
        // computed value replaces it.
        float compression = PCLCalculator.computeSpacing(fontSize, (int) pageState.getSpacing());
        pageState.setSpacing(compression);
    }

    public void beginImage(int dataSize) {
        graphicsState.getPalette().setEnabled(true);

        // A second begin while an image is pending is ignored apart from enabling the palette.
        if (pendingImage != null) {
            return;
        }

        imageReader.setColorSettings(graphicsState);
        imageReader.beginPage(dataSize);

        // If the raster state cannot be applied to the layout, the page is marked dirty through
        // reset.
        if (!PCLCalculator.applyRasterState(imageReader, pageState)) {
            reset();
        }

        pendingImage = new RasterElement();
        pendingImage.setFillEnabled(autoFillEnabled);

        if (imageReader.getPageOffset() > 0) {
            pendingImage.setOffset((float) imageReader.getPageOffset());
        }

        // When the registry settings are not configured, the image always gets a fill from the
        // current colour, regardless of autoFillEnabled.
        if (!fontRegistry.getSettings().isConfigured()) {
            pendingImage.setFill(fontRegistry.resolveColor(graphicsState.getColor()));
            pendingImage.setFillEnabled(true);
        }

        // An empty list becomes the current node now; flushImage later fills it with the image
        // elements, and it relies on it still being current.
        currentNode = new RenderNodeList();
        flushCurrentNode();
    }

    /**
     * Data arriving without a pending image is dropped.
     */
    public void writeImageData(byte[] data, int count, boolean flag) {
        if (pendingImage != null) {
            imageReader.writeData(data, count, flag);
        }
    }

    public void endImage(boolean preserveBlank) {
        flushImage(preserveBlank, true);
    }

    /**
     * preserveBlank chooses flushPage(finalize) over finishPage to produce the pixel data. The
     * image's position, dot size, layout, depth, palette and header offset are copied from the
     * encoder before the elements are generated into the list.
     */
    void flushImage(boolean preserveBlank, boolean finalize) {
        // If any other node was flushed since beginImage, currentNode is no longer the image list
        // and the call does nothing.
        if (currentNode == null || !(currentNode instanceof RenderNodeList)) {
            return;
        }

        RenderNodeList list = (RenderNodeList) currentNode;
        pendingImage.setData(preserveBlank ? imageReader.flushPage(finalize) : imageReader.finishPage());

        if (pendingImage.getData() != null && pendingImage.getData().length > 0) {
            pageEmpty = false;
        }

        pendingImage.setX(imageReader.getOrigin().x);
        pendingImage.setY(imageReader.getOrigin().y);
        pendingImage.setDotSize(imageReader.getDotSize());
        pendingImage.setPixelLayout(imageReader.getColorSettings().getPixelLayout());
        // Layouts ordered at or before INDEXED_BY_PIXEL report the plane count as depth; later
        // layouts report the pixel depth.
        pendingImage.setDepth(imageReader.getColorSettings().getPixelLayout().ordinal() <= PixelLayout.INDEXED_BY_PIXEL.ordinal()
                ? imageReader.getColorSettings().getPlaneCount()
                : imageReader.getColorSettings().getPixelDepth());

        pendingImage.setPalette(imageReader.getColorSettings().getPalette());
        pendingImage.setOffset(imageReader.getHeader().getLength());

        float widthPixels = imageReader.getWidth();
        float heightPixels = imageReader.getHeight();
        RasterRenderer.fillRasterElement(pendingImage, list, widthPixels, heightPixels, imageReader.getResolution());

        // With a fill present and auto fill off, a clone with a white, disabled fill is built as a
        // separate node and drawn after the image list.
        if (pendingImage.getFill() != null && !autoFillEnabled) {
            RasterElement copy = (RasterElement) pendingImage.clone();
            copy.setFill(new Color2((short) 255, (short) 255, (short) 255));
            copy.setFillEnabled(false);
            currentNode = RasterRenderer.buildRasterElement(copy, widthPixels, heightPixels, imageReader.getResolution());
            flushCurrentNode();
        }

        // Clearing pendingImage lets the next beginImage start a new image.
        imageReader.resetState();
        pendingImage = null;
    }

    private void appendNode(RenderNodeList node) {
        currentNode = node;
        flushCurrentNode();
    }

    public CommandBuffer getCommandBuffer() {
        return commandBuffer;
    }

    public void beginBuffering() {
        commandBuffer.begin();
        buffering = true;
    }

    public void endBuffering() {
        commandBuffer.end();
        buffering = false;
    }

    /**
     * Replays the commands for the current buffer id through processElement, so they are drawn
     * only if buffering is off by then. A null drain means there is nothing to replay, and
     * IOExceptions are rethrown unchecked.
     */
    public void flushBuffer(boolean flag) {
        Iterable<PclNode> buffer = commandBuffer.drain(commandBuffer.currentId());

        if (buffer == null) {
            return;
        }

        PclComposer self = this;

        try {
            for (PclNode command : buffer) {
                self.processElement(command);
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Modes 1 and 2 leave the page alone; any other mode value marks the page dirty.
     */
    public void handleMode(int mode) {
        switch (mode) {
            case 1:
            case 2:
                break;
            default:
                markPageDirty();
                break;
        }
    }

    public FontHelper getFontHelper() {
        return softFontHelper;
    }

    public PclFont getTextState(boolean isPrimary) {
        return isPrimary ? primaryTextState : secondaryTextState;
    }

    public void setTextState(PclFont pclTextState, boolean isPrimary) {
        if (isPrimary) {
            this.primaryTextState = pclTextState;
        } else {
            this.secondaryTextState = pclTextState;
        }
    }

    public PclFont getPrimaryTextState() {
        return primaryTextState;
    }

    public void setPrimaryTextState(PclFont value) {
        this.primaryTextState = value;
    }

    public PclFont getSecondaryTextState() {
        return secondaryTextState;
    }

    public void setSecondaryTextState(PclFont value) {
        this.secondaryTextState = value;
    }

    private PclFont getActiveTextState() {
        return primaryMode ? primaryTextState : secondaryTextState;
    }

    public EncodingHelper getCharset(boolean isPrimary) {
        return isPrimary ? primaryCharset : secondaryCharset;
    }

    public void setCharset(EncodingHelper value, boolean isPrimary) {
        int currentCharsetCode = isPrimary ? primaryCharset.getCodePage() : secondaryCharset.getCodePage();

        // Charsets are compared by code page, so an equal code page keeps the existing object. The
        // active charset changes only when the replaced slot is the one in use.
        if (value.getCodePage() == currentCharsetCode) {
            return;
        }

        if (isPrimary) {
            this.primaryCharset = value;

            if (primaryMode) {
                this.activeCharset = primaryCharset;
            }
        } else {
            this.secondaryCharset = value;

            if (!primaryMode) {
                activeCharset = secondaryCharset;
            }
        }
    }

    public ColorSettings getGraphicsState() {
        return graphicsState;
    }

    public void setGraphicsState(ColorSettings value) {
        graphicsState = value;
    }

    public void restoreState(int id) {
        ColorSettings state = savedStates.get(id);

        if (state == null) {
            return;
        }

        // copyTo is called on the current state with the restored one as argument before the
        // restored object becomes current; an unknown id changes nothing.
        graphicsState.copyTo(state);
        graphicsState = state;
    }

    public void saveState(int id) {
        // The current object itself is stored, so later changes to graphicsState also show in the
        // saved entry until graphicsState is replaced.
        savedStates.put(id, graphicsState);
    }

    public void pushState() {
        stateStack.push(graphicsState);
    }

    public void popState() {
        // LinkedList.pop throws NoSuchElementException when the stack is empty; the null check
        // catches only a pushed null.
        ColorSettings state = stateStack.pop();

        if (state == null) {
            return;
        }

        graphicsState.copyTo(state);
        graphicsState = state;
    }

    public Map<Integer, ColorSettings> getSavedStates() {
        return savedStates;
    }

    public LinkedList<ColorSettings> getStateStack() {
        return stateStack;
    }

    /**
     * Flag 0 clears every saved state and resets the active id to 0; flag 1 empties the stack;
     * flag 2 drops the saved entry for a non-zero active id; flags 0 and 2 also start a fresh
     * state. Flag 6 stores a clone under the active id, and other flags are ignored.
     */
    public void handleStateCommand(int flag) {
        switch (flag) {
            case 0:
                savedStates.clear();
                graphicsState = new ColorSettings(1);
                activeStateId = 0;
                break;
            case 1:
                stateStack.clear();
                break;
            case 2:
                if (activeStateId != 0 && savedStates.containsKey(activeStateId)) {
                    savedStates.remove(activeStateId);
                }

                graphicsState = new ColorSettings(1);
                break;
            case 6:
                ColorSettings state =
                        (ColorSettings) graphicsState.clone();
                savedStates.put(activeStateId, state);
                break;
            default:
                break;
        }
    }

    public int getActiveStateId() {
        return activeStateId;
    }

    public void setActiveStateId(int value) {
        activeStateId = value;
    }

    public boolean isAutoFillEnabled() {
        return autoFillEnabled;
    }

    public void setAutoFillEnabled(boolean value) {
        autoFillEnabled = value;
    }

    public PageModel getPageModel() {
        return pageModel;
    }

    public void setPageModel(PageModel value) {
        // Only the PCL5 model is accepted; the layout then takes the new model and the page is
        // marked dirty.
        if (!(value instanceof Pcl5PageModel)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        }

        pageModel = (Pcl5PageModel) value;
        pageState.setPageModel(value);
        markPageDirty();
    }

    public int getPageRotation() {
        return pageRotation;
    }

    public void setPageRotation(int value) {
        // Re-looks up the paper by its existing code under the new rotation.
        if (pageRotation == value) {
            return;
        }

        pageRotation = value;
        pageModel = PaperSizes.getPaperSizeByCode(pageModel.getCode(), pageRotation);
        pageState.setPageModel(pageModel);
        markPageDirty();
    }

    public int getPaperSize() {
        return paperSize;
    }

    public void setPaperSize(int value) {
        paperSize = value;
    }

    public PclPageLayout getPageState() {
        return pageState;
    }

    public void setPageState(PclPageLayout value) {
        pageState = value;
    }

    public byte[] getRawBytes() {
        return rawBytes;
    }

    public void setRawBytes(byte[] value) {
        rawBytes = value;
    }

    /**
     * Negative fields mean the setting is absent. The orientation and code changes re-look up the
     * paper model scaled by the truncated spacing, and flag tells the layout that the model
     * changed. The page is recalculated and marked dirty only when applySettings reports a change.
     */
    public void applyPageSettings(PageSettings settings) {
        boolean flag = false;

        if (settings.getOrientation() >= 0 && settings.getOrientation() != pageRotation) {
            pageRotation = settings.getOrientation();
            pageModel = PaperSizes.getPaperSizeByCode(pageModel.getCode(), pageRotation).scale((int) pageState.getSpacing());
            pageState.setPageModel(pageModel);
            flag = true;
        }

        // The columns value is used as a paper code here, and the lookup uses the rotation
        // possibly just updated above.
        if (settings.getColumns() >= 0 && settings.getColumns() != pageModel.getCode()) {
            pageModel = PaperSizes.getPaperSizeByCode(settings.getColumns(), pageRotation).scale((int) pageState.getSpacing());
            pageState.setPageModel(pageModel);
            flag = true;
        }

        if (settings.getRows() >= 0) {
            // A rows value that maps to -1 leaves paperSize unchanged.
            int paperCode = PaperSizes.mapPaperCode(settings.getRows());

            if (paperCode != -1 && paperSize != paperCode) {
                paperSize = paperCode;
            }
        }

        if (pageState.applySettings(settings, flag)) {
            pageState.recalc();
            pageState.update();
            markPageDirty();
        }
    }

    public void applyLineStyle(int style) {
        FontMetrics2 metrics = softFontHelper.getMetrics(getActiveTextState());
        pageState.setLineStyle(style, metrics.getSize(), metrics.getAscent(), metrics.getDescent(), metrics.getHeight());
    }

    public RasterEncoder getImageReader() {
        return imageReader;
    }

    public void setImageReader(RasterEncoder value) {
        imageReader = value;
    }

    public HpglPageSettings getPageSetup() {
        return pageSetup;
    }

    /**
     * A negative value first switches to reverse landscape; applyPageSetup switches back to
     * portrait when the stored mode is negative. A failure to apply the state marks the page
     * dirty, except when the value is -1.
     */
    public void selectPaper(int p) {
        if (p < 0) {
            setPageRotation(PageOrientation.REVERSE_LANDSCAPE.ordinal());
        }

        pageSetup.setColorSettings(graphicsState);
        pageSetup.setPageMode(p);

        if (!PCLCalculator.applyHpglState(pageSetup, pageState) && p != -1) {
            reset();
        }
    }

    /**
     * Takes the primary font from the graphics setup, optionally moves the cursor to its position,
     * and appends each element list to the page.
     */
    public void applyPageSetup(boolean resetPosition) {
        setPrimaryTextState(pageSetup.getFont());

        if (resetPosition) {
            pageState.setCursor(pageSetup.getCurrentPosition());
        }

        List<RenderNodeList> rows = pageSetup.getElements();

        // Only the first list decides whether the page counts as non-empty.
        if (rows.size() > 0 && rows.get(0).getLength() > 0) {
            pageEmpty = false;
        }

        for (RenderNodeList node : rows) {
            appendNode(node);
        }

        if (rows.size() > 0 && rows.get(0).getLength() > 0) {
            pageEmpty = false;
        }

        if (pageSetup.getPageMode() < 0) {
            setPageRotation(PageOrientation.PORTRAIT.ordinal());
        }
    }

    public PclMarginBox getLayoutBox() {
        return layoutBox;
    }

    public void setLayoutBox(PclMarginBox value) {
        layoutBox = value;
    }

    /**
     * The box is placed at the cursor and drawn only when its width or height is positive. It is
     * rotated by the page rotation about the graphics setup's offset.
     */
    public void renderTextBlock(FillPattern fillPattern) {
        FontEntry fontBrush = fontRegistry.lookup(fillPattern);
        fontBrush.setColor(graphicsState.getColor());

        Color2 c = fontBrush.getColor();

        layoutBox.setLeft(pageState.getCursor().x);
        layoutBox.setTop(pageState.getCursor().y);

        if (layoutBox.getWidth() <= 0 && layoutBox.getHeight() <= 0) {
            return;
        }

        HpglGraphicsState hpglGraphicsState = pageSetup;
        PointF2 origin = new PointF2(hpglGraphicsState.getOffsetX(), hpglGraphicsState.getOffsetY());
        Brush3 brush = BrushFactory.createBrush(c);
        RenderNodeList node = layoutBox.createRotatedPath(brush, pageState.getRotation(), origin);

        appendNode(node);

        if (node.getLength() > 0) {
            pageEmpty = false;
        }
    }

    public FontSession getResourceManager() {
        return resourceManager;
    }

    public FontRegistry getFontRegistry() {
        return fontRegistry;
    }

    /**
     * The same flag also gates underline drawing in writeText and advanceCursor.
     */
    public void setSoftFontEnabled(boolean value) {
        softFontEnabled = value;
        softFontHelper.setRasterMode(value);
    }

    public boolean isSoftFontEnabled() {
        return softFontEnabled;
    }

    public PclDocument getDocument() {
        return null;
    }

    /**
     * f is the start x. g is a width added to f when flag is false, e.g. 100 and 40 give an end of
     * 140; when flag is true, g is already the end x. A zero or reversed span draws nothing.
     */
    private void drawUnderline(float f, float g, boolean flag) {
        if (!flag) {
            g = f + g;
        }

        if (f >= g) {
            return;
        }

        float y = pageState.getCursor().y + 1.1999999F;
        // Line width follows the font size; bold text gets a heavier line.
        float penWidth = getActiveTextState().getSize() / 11.0f;

        if (getActiveTextState().isBold()) {
            penWidth *= 1.2F;
        }

        y = y + penWidth / 2.0f;

        PointF2 startPoint = new PointF2(f, y);
        PointF2 endPoint = new PointF2(g, y);
        AnnotationNode node = AnnotationNode.createLine(startPoint, endPoint);
        node.setPen(
                new Pen2(
                        BrushFactory.createPenBrush(graphicsState.getColor()),
                        penWidth));

        currentNode = node;
        flushCurrentNode();
    }

    /**
     * Every drawn node goes through here; a dirty page first gets a new page and root, so nodes
     * always land on the page current when they are flushed.
     */
    private void flushCurrentNode() {
        if (currentNode == null) {
            return;
        }

        if (pageDirty) {
            initializeRendering();
            pageDirty = false;
        }

        rootNode.add(currentNode);
    }

    /**
     * startPage emits the previous page if it had content. The new page takes the model's size,
     * and rotations above 1 turn the whole root 180 degrees about the page centre.
     */
    private void initializeRendering() {
        startPage(1);
        pageSink = new Page2(pageModel.getWidth(), pageModel.getHeight());
        rootNode = new RenderNodeList();

        if (pageRotation > 1) {
            Matrix2 matrix = new Matrix2();
            matrix.rotateAt(180f, new PointF2(pageModel.getWidth() / 2.0F, pageModel.getHeight() / 2.0F));
            rootNode.setTransform(matrix);
        }

        pageSink.setContent((ApsNode) rootNode);
    }

    /**
     * A page with content first has any pending buffered commands replayed onto it and is then
     * handed to the sink; an empty page is dropped. Either way the next page starts out empty.
     */
    public void startPage(int count)
    {
        if (pageSink != null && !pageEmpty) {
            if (commandBuffer.pendingId() != -1) {
                flushBuffer(false);
            }

            ((PclPageSink) getComposer()).addPage(pageSink);
            pageEmpty = true;
            return;
        }

        pageEmpty = true;
    }

    /**
     * Emits any current page with content, then adds a hidden zero-size page.
     */
    public void emitBlankPage() {
        startPage(1);
        Page2 blankPage = new Page2(0, 0);
        blankPage.setHidden(true);
        ((PclPageSink) getComposer()).addPage(blankPage);
    }

    public boolean isHidden() {
        return hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

    public boolean isSuppressed() {
        return suppressed;
    }

    public void setSuppressed(boolean suppressed) {
        this.suppressed = suppressed;
    }

    void setPageSink(Page2 pageSink) {
        this.pageSink = pageSink;
    }

    void setRootNode(RenderNodeList rootNode) {
        this.rootNode = rootNode;
    }

    private Pcl5PageModel pageModel = PaperSizes.getPaperSizeByCode(2, 0);
    /**
     * The node last handed to flushCurrentNode; flushImage also uses it to confirm the image list
     * is still current.
     */
    private ApsNode currentNode;
    private Page2 pageSink;
    private RenderNodeList rootNode;
    /**
     * The glyph run that following text or spaces may extend; cleared by non-line commands and by
     * reset.
     */
    private Glyphs lastTextNode;
    boolean hidden;
    boolean suppressed;
    private boolean buffering = false;
    private PclMarginBox layoutBox = new PclMarginBox();
    private PCLTextMeasurer textMeasurer =
            new PCLTextMeasurer();

    private PclPageLayout pageState;
    private CommandBuffer commandBuffer;
    private boolean strokeEnabled = true;
    private boolean underlineEnabled = false;
    /**
     * 0 means no CR/LF chaining; see lineFeed and carriageReturn.
     */
    private int pageMode = 0;
    private boolean reentrant = false;
    private boolean deferred = false;

    private int pageRotation = 0;
    private int paperSize = 0;
    private RasterElement pendingImage;
    private RasterEncoder imageReader;
    private HpglGraphicsState pageSetup;
    private FontSession resourceManager;
    private SoftFontHelper softFontHelper = new SoftFontHelper(this);
    private boolean softFontEnabled;
    private Stack<PclNode> graphicsStack = new Stack<PclNode>();
    /**
     * Index 0 is the top of the saved-point stack.
     */
    private List<Point2D.Float> pointStack = new ArrayList<Point2D.Float>();

    private ColorSettings graphicsState =
            new ColorSettings(1);
    private int activeStateId = 0;
    private Map<Integer, ColorSettings> savedStates =
            new HashMap<Integer, ColorSettings>();
    private LinkedList<ColorSettings> stateStack =
            new LinkedList<ColorSettings>();
    private boolean autoFillEnabled = true;
    private boolean pageEmpty = true;
    /**
     * Both start true, so the first drawn node opens the first page, and a page without content is
     * never emitted.
     */
    private boolean pageDirty = true;
    private FontRegistry fontRegistry = new FontRegistry();
}
