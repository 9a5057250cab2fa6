/*
 * Lays out a list of paragraphs onto one page by moving a cursor (currentX, currentY) down from
 * the top margin, handing each paragraph to the routine for its type and collecting the drawing
 * operators into a shared operator list. layoutContent walks the list in order. Text fragments go
 * through layoutTextFragment, which builds a TextParagraph with buildTextParagraph and places note
 * marks and note text through layoutNote; layoutNote in turn runs further measuring instances of
 * this class over the footer content. When a paragraph does not fit or must start a new page, the
 * walk stops and the paragraphs already placed are removed from the list, so the list then begins
 * with what is still to be laid out. Operators of paragraphs kept with the next one wait in a
 * buffer and are written out together, while two static collections for pending page links and
 * deferred page-count fragments are shared by every instance.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.drawing.Arc;
import com.belvovio.parser.internal.c.a.p.drawing.Circle;
import com.belvovio.parser.internal.c.a.p.drawing.Curve;
import com.belvovio.parser.internal.c.a.p.drawing.Ellipse;
import com.belvovio.parser.internal.c.a.p.drawing.Graph;
import com.belvovio.parser.internal.c.a.p.drawing.Line;
import com.belvovio.parser.internal.c.a.p.drawing.Path;
import com.belvovio.parser.internal.c.a.p.drawing.Shape;
import com.belvovio.parser.internal.c.a.p.operators.ConcatenateMatrix;
import com.belvovio.parser.internal.c.a.p.operators.GRestore;
import com.belvovio.parser.internal.c.a.p.operators.GSave;
import com.belvovio.parser.internal.c.a.p.text.TextProcessingContext;

import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * An instance holds the cursor and kept-with-next buffers of one layout pass; deepClone builds a
 * fresh instance that starts at the current cursor.
 */
class ContentFlowLayout implements com.belvovio.parser.internal.c.a.p.internal.ms.System.l5y {

    private static final Logger logger = com.belvovio.parser.internal.c.a.p.internal.l2p.lu.lI(ContentFlowLayout.class.getName());
    // link annotations waiting for their target page, keyed by page number
    static com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<Integer, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<LinkAnnotation>> pendingPageLinks = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.lf<>();
    // fragments whose "$P" placeholder is filled in once the page count is known
    static com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<com.belvovio.parser.internal.c.a.p.lI> deferredFragments = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
    /**
     * Raw top Y passed to the constructor, without the top margin; the footer separator line is
     * drawn one unit above it.
     */
    private double startY;
    /**
     * Y decreases as content is placed: each paragraph subtracts its height and margins from this
     * value.
     */
    private double currentY;
    private double currentX;
    /**
     * Left edge of the content area (leftX plus left margin); block paragraphs and wrapped lines
     * return the cursor here.
     */
    private double startX;
    /**
     * Rightmost X reached by placed text, including right margin and footnote mark width; read by
     * callers through getMaxX.
     */
    private double maxX;
    /**
     * Right edge no layout rectangle may pass; fixed in the constructor from the page width or the
     * table bounds.
     */
    private double rightLimit;
    private double width;
    private double height;
    /**
     * Width minus left and right margins; passed to images, tables and headings as the usable
     * width.
     */
    private double contentWidth;
    /**
     * maxHeight plus the bottom margin; getMaxHeight weighs it against the note limit to find the
     * lowest Y content may reach.
     */
    private double bottomLimit;
    /**
     * Operators of paragraphs marked kept-with-next, held back until a paragraph that ends the
     * chain is placed or the pass ends.
     */
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Operator> keptOperators = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Heading> keptHeadings = new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<>();
    /**
     * Number of paragraphs whose output sits in keptOperators; removeProcessedParagraphs leaves
     * that many paragraphs in the list.
     */
    private int keptCount;
    private boolean measureOnly;
    private boolean preserveAlignmentAfterBreak;
    /**
     * Set per paragraph from the following paragraph's isInLineParagraph, so inline content
     * continues on the same line instead of returning to startX.
     */
    private boolean nextIsInline;
    private boolean keepEmptyBreak;
    private boolean headerFooterEnabled;
    private boolean suppressAutoHyphens;
    /**
     * Height of the last text placed before an inline paragraph; shared with FormattedFragment
     * layout through a one-element array.
     */
    private double inlineHeight;
    // lowest Y reached by inline content inside a table cell
    private double tableBottomY = UNSET_POSITION;
    private Page page;
    private Table parentTable;
    private MarginInfo margin;
    private VerticalAlignment verticalAlignment = VerticalAlignment.None;
    private HorizontalAlignment horizontalAlignment;
    private TextProcessingContext textContext;
    /**
     * Sentinel meaning "no value"; tableBottomY starts with it, and getLowestY ignores
     * tableBottomY while it still holds it.
     */
    public static final double UNSET_POSITION = -10000.0;
    private Paragraphs paragraphs;
    private boolean finished;
    private int paragraphIndex;
    private com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Operator> contentOperators;
    /**
     * Y limit reserved above footer notes; layoutNote raises it as notes are added, and
     * getMaxHeight prefers it when it lies at or above bottomLimit.
     */
    private double noteLimit;
    /**
     * createParagraph and createShape switch on the number returned for a name; cases 0 to 7 build
     * the paragraph types listed first here and cases 8 to 14 the shape types, matching their
     * positions in this list.
     */
    private static final com.belvovio.parser.internal.c.a.p.internal.l89k.lh TYPE_NAMES = new com.belvovio.parser.internal.c.a.p.internal.l89k.lh("FloatingBox",
            "TextFragment", "HtmlFragment", "LatexFragment", "Heading", "Table", "Image", "Graph", "Arc", "Circle",
            "Curve", "Ellipse", "Line", "Path", "Rectangle");

    /**
     * Spans from the cursor down to getMaxHeight; the right edge is currentX plus width minus both
     * horizontal margins, clamped to rightLimit. Example: currentX 100, width 500, margins 20 and
     * 20 give 560; with rightLimit 550 the edge becomes 550.
     */
    private Rectangle getLayoutRectangle() {
        return new Rectangle(currentX, currentY,
                currentX + width - margin.getRight() - margin.getLeft() > rightLimit ? rightLimit : currentX + width - margin.getRight() - margin.getLeft(), getMaxHeight());
    }

    /**
     * Returns noteLimit when bottomLimit lies between 0 and noteLimit inclusive, otherwise
     * bottomLimit. Example: bottomLimit 36 with noteLimit 120 gives 120, so notes keep their
     * space; noteLimit 0 gives 36; a negative bottomLimit is returned as is.
     */
    private double getMaxHeight() {
        return !(bottomLimit > getNoteLimit()) && !(bottomLimit < 0.0) ? getNoteLimit() : bottomLimit;
    }

    Paragraphs getParagraphs() {
        return paragraphs;
    }

    void setParagraphs(Paragraphs paragraphs) {
        this.paragraphs = paragraphs;
    }

    double getMaxX() {
        return maxX;
    }

    /**
     * While the comparison with UNSET_POSITION holds only currentY counts; otherwise the lower of
     * currentY and tableBottomY is returned, so inline text in a table cell can report a bottom
     * below the cursor.
     */
    double getLowestY() {
        if (com.belvovio.parser.internal.c.a.p.internal.l2p.ld.lI(tableBottomY, UNSET_POSITION)) {
            return currentY;
        }
        return currentY < tableBottomY ? currentY : tableBottomY;
    }

    void setCurrentY(double value) {
        currentY = value;
    }

    boolean isFinished() {
        return finished;
    }

    private void setFinished(boolean finished) {
        this.finished = finished;
    }

    int getParagraphIndex() {
        return paragraphIndex;
    }

    private void setParagraphIndex(int value) {
        paragraphIndex = value;
    }

    com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Operator> getOperators() {
        return contentOperators;
    }

    void setOperators(com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Operator> value) {
        contentOperators = value;
    }

    /**
     * Both checks need headerFooterEnabled, so a layout built with it false ignores any header or
     * footer on the page.
     */
    private boolean hasHeader() {
        return headerFooterEnabled && page.getHeader() != null;
    }

    private boolean hasFooter() {
        return headerFooterEnabled && page.getFooter() != null;
    }

    double getNoteLimit() {
        return noteLimit;
    }

    final void setNoteLimit(double value) {
        noteLimit = value;
    }

    /**
     * Creates a link annotation over rectangle, adds it to the page, then picks the action by the
     * hyperlink's kind: web links get a URI action, file links a launch action, local links a
     * go-to. Hyperlink kinds matched by none of the three keep an annotation without any action
     * set here.
     */
    static void addHyperlink(Page page, Rectangle rectangle, Hyperlink hyperlink) {
        LinkAnnotation annotation = new LinkAnnotation(page, rectangle);
        annotation.setBorder(new Border(annotation));
        // A zero border width leaves the clickable area without a drawn frame.
        annotation.getBorder().setWidth(0);
        page.getAnnotations().add(annotation);
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(hyperlink, WebHyperlink.class)) {
            annotation.setAction(new GoToURIAction(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(hyperlink,
                    WebHyperlink.class).getUrl()));
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(hyperlink, LocalHyperlink.class)) {
            BaseParagraph target = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(hyperlink,
                    LocalHyperlink.class).getTarget();
            // A local link with no target paragraph is queued under its target page number; the
            // list for a page is created the first time that number is seen and reused for later
            // links to the same page.
            if (target == null) {
                int targetPageNumber = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(hyperlink,
                        LocalHyperlink.class).getTargetPageNumber();
                if (!pendingPageLinks.containsKey(targetPageNumber)) {
                    pendingPageLinks.addItem(Integer.valueOf(targetPageNumber),
                            new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<LinkAnnotation>());
                }
                pendingPageLinks.get_Item(targetPageNumber).addItem(annotation);
            } else {
                target.lI(annotation);
                // The go-to action is set only when the target is a TextFragment already placed on
                // a page; it points at the upper-right corner of that fragment's rectangle.
                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(target, TextFragment.class)
                        && com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target, TextFragment.class).getPage()
                        != null) {
                    TextFragment fragment = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(target,
                            TextFragment.class);
                    target.l0v()
                            .setAction(new GoToAction(new XYZExplicitDestination(fragment.getPage(),
                            fragment.getRectangle().getURX(), fragment.getRectangle().getURY(), 0.0)));
                }
            }
        } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(hyperlink, FileHyperlink.class)) {
            annotation.setAction(new LaunchAction(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(hyperlink,
                    FileHyperlink.class).getPath()));
        }
        // The annotation is also recorded in the list returned by hyperlink.lI() when both that
        // object and its annotation list exist.
        if (hyperlink.lI() != null && hyperlink.lI().getAnnotations() != null) {
            hyperlink.lI().getAnnotations().addItem(annotation);
        }
    }

    /**
     * Applies margins once here: currentY is topY minus the top margin and currentX is leftX plus
     * the left margin, while startY keeps topY unchanged. Example: topY 800, top margin 20, leftX
     * 36, left margin 10 give currentY 780 and currentX 46. bottomLimit is maxHeight plus the
     * bottom margin.
     */
    public ContentFlowLayout(Page page, Paragraphs paragraphs, com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Operator> operators, double width, double height, MarginInfo margin, double leftX, double topY, boolean suppressAutoHyphens, boolean measureOnly, boolean keepEmptyBreak, boolean headerFooterEnabled, HorizontalAlignment horizontalAlignment, boolean preserveAlignmentAfterBreak, VerticalAlignment verticalAlignment, double maxHeight, Table table) {
        setParagraphs(paragraphs);
        this.width = width;
        this.height = height;
        // A null margin becomes an empty MarginInfo so every later margin read works without null
        // checks.
        if (margin == null) {
            this.margin = new MarginInfo();
        } else {
            this.margin = margin;
        }
        this.page = page;
        setOperators(operators);
        this.keepEmptyBreak = keepEmptyBreak;
        this.headerFooterEnabled = headerFooterEnabled;
        currentY = topY - this.margin.getTop();
        startY = topY;
        currentX = leftX + this.margin.getLeft();
        startX = currentX;
        this.suppressAutoHyphens = suppressAutoHyphens;
        this.measureOnly = measureOnly;
        this.horizontalAlignment = horizontalAlignment;
        this.preserveAlignmentAfterBreak = preserveAlignmentAfterBreak;
        this.verticalAlignment = verticalAlignment;
        contentWidth = width - (this.margin.getLeft() + this.margin.getRight());
        bottomLimit = maxHeight + this.margin.getBottom();
        parentTable = table;
        // Outside a table the right limit is the page width minus this layout's right margin.
        // Inside a table it is leftX plus width, clamped to the page width minus the page's own
        // right margin: page width 612, page right margin 36, leftX 100 and width 500 give 600,
        // clamped to 576.
        if (table == null) {
            this.rightLimit = page.ly().getWidth() - this.margin.getRight();
        } else {
            this.rightLimit = width + leftX > page.ly().getWidth()
                    - page.getPageInfo().getMargin().getRight()
                            ? (page.ly().getWidth()
                                    - page.getPageInfo().getMargin().getRight())
                            : (width + leftX);
        }
    }

    /**
     * The constructor adds the margins back, so passing currentX minus the left margin and
     * currentY plus the top margin reproduces the current cursor in the copy. Paragraphs are
     * deep-cloned and the operator list is new and empty, while page, margin and parent table are
     * the same references. maxHeight 0 makes the copy's bottomLimit equal to its bottom margin.
     */
    @Override
    public Object deepClone() {
        return new ContentFlowLayout(
            page,
            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(getParagraphs().deepClone(), Paragraphs.class),
            new com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l0t<Operator>(),
            width,
            height,
            margin,
            currentX - margin.getLeft(),
            currentY + margin.getTop(),
            suppressAutoHyphens,
            measureOnly,
            keepEmptyBreak,
            headerFooterEnabled,
            horizontalAlignment,
            preserveAlignmentAfterBreak,
            verticalAlignment,
            0.0d,
            parentTable
        );
    }

    /**
     * Forwards this layout's page, alignment and hyphenation settings to the static builder.
     */
    private TextParagraph buildTextParagraph(TextFragment textFragment, Rectangle rect) {
        return buildTextParagraph(textFragment, rect, this.page, this.preserveAlignmentAfterBreak, this.horizontalAlignment, this.verticalAlignment, this.suppressAutoHyphens);
    }

    /**
     * Builds a TextParagraph for one fragment inside rect: applies page defaults to segments, sets
     * alignment and margins, picks formatting options, appends the fragment, and may rebuild it
     * with fewer lines. It is static so layoutNote, the deferred-fragment handling and callers
     * outside an instance can build paragraphs with explicit settings.
     */
    static TextParagraph buildTextParagraph(TextFragment textFragment, Rectangle rect, Page page, boolean preserveAlignmentAfterBreak, HorizontalAlignment horizontalAlignment, VerticalAlignment verticalAlignment, boolean suppressAutoHyphens) {
        TextParagraph paragraph = new TextParagraph();

        try {
            // Segments are indexed from 1 to size here. Each segment whose text state passes l3p()
            // takes the changes of the page's default text state, but only when the default state
            // itself does not pass l3p().
            if (!page.getPageInfo().getDefaultTextState().l3p()) {
                for (int i = 1; i <= textFragment.getSegments().size(); i++) {
                    if (textFragment.getSegments().get_Item(i).getTextState().l3p()) {
                        textFragment.getSegments().get_Item(i).getTextState().applyChangesFrom(page.getPageInfo().getDefaultTextState());
                    }
                }
            }

            // beginEdit is paired with endEdit in the finally block, so editing is closed even if
            // measuring or appending throws.
            paragraph.beginEdit();
            paragraph.setHorizontalAlignment(horizontalAlignment);
            // With preserveAlignmentAfterBreak false the fragment's own horizontal alignment
            // replaces the one passed in.
            if (!preserveAlignmentAfterBreak) {
                paragraph.setHorizontalAlignment(textFragment.getHorizontalAlignment());
            }

            paragraph.setVerticalAlignment(verticalAlignment);
            paragraph.setRectangle(rect);
            // For a Heading, the measured width of the text from lj() is added to the right margin
            // value given to the paragraph; other fragments add 0. Example: a right margin of 10
            // and text measuring 18 give 28.
            double indentWidth = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(textFragment, Heading.class) ? textFragment.getTextState().measureString(((Heading) textFragment).lj().getText()) : 0.0d;
            paragraph.setMargin(new MarginInfo(textFragment.getMargin().getLeft(), textFragment.getMargin().getBottom(), textFragment.getMargin().getRight() + indentWidth, textFragment.getMargin().getTop()));
            paragraph.setHyphenSymbol(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI);
            paragraph.getTextRectangle();
            paragraph.lI(true);
            // suppressAutoHyphens picks wrap mode 2, otherwise 0. A fragment with formatting
            // options keeps its own mode unless that mode is 3, which is replaced by this choice;
            // a fragment without options gets new options with this mode.
            int wrapMode = suppressAutoHyphens ? 2 : 0;
            if (textFragment.getTextState() != null && textFragment.getTextState().getFormattingOptions() != null) {
                TextFormattingOptions formatOptions = textFragment.getTextState().getFormattingOptions().lf();
                if (formatOptions.getWrapMode() == 3) {
                    formatOptions.setWrapMode(wrapMode);
                }

                paragraph.setHyphenSymbol(textFragment.getTextState().getFormattingOptions().getHyphenSymbol());
                paragraph.setFormattingOptions(formatOptions);
            } else {
                paragraph.setFormattingOptions(new TextFormattingOptions(wrapMode));
            }

            paragraph.appendLine(textFragment);
            // A positive wrap-lines count limits the text. The line estimate is the text rectangle
            // height divided by the font size, for example 60 / 12 gives 5; with a limit of 3 the
            // rectangle bottom becomes URY minus 36 and the paragraph is rebuilt.
            if (textFragment.getWrapLinesCount() > 0) {
                int estimatedLinesCount = com.belvovio.parser.internal.c.a.p.internal.ms.System.l2j.lu(Double.valueOf(paragraph.getTextRectangle().getHeight() / textFragment.getTextState().getFontSize()));
                if (textFragment.getWrapLinesCount() < estimatedLinesCount) {
                    // cut the text down to the allowed number of lines and drop what overflows
                    rect.setLLY(rect.getURY() - textFragment.getTextState().getFontSize() * textFragment.getWrapLinesCount());
                    // The rebuild works on a deep clone of the fragment and the shortened rect;
                    // the loop that follows empties le() from its last index down to 1.
                    paragraph = buildTextParagraph(com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(textFragment.deepClone(), TextFragment.class), rect, page, preserveAlignmentAfterBreak, horizontalAlignment, verticalAlignment, suppressAutoHyphens);
                    for (int size = paragraph.le().size(); size >= 1; size--) {
                        paragraph.le().lI(size);
                    }
                }
            }
        } finally {
            paragraph.endEdit();
        }

        return paragraph;
    }

    /**
     * Runs a pass with force false; force reaches only floating boxes.
     */
    public boolean layout() {
        return layoutContent(false);
    }

    /**
     * Returns true only when every paragraph was placed; it returns early with a text fragment's
     * result, or with !table.isBroken() when a table fails. Early returns still run the finally
     * block, so kept operators are flushed, placed paragraphs are removed and the mass-change
     * block is closed in every case.
     */
    public boolean layoutContent(boolean force) {
        // Local exception used only to leave the paragraph loop when a paragraph must wait for
        // another pass; it is caught right after the loop and swallowed.
        class abort_paragraph_layout extends RuntimeException {}

        // beginMassChanges here is matched by endMassChanges in the finally block or in the branch
        // for a page where l0if() is true, so both paths close it.
        this.textContext = TextProcessingContext.getInstance(this.page.getEnginePage().l6p());
        this.textContext.initializeMcProperties();
        this.textContext.beginMassChanges();
        // The two matrices together map (x, y) to (width − x, height − y) of the page rectangle
        // before any content operators are added.
        if (this.page.getRotate() == 2) {
            getOperators().addItem(new ConcatenateMatrix(1.0d, 0.0d, 0.0d, -1.0d, 0.0d, this.page.getRect().getHeight()));
            getOperators().addItem(new ConcatenateMatrix(-1.0d, 0.0d, 0.0d, 1.0d, this.page.getRect().getWidth(), 0.0d));
        }

        boolean doAdjust = false;
        boolean completed = false;
        // When page.l0if() is true no paragraph is processed and false is returned.
        if (!this.page.l0if()) {
            int operatorCountAtStart = 0;

            try {
                setParagraphIndex(0);
                // getCount is read on every iteration because titles, extra images and the
                // remainder of split text are inserted into the list during the loop.
                while (getParagraphIndex() < getParagraphs().getCount()) {
                    // Records the operator count before each paragraph; the finally block compares
                    // against it when deciding whether to flush kept operators.
                    operatorCountAtStart = getOperators().size();
                    BaseParagraph currentParagraph = getParagraphs().get_Item(getParagraphIndex());
                    if (currentParagraph != null) {
                        // The action on l0v() points at the cursor as it stands before this
                        // paragraph is placed.
                        if (currentParagraph.l0v() != null) {
                            currentParagraph.l0v().setAction(new GoToAction(new XYZExplicitDestination(this.page, this.currentX, this.currentY, 0.0d)));
                        }

                        this.nextIsInline = false;
                        // The last paragraph has no successor, so nextIsInline stays false for it.
                        if (getParagraphIndex() < getParagraphs().getCount() - 1) {
                            this.nextIsInline = getParagraphs().get_Item(getParagraphIndex() + 1).isInLineParagraph();
                        }

                        // A paragraph that must open a new page or column ends this pass unless it
                        // is first in the list; at index 0 it is laid out here, since aborting
                        // there would remove nothing and the same paragraph would come first
                        // again.
                        if ((currentParagraph.isInNewPage() || currentParagraph.isFirstParagraphInColumn()) && getParagraphIndex() > 0) {
                            throw new abort_paragraph_layout();
                        }

                        if (currentParagraph instanceof Image) {
                            Image image = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, Image.class);
                            Paragraphs extraImages = null;
                            if (image.getTitle() != null) {
                                // The title is inserted right after the image so it is laid out as
                                // the next paragraph.
                                getParagraphs().insert(getParagraphIndex() + 1, image.getTitle());
                            }

                            boolean failedLayout;
                            // One-element arrays let the image code move the cursor and maxX; the
                            // values are copied back whether the call succeeded or not.
                            double[] xValue = {this.currentX};
                            double[] maxXValue = {this.maxX};
                            double[] yValue = {this.currentY};
                            Paragraphs[] images = {extraImages};

                            try {
                                failedLayout = !image.lI(xValue, maxXValue, yValue, this.keepEmptyBreak, this.margin, this.contentWidth, this.height, this.page, this.getOperators(), this.measureOnly, this.nextIsInline, this.hasFooter(), images, this.getNoteLimit(), this.bottomLimit, this.getParagraphIndex());
                            } catch (Exception e) {
                                failedLayout = false;
                                logger.log(Level.INFO, "Exception occur", e);
                            }

                            this.currentX = xValue[0];
                            this.maxX = maxXValue[0];
                            this.currentY = yValue[0];
                            extraImages = images[0];
                            if (failedLayout) {
                                throw new abort_paragraph_layout();
                            }

                            // Extra images returned by the call are inserted in order after the
                            // current paragraph, ahead of any title inserted above, since both
                            // start at index + 1.
                            if (extraImages != null) {
                                for (int i = 0; i < extraImages.getCount(); i++) {
                                    Image paraImage = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(extraImages.get_Item(i), Image.class);
                                    this.getParagraphs().insert(this.getParagraphIndex() + i + 1, paraImage);
                                }
                            }
                        } else if (currentParagraph instanceof FloatingBox) {
                            FloatingBox floatingBox = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, FloatingBox.class);
                            double[] layoutX = {this.currentX};
                            double[] layoutY = {this.currentY};
                            // force is handed on only to floating boxes; a false result aborts the
                            // pass after the cursor is copied back.
                            boolean failedLayout = !floatingBox.lI(layoutX, layoutY, this.height, this.width, this.margin, this.page, this.getMaxHeight(), this.getOperators(), force);
                            this.currentX = layoutX[0];
                            this.currentY = layoutY[0];
                            if (failedLayout) {
                                throw new abort_paragraph_layout();
                            }
                        } else if (currentParagraph instanceof TextFragment) {
                            // A null result means the fragment was placed and the loop continues;
                            // true or false ends layoutContent with that value.
                            LayoutResult layoutResult = this.layoutTextFragment(currentParagraph);
                            if (layoutResult.getValue() != null) {
                                return layoutResult.getValue();
                            }
                        } else if (currentParagraph instanceof Table) {
                            Table table = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, Table.class);
                            table.lI(this.parentTable);
                            // After a table that fits, currentX returns to its value before the
                            // table while the new Y is kept. A failed table ends the pass at once,
                            // returning true only when the table is not broken.
                            double prevX = this.currentX;
                            double[] xValue = {this.currentX};
                            double[] yValue = {this.currentY};
                            boolean failedLayout = !table.lI(xValue, yValue, this.measureOnly, this.contentWidth, this.getMaxHeight(), this.page, this.headerFooterEnabled, this.getOperators());
                            this.currentX = xValue[0];
                            this.currentY = yValue[0];
                            if (failedLayout) {
                                return !table.isBroken();
                            }

                            this.currentX = prevX;
                        } else {
                            Field field;
                            if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(currentParagraph, Field.class)) {
                                field = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, Field.class);
                                this.layoutField(field);
                                // The cursor moves down by the field height after layoutField has
                                // placed the field at the old position.
                                this.currentY -= field.getHeight();
                            } else if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(currentParagraph, Annotation.class)) {
                                this.layoutAnnotation((Annotation) com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, Annotation.class));
                            } else if (currentParagraph instanceof Graph) {
                                Graph graph = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, Graph.class);
                                if (graph.getTitle() != null) {
                                    getParagraphs().insert(this.getParagraphIndex() + 1, graph.getTitle());
                                }

                                double[] xValue = {this.currentX};
                                double[] yValue = {this.currentY};
                                boolean failedLayout = !com.belvovio.parser.internal.c.a.p.drawing.lI.lI(graph, xValue, yValue, this.nextIsInline, this.getOperators(), this.page);
                                this.currentX = xValue[0];
                                this.currentY = yValue[0];
                                if (failedLayout) {
                                    throw new abort_paragraph_layout();
                                }
                            } else if (currentParagraph instanceof FormattedFragment) {
                                FormattedFragment formattedFragment = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, FormattedFragment.class);
                                double[] xValue = {this.currentX};
                                double[] yValue = {this.currentY};
                                // FormattedFragment layout shares the kept-with-next buffer and
                                // count with this class and updates keptCount and inlineHeight
                                // through the arrays.
                                int[] paraCount = {this.keptCount};
                                double[] lineHeight = {this.inlineHeight};
                                boolean failedLayout = !formattedFragment.lI(xValue, yValue, this.measureOnly, this.width, this.getMaxHeight(), this.getOperators(), this.keptOperators, paraCount, this.page, this.margin, this.parentTable, lineHeight, this.nextIsInline, this.hasHeader() || this.hasFooter());
                                this.currentX = xValue[0];
                                this.currentY = yValue[0];
                                this.keptCount = paraCount[0];
                                this.inlineHeight = lineHeight[0];
                                if (failedLayout) {
                                    throw new abort_paragraph_layout();
                                }
                            }
                        }

                        // Every placed paragraph moves the cursor down by its bottom margin here,
                        // text fragments included, whose top margin and height were subtracted in
                        // layoutTextFragment.
                        this.currentY -= currentParagraph.getMargin().getBottom();
                        // The first paragraph that is not kept with the next releases the whole
                        // kept chain, so the chain's operators are written after its closing
                        // paragraph's own output has been added.
                        if (this.keptCount > 0 && !currentParagraph.isKeptWithNext()) {
                            this.flushKeptOperators();
                        }
                    }

                    this.setParagraphIndex(this.getParagraphIndex() + 1);
                }

                // Both flags are set only when the loop ran past the last paragraph without an
                // abort or early return.
                doAdjust = true;
                completed = true;
            } catch (abort_paragraph_layout runtimeException) {
                // a paragraph did not fit or has to start on a new page
            } finally {
                // && binds tighter than ||: kept operators are flushed when the buffer is
                // non-empty and operators were added since the last paragraph began, or when the
                // paragraph index equals keptCount.
                if (this.keptOperators.size() > 0 && getOperators().size() > operatorCountAtStart || this.getParagraphIndex() == this.keptCount) {
                    this.flushKeptOperators();
                }

                // On an incomplete pass, kept headings that have a TOC page are taken out of that
                // page's paragraphs while keptCount is positive.
                if (!completed && this.keptHeadings.size() > 0) {
                    Heading heading;
                    for (int i = 0; i < this.keptHeadings.size(); i++) {
                        heading = this.keptHeadings.get_Item(i);
                        if (heading.getTocPage() != null && this.keptCount > 0) {
                            heading.getTocPage().getParagraphs().remove(heading);
                        }
                    }
                }

                // The separator is drawn only for real output outside a table and when footer.lt()
                // is anything other than positive zero. Table.lI receives the operator list, the
                // page's note line style and two points at Y = startY + 1, from the page's left
                // margin to X = footer.lt().
                if (this.hasFooter() && !this.measureOnly && Double.doubleToRawLongBits(this.page.getFooter().lt()) != 0L && this.parentTable == null) {
                    Table.lI(this.getOperators(), this.page.getNoteLineStyle(), new Point(this.page.getPageInfo().getMargin().getLeft(), this.startY + 1.0d), new Point(this.page.getFooter().lt(), this.startY + 1.0d));
                }

                // The bottom margin is subtracted only after a completed pass, so getLowestY then
                // includes it.
                if (doAdjust) {
                    this.currentY -= this.margin.getBottom();
                }

                // Removal runs only on an incomplete pass that produced real output.
                if (!this.measureOnly && !completed) {
                    this.removeProcessedParagraphs(this.getParagraphIndex());
                }

                this.textContext.endMassChanges();
            }

            return completed;
        } else {
            this.textContext.endMassChanges();
            return completed;
        }
    }

    /**
     * Places one text fragment and reports back through LayoutResult: an empty result means placed
     * and continue, true or false ends layoutContent with that value.
     */
    private LayoutResult layoutTextFragment(BaseParagraph currentParagraph) {
        TextFragment txtFragment1 = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(currentParagraph, TextFragment.class);
        txtFragment1.lI(this.page);
        LightweightOperatorCollection operators = new LightweightOperatorCollection();
        boolean lazyInitialize = false;
        TextFragment tmpFrag;
        // Text with "$" and no tab stops is checked for $P, $p and $D. A deep clone with the
        // values filled in is used when the page has a footer, the text lacks $P, or the pass is
        // measuring; otherwise the original is kept and queued in deferredFragments. Text with tab
        // stops is used unchanged.
        if (com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lh(txtFragment1.getText(), "$")) {
            if (txtFragment1.getTextState().getTabStops() == null) {
                if (!com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lh(txtFragment1.getText(), "$P") && !com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lh(txtFragment1.getText(), "$p") && !com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lh(txtFragment1.getText(), "$D")) {
                    tmpFrag = txtFragment1;
                } else {
                    if (this.hasFooter() || !com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lh(txtFragment1.getText(), "$P") || this.measureOnly) {
                        tmpFrag = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(txtFragment1.deepClone(), TextFragment.class);
                        tmpFrag.setText(replacePageVariables(tmpFrag.getText(), this.page));
                    } else {
                        lazyInitialize = true;
                        tmpFrag = txtFragment1;
                    }
                }
            } else {
                tmpFrag = txtFragment1;
            }
        } else {
            tmpFrag = txtFragment1;
        }

        // The builder writes into a local operator collection; those operators reach the page list
        // only if the text fits, or wait in keptOperators.
        TextBuilder tb = new TextBuilder(this.page, operators);
        // Integer.MIN_VALUE marks "no id". When the context carries a name and id, both go to the
        // segmenter; if the fragment's first segment has the same name and id, the page operator
        // at textContext.getLastEmcOpIndex() is removed.
        if (this.textContext != null && this.textContext.getMcName() != null && this.textContext.getMcId() != Integer.MIN_VALUE) {
            tb.getSegmenter().lI().lI(this.textContext.getMcName());
            tb.getSegmenter().lI().lI(this.textContext.getMcId());
            if (tmpFrag.getSegments() != null && tmpFrag.getSegments().size() > 0 && com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lb(tmpFrag.getSegments().get_Item(1).lf(), this.textContext.getMcName()) && tmpFrag.getSegments().get_Item(1).lj() == this.textContext.getMcId()) {
                this.getOperators().removeAt(this.textContext.getLastEmcOpIndex());
            }
        }

        // When tmpFrag.l0p() is true the cursor jumps to the fragment's position; Y is the Y
        // indent plus the fragment's rectangle height. Example: Y indent 500 and height 14 give
        // currentY 514.
        if (tmpFrag.l0p()) {
            this.currentX = tmpFrag.getPosition().getXIndent();
            this.setCurrentY(tmpFrag.getPosition().getYIndent() + tmpFrag.getRectangle().getHeight());
        }

        TextParagraph tPara = this.buildTextParagraph(tmpFrag, this.getLayoutRectangle());
        // The fragment's rectangle is reset to a zero-size box at the cursor.
        tmpFrag.setRectangle(new Rectangle(this.currentX, this.currentY, 0.0d, 0.0d));
        if (lazyInitialize) {
            deferredFragments.addItem(new com.belvovio.parser.internal.c.a.p.lI(tmpFrag, this.getLayoutRectangle(), this.page, this.preserveAlignmentAfterBreak, this.horizontalAlignment, this.verticalAlignment, this.suppressAutoHyphens));
        }

        // When lu() is non-empty and the text height exceeds lk().lk(), maxX is set to rightLimit.
        if (tPara.lu().size() > 0 && tPara.getTextRectangle().getHeight() > tPara.lk().lk()) {
            this.maxX = this.rightLimit;
            // An inline paragraph that starts mid-line is rebuilt in a box from the cursor to
            // rightLimit, tPara.lv() high. If that produces le() items, the first part is
            // appended, the cursor goes to startX and down by lk().lk(), and the first le() item
            // is rebuilt across the full width down to getMaxHeight.
            if (currentParagraph.isInLineParagraph() && Double.compare(this.currentX, this.startX) != 0) {
                tPara = this.buildTextParagraph(tmpFrag, new Rectangle(this.currentX, this.currentY, this.rightLimit, this.currentY - tPara.lv()));
                tmpFrag.lj(this.page, tPara.getTextRectangle());
                if (tPara.le().size() > 0) {
                    this.currentX = this.startX;
                    if (!this.measureOnly) {
                        tb.appendParagraph(tPara);
                    }

                    if (tPara.lu().size() > 0) {
                        this.currentY -= tPara.lk().lk();
                    }

                    tPara = this.buildTextParagraph(tPara.le().get_Item(1), new Rectangle(this.currentX, this.currentY, this.rightLimit, this.getMaxHeight()));
                    if (tPara.lu().size() > 0) {
                        tmpFrag = tPara.lu().get_Item(1);
                    }
                }
            }
        }

        // Heading layout may change the cursor Y and returns a new paragraph; a null result ends
        // the pass with false.
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(currentParagraph, Heading.class)) {
            Heading heading = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(tmpFrag, Heading.class);
            if (tPara.lu().size() > 0) {
                double[] layoutY = {this.currentY};
                tPara = heading.lI(this.currentX, layoutY, this.getLayoutRectangle(), this.margin, this.width, this.contentWidth, this.keptHeadings, this.page);
                this.currentY = layoutY[0];
            }

            if (tPara == null) {
                return new LayoutResult(false);
            }
        }

        TextParagraph[] tParas = {tPara};
        boolean[] isNewPage = {false};
        // The end note is placed first, then the footnote; only the footnote call's return value,
        // the width of its mark, is kept and later added to maxX.
        this.layoutNote(tParas, tb, tmpFrag.getEndNote(), false, isNewPage);
        double footNoteWidth = this.layoutNote(tParas, tb, tmpFrag.getFootNote(), true, isNewPage);
        tPara = tParas[0];
        boolean bNewPage = isNewPage[0];
        if (!this.measureOnly) {
            // A fragment queued in deferredFragments is not appended now; its text waits there.
            if (!lazyInitialize) {
                tb.appendParagraph(tPara);
            }

            tmpFrag.lj(this.page, tPara.getTextRectangle());
            // The first rectangle queued in the footer's le() list becomes a link back to the
            // top-right of the current layout rectangle and is then removed, so each fragment uses
            // up at most one queued rectangle.
            if (this.hasFooter() && this.page.getFooter().le().size() > 0) {
                Rectangle linkRect = (Rectangle) this.page.getFooter().le().get(0);
                LinkAnnotation la = new LinkAnnotation(this.page, linkRect);
                la.setBorder(new Border(la));
                la.getBorder().setWidth(0);
                this.page.getAnnotations().add(la);
                la.setAction(new GoToAction(new XYZExplicitDestination(this.page, this.getLayoutRectangle().getURX(), this.getLayoutRectangle().getURY(), 0.0d)));
                this.page.getFooter().le().remove(linkRect);
            }
        }

        // Segments of the first lu() entry are indexed from 1 and each is handed the page.
        if (tPara.lu().size() >= 1) {
            for (int j = 1; j <= tPara.lu().get_Item(1).getSegments().size(); j++) {
                tPara.lu().get_Item(1).getSegments().get_Item(j).lI(this.page);
            }
        }

        if (tb.getSegmenter().lI().lu() != null && tb.getSegmenter().lI().le() != Integer.MIN_VALUE) {
            this.textContext.setMcName(tb.getSegmenter().lI().lu());
            this.textContext.setMcId(tb.getSegmenter().lI().le());
            if (tb.getSegmenter().lI().ld() != null) {
                // The recorded index is the builder's value minus one plus the current page
                // operator count. Example: builder value 5 with 100 page operators gives 104.
                this.textContext.setLastEmcOpIndex(tb.getSegmenter().lI().ld().lI() - 1 + this.getOperators().size());
            }
        }

        boolean condition;
        double compareBottom;
        // Fit test: with a non-zero height the text fits when currentY minus height and top and
        // bottom margins stays at or above getMaxHeight. Example: currentY 700, height 50, margins
        // 10 and 10 give 630, which fits against 72. Zero height counts as not fitting.
        if (Double.doubleToRawLongBits(tPara.getTextRectangle().getHeight()) != 0L) {
            compareBottom = this.currentY - (tPara.getTextRectangle().getHeight() + currentParagraph.getMargin().getTop() + currentParagraph.getMargin().getBottom());
            condition = !(compareBottom < this.getMaxHeight());
        } else {
            condition = false;
        }

        if (!condition) {
            // Marks the layout finished when even the first paragraph does not fit.
            if (this.getParagraphIndex() == 0) {
                this.setFinished(true);
            }

            // Only a zero-height first paragraph with keepEmptyBreak set ends the pass with true;
            // every other case returns false. A Heading without TOC info and without le() items
            // that has a TOC page first drops the last paragraph of that TOC page.
            if (!this.keepEmptyBreak || Double.doubleToRawLongBits(tPara.getTextRectangle().getHeight()) != 0L || this.getParagraphIndex() != 0) {
                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(tmpFrag, Heading.class) && this.page.getTocInfo() == null && tPara.le().size() == 0) {
                    Heading heading = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(tmpFrag, Heading.class);
                    if (heading.getTocPage() == null) {
                        return new LayoutResult(false);
                    }

                    Paragraphs paragraphs = heading.getTocPage().getParagraphs();
                    if (paragraphs.getCount() > 0 && this.page.getTocInfo() == null) {
                        paragraphs.remove(paragraphs.get_Item(paragraphs.getCount() - 1));
                    }
                }

                return new LayoutResult(false);
            } else {
                return new LayoutResult(true);
            }
        } else {
            // A kept-with-next fragment's operators are buffered and counted; other fragments go
            // straight to the page, wrapped in save, rotation matrix and restore when the page is
            // rotated.
            if (tmpFrag.isKeptWithNext()) {
                this.keptOperators.addRange(operators.toList());
                ++this.keptCount;
            } else {
                if (this.page.getRotate() != 0) {
                    this.getOperators().addItem(new GSave());
                    this.getOperators().addItem(new ConcatenateMatrix(this.page.getRotationMatrix()));
                }

                this.getOperators().addRange(operators.toList());
                if (this.page.getRotate() != 0) {
                    this.getOperators().addItem(new GRestore());
                }
            }

            // The overflow in le() is inserted after this paragraph and the index is advanced past
            // it, so the removal in layoutContent drops the placed paragraph and leaves the
            // remainder first. Example: paragraph 3 placed, remainder at 4, index becomes 4 and
            // the first four items are removed.
            if (tPara.le().size() > 0) {
                if (!this.measureOnly) {
                    for (int i = 0; i < tPara.le().size(); ++i) {
                        this.getParagraphs().insert(this.getParagraphIndex() + i + 1, tPara.le().get_Item(i + 1));
                        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(tPara.le().get_Item(i + 1), Heading.class)) {
                            com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(tPara.le().get_Item(i + 1), Heading.class).setInList(false);
                        }
                    }

                    this.setParagraphIndex(this.getParagraphIndex() + 1);
                }

                // Setting the cursor to getMaxHeight marks the page area as used up.
                this.currentY = this.getMaxHeight();
                return new LayoutResult(false);
            } else {
                // The right edge is the last segment's right X plus the paragraph's right margin
                // plus any footnote mark width; maxX keeps the largest such value.
                TextSegment lastSegment = tPara.lk();
                compareBottom = lastSegment.getRectangle().getURX() + currentParagraph.getMargin().getRight() + footNoteWidth;
                if (compareBottom > this.maxX) {
                    this.maxX = compareBottom;
                }

                // Before an inline paragraph the cursor stays on the text line, and X moves past
                // the text unless a note broke onto a new line. Outside a table Y becomes the last
                // segment's LLY plus lk(); inside a table Y moves down and tableBottomY records
                // the text bottom less the bottom margin.
                if (this.nextIsInline) {
                    if (!bNewPage) {
                        this.currentX = compareBottom;
                    }

                    this.inlineHeight = tPara.getTextRectangle().getHeight();
                    if (this.parentTable == null) {
                        this.currentY = lastSegment.getRectangle().getLLY() + lastSegment.lk();
                    } else {
                        this.currentY -= tPara.getTextRectangle().getHeight() - tPara.lk().lk();
                        this.tableBottomY = this.currentY - tPara.getTextRectangle().getHeight() - this.margin.getBottom();
                    }
                } else {
                    // Block text moves the cursor down by its height and top margin; the bottom
                    // margin follows in layoutContent.
                    this.currentY -= tPara.getTextRectangle().getHeight() + currentParagraph.getMargin().getTop();
                    this.currentX = this.startX;
                }

                return new LayoutResult();
            }
        }
    }

    // Places the note mark after the last segment and lays out the note text in the page footer.
    private double layoutNote(TextParagraph[] noteParagraphs, TextBuilder textBuilder, Note note, boolean isFooterNote, boolean[] outNewPage) {
        // Runs only for a note on a paragraph with lines in lu() and nothing in le(); otherwise it
        // returns 0. The mark defaults to the paragraph index plus one as text, at half the last
        // segment's font size: 12 gives 6.
        outNewPage[0] = false;
        if (note != null && noteParagraphs[0].lu().size() != 0 && noteParagraphs[0].le().size() <= 0) {
            TextSegment lastSegment = noteParagraphs[0].lk();
            TextFragment noteText = new TextFragment(note.getText() == null ? com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(this.getParagraphIndex() + 1) : note.getText());
            if (note.getTextState() != null) {
                noteText.getTextState().applyChangesFrom(note.getTextState());
            }

            noteText.getTextState().setFontSize(lastSegment.getTextState().getFontSize() / 2.0F);
            double textUrY;
            // A missing footer is created with the page's left and right margins before any note
            // text goes into it.
            if (this.page.getFooter() == null) {
                this.page.setFooter(new HeaderFooter());
                this.page.getFooter().getMargin().setLeft(this.page.getPageInfo().getMargin().getLeft());
                this.page.getFooter().getMargin().setRight(this.page.getPageInfo().getMargin().getRight());
            }

            // Footnotes go to footer.ld() and end notes to footer.lb(); the note's first paragraph
            // is set inline so it follows the mark text. Nothing is added while measuring.
            Paragraphs footerParagraphs = isFooterNote ? this.page.getFooter().ld() : this.page.getFooter().lb();
            if (!this.measureOnly) {
                footerParagraphs.add(noteText);

                for (int i = 0; i < note.getParagraphs().getCount(); ++i) {
                    if (i == 0) {
                        note.getParagraphs().get_Item(0).setInLineParagraph(true);
                    }

                    footerParagraphs.add(note.getParagraphs().get_Item(i));
                }
            }

            textUrY = 0.0d;
            double textRightX = this.parentTable == null ? this.width : this.page.getRect().getWidth();
            if (this.page.getFooter().getParagraphs().getCount() > 0) {
                // Both nested layouts are built with measureOnly true and start at the bottom of
                // the last text segment. The first measures all footer paragraphs; textUrY is the
                // distance from that start Y down to the lowest Y reached, and is stored through
                // footer.lt(textUrY).
                ContentFlowLayout fakeLayout = new ContentFlowLayout(this.page, this.page.getFooter().getParagraphs(), this.getOperators(), textRightX, this.height, new MarginInfo(), 0.0d, noteParagraphs[0].lk().getRectangle().getLLY(), true, true, true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top, 0.0d, null);
                fakeLayout.layout();
                textUrY = noteParagraphs[0].lk().getRectangle().getLLY() - fakeLayout.getLowestY();
                this.page.getFooter().lt(textUrY);
            }

            // The second nested layout measures the chosen note list with textUrY as its
            // maxHeight; its negated result goes to footer.lI, and its maxX widens the footer
            // value kept for the note kind.
            ContentFlowLayout fakeLayout = new ContentFlowLayout(this.page, footerParagraphs, this.getOperators(), textRightX, this.height, this.page.getFooter().getMargin(), 0.0d, noteParagraphs[0].lk().getRectangle().getLLY(), true, true, true, true, HorizontalAlignment.Left, false, VerticalAlignment.Top, textUrY, null);
            this.page.getFooter().lI(!fakeLayout.layout());
            if (isFooterNote) {
                if (fakeLayout.getMaxX() > this.page.getFooter().lt()) {
                    this.page.getFooter().lj(fakeLayout.getMaxX());
                }
            } else if (fakeLayout.getMaxX() > this.page.getFooter().lj()) {
                this.page.getFooter().lf(fakeLayout.getMaxX());
            }

            if (this.page.getFooter().lI()) {
                // When footer.lI() is true the note limit is set 5 below the last segment's
                // bottom: a bottom of 400 gives 395.
                this.setNoteLimit(noteParagraphs[0].lk().getRectangle().getLLY() - 5.0d);
            }

            // The mark's box starts at the last segment's right edge and top, and is one mark font
            // size high: URY 412 with size 6 gives LLY 406.
            Rectangle paragraphRect = this.getLayoutRectangle();
            paragraphRect.setLLX(lastSegment.getRectangle().getURX());
            paragraphRect.setURY(lastSegment.getRectangle().getURY());
            paragraphRect.setLLY(paragraphRect.getURY() - noteText.getTextState().getFontSize());
            TextParagraph footerParagraph = this.buildTextParagraph(noteText, paragraphRect);
            textBuilder.appendParagraph(footerParagraph);
            this.page.getFooter().le().add(footerParagraph.getTextRectangle());
            // If the mark itself overflows, the cursor moves down by the mark height plus the line
            // spacing, the note reports a new line, and the overflow is rebuilt from startX down
            // to bottomLimit and appended.
            if (footerParagraph.le().size() > 0) {
                this.currentY -= footerParagraph.getTextRectangle().getHeight() + noteParagraphs[0].lu().get_Item(1).getTextState().getLineSpacing();
                outNewPage[0] = true;
                paragraphRect.setURY(noteParagraphs[0].lu().get_Item(1).getRectangle().getLLY() - noteParagraphs[0].lu().get_Item(1).getTextState().getLineSpacing());
                paragraphRect.setLLY(this.bottomLimit);
                paragraphRect.setLLX(this.startX);
                footerParagraph = this.buildTextParagraph(footerParagraph.le().get_Item(1), paragraphRect);
                this.currentX = paragraphRect.getLLX() + footerParagraph.getTextRectangle().getWidth();
                this.currentY -= footerParagraph.getTextRectangle().getHeight();
                textBuilder.appendParagraph(footerParagraph);
            }

            // Needed height is textUrY plus the measured note depth. Example: textUrY 20, segment
            // bottom 400, lowest Y 340 give 80. The note limit only rises to it, and only when
            // footer.lI() is false.
            double requiredHeight = textUrY + (noteParagraphs[0].lk().getRectangle().getLLY() - fakeLayout.getLowestY());
            if (!this.page.getFooter().lI() && this.getNoteLimit() < requiredHeight) {
                this.setNoteLimit(requiredHeight > this.getNoteLimit() ? requiredHeight : this.getNoteLimit());
            }

            this.page.getFooter().lI(this.getNoteLimit());
            // Returns the width of the mark's last segment; layoutTextFragment adds it to the
            // right edge used for maxX.
            return footerParagraph.lk().getRectangle().getWidth();
        } else {
            return 0.0d;
        }
    }

    /**
     * $P becomes the size of page.lu(), $p the page number, and $D a value formatted with the
     * pattern dd/MM/yyyy. Example: "Page $p of $P" on page 3 with ten items in page.lu() gives
     * "Page 3 of 10".
     */
    static String replacePageVariables(String text, Page page) {
        return com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(text,
                "$P", com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(page.lu().size())), "$p",
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l6u.lf(page.getNumber())), "$D",
                com.belvovio.parser.internal.c.a.p.internal.ms.System.l3t.l0l().lf("dd/MM/yyyy"));
    }

    /**
     * The annotation rectangle spans from the cursor by lv() across and lc() down, while the
     * cursor then moves down by getHeight(). It is added to the page only for real output, and X
     * returns to startX unless inline content follows.
     */
    private void layoutAnnotation(Annotation annotation) {
        Rectangle rect = new Rectangle(this.currentX, this.currentY, this.currentX + annotation.lv(), this.currentY - annotation.lc());
        annotation.lI(this.page, rect);
        annotation.lf(this.page, rect);
        if (!this.measureOnly) {
            this.page.getAnnotations().add(annotation);
        }

        this.currentY -= annotation.getHeight();
        if (!this.nextIsInline) {
            this.currentX = this.startX;
        }
    }

    /**
     * Fields that are not shared are replaced by the result of l0f() before placement.
     */
    private void layoutField(Field field) {
        if (!field.isSharedField()) {
            field = field.l0f();
        }

        Rectangle bounds = new Rectangle(this.currentX, this.currentY, this.currentX + field.lv(), this.currentY - field.lc());
        // Fields other than radio options get a generated partial name ("Field_" plus the value
        // from l5j.lf()) only when they have none.
        if (!com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(field, RadioButtonOptionField.class) && field.getPartialName() == null) {
            field.setPartialName(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI(new Object[] { "Field_", com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(com.belvovio.parser.internal.c.a.p.internal.ms.System.l5j.lf()) }));
        }

        field.lI(this.page, bounds);
        field.updateAppearances();
        if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(field, RadioButtonOptionField.class)) {
            RadioButtonOptionField optionField = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(field, RadioButtonOptionField.class);
            RadioButtonField buttonField = optionField.l0f;
            // The option's parent radio group is added to the form once: only when no form entry
            // with its partial name exists yet and the pass is not measuring.
            if (!this.measureOnly && this.page.lf_3.getForm().lI(buttonField.getPartialName()) == null) {
                this.page.lf_3.getForm().add(buttonField, this.page.getNumber());
            }

            field.updateAppearances();
            if (optionField.getCaption() != null) {
                TextFragment caption = optionField.getCaption();
                LightweightOperatorCollection operators = new LightweightOperatorCollection();
                TextBuilder builder = new TextBuilder(this.page, operators);
                // The caption box starts 5 units right of the option, matches its height and is
                // centered vertically; its operators are added to the page list even when
                // measuring, though the builder then writes nothing into them.
                TextParagraph paragraph = this.buildTextParagraph(caption, new Rectangle(this.currentX + optionField.getWidth() + 5.0d, this.currentY, this.currentX + this.width, this.currentY - optionField.getHeight()));
                paragraph.setHorizontalAlignment(this.horizontalAlignment);
                paragraph.setVerticalAlignment(VerticalAlignment.Center);
                if (!this.measureOnly) {
                    builder.appendParagraph(paragraph);
                }

                this.getOperators().addRange(operators.toList());
            }
        } else if (!this.measureOnly) {
            this.page.lf_3.getForm().add(field, this.page.getNumber());
        }
    }

    /**
     * A count above the list size clears the list. Otherwise the first count minus keptCount
     * paragraphs are removed from back to front so earlier indices stay valid. Example: count 5
     * and keptCount 2 remove indices 2, 1 and 0, leaving the two kept paragraphs first.
     */
    private void removeProcessedParagraphs(int fragmentsThatNeedToBeDeleted) {
        int fragmentsToRemoveCount;
        if (!this.measureOnly) {
            if (fragmentsThatNeedToBeDeleted > this.getParagraphs().getCount()) {
                this.getParagraphs().clear();
            } else {
                fragmentsToRemoveCount = fragmentsThatNeedToBeDeleted - this.keptCount;
                if (fragmentsToRemoveCount > 0) {
                    for (int i = fragmentsToRemoveCount - 1; i >= 0; --i) {
                        this.getParagraphs().remove(this.getParagraphs().get_Item(i));
                    }
                }
            }

            // Among the kept paragraphs now at the front, an HtmlFragment with an empty lI() list
            // gets lI(false); one with entries flushes the kept operators.
            for (fragmentsToRemoveCount = 0; fragmentsToRemoveCount < this.keptCount; ++fragmentsToRemoveCount) {
                if (com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lf(this.getParagraphs().get_Item(fragmentsToRemoveCount), HtmlFragment.class)) {
                    HtmlFragment htmlFragment = com.belvovio.parser.internal.c.a.p.internal.l89k.lb.lI(this.getParagraphs().get_Item(fragmentsToRemoveCount), HtmlFragment.class);
                    if (htmlFragment.lI().size() == 0) {
                        htmlFragment.lI(false);
                    } else {
                        this.flushKeptOperators();
                    }
                }
            }
        }
    }

    /**
     * Appends the buffered operators in order, then clears the buffer, the kept headings and
     * keptCount together so they stay consistent.
     */
    private void flushKeptOperators() {
        this.getOperators().addRange(this.keptOperators);
        this.keptOperators.clear();
        this.keptHeadings.clear();
        this.keptCount = 0;
    }

    /**
     * Names from the shape part of the list and unknown names give null.
     */
    static BaseParagraph createParagraph(String tagName) {
        switch (TYPE_NAMES.lI(tagName)) {
            case 0:
                return new FloatingBox();
            case 1:
                return new TextFragment();
            case 2:
                return new HtmlFragment("");
            case 3:
                return new TeXFragment("");
            case 4:
                return new Heading();
            case 5:
                return new Table();
            case 6:
                return new Image();
            case 7:
                return new Graph();
            default:
                return null;
        }
    }

    /**
     * Paragraph names and unknown names throw, with the name in the message.
     */
    static Shape createShape(String shapeName) {
        switch (TYPE_NAMES.lI(shapeName)) {
            case 8:
                return new Arc();
            case 9:
                return new Circle();
            case 10:
                return new Curve();
            case 11:
                return new Ellipse();
            case 12:
                return new Line();
            case 13:
                return new Path();
            case 14:
                return new com.belvovio.parser.internal.c.a.p.drawing.Rectangle();
            default:
                throw new com.belvovio.parser.internal.c.a.p.internal.ms.System.l5if(com.belvovio.parser.internal.c.a.p.internal.ms.System.l10l.lI("Type {0} does not exists", new Object[] { shapeName }));
        }
    }

    /**
     * Three states: a null value means the fragment was placed and layout continues, while true or
     * false is the final result of layoutContent.
     */
    private static class LayoutResult {

        Boolean value;

        LayoutResult() {
        }

        LayoutResult(boolean result) {
            this.value = result;
        }

        Boolean getValue() {
            return this.value;
        }
    }
}
