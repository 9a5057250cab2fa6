/*
 * Tracks left and right floats and a stack of layout frames, so that later lines can learn how
 * much horizontal room the floats leave. Block entry and exit, spacing, line breaks, scopes and
 * markers each append a LayoutFrame through pushFrame, whose start and end are running totals
 * taken from the frame on top. addFloat reads the top frame to position a new float against
 * earlier ones. computePlacement, getFloatBottomAt and getFloatEndBefore map a line or frame into
 * the same coordinates to find overlapping floats. The halted, suppressed and stopped flags gate
 * which calls push frames.
 */
package com.belvovio.parser.internal.layout.floats;

import com.belvovio.parser.internal.c.a.p.internal.elements.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.elements.ElementInfo;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.layout3.LayoutItem;
import com.belvovio.parser.internal.c.a.p.internal.layout3.LineLayouter;
import com.belvovio.parser.internal.c.a.p.internal.linebreak.InlineBox;
import com.belvovio.parser.internal.linebreak.LayoutBox;
import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.linebreak.LayoutWalker;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.l2l;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.l13p;

/**
 * Placer for floats
 */
public class FloatPlacer {

    /**
     * Floats built from elements of type 135, kept in the order addFloat created them.
     */
    private List<FloatItem> leftFloats = new List<FloatItem>();

    /**
     * Returns the field itself, so entries a caller adds change the pen value computePlacement
     * subtracts.
     */
    public l2l<Integer> getPendingIds() {
        return pendingIds;
    }

    private List<FloatItem> rightFloats = new List<FloatItem>();
    /**
     * Every pushFrame call that passes its guards appends here; addLineBreak is the only caller
     * that removes a frame, when it merges two line breaks.
     */
    private FrameStack frames = new FrameStack();
    private LayoutBox owner;
    private int baseIndex = 0;

    public int getSerial() {
        return serial;
    }

    public FloatItem getCurrent() {
        return current;
    }

    public int getBaseIndex() {
        return baseIndex;
    }
    /**
     * Starts at -1 so the first advanceIndex scan begins at frame 0.
     */
    private int index = -1;

    /**
     * Initializes a new instance of the {@link FloatPlacer} class.
     *
     * @param owner    The owner box.
     */
    public FloatPlacer(LayoutBox owner)
    {
        this.owner = owner;
        // The static counter is shared by all instances, so the first placer gets serial 1, the
        // next 2.
        serial = ++instanceCount;
        baseIndex = owner.getStartIndex();
    }

    /**
     * Steps forward from index and returns the first frame of type 0 (pushPlaceholders) whose kind
     * is not 5, or frames.size() once the scan runs off the end; -1 comes back only when index
     * already starts at or past the size. With 3 frames and index 2, the result is 3, and a
     * further call gives -1.
     */
    private static int FindNextIndex(int index, FrameStack frames)
    {
        while (index<frames.size())
        {
            ++index;
            if (index>=frames.size() || (frames.get_Item(index).getType() == 0 && frames.get_Item(index).getKind() != 5))
                return index;
        }

        return -1;
    }
    private FloatItem current = null;
    private static int instanceCount = 0;
    private int serial;

    public int advanceIndex()
    {
        // Stores the result, unlike peekIndex, which runs the same scan without moving.
        this.index = FindNextIndex(this.index, this.frames);
        return this.index;
    }

    public int peekIndex()
    {
        return FindNextIndex(this.index, this.frames);
    }

    /**
     * Walks up from parent and reports true on meeting an InlineBox whose display type is not 9
     * before reaching target; reaching target or the root gives false.
     */
    private boolean isBlockedBy(LineNode parent, LineNode target) {
        if (parent == null || parent == target) return false;
        InlineBox box = TypeHelper.tryCast(parent, InlineBox.class);
        if (box != null && box.getProperties().getDisplayType() != 9)
            return true;
        return isBlockedBy(parent.getParent(), target);
    }

    private List<FloatItem> excludeUnder(List<FloatItem> floats, LineNode box)
    {
        List<FloatItem> result = new List<FloatItem>();
        // Exclude floats under the given box
        for (FloatItem f : floats)
        {
            LineNode parent = f.getNode().getParent();
            if (!isBlockedBy(parent, box)) {
                result.addItem(f);
            }
        }
        return result;
    }
    /**
     * Right floats take precedence: once their bottoms combine to a positive value, left floats
     * are never consulted.
     */
    public int measureFloatsAt(LineNode currentBox)
    {
        // Measure the right floats first then the left
        int right = sumFloatBottoms(excludeUnder(rightFloats, currentBox));
        if (right > 0) {
            return right;
        }

        return sumFloatBottoms(excludeUnder(leftFloats, currentBox));
    }
    public int getFloatExtent() {
        return l13p.lf(sumFloatHeights(leftFloats), sumFloatHeights(rightFloats));
    }

    /**
     * Measure the extent of floats left and right in the input range
     */
    public int getFloatExtentBetween(int position, int width) {
        // position and width are passed as the start and end of isInRange's first range.
        return l13p.lf(sumFloatsOverlapping(leftFloats, position, width), sumFloatsOverlapping(rightFloats, position, width));
    }

    /**
     * Measures floats under the current box
     *
     * @return The height of floats under the current box
     */
    public int measureFloatsBelow(LineNode currentBox) {
        return l13p.lf(sumFloatsUnder(leftFloats, currentBox), sumFloatsUnder(rightFloats, currentBox));
    }

    /**
     * Measures all floats under the current box
     *
     * @param currentBox The current box
     *
     * @return The height of floats under the current box
     */
    private int sumFloatsUnder(List<FloatItem> floats, LineNode currentBox) {
        int result = 0;
        for (FloatItem f : floats) {
            // Starts two levels above the float node and steps once more before the first test, so
            // the great-grandparent is checked first. The climb skips non-LayoutBox nodes and
            // stops at currentBox or the first LayoutBox; the float counts only when currentBox is
            // reached first.
            LineNode parent = f.getNode().getParent().getParent();
            boolean under = false;
            while (true) {
                parent = parent.getParent();
                if (parent == currentBox) {
                    under = true;
                } else if (!TypeHelper.isInstance(parent, LayoutBox.class)) {
                    continue;
                }
                break;
            }

            if (under) result = l13p.lf(result, f.getHeight());
        }
        return result;
    }

    private int sumFloatHeights(List<FloatItem> floats) {
        int result = 0;
        for (FloatItem f: floats)
            result = l13p.lf(result, f.getHeight());
        return result;
    }

    private int sumFloatsOverlapping(List<FloatItem> floats, int position, int width) {
        int result = 0;
        for (FloatItem f : floats)
            if (isInRange(position, width, f.getStart(), f.getHeight())) {
                result = l13p.lf(result, f.getHeight());
            }

        return result;
    }

    private int sumFloatBottoms(List<FloatItem> floats) {
        int result = 0;
        for (FloatItem f: floats)
            result = l13p.lf(result, f.getBottom());
        return result;
    }

    /**
     * Returns the neighbour on the same side as node: left for a LeftFloat, right for a
     * RightFloat.
     */
    private FloatItem selectFloatSide(LeftFloat left, RightFloat right, FloatItem node) {
        if (TypeHelper.isInstance(node, LeftFloat.class))
            return left;
        if (TypeHelper.isInstance(node, RightFloat.class))
            return right;
        return null;
    }

    private List<FloatItem> getFloatList(FloatItem node) {
        if (TypeHelper.isInstance(node, LeftFloat.class))
            return leftFloats;
        if (TypeHelper.isInstance(node, RightFloat.class))
            return rightFloats;
        return null;
    }

    /**
     * Finds indent for current item inside its container
     */
    private int findCurrentIndent() {
        // Scans from the top of the stack: the first frame of type 0, 2, 4 or 6 ends the search
        // with 0, a type 8 marker yields its size, and other types are skipped. With frames of
        // types 1, 8 (size 12) and 3 from bottom to top, the result is 12.
        for (int i = frames.size() - 1; i >= 0; --i) {
            LayoutFrame v = frames.get_Item(i);
            switch (v.getType()) {
                case 0:
                case 2:
                case 4:
                case 6:
                    return 0;
                case 8:
                    return v.getSize();
            }
        }

        return 0;
    }

    public void addFloat(LayoutItem item) {
        FloatItem floatItem = null;
        Object iter = null;
        // Element type 39 makes a right float and 135 a left one; any other element returns below
        // without touching current or the lists.
        switch (((ElementInfo) item.getElement()).getType()) {
            case 39:
                floatItem = new RightFloat(item);
                break;
            case 135:
                floatItem = new LeftFloat(item);
                break;
            default:
                break;
        }
        if (floatItem == null) return;

        // Save the current float
        current = floatItem;
        // Both coordinates come from the top frame, or 0 on an empty stack.
        int position = frames.size() > 0 ? frames.peek().getStart() : 0;
        int end = frames.size() > 0 ? frames.peek().getEnd(): 0;
        int right = position + floatItem.getExtent();

        // Runs only after setHandler or setOffset and only when the top frame is a placeholder. If
        // the layouter's width at offset fits the float, that width is taken off and the range
        // shifts back by the top frame's size. Otherwise dirty is cleared, so later floats skip
        // this until the handler or offset is set again.
        if (dirty && frames.size() > 0 && frames.peek().getType() == 0) {
            int box = handler.getWidth(this.offset);
            if (box >= floatItem.getWidth()) {
                handler.subtractWidth(floatItem.getWidth(), this.offset);
                position = position - frames.peek().getSize();
                right = right - frames.peek().getSize();
            } else
                dirty = false;
        }

        end = end + findCurrentIndent();

        // The search range starts one past position, the same +1 convention computePlacement uses.
        RightFloat rf = findRightFloatAt(position + 1, right);
        int extent = rf == null ? floatItem.getDefaultEdge() : rf.getTop();
        LeftFloat left = findLeftFloatAt(position + 1, right);
        int end2 = left == null ? 0 : left.getBottom();
        // With a left bottom of 30, a float width of 50 and a right top of 70, 30 + 50 - 70 = 10 >
        // 0, so the float cannot sit between them.
        boolean overlap = end2 + floatItem.getWidth() - extent > 0;
        boolean sameTypeOverlap = matchesFloat(floatItem.getKind(), left, rf);
        if (overlap || sameTypeOverlap) {
            // A same-kind clash drops the float below every float overlapping the range; otherwise
            // the two neighbours' heights plus one are combined, with position used for a missing
            // side.
            int bottom = sameTypeOverlap
                    ? getFloatExtentBetween(position + 1, right)
                    : l13p.lf(left != null ? left.getHeight() + 1 : position,
                    rf != null ? rf.getHeight() + 1 : position);

            floatItem.place(null, bottom, end);
            // A type 9 frame moves only the start, by bottom - position, so later frames begin at
            // the float's new top.
            pushFrame(bottom - position, 9, 4);
        } else
            floatItem.place(selectFloatSide(left, rf, floatItem), position, end);

        // Add the float to the float list
        getFloatList(floatItem).addItem(floatItem);
    }

    /**
     * Kind 39 clashes only with a right neighbour, 135 only with a left one, 19 always, any other
     * kind never.
     */
    private boolean matchesFloat(int type, LeftFloat left, RightFloat rf) {
        switch (type) {
            case 39:
                return rf != null;
            case 19:
                return true;
            case 135:
                return left != null;
        }
        return false;
    }

    /**
     * A collapsed box or one whose parent is a LayoutItem halts spacing and scope handling until
     * the matching exitBlock. A spacer suppresses every push, and a LayoutItem pushes nothing.
     * Other boxes push their size (type 1), record the frame count through markers.lf, then push
     * two spacing-before frames (types 3 and 5), all of kind 2.
     */
    public void enterBlock(int size, InlineBox box) {
        if (box.isCollapsed() || TypeHelper.isInstance(box.getParent(), LayoutItem.class)) {
            halted = true;
        } else {
            if (!TypeHelper.isInstance(box, LayoutItem.class) && box.isSpacer()) { // SPACER
                suppressed = true;
                return;
            }

            if (TypeHelper.isInstance(box, LayoutItem.class))
                return;
            DxfValueList props = box.getStyle();

            pushFrame(size, 1, 2);

            markers.lf(frames.size());
            pushFrame(props.getSpacing().getSpacingBefore(false), 3, 2);
            pushFrame(props.getSpacing().getSpacingBefore(false, box), 5, 2);
        }
    }
    private boolean halted = false;
    private boolean suppressed = false;

    /**
     * Mirrors enterBlock: halted or suppressed is cleared, and other boxes push spacing-after
     * frames (types 4, 6) before the size frame (type 2), then enter STATE_BOX2.
     */
    public void exitBlock(int size, InlineBox box) {
        if (box.isCollapsed() || TypeHelper.isInstance(box.getParent(), LayoutItem.class)) {
            halted = false;
        } else {
            if (!TypeHelper.isInstance(box, LayoutItem.class) && box.isSpacer()) { // SPACER
                suppressed = false;
                return;
            }
            if (TypeHelper.isInstance(box, LayoutItem.class))
                return;
            DxfValueList props = box.getStyle();
            pushFrame(props.getSpacing().getSpacingAfter(false), 4, 2);
            pushFrame(props.getSpacing().getSpacingAfter(false, box), 6, 2);

            pushFrame(size, 2, 2);
            state = STATE_BOX2;

            if (box.getKind() == 19 && !TypeHelper.isInstance(box, LayoutItem.class)) {
                // The top frame is the type 2 frame just pushed, so a size of end - start brings
                // the new frame's start up to its end.
                pushFrame(frames.peek().getEnd() - frames.peek().getStart(), 9, 4);
            }
        }
    }

    private static final int STATE_BOX2 = 2;
    private static final int STATE_WORD_WRAP = 3;
    private int state = 1;
    private l2l<Integer> markers = new l2l<Integer>();


    /**
     * Handles spacing before an element
     */
    public void addSpacingBefore(int value, LayoutWalker el) {
        if (halted || suppressed) return;

        // After exitBlock, with no kind 19 frame added, the top kind 2 frame has the type 4
        // spacing-after frame three from the top. That spacing is taken off this value, floored at
        // 0: with 20 and 12 the frame gets 8; with 10 and 12 it gets 0.
        if (frames.size() > 0 && frames.peek().getKind() == 2) {

            LayoutFrame marker = frames.get_Item(frames.size() - 3);
            int height = marker.getSize();
            if (value > height)
                value -= height;
            else
                value = 0;
        }
        pushFrame(value, 1, 1);
    }

    /**
     * Handles spacing after an element
     */
    public void addSpacingAfter(int value, LayoutWalker walker) {
        if (halted || suppressed) return;
        pushFrame(value, 2, 1);
        // Spacing after an element ends any word-wrap state.
        state = 1;
    }

    /**
     * Handles a line break
     */
    public boolean addLineBreak(int value) {
        if (state == STATE_WORD_WRAP) {
            state = 1;
        }

        // Merge with a preceding line break frame
        if (frames.peek() != null && (frames.peek()).getType() == 10) {
            value += frames.peek().getSize();
            frames.removeAt(frames.size() - 1);
        }

        return pushFrame(value, 10, 0);
    }
    public void onFlush() {
    }
    private int nestingDepth = 0;
    private int pendingDepth = 0;
    /**
     * In word-wrap state, pushes the negative of the recorded scope level as a type 7 frame.
     */
    public void beginScope() {
        if (halted || suppressed) return;
        ++nestingDepth;

        if (state == STATE_WORD_WRAP)
            pushFrame(-scopeLevel, 7, 3);
    }
    private int scopeLevel;
    public void endScope(int off) {
        if (halted || suppressed) return;
        --nestingDepth;

        // If the level dropped, push the difference
        if (state == STATE_WORD_WRAP && off < scopeLevel) {
            pushFrame(scopeLevel - off, 7, 3);
        } else {
            state = STATE_WORD_WRAP;
            scopeLevel = off;
        }
    }
    public void onReset() {
    }
    /**
     * When true, pushFrame refuses frames and computePlacement returns the full text width.
     */
    public boolean stopped = false;
    public void onPositionChanged(int pos) {
    }
    public void onMarkerChanged(int value) {
    }
    /**
     * Default frames add size to both the top frame's start and end; type 9 adds it to the start
     * only; type 8 copies both. On an empty stack a default frame gets start 0 and end size:
     * pushing 10 then 5 gives (0, 10) then (5, 15). Returns false when stopped or suppressed.
     */
    private boolean pushFrame(int size,
                              int type,
                              int kind) {
        if (stopped) return false;
        if (suppressed) return false;

        int start;
        int end;

        switch (type) {
            case 8:
                end = frames.size() == 0 ? 0 : frames.peek().getEnd();
                start = frames.size() == 0 ? 0 : frames.peek().getStart();
                break;
            case 9:
                end = frames.size() == 0 ? 0 : frames.peek().getEnd();
                start = frames.size() == 0 ? 0 : frames.peek().getStart() + size;
                break;
            default:
                end = frames.size() == 0 ? size : frames.peek().getEnd() + size;
                start = frames.size() == 0 ? 0 : frames.peek().getStart() + size;
                break;
        }

        LayoutFrame frame = new LayoutFrame(size, end, start, type, kind, type==8);
        frames.addItem(frame);
        return true;
    }
    public void pushMarker(int size) {
        // Type 8 frames are the ones findCurrentIndent reads its indent from.
        pushFrame(size, 8, 0);
    }
    private LineLayouter handler = null;
    private int offset = 0;
    private boolean dirty = false;

    /// <summary>
    /// Sets the line layouter
    /// </summary>
    public void setHandler(LineLayouter value) {
        handler = value;
        dirty = true;
    }

    /// <summary>
    /// Sets the offset passed to the line layouter
    /// </summary>
    public void setOffset(int value) {
        offset = value;
        dirty = true;
    }

    /// <summary>
    /// Pushes placeholder frames into the frame stack
    /// </summary>
    public void pushPlaceholders(int count, int size) {
        // Type 0 frames are the ones FindNextIndex stops at and the ones addFloat's width
        // adjustment requires on top.
        while (count-- > 0)
            pushFrame(size, 0, 0);
    }

    /**
     * Only the larger of the two starts is tested against the other range's end; equal starts
     * always match. (5, 20, 10, 30) is true since 10 <= 20; (25, 40, 10, 18) is false since 25 >
     * 18. Callers pass a float's height as end2.
     */
    private boolean isInRange(int start, int end, int start2, int end2) {
        if (start < start2)
            return start2 <= end;
        else if (start > start2)
            return start <= end2;
        return true;
    }

    /**
     * Among overlapping left floats keeps the one with the greatest bottom; on a tie the earlier
     * float stays.
     */
    private LeftFloat findLeftFloatAt(int start, int end) {
        LeftFloat result = null;
        for (FloatItem candidate : leftFloats)
            if (isInRange(start, end, candidate.getStart(), candidate.getHeight()) &&
                    (result == null || result.getBottom() < candidate.getBottom()))
                result = (LeftFloat) candidate;
        return result;
    }

    /**
     * Among overlapping right floats keeps the one with the smallest top; on a tie the earlier
     * float stays.
     */
    private RightFloat findRightFloatAt(int start, int end) {
        RightFloat result = null;
        for (FloatItem item : rightFloats) {
            RightFloat candidate = (RightFloat) item;
            if (isInRange(start, end, candidate.getStart(), candidate.getHeight()) &&
                    (result == null || result.getTop() > candidate.getTop()))
                result = candidate;
        }
        return result;
    }


    /**
     * Finds the left float at the given offset.
     *  @return the bottom of the float
     */
    public int getFloatBottomAt(int offset, int width) {
        int p = this.leftFloats.size();
        if (p == 0)
            return 0;
        int s = frames.size() > 0 ? frames.peek().getEnd() : 0;
        // Each line offset is one width further past the top frame's end: with end 100, offset 2
        // and width 40, the search covers 181 to 220.
        int frameOffset = s + offset * width;

        frameOffset += 1;
        LeftFloat f = findLeftFloatAt(frameOffset, frameOffset + width - 1);
        return f == null ? 0 : f.getBottom();
    }
    /**
     * With no floats, or once stopped, only textWidth and flags are returned. Otherwise line
     * offset and width map to a range as in getFloatBottomAt. The limit starts at the right
     * float's top, or textWidth without one, less what the left float's bottom plus measured size
     * passes context.leftEdge, less any pending value. With textWidth 500, right top 400, left
     * bottom 80 plus size 20 and leftEdge 30, the second l13p.lt argument is 400 - 70 = 330.
     * rightEdge is subtracted only when a right float exists.
     */
    public LayoutSlot computePlacement(int offset, int width, int textWidth, LayoutContext context) {
        if (leftFloats.size() == 0 && rightFloats.size() == 0)
            return new LayoutSlot(textWidth, stopped, nestingDepth > 0);

        if (stopped)
            return new LayoutSlot(textWidth, true, nestingDepth > 0);

        int start = frames.size() > 0 ? frames.peek().getEnd() : 0;
        start += width * offset;
        int frameOffset = start + 1;

        int right = frameOffset + width - 1;

        RightFloat rf = findRightFloatAt(frameOffset, right);
        int rfs = rf == null ? textWidth : rf.getTop();

        LeftFloat lf = findLeftFloatAt(frameOffset, right);
        int rs = lf == null ? 0 : lf.getBottom() + lf.getMeasurable().size;

        int rightValue = 0;
        if (rs > context.leftEdge) {
            rightValue = rs - context.leftEdge;
        }
        int hasPenPoint = 0;

        if(pendingIds.size() > 0) {
            hasPenPoint = pendingIds.lt().intValue();
        }

        int editIndex = l13p.lt(textWidth, rfs - rightValue - hasPenPoint);
        if (rf != null)
            editIndex -= context.rightEdge;
        return new LayoutSlot(editIndex, lf, rf, nestingDepth > 0, frameOffset);
    }
    /**
     * fRef must hold at least one element; it receives the left float found or null. An index
     * outside the stack or a zero-size frame gives 0. Otherwise the range runs from end - size + 1
     * to end - 1, and the result is the float's bottom plus its measured size.
     */
    public int getFloatEndBefore(int p, LeftFloat[] fRef) {
        fRef[0] = null;
        int p1 = p < 0 || p >= frames.size() ? 0 : frames.get_Item(p).getSize();
        if (p1 == 0)
            return 0;

        int p2 = frames.get_Item(p).getEnd();
        fRef[0] = findLeftFloatAt(p2 - p1 + 1, p2 - 1);
        if (fRef[0] == null)
            return 0;
        return (fRef[0].getBottom() + fRef[0].getMeasurable().size);
    }

    public l2l<Integer> pendingIds = new l2l<Integer>();
}
