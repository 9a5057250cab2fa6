/*
 * Builds a PclDocument from a stream of parsed PCL nodes by acting as the CommandVisitor that each
 * node calls back into. processNode decodes text nodes with the active encoding and draws them
 * line by line, and hands other nodes to node.execute(this), which then calls the movement,
 * raster, pen and page methods here. Text is appended to PclText objects inside PclGroup elements,
 * and raster data is assembled into PclImage elements via beginPath, writeBytes and endPath. Every
 * element goes into the current PclSection, and a separator group is inserted whenever newSection
 * is set. The shared cursor in logicalPage ties all of this together, and flushSections prunes
 * empty elements and sections once drawing is done.
 */
package com.belvovio.parser.internal.pcl.composer;

import com.belvovio.parser.internal.c.a.p.internal.commands.PclRawNode;
import com.belvovio.parser.internal.c.a.p.internal.encoding.EncodingHelper;
import com.belvovio.parser.internal.pcl.escape.PageSettings;
import com.belvovio.parser.internal.c.a.p.internal.fonts2.FontSession;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.Canvas;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.HpglPathRenderer;
import com.belvovio.parser.internal.c.a.p.internal.graphics2.PclBrush;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclNode;
import com.belvovio.parser.internal.c.a.p.internal.nodes.PclTextNode;
import com.belvovio.parser.internal.c.a.p.internal.palette.ColorSettings;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.FillPattern;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PageOrientation;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PaperSizes;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.Pcl5PageState;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclMarginBox;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.PclPageLayout;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.RasterEncoder;
import com.belvovio.parser.internal.c.a.p.internal.pcl.raster.SolidPen;
import com.belvovio.parser.internal.c.a.p.internal.style.FontRegistry;
import com.belvovio.parser.internal.pcl.document.Color2;
import com.belvovio.parser.internal.pcl.document.PclContainer;
import com.belvovio.parser.internal.pcl.document.PclDocument;
import com.belvovio.parser.internal.pcl.document.PclElement;
import com.belvovio.parser.internal.pcl.document.PclFont;
import com.belvovio.parser.internal.pcl.document.PclGroup;
import com.belvovio.parser.internal.pcl.document.PclImage;
import com.belvovio.parser.internal.pcl.document.PclSection;
import com.belvovio.parser.internal.pcl.document.PclSectionSettings;
import com.belvovio.parser.internal.pcl.document.PclText;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.BaseFontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.FontHelper;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLCalculator;
import com.belvovio.parser.internal.c.a.p.internal.pcl.util.PCLTextMeasurer;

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

public class PclGraphicsComposer implements CommandVisitor {

    public static final int DEFAULT_VALUE = 0;
    /**
     * Element widths are stored multiplied by this factor and divided back by it whenever a width
     * is compared with page-unit rectangles.
     */
    public static final float UNIT_SCALE = PCLCalculator.getUnitScale();
    private Composer composer;

    //Pen and brush
    private PclFont fillBrush = CommandVisitor.DEFAULT_FONT.copy();
    /**
     * currentFont chooses between this and fillBrush according to useFillBrush, so line feeds,
     * measuring and new text all follow the active mode.
     */
    private PclFont strokeBrush = CommandVisitor.DEFAULT_FONT.copy();
    private boolean useFillBrush = true;
    private EncodingHelper fillEncoding = EncodingHelper.forName("ISO-8859-1");
    private EncodingHelper strokeEncoding = EncodingHelper.forName("ISO-8859-1");
    /**
     * decodeBytes reads this; setFillMode, setStrokeMode and setEncoding keep it pointing at the
     * encoding of the active mode.
     */
    private EncodingHelper currentEncoding = fillEncoding;
    /**
     * The same object can also be held by penMap and penStack, because savePen and pushPen store
     * this reference rather than a copy.
     */
    private ColorSettings currentPen = new ColorSettings(1);
    /**
     * handlePenOperation uses this as the map key for operations 2 and 6; it is changed only by
     * setPenId and reset to 0 by operation 0.
     */
    private int currentPenId = 0;
    private Map<Integer, ColorSettings> penMap = new HashMap<>();
    /**
     * The front of the list is the top, because pushPen and popPen use LinkedList.push and pop.
     */
    private LinkedList<ColorSettings> penStack = new LinkedList<>();
    /**
     * When false, applyImageState adds a second, white and unmasked copy of every coloured image.
     */
    private boolean transparentBackground = true;

    // Models and states
    private SolidPen pageModel;
    /**
     * Holds the value passed as orientation by setPageOrientation, applyPageState and
     * applyPageSettings; initSections rotates a new section by 180 degrees when it exceeds 1.
     */
    private int pageNumber;
    /**
     * applyPageSettings sets this from PaperSizes.mapPaperCode applied to the settings' rows
     * value.
     */
    private int pageCopies = 0;
    /**
     * Holds the shared cursor that the text, movement, pattern and raster-placement methods all
     * read and move.
     */
    private Pcl5PageState logicalPage;
    private RasterEncoder pclPathState;
    private HpglPathRenderer pclFontState;
    private PclMarginBox imageState;
    private FontSession fontSession;
    private FontRegistry fontRegistry;

    //Text
    private PclDocument pclDocument;
    private PclSection currentSection;
    private PclElement currentElement;
    private PclText currentText;
    private int sectionCount = 0;
    private boolean newSection;
    private boolean simplifiedText;
    private BaseFontHelper fontHelper;

    //Other
    private PCLTextMeasurer textMeasurer;
    private byte[] fontData;
    /**
     * Every processed node is pushed to the front of this list, and beginNewSection replaces it
     * with an empty list.
     */
    private LinkedList<PclNode> operationStack = new LinkedList<>();
    /**
     * Index 0 is the top of the stack, since pushPoint inserts there and popPoint removes from
     * there.
     */
    private List<Point2D.Float> pointStack = new ArrayList<>();
    /**
     * Only setLocked and isJobLocked touch this flag; the checks in the page setters read locked,
     * which is set through setLockedFlag.
     */
    boolean jobLocked;
    boolean locked;
    /**
     * Starts true, and setTransparentMode triggers a geometry recalculation only when the value
     * actually changes.
     */
    private boolean transparentMode;
    private boolean underline;
    private int pageAlignment;

    /**
     * Fields are set in dependency order: pageModel first (paper code 2, orientation 0), then
     * logicalPage built from it, then pclPathState from logicalPage. FontSession and
     * HpglPathRenderer receive this object after composer is assigned.
     */
    public PclGraphicsComposer(Composer composer) {
        transparentMode = true;
        pageModel = PaperSizes.getPaperSizeByCode(2, 0);
        pageNumber = 0;
        newSection = true;
        underline = false;
        pageAlignment = 0;
        simplifiedText = false;
        imageState = new PclMarginBox();
        fontRegistry = new FontRegistry();
        pclDocument = new PclDocument();
        fontHelper = new BaseFontHelper(this);
        textMeasurer = new PCLTextMeasurer();

        this.composer = composer;
        this.logicalPage = new Pcl5PageState(pageModel);
        this.pclPathState = new RasterEncoder(logicalPage);
        this.fontSession = new FontSession(this);
        this.pclFontState = new HpglPathRenderer(this);
        // Creates the first section, so addCurrentElement has a target before any page command
        // arrives.
        initSections();
    }

    public PclGraphicsComposer() {
        // getComposer returns null for objects built this way.
        this(null);
    }

    public Composer getComposer() {
        return composer;
    }

    /**
     * forward selects moveToX, otherwise moveByX. In simplified text mode a positive move is also
     * turned into spaces. For example, x1=100 and a forward move to 250 call fillSpaces(100, 250,
     * true), which fills 150; a relative move of 60 passes 60, and fillSpaces adds it back to 100
     * to get 160.
     */
    @Override
    public void moveHorizontal(float distance, boolean forward) {
        if (simplifiedText && distance > 0) {
            float x1 = logicalPage.getCurrentPosition().x;
            if (forward) {
                PCLCalculator.moveToX(logicalPage, distance);
            } else {
                PCLCalculator.moveByX(logicalPage, distance);
            }
            float x2 = logicalPage.getCurrentPosition().x;
            // The new position is read into x2 before this call; afterwards fillSpaces draws the
            // spaces through drawString, which advances x by their measured width.
            logicalPage.restorePosition();
            fillSpaces(x1, forward ? x2 : x2 - x1, forward);
        } else {
            if (forward) {
                PCLCalculator.moveToX(logicalPage, distance);
            } else {
                PCLCalculator.moveByX(logicalPage, distance);
            }
        }
    }

    @Override
    public void moveVertical(float distance, boolean forward) {
        // forward selects the moveToY call, otherwise moveByY, mirroring moveHorizontal but
        // without filling spaces.
        if (forward) {
            PCLCalculator.moveToY(logicalPage, distance);
        } else {
            PCLCalculator.moveByY(logicalPage, distance);
        }
    }

    @Override
    public void lineFeed() {
        // Uses the line height of the font of the active fill or stroke mode.
        PCLCalculator.feedLine(logicalPage, currentFont().getLineHeight());
    }

    @Override
    public void halfLineFeed() {
        PCLCalculator.feedLine(logicalPage, currentFont().getLineHeight() * 0.5f);
    }

    @Override
    public void carriageReturn() {
        PCLCalculator.carriageReturn(logicalPage);
    }

    /**
     * With no open text, control code 1 goes to PCLCalculator. Otherwise the open element's
     * rectangle is rebuilt in page units (width divided by UNIT_SCALE), and if a space may be
     * appended, the text, the element width and the cursor all grow by one character width derived
     * from the characters per inch.
     */
    @Override
    public void drawPlacedText() {
        if (currentText == null) {
            PCLCalculator.handleControlCode(logicalPage, 1);
        } else {
            Rectangle2D.Float placedTextRect = PCLCalculator.createRect(currentElement.getX(), currentElement.getY(), currentElement.getWidth() / UNIT_SCALE, currentElement.getHeight());
            if (!PCLCalculator.canAppendSpace(logicalPage, placedTextRect, new Point2D.Float(currentElement.getX(), currentElement.getY()), currentText.getFont().getLineHeight(), currentText.getFont().getSize())) {
                PCLCalculator.handleControlCode(logicalPage, 1);
            } else {
                float delta = PCLCalculator.getCharWidth(logicalPage.getCharsPerInch());
                currentText.setText(currentText.getText() + " ");
                currentElement.setWidth(currentElement.getWidth() + delta);
                PCLCalculator.moveByX(logicalPage, delta);
            }
        }
    }

    @Override
    public void setNullMode() {
        PCLCalculator.applyNullMode(logicalPage);
    }

    @Override
    public void setWhite() {
        PCLCalculator.handleControlCode(logicalPage, 8);
    }

    @Override
    public void setTransparentMode(boolean transparent) {
        // Skipping equal values avoids a needless recalcGeometry call.
        if (transparentMode != transparent) {
            transparentMode = transparent;
            logicalPage.recalcGeometry();
        }
    }

    @Override
    public void setUnderline(boolean underline) {
        this.underline = underline;
    }

    @Override
    public void setPageAlignment(int alignment) {
        this.pageAlignment = alignment;
    }

    @Override
    public void pushPoint() {
        //Save current position to stack
        pointStack.add(0, (Point2D.Float) logicalPage.getCurrentPosition().clone());
    }

    @Override
    public void popPoint() {
        //Restore current position from stack
        logicalPage.setCurrentPosition(pointStack.remove(0));
    }

    @Override
    public void setFillMode() {
        // The flag is set before currentEncoding switches, so currentFont and decodeBytes both
        // follow the new mode.
        useFillBrush = true;
        applyFillMode(useFillBrush);
        currentEncoding = fillEncoding;
    }

    /**
     * Intentionally empty here; the mode itself is kept in useFillBrush.
     */
    @Override
    public void applyFillMode(boolean fill) {

    }

    @Override
    public void setStrokeMode() {
        useFillBrush = false;
        applyFillMode(useFillBrush);
        currentEncoding = strokeEncoding;
    }

    @Override
    public void ignoreOperation(int operation) {
    }

    /**
     * Clears the element and text and resets positions through resetPageState. It also sets
     * newSection, so the next element added is preceded by a separator group.
     */
    @Override
    public void beginNewSection() {
        resetPageState();
        resetCurrentText(true);
        operationStack = new LinkedList<>();
    }

    @Override
    public void flushText() {
        flushSections();
    }

    @Override
    public void handleEndOfOperation(int after) {
        // Codes 1 and 2 keep the current section open; every other code starts a new one.
        switch (after) {
            case 1:
            case 2:
                break;
            default:
                //begin new section
                beginNewSection();
                break;
        }
    }

    /**
     * The pen is handed to the raster state before start. When the raster is not at the current
     * position a new section begins, and then a fresh PclImage becomes the current element and is
     * added immediately.
     */
    @Override
    public void beginPath(int pageNumber) {
        pclPathState.setPen(currentPen);
        pclPathState.start(pageNumber);
        if (!isPathClosed()) {
            beginNewSection();
        }

        PclImage image = new PclImage();
        if (pclPathState.getPageOffset() > 0) {
            image.setPageOffset((float) pclPathState.getPageOffset());
        }


        // Colour and masking are applied only when the palette has entries; otherwise the image
        // keeps its default colour.
        if (!fontRegistry.getPalette().isEmpty()) {
            image.setColor(fontRegistry.getColor(currentPen.getColorIndex()));
            image.setMasked(true);
        }

        currentElement = image;
        addCurrentElement();
    }

    @Override
    public void writeBytes(byte[] data, int count, boolean compressed) {
        // Only a null currentElement opens an image here, using the raster state's own page
        // number. If a text group is current, the bytes still reach pclPathState but
        // applyImageState will not attach them to it.
        if (currentElement == null) {
            beginPath(pclPathState.getPageNumber());
        }
        pclPathState.writeData(data, count, compressed);
    }

    @Override
    public void endPath(boolean returnToOrigin) {
        // Passing true for refreshColor makes a returnToOrigin close rebuild the image with
        // colours refreshed.
        applyImageState(returnToOrigin, true);
    }

    /**
     * Completes the current image element from the raster state.
     */
    void applyImageState(boolean returnToOrigin, boolean refreshColor) {
        // The instanceof test also rejects null, so this does nothing unless an image element is
        // open.
        if (currentElement != null && currentElement instanceof PclImage) {
            PclImage image = (PclImage) currentElement;
            // true builds a new image from the raster state; false takes the image the raster
            // state already holds.
            if (returnToOrigin) {
                image.setImage(pclPathState.buildImage(refreshColor));
            } else {
                image.setImage(pclPathState.getImage());
            }
            image.setX(pclPathState.getOrigin().x);
            image.setY(pclPathState.getOrigin().y);
            image.setDotSize(pclPathState.getDotSize());
            // Size is the pixel count times the dot size; for example, 300 pixels at a dot size of
            // 0.24 give a width of 72.
            currentElement.setWidth(pclPathState.getWidth() * pclPathState.getDotSize());
            currentElement.setHeight(pclPathState.getHeight() * pclPathState.getDotSize());

            // The white, unmasked clone is added after the coloured image and becomes the current
            // element.
            if (image.getColor() != null && !transparentBackground) {
                PclImage ie = (PclImage) image.clone();
                ie.setColor(new Color2((short) 255, (short) 255, (short) 255));
                ie.setMasked(false);
                currentElement = ie;
                addCurrentElement();
            }
        }
    }

    @Override
    public void setPageOrientation(int orientation) {
        // A negative orientation switches to the REVERSE_LANDSCAPE ordinal through setPageNumber.
        // Unless the printer is locked or the value is unchanged, that replaces the page model and
        // starts a section.
        if (orientation < 0) {
            setPageNumber(PageOrientation.REVERSE_LANDSCAPE.ordinal());
        }
        pclFontState.setPen(currentPen);
        pclFontState.setPageMode(orientation);
        // -1 never starts a section here; other values do so only when the HPGL renderer is not at
        // the current position.
        if (!isFontClosed() && orientation != -1) {
            beginNewSection();
        }
    }

    /**
     * Imports the renderer's state back into the page: its pen, optionally its pen position as the
     * cursor, and each of its elements as section elements. A negative page mode, as set by
     * setPageOrientation, is restored to the PORTRAIT ordinal.
     */
    @Override
    public void applyPageState(boolean keyCurrentPosition) {
        setPen(pclFontState.getPen());
        if (keyCurrentPosition) {
            logicalPage.getCurrentPosition().x = pclFontState.getPenPosition().x;
            logicalPage.getCurrentPosition().y = pclFontState.getPenPosition().y;
        }

        for (PclContainer element : pclFontState.getElements()) {
            setElement(element);
        }

        if (pclFontState.getPageMode() < 0) {
            setPageNumber(PageOrientation.PORTRAIT.ordinal());
        }
    }

    @Override
    public void applyFillPattern(FillPattern fillPattern) {
        PclBrush brush = fontRegistry.createBrush(fillPattern);
        // The brush takes its colour index from the current pen before its colour is read.
        brush.setColorIndex(currentPen.getColorIndex());
        Color2 c = brush.getColor();

        imageState.setX(logicalPage.getCurrentPosition().x);
        imageState.setY(logicalPage.getCurrentPosition().y);
        // A container is added only when the pattern box has a positive width or height; a
        // zero-sized box draws nothing.
        if (imageState.getWidth() > 0 || imageState.getHeight() > 0) {
            PclContainer container = imageState.createContainer(c, logicalPage.getRotation());
            // rotate contained shapes
            container.getTransform().rotate(logicalPage.getRotation());

            setElement(container);
        }
    }

    /**
     * Adds a shape element to the current section.
     */
    private void setElement(PclContainer element) {
        currentElement = element;
        addCurrentElement();
    }

    @Override
    public boolean processNode(PclNode node) throws UnsupportedEncodingException, IOException {
        // Each node is pushed before any handling, including text nodes, which return early.
        operationStack.push(node);
        // text nodes are decoded and drawn line by line
        if (node.isText()) {

            String text = decodeBytes(((PclTextNode) node).getData());
            // LineNumberReader drops the line terminators, so no lineFeed is issued here; each
            // line is drawn at the current position, and a new section starts first whenever the
            // cursor is not on the current line.
            LineNumberReader lnr = new LineNumberReader(new StringReader(text));
            String s = null;
            while ((s = lnr.readLine()) != null) {
                if (!isCurrentLineBreak()) {
                    beginNewSection();
                }
                drawString(s);
            }
            lnr.close();

            return true;
        }

        // Non-raw nodes end the open text run but keep currentElement; raw nodes leave both
        // intact. Either way the node then executes against this visitor, and true is always
        // returned.
        if (!(node instanceof PclRawNode)) {
            resetCurrentText(false);
        }
        node.execute(this);

        return true;
    }

    @Override
    public void finish() throws InterruptedException {
    }

    private boolean isCurrentLineBreak() {
        return PCLCalculator.isOnCurrentLine(logicalPage);
    }

    private boolean isPathClosed() {
        return PCLCalculator.isRasterAtPosition(pclPathState, logicalPage);
    }

    private boolean isFontClosed() {
        return PCLCalculator.isHpglAtPosition(pclFontState, logicalPage);
    }

    /**
     * Draw string using current font to current position
     */
    public void drawString(String text) {
        // Measure the string with the current font
        Rectangle2D d = textMeasurer.measure(text, currentFont());

        if (currentText == null || currentElement == null) {
            drawStringAt(text, d);
        } else {
            Rectangle2D.Float placedTextRect = PCLCalculator.createRect(currentElement.getX(), currentElement.getY(), currentElement.getWidth() / UNIT_SCALE, currentElement.getHeight());
            if (!PCLCalculator.canAppendText(logicalPage, placedTextRect, new Point2D.Float(currentElement.getX(), currentElement.getY()), currentText.getFont().getLineHeight(), currentText.getFont().getSize())) {
                drawStringAt(text, d);
            } else {
                currentText.setText(currentText.getText() + toText(text));
                logicalPage.getCurrentPosition().x = currentElement.getX();
                float delta = (float) d.getWidth() * UNIT_SCALE;
                ((Rectangle2D.Float) d).width = currentElement.getWidth() / UNIT_SCALE + (float) d.getWidth();
                currentElement.setWidth(currentElement.getWidth() + delta);
            }
        }
        PCLCalculator.moveByX(logicalPage, (float) d.getWidth());
    }

    private String decodeBytes(byte[] data) throws UnsupportedEncodingException {
        return currentEncoding.decode(data);
    }

    /**
     * Draw text at current position
     */
    private void drawStringAt(String text, Rectangle2D d) {
        // Correct base point
        Point2D.Float bp = PCLCalculator.getBasePoint(logicalPage, -currentFont().getLeading(), -currentFont().getStrokeStyle(), (float) d.getWidth());
        // Create new container

        startNewElement();
        currentElement.setX(bp.x);
        currentElement.setY(bp.y);
        currentElement.setWidth((float) d.getWidth() * UNIT_SCALE);
        currentElement.setHeight((float) d.getHeight());

        // Add the element to the section
        addCurrentElement();

        String visible = toText(text);
        if (visible != null) {
            currentText = new PclText(visible);
            currentText.setFont(currentFont().copy());
            currentText.getFont().setColor(fontRegistry.getColor(currentPen.getColorIndex()));

            ((PclGroup) currentElement).getTexts().add(currentText);
        }
    }

    /**
     * Adds the current element to the current section, preceded by a separator group when a new section starts.
     */
    private void addCurrentElement() {
        // The separator group holds one PclText made by the no-argument constructor; flushSections
        // later drops a trailing separator whose first text is null. sectionCount counts these
        // separators.
        if (newSection) {
            PclText head = new PclText();
            PclGroup n = new PclGroup();
            n.getTexts().add(head);
            n.setSeparator(true);
            currentSection.getElements().add(n);
            sectionCount++;
            newSection = false;
        }

        currentSection.getElements().add(currentElement);
    }

    /**
     * Creates the group but does not add it to the section; callers must call addCurrentElement.
     * Rotation is set only when it is non-zero.
     */
    void startNewElement() {
        PclGroup groupElement = new PclGroup();
        currentElement = groupElement;
        if (logicalPage.getRotation() != 0) {
            groupElement.setRotation(logicalPage.getRotation());
        }
    }

    /**
     * Appends a new section after the existing ones; earlier sections are kept. Its page size
     * comes from the current pageModel, so the model must be updated before this is called.
     */
    void initSections() {
        currentSection = new PclSection();
        pclDocument.getSections().add(currentSection);
        if (pageNumber > 1) {
            currentSection.setRotation(180.0f);
        }
        PclSectionSettings settings = new PclSectionSettings();
        settings.setPageWidth(pageModel.getPageWidth());
        settings.setPageHeight(pageModel.getPageHeight());
        currentSection.setSettings(settings);
    }

    /**
     * Obtains the font of the current fill or stroke mode.
     *
     * @return the current font
     */
    PclFont currentFont() {
        return useFillBrush ? fillBrush : strokeBrush;
    }

    private String toText(String text) {
        return text;
    }

    /**
     * Setting newSection here makes the next added element open with a separator group.
     */
    void resetPageState() {
        currentElement = null;
        newSection = true;
        logicalPage.initPositions();
    }

    /**
     * Passing false ends only the text run, so later text starts a new PclText while the element
     * stays current.
     */
    private void resetCurrentText(boolean shapeToo) {
        currentText = null;
        if (shapeToo) {
            currentElement = null;
        }
    }

    /**
     * Removals are collected first and applied after the loops, so indices do not shift during
     * iteration. A section is dropped when it is empty or when none of its elements has content;
     * separators count as content. Then a trailing separator whose first text is null is removed
     * from any remaining section.
     */
    void flushSections() {
        //Cleanup document body
        List sectionToDelete = new ArrayList();
        for (int i = 0; i < pclDocument.getSections().size(); i++) {
            PclSection section = (PclSection) pclDocument.getSections().get(i);
            if (section.getElements().size() == 0) {
                sectionToDelete.add(section);
                continue;
            }

            //Cleanup section
            boolean hasContent = false;
            List contentToDelete = new ArrayList();
            for (int j = 0; j < section.getElements().size(); j++) {
                PclElement element = (PclElement) section.getElements().get(j);
                if (!hasContent(element)) {
                    contentToDelete.add(element);
                } else {
                    hasContent = true;
                }
            }

            for (PclElement element: (List<PclElement>)contentToDelete) {
                section.getElements().remove(element);
            }
            if (!hasContent) {
                sectionToDelete.add(section);
            }

            //Cleanup last section -- separator
            if (section.getElements().size() > 0) {
                PclElement shape = (PclElement) section.getElements().get(section.getElements().size() - 1);
                if (shape instanceof PclGroup && shape.isSeparator()) {
                    //Check last text
                    PclText t = (PclText) ((PclGroup) shape).getTexts().get(0);
                    if (t.getText() == null) {
                        section.getElements().remove(shape);
                    }
                }
            }
        }

        for (PclSection section: (List<PclSection>)sectionToDelete) {
            pclDocument.getSections().remove(section);
        }
    }

    /**
     * Separator groups always count as content. Other groups count only when one text is non-blank
     * after trimming or uses an underlined font, so underlined spaces survive. Images always
     * count, and containers count when they hold shapes or images. Any other element type counts
     * as empty.
     */
    private boolean hasContent(PclElement e) {
        boolean result = false;
        boolean hasContent = false;

        if (e instanceof PclGroup) {
            PclGroup shape = (PclGroup) e;
            if (shape.isSeparator()) {
                return true;
            }
            if (shape.getTexts().size() == 0) {
                return false;
            }

            hasContent = false;
            for (int k = 0; k < shape.getTexts().size(); k++) {
                PclText text = (PclText) shape.getTexts().get(k);
                if (text.getText().trim().length() > 0 || text.getFont().isUnderlined()) {
                    hasContent = true;
                    break;
                }
            }

            if (hasContent) {
                result = true;
            }
        } else if (e instanceof PclImage) {
            result = true;
        } else if (e instanceof PclContainer) {
            PclContainer shape = (PclContainer) e;
            if (shape.getShapes().size() > 0 || shape.getImages().size() > 0) {
                result = true;
            }
        }
        return result;
    }

    private void fillSpaces(float position1, float position2, boolean forward) {
        // For relative moves, position2 arrives as a distance and is turned into an end position
        // here.
        if (!forward) {
            position2 = position1 + position2;
        }

        // Equal or reversed positions draw nothing, so a zero-width gap or a leftward move adds no
        // spaces.
        if (position1 >= position2) {
            return;
        }

        // Fill the gap with spaces
        drawString(textMeasurer.getSpaces(position2 - position1, currentFont()));
    }

    public PclDocument getPclDocument() {
        return pclDocument;
    }

    public FontHelper getFontHelper() {
        return fontHelper;
    }

    /**
     * Same selection rule as currentFont, but chosen by the argument instead of the active mode.
     */
    public PclFont getBrush(boolean fill) {
        if (fill) {
            return fillBrush;
        }
        return strokeBrush;
    }

    public void setBrush(PclFont value, boolean fill) {
        if (fill) {
            fillBrush = value;
        } else {
            strokeBrush = value;
        }
    }

    public PclFont getFillBrush() {
        return fillBrush;
    }

    public void setFillBrush(PclFont value) {
        fillBrush = value;
    }

    public PclFont getStrokeBrush() {
        return strokeBrush;
    }

    public void setStrokeBrush(PclFont value) {
        strokeBrush = value;
    }

    public EncodingHelper getEncoding(boolean fill) {
        if (fill) {
            return fillEncoding;
        }
        return strokeEncoding;
    }

    /**
     * A new encoding replaces the old one only when its code page differs. currentEncoding changes
     * only when the matching mode is active; for example, setting the fill encoding in stroke mode
     * takes effect at the next setFillMode.
     */
    public void setEncoding(EncodingHelper value, boolean fill) {
        if (fill) {
            if (value.getCodePage() != fillEncoding.getCodePage()) {
                fillEncoding = value;
                if (isFillMode()) {
                    currentEncoding = fillEncoding;
                }
            }
        } else {
            if (value.getCodePage() != strokeEncoding.getCodePage()) {
                strokeEncoding = value;
                if (!isFillMode()) {
                    currentEncoding = strokeEncoding;
                }
            }
        }
    }

    public boolean isFillMode() {
        return useFillBrush;
    }

    public ColorSettings getCurrentPen() {
        return currentPen;
    }

    public void setPen(ColorSettings value) {
        // Null or equal pens are ignored. Otherwise apply is called on the outgoing pen with the
        // new one before the reference moves to it.
        if (value != null && !currentPen.equals(value)) {
            currentPen.apply(value);
            currentPen = value;
        }
    }

    public void selectPen(int penId) {
        // Unknown ids are ignored, and the current pen is kept.
        ColorSettings pen = penMap.get(penId);
        if (pen != null) {
            currentPen.apply(pen);
            currentPen = pen;
        }
    }

    public void savePen(int penId) {
        // Stores the live pen object, so changes made to it afterwards are also seen through the
        // map; operation 6 of handlePenOperation stores a clone instead.
        penMap.put(penId, currentPen);
    }

    public void pushPen() {
        penStack.push(currentPen);
    }

    public void popPen() {
        // LinkedList.pop throws NoSuchElementException on an empty stack; the null check covers
        // only null entries that were pushed.
        ColorSettings pen = penStack.pop();
        if (pen != null) {
            currentPen.apply(pen);
            currentPen = pen;
        }
    }

    public Map<Integer, ColorSettings> getPenMap() {
        return penMap;
    }

    public LinkedList<ColorSettings> getPenStack() {
        return penStack;
    }

    public void handlePenOperation(int operation) {
        // Code 0 clears the map and resets both pen and id. Code 1 clears the stack. Code 2 drops
        // the map entry of a non-zero id and resets the pen but keeps the id. Code 6 stores a
        // clone under the current id. All other codes are ignored.
        switch (operation) {
            case 0:
                //Clear map
                penMap.clear();
                // Reset
                currentPen = new ColorSettings(1);
                currentPenId = 0;
                break;
            case 1:
                //Remove stack
                penStack.clear();
                break;
            case 2:
                //Remove current pen
                if (currentPenId != 0 && penMap.containsKey(currentPenId)) {
                    penMap.remove(currentPenId);
                }
                currentPen = new ColorSettings(1);
                break;
            case 6:
                //Store a copy of the current pen
                ColorSettings pen = (ColorSettings) currentPen.clone();
                penMap.put(currentPenId, pen);
                break;
        }
    }

    public int getCurrentPenId() {
        return currentPenId;
    }

    public void setPenId(int value) {
        currentPenId = value;
    }

    public boolean isTransparentBackground() {
        return transparentBackground;
    }

    public void setTransparentBackground(boolean value) {
        transparentBackground = value;
    }

    public Pen2 getPageModel() {
        return pageModel;
    }

    public void setPageModel(Pen2 pen) {
        // The type check runs before the lock check, so a wrong type throws even when the printer
        // is locked.
        if (!(pen instanceof SolidPen)) {
            throw new IllegalArgumentException("Must be Pcl5PageModel");
        } else if (locked) {
            return; // Lock printer
        }
        // A successful change resets positions and opens a new section sized to the new model.
        pageModel = (SolidPen) pen;
        logicalPage.setPageModel(pen);

        resetPageState();
        initSections();
    }

    public int getPageNumber() {
        return pageNumber;
    }

    public void setPageNumber(int value) {
        // An unchanged value returns early, so no section is created. Otherwise the paper size
        // code is kept and the model is looked up again with the new value.
        if (pageNumber == value) {
            return;
        } else if (locked) {
            return; // Lock printer
        }
        pageNumber = value;
        pageModel = PaperSizes.getPaperSizeByCode(pageModel.getPaperSize(), pageNumber);
        logicalPage.setPageModel((Pen2) pageModel);

        resetPageState();
        initSections();
    }

    public int getPageCopies() {
        return pageCopies;
    }

    public void setPageCopies(int pageCopies) {
        if (locked) {
            return; // Lock printer
        }
        this.pageCopies = pageCopies;
    }

    public PclPageLayout getLogicalPage() {
        return logicalPage;
    }

    public void setLogicalPage(PclPageLayout value) {
        if (!(value instanceof Pcl5PageState)) {
            throw new IllegalArgumentException("Must be Pcl5LogicalPage");
        }
        logicalPage = (Pcl5PageState) value;
    }

    public byte[] getFontData() {
        return fontData;
    }

    public void setFontData(byte[] fontData) {
        this.fontData = fontData;
    }

    /**
     * Negative values in the settings mean that nothing was requested. An orientation change sets
     * pageNumber and a restart. A column value that differs from the current paper size loads a
     * new paper size scaled by the logical page resolution. Rows map to pageCopies unless the
     * mapping returns -1.
     */
    public void applyPageSettings(PageSettings settings) {
        if (locked) {
            return; // Lock printer
        }
        // Modify printer and reset state
        boolean recalc = false;
        boolean restart = false;

        if ((settings.getOrientation() >= 0) && (settings.getOrientation() != pageNumber)) {
            pageNumber = settings.getOrientation();
            restart = true;
            recalc = true;
        }

        if ((settings.getColumns() >= 0) && (settings.getColumns() != pageModel.getPaperSize())) {
            pageModel = PaperSizes.getPaperSizeByCode(settings.getColumns(), pageNumber).scale((int) logicalPage.getResolution());
            logicalPage.setPageModel((Pen2) pageModel);
            restart = true;
            recalc = true;
        }

        if (settings.getRows() >= 0) {
            int pc = PaperSizes.mapPaperCode(settings.getRows());
            if (pc != -1 && pageCopies != pc) {
                pageCopies = pc;
            }
        }

        // recalc tells the logical page whether orientation or paper size changed. Its boolean
        // result decides whether layout and positions are rebuilt below.
        boolean rp = logicalPage.applySettings(settings, recalc);

        // initSections runs before resetPageState, so the first element of the new section gets
        // its separator.
        if (restart) {
            initSections();
        }

        if (rp) {
            logicalPage.updateLayout();
            logicalPage.initPositions();
            resetPageState();
        }
    }

    public void drawPoint(int intValue) {
        if (locked) {
            return; // Lock printer
        }
        // Any open image is closed first, using the image the raster state already holds, before
        // the character is added with the active font's metrics.
        endPath(false);
        PclFont font = currentFont();
        logicalPage.addCharacter(intValue, font.getSize(), font.getLeading(), font.getStrokeStyle(), font.getLineHeight());
    }

    public void setSimplifiedText(boolean value) {
        simplifiedText = value;
        // Also passes the value to the font helper; moveHorizontal checks the same flag to decide
        // whether to draw spaces.
        fontHelper.setSimplified(simplifiedText);
    }

    public boolean isSimplifiedText() {
        return simplifiedText;
    }

    public RasterEncoder getPclPathState() {
        return pclPathState;
    }

    public void setPclPathState(RasterEncoder value) {
        pclPathState = value;
    }

    public HpglPathRenderer getPclFontState() {
        return pclFontState;
    }

    public PclMarginBox getImageState() {
        return imageState;
    }

    public void setImageState(PclMarginBox value) {
        imageState = value;
    }

    public FontSession getFontState() {
        return fontSession;
    }

    public FontRegistry getFontRegistry() {
        return fontRegistry;
    }

    void setTextMeasurer(PCLTextMeasurer value) {
        textMeasurer = value;
    }

    PclText getCurrentText() {
        return currentText;
    }

    void setCurrentText(PclText value) {
        currentText = value;
    }

    PclElement getCurrentElement() {
        return currentElement;
    }

    void setCurrentElement(PclElement value) {
        currentElement = value;
    }

    PCLTextMeasurer getTextMeasurer() {
        return textMeasurer;
    }

    PclSection getCurrentSection() {
        return currentSection;
    }

    void setCurrentSection(PclSection value) {
        currentSection = value;
    }

    void setPclDocument(PclDocument doc) {
        pclDocument = doc;
    }

    public void setHpglRenderer(HpglPathRenderer renderer) {
        this.pclFontState = renderer;
    }

    public boolean isJobLocked(){
        return  jobLocked;
    }

    /**
     * Writes jobLocked, not locked; locked is set through setLockedFlag.
     */
    public void setLocked(boolean locked){
        jobLocked = locked;
    }

    public boolean isLocked() {
        return locked;
    }

    public void setLockedFlag(boolean locked){
        this.locked = locked;
    }

    /**
     * Returns the HPGL renderer, which serves as this composer's canvas.
     */
    public Canvas getCanvas() {
        return getPclFontState();
    }
}
