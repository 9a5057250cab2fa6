/*
 * Tracks how far one table cell's content has been laid out while its row is split at break
 * points. The constructor pads the cell's item list to the merged extents. It then walks the list
 * with fillNext, which groups items up to the next usable break into a Step and keeps a running
 * width. Three Steps share the work: anchor holds the last accepted step, current is the candidate
 * on offer, and next is the lookahead. advance folds next into current while it fits, fitLevel
 * records acceptance, nextPosition promotes next after acceptance, and createPart turns the
 * resulting range into a LinePart.
 */
package com.belvovio.parser.internal.table.layout;

import com.belvovio.parser.internal.c.a.p.internal.formatting.CellMargins;
import com.belvovio.parser.internal.c.a.p.internal.geometry.Extent;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.iteration.CellLayout;
import com.belvovio.parser.internal.c.a.p.internal.iteration.LayoutIterator;
import com.belvovio.parser.internal.linebreak.BorderSet;
import com.belvovio.parser.internal.linebreak.BorderStyles;
import com.belvovio.parser.internal.linebreak.LayoutFlags;
import com.belvovio.parser.internal.linebreak.ListHelpers;
import com.belvovio.parser.internal.linebreak.MergedBlock;
import com.belvovio.parser.internal.c.a.p.internal.linebreak.PendingAnnotation;
import com.belvovio.parser.internal.linebreak.PlainPiece;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.tables.CellBody;
import com.belvovio.parser.internal.c.a.p.internal.tables.RowBody;

public class CellState
{

    private CellBody body;

    /**
     * Start offset plus the total width of all items, so it equals the cumulative step width
     * reached at the cell's last item.
     */
    private int endOffset;

    /**
     * Last grid column the cell spans (first column plus span minus one); isAt compares against
     * it.
     */
    private int endColumn;

    /**
     * The four *Edge fields hold the margins alone; left, right, top and bottom add the body's
     * insets to them.
     */
    private int leftEdge;

    private int rightEdge;

    private int topEdge;

    private int bottomEdge;

    private int left;

    private int right;

    private int top;

    /**
     * Included in every step position; increaseDepth and updateSpacing swap its value and shift
     * the stored positions to match.
     */
    private int bottom;

    /**
     * Cumulative width of the step last accepted by fitLevel, or -1 before any is accepted;
     * isCurrentRow compares it with current.width.
     */
    private int lastChosen;

    private int slack;

    private GenericList<CellLayout> items;

    private LayoutIterator<CellLayout> iterator;

    private BorderSet borders;

    private boolean adjusted;

    private int depth = 0;

    private Step anchor;

    private Step current;

    private Step next;

    /**
     * A FlaggedPiece reports the width of the item it replaced rather than its padded width, and a
     * GapPiece counts as zero.
     */
    static int widthOf(BorderStyles piece)
    {
        if (piece instanceof FlaggedPiece)
            return ((FlaggedPiece)piece).width;
        else if (piece instanceof GapPiece)
            return 0;
        else
            return piece.getWidth();
    }

    CellState(CellBody body, RowBody layout, int firstColumn, int startOffset,
        TableRow row)
    {
        this.body = body;
        CellMargins margins = body.getProperties().getMargins();
        TextLineLayout lineLayout = body.getLineLayout();

        this.leftEdge = margins.getLeading(false, lineLayout);
        this.topEdge = margins.getLeading(true, lineLayout);
        this.rightEdge = margins.getTrailing(false, lineLayout);
        this.bottomEdge = margins.getTrailing(true, lineLayout);
        this.left = leftEdge + body.getInset(0, 0);
        this.top = topEdge + body.getInset(0, 2);
        this.right = rightEdge + body.getRightInset(0);
        this.bottom = bottomEdge + body.getBottomInset(0, 2);

        this.items = body.getItems();

        // Runs before the iterator and endOffset are set, because it may insert, replace or append
        // items and so change both the list and its total width.
        applyExtents(body.getProperties().getExtents().forRow(row), layout.getExtent());

        this.iterator = new ArrayIterator<>(items);
        this.lastChosen = -1;

        this.endOffset = startOffset + ListHelpers.totalWidth(items);
        this.endColumn = firstColumn + body.getProperties().getColumnSpan() - 1;
        this.borders = BorderSet.DEFAULT;
        this.slack = endOffset - startOffset;

        // next starts with width equal to startOffset, and fillNext never resets width, so every
        // step width is a cumulative offset.
        this.next = new Step(startOffset);
        this.anchor = new Step(next);
        fillNext();
        this.current = new Step(next);
        // Pre-fills the lookahead so that current and next differ from the start, unless the first
        // step already reached the last item.
        if (next.end < items.size() - 1)
            fillNext();
    }

    /**
     * Widens leading content to the larger of the two extent widths and appends vertical filler up
     * to the larger height.
     */
    private void applyExtents(Extent merged, Extent bounds)
    {
        int width = MathHelper.max(merged.getWidth(), bounds.getWidth());
        if (width > 0)
        {
            LayoutIterator it = new ArrayIterator<>(items);
            int offset = 0;
            boolean hadEnds = false;

            while (it.hasNext() && offset < width)
            {
                BorderStyles item = (BorderStyles)it.next();
                if (item.isEnd())
                {
                    hadEnds = true;
                    offset += item.getWidth();
                }
                else if (item.isSpace())
                {
                    // A space that follows end items gets a zero-width-reporting filler placed
                    // before it, sized to the width still missing.
                    if (hadEnds)
                        items.insertItem(it.getIndex() - 1, new FlaggedPiece(width - offset));

                    hadEnds = false;
                    offset += item.getWidth();
                }
                else
                {
                    hadEnds = false;
                    // Example: with target 100, offset 30 and a piece of width 20, 50 < 100, so
                    // the piece becomes 70 wide while keeping its original 20 for widthOf.
                    if (offset + item.getWidth() < width)
                        it.replace(new FlaggedPiece((LayoutFlags)item, width - offset));
                }
            }
        }

        int height = MathHelper.max(merged.getHeight(), bounds.getHeight());
        // Example: content height 40 under an extent height of 60 appends a 20-high GapPiece.
        if (body.getContentHeight() < height)
            items.addItem(new GapPiece(height - body.getContentHeight()));
    }

    CellBody getBody()
    {
        return body;
    }

    boolean isAt(int column)
    {
        return column == endColumn;
    }

    int getHeight()
    {
        // A cell whose accepted step already covers its last item needs no further height.
        if (isCurrentRow() && current.end == items.size() - 1)
            return 0;

        return top + slack + right;
    }

    // Collects the items up to the next possible break into the next step.
    private void fillNext()
    {
        next.gap = 0;
        next.offset = 0;
        next.extra = 0;
        // 9 is the level that lets advance keep merging and is also what fitLevel returns when
        // nothing fits.
        next.level = 9;
        if (next.annotations != null)
            next.annotations.clear();

        boolean isEnd = false;
        boolean afterPiece = false;
        boolean afterGap = false;

        while (!isEnd && iterator.hasNext())
        {
            BorderStyles item = (BorderStyles)iterator.next();
            if (item.isBreak())
            {
                afterPiece = false;
                // Only breaks below the maximum penalty, or of kind 104, end a step; other breaks
                // are passed over.
                if ((item.getPenalty() < BorderStyles.MAX_PENALTY) || (((LayoutFlags)item).getBreakKind() == 104))
                {
                    isEnd = true;
                    LayoutFlags flags = (LayoutFlags)item;
                    next.gap = flags.getWidth();
                    next.offset = flags.getPenalty();
                    if (flags.hasBreakKind())
                        next.level = flags.getBreakKind();
                }
            }
            else if (item.isSpace())
            {
                // A space after content ends the step, and because the space was already consumed,
                // next.end includes it.
                if (afterPiece)
                    isEnd = true;
                else
                {
                    next.width += item.getWidth();
                    // extra counts only spaces seen before the first content item of this step.
                    if (!afterGap)
                        next.extra += item.getWidth();
                }
                afterPiece = false;
            }
            else
            {
                if (item instanceof MergedBlock)
                {
                    MergedBlock block = (MergedBlock)item;
                    if (block.hasAnnotations())
                    {
                        if (next.annotations == null)
                            next.annotations = new GenericList<PendingAnnotation>();
                        next.annotations.addRange(block.getAnnotations());
                    }
                }
                afterPiece = true;
                afterGap = true;
                next.width += item.getWidth();
            }
        }

        next.end = iterator.getIndex() - 1;
        // Example: left 10, cumulative width 120, gap 3 and bottom 4 give a position of 137.
        next.position = left + next.width + next.gap + bottom;
    }

    int getPosition()
    {
        return current.position;
    }

    int getEnd()
    {
        return left + endOffset + rightEdge + body.getRightInset(1);
    }

    /**
     * Merges lookahead steps into current while they fit within position and current has no break
     * kind set, stopping at the last item.
     */
    private void advance(int position)
    {
        if (current.end >= items.size() - 1)
            return;
        while ((next.position <= position) && (current.level == 9))
        {
            int extra = current.extra;
            current.copyFrom(next);
            // Keeps the leading-space count of the first merged step instead of taking the
            // lookahead's.
            current.extra = extra;
            if (next.end >= items.size() - 1)
                return;
            fillNext();
        }
    }

    /**
     * moveTo and skipTo both delegate to advance unchanged.
     */
    void moveTo(int position)
    {
        advance(position);
    }

    void skipTo(int position)
    {
        advance(position);
    }

    /**
     * Once current was accepted, moves it to anchor and promotes the lookahead, starting it after
     * the anchor's last item. It returns -1 when the anchor already ended the cell.
     */
    int nextPosition()
    {
        if (isCurrentRow())
        {
            anchor.copyFrom(current);
            if (current.end >= items.size() - 1)
            {
                // Marks the cell as finished so createPart emits the closing range.
                current.start = items.size();
                return -1;
            }
            current.copyFrom(next);
            current.start = anchor.end + 1;
            next.start = current.start;
            if (next.end < items.size() - 1)
                fillNext();
        }
        return current.position;
    }

    private boolean isCurrentRow()
    {
        return lastChosen == current.width;
    }

    /**
     * Accepts current if its position fits. Example: endOffset 200, accepted width 150 and
     * next.extra 5 leave a slack of 45.
     */
    int fitLevel(int position)
    {
        if (current.position <= position)
        {
            lastChosen = current.width;
            slack = endOffset - lastChosen - next.extra;
            return current.level;
        }

        return 9;
    }

    /**
     * Replaces the bottom inset with the one for the new depth and shifts both pending positions
     * by the difference, so earlier fit checks stay consistent.
     */
    void increaseDepth()
    {
        depth += 1;
        current.position -= bottom;
        next.position -= bottom;
        bottom = bottomEdge + body.getBottomInset(depth, 2);
        current.position += bottom;
        next.position += bottom;
    }

    /**
     * The parameter is compared with endColumn, so it is a column index.
     */
    void updateSpacing(int position)
    {
        if (isAt(position))
        {
            current.position -= bottom;
            bottom = rightEdge + body.getRightInset(1);
            current.position += bottom;
            adjusted = true;
        }
        else
            top = topEdge + body.getInset(depth + 1, 2);
    }

    boolean reachesEnd(int pageEnd)
    {
        return (current.position <= pageEnd) && (current.end == items.size() - 1);
    }

    /**
     * Captures the body's borders once the accepted range reaches the last item.
     */
    LinePart createPart()
    {
        if (current.end + 1 == items.size())
        {
            borders = body.getBorders();
        }

        // The first line uses the top inset plus the leading edge; later lines use the current top
        // value.
        int paddingTop = (current.start == 0 ? body.getInset(0, 1) + leftEdge : top);
        // Example: current width 80, leading extra 5 and anchor width 50 give an alignment of 25.
        int alignment = current.width - current.extra - anchor.width;

        // Unless current was accepted and unfinished, the part covers only up to the anchor's last
        // item, with zero extra and alignment.
        if (!isCurrentRow() || (current.start == items.size()))
            return new LinePart(body, current.start, anchor.end, adjusted, 0, 0, anchor.gap, left, paddingTop, right, bottom);
        else
            return new LinePart(body, current.start, current.end, adjusted, current.extra, alignment, current.gap,
                left, paddingTop, right, bottom);
    }

    /**
     * Moves the accepted step's annotations into the caller's list and empties them so they are
     * not handed out twice.
     */
    void drainAnnotations(GenericList<PendingAnnotation> annotations)
    {
        if (isCurrentRow() && current.annotations != null)
        {
            annotations.addRange(current.annotations);
            current.annotations.clear();
        }
    }

    BorderSet getBorders()
    {
        return borders;
    }

    /**
     * offset holds the penalty of the break that ended the step.
     */
    int getOffset()
    {
        return isCurrentRow() ? current.offset : anchor.offset;
    }

    @Override
    public String toString()
    {
        // Row and column indexes are shown one-based.
        return StringHelper.concat(new String[]{"Cell ", IntParser.toString(body.getRowIndex() + 1),
            ".", IntParser.toString(body.getColumnIndex() + 1)});
    }

    private static class FlaggedPiece extends LayoutFlags
    {

        int width;

        FlaggedPiece(LayoutFlags source, int n)
        {
            super(n, source.getPenalty(), source.isFlagged(), source.getBreakKind(), source.getStyle(), source.getOrigin());
            this.width = source.getWidth();
        }

        /**
         * Filler created before a space; widthOf reports it as zero wide.
         */
        FlaggedPiece(int n)
        {
            super(n, 0, false, null, true);
            this.width = 0;
        }

    }

    /**
     * Vertical filler appended by applyExtents; widthOf counts it as zero wide.
     */
    private static class GapPiece extends PlainPiece
    {

        GapPiece(int n)
        {
            super(n, null, true);
        }

    }

    /**
     * One candidate line segment: start and end are item indexes, with end -1 before any fill, and
     * width and position are cumulative.
     */
    private static class Step
    {

        int start;

        int end;

        int width;

        int position;

        int gap;

        int offset;

        int level;

        int extra;

        GenericList<PendingAnnotation> annotations;

        Step(int width)
        {
            this.width = width;
            this.end = -1;
        }

        Step(Step otherStep)
        {
            copyFrom(otherStep);
        }

        /**
         * Annotations are added to any this step already holds rather than replacing them, and the
         * list object itself is never shared.
         */
        void copyFrom(Step otherStep)
        {
            this.start = otherStep.start;
            this.end = otherStep.end;
            this.width = otherStep.width;
            this.position = otherStep.position;
            this.gap = otherStep.gap;
            this.offset = otherStep.offset;
            if (otherStep.annotations != null)
            {
                if (this.annotations == null)
                {
                    this.annotations = new GenericList<PendingAnnotation>();
                }

                this.annotations.addRange(otherStep.annotations);
            }

            this.extra = otherStep.extra;
            this.level = otherStep.level;
        }

        @Override
        public String toString()
        {
            // The label "length" prints the position field.
            return StringHelper.concat(new String[]{"Step: start=", IntParser.toString(start),
                " end=", IntParser.toString(end), " length=", IntParser.toString(position)});
        }

    }

}
