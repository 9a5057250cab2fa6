/*
 * Breaks laid-out content into lines. layoutLines repeatedly asks a subclass for candidate
 * elements through computeBreakIndex and breakLine, which wrap them in a Breaker, close it with
 * trailing break items and append it to the breakers list. Each Breaker is then measured in a
 * fresh LineLayout, fitted first when the mode is 162. If the line fits, it goes to applyBreak. If
 * it overflows, the fitting part goes to applyLineBreak, restartAtPosition rebuilds the candidates
 * from the overflow point, and the loop reprocesses the new breakers from the start. The breakers
 * list exists only while layoutLines runs, so breakLine depends on being called from inside it.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.iteration.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.iteration.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.iteration.Cursor;
import com.belvovio.parser.internal.c.a.p.internal.iteration.Enumerator;
import com.belvovio.parser.internal.c.a.p.internal.metrics.Extent;
import com.belvovio.parser.internal.c.a.p.internal.lists.ListOps;
import com.belvovio.parser.internal.c.a.p.internal.lang.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;

public abstract class LineBreaker {
    /**
     * Starts true and turns false once any pass of layoutLines produces at least one breaker.
     */
    private boolean complete = true;
    private int maxWidth;
    protected int lineWidth;
    protected Extent leftSpacing = Extent.ZERO;
    protected Extent rightSpacing = Extent.ZERO;
    private GenericList<Breaker> breakers;

    LineBreaker() {
    }

    abstract protected boolean hasMoreLines();

    abstract protected <T> void applyItem(final LayoutItem<T> element, final LayoutContext context);

    abstract protected int getMode();

    public boolean isComplete() {
        return this.complete;
    }

    protected boolean isBreakAllowed() {
        return true;
    }

    protected boolean isCompressed() {
        return false;
    }

    protected abstract LineNode getFirstNode();

    protected abstract LineNode getLastNode();

    protected SpacingRules getOptions() {
        return null;
    }

    protected abstract GenericList<CellLayout> collectCandidates(final LayoutContext context, final int width);

    protected GenericList<CellLayout> collectRestartCandidates(final LayoutContext context, final int width, final BreakNode node, final LineNode lineNode) {
        throw new ObjectDisposedException2("TODO: implement acceptable fallback");
    }

    protected void onBreakPoint(final Breaker sequence, final int index) {
    }

    protected void onLineEnd() {
    }

    protected LayoutContext createChildContext(final LayoutContext n) {
        return new LayoutContext(0, n);
    }

    protected void resetContext(final LayoutContext n) {
    }

    protected void checkBreakers(final GenericList<CellLayout> breakers) {
        Diagnostics.validate(breakers, "breaker", null);
    }

    protected LineLayout.Alignment getAlignment() {
        return null;
    }

    protected abstract void placeItem(final LineLayout line, final BreakItem item);

    protected abstract void applyBreak(final LineLayout line, final int index, final Breaker images, final Breaker effective);

    /**
     * Lays out break items 0 through index - 1 of the line; layoutLines uses it for the part of an
     * overflowing line that precedes the restart.
     */
    protected void applyLineBreak(final LineLayout line, final int index, final Breaker images, final Breaker effective) {
        this.layoutSegments(line, 0, index, images, effective);
    }

    /**
     * For each break item in [index, index + count), finds the range of effective's elements
     * between the previous item and this one. It builds a LayoutContext from the item's ratio and
     * weight and the mode, and passes the range to applyItem, or calls onLineEnd if the range is
     * empty. It then calls placeItem in either case.
     */
    protected void layoutSegments(final LineLayout line, final int index, final int count, final Breaker images, final Breaker effective) {
        int startIndex = 0;
        int endIndex = 0;
        // -1 tells BreakMarkers.mark that no earlier segment has ended yet.
        int lastEndIndex = -1;
        for (int i = index; i < index + count; ++i) {
            final BreakItem item = (BreakItem) line.getBreakItems().get_Item(i);
            int breakClass = 0;
            // The first item takes its break class from the breaker's start code. Later items read
            // it from the element that ended the previous segment if that element is flagged,
            // otherwise they use 28, which breakClassName names COLUMN.
            if (i == 0) {
                breakClass = effective.getStart();
            } else {
                final ElementBase n = effective.elementAt(endIndex);
                if (n.isFlagged()) {
                    breakClass = ((LayoutFlags) n).getBreakClass();
                } else {
                    breakClass = 28;
                }
            }
            final int stopIndex = item.getIndex();
            // The breaker's leading offset is added only while startIndex is still 0, which is
            // normally just the first segment.
            startIndex += ((startIndex == 0) ? effective.offset : 0);
            this.onBreakPoint(effective, breakClass);
            final int mode = this.getMode();
            // At the last element of images, the end is pulled back by effective.count, the
            // closing items appended by closeBreaker. Example: stopIndex 9 in a 10-element list
            // with count 3 gives endIndex 6.
            endIndex = stopIndex - ((stopIndex == images.size() - 1) ? effective.count : 0);
            // A segment never ends on glue.
            if (((LayoutChunk) effective.get_Item(endIndex)).isGlue()) {
                --endIndex;
            }
            // Moves startIndex forward to the first break point at or after it, or to the end of
            // effective if there is none.
            for (final Enumerator en2 = new ArrayIterator<>(effective, startIndex); en2.hasNext() && !((LayoutChunk) en2.next()).isBreakPoint(); ++startIndex) {}
            if (startIndex <= endIndex) {
                LayoutContext context = new LayoutContext(0, null);
                context.setRatio(item.ratio);
                // Mode 23 uses half the item's weight, mode 3 the full weight, and mode 163
                // spreads it as spacing over the positive-penalty break points in the segment.
                // Example: weight 90 with three such break points gives spacing 45; fewer than two
                // set no spacing.
                if (item.weight != 0 && mode == 23) {
                    context.setWeight(item.weight / 2);
                } else if (item.weight != 0 && mode == 3) {
                    context.setWeight(item.weight);
                } else if (item.weight != 0 && mode == 163 && i < count - 1) {
                    int numBreakPoints = 0;
                    final Enumerator en3 = new ArrayIterator<>(effective, startIndex);
                    while (en3.position() <= endIndex) {
                        LayoutChunk pmark = (LayoutChunk) ((CellLayout) en3.next()).getElement();
                        if (pmark.isBreakPoint() && pmark.getPenalty() > 0) {
                            ++numBreakPoints;
                        }
                    }
                    if (numBreakPoints >= 2) {
                        context.setSpacing(item.weight / (numBreakPoints - 1));
                    }
                }
                // In mode 162, the context extent becomes the segment's average merged block width
                // whenever that average is nonzero.
                if (mode == 162) {
                    final int avgSpacing = computeAverageSpacing(effective, startIndex, endIndex);
                    if (avgSpacing != 0) {
                        context.setExtent(Extent.of(avgSpacing));
                    }
                }
                BreakMarkers.mark(effective, startIndex, stopIndex, lastEndIndex);
                this.applyItem(new ElementRange(effective, startIndex, endIndex + 1), context);
            } else {
                this.onLineEnd();
            }
            this.placeItem(line, item);
            lastEndIndex = endIndex;
            // The next segment begins just after this item's element index.
            startIndex = item.getIndex() + 1;
        }
    }

    /**
     * Hook for subclasses to shift the start index; the default returns it unchanged.
     */
    protected int adjustStartIndex(final LayoutContext context, final int startIndex) {
        return startIndex;
    }

    /**
     * The plain path passes no node and no candidates, so breakLine asks collectCandidates for a
     * fresh candidate list.
     */
    protected int computeBreakIndex(final LayoutContext context, final int startIndex) {
        return this.breakLine(context, startIndex, null, null, null);
    }

    /**
     * Builds the candidate sequence in one of three ways, wraps it in a Breaker and records a
     * closed copy in breakers. It returns the start index, or a break-class code when the sequence
     * ends with a break flag; layoutLines feeds the result back as the next start index.
     */
    protected int breakLine(final LayoutContext context, final int startIndex, final BreakNode node, final LineNode lineNode, final GenericList<CellLayout> candidates) {
        this.resetContext(context);
        context.setPosition(0);
        GenericList sequence;
        if (candidates == null) {
            sequence = this.collectCandidates(context, this.lineWidth);
        } else if (node == null) {
            sequence = candidates;
            final Enumerator enumerator = new ArrayIterator<>(sequence, sequence.size());
            for (int i = 0; i < 3; ++i) {
                enumerator.advance();
                enumerator.skip();
            }
        } else {
            // Restart with a node: the carried-over candidates are placed ahead of the freshly
            // collected ones.
            sequence = this.collectRestartCandidates(context, this.lineWidth, node, lineNode);
            final GenericList modd = sequence;
            modd.insertRange(0, candidates);
        }
        if (sequence != null) {
            int resultCode = startIndex;
            // An empty sequence records no breaker, so layoutLines sees nothing to measure for
            // this pass.
            if (sequence.size() == 0) {
                return this.adjustStartIndex(context, resultCode);
            }
            // The Breaker's end field holds the current mode, which closeBreaker later compares
            // with 163.
            final Breaker images = new Breaker(startIndex, this.getMode(), this);
            resultCode = this.adjustStartIndex(context, resultCode);
            BreakNode breakNode = null;
            // A trailing break flag is removed from the sequence. Its node becomes the closing
            // node, and its class becomes the result: 28, 44 and 100 pass through, 104 (PAGE)
            // becomes 8 (ANY), and any other class raises ArgumentException2.
            if (ListHelpers.endsWithBreak(sequence)) {
                final LayoutFlags breaker = (LayoutFlags) ListOps.pop(sequence);
                breakNode = breaker.getNode();
                switch (breaker.getBreakClass()) {
                    case 28: {
                        resultCode = 28;
                        break;
                    }
                    case 44: {
                        resultCode = 44;
                        break;
                    }
                    case 100: {
                        resultCode = 100;
                        break;
                    }
                    case 104: {
                        resultCode = 8;
                        break;
                    }
                    default: {
                        throw new ArgumentException2(StringHelper.concat(new String[]{"Invalid break class: ", IntParser.toText(breaker.getBreakClass())}));
                    }
                }
            }
            images.addRange(sequence);
            // copyClosed also closes images in place; a null result means no break point remained,
            // and nothing is recorded.
            final Breaker effBreaker = images.copyClosed(breakNode);
            if (effBreaker != null) {
                this.breakers.addItem(effBreaker);
            }
            return resultCode;
        }
        return startIndex;
    }

    /**
     * Walks the getNext chain recursively and returns true as soon as a node has a line node that
     * is not fixed; recursion depth equals the number of nodes walked.
     */
    private boolean hasFreeBreak(BreakNode node) {
        final LineNode lineNode = node.getLineNode();
        if (lineNode != null && !lineNode.isFixed()) {
            return true;
        }
        node = node.getNext();
        return node != null && this.hasFreeBreak(node);
    }

    /**
     * After an overflow, starts at the line's state index, which must hold an Open marker or
     * ObjectDisposedException2 is thrown. While breaks further on remain free, it collects the
     * following elements of images from the first break point onward. It then picks the node and
     * line node to resume from and calls breakLine with start code 28.
     */
    private int restartAtPosition(final LayoutContext context, final LineLayout line, final Breaker images) {
        int startIndex = line.getState().index;
        BreakNode node = line.positionAt(startIndex).getNode();
        if (!TypeHelper.isInstance(node, BreakMarkers.Open.class)) {
            throw new ObjectDisposedException2("Don't know how to restart at position " + node);
        }
        node = node.getNext();
        LineNode lineNode = null;
        GenericList candidates = new GenericList<>();
        if (this.hasFreeBreak(node)) {
            // Overflowing content that can still be re-broken raises a warning on the last node's
            // page.
            if (line.getOverflow() > 0) {
                Warnings.of(this.getLastNode().getOwner().getSection().getPage()).nonRestartableContentFlowingToNarrowerPage(this);
            }
            candidates = new GenericList<>();
            boolean collecting = false;
            final Cursor enumerator = new ArrayIterator<>(images, startIndex + 1);
            BreakNode prevNode = null;
            // Collection stops once the previously read element's node has no free break further
            // along its chain.
            while (enumerator.hasNext() && (prevNode == null || this.hasFreeBreak(prevNode))) {
                ++startIndex;
                LayoutChunk pmark = (LayoutChunk) enumerator.next();
                prevNode = pmark.getNode();
                if (pmark.isBreakPoint()) {
                    collecting = true;
                    candidates.addItem(pmark);
                } else {
                    // Elements read before the first break point are not carried over.
                    if (!collecting) {
                        continue;
                    }
                    candidates.addItem(pmark);
                }
            }
            // Resumes after the last collected node only if it is an Open marker; otherwise node
            // is null, and breakLine uses the collected candidates directly.
            if (TypeHelper.isInstance(prevNode, BreakMarkers.Open.class)) {
                node = prevNode.getNext();
            } else {
                node = null;
            }
        }
        // For a node with order -1, scans forward past elements whose node is null, a Close
        // marker, or an Open marker followed by another order -1 node. It then follows that node's
        // chain to the current line node and resumes with the line node after it.
        if (node != null && node.getOrder() == -1) {
            final Cursor en = new ArrayIterator<>(images, startIndex + 1);
            BreakNode nextNode;
            do {
                final LayoutChunk pmark2 = (LayoutChunk) en.next();
                nextNode = pmark2.getNode();
            } while (nextNode == null || TypeHelper.isInstance(nextNode, BreakMarkers.Close.class) || (TypeHelper.isInstance(nextNode, BreakMarkers.Open.class) && nextNode.getNext().getOrder() == -1));
            lineNode = node.getLineNode();
            BreakNode cursor = nextNode;
            while (cursor.getLineNode() != lineNode) {
                cursor = cursor.getNext();
            }
            lineNode = cursor.getNext().getLineNode();
        }
        startIndex = this.breakLine(context, 28, node, lineNode, candidates);
        return startIndex;
    }

    /**
     * Averages getMergedWidth over the MergedBlock elements in [start, end] that have a positive
     * merged width, but never returns less than the widest block's metrics width; the result is 0
     * when no merged width is positive. Example: merged widths 40 and 60 average 50, but a block
     * 70 wide raises the result to 70.
     */
    private static int computeAverageSpacing(final ElementList sequence, final int start, final int end) {
        int sum = 0;
        int count = 0;
        int max = 0;
        final Enumerator en = new ArrayIterator<>(sequence, start);
        while (en.position() <= end) {
            final MergedBlock chunk = TypeHelper.castTo((LayoutChunk) en.next(), MergedBlock.class);
            if (chunk != null) {
                if (chunk.getMergedWidth() > 0) {
                    ++count;
                    sum += chunk.getMergedWidth();
                }
                if (chunk.getMetrics().getWidth() > max) {
                    max = chunk.getMetrics().getWidth();
                }
            }
        }
        int result = 0;
        if (sum > 0 && count > 0) {
            result = sum / count;
            if (result < max) {
                result = max;
            }
        }
        return result;
    }

    /**
     * For each break item, adjusts the glue ahead of the next break point. It then sorts the glue
     * up to the item's index: START and END glue wait in the right list until a second break point
     * moves it to the left list and its capacity into shrink, while STRETCH glue adds to the line
     * list and to stretch, and SHRINK glue is ignored. The item's weight is then distributed over
     * those lists. It returns a new Breaker without images' closing items.
     */
    private Breaker fitBreaks(final Breaker images, final LineLayout line, final int lineWidth) {
        line.setStartIndex(lineWidth);
        final Enumerator imageEnum = new ArrayIterator<>(images);
        final Enumerator breakEnum = new ArrayIterator<>(line.getBreakItems());
        LayoutChunk chunk = null;
        while (breakEnum.hasNext()) {
            final BreakItem item = (BreakItem) breakEnum.next();
            int rightSpacing = 0;
            while (imageEnum.hasNext()) {
                final LayoutChunk n = (LayoutChunk) ((CellLayout) imageEnum.next()).getElement();
                if (n.isBreakPoint()) {
                    break;
                }
                if (!n.isGlue()) {
                    continue;
                }
                ((Adjuster) n.getAdjuster()).adjust((Glue) n);
            }
            imageEnum.advance();
            Extent stretch = Extent.ZERO;
            Extent shrink = Extent.ZERO;
            GenericList<Glue> leftGlueList = new GenericList<Glue>();
            GenericList<Glue> rightGlueList = new GenericList<Glue>();
            final GenericList<Glue> lineGlueList = new GenericList<Glue>();
            boolean seenStart = false;
            while (imageEnum.hasNext() && imageEnum.position() <= item.getIndex()) {
                chunk = (LayoutChunk) imageEnum.next();
                if (chunk.isGlue()) {
                    final Glue g = (Glue) chunk;
                    final BreakKind type = g.getKind();
                    if (type.equals(BreakKind.START) || type.equals(BreakKind.END)) {
                        rightGlueList.addItem(g);
                    } else if (type.equals(BreakKind.STRETCH)) {
                        stretch = stretch.addStretch(chunk.getStretch()).addShrink(chunk.getShrink());
                        lineGlueList.addItem(g);
                    } else if (type.equals(BreakKind.SHRINK)) {}
                } else if (chunk.isBreakPoint()) {
                    if (!seenStart) {
                        seenStart = true;
                    } else {
                        // glue seen before this break point now belongs to the line
                        while (rightGlueList.size() != 0) {
                            final Glue g2 = rightGlueList.get_Item(0);
                            rightGlueList.removeAt(0);
                            shrink = shrink.addStretch(g2.getStretch()).addShrink(g2.getShrink());
                            leftGlueList.addItem(g2);
                        }
                    }
                }
            }
            // The last element scanned, if flagged with a positive penalty, has that penalty
            // passed to its adjuster.
            if (chunk.isFlagged() && chunk.getPenalty() > 0) {
                ((Adjuster) chunk.getAdjuster()).adjust(chunk.getPenalty(), chunk);
            }
            // A positive weight with nonzero ratio that fits within the left glue's stretch, or a
            // negative weight no lower than its shrink value, goes to the left glue alone.
            if ((item.ratio != 0.0 && item.weight > 0 && item.weight <= shrink.getStretch()) || (item.weight < 0 && item.weight >= shrink.getShrink())) {
                rightSpacing = (rightSpacing + distributeWidth(leftGlueList, item.weight, (item.weight > 0) ? shrink.getStretch() : (-shrink.getShrink())));
            } else if (item.ratio != 0.0) {
                // Otherwise the line glue takes the weight first, and whatever it did not absorb
                // goes to the left glue; rightSpacing holds the amounts the adjusters actually
                // applied.
                rightSpacing = (rightSpacing + distributeSpacing(lineGlueList, item.weight, (item.weight > 0) ? stretch.getStretch() : (-stretch.getShrink())));
                rightSpacing = (rightSpacing + distributeWidth(leftGlueList, item.weight - rightSpacing, (item.weight - rightSpacing > 0) ? shrink.getStretch() : (-shrink.getShrink())));
            }
        }
        final Breaker effective = new Breaker(images.getStart(), images.getEnd(), this);
        // The closing items counted by images.count are left out, and finish closes the result
        // again with no node.
        effective.addRange(this.getLastNode().trimBreakers(images.getRange(0, images.size() - images.count), 0));
        effective.finish();
        Diagnostics.validate(effective, "breaker-effective", null);
        // The break items are cleared because layoutLines measures the line again with the
        // returned breaker.
        line.getBreakItems().clear();
        return effective;
    }

    /**
     * Gives each glue the difference between its cumulative proportional target (running capacity
     * times weight over total) and what has been assigned so far, so rounding never accumulates.
     * Example: capacities 10 and 20, total 30, weight 30 give targets 10 and 30, so the increments
     * are 10 and 20. The sum reflects the adjusters' returned amounts.
     */
    private static int distributeWidth(final GenericList<Glue> leftGlues, final int weight, final int total) {
        final Enumerator en = new ArrayIterator<>(leftGlues);
        int weightAssigned = 0;
        int weightDistributed = 0;
        while (en.hasNext()) {
            final Glue n = (Glue) en.next();
            weightDistributed += ((weight > 0) ? n.getStretch() : n.getShrink());
            weightAssigned += ((Adjuster) n.getAdjuster()).adjust(TypeHelper.round(TypeHelper.scale(weightDistributed, 9) * weight / total, 13) - weightAssigned, n);
        }
        return weightAssigned;
    }

    /**
     * Same cumulative proportional split as distributeWidth, applied to the line's STRETCH glue.
     */
    private static int distributeSpacing(final GenericList<Glue> glues, final int weight, final int total) {
        final Enumerator en = new ArrayIterator<>(glues);
        int weightAssigned = 0;
        int weightDistributed = 0;
        while (en.hasNext()) {
            final Glue n = (Glue) en.next();
            weightDistributed += ((weight > 0) ? n.getStretch() : n.getShrink());
            weightAssigned += ((Adjuster) n.getAdjuster()).adjust(TypeHelper.round(TypeHelper.scale(weightDistributed, 9) * weight / total, 13) - weightAssigned, n);
        }
        return weightAssigned;
    }

    /**
     * Maps break-class codes to display names; an unknown code is shown as ??? followed by the
     * number in parentheses.
     */
    static String breakClassName(final int breakClass) {
        switch (breakClass) {
            case 5: {
                return "ALL";
            }
            case 8: {
                return "ANY";
            }
            case 9: {
                return "AUTO";
            }
            case 28: {
                return "COLUMN";
            }
            case 44: {
                return "EVEN PAGE";
            }
            case 75: {
                return "LINE";
            }
            case 95: {
                return "NONE";
            }
            case 100: {
                return "ODD PAGE";
            }
            case 104: {
                return "PAGE";
            }
            default: {
                return StringHelper.concat(new String[]{"??? (", IntParser.toText(breakClass), ")"});
            }
        }
    }

    /**
     * The line width is 70 for modes 162 and 163 and 135 otherwise. The maximum width is 135, or
     * 70 when compressed at width 70. The first pass starts from code 8, and each pass clears
     * breakers before asking for new ones.
     */
    public void layoutLines(final int lineWidth, final boolean fill, final LayoutContext layoutContext) {
        final LayoutContext s = this.createChildContext(layoutContext);
        s.setExtent(Extent.of(lineWidth));
        if (this.getMode() == 162) {
            this.lineWidth = 70;
        } else if (this.getMode() == 163) {
            this.lineWidth = 70;
        } else {
            this.lineWidth = 135;
        }
        this.maxWidth = 135;
        if (this.isCompressed() && this.lineWidth == 70) {
            this.maxWidth = 70;
        }
        s.setLineWidth(this.lineWidth);
        this.breakers = new GenericList<Breaker>();
        int startIndex = 8;
        while (this.hasMoreLines()) {
            this.breakers.clear();
            startIndex = this.computeBreakIndex(s, startIndex);
            this.complete &= (this.breakers.size() == 0);
            for (int fi = 0; fi < this.breakers.size(); ++fi) {
                final Breaker images = this.breakers.get_Item(fi);
                this.checkBreakers(images);
                final LineLayout line = new LineLayout(this.getFirstNode(), this.getOptions(), this.getAlignment(), this.lineWidth, this.maxWidth, this.leftSpacing, this.rightSpacing, this.isBreakAllowed(), fill, this.isCompressed());
                final Breaker effective;
                if (this.getMode() == 162) {
                    effective = this.fitBreaks(images, line, lineWidth);
                } else {
                    effective = images;
                }
                line.setStartIndex(lineWidth);
                final int breakIndex = line.measure(effective, 1.0, true, LayoutState.DEFAULT);
                // On overflow, the fitting part is laid out and the breakers are rebuilt from the
                // overflow point. fi = -1 makes the loop reprocess the new list from its first
                // entry.
                if (line.getOverflow() != 0) {
                    this.applyLineBreak(line, breakIndex, images, effective);
                    this.breakers.clear();
                    startIndex = this.restartAtPosition(s, line, effective);
                    fi = -1;
                } else {
                    this.applyBreak(line, breakIndex, images, effective);
                }
            }
        }
        this.breakers = null;
    }

    /**
     * Candidate elements for one line. start and end hold the codes given at construction
     * (breakLine passes the mode as end), offset counts leading elements layoutSegments skips, and
     * count is the number of closing items, 1 or 3, appended by closeBreaker.
     */
    static class Breaker extends ItemList
    {
        int offset;
        int count;
        private int start;
        private int end;
        private LineBreaker owner;

        public Breaker(final int start, final int end, final LineBreaker owner) {
            super();
            this.offset = 0;
            this.count = 0;
            this.start = start;
            this.end = end;
            this.owner = owner;
        }

        public int getStart() {
            return this.start;
        }

        public int getEnd() {
            return this.end;
        }

        @Override
		public ElementList finish() {
            return this.closeBreaker(null);
        }

        /**
         * Mutates this list in place: it pops trailing elements that are not break points, never
         * going below offset. If any remain, it appends the closing items and returns this;
         * otherwise it clears the list and returns null.
         */
        public ElementList closeBreaker(final BreakNode nextNode) {
            // drop trailing items after the last break point
            while (this.size() > this.offset && !((LayoutChunk) ListOps.peek(this)).isBreakPoint()) {
                ListOps.pop(this);
            }
            if (this.size() > this.offset) {
                // When the end code is 163 and the owner is compressed, a single negative-penalty
                // flag carrying nextNode closes the list. Otherwise a positive-penalty flag, a
                // glue item and that negative-penalty flag are appended.
                if (this.getEnd() == 163 && this.owner.isCompressed()) {
                    this.addItem(new LayoutFlags(0, -LayoutChunk.PENALTY, false, nextNode, false));
                    this.count = 1;
                } else {
                    this.addItem(new LayoutFlags(0, LayoutChunk.PENALTY, false, null, false));
                    this.addItem(new Glue(0, 10000000, 0, null, false));
                    this.addItem(new LayoutFlags(0, -LayoutChunk.PENALTY, false, nextNode, false));
                    this.count = 3;
                }
                return this;
            }
            this.clear();
            return null;
        }

        /**
         * Closes this Breaker in place, then copies it into a new one with the same codes, owner
         * and count; the copy's offset stays 0.
         */
        public Breaker copyClosed(final BreakNode nextNode) {
            final ElementList list = this.closeBreaker(nextNode);
            if (list != null) {
                final Breaker images = new Breaker(this.start, this.end, this.owner);
                images.addRange(list);
                images.count = this.count;
                return images;
            }
            return null;
        }
    }

    /**
     * One break chosen on a line. layoutSegments reads its ratio and weight to build each
     * segment's context, and fitBreaks distributes its weight over glue.
     */
    static class BreakItem extends DefaultRule
    {
        double ratio;
        int weight;
        int stretch;
        int shrink;
        int minGap;
        int maxGap;
        int penalty;
        int flags;

        BreakItem(final LineNode node, final int index, final int stretch, final int shrink, final int minGap, final int maxGap, final int penalty, final int flags, final double ratio, final int weight) {
            super(node, index);
            this.ratio = ratio;
            this.weight = weight;
            this.stretch = stretch;
            this.shrink = shrink;
            this.minGap = minGap;
            this.maxGap = maxGap;
            this.penalty = penalty;
            this.flags = flags;
        }
    }
}
