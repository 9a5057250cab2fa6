/*
 * Builds a PclDocument of sections and elements from a stream of PCL nodes, acting as the visitor
 * that each node calls back through accept. handleNode either dispatches a node through
 * processNode or, while a NestedComposer is active, forwards it there; nested mode ends at the
 * first PCL6 command that is not a passthrough, and the graphics state is popped at that point.
 * Text runs, raster images, patterns and plotted containers become elements that addElement
 * appends to currentSection, with a hidden placeholder group before the first element of each
 * page. The page cursor, the graphics state with its stack, and the value list are shared state
 * that cursor moves, state push and pop, and page-setting changes all read and update. endDocument
 * prunes elements and sections that carry no visible content.
 */
package com.belvovio.parser.internal.core.api.print.internal.pcl.composer;

import com.belvovio.parser.internal.pcl6.commands.PassthroughCommand;
import com.belvovio.parser.internal.pcl6.commands.Pcl6Command;
import com.belvovio.parser.internal.core.api.print.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.FontSession;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.SoftFontLoader;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.HpglPathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclPainter;
import com.belvovio.parser.internal.core.api.print.internal.nodes.PclNode;
import com.belvovio.parser.internal.pcl.operators.PointOperator;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.core.api.print.internal.patterns.DxfValueList;
import com.belvovio.parser.internal.core.api.print.internal.patterns.ValueList;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.ColorSpace2;
import com.belvovio.parser.internal.core.api.print.internal.pcl.document.PclBrush;
import com.belvovio.parser.internal.pcl.document.PclContainer;
import com.belvovio.parser.internal.pcl.document.PclDocument;
import com.belvovio.parser.internal.pcl.document.PclElement;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclGroup;
import com.belvovio.parser.internal.core.api.print.internal.pcl.document.PclRasterPattern;
import com.belvovio.parser.internal.core.api.print.internal.pcl.document.PclSection;
import com.belvovio.parser.internal.core.api.print.internal.pcl.document.PclSolidBrush;
import com.belvovio.parser.internal.core.api.print.internal.pcl.document.RasterImageBase;
import com.belvovio.parser.internal.core.api.print.internal.pcl.document.buildHelpIcon;
import com.belvovio.parser.internal.core.api.print.internal.pcl.util.BaseFontHelper;
import com.belvovio.parser.internal.core.api.print.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.core.api.print.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.core.api.print.internal.pcl.util.PCLTextMeasurer;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageCursor;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PatternPen;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclGraphicsState;
import com.belvovio.parser.internal.core.api.print.internal.pcl6.PclGraphicsStateImpl;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclMarginBox;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPageLayout;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPaperSizes;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclResourceScope;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterEncoder;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterImage2;
import com.belvovio.parser.internal.pcl.escape.PageSettings;
import com.belvovio.parser.internal.core.api.print.internal.softfonts.BitmapFont;

import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * One instance holds the state for a single document; the nested composer it creates writes into
 * the same PclDocument.
 */
public class Pcl6PdfComposer implements Pcl6Composer {
    public static final int DEFAULT_STATE = 0;
    /**
     * Element right edges are stored multiplied by this factor and divided by it again whenever a
     * rectangle is built for the append checks; for a text width of 10, right becomes 10 *
     * PIXEL_SCALE.
     */
    public static final float PIXEL_SCALE = PCLCalculator.getPixelScale();

    private Composer composer;
    /**
     * Starts from copy() of the shared default font set. Every font getter and setter below reads
     * or replaces this one field.
     */
    private PclFont currentFont = CommandVisitor.defaultFontSet.copy();
    /**
     * LinkedList.push inserts at the head, so index 0 holds the most recently saved state.
     */
    private LinkedList<PclGraphicsStateImpl> graphicsStack = new LinkedList<PclGraphicsStateImpl>();
    private PclGraphicsStateImpl graphicsState = new PclGraphicsStateImpl();
    /**
     * Counts pushes minus pops. getGraphicsStateAt relies on it matching the stack size to tell
     * the live level apart from saved levels.
     */
    private int stateDepth;

    /**
     * Initial paper is looked up by code 2 with orientation 0; orientation and paperIndex start at
     * 0 to match.
     */
    private PatternPen pageModel = PclPaperSizes.findByCode(2, 0);
    private int orientation = 0;
    private int paperIndex = 0;

    private PageCursor pageCursor;
    private RasterImage2 raster;
    private PclPainter painter;
    private SoftFontLoader fontLoader;
    private DxfValueList valueList;
    private PclDocument document = new PclDocument();
    private PclSection currentSection;
    private PclElement currentElement;
    private RasterImageBase currentText;

    private int sectionCount = 0;
    /**
     * True until the first element of a page is added; addElement then inserts the hidden
     * placeholder group, and resetElements arms it again.
     */
    private boolean pendingSection = true;

    private BaseFontHelper fontHelper = new BaseFontHelper(this);
    private PCLTextMeasurer textMeasurer = new PCLTextMeasurer();
    private String encodingName = "ISO-8859-1";
    private byte[] pendingBytes;
    /**
     * processNode pushes each dispatched node here; newPage replaces it with an empty list.
     */
    private LinkedList<PclNode> nodeStack = new LinkedList<PclNode>();
    /**
     * A non-null value means nested mode is on, and handleNode routes non-PCL6 nodes to it.
     */
    NestedComposer nestedWriter;
    private boolean initialized = true;

    /**
     * Order matters: the cursor is built from pageModel before the graphics state takes its symbol
     * offset and before the raster is built on that cursor. initSection runs last, so the first
     * section gets the page size of the initial model.
     */
    public Pcl6PdfComposer(Composer composer) {
        this.composer = composer;

        pageCursor = new PageCursor(pageModel);
        graphicsState.setSymbolOffset(pageCursor.getPosition());
        graphicsState.setFont(currentFont);
        raster = new RasterImage2(pageCursor);
        fontLoader = new SoftFontLoader(this);
        painter = new PclPainter(this);
        valueList = new DxfValueList(this);

        initSection();
    }

    public Pcl6PdfComposer() {
        this(null);
    }

    public Composer getComposer() {
        return composer;
    }

    /**
     * Returns false only when a PCL6 command ends nested mode; that node is not processed by this
     * call. Any other node yields true, whether handled here or by the nested composer.
     */
    public boolean handleNode(PclNode node) throws UnsupportedEncodingException, IOException {
        if (nestedWriter == null) {
            processNode(node);
            return true;
        }

        // while the nested composer is active, everything except PCL6 commands goes to it
        if (!(node instanceof Pcl6Command)) {
            nestedWriter.handleNode(node);
            return true;
        }

        // Passthrough commands are consumed without being processed and without ending nested
        // mode.
        if (node instanceof PassthroughCommand) {
            return true;
        }

        // Clearing the writer first makes later nodes go to processNode; the pop then restores the
        // saved state and the cursor position recorded at the matching push.
        nestedWriter = null;
        popGraphicsState();

        return false;
    }

    public void waitForCompletion() throws InterruptedException {

    }

    /**
     * Forward moves use shiftX and other moves use advanceX; both act on the page cursor only, so
     * the painter position is not updated here.
     */
    public void moveHorizontally(float distance, boolean forward) {
        if (forward) {
            PCLCalculator.shiftX(pageCursor, distance);
        } else {
            PCLCalculator.advanceX(pageCursor, distance);
        }
    }

    public void moveVertically(float distance, boolean forward) {
        if (forward) {
            PCLCalculator.shiftY(pageCursor, distance);
        } else {
            PCLCalculator.advanceY(pageCursor, distance);
        }

        // After the move, the cursor is briefly rescaled by the page scale and the path scale, with
        // the Y axis flipped. The painter then receives the matching plot position, and the cursor
        // gets its unscaled position back.
        Point2D.Float saved = (Point2D.Float) pageCursor.getPosition().clone();
        float newX = pageCursor.getPosition().x * pageCursor.getScale() * graphicsState.getPath().getScaleX();
        // Worked example: position (100, 50), cursor scale 2, path scales 1 and 1 gives (200,
        // -100) before the plot position is derived.
        float newY = pageCursor.getPosition().y * (-pageCursor.getScale() * graphicsState.getPath().getScaleY());
        pageCursor.setPosition(new Point2D.Float(newX, newY));
        painter.setPosition(PCLCalculator.toPlotPosition(pageCursor, graphicsState, 0.0F, 0.0F));
        // Putting the saved point back keeps the cursor in its own units, so later text placement
        // is not affected by the temporary scaling.
        pageCursor.setPosition(saved);
    }

    public void lineFeed() {
        // The feed distance is the current font's descent; halfLineFeed uses half of it, so a
        // descent of 12 feeds 6.
        PCLCalculator.lineFeed(pageCursor, currentFont().getDescent());
    }

    public void halfLineFeed() {
        PCLCalculator.lineFeed(pageCursor, currentFont().getDescent() * 0.5F);
    }

    public void carriageReturn() {
        PCLCalculator.carriageReturn(pageCursor);
    }

    /**
     * With no open text run the cursor moves one character. Otherwise the space is added to the
     * run only when canAppendSpace accepts the cursor against the run's bounds and font.
     */
    public void space() {
        if (currentText == null) {
            PCLCalculator.advanceChars(pageCursor, 1);
        } else {
            // The right edge is divided by PIXEL_SCALE to undo the scaling applied when it was
            // set, so the rectangle is in cursor units.
            Rectangle2D.Float rect = PCLCalculator.createRectangle(currentElement.getLeft(), currentElement.getTop(),
                    currentElement.getRight() / PIXEL_SCALE, currentElement.getBottom());

            if (!PCLCalculator.canAppendSpace(pageCursor, graphicsState.getPath().getWeight(), rect,
                    new Point2D.Float(currentElement.getLeft(), currentElement.getTop()),
                    currentText.getFont().getDescent(), currentText.getFont().getSize(), currentFont().getForeground())) {
                PCLCalculator.advanceChars(pageCursor, 1);
            } else {
                // the space is appended to the current text run
                float advance = PCLCalculator.getSpaceWidth(pageCursor.getClipLeft());
                currentText.setText(currentText.getText() + " ");
                // The right edge grows by the scaled advance while the cursor moves by the
                // unscaled one, keeping right / PIXEL_SCALE in step with the cursor.
                currentElement.setRight(currentElement.getRight() + advance * PIXEL_SCALE);
                PCLCalculator.advanceX(pageCursor, advance);
            }
        }
    }

    public void backspace() {
        PCLCalculator.backspace(pageCursor);
    }

    public void tab() {
        // A tab always advances eight character cells; no tab stops are consulted.
        PCLCalculator.advanceChars(pageCursor, 8);
    }

    public void setUnderline(boolean flag) {

    }

    public void setFloatingUnderline(boolean flag) {

    }

    public void setLineTermination(int value) {

    }

    public void shiftOut() {

    }

    public void shiftIn() {

    }

    public void resetPrinter() {

    }

    public boolean isTextSupported() {
        return true;
    }

    public void endJob() {

    }

    /**
     * Ends the current run and element and re-arms the page placeholder. No new section is created
     * here; only initSection does that.
     */
    public void newPage() {
        resetElements();
        clearCurrent(true);
        nodeStack = new LinkedList<PclNode>();
    }

    public void endPlot(int count) {
        // Passing true copies the pen position into the cursor before the painter's containers are
        // appended, then the value list is committed.
        flushPlot(true);
        valueList.commit();
    }

    public void endDocument() {
        // Runs the pruning pass over all sections; call it after the last element has been added.
        finishSections();
    }

    public void selectMacro(int value) {

    }

    public void setEndOfLineWrap(boolean flag) {

    }

    /**
     * The argument is ignored. The brush is appended at once, and because the section holds a
     * reference to it, endRasterGraphics can still fill in its image and bounds.
     */
    public void startRasterGraphics(int value) {
        startGraphicsElement();
        addElement();
    }

    public void writeRasterData(byte[] bytes, int length, boolean last) {
        if (currentElement == null) {
            // Raster data that arrives without a started element opens one first, so the data
            // always has a brush to end up in.
            startRasterGraphics(raster.getPageNumber());
        }

        raster.writeData(bytes, length, last);
    }

    /**
     * Does nothing unless the current element is a brush.
     */
    public void endRasterGraphics(boolean flag) {
        if (currentElement != null && currentElement instanceof PclBrush) {
            PclBrush brush = (PclBrush) currentElement;
            brush.setImage(raster.finishPage());
            brush.setImageFormat(raster.getImageFormat());

            brush.setLeft(raster.getOrigin().x);
            brush.setTop(raster.getOrigin().y);
            // Scales are reciprocals of the dot sizes; a dot size of 2 gives a scale of 0.5.
            brush.setScaleX(1.0f / raster.getDotSize());
            brush.setScaleY(1.0f / raster.getNominalDotSize());
            brush.setRight(raster.getPageWidth());
            brush.setBottom(raster.getPageHeight());

            // When an image was produced and no path is open, a copy with white colour and opacity
            // off is appended as a second element and becomes the current element.
            if (brush.getImage() != null && !graphicsState.isPathOpen()) {
                PclBrush brushCopy = (PclBrush) brush.clone();
                brushCopy.setColor(new Color2((short) 255, (short) 255, (short) 255));
                brushCopy.setOpaque(false);
                currentElement = brushCopy;
                addElement();
            }
        }
    }

    /**
     * startGraphicsElement always leaves a PclSolidBrush as current element, so the check passes;
     * this brush is not appended to the section.
     */
    public void definePattern(int index, PclResourceScope scope) {
        startGraphicsElement();
        if (currentElement != null && currentElement instanceof PclBrush) {
            // The pattern cell is sized from the raster width and height, while the destination
            // uses the raster page size.
            PclRasterPattern pattern = new PclRasterPattern(index, raster.getWidth(), raster.getHeight());
            pattern.setDestinationWidth(raster.getPageWidth());
            pattern.setDestinationHeight(raster.getPageHeight());

            pattern.setEnabled(graphicsState.isEnabled());
            if (graphicsState.getPivot() != null) {
                pattern.setPivot(graphicsState.getPivot());
            }

            // The pattern is stored in the map for the given scope under its index and also made
            // current, which endPattern relies on.
            valueList.getPatterns(scope).put(index, pattern);
            valueList.setCurrentPattern(pattern);
        }
    }

    /**
     * endRasterGraphics runs first so the brush holds the finished image; by then the current
     * element may be the transparent copy made there.
     */
    public void endPattern() {
        endRasterGraphics(false);
        if (currentElement != null && currentElement instanceof PclBrush) {
            PclBrush brush = (PclBrush) currentElement;
            if (!(brush.getImageData() == null)) {
                // Expects the current pattern set by definePattern; pushGraphicsState and
                // popGraphicsState both reset it, so neither should come between definePattern and
                // this call.
                PclRasterPattern pattern = (PclRasterPattern) valueList.getCurrentPattern();
                pattern.setImageData(brush.getImageData());
                pattern.setDataFormat(brush.getDataFormat());
            }
        }
    }

    public void setPlotMode(int index) {
        painter.setPageMode(index);
    }

    public void flushPlot(boolean flag) {
        // Before the painter is initialized there is nothing to flush and the cursor is left
        // unchanged.
        if (!painter.isInitialized()) {
            return;
        }

        if (flag) {
            pageCursor.getPosition().x = painter.getPenPosition().x;
            pageCursor.getPosition().y = painter.getPenPosition().y;
        }

        // Each container becomes the current element in turn and is appended, so the last one
        // stays current afterwards.
        for (PclContainer container : painter.getElements()) {
            addContainer(container);
        }
    }

    public void setFillPattern(FillPattern pattern) {
    }

    private void addContainer(PclContainer container) {
        currentElement = container;
        addElement();
    }

    /**
     * The raster takes the current graphics state before the brush is built; the brush is only
     * made current, not added.
     */
    private void startGraphicsElement() {
        raster.applyState(graphicsState);
        PclBrush brush = new PclSolidBrush();
        // A page offset is set on the brush only when it is positive.
        if (raster.getPageOffset() > 0) {
            brush.setPageOffset((float) raster.getPageOffset());
        }

        // A foreground in the Pattern colour space is carried over to the brush with opacity off;
        // other foregrounds leave the brush at its defaults.
        if (graphicsState.getForegroundColor() != null && graphicsState.getForegroundColor().getColorSpace() == ColorSpace2.Pattern) {
            brush.setColor(graphicsState.getForegroundColor());
            brush.setOpaque(false);
        }

        currentElement = brush;
    }

    /**
     * Every node except a PointOperator ends the open text run, so text can only continue a run
     * across point operations. The element itself is kept; accept then calls back into this
     * composer.
     */
    private void processNode(PclNode node) throws UnsupportedEncodingException, IOException {
        nodeStack.push(node);
        if (!(node instanceof PointOperator))
            clearCurrent(false);
        node.accept(this);
    }

    public void printText(char[] chars, int[] codes, int[] widths, boolean clipOnly) {

        String text = null;

        // Text goes into document text runs only for bitmap soft fonts and only when clipOnly is
        // false; everything else is drawn by the painter.
        if (!canDrawText(codes, widths) && !clipOnly) {

            text = new String(chars);


            Rectangle2D bounds = textMeasurer.measure(text, currentFont());

            if (currentText != null && currentElement != null) {
                Rectangle2D.Float rect = PCLCalculator.createRectangle(currentElement.getLeft(), currentElement.getTop(),
                        currentElement.getRight() / PIXEL_SCALE, currentElement.getBottom());

                // When canAppendText rejects the position a new run starts; otherwise the text
                // joins the current run.
                if (!PCLCalculator.canAppendText(pageCursor, graphicsState.getPath().getWeight(), rect,
                        new Point2D.Float(currentElement.getLeft(), currentElement.getTop()),
                        currentText.getFont().getDescent(), currentText.getFont().getSize(), currentFont().getForeground())) {
                    drawText(text, bounds);
                } else {
                    // the text continues the current run
                    currentText.setText(currentText.getText() + toText(text));
                    // The cursor is moved back to the run's left edge and bounds widened to the
                    // whole run, so the advance below lands at the run's end.
                    pageCursor.getPosition().x = currentElement.getLeft();
                    float f = (float) bounds.getWidth() * PIXEL_SCALE;
                    ((Rectangle2D.Float) bounds).width = currentElement.getRight() / PIXEL_SCALE + (float) bounds.getWidth();
                    // Worked example: a run with right 30 * PIXEL_SCALE plus text of width 10
                    // gives bounds width 40 and right 40 * PIXEL_SCALE.
                    currentElement.setRight(currentElement.getRight() + f);
                }
            } else {
                drawText(text, bounds);
            }

            // In the appended case this moves from the run's left edge by the full run width; in
            // the other cases it moves by the new text width.
            PCLCalculator.advanceX(pageCursor, (float) bounds.getWidth());
        } else
            painter.drawText(chars, codes, widths, clipOnly);
    }

    /**
     * The nested composer is created once and reused; it shares this document and section and
     * starts at the current cursor position.
     */
    public void startNested() {
        if (nestedWriter == null) {
            nestedWriter = new NestedComposer(getComposer());
            nestedWriter.setNested(true);
            nestedWriter.setDocument(document);
        }

        // Passing the pending flag lets the nested composer insert the page placeholder if nothing
        // has been added yet; the flag is never cleared here.
        if (pendingSection) {
            nestedWriter.setSectionPending(true);
        }

        nestedWriter.setSection(currentSection);
        nestedWriter.getLogicalPage().setPosition(pageCursor.getPosition());
    }

    // false only for bitmap soft fonts, whose characters are kept as text
    private boolean canDrawText(int[] codes, int[] widths) {
        boolean result = true;

        if (currentFont().isSoft() && currentFont().getSoftFont() != null && currentFont().getSoftFont() instanceof BitmapFont) {
            result = false;
        }

        return result;
    }

    /**
     * Starts a new text run: the origin comes from the cursor with the font leading and stroke
     * style negated, and a fresh group becomes the current element.
     */
    private void drawText(String text, Rectangle2D bounds) {
        Point2D.Float origin = PCLCalculator.getTextOrigin(pageCursor, -currentFont().getLeading(),
                -currentFont().getStrokeStyle(), (float) bounds.getWidth());
        startGroup();

        currentElement.setLeft(origin.x);
        currentElement.setTop(origin.y);
        // Right is stored scaled by PIXEL_SCALE and bottom holds the measured height, matching
        // what the append checks divide back.
        currentElement.setRight((float) bounds.getWidth() * Pcl6PdfComposer.PIXEL_SCALE);
        currentElement.setBottom((float) bounds.getHeight());

        // The group is appended before its text item is attached; because the section holds the
        // group by reference, the item still shows up in the document.
        addElement();
        String s1 = toText(text);
        if (s1 != null) {
            currentText = new RasterImageBase(s1);
            // The run keeps a copy of the font, so later font changes do not alter it; the painter
            // receives that same copy.
            currentText.setFont(currentFont().copy());
            painter.setFont(currentText.getFont());

            ((PclGroup) currentElement).getItems().add(currentText);
        }
    }

    private void addElement() {
        // the first element of a page is preceded by a hidden empty group
        if (pendingSection) {
            RasterImageBase text = new RasterImageBase();
            PclGroup group = new PclGroup();
            group.getItems().add(text);
            group.setHidden(true);

            currentSection.getElements().add(group);

            // Counts placeholder groups inserted, one per page that received an element, not
            // sections.
            sectionCount++;
            pendingSection = false;
        }

        currentSection.getElements().add(currentElement);
    }

    void startGroup() {
        PclGroup group = new PclGroup();
        currentElement = group;
        // A zero path weight leaves the group's weight at its default.
        if (graphicsState.getPath().getWeight() != 0) {
            group.setWeight(graphicsState.getPath().getWeight());
        }
    }

    void initSection() {
        currentSection = new PclSection();
        // The section is added to the document right away, so it exists even if no element is ever
        // appended.
        document.getSections().add(currentSection);
        // Orientations above 1 set the section opacity to 180.
        if (orientation > 1) {
            currentSection.setOpacity(180.0f);
        }

        // Page width and height come from the current page model, so callers must update pageModel
        // before calling this.
        buildHelpIcon pageInfo = new buildHelpIcon();
        pageInfo.setPageWidth(pageModel.getPageWidth());
        pageInfo.setPageHeight(pageModel.getPageHeight());
        currentSection.setBrush(pageInfo);
    }

    PclFont currentFont() {
        return currentFont;
    }

    private String toText(String text) {
        // Returns its argument unchanged.
        return text;
    }

    /**
     * Leaves the open text run in place; clearCurrent is what drops it.
     */
    void resetElements() {
        currentElement = null;
        pendingSection = true;
        pageCursor.initPosition();
    }

    /**
     * Always ends the text run; the element is dropped only when clearElement is true.
     */
    private void clearCurrent(boolean clearElement) {

        currentText = null;
        if (clearElement) {
            currentElement = null;
        }
    }

    /**
     * Sections to drop are collected and removed only after the loop, so the index-based walk over
     * the sections is not disturbed.
     */
    void finishSections() {
        List list = new ArrayList();
        for (int i = 0; i < document.getSections().size(); i++) {
            PclSection section = (PclSection) document.getSections().get(i);
            // A section with no elements is dropped outright.
            if (section.getElements().size() == 0) {
                list.add(section);
            } else {
                boolean hasContent = false;
                List toRemove = new ArrayList();
                for (int j = 0; j < section.getElements().size(); j++) {
                    PclElement element = (PclElement) section.getElements().get(j);
                    // Elements that carry no content are removed; the section is dropped when none
                    // of its elements carried content.
                    if (!isMeaningful(element)) {
                        toRemove.add(element);
                    } else {
                        hasContent = true;
                    }
                }

                for (PclElement el : (List<PclElement>) toRemove) {
                    section.getElements().remove(el);
                }

                if (!hasContent) {
                    list.add(section);
                }

                // A trailing placeholder whose first item has null text is removed; the drop
                // decision was already made above, so a section may remain in the document empty.
                if (section.getElements().size() > 0) {
                    PclElement last = (PclElement) section.getElements().get(section.getElements().size() - 1);
                    if ((last instanceof PclGroup) && last.isHidden()) {
                        RasterImageBase text = (RasterImageBase) ((PclGroup) last).getItems().get(0);
                        if (text.getText() == null) {
                            section.getElements().remove(last);
                        }
                    }
                }
            }
        }

        for (PclSection section:(List<PclSection>) list) {
            document.getSections().remove(section);
        }
    }

    /**
     * Hidden groups always count; other groups count when any item has non-blank text or an
     * embedded font. Brushes always count, containers only with shapes or texts, and any other
     * type never. Example: a group whose only text is three spaces in a non-embedded font is
     * removed.
     */
    private boolean isMeaningful(PclElement element) {
        boolean meaningful = false;
        if (element instanceof PclGroup) {
            PclGroup group = (PclGroup) element;
            if (group.isHidden()) {
                return true;
            }

            if (group.getItems().size() != 0) {
                for (int i = 0; i < group.getItems().size(); i++) {
                    // Each item of a group is read as a text run.
                    RasterImageBase text = (RasterImageBase) group.getItems().get(i);
                    if (text.getText().trim().length() > 0 || text.getFont().isEmbedded()) {
                        return true;
                    }
                }
            }
        } else if (element instanceof PclBrush) {
            meaningful = true;
        } else if (element instanceof PclContainer) {
            PclContainer container = (PclContainer) element;
            if (container.getShapes().size() > 0 || container.getTexts().size() > 0) {
                meaningful = true;
            }
        }

        return meaningful;
    }

    public PclDocument getDocument() {
        return document;
    }

    public FontHelper getFontHelper() {
        return fontHelper;
    }

    /**
     * The flag is ignored; getFont, getActiveFont and their setters all share currentFont, so
     * setting one changes what the others return.
     */
    public PclFont getFont(boolean flag) {
        return currentFont;
    }

    public void setFont(PclFont font, boolean flag) {
        this.currentFont = font;
    }

    public PclFont getActiveFont() {
        return currentFont;
    }

    public void setActiveFont(PclFont font) {
        this.currentFont = font;
    }

    public PclFont getSecondaryFont() {
        return null;
    }

    public void setSecondaryFont(PclFont font) {
    }

    /**
     * Always returns the default helper regardless of the flag; setEncoding stores nothing.
     */
    public EncodingHelper getEncoding(boolean flag) {

        return EncodingHelper.getDefault();
    }

    public void setEncoding(EncodingHelper helper, boolean flag) {
    }

    public PclGraphicsState getGraphicsState() {
        return graphicsState;
    }

    /**
     * The level equal to stateDepth is the live state. Lower levels are read from graphicsStack,
     * whose most recent push is at index 0, so level 0 is the last entry.
     */
    public PclGraphicsState getGraphicsStateAt(int level) {
        if (level == stateDepth) {
            return graphicsState;

        }
        // Example with three saved states and stateDepth 3: level 3 returns the live state, level
        // 2 index 0 (newest save), level 0 index 2 (oldest).
        return graphicsStack.get(graphicsStack.size() - 1 - level);
    }

    public int getStateDepth() {
        return stateDepth;
    }

    /**
     * Changes only the counter; the stack is left as is, so the two can drift apart.
     */
    public void setStateDepth(int depth) {
        stateDepth = depth;
    }

    public void pushGraphicsState() {
        // The cursor position is saved into the live state before cloning, so popGraphicsState can
        // restore the cursor from the clone.
        graphicsState.setSymbolOffset((Point2D.Float) pageCursor.getPosition().clone());
        graphicsStack.push((PclGraphicsStateImpl) graphicsState.clone());
        valueList.resetCurrentPattern();
        stateDepth++;
    }

    public void popGraphicsState() {
        valueList.resetCurrentPattern();
        // LinkedList.pop throws NoSuchElementException when no state was pushed.
        graphicsState = graphicsStack.pop();
        pageCursor.setPosition((Point2D.Float) graphicsState.getSymbolOffset().clone());
        stateDepth--;
    }

    public void resetGraphicsState() {
        // Replaces only the live state; the stack and stateDepth are kept.
        graphicsState = new PclGraphicsStateImpl();
    }

    public ColorSettings getColorSettings() {

        return null;
    }

    public void setColorSettings(ColorSettings settings) {
    }

    public void selectPalette(int value) {
    }

    public void deletePalette(int value) {
    }

    public void pushPalette() {
    }

    public void popPalette() {
    }

    public Map<Integer, ColorSettings> getPalettes() {
        return null;
    }

    public LinkedList<ColorSettings> getPaletteStack() {
        return null;
    }

    public void setPaletteControlId(int value) {
    }

    public int getPaletteControlId() {
        return 0;
    }

    public void copyPalette(int value) {
    }

    public boolean isPathOpen() {
        return graphicsState.isPathOpen();
    }

    public void setPathOpen(boolean flag) {
        graphicsState.setPathOpen(flag);
    }

    public Pen2 getPageModel() {
        return pageModel;
    }

    public void setPageModel(Pen2 model) {
        // Anything other than a PatternPen is rejected with IllegalArgumentException.
        if (!(model instanceof PatternPen)) {
            throw new IllegalArgumentException("Must be Pcl6PageModel.");
        }

        pageModel = (PatternPen) model;
        // Attaching the model, resetting the page and opening a new section, in that order, makes
        // the new section use the new page size.
        pageCursor.attachPageModel(model);
        resetElements();
        initSection();
    }

    public int getOrientation() {
        return orientation;
    }

    public void setOrientation(int value) {
        // Setting the same orientation is a no-op, so no empty section is opened.
        if (this.orientation == value) {
            return;
        }

        this.orientation = value;
        // The model is looked up again by its current code with the new orientation; unlike
        // applyPageSettings it is not scaled by the cursor resolution.
        pageModel = PclPaperSizes.findByCode(pageModel.getCode(), this.orientation);
        pageCursor.attachPageModel(pageModel);
        resetElements();
        initSection();
    }

    public int getPaperIndex() {
        return paperIndex;
    }

    public void setPaperIndex(int value) {
        paperIndex = value;
    }

    public PclPageLayout getLogicalPage() {
        return pageCursor;
    }

    public void setLogicalPage(PclPageLayout layout) {
        // Only a PageCursor is accepted; other layouts raise IllegalArgumentException.
        if (!(layout instanceof PageCursor)) {
            throw new IllegalArgumentException("Must be Pcl6LogicalPage.");
        }

        pageCursor = (PageCursor) layout;
    }

    public byte[] getPendingBytes() {
        return pendingBytes;
    }

    public void setPendingBytes(byte[] bytes) {
        pendingBytes = bytes;
    }

    /**
     * Negative fields mean not given. Orientation, code, and name changes each replace and attach
     * a resolution-scaled model and open a new section and reset the layout at the end. Example:
     * orientation 1 while the current one is 0, columns -1 and no name only take the first branch.
     */
    public void applyPageSettings(PageSettings settings) {
        boolean layoutChanged = false;
        boolean sectionChanged = false;
        if (settings.getOrientation() >= 0 && settings.getOrientation() != orientation) {
            orientation = settings.getOrientation();
            pageModel = PclPaperSizes.findByCode(pageModel.getCode(), orientation)
                    .scale(pageCursor.getResolution());
            pageCursor.attachPageModel(pageModel);
            layoutChanged = true;
            sectionChanged = true;
        }

        // A non-negative columns value that differs from the model's code selects the paper by
        // that code.
        if (settings.getColumns() >= 0 && settings.getColumns() != pageModel.getCode()) {
            pageModel = PclPaperSizes.findByCode(settings.getColumns(), orientation)
                    .scale(pageCursor.getResolution());
            pageCursor.attachPageModel(pageModel);
            layoutChanged = true;
            sectionChanged = true;
        }

        PatternPen namedModel = null;
        // The name lookup runs only when columns is negative; a null result leaves the model as it
        // was.
        if (settings.getColumns() < 0 && settings.getFontName() != null) {
            namedModel = PclPaperSizes.findByName(settings.getFontName(), orientation);
            if (namedModel != null) {
                pageModel = namedModel.scale(pageCursor.getResolution());
                pageCursor.attachPageModel(pageModel);
                layoutChanged = true;
                sectionChanged = true;
            }
        }

        if (settings.getColumns() < 0 && namedModel == null
                && settings.getSpacing() > 0
                && settings.getWidth() > 0) {
            // The custom model replaces pageModel without being scaled or attached and without
            // setting either flag.
            pageModel = PclPaperSizes.createCustom(settings.getSpacing(),
                    settings.getWidth(), settings.getFontName(), orientation);
        }

        if (settings.getRows() >= 0) {
            // A rows value that maps to -1 leaves paperIndex unchanged.
            int legacyIndex = PclPaperSizes.getLegacyIndex(settings.getRows());
            if (!(legacyIndex == -1)) {
                if (paperIndex != legacyIndex) {
                    paperIndex = legacyIndex;
                }
            }
        }

        // The section is opened before the layout reset, so it takes the new model's page size.
        if (sectionChanged) {
            initSection();
        }

        if (layoutChanged) {
            // The cursor layout is recomputed before the cursor is placed at its start;
            // resetElements then re-arms the placeholder.
            pageCursor.updateLayout();
            pageCursor.initPosition();
            resetElements();
        }
    }

    public void setPrintDirection(int rotation) {
        // Any raster image in progress is finished before the direction changes; the cursor is
        // then rotated using the current font's size, leading, stroke style and descent.
        endRasterGraphics(false);
        PclFont font = currentFont();
        pageCursor.updateRotation(rotation, font.getSize(), font.getLeading(),
                font.getStrokeStyle(), font.getDescent());
    }

    public void setDisplayFunctions(boolean flag) {

    }

    public boolean isDisplayFunctions() {
        return false;
    }

    public RasterEncoder getRaster() {
        return raster;
    }

    public void setRaster(RasterEncoder encoder) {
        // Only a RasterImage2 is accepted; other encoders raise IllegalArgumentException.
        if (!(encoder instanceof RasterImage2)) {
            throw new IllegalArgumentException("Only instance of Pcl6Raster can be set in Pcl6PdfComposer");
        }

        this.raster = (RasterImage2) encoder;
    }

    public HpglPathRenderer getPlot() {
        return painter;
    }

    public PclMarginBox getMarginBox() {

        return null;
    }

    public void setMarginBox(PclMarginBox box) {
    }

    public FontSession getFontSession() {
        return fontLoader;
    }

    public ValueList getValueList() {

        return valueList;
    }

    public void resetUnits() {
        // Restores the default units, a resolution of 300 and the value list's defaults in one
        // step.
        pageCursor.setUnits(PageCursor.DEFAULT_UNITS);
        pageCursor.setResolution(300.0F);
        valueList.reset();
    }

    void setTextMeasurer(PCLTextMeasurer measurer) {
        textMeasurer = measurer;
    }

    RasterImageBase getCurrentText() {
        return currentText;
    }

    void setCurrentText(RasterImageBase text) {
        currentText = text;
    }

    PclElement getCurrentElement() {
        return currentElement;
    }

    void setCurrentElement(PclElement element) {
        currentElement = element;
    }

    PCLTextMeasurer getTextMeasurer() {
        return textMeasurer;
    }

    PclSection getCurrentSection() {
        return currentSection;
    }

    void setDocument(PclDocument doc) {
        document = doc;
    }

    public void setPlot(HpglPathRenderer renderer) {
        // Only a PclPainter is accepted; other renderers raise IllegalArgumentException.
        if (!(renderer instanceof PclPainter)) {
            throw new IllegalArgumentException("Only an instance of Pcl6PdfPlot can be set in Pcl6PdfComposer");
        }

        this.painter = (PclPainter) renderer;
    }

    public Canvas getCanvas() {
        // Returns the same painter object as getPlot.
        return getPlot();
    }
}
