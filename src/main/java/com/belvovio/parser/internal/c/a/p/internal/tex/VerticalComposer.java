/*
 * Places boxes into lines and then stacks those lines vertically, holding closed lines in a
 * pending queue until flushPending decides whether each one fits. composeNodes walks a box list,
 * sets markers aside, and hands each block-level box to composeNode, which closes the current line
 * through closeLine and commitLine when the box does not fit. commitLine measures the closed line
 * and either queues a copy in pendingBoxes or, when packing is enabled, files a copy into
 * overflowBoxes and into the last subgroup of currentBox. flushPending then runs fitBox on each
 * queued line and calls commitPending to turn placed lines into one group item in the formatter's
 * state, re-queuing overflow lines for another try. Shared state lives in the formatter, its state
 * object and the lists held here.
 */
package com.belvovio.parser.internal.c.a.p.internal.tex;

import com.belvovio.parser.internal.c.a.p.internal.boxes.Attachable;
import com.belvovio.parser.internal.c.a.p.internal.boxes.Box;
import com.belvovio.parser.internal.c.a.p.internal.boxes.CompositeBox;
import com.belvovio.parser.internal.c.a.p.internal.boxes.OffsetBox;
import com.belvovio.parser.internal.c.a.p.internal.boxes.TextBox;
import com.belvovio.parser.internal.c.a.p.internal.exceptions.LatexException;
import com.belvovio.parser.internal.c.a.p.internal.footnotes.Footnote;
import com.belvovio.parser.internal.c.a.p.internal.footnotes.Frame;
import com.belvovio.parser.internal.c.a.p.internal.footnotes.Marker;
import com.belvovio.parser.internal.c.a.p.internal.footnotes.ParserContext;
import com.belvovio.parser.internal.c.a.p.internal.footnotes.Separator;
import com.belvovio.parser.internal.c.a.p.internal.latex2.LatexTextUtils;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.FontManager;
import com.belvovio.parser.internal.c.a.p.internal.latexfonts.Guard;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

class VerticalComposer {
    private final LayoutStyle style;

    private final Aligner aligner;

    private final LayoutFormatter formatter;


    /**
     * Copies of lines closed by commitLine while packing is off, plus overflow containers
     * re-queued by commitPending; flushPending consumes and clears it.
     */
    private List<LayoutLine> pendingBoxes = new LinkedList<LayoutLine>();


    /**
     * Copies of lines closed while packing is on, and the tail lines fitBox cuts off a partially
     * fitting group; commitPending re-queues them as one container and flushPending clears the
     * list.
     */
    private List<LayoutLine> overflowBoxes = new LinkedList<LayoutLine>();

    /**
     * Lines placed since the last commitPending; while it is 0, the line at runStart in
     * flushPending is placed even if it does not fit.
     */
    private int pendingCount = 0;

    /**
     * Captured once from the formatter in the constructor; startNewGroup appends subgroups to it
     * and commitLine's packing path adds lines to its last subgroup.
     */
    private LayoutLine currentBox;

    /**
     * Markers and the boxes of packed line copies collected during one composeNodes pass, removed
     * from that pass's node list after the loop.
     */
    private List<Box> floatingNodes = new LinkedList<Box>();

    /**
     * Filled by formatter.registerNode; after the pass each value list is spliced into the node
     * list right after its key box, then the map is cleared.
     */
    private Map<Box, List<Box>> deferredNodes = new HashMap<Box, java.util.List<Box>>();

    /**
     * 1 when commitPending left overflow lines behind, else 0; commitLine multiplies overflowY by
     * it when setting a packed line's limit, so the overflow only counts after a carry-over.
     */
    private int overflowFlag = 0;

    /**
     * All three collaborators are required, and currentBox is read from the formatter here, so the
     * formatter must already hold a current line.
     */
    VerticalComposer(LayoutFormatter formatter, LayoutStyle style, Aligner aligner) {
        Guard.require(formatter, "formatter");
        Guard.require(style, "style");
        Guard.require(aligner, "aligner");
        this.style = style;
        this.formatter = formatter;
        this.aligner = aligner;
        this.currentBox = formatter.getCurrentLine();
    }

    /**
     * Lays out nodeList and edits it in place; outside horizontal mode it only moves x to the
     * list's right edge. In horizontal mode the current line's boxes are first prepended so they
     * are reconsidered with the new nodes, then each node is sorted into markers, inline boxes,
     * footnotes and boxes handed to composeNode, after which queued lines are flushed and the
     * boxes left on the open line are marked placed and removed from the list.
     */
    void composeNodes(java.util.List<Box> nodeList, boolean hmode) {
        Guard.require(nodeList, "nodeList");
        if (!hmode) {
            if (nodeList.size() > 0)
                formatter
                        .getPosition().x = LatexTextUtils
                        .getExtent(nodeList, LatexTextUtils.Side.RightLogical);
            return;
        }
        // A list holding exactly one TextBox skips the closing position update and attach step;
        // any other list does it.
        boolean invoke = !(nodeList.size() == 1 && (nodeList.get(0) instanceof TextBox));
        boolean isWriteRequested = false;
        LayoutLine layoutLine = formatter.getCurrentLine();
        int box1Index = 0;
        // An empty line is reset; otherwise its boxes go to the front of nodeList in their order,
        // box1Index counting the insert position.
        if (layoutLine.isEmpty()) {
            formatter.resetLine();
        } else {
            Iterator<Box> iterator1 = layoutLine.getBoxes().iterator();
            while (iterator1.hasNext()) {
                Box item = iterator1.next();
                nodeList.add(box1Index++, item);
            }
        }
        // Reopened so commitLine, which returns early on a closed line, can close it again during
        // this pass.
        layoutLine.setClosed(false);
        for (int i = 0; i < nodeList.size(); i++) {
            if (nodeList.get(i) instanceof Marker) {
                this.floatingNodes.add(nodeList.get(i));
            } else {
                // True unless the previous node is a Marker; it goes to composeNode as its last
                // argument.
                boolean notAfterMarker = i <= 0 || !(nodeList.get(i - 1) instanceof Marker);
                Box item = nodeList.get(i);
                // curNodes is a view of a copy of the remainder starting at this node, with
                // markers stripped, so removals from it never touch nodeList, while box moves
                // still reach the shared box objects.
                List<Box> curNodes = new LinkedList<Box>(nodeList).subList(i, nodeList.size());
                LatexTextUtils.removeNodesOfType(curNodes, Marker.class);
                // Inline boxes never reach composeNode; their only effect is narrowing the line to
                // its limit minus the box width for text in math mode with an active node inside a
                // description list.
                if (item.isInline()) {
                    if ((item instanceof TextBox || item.getParent() instanceof TextBox) &&
                            formatter.state.isMathMode() && formatter.state.getActiveNode() != null &&
                            formatter.state.getListType() == LatexList.ListType.DESCRIPTION) {
                        layoutLine.setWidth(layoutLine.getLimit() - LatexTextUtils.getNodeWidth(item));
                    }
                    continue;
                }
                // A footnote restarts the line through removeMarkers instead of being composed.
                if (item instanceof Footnote) {
                    removeMarkers(curNodes);
                } else {

                    // The running result goes in as composeNode's fourth argument and
                    // notAfterMarker as its fifth; the returned conditional result carries over to
                    // the next node.
                    isWriteRequested = composeNode(hmode, item, curNodes, isWriteRequested, notAfterMarker);
                }
            }
        }

        // Markers and packed line boxes leave nodeList only after the loop, so indices stay stable
        // during it.
        if (floatingNodes.size() > 0) {
            for (Box n : floatingNodes) {
                nodeList.remove(n);
            }
            floatingNodes.clear();
        }

        // Each deferred list is inserted right after its key; keys no longer in nodeList lose
        // their lists when the map is cleared.
        if (deferredNodes.size() > 0) {
            Iterator<Map.Entry<Box, java.util.List<Box>>> entries = deferredNodes.entrySet().iterator();
            while (entries.hasNext()) {
                Map.Entry<Box, java.util.List<Box>> entry = entries.next();
                if (nodeList.contains(entry.getKey())) {
                    nodeList.addAll(nodeList.indexOf(entry.getKey()) + 1, entry.getValue());
                }
            }
            deferredNodes.clear();
        }
        // false keeps the boxes of placed lines from being appended to nodeList a second time.
        flushPending(nodeList, false);

        if (layoutLine.isEmpty())
            return;
        // Only a disabled aligner receives the still-open line here.
        if (!aligner.isEnabled())
            addBox(layoutLine);

        // Boxes still on the open line are marked placed and taken out of nodeList.
        Iterator<Box> iterator1 = layoutLine.getBoxes().iterator();
        while (iterator1.hasNext()) {
            Box item = iterator1.next();
            item.setPlaced(true);
            nodeList.remove(item);
        }

        // The line is non-empty here, so taking the last box with size - 1 is valid; an Attachable
        // last box is attached at the new position.
        if (invoke) {
            formatter
                    .getPosition().x = layoutLine.getExtent(LatexTextUtils.Side.RightLogical);
            Box item = layoutLine.getBoxes().get(layoutLine.getBoxes().size() - 1);
            if (item instanceof Attachable)
                ((Attachable) item).attach(formatter.getPosition());
        }
    }

    /**
     * Places queued lines top to bottom at the formatter's y position, testing each with fitBox.
     * Placed lines shift down, advance y by their size and release their subgroup boxes into
     * nodeList; a line that does not fit makes commitPending commit every line before it and
     * starts a new run at its own index. Afterwards the open line is aligned to the new y, both
     * queues are cleared and the formatter line is reset.
     */
    void flushPending(List<Box> nodeList, boolean justAppended) {
        // With nothing queued the formatter line is not reset either.
        if (pendingBoxes.size() == 0 && overflowBoxes.size() == 0) {
            return;
        }
        // Scratch buffer for collectPendingBoxes, whose return value is dropped below; only its
        // shifting of subgroup lines matters here.
        List<Box> listBoxes = new LinkedList<Box>();

        // the index only advances once the pending line has been placed
        int i = 0;
        // Index where the current run began; after DontFit it points at the line that did not fit
        // so that line is forced in on the next pass.
        int runStart = 0;
        while (i < pendingBoxes.size()) {

            LayoutLine box = pendingBoxes.get(i);
            float start = 0;

            // start is the gap from the line's recorded top to the current y: y 200 and start 150
            // move the line down by 50; a NaN start means no shift.
            if (!Float.isNaN(box.getStart())) {
                start = formatter.getPosition().y - box.getStart();
            }
            // A line with boxes ends at their lower extent; an empty line ends its size below the
            // current y.
            float lineEnd;
            if (!box.isEmpty()) {
                lineEnd = LatexTextUtils.getExtent(box.getBoxes(), LatexTextUtils.Side.DownLogical);
            } else {
                lineEnd = formatter.getPosition().y + box.getSize();
            }
            // The fit is tested against the line's bottom after the shift; fitBox also advances
            // the formatter and may move trailing lines into overflowBoxes.
            FitResult fitResult = fitBox(box, lineEnd + start);

            // The very first line of a fresh run (pendingCount 0, index where the run began) is
            // always placed even if it does not fit, so an oversized line cannot block progress;
            // lines with a NaN start are placed unconditionally as well.
            if ((pendingCount == 0 && i == runStart) || Float.isNaN(box.getStart()) ||
                    fitResult == FitResult.AllFit || fitResult == FitResult.FootnoteFitPartialy) {

                float lineOffset = lineEnd + start;
                formatter.setLineOffset(lineOffset);
                LatexTextUtils.moveListDown(box.getBoxes(), start);

                this.formatter.getPosition().y += box.getSize();
                // After a partial fit all lines up to and including this one are committed;
                // commitPending clears those lines but leaves them in pendingBoxes, so i stays
                // valid.
                if (fitResult == FitResult.FootnoteFitPartialy) {
                    commitPending(i + 1, nodeList);
                }
                // Subgroup boxes of the placed line join nodeList, then collectPendingBoxes shifts
                // each subgroup line down by its own shift.
                addBoxesTo(nodeList, box.getSubgroups());
                collectPendingBoxes(i, listBoxes);
                listBoxes.clear();
                ++pendingCount;

                // With justAppended the line's own boxes also go to nodeList and count as a second
                // placement.
                if (justAppended) {
                    nodeList.addAll(box.getBoxes());
                    ++pendingCount;
                }
                i++;
            } else if (fitResult == FitResult.DontFit) {
                // Lines before the failing one are committed; pendingCount becomes 0 and runStart
                // becomes i while i does not advance, so the next iteration places this same line
                // unconditionally.
                commitPending(i, nodeList);
                runStart = i;
                // Each subgroup of the failing line opens a new frame that receives the boxes of
                // all its lines.
                for (List<LayoutLine> group : pendingBoxes.get(i).getSubgroups()) {
                    formatter.state.getRenderingContext().openFrame();
                    Frame crtFrame = formatter.state.getRenderingContext().getFrame();
                    for (LayoutLine overflow : group) {
                        crtFrame.getNodes().addAll(overflow.getBoxes());
                    }
                }
            }

            // This bounds the loop; more than 100 placed lines throws.
            if (i > 100) {
                throw new LatexException("Too many iterations for document's vertical composing.");
            }
        }

        // The open line is shifted so its lower extent without descent meets the new y: y 300 and
        // an extent of 280 move it down by 20.
        if (pendingBoxes.size() > 0) {
            List<Box> boxes = formatter.getCurrentLine().getBoxes();
            if (boxes.size() > 0) {
                float offset = formatter.getPosition().y -
                        LatexTextUtils.getExtent(boxes, LatexTextUtils.Side.DownWithOutDescentLogical);
                LatexTextUtils.moveListDown(boxes, offset);
            }
            pendingBoxes.clear();
        }
        // Overflow lines that commitPending did not re-queue are dropped here.
        overflowBoxes.clear();
        formatter.resetLine();
    }

    private void commitPending(int maxIndex, List<Box> nodes) {
        if (pendingBoxes.size() == 0) {
            return;
        }

        List<Box> payloadBoxes = new LinkedList<Box>();
        List<Box> buffer = new LinkedList<Box>();

        for (int i = 0; i < maxIndex; i++) {
            LayoutLine pending = pendingBoxes.get(i);
            payloadBoxes.addAll(pending.getBoxes());
            for (Box box : pending.getBoxes()) {
                nodes.remove(box);
            }

            addBoxesTo(payloadBoxes, pending.getSubgroups());
            // advance receives the lower extent of the line's last subgroup line, or overflowY
            // when it has none.
            formatter.advance(collectPendingBoxes(i, buffer));

            buffer.clear();
            // Cleared but not removed, so later indices in pendingBoxes stay valid for
            // flushPending.
            pending.clear();
        }
        finishFootnotes();
        LatexTextUtils.removeNodesOfType(payloadBoxes, Footnote.class);
        LatexTextUtils.removeNodesOfType(payloadBoxes, Separator.class);

        // An empty payload adds no group item, but the pending items are still built into a node
        // below.
        if (payloadBoxes.size() != 0) {
            CompositeBox container =
                    FontManager.getInstance().getFactory().createGroup(payloadBoxes.toArray(new Box[0]));
            formatter.state.addItem(container);
        }
        payloadBoxes.clear();
        List<Box> pendingNodes = LatexTextUtils.flattenNode(formatter.state.getPendingItems());
        Box root = formatter.state.buildNode(pendingNodes);
        formatter.state.addItem(root);
        // The current line is copied before state.reset(), and its closed flag and boxes are
        // written back from the copy at the end.
        LayoutLine container = new LayoutLine(formatter.getCurrentLine());
        container.setClosed(formatter.getCurrentLine().isClosed());
        formatter.state.reset();
        // Starts a new run, so flushPending may force the next line in.
        pendingCount = 0;

        // The rendering context is deactivated and the overflow lines join the active frame; one
        // subgroup in a fresh container lets flushPending try them again as a single pending line.
        if (overflowBoxes.size() > 0) {
            formatter.state.getRenderingContext().setActive(false);
            Frame crtFrame = formatter.state.getRenderingContext().getFrame();
            for (LayoutLine overflow : overflowBoxes) {
                crtFrame.getNodes().addAll(overflow.getBoxes());
            }
            LayoutLine overflowContainer = new LayoutLine();
            List<LayoutLine> overflowGroup = new LinkedList<LayoutLine>();
            overflowGroup.addAll(overflowBoxes);
            overflowContainer.getSubgroups().add(overflowGroup);
            pendingBoxes.add(overflowContainer);
        }

        overflowFlag = (overflowBoxes.size() > 0 ? 1 : 0);
        formatter.getCurrentLine().setClosed(container.isClosed());
        formatter.getCurrentLine().getBoxes().addAll(container.getBoxes());
    }

    /**
     * With no frames nothing happens. If any frame is incomplete, prependLayoutItem runs once,
     * however many frames are incomplete; every frame's nodes are then moved down by the style's
     * line width minus overflowY.
     */
    void finishFootnotes() {
        List<Frame> frames = formatter.state.getRenderingContext().getFrames();
        if (frames.size() == 0) {
            return;
        }
        for (Frame frame : frames) {
            if (!frame.isComplete()) {
                formatter.state.prependLayoutItem();
                break;
            }
        }

        for (Frame finalizedFrame : frames) {
            LatexTextUtils.moveListDown(finalizedFrame.getNodes(), style.getLineWidth() - formatter.getOverflowY());
        }
    }

    /**
     * Moves each subgroup line of pending line stop down by its own shift and copies its boxes
     * into buffer. It returns the lower extent of the last line of the last subgroup, or overflowY
     * when there are no subgroups or the last one is empty, since total is replaced only at that
     * last line.
     */
    private float collectPendingBoxes(int stop, List<Box> buffer) {
        float total = formatter.getOverflowY();
        for (int i = 0; i < pendingBoxes.get(stop).getSubgroups().size(); i++) {
            List<LayoutLine> boxes = pendingBoxes.get(stop).getSubgroups().get(i);
            for (int j = 0; j < boxes.size(); j++) {
                LatexTextUtils.moveListDown(boxes.get(j).getBoxes(), boxes.get(j).getShift());
                buffer.addAll(boxes.get(j).getBoxes());
                if (i == pendingBoxes.get(stop).getSubgroups().size() - 1 && j == boxes.size() - 1) {
                    total = LatexTextUtils.getExtent(boxes.get(j).getBoxes(), LatexTextUtils.Side.DownLogical);
                }
            }
        }
        return total;
    }

    /**
     * Outcome of fitBox: every subgroup line fits, a tail of the last subgroup was moved to
     * overflowBoxes, or the whole group was rejected.
     */
    enum FitResult {AllFit, FootnoteFitPartialy, DontFit}

    /**
     * Walks the subgroup lines of pending from top, advancing the formatter for each line whose
     * natural width plus offset is at most the style's line width. The first line that fails stops
     * the walk; if it is the first line of its subgroup or lies before the last subgroup the whole
     * group is rejected, otherwise the lines from it onward move to overflowBoxes.
     */
    private FitResult fitBox(LayoutLine pending, float top) {
        float startOverflow = formatter.getOverflowY();
        float pos = top + formatter.getOverflowY();

        boolean broken = false;
        int i = 0;
        int j = 0;
        List<List<LayoutLine>> subgroups = pending.getSubgroups();
        for (i = 0; i < subgroups.size(); i++) {
            List<LayoutLine> boxes = subgroups.get(i);
            for (j = 0; j < boxes.size(); j++) {
                LayoutLine item = boxes.get(j);

                float offset = 0;
                if (!Float.isNaN(item.getStart())) {
                    // |signum(start)| is 1 for any non-zero start and 0 for zero, so a start of 0
                    // gives no offset: pos 120 and start 100 give 20, and start -10 gives 130.
                    offset = ((pos - item.getStart()) * java.lang.Math.abs(java.lang.Math.signum(item.getStart())));
                }
                float width = item.getNaturalWidth();
                // pos grows by each line's size after its offset is taken, so the next line's
                // offset includes this one.
                pos += item.getSize();
                if (width + offset <= style.getLineWidth()) {
                    // The formatter advances even for lines of a group that is later rejected.
                    this.formatter.advance(width + offset - top);
                } else {
                    broken = true;
                    break;
                }
            }
            if (broken) {
                break;
            }
        }
        // With no subgroups the line fails only when top already reaches the line width minus
        // overflowY; i and j are then 0, which leads to DontFit with nothing to detach.
        if (subgroups.size() == 0 && top >= style.getLineWidth() - formatter.getOverflowY()) {
            broken = true;
        }

        if (!broken) {
            return FitResult.AllFit;
        }

        // nothing of the group fits: detach every line from its frame
        if (broken && (j == 0 || i < pending.getSubgroups().size() - 1)) {
            // break skips the loop increments, so i and j still point at the failing line; each
            // line's limit becomes its shift minus the overflow seen on entry, and the first frame
            // holding any of its boxes is emptied.
            List<Frame> frames = formatter.state.getRenderingContext().getFrames();

            for (i = 0; i < pending.getSubgroups().size(); i++) {
                for (LayoutLine item : pending.getSubgroups().get(i)) {
                    item.setLimit(item.getShift() - startOverflow);
                    for (Box text : item.getBoxes()) {
                        for (Frame frm : frames) {
                            if (frm.getNodes().contains(text)) {
                                frm.getNodes().clear();
                                break;
                            }
                        }
                    }
                }
            }
            return FitResult.DontFit;
        }

        // the lines from the break on move to the overflow list
        List<LayoutLine> group = pending.getSubgroups().get(i);

        Frame crtFrame = formatter.state.getRenderingContext().getFrame();
        // j never advances: removing group.get(j) moves the next line into place, so the loop ends
        // when only the lines before the break remain.
        while (j < group.size()) {
            group.get(j).setLimit(group.get(j).getShift() - formatter.getOverflowY());
            overflowBoxes.add(group.get(j));
            for (Box box : group.get(j).getBoxes()) {
                crtFrame.getNodes().remove(box);
            }
            group.remove(j);
        }

        return FitResult.FootnoteFitPartialy;
    }

    /**
     * Appends the boxes of every line in every subgroup in order; an empty subgroup list adds
     * nothing.
     */
    private static void addBoxesTo(List<Box> payloadBoxes, List<List<LayoutLine>> subgroup) {
        if (subgroup.size() == 0) {
            return;
        }
        for (List<LayoutLine> boxes : subgroup) {
            for (LayoutLine line : boxes) {
                payloadBoxes.addAll(line.getBoxes());
            }
        }
    }

    private boolean isSeparator(Box node) {
        return node instanceof Separator;
    }

    /**
     * Does nothing while the formatter is frozen. Otherwise the footnote's flattened nodes and
     * separators are removed and the current line is committed as closed; if nothing remains
     * formatting is finished, else the rest is shifted so its left edge sits at leftOffset plus
     * indent: an edge of 50 with offset 10 and indent 15 moves it left by 25.
     */
    private void removeMarkers(java.util.List<Box> allNodes) {
        if (formatter.isFrozen()) {
            return;
        }
        allNodes.removeAll(LatexTextUtils.flattenNode(Footnote.getInstance()));
        LatexTextUtils.removeNodesOfType(allNodes, Separator.class);
        if (allNodes.size() == 0) {
            commitLine(true);
            formatter.finishFormatting();
            return;
        }

        commitLine(true);
        float offset = LatexTextUtils.getExtent(allNodes, LatexTextUtils.Side.LeftLogical) -
                style.getLeftOffset() - style.getIndent();
        LatexTextUtils.moveListRight(allNodes, -offset);
        formatter.getPosition().x = style.getLeftOffset() + style.getIndent();
    }

    /**
     * Shifts the nodes after the first, up to the footnote marker, right by offset; the first is
     * the OffsetBox itself, as curNodes starts at it. The offset is returned unchanged either way,
     * so skipping alignment skips only the shift.
     */
    private float applyOffset(List<Box> nodes, float offset) {
        if (formatter.state.isSkipAlignment()) {
            return offset;
        }
        List<Box> sublist = sublistBeforeMarker(nodes);
        LatexTextUtils.moveListRight(sublist.subList(1, sublist.size()), offset);
        return offset;
    }

    /**
     * Sets an empty line's width from the style's line height, less the indent when x sits at the
     * indented start: height 100 and indent 20 give 80, and an indent above the height gives 0. A
     * non-empty line keeps its width.
     */
    private void adjustLineStart() {
        if (!formatter.getCurrentLine().isEmpty()) {
            return;
        }
        if (FloatParser.approxEquals(formatter.getPosition().x, style.getLeftOffset() + style.getIndent())) {
            formatter.getCurrentLine().setWidth(Math.max(style.getLineHeight() - style.getIndent(), 0));
        } else {
            formatter.getCurrentLine().setWidth(style.getLineHeight());
        }
    }

    /**
     * Returns a view ending before the first Footnote instance, or the list itself when there is
     * none; changes through the view reach nodes.
     */
    private List<Box> sublistBeforeMarker(List<Box> nodes) {
        if (nodes.indexOf(Footnote.getInstance()) == -1) {
            return nodes;
        }
        return nodes.subList(0, nodes.indexOf(Footnote.getInstance()));
    }

    /**
     * Decides whether item must start a new line, then registers it with the formatter. hmode is
     * always true here, since composeNodes returns before calling it otherwise, so every box but a
     * CompositeBox with content takes the fit check. A conditional box returns its own evaluation,
     * which composeNodes feeds back in for the next node; other boxes return false.
     */
    private boolean composeNode(boolean hmode, Box item, List<Box> curNodes, boolean firstItemAdded,
                        boolean isWriteRequested) {
        float offset = 0;
        // Only a plain OffsetBox yields a non-zero offset, which then feeds canFitNode.
        if (!isContainer(item) && !isConditional(item)) {
            if (item instanceof OffsetBox) {
                offset = applyOffset(curNodes, ((OffsetBox) item).getOffset());
            }
        }
        // A composite with content closes the line only when the line already has pending content,
        // never because of width.
        if (hasContainerData(item)) {
            adjustLineStart();
            if (formatter.getCurrentLine().hasPending()) {
                closeLine(curNodes, false);
            }
        } else if (hmode) {
            adjustLineStart();
            if (!formatter.isFrozen()
                    && (formatter.getCurrentLine().hasPending()
                    || !canFitNode(item, offset, firstItemAdded, isWriteRequested))) {
                // After closing, the new empty line has its width set again before item is
                // registered on it.
                closeLine(curNodes, false);
                adjustLineStart();
            }
        }
        // A separator is registered only on a non-empty line, so none is registered at a line's
        // start.
        if (!isSeparator(item)) {
            formatter.registerNode(item, deferredNodes);
        } else if (!formatter.getCurrentLine().isEmpty()) {
            formatter.registerNode(item, deferredNodes);
        }
        if (isConditional(item)) {
            return ((ParserContext.Conditional) item).evaluate();
        }
        return false;
    }

    private boolean isConditional(Box item) {
        return item instanceof ParserContext.Conditional;
    }

    private static boolean isContainer(Box item) {
        return item instanceof CompositeBox;
    }

    private boolean hasContainerData(Box item) {
        return isContainer(item) && ((CompositeBox) item).getContent() != null;
    }

    /**
     * Uses the line's top as the width already used. Two conditionals in a row fit when hmode is
     * false or the used width is within the limit; otherwise the node fits while rendering, when
     * writeRequest is false, or when used width plus offset plus node width stays strictly below
     * the limit, so 70 + 0 + 30 against 100 does not fit.
     */
    private boolean canFitNode(Box node, float offset, boolean hmode, boolean writeRequest) {
        adjustLineStart();
        LayoutLine line = formatter.getCurrentLine();
        float width = line.getTop();
        float limit = line.getLimit();
        float nodeWidth = LatexTextUtils.getNodeLogicalWidth(node);
        if (isConditional(node) && !line.isEmpty() &&
                isConditional(line.getBoxes().get(line.getBoxes().size() - 1))) {
            return !hmode || width <= limit;
        }
        return formatter.state.isRendering() || !writeRequest || width + offset + nodeWidth < limit;
    }

    /**
     * Commits the line, sets packing from closed, then moves the nodes before the footnote marker
     * so their left edge lands on the formatter's x.
     */
    private void closeLine(java.util.List<Box> curNodes, boolean closed) {
        commitLine(closed);
        formatter.setPacking(closed);
        java.util.List<Box> sublist = sublistBeforeMarker(curNodes);
        float offset = formatter.getPosition().x - LatexTextUtils.getExtent(sublist, LatexTextUtils.Side.LeftLogical);
        LatexTextUtils.moveListRight(sublist, offset);
    }

    /**
     * Hands a non-empty line to the aligner unless the aligner is enabled and the line is being
     * closed.
     */
    private void prepareLine(boolean closed) {
        if (formatter.getCurrentLine().isEmpty()) {
            return;
        }
        if (!aligner.isEnabled() || !closed) {
            addBox(formatter.getCurrentLine());
        }
    }

    /**
     * Measures the current line, records its top and height, and queues a copy: in pendingBoxes
     * when packing is off, or in overflowBoxes, the active frame and the last subgroup of
     * currentBox when packing is on, which needs startNewGroup to have run first. An empty line is
     * queued with a NaN start only when closed and not in math mode without an active node. A line
     * already closed is left untouched.
     */
    public void commitLine(boolean closed) {
        if (formatter.getCurrentLine().isClosed()) {
            return;
        }

        if (!formatter.getCurrentLine().isEmpty()) {
            prepareLine(closed);
            LayoutLine line = formatter.getCurrentLine();
            float height = LatexTextUtils.getLogicalHeight(line.getBoxes(), false);
            // A line with no height takes the strut depth: y 40 and depth 3 give start 37 and size
            // 3.
            if (height == 0) {
                line.setStart(formatter.getPosition().y - style.getStrut().getDepth());
                line.setSize(style.getStrut().getDepth());
            } else {
                line.setStart(LatexTextUtils.getExtent(line.getBoxes(), LatexTextUtils.Side.UpLogical));
                line.setSize(Math.max(height, style.getStrut().getDepth()));
            }

            // Away from y 0 the baseline skip is added above the line: a skip of 12 turns start
            // 37, size 3 into start 25, size 15.
            if (!FloatParser.approxEquals(formatter.getPosition().y, 0)) {
                line.setStart(line.getStart() - style.getBaselineSkip());
                line.setSize(line.getSize() + style.getBaselineSkip());

                if (closed && !formatter.getSettings().isPackingEnabled()) {
                    line.setStart(line.getStart() - style.getExtraSkip());
                    line.setSize(line.getSize() + style.getExtraSkip());
                }

                // Spacer width is added only to the first line queued since the last flush.
                if (pendingBoxes.size() == 0) {
                    float spacer = formatter.getSpacer().getWidth();
                    line.setStart(line.getStart() - spacer);
                    line.setSize(line.getSize() + spacer);
                }
            }
            formatter.getSpacer().reset();

            if (!formatter.getSettings().isPackingEnabled()) {
                this.pendingBoxes.add(new LayoutLine(line));
            } else {
                // The limit is the footnote height above the line's start, plus overflowY after a
                // carry-over; the footnote height then grows by the line's size.
                line.setLimit(formatter.getFootnoteHeight() - line.getStart() + formatter.getOverflowY() * overflowFlag);
                line.setEnd(LatexTextUtils.getExtent(line.getBoxes(), LatexTextUtils.Side.DownLogical));
                formatter.setFootnoteHeight(formatter.getFootnoteHeight() + line.getSize());
                LayoutLine clonedLine = new LayoutLine(line);
                overflowBoxes.add(clonedLine);
                // get on index size - 1 throws when currentBox has no subgroup yet.
                List<LayoutLine> group = currentBox.getSubgroups().get(currentBox.getSubgroups().size() - 1);

                formatter.state.getRenderingContext().getFrame().getNodes().addAll(clonedLine.getBoxes());
                if (group.size() == 0) {
                    // The first line of a group carries the frame root in front of its boxes,
                    // inserted after those boxes were added to the frame.
                    clonedLine.getBoxes().add(0, formatter.state.getRenderingContext().getFrame().getRoot());
                }

                group.add(clonedLine);
                // These boxes are removed from the node list at the end of composeNodes.
                floatingNodes.addAll(clonedLine.getBoxes());
            }
            // Only the copies survive; the current line itself is emptied.
            line.clear();
        } else if (closed && (!(formatter.state.isMathMode() && formatter.state.getActiveNode() == null))) {
            LayoutLine line = formatter.getCurrentLine();
            // A NaN start makes flushPending place this empty line without a shift, whatever
            // fitBox returns.
            line.setStart(Float.NaN);
            if (!formatter.getSettings().isPackingEnabled()) {
                this.pendingBoxes.add(new LayoutLine(line));
            } else {
                line.setLimit(formatter.getOverflowY() * overflowFlag);
                line.setEnd(formatter.getFootnoteHeight() + line.getSize());
                formatter.setFootnoteHeight(formatter.getFootnoteHeight() + line.getSize());
                LayoutLine clonedLine = new LayoutLine(line);
                overflowBoxes.add(clonedLine);
                formatter.state.getRenderingContext().getFrame().getNodes().addAll(clonedLine.getBoxes());
                List<LayoutLine> group = currentBox.getSubgroups().get(currentBox.getSubgroups().size() - 1);
                if (group.size() == 0) {
                    clonedLine.getBoxes().add(0, formatter.state.getRenderingContext().getFrame().getRoot());
                }
                group.add(clonedLine);
                floatingNodes.addAll(clonedLine.getBoxes());
            }
        }
        // Since the active node must also be null, this holds in math mode with no active node and
        // at least one pending or overflow line queued.
        if (formatter.state.isMathMode()
                && (formatter.state.getActiveNode() != null || pendingBoxes.size() > 0 || overflowBoxes.size() > 0)
                && formatter.state.getActiveNode() == null) {
            formatter.state.setActive(false);
        }
        style.finishParagraph();
        formatter.getCurrentLine().markProcessed(false);
    }

    void startNewGroup() {
        // commitLine's packing path appends to the last subgroup created here.
        currentBox.getSubgroups().add(new java.util.LinkedList<LayoutLine>());
    }

    AlignmentSettings.Alignment getLayoutSet() {
        return aligner.getAlignment();
    }


    public final void setLayoutSet(AlignmentSettings.Alignment value) {
        aligner.setAlignment(value);
    }

    void addBox(LayoutLine box) {
        // Empty lines never reach the aligner.
        if (!box.isEmpty()) {
            aligner.addLine(box);
        }
    }
}
