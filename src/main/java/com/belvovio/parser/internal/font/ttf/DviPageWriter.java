/*
 * Writes laid-out boxes as DVI pages. shipOut checks a box, logs its counts, writes the preamble
 * on the first page and a page header, then walks the box through hlistOut and vlistOut. Those two
 * recurse into each other and keep the intended position in hPos and vPos, moving the DviStream's
 * h and v only when a character, rule or nested box needs them. Fonts are loaded from TrueType
 * metrics and defined in the stream the first time a character uses them. Between pages stackLevel
 * is -1; each nested list raises it and pushes stream state, and finish unwinds any open level
 * before writing the postamble with the largest page sizes, stack depth and page count. Instances
 * come from createShipper, which runs init, and empty protected hooks let subclasses observe
 * pages, lists and kerns.
 */
package com.belvovio.parser.internal.font.ttf;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.PathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.objectmodel.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.objectmodel.JobNameRegistry;

import java.io.IOException;
import java.util.Iterator;

class DviPageWriter {

    /**
     * Written as the identification byte of the post-postamble in finish.
     */
    private static final byte DVI_ID = 2;
    /**
     * Bound used by clampDimen so glue products stay within int range once rounded.
     */
    private static final float MAX_DIMEN = 1E09f;
    private ShipoutTarget output;
    private TexProcessor texState;
    /**
     * Holds the current box in a one-element array; the array itself is passed to the DviStream
     * constructor, and setCurrentBox replaces its only element.
     */
    private final DxfValueList[] boxes = new DxfValueList[1];
    private FontProvider fontProvider;
    private DviStream dvi;

    /**
     * Page offsets taken from the dimen parameters in shipOut when "objPageWidth" is defined,
     * otherwise 0; they are reset for each page and added to the start position.
     */
    int hOffset = 0;
    int vOffset = 0;
    private Node2 currentNode;
    private BoxNode currentList;
    /**
     * Pages fully written so far; 0 selects the first-page work in shipOut and initDviWriter, and
     * reaching 4 with output not suppressed stops shipping.
     */
    private short pageCount = 0;
    /**
     * Largest height plus depth plus vertical offset, and width plus horizontal offset, over all
     * pages; both go into the postamble.
     */
    private int maxHeight = 0;
    private int maxWidth = 0;
    /**
     * Deepest stackLevel reached by any nested list, reported in the postamble.
     */
    private short maxStackDepth = 0;
    /**
     * True while a leader box copy is being written; passed along to handleSpecial.
     */
    private boolean insideLeaders = false;
    /**
     * Intended position on the page; the stream's own h and v only catch up through syncHPos,
     * syncVPos or explicit setH and setV calls.
     */
    private int hPos;
    private int vPos;
    /**
     * -1 means no list is open; the outermost list runs at 0 without a push, and each deeper level
     * pushes once and pops once.
     */
    private short stackLevel = -1;
    private String fileName;

    /**
     * Only reachable through createShipper; output state 0 is the same state shipOut restores
     * after every page.
     */
    private void init(ShipoutTarget output, TexProcessor texState, DxfValueList box, FontProvider
            fontProvider) {
        this.output = output;
        this.texState = texState;
        setCurrentBox(box);
        this.fontProvider = fontProvider;
        this.output.setState(0);
    }

    protected ShipoutTarget getOutput() {
        return this.output;
    }

    protected TexProcessor getTexState() {
        return this.texState;
    }

    protected DxfValueList getCurrentBox() {
        return this.boxes[0];
    }

    protected void setCurrentBox(DxfValueList value) {
        this.boxes[0] = value;
    }

    protected DviStream getDviWriter() {
        return this.dvi;
    }

    protected int getPageCount() {
        return this.pageCount;
    }

    protected int getHPos() {
        return this.hPos;
    }

    protected int getVPos() {
        return this.vPos;
    }

    protected Node2 getCurrentNode() {
        return this.currentNode;
    }

    protected BoxNode getCurrentList() {
        return this.currentList;
    }

    void initFileName() {
        // fileName stays null when output is suppressed, otherwise it is taken from the output's
        // name.
        this.fileName = this.output.isOutputSuppressed() ? null : OutputFileNames.getFileName(this.output);
    }

    private void flushNewLine() {
        // Returns at once for an open box; otherwise the log file is opened only when no job name
        // is set yet.
        if (getCurrentBox().isOpen()) {
            return;
        }
        if (StringHelper.isNullOrEmpty(this.texState.getLog().getJobName())) {
            this.texState.getLog().openLogFile();
        }
    }

    private void writeFontDef(int fontIndex, FontInfo fontInfo) {
        // Stream font numbers are one less than the font table index, so font 3 is defined as
        // stream font 2; selectFont in hlistOut uses the same offset.
        this.dvi.defineFont(fontIndex - 0 - 1, 0, fontInfo);
    }

    // Writes the given box as one page of DVI output.
    void shipOut(RenderingContext box) {
        // With no current box nothing is written and the box is not disposed.
        if (getCurrentBox() == null) {
            return;
        }
        // The stream is built and opened only while no page has been written, so later pages reuse
        // it.
        initDviWriter();
        if (this.texState.getTracingOutput() > 0) {
            this.texState.getLog().printNl("").printLn().print("Completed box being shipped out");
        }
        this.texState.getLog().printSeparator();
        this.texState.getLog().printChar('[');
        // The counts are printed up to the last non-zero one, joined by dots: counts 3, 0, 2 and
        // the rest zero give "[3.0.2"; with all zero only "[0" appears because lastCount stays 0.
        int[] counts = new int[10];
        int lastCount = 0;
        for (int k = 0; k <= 9; k++) {
            counts[k] = this.texState.getCount(k);
            if (counts[k] != 0) {
                lastCount = k;
            }
        }
        for (int k = 0; k <= lastCount; k++) {
            this.texState.getLog().printInt(counts[k]);
            if (k < lastCount) {
                this.texState.getLog().printChar('.');
            }
        }
        // With tracing on, the closing bracket comes before the box display; otherwise it is
        // printed near the end of this method.
        if (this.texState.getTracingOutput() > 0) {
            this.texState.getLog().printChar(']');
            this.texState.beginDiagnostic();
            this.texState.getLog().showBox(box);
            this.texState.endDiagnostic(true);
        }
        int pageLimitReached = 0;
        // Height, depth, height plus depth plus vertical offset, and width plus horizontal offset
        // must all be at most 1073741823 (2^30 - 1); otherwise the page goes to the error branch
        // and nothing is written for it.
        if (box.height <= 1073741823 && box.depth <= 1073741823
                && box.height + box.depth + this.texState.getVOffset() <= 1073741823
                && box.width + this.texState.getHOffset() <= 1073741823) {
            if (box.height + box.depth + this.texState.getVOffset() > this.maxHeight) {
                this.maxHeight = box.height + box.depth + this.texState.getVOffset();
            }
            if (box.width + this.texState.getHOffset() > this.maxWidth) {
                this.maxWidth = box.width + this.texState.getHOffset();
            }
            // Stream h, v and font start at zero on each page, so the sync checks and the font
            // switch in hlistOut compare against a known state.
            this.dvi.setH(0);
            this.dvi.setV(0);
            this.dvi.setFont(0);
            flushNewLine();
            this.output.prepareOutput();
            // First page only: the date line is printed with the selector switched to 21, read
            // back from the log's string buffer as the preamble comment, and the buffer is cleared
            // afterwards.
            if (this.pageCount == 0) {
                int oldSelector = this.texState.getSelector();
                this.texState.setSelector(21);
                this.texState.getLog().print(" TeX output ").printInt(this.texState.getYear()).printChar('.')
                        .printTwo(this.texState.getMonth()).printChar('.').printTwo(this.texState.getDay())
                        .printChar(':').printTwo(this.texState.getTime() / 60 / 60)
                        .printTwo(this.texState.getTime() / 60 % 60);
                this.texState.setSelector(oldSelector);
                String comment = this.texState.getLog().getStringBuffer().toString();
                this.dvi.writePreamble((byte) 2, 1, 65536, this.texState.getMag(), comment.length(), comment);
                onShipOutStart();
                this.texState.getLog().getStringBuffer().setLength(0);
            }
            int hSize = this.texState.getHSize();
            int vSize = this.texState.getVSize();
            this.hOffset = 0;
            this.vOffset = 0;
            int pageWidth;
            int pageHeight;
            // When "objPageWidth" is defined the page size comes from dimen parameters, and a zero
            // size is derived from the text size plus twice the offset, so hSize 400 with offset
            // 50 gives width 500; otherwise both sides use the fixed 6553600.
            if (this.texState.lookup("objPageWidth") != this.texState.getUndefined()) {
                pageWidth = this.texState.getDimenParam(DimenParam.PAGE_WIDTH);
                pageHeight = this.texState.getDimenParam(DimenParam.PAGE_HEIGHT);
                this.hOffset = this.texState.getDimenParam(DimenParam.H_OFFSET);
                this.vOffset = this.texState.getDimenParam(DimenParam.V_OFFSET);
                if (pageWidth == 0) {
                    pageWidth = hSize + 2 * this.hOffset;
                }
                if (pageHeight == 0) {
                    pageHeight = vSize + 2 * this.vOffset;
                }
            } else {
                pageWidth = 6553600;
                pageHeight = 6553600;
            }
            this.dvi.beginPage(this.texState.getCount(0), this.texState.getCount(1), this.texState.getCount(2),
                    this.texState.getCount(3), this.texState.getCount(4), this.texState.getCount(5),
                    this.texState.getCount(6), this.texState.getCount(7), this.texState.getCount(8),
                    this.texState.getCount(9), pageWidth, pageHeight);
            resetBox();
            this.dvi.setPageArea(this.hOffset, this.vOffset, this.texState.getHSize(), this.texState.getVSize());
            // The start point is the left edge and the box's baseline, box.height below the top,
            // each shifted by the page offset and the texState offset.
            this.hPos = this.hOffset + this.texState.getHOffset();
            this.vPos = this.vOffset + box.height + this.texState.getVOffset();
            this.currentNode = box;
            // Type 1 is written as a vertical list, every other type as a horizontal list.
            if (box.getType() == 1) {
                vlistOut();
            } else {
                hlistOut();
            }
            onBoxEnd();
            this.dvi.endPage();
            onPageEnd();
            // stackLevel returns to -1, so finish sees no open level for a completed page.
            this.pageCount++;
            this.stackLevel = -1;
            // Only raises a flag; the exception is thrown after the closing bracket, the state
            // reset and dispose, so the fourth page itself is complete.
            if (!this.output.isOutputSuppressed() && this.pageCount == 4) {
                pageLimitReached = 1;
            }
        } else {
            // A page over the limit is reported and, with tracing off, shown as deleted; pageCount
            // does not change.
            this.texState.getLog().printErr("Huge page cannot be shipped out");
            this.texState.getLog().help("The page just created is more than 18 feet tall or", true)
                    .helpLine("more than 18 feet wide, so I suspect something went wrong.");
            this.texState.getLog().error();
            if (this.texState.getTracingOutput() <= 0) {
                this.texState.beginDiagnostic();
                this.texState.getLog().printNl("The following box has been deleted:").showBox(box);
                this.texState.endDiagnostic(true);
            }
        }
        if (this.texState.getTracingOutput() <= 0) {
            this.texState.getLog().printChar(']');
        }
        this.output.setState(0);
        // The box is disposed on both the written and the rejected path.
        box.dispose();
        if (pageLimitReached != 0) {
            this.texState.getLog().printNl("Evaluation mode allows only four pages to be output.");
            throw new EvaluationLimitException();
        }
    }

    private void syncHPos() {
        // The stream's h changes only when it differs from hPos, so repeated syncs emit nothing.
        if (this.hPos == this.dvi.getH()) {
            return;
        } else {
            this.dvi.setH(this.hPos);
        }
    }

    private void syncVPos() {
        if (this.vPos == this.dvi.getV()) {
            return;
        } else {
            this.dvi.setV(this.vPos);
        }
    }

    // Clamps n to the range [-MAX_DIMEN, MAX_DIMEN].
    private float clampDimen(float n) {
        // Keeping n within 1E9 keeps the int from Math.round in range, since 1E9 is below
        // Integer.MAX_VALUE.
        if (n > DviPageWriter.MAX_DIMEN)
            return DviPageWriter.MAX_DIMEN;
        else if (n < -DviPageWriter.MAX_DIMEN)
            return -DviPageWriter.MAX_DIMEN;
        else
            return n;

    }

    // Writes the current horizontal list box to the DVI stream.
    private void hlistOut() {
        // curg is the rounded glue shift applied so far and curGlue the summed stretch or shrink
        // behind it; only glue matching the box's glue order and sign adds to them.
        int curg = 0;
        float curGlue = 0.0F;
        BoxNode thisBox = (BoxNode) this.currentNode;
        this.currentList = thisBox;
        int glueOrder = thisBox.glueOrder;
        int glueSign = thisBox.glueSign;
        // The outermost list of a page runs at level 0 without a push; nested lists push here and
        // pop at the end, so the stream's h and v come back for the caller.
        ++this.stackLevel;
        if (this.stackLevel > 0) {
            this.dvi.push();
        }
        if (this.stackLevel > this.maxStackDepth) {
            this.maxStackDepth = this.stackLevel;
        }
        // baseLine and leftEdge fix this list's origin; nested boxes and leaders are placed
        // relative to them.
        int baseLine = this.vPos;
        int leftEdge = this.hPos;
        int currentNodeIndex = 0;
        // The index advances either inside the character run or once at the end of the inner loop,
        // so each child is handled once.
        while (currentNodeIndex < thisBox.getChildren().size()) {
            Node2 p = (Node2) thisBox.getChildren().get_Item(currentNodeIndex);
            // Loops again without re-reading the child list when a character run stops at a
            // non-character node, or when type 6 swaps in its character node.
            while (true) {
                if (p instanceof CharNode) {
                    // Positions are synced once before a run; inside the run only hPos grows, by
                    // each glyph's advance width.
                    syncHPos();
                    syncVPos();
                    do {
                        CharNode node = (CharNode) p;
                        FontInfo ctfmf = this.texState.getFontTable().getFont(node.font);
                        // Fonts switch only on change; a font not yet defined is loaded and
                        // defined in the stream first, and its defined flag keeps that to once per
                        // FontInfo.
                        if (node.font != this.dvi.getFont()) {
                            if (!ctfmf.isDefined()) {
                                this.loadFont(ctfmf);
                                this.writeFontDef(node.font, ctfmf);
                                ctfmf.setDefined(true);
                            }
                            this.dvi.selectFont(node.font - 0 -
                                    1);
                            this.dvi.setFont(node.font);
                        }
                        // The character maps to a glyph in the TrueType metrics, and that glyph's
                        // advance width is what hPos grows by.
                        CmapEntry cmetrics = ctfmf.getMetrics().getGlyph((long) node.character);
                        int w = ctfmf.getMetrics().getAdvanceWidth(cmetrics.getGlyphIndex());
                        this.dvi.setChar(node.character);
                        this.hPos += w;
                        ++currentNodeIndex;
                        // null marks the end of the children, which ends the run and, through the
                        // break below, the inner loop.
                        p = currentNodeIndex == thisBox.getChildren().size()
                                ? null
                                : (Node2) thisBox.getChildren().get_Item(currentNodeIndex);
                    } while (p instanceof CharNode);
                    // Brings the stream's h to hPos once the run is over.
                    this.dvi.setH(this.hPos);
                    if (p == null) {
                        break;
                    }
                    continue;
                }
                int ruleHt = 0, ruleDp = 0, ruleWd = 0;
                int outCase = -1;          // 0 - do rule; 1 - move right; -1 - nothing
                switch (p.getType()) {
                    case 0:
                    case 1: {
                        BoxNode list = (BoxNode) p;
                        // A non-empty box is written recursively at the baseline plus its shift;
                        // the stream's h and v are saved and restored around it, and hPos ends at
                        // the box's left edge plus its width whatever the recursion did.
                        if (list.getChildren() != null && list.getChildren().size() != 0) {
                            int saveH = this.dvi.getH();
                            int saveV = this.dvi.getV();
                            this.vPos = baseLine + list.shiftAmount;
                            this.currentNode = p;
                            int edge = this.hPos;
                            this.onListStart();
                            if (list.getType() ==
                                    1) {
                                this.vlistOut();
                            } else {
                                this.hlistOut();
                            }
                            // The recursion overwrote currentNode and currentList, so they are set
                            // back before onListEnd reads them.
                            this.currentNode = p;
                            this.currentList = thisBox;
                            this.onListEnd();
                            this.dvi.setH(saveH);
                            this.dvi.setV(saveV);
                            this.hPos = edge + list.width;
                            this.vPos = baseLine;
                            break;
                        }
                        // An empty box only takes up its width.
                        this.hPos += list.width;
                        break;
                    }
                    case 2: {
                        this.dvi.markSeparator();
                        RuleNode rule = (RuleNode) p;
                        ruleHt = rule.height;
                        ruleDp = rule.depth;
                        ruleWd = rule.width;
                        outCase = 0;
                        break;
                    }
                    case 6:
                        // Type 6 is handled as its wrapped character node by the character branch
                        // above, which also advances the index.
                        p = ((IndirectNode) p).charNode;
                        continue;
                    case 8:
                        // Specials go to the output together with whether a leader copy is being
                        // written.
                        this.output.handleSpecial((SpecialNode) p, this.insideLeaders);
                        break;
                    case 9: {
                        KernNode kern = (KernNode) p;
                        // The kern's subtype goes to the hook before hPos moves right by its
                        // width.
                        this.onCommandPos(kern.subtype);
                        this.hPos += kern.width;
                        this.dvi.markSeparator();
                        break;
                    }
                    case 10: {
                        this.dvi.markSeparator();
                        LeaderNode leader = (LeaderNode) p;
                        // The glue length is its natural width plus the change in curg: with width
                        // 10, curg 3 before, glueSet 0.5 and curGlue going from 6 to 10, curg
                        // becomes 5 and ruleWd is 10 - 3 + 5 = 12.
                        int lq = leader.spec.width - curg;
                        // Only glue whose stretch or shrink order matches the box's setting
                        // counts; sign 1 adds stretch, sign 2 subtracts shrink.
                        if (glueSign == 1 && leader.spec.stretch.order == glueOrder ||
                                glueSign == 2 && leader.spec.shrink.order == glueOrder) {
                            curGlue += (glueSign ==
                                    1)
                                    ? (float) leader.spec.stretch.amount
                                    : -leader.spec.shrink.amount;
                            curg =
                                    Math.round(this.clampDimen(thisBox.glueSet * curGlue));
                        }
                        ruleWd = lq + curg;
                        // Subtypes below 100 are plain glue and just move right by ruleWd; 100 and
                        // up are leaders.
                        if (leader.subtype >= 100) {
                            RenderingContext box = leader.leaderBox;
                            // A type 2 leader box becomes one rule across the glue with the box's
                            // height and depth.
                            if (box.getType() == 2) {
                                ruleHt = box.height;
                                ruleDp = box.depth;
                                outCase = 0;
                                break;
                            }
                            int lEdge = box.width;
                            // The span is widened by 10 while copies are placed, and hPos is set
                            // to rEdge - 10 afterwards, so the leaders end where the glue ends.
                            if (lEdge > 0 && ruleWd > 0) {
                                ruleWd += 10;
                                int rEdge = this.hPos + ruleWd;
                                int delta = 0;
                                // n whole copies fit and rest is left over: ruleWd 110 with a box
                                // width of 30 gives n 3 and rest 20.
                                int n = ruleWd / lEdge;
                                int rest = ruleWd % lEdge;
                                switch (leader.subtype) {
                                    // Subtype 100 aligns copies to multiples of the box width from
                                    // the list's left edge: with leftEdge 0, width 30 and hPos 40,
                                    // hPos drops to 30 and then moves up to 60.
                                    case 100: {
                                        int oldValue = this.hPos;
                                        this.hPos = leftEdge +
                                                lEdge * ((this.hPos - leftEdge) / lEdge);
                                        if (this.hPos < oldValue) {
                                            this.hPos += lEdge;
                                        }
                                        break;
                                    }
                                    // Subtype 101 centres the copies by starting half the leftover
                                    // in.
                                    case 101:
                                        this.hPos += rest / 2;
                                        break;
                                    // Other subtypes spread the leftover: with n 3 and rest 20,
                                    // delta is 5 between copies and the first starts (20 - 2*5)/2
                                    // = 5 in.
                                    default:
                                        delta = rest / (n + 1);
                                        this.hPos += (rest - (n - 1) * delta) / 2;
                                        break;
                                }
                                // A copy is placed only while it ends at or before rEdge, each at
                                // the baseline plus the box's shift.
                                while (this.hPos + lEdge <= rEdge) {
                                    this.vPos = baseLine + ((BoxNode) box).shiftAmount;
                                    this.syncVPos();
                                    int saveV = this.dvi.getV();
                                    this.syncHPos();
                                    int saveH = this.dvi.getH();
                                    this.currentNode = box;
                                    // The earlier flag is restored afterwards, so nested leaders
                                    // do not clear an outer one.
                                    boolean oldInsideLeaders = this.insideLeaders;
                                    this.insideLeaders = true;
                                    this.onListStart();
                                    if (box.getType() == 1) {
                                        this.vlistOut();
                                    } else {
                                        this.hlistOut();
                                    }
                                    this.currentNode = box;
                                    this.currentList = thisBox;
                                    this.onListEnd();
                                    this.insideLeaders = oldInsideLeaders;
                                    this.dvi.setV(saveV);
                                    this.dvi.setH(saveH);
                                    this.vPos = baseLine;
                                    // The next copy starts one box width plus delta after this
                                    // copy's saved stream position.
                                    this.hPos = saveH + lEdge +
                                            delta;
                                }
                                this.hPos = rEdge - 10;
                            }
                            break;
                        }
                        outCase = 1;
                        break;
                    }
                    case 11: {
                        GlueNode glue = (GlueNode) p;
                        this.hPos += glue.width;
                        if (glue.subtype != 0) {
                            this.dvi.markSeparator();
                        }
                        break;
                    }
                    default:
                        break;
                }

                // process out case
                switch (outCase) {
                    case 0: { // do rule box
                        // A running height or depth takes the enclosing box's value.
                        if (ruleHt == RenderingContext.RUNNING) ruleHt = thisBox.height;
                        if (ruleDp == RenderingContext.RUNNING) ruleDp = thisBox.depth;
                        int height = ruleHt + ruleDp;
                        // A rule with no height or width draws nothing but still moves hPos right
                        // by its width.
                        if (height > 0 && ruleWd > 0) {
                            syncHPos();
                            // The rule is placed with vPos at its bottom edge, baseline plus
                            // depth, and vPos returns to the baseline afterwards.
                            vPos = baseLine + ruleDp;
                            syncVPos();
                            dvi.setRule(height, ruleWd);
                            vPos = baseLine;
                            // The stream's h is moved past the rule so it matches hPos below.
                            dvi.setH(dvi.getH() + ruleWd);
                        }
                        hPos += ruleWd;
                        break;
                    }
                    case 1: // move right
                        hPos += ruleWd;
                        break;
                    default: // do nothing
                        break;
                }
                // Every non-character child advances the index by one here and leaves the inner
                // loop.
                ++currentNodeIndex;
                break;
            }
        }
        // Matches the push at entry; level 0 neither pushed nor pops.
        if (this.stackLevel > 0) {
            this.dvi.pop();
        }
        --this.stackLevel;
    }

    // Writes the current vertical list box to the DVI stream.
    private void vlistOut() {
        // Same glue bookkeeping as hlistOut, applied to vertical sizes.
        int curg = 0;
        float curGlue = 0.0F;
        BoxNode thisBox = (BoxNode) this.currentNode;
        this.currentList = thisBox;
        int glueOrder = thisBox.glueOrder;
        int glueSign = thisBox.glueSign;
        ++this.stackLevel;
        if (this.stackLevel > 0) {
            this.dvi.push();
        }
        if (this.stackLevel > this.maxStackDepth) {
            this.maxStackDepth = this.stackLevel;
        }
        int leftEdge = this.hPos;
        // The incoming vPos is the box's baseline; moving up by its height puts baseLine at the
        // box's top, from which children stack downward.
        this.vPos -= thisBox.height;
        int baseLine = this.vPos;
        Iterator iterator = thisBox.getChildren().iterator();
        while (iterator.hasNext()) {
            Node2 p = (Node2) iterator.next();
            if (p instanceof CharNode) {
                // A character in a vertical list is reported through confusion and then goes
                // through the type switch like any node.
                this.texState.getLog().confusion("vlistout");
            }
            int ruleHt = 0, ruleDp = 0, ruleWd = 0;
            int outCase = -1;          // 0 - do rule; 1 - move down; -1 - nothing
            switch (p.getType()) {
                case 0:
                case 1: {
                    BoxNode list = (BoxNode) p;
                    // A non-empty child box is entered at its baseline, its height below the
                    // current point, and shifted right by its shift amount; afterwards vPos is its
                    // baseline plus depth and hPos returns to leftEdge.
                    if (list.getChildren() != null && list.getChildren().size() != 0) {
                        // move down
                        this.vPos += list.height;
                        this.syncVPos();
                        int saveH = this.dvi.getH();
                        int saveV = this.dvi.getV();
                        this.hPos = leftEdge + list.shiftAmount;
                        this.currentNode = p;
                        this.onListStart();
                        if (list.getType() == 1) {
                            this.vlistOut();
                        } else {
                            this.hlistOut();
                        }
                        this.currentList = thisBox;
                        this.currentNode = p;
                        this.onListEnd();
                        this.dvi.setH(saveH);
                        this.dvi.setV(saveV);
                        this.vPos = saveV + list.depth;
                        this.hPos = leftEdge;
                        break;
                    }
                    // An empty box only takes up its height plus depth.
                    this.vPos += list.height + list.depth;
                    break;
                }
                case 2: {
                    RuleNode rule = (RuleNode) p;
                    ruleHt = rule.height;
                    ruleDp = rule.depth;
                    ruleWd = rule.width;
                    outCase = 0;
                    break;
                }
                case 8:
                    this.output.handleSpecial((SpecialNode) p, this.insideLeaders);
                    break;
                case 10: {
                    LeaderNode leader = (LeaderNode) p;
                    int lPg = leader.spec.width - curg;
                    if (glueSign == 1 && leader.spec.stretch.order == glueOrder ||
                            glueSign == 2 && leader.spec.shrink.order == glueOrder) {
                        curGlue += (glueSign == 1)
                                ? (float) leader.spec.stretch.amount
                                : -leader.spec.shrink.amount;
                        curg =
                                Math.round(this.clampDimen(thisBox.glueSet * curGlue));
                    }
                    // Here the glue length becomes the rule height; the curg example in hlistOut
                    // applies unchanged.
                    ruleHt = lPg + curg;
                    if (leader.subtype >= 100) {
                        RenderingContext box = leader.leaderBox;
                        // A type 2 leader box fills the glue with one rule of the box's width and
                        // no depth.
                        if (box.getType() == 2) {
                            ruleWd = box.width;
                            ruleDp = 0;
                            outCase = 0;
                            break;
                        }
                        int lv =
                                box.height + box.depth;
                        // As in hlistOut, the span grows by 10 while copies are placed and vPos is
                        // set to lw - 10 afterwards.
                        if (lv > 0 && ruleHt > 0) {
                            ruleHt += 10;
                            int lw = this.vPos + ruleHt;
                            int delta = 0;
                            int n = ruleHt / lv;
                            int rest = ruleHt % lv;
                            switch (leader.subtype) {
                                case 100: {
                                    int oldValue = this.vPos;
                                    // Alignment is measured from the top of this list: with copies
                                    // 12 high, baseLine 0 and vPos 20, vPos drops to 12 and then
                                    // moves to 24.
                                    this.vPos = baseLine + lv * ((this.vPos - baseLine) / lv);
                                    if (this.vPos <
                                            oldValue) {
                                        this.vPos += lv;
                                    }
                                    break;
                                }
                                case 101:
                                    this.vPos += rest / 2;
                                    break;
                                default:
                                    delta = rest / (n + 1);
                                    this.vPos += (rest - (n - 1) * delta) / 2;
                                    break;
                            }
                            // Each copy is entered at its baseline, box.height below the slot top,
                            // and vPos then moves to the next slot, lv plus delta below this one.
                            while (this.vPos + lv <= lw) {
                                this.hPos = leftEdge + ((BoxNode) box).shiftAmount;
                                this.syncHPos();
                                int saveH = this.dvi.getH();
                                this.vPos += box.height;
                                this.syncVPos();
                                int saveV = this.dvi.getV();
                                this.currentNode = box;
                                boolean oldInsideLeaders = this.insideLeaders;
                                this.insideLeaders = true;
                                this.onListStart();
                                if (box.getType() == 1) {
                                    this.vlistOut();
                                } else {
                                    this.hlistOut();
                                }
                                this.currentNode = box;
                                this.currentList = thisBox;
                                this.onListEnd();
                                this.insideLeaders = oldInsideLeaders;
                                this.dvi.setV(saveV);
                                this.dvi.setH(saveH);
                                this.hPos = leftEdge;
                                this.vPos = saveV - box.height + lv + delta;
                            }
                            this.vPos = lw - 10;
                        }
                        break;
                    }
                    outCase = 1;
                    break;
                }
                case 9: {
                    KernNode kern = (KernNode) p;
                    this.vPos += kern.width;
                    break;
                }
                case 11: {
                    GlueNode glue = (GlueNode) p;
                    this.vPos += glue.width;
                    break;
                }
                default:
                    break;
            }

            // process out case
            switch (outCase) {
                case 0: // do rule box
                    // A running width takes the enclosing box's width.
                    if (ruleWd == RenderingContext.RUNNING) ruleWd = thisBox.width;
                    // Height and depth together give the rule's full size; vPos moves to its
                    // bottom first, so the rule is drawn with its bottom at vPos.
                    ruleHt += ruleDp;
                    this.vPos += ruleHt;
                    if (ruleHt > 0 && ruleWd > 0) {
                        this.syncHPos();
                        this.syncVPos();
                        dvi.setRule(ruleHt, ruleWd);
                    }
                    break;
                case 1: // move down
                    this.vPos += ruleHt;
                    break;
                default: // do nothing
                    break;
            }
        }
        if (this.stackLevel > 0) {
            this.dvi.pop();
        }
        --this.stackLevel;
    }

    void finish(boolean isLast) {
        // Closes any list or page left open, for example when an exception left shipOut mid-page:
        // inner levels pop, and level 0 ends the page and counts it.
        while (this.stackLevel > -1) {
            if (this.stackLevel > 0) {
                this.dvi.pop();
            } else {
                this.dvi.endPage();
                ++this.pageCount;
            }
            --this.stackLevel;
        }

        // When pages were written, the postamble and post-postamble are written only if isLast is
        // true.
        if (this.pageCount == 0) {
            this.texState.getLog().printNl("No pages of output.");
        }
        else if (isLast) {
            this.output.prepareOutput();
            // The postamble carries the largest height, width and stack depth collected over all
            // pages, and the final page count.
            this.dvi.writePostamble(0, 1, 65536, this.texState.getMag(),
                    this.maxHeight, this.maxWidth, this.maxStackDepth, this.pageCount);
            this.dvi.writePostPostamble(0, DviPageWriter.DVI_ID);
            // The summary pluralises "page" for any count other than one.
            this.texState.getLog().printNl("Output written on ").slowPrint(this.getCurrentBox().getName()).print(" (").printInt(this.pageCount).print(StringHelper.concat(new String[]
                    {
                            " page", ((this.pageCount != 1) ? "s" : StringHelper.EMPTY)
                    })).print(").");
        }
    }

    // Hooks for subclasses; they do nothing by default.
    void onMarkNode(MarkNode p) {
    }

    void onWhatsitNode(WhatsitNode p) {
    }

    protected void onShipOutStart() {
    }

    protected void initDviWriter() {
        // Only a call made while pageCount is 0 builds the stream, and the file is opened only
        // when output is not suppressed.
        if (this.pageCount != 0) {
            return;
        }
        this.dvi = new DviStream(this.boxes);
        if (!this.output.isOutputSuppressed()) {
            this.dvi.open((!this.output.isOutputSuppressed()) ? OutputFileNames.getFileName(this.output) : this.fileName);
        }
        // The job name is recorded for the current box only if none is registered yet.
        if (JobNameRegistry.get(this.getCurrentBox()) == null) {
            JobNameRegistry.set(this.getCurrentBox(), this.texState.getLog().getJobName());
        }
    }

    protected void resetBox() {
        this.getCurrentBox().reset();
    }

    protected void onBoxEnd() {
    }

    protected void onPageEnd() {
    }

    protected void onListStart() {
    }

    protected void onListEnd() {
    }

    protected void onCommandPos(int subtype) {
    }

    DviPageWriter createShipper(ShipoutTarget output, TexProcessor texState, DxfValueList box,
                          FontProvider fontProvider) {
        // newShipper can be overridden to return a subclass, which then gets the same init.
        DviPageWriter dviPageWriter = this.newShipper();
        dviPageWriter.init(output, texState, box, fontProvider);
        return dviPageWriter;
    }

    private void loadFont(FontInfo font) {
        // Metrics that already have a stream count as loaded.
        if (font.getMetrics().getStream() != null) {
            return;
        }
        Stream stream = null;
        try {
            try {
                stream = this.fontProvider.openFontStream(font.getFileName());
                // A missing stream and an IOException both become FontFormatException2, so one
                // handler logs either.
                if (stream == null) {
                    throw new FontFormatException2();
                }
                font.getMetrics().load(stream);
            } catch (IOException e) {
                throw new FontFormatException2(e);
            }
        } catch (FontFormatException2 fontFormatException2) {
            this.texState.getLog().printErr("Font ");
            if (!StringHelper.isNullOrEmpty(font.getFileName())) {
                this.texState.getLog().printMessage(new ErrorMessage(PathHelper.combine(font.getDirectory(), font.getFileName())));
            }
            // A stream that opened but failed to load is reported as a bad file; no stream at all
            // is reported as not found.
            this.texState.getLog().print((stream != null)
                    ? " not loadable: Bad font (TTF) file"
                    : " not loadable: Font (TTF) file not found");
        }
    }

    DviPageWriter newShipper() {
        return new DviPageWriter();
    }
}
