/*
 * Lays out a block box. It resolves margins, edges and spacing from the document context, computes
 * a content origin, and produces layout lines, then builds and flushes the box tree for its
 * children. initialize must run first, because it sets styleInfo, startEdge and endEdge, which
 * every later step reads. layoutFragments measures the box and then either walks the children one
 * by one, merging their lines, or runs a nested LineBreakLayout that yields a single LineItem;
 * inline-like displays go through layoutInline instead. layoutChildren creates the
 * LayoutGroup/ContentNode pair through getOrCreateBox, lays out child positions and flushes the
 * group. Along the way it shares offsetY, origin, the clear flags and the spacing fields across
 * these calls.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout5;

import com.belvovio.parser.internal.core.engine.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.engine.shared.Collections.Generic.Stack;
import com.belvovio.parser.internal.core.engine.shared.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.core.engine.shared.internal.boxes.BoxElement;
import com.belvovio.parser.internal.core.engine.shared.internal.boxes.BoxFrame;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.core.engine.shared.internal.boxes.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.core.engine.shared.internal.context.DocumentContext;
import com.belvovio.parser.internal.core.engine.shared.internal.css.BoxValue;
import com.belvovio.parser.internal.core.engine.shared.internal.css.LayoutStyle;
import com.belvovio.parser.internal.core.engine.shared.internal.css.Length;
import com.belvovio.parser.internal.c.a.s.internal.properties.WrappedValue;
import com.belvovio.parser.internal.core.engine.shared.internal.drawing.IntPoint;
import com.belvovio.parser.internal.core.engine.shared.internal.drawing.RectF;
import com.belvovio.parser.internal.core.engine.shared.internal.helpers.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.core.engine.shared.internal.lengths.ClipInfo;
import com.belvovio.parser.internal.core.engine.shared.internal.lengths.CssValue;
import com.belvovio.parser.internal.core.engine.shared.internal.lengths.Extent;
import com.belvovio.parser.internal.core.engine.shared.internal.lengths.FixedLength;
import com.belvovio.parser.internal.core.engine.shared.internal.lengths.LengthReference;
import com.belvovio.parser.internal.core.engine.shared.internal.lines.LayoutLine;
import com.belvovio.parser.internal.core.engine.shared.internal.lines.NodeIterator;
import com.belvovio.parser.internal.core.engine.shared.internal.lines.NodeSequence;
import com.belvovio.parser.internal.core.engine.shared.internal.styles.AdjustValueEntry;
import com.belvovio.parser.internal.core.engine.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.engine.shared.ms.System.MathHelper;

import java.util.Iterator;

/**
 * block layout
 * 
 */
public class BlockLayout extends LayoutBase implements FloatContainer {
    /**
     * Frame built by updateAnchor from rotation, writing mode, the content rectangle and origin;
     * getOrCreateBox hands it to pendingBox, so it reflects the last updateAnchor call before the
     * box is created.
     */
    private BoxFrame positionInfo;

    /**
     * flag indicates that the box is skipped by layout
     */
    private boolean skipLayout = true;

    /**
     * Vertical offset in content coordinates: the resolved edge minus the border inset, or the
     * line breaker's total height when skipLayout is set; getBaselineOffset returns it and
     * getOrCreateBox uses it as the box top.
     */
    private int offsetY;

    /**
     * Taken from the context at construction and only reported back through newTerminator.
     */
    private boolean rtl;

    /**
     * Float spacing on the left side, set through setSpacing and cleared by resetFlags; if both
     * sides are still null at the end of layoutChildren, defaults are derived from the box model's
     * float values.
     */
    private LineBounds leftSpacing;

    private LineBounds rightSpacing;

    /**
     * current layout anchor point
     */
    private Extent origin;

    /**
     * End-side length: the horizontal spec normally, the vertical spec when the box is rotated by
     * 90 or 270 degrees; unit code 9 sends width resolution down its fallback paths.
     */
    private CssValue endEdge;

    /**
     * Start-side length, chosen with the swap used for endEdge; unit code 9 makes measureBox and
     * layoutInline fall back to other sources for the vertical offset.
     */
    private CssValue startEdge;

    /**
     * Reset and re-accumulated by measureBox (margin start into width, border and padding offsets
     * into height); layoutInline zeroes both; updateAnchor uses them as the rectangle's position.
     */
    private double contentWidth;
    private double contentHeight;

    /**
     * Largest child bottom edge plus outer width seen by LineBreakLayout.layoutContent;
     * computeOrigin uses it as the box extent when endEdge has unit code 9.
     */
    private int maxExtent = 0;

    /**
     * layout style flags
     */
    private LayoutStyle styleInfo;

    /**
     * floating clear flags
     */
    private boolean leftClearPending;
    /**
     * Pending clear flags are set only by setClearPending and setEdgeClear with a null edge,
     * consumed when getOrCreateBox applies borders, and cleared by resetFlags.
     */
    private boolean rightClearPending;
    private boolean topClearPending;
    private boolean bottomClearPending;

    /**
     * Container positions registered by child blocks of display code 1 during their layoutInline;
     * layoutChildren lays them out after the regular siblings, and markSiblingsCollapsed scans
     * them.
     */
    private List<NodePosition> pendingChildren = new List<NodePosition>();

    /**
     * Group created by getOrCreateBox, closed by flushBox and nulled at the end of layoutChildren.
     */
    private LayoutGroup pendingBox;

    /**
     * Non-null once getOrCreateBox has built the box; while it stays set, further calls return it
     * without rebuilding.
     */
    private ContentNode endBox;

    /**
     * Set by measureBox only when skipLayout is forced and rotation is 0; together with skipLayout
     * it selects the per-child walk in layoutFragments.
     */
    private boolean isAtTop = false;
    /**
     * Set by markSiblingsCollapsed; layoutChildren then drains its children without layout for
     * display code 1.
     */
    private boolean isCollapsed = false;

    public BlockLayout(DocumentContext context) {
        super(context);
        rtl = context.isRightToLeft();
    }

    /**
     * Returns the style flags, which stay null until initialize has run.
     */
    public final LayoutStyle getCursor() {
        return styleInfo;
    }

    @Override
    public void initialize() {
        // Everything below resolves against this, so initialize must precede any layout call.
        styleInfo = getBorderInfo().getDisplay();

        // innerWidth comes from marginStart, while lineHeight and trailingSpace both take the
        // resolved marginEnd.
        innerWidth = getBorderInfo().getBoxModel().marginStart.resolve(this);
        lineHeight = trailingSpace = getBorderInfo().getBoxModel().marginEnd.resolve(this);

        // Rotation by 90 or 270 degrees swaps which spec supplies the start and end edges.
        if (isRotated90()) {
            startEdge = getBorderInfo().getHorizontalSpec().resolveFor(this).getValue();
            endEdge = getBorderInfo().getVerticalSpec().resolveFor(this).getValue();
        } else {
            startEdge = getBorderInfo().getVerticalSpec().resolveFor(this).getValue();
            endEdge = getBorderInfo().getHorizontalSpec().resolveFor(this).getValue();
        }

        // Before and after spacing are resolved through the box model specs and held in
        // pendingStart and pendingEnd.
        pendingStart = getBorderInfo().getBoxModel().spaceBefore.getSpec().resolveFor(this).getValue().resolve(this);
        pendingEnd = getBorderInfo().getBoxModel().spaceAfter.getSpec().resolveFor(this).getValue().resolve(this);

        // bfcStart stays 0 when the start edge has unit code 9, so such boxes can qualify for the
        // zeroing below.
        int bfcStart = 0;
        if (startEdge.getUnit() != 9)
            bfcStart = startEdge.resolve(this);
        // When the spacing pair cancels out with no start edge or margins, e.g. before 10 and
        // after -10, both spec values are set to 0 in the style as well as locally, so later
        // resolutions also read 0.
        if (bfcStart == 0 && pendingStart != 0 && pendingStart + pendingEnd == 0 && innerWidth == 0 && trailingSpace == 0) {
            getBorderInfo().getBoxModel().spaceAfter.getSpec().resolveFor(this).getValue().setValue(0);
            getBorderInfo().getBoxModel().spaceBefore.getSpec().resolveFor(this).getValue().setValue(0);
            pendingStart = 0;
            pendingEnd = 0;
        }
    }

    /**
     * Called at the start of layoutFragments and again at the end of layoutChildren, so clear
     * flags and spacing never carry over between passes.
     */
    private void resetFlags() {
        leftClearPending = false;
        rightClearPending = false;
        topClearPending = false;
        bottomClearPending = false;
        leftSpacing = null;
        rightSpacing = null;
    }

    /**
     * True for break types 57 or 42, or whenever a clip is present; the result feeds the renderer
     * and pendingBox.setBreakPoint.
     */
    private boolean isBreakPoint() {
        int breakType = getBorderInfo().getBreakType();
        return breakType == 57 || breakType == 42 || getBorderInfo().getClip() != null;
    }

    /**
     * Total border inset with a false flag; it is added when resolving an edge and subtracted
     * again to reach content coordinates.
     */
    private int measureOffset() {
        int offset = 0;
        offset += getBorderInfo().getBorders().getTotalInset(false, this);
        return offset;
    }

    /**
     * The same four display codes are tested again inline in getOrCreateBox, so the two lists must
     * be kept in step.
     */
    private boolean isInlineContainer() {
        return (styleInfo.display == 1 || styleInfo.display == 51 || styleInfo.display == 206 || styleInfo.display == 215);
    }

    public final boolean newEmptyRun() {
        return styleInfo.display == 1;
    }

    private boolean isListItem() {
        return styleInfo.display == 51;
    }

    public final boolean newTerminator() {
        return rtl;
    }

    /**
     * -1 signals that the offset was not computed by a regular measure.
     */
    @Override
    public int getBaselineOffset() {
        if (skipLayout)
            return -1;

        return offsetY;
    }

    @Override
    public List<LayoutLine> layoutLines(LayoutState context, int availableHeight) {
        // Plain layout is layoutFragments with no rewind stack, rewind point or start node.
        return layoutFragments(context, availableHeight, null, null, null);
    }

    @Override
    protected LayoutState copyState(LayoutState context) {
        // Shifts the incoming offset by origin.y and adds origin.x; origin must already be set by
        // updateAnchor, which measureBox and layoutInline call.
        LayoutState cs = new LayoutState(0);
        cs.set(context.getOffset().offsetBy(LineBounds.valueOf(origin.y)));
        cs.add(origin.x);
        cs.set(getBorderInfo().getWritingMode());

        return cs;
    }

    @Override
    public List<LayoutLine> layoutFragments(LayoutState context, int availableHeight,
            Stack<LayoutElement> startMarker, NodePosition rewindPoint, LayoutElement startNode) {
        // Clear flags and spacing from an earlier pass are dropped before measuring.
        resetFlags();

        // Inline-like displays skip the measuring, break and merge steps below entirely.
        if (isInlineContainer())
            return layoutInline(context);

        boolean isRewind = startMarker != null;

        // true unless a non-empty rewind stack has to be replayed first
        boolean ignoreStart = !isRewind || startMarker.size() == 0;

        // Sets skipLayout, offsetY, the width and origin, which the branch choice and copyState
        // depend on.
        measureBox(context);

        List<LayoutLine> mergeBuffer = new List<LayoutLine>(); // a temporary storage for lines to be merged
        List<LayoutLine> layoutLines = new List<LayoutLine>(); // lines to return

        // When no break can be added, whatever lines were collected so far are returned without
        // child layout.
        if (!tryAddBreak(context, layoutLines)) {
            return layoutLines;
        }

        finishLine(layoutLines, context, availableHeight);

        // Children are walked individually only for a box that is both skipped and at the top;
        // otherwise the nested line breaker produces one LineItem.
        if (skipLayout && isAtTop) {
            LayoutElement lastChild = null;

            // On a rewind, a non-empty marker stack yields the first child by popping it, while an
            // empty stack starts at startNode; without a rewind the next child is fetched.
            LayoutElement current = isRewind ? ignoreStart ? startNode : startMarker.pop() : nextChild();
            
            if (isRewind) {
                enterElement(current);
            }

            while (current != null) {
                LayoutState cs = copyState(context);

                List<LayoutLine> lines;
                // Only the first child of a replay receives the marker stack; setting ignoreStart
                // afterwards makes later children rewind and lay out fresh.
                if (isRewind && !ignoreStart) {
                    lines = layoutFragments(current, context, cs, availableHeight, startMarker, rewindPoint, startNode);
                    ignoreStart = true;
                } else {
                    if (isRewind)
                        current.rewind();

                    lines = layoutFragments(current, context, cs, availableHeight, null, null, null);

                    // The outer context advances by the child's bottom edge plus outer width, but
                    // only outside the replay branch.
                    context.add(cs.getBottomEdge().offsetBy(getOuterWidth()));
                }

                // check for new break point
                //
                if (mergeBuffer.size() == 0 && cs.hasPendingBreak()) {
                    // A child's pending break is adopted only while nothing has been buffered, so
                    // only the leading child can set it.
                    context.add(cs.getBreak());
                    cs.clearBreak();
                }

                // A single line starting right-to-left flushes the buffer and returns at once,
                // which skips the end edges, break item and compact trimming.
                if (lines.size() == 1 && LineUtils.startsRightToLeft(lines)) {
                    mergeBuffer.addRange(lines);
                    appendLines(mergeBuffer, layoutLines);
                    return layoutLines;
                }

                // merge the line breaks
                //
                if (lastChild != null)
                    mergeBreakState(mergeBuffer, context, cs);

                // merge the lines
                //
                if (lines.size() == 1 && mergeBuffer.size() > 0 && LineUtils.endsRightToLeft(mergeBuffer)
                        && TypeHelper.instanceOf(lines.get_Item(0), LineItem.class)
                        && (((LineItem) lines.get_Item(0)).getIndent() == 0)) {
                    // Inserting before the last buffered line keeps a trailing right-to-left line
                    // at the end, e.g. buffer [A, R] plus child LineItem L gives [A, L, R].
                    mergeBuffer.insertItem(mergeBuffer.size() - 1, lines.get_Item(0));
                } else {
                    mergeBuffer.addRange(lines);
                }

                // An empty child result leaves lastChild and the end position unchanged.
                if (lines.size() != 0) {
                    lastChild = current;
                    // The parent context moves to the child's end position, and cs is reset for
                    // the next child.
                    context.set(cs.getEndPosition());
                    cs.reset();
                }

                current = nextChild();
            }

            appendLines(mergeBuffer, layoutLines);
        } else {
            // The skipped-walk alternative: one LineItem from the nested line breaker, then an
            // offset of -1 on the context.
            layoutLines.addItem(buildLastLine());
            context.add(LineBounds.valueOf(-1));
        }

        addEndEdges(layoutLines, context, availableHeight);

        addBreakItem(layoutLines, context);

        // The context receives the content extent, and the layout is marked done before compact
        // trimming.
        context.set(getContentExtent());
        setLayoutDone(true);

        // For compact boxes, a second leading Rgba line and a second-to-last trailing Rgba line
        // are removed unless their style code is 0x3480; e.g. [Rgba, Rgba, X, Rgba, Rgba] becomes
        // [Rgba, X, Rgba, Rgba] and then [Rgba, X, Rgba].
        if (getBorderInfo().isCompact()) {
            if (layoutLines.size() > 2 && TypeHelper.instanceOf(layoutLines.get_Item(0), Rgba.class)
                && TypeHelper.instanceOf(layoutLines.get_Item(1), Rgba.class)
                && ((Rgba) layoutLines.get_Item(1)).getStyle().getCode() != 0x3480) {
                layoutLines.removeAt(1);
            }

            if (layoutLines.size() > 2 && TypeHelper.instanceOf(layoutLines.get_Item(layoutLines.size() - 1), Rgba.class)
                && TypeHelper.instanceOf(layoutLines.get_Item(layoutLines.size() - 2), Rgba.class)
                && ((Rgba) layoutLines.get_Item(layoutLines.size() - 2)).getStyle().getCode() != 0x3480) {
                layoutLines.removeAt(layoutLines.size() - 2);
            }
        }

        return layoutLines;
    }

    private void measureBox(LayoutState context) {
        // Cleared here and set again only by the fallback path below.
        skipLayout = false;
        int lineWidth = context.getOffset().intValue();

        DocumentContext bi = getBorderInfo();
        int hyd = lineWidth;

        // Without a usable start edge, or with a relative one before any lines exist, property
        // 3072 of the vertical spec is tried; if that too has unit code 9, the current offset is
        // kept and the box is marked skipped.
        if (startEdge.getUnit() == 9 || !startEdge.isAbsolute() && getLineCount() <= 0) {
            CssValue clear = getBorderInfo().getVerticalSpec()
                    .forProperty(3072)
                    .getValue();
            if (clear.getUnit() == 9) {
                hyd = lineWidth;
                skipLayout = true;
                // isAtTop is recomputed only on this path; other paths leave the earlier value.
                isAtTop = bi.getRotation() == 0;
            } else
                hyd = clear.resolve(this) + measureOffset();
        } else
            hyd = startEdge.resolve(this) + measureOffset();

        // return to content coordinate system
        //
        offsetY = hyd - measureOffset();
        // Available width of the context, used below to test for overflow.
        position = context.getAvailableWidth();

        // Width comes from endEdge, else property 3072 of the horizontal spec, else it is reset.
        if (endEdge.getUnit() == 9) {
            CssValue clear = getBorderInfo().getHorizontalSpec()
                    .forProperty(3072)
                    .getValue();
            if (clear.getUnit() == 9)
                resetContentWidth();
            else
                setContentWidth(clear.resolve(this));
        } else
            setContentWidth(endEdge.resolve(this));

        // Content position restarts at zero on each measure, so repeated layouts do not accumulate
        // margins or borders.
        contentWidth = 0;
        contentHeight = 0;
        contentWidth += (double) bi.getBoxModel().marginStart.resolve(this);
        contentHeight += (double) bi.getBorders().getBorderOffset(false);
        contentHeight += (double) bi.getBorders().getPaddingOffset(false, this);

        // update anchor
        //
        updateAnchor();
        // Overflow check: with available width 500 and outer width 40, remaining is 460, so a
        // width of 480 calls the renderer.
        int remaining = position - getOuterWidth();
        if (getWidth() > remaining) {
            Renderer renderer = CharReader.getRenderer(bi.getOwnerDocument().getRenderMode());
            renderer.render(this, bi.getNode(), getWidth(), context
                    .getAvailableWidth(), bi.getSource());
        }
    }

    private LineItem buildLastLine() {
        // The line breaker starts at origin.x and walks this block's children through
        // layoutContent.
        LineBreakLayout state = new LineBreakLayout(this, LineBounds.valueOf(origin.x));
        state.breakLines(origin.y, skipLayout);

        boolean moreContent = state.hasMoreLines();

        // A skipped box takes its height from the breaker's total height, as the cursor when
        // rotated and as offsetY otherwise, and the anchor is rebuilt with it.
        if (skipLayout) {
            int ioy = state.lineState.totalHeight;
            if (isRotated90()) {
                updateCursor(ioy);
            } else
                offsetY = ioy;

            updateAnchor();
        }

        BlockContainerPosition containerNode = new BlockContainerPosition(this, state);
        LineItem newLayoutLine = new LineItem(offsetY, createContent(containerNode), false);

        // Leftover lines or height are passed to the renderer with the remaining height; clipping
        // is on unless the break type is 42.
        if (moreContent) {
            Renderer renderer = CharReader.getRenderer(getBorderInfo().getOwnerDocument().getRenderMode());
            boolean clipped = getBorderInfo().getBreakType() != 42;

            renderer.render(this, getBorderInfo().getNode(), state.getRemainingHeight(), isBreakPoint(), clipped, getBorderInfo().getSource());
        }
        return newLayoutLine;
    }

    private boolean isRotated90() {
        // True for 90 and 270 degrees; 0 and 180 give false.
        return (getBorderInfo().getRotation() % 180) != 0;
    }

    @Override
    public boolean isContainer() {
        return true;
    }

    private List<LayoutLine> layoutInline(LayoutState context) {
        skipLayout = false;
        boolean rotated = isRotated90();

        // Static origin from left/right/top/bottom, computed before this method changes offsetY or
        // width.
        IntPoint coordinateSystem = computeOrigin().copy();
        BlockLayout currentFlow = getParent();
        LengthReference leftRef = this;
        LengthReference topRef = this;

        // When the parent has an origin, offsets resolve against fixed lengths of the parent's
        // origin x and y, with codes 5 and 6, instead of this box.
        if (currentFlow != null && currentFlow.origin != null) {
            leftRef = new FixedLength(null, 5, currentFlow.origin.x);
            topRef = new FixedLength(null, 6, currentFlow.origin.y);
        }

        int ioy = 0;
        int nextOffset = 0;

        // A start edge is used directly when it is absolute, or when the parent's cursor is
        // positive.
        if (startEdge.getUnit() != 9 && (startEdge.isAbsolute() || currentFlow != null && currentFlow.getCursor2() > 0)) {
            ioy = startEdge.resolve(topRef) + measureOffset();
        } else {
            // Compute vertical offset, depends on availableSpace
            //
            if (styleInfo.bottom.getUnit() != 9) {
                int availableSpace;
                if (isListItem()) {
                    // List items measure from the bottom of their marker box instead of the
                    // context offset.
                    availableSpace = TypeHelper.toInt32(Float.valueOf(getMarkerBox().getBounds().getBottom()), 13);
                } else {
                    availableSpace = context.getOffset().intValue();
                }

                // Offset is space below the static origin minus bottom, clamped at 0; e.g.
                // available 300, origin y 40, bottom 20 gives 240.
                int hyd = availableSpace - coordinateSystem.getY();

                if (styleInfo.bottom.getUnit() != 9) {
                    hyd -= styleInfo.bottom.resolve(topRef);
                    if (hyd < 0)
                        hyd = 0;
                } else if (hyd < 0)
                    hyd = 0;

                ioy = hyd;
            } else {
                // With no bottom either, the current offset is used, and non-rotated boxes are
                // marked skipped.
                ioy = context.getOffset().intValue();
                if (!rotated)
                    skipLayout = true;
            }
        }

        // Without an end edge, width is the available width (or the marker box's right edge for
        // list items) minus left and right; e.g. 400 - 10 - 30 = 360, clamped at 0.
        if (endEdge.getUnit() == 9) {
            int hyd;

            if (isListItem()) {
                hyd = TypeHelper.toInt32(Float.valueOf(getMarkerBox().getBounds().getRight()), 13);
            } else {
                hyd = context.getAvailableWidth();
            }

            nextOffset = hyd;

            if (styleInfo.left.getUnit() != 9)
                nextOffset -= styleInfo.left.resolve(leftRef);

            if (styleInfo.right.getUnit() != 9) {
                nextOffset -= styleInfo.right.resolve(leftRef);

                if (nextOffset < 0)
                    nextOffset = 0;
            } else {
                if (nextOffset < 0)
                    nextOffset = 0;

                // Rotated boxes with no right offset are marked skipped, mirroring the vertical
                // case above.
                if (rotated)
                    skipLayout = true;
            }
        } else {
            nextOffset = endEdge.resolve(leftRef) + getOuterWidth();
        }

        // offset to content coordinate system
        //
        offsetY = ioy - measureOffset();
        // The cursor receives the content width without the outer width.
        updateCursor(nextOffset - getOuterWidth());
        contentWidth = 0;
        contentHeight = 0;
        // update anchor
        //
        updateAnchor();

        LineBounds left = LineBounds.valueOf(origin.x);

        LineBreakLayout state = new LineBreakLayout(this, left);
        // Skipped boxes break lines from 0 rather than from origin.y.
        state.breakLines(skipLayout ? 0 : origin.y, skipLayout);

        boolean moreContent = state.hasMoreLines();

        if (skipLayout) {
            int hlg = state.lineState.totalHeight;
            if (rotated) {
                updateCursor(hlg);
            } else
                offsetY = hlg;

            updateAnchor();
        }

        List<LayoutLine> lines = new List<LayoutLine>();
        // No lines come out during the breaker's first pass, so the result may be empty.
        if (!state.isFirstPass()) {
            BlockContainerPosition containerNode = new BlockContainerPosition(this, state);
            // Display code 1 registers its position with the parent so the parent's layoutChildren
            // lays it out later.
            if (currentFlow != null && styleInfo.display == 1) {
                currentFlow.pendingChildren.addItem(containerNode);
            }
            lines.addItem(new LineItem(0, createContent(containerNode), false));
            // The non-short-circuit & evaluates both operands; rendering happens only for a
            // non-skipped box with leftover content.
            if (!skipLayout & moreContent) {
                Renderer renderer = CharReader.getRenderer(getBorderInfo().getOwnerDocument().getRenderMode());
                boolean clipped = getBorderInfo().getBreakType() != 42;

                renderer.render(this, getBorderInfo().getNode(), state.getRemainingHeight(), isBreakPoint(), clipped,
                        getBorderInfo().getSource());
            }
        }

        setLayoutDone(true);
        return lines;
    }

    private void markSiblingsCollapsed() {
        // Without a parent nothing happens, not even marking this box.
        BlockLayout parent = getParent();
        if (parent == null)
            return;

        isCollapsed = true;

        LayoutKey key = getKey();

        if (key == null)
            return;

        Iterator<NodePosition> iterator = parent.pendingChildren.iterator();
        try {
            while (iterator.hasNext()) {
                NodePosition position = iterator.next();
                BlockLayout sibling = TypeHelper.castTo(position.getOwner(), BlockLayout.class);
                if (sibling == null)
                    continue;

                LayoutKey siblingKey = sibling.getKey();
                if (siblingKey != null) {
                    // Keys are compared by reference, so only siblings holding the same key object
                    // are collapsed.
                    if (siblingKey == key)
                        sibling.isCollapsed = true;
                }
            }
        } finally {
            // The iterator is disposed even if the scan throws.
            if (TypeHelper.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }

    private void updateAnchor() {
        // Rectangle from the content position, width and offsetY; origin is reset to (0, 0) on
        // each call.
        RectF ct = new RectF((float) contentWidth, (float) contentHeight, getWidth(), offsetY);
        origin = new Extent(0, 0);
        positionInfo = BoxFrame.create(getBorderInfo().getRotation(), getBorderInfo().getWritingMode(), ct.toRectangle(), origin);
    }

    private IntPoint computeOrigin() {
        BlockLayout parent = getParent();
        LengthReference leftRef = this;
        LengthReference topRef = this;

        // Offsets resolve against the parent's origin when one exists, as in layoutInline.
        if (parent != null && parent.origin != null) {
            leftRef = new FixedLength(null, 5, parent.origin.x);
            topRef = new FixedLength(null, 6, parent.origin.y);
        }

        int nextOffset = 0;

        // Left wins over right; with right only, the box is placed from the right edge less its
        // extent r.
        if (styleInfo.left.getUnit() != 9)
            nextOffset = styleInfo.left.resolve(leftRef);
        else if (styleInfo.right.getUnit() != 9) {

            int margin = 0;
            int r = 0;

            if (endEdge.getUnit() != 9)
                r = endEdge.resolve(leftRef);
            else
                r = maxExtent;

            // With a parent, only display code 1 gets a right-based x; otherwise x stays 0.
            // Without a parent, e.g. block width 800, right 20 and r 200 give 580.
            if (parent != null) {
                if (getCursor().display == 1)
                    nextOffset = parent.origin.x - styleInfo.right.resolve(leftRef) - r;
            } else
                nextOffset = getContainingBlock().getBlockWidth() - styleInfo.right.resolve(leftRef) - r;
        }

        int hyd = 0;

        // Top wins; otherwise bottom plus start edge places the box up from the parent's origin y,
        // which reads the parent's origin.
        if (styleInfo.top.getUnit() != 9)
            hyd = styleInfo.top.resolve(topRef);
        else if (styleInfo.bottom.getUnit() != 9 && startEdge.getUnit() != 9)
            hyd = parent.origin.y - styleInfo.bottom.resolve(topRef) - startEdge.resolve(topRef);

        return new IntPoint(nextOffset, hyd);
    }

    @Override
    public void layoutChildren(NodeIterator<NodePosition> children, LayoutState context) {
        // create only if not exists
        getOrCreateBox((LayoutNode) null);

        // Collapsed boxes of display code 1 consume the iterator so their children leave the flow.
        if (isCollapsed && styleInfo.display == 1) {
            // remove from flow
            while (children.hasNext())
                children.next();

            return;
        }

        // A positive clearance grows the box before children are placed.
        if (context.getClearance() > 0)
            ensureSize(0.0, LineBounds.valueOf(context.getClearance()));

        LayoutElement last = null;
        BlockContainerPosition root = null;
        List<NodePosition> siblings = new List<NodePosition>();

        LayoutState cs = new LayoutState(0);
        cs.set(context.getEdges());
        if (context.getLineLimit() > 0)
            cs.setLineLimit(context.getLineLimit());

        // first and last positioned element
        NodePosition first = null;
        NodePosition marker = null;

        while (children.hasNext()) {
            NodePosition pn = children.next();
            // Only positions with non-negative indexes are tracked for the range bounds.
            if (pn.getIndex() >= 0) {
                if (first == null)
                    first = pn;
                marker = pn;
            }

            NodePosition retained = pn;
            // Wrappers are replaced by their target for the sibling list.
            if (TypeHelper.instanceOf(pn, LayoutWrapper.class))
                retained = pn.getTarget();

            // only one container position is allowed
            //
            if (TypeHelper.instanceOf(pn, BlockContainerPosition.class)) {
                // A second container position throws InvalidOperationException.
                if (root != null)
                    throw new InvalidOperationException("Only one BlockContainerPosition allowed");

                root = (BlockContainerPosition) pn;
                continue;
            }

            // Null targets and this box's own positions are skipped, except its markers.
            if (retained == null
                    || retained.getOwner() == this && !TypeHelper.instanceOf(retained, LayoutBase.Marker.class))
                continue;

            siblings.addItem(retained);
            last = retained.getOwner();
        }

        finishLines();

        // The range is marked before child layout and unmarked after it with the same bounds.
        this.updateRange(true, startIndexOf(first), endIndexOf(marker));

        // Without a container position, each sibling is laid out, then positions registered by
        // inline children are laid out as well.
        if (root == null) {
            ListCursor<NodePosition> cursor = new ListCursor<NodePosition>(new NodeSequence<NodePosition>(siblings));
            LayoutElement pn;
            while ((pn = cursor.next()) != null) {
                BlockLayout.layoutFragment(context, cs, pn, last, cursor);
            }

            if (pendingChildren.size() > 0) {
                // Pending positions are copied and the list cleared before layout, so entries
                // added during the loop land in the emptied list and are not laid out in this
                // pass.
                List<NodePosition> fsnced = new List<NodePosition>();

                Iterator<NodePosition> stillPending = pendingChildren.iterator();
                try {
                    while (stillPending.hasNext()) {
                        fsnced.addItem(stillPending.next());
                    }
                } finally {
                    if (TypeHelper.isDisposable(stillPending, IDisposable.class)) {
                        ((IDisposable) stillPending).dispose();
                    }
                }

                pendingChildren.clear();

                ListCursor<NodePosition> cur = new ListCursor<NodePosition>(new NodeSequence<NodePosition>(fsnced));

                LayoutElement pendingNode;
                while ((pendingNode = cur.next()) != null) {
                    pendingNode.bindTo(this);
                    BlockLayout.layoutFragment(context, cs, pendingNode, last, cur);
                }
            }
        } else {
            // With a container position, its line breaker finishes instead of laying out siblings.
            root.getLineBreaker().finishLayout();
        }

        this.updateRange(false, startIndexOf(first), endIndexOf(marker));

        // Default spacing applies only when setSpacing was never called, and a side is set only
        // for negative values, display code 1 or compact boxes.
        if (leftSpacing == null && rightSpacing == null) {
            int psi = getBorderInfo().getBoxModel().floatStart.toPixels();
            int endi = getBorderInfo().getBoxModel().floatEnd.toPixels();

            if (psi < 0 || newEmptyRun() || getBorderInfo().isCompact()) {
                leftSpacing = LineBounds.valueOf(psi);
            }

            if (endi < 0 || newEmptyRun() || getBorderInfo().isCompact()) {
                rightSpacing = LineBounds.valueOf(endi);
            }
        }

        // Spacing is applied to pendingBox before flushBox closes it.
        BoxPositioner.apply(pendingBox, context.getEdges(), leftSpacing, rightSpacing);

        flushBox();

        // Clearing both fields makes the next getOrCreateBox build a fresh box.
        pendingBox = null;
        endBox = null;

        resetFlags();
        clearCaches();

        // Collapse marking runs last, after the box has been flushed.
        markSiblingsCollapsed();
    }

    private static void layoutFragment(LayoutState context, LayoutState cs,
            LayoutElement pn, LayoutElement last,
            ListCursor<NodePosition> cursor) {
        // Flag 128 is set only when the outer context is final and this element is the last
        // sibling.
        cs.setFlag(128, context.isFinal()
                && pn == last);
        cs.set(context.getOffset());
        pn.layoutTo(cursor, cs);
    }

    /**
     * returns box where children can be added
     */
    @Override
    public LayoutNode getOrCreateBox(LayoutNode parent) {
        if (endBox == null) {
            // Skipped, non-rotated boxes use existing placement and get a top of 0 instead of
            // offsetY.
            boolean useExisting = skipLayout && !isRotated90();
            int ccd = getBorderInfo().getZOrder();

            pendingBox = new LayoutGroup(useExisting, this);
            pendingBox.setWidthValue(endEdge);
            // Property 32 is set on every group this method creates.
            pendingBox.setProperty(32, Boolean.valueOf(true));

            if (ccd >= 0)
                pendingBox.setZOrder(ccd);
            pendingBox.setWidth(getWidth());

            if (useExisting)
                pendingBox.setTop(0);
            else
                pendingBox.setTop(offsetY);

            set((BoxElement) pendingBox);

            BoxPositioner.apply(pendingBox, getBorderInfo().getPaintStyle());
            BoxPositioner.apply(pendingBox, getBorderInfo().getFilterStyle());

            BoxPositioner.apply(pendingBox, getBorderInfo().getTransformStyle(), this);
            BoxPositioner.applyLayer(pendingBox, getBorderInfo().getOverflowStyle());
            BoxPositioner.apply(pendingBox, getBorderInfo().getBorders(), leftClearPending, rightClearPending, false, false, this);
            BoxPositioner.applyEdgeClears(pendingBox, getBorderInfo().getBorders(), topClearPending, bottomClearPending, false, false, this);

            int initialInnerWidth = this.innerWidth;
            int initialTrailingSpace = this.trailingSpace;

            // When both margins are wrapped values the box is centered: container 600 and width
            // 400 give a padding of 100 per side, clamped at 0, and it is written back into the
            // style.
            if (TypeHelper.instanceOf(getBorderInfo().getBoxModel().marginStartValue, WrappedValue.class)
                    && TypeHelper.instanceOf(getBorderInfo().getBoxModel().marginEndValue, WrappedValue.class)) {
                // center the box
                //
                int width = getWidth();
                int padding = (getContainerWidth() - width) / 2;
                if (padding < 0)
                    padding = 0;

                Length oeu = Length.of((double) padding);

                // update the style to reflect calculation
                //
                ((AdjustValueEntry) getBorderInfo().getBoxModel().marginStart).assign(getBorderInfo().getBoxModel().marginStartValue, oeu);
                ((AdjustValueEntry) getBorderInfo().getBoxModel().marginEnd).assign(getBorderInfo().getBoxModel().marginEndValue, oeu);

                // Block displays take the centered margins into innerWidth and trailingSpace,
                // while inline-like displays shift the group's x.
                if (!(styleInfo.display == 1 || styleInfo.display == 51
                        || styleInfo.display == 206 || styleInfo.display == 215)) {
                    this.innerWidth = getBorderInfo().getBoxModel().marginStart.resolve(this);
                    this.trailingSpace = getBorderInfo().getBoxModel().marginEnd.resolve(this);
                } else {
                    pendingBox.setX(getBorderInfo().getBoxModel().marginStart.resolve(this), false, false);
                }
            }

            // apply absolute positioning
            if (styleInfo.display == 110) {
                if (styleInfo.left.getUnit() != 9) {
                    pendingBox.absoluteLeft = styleInfo.left.resolve(this);
                }
                if (styleInfo.right.getUnit() != 9) {
                    pendingBox.absoluteRight = styleInfo.right.resolve(this);
                }
                if (styleInfo.top.getUnit() != 9) {
                    pendingBox.absoluteTop = styleInfo.top.resolve(this);
                }
                if (styleInfo.bottom.getUnit() != 9) {
                    pendingBox.absoluteBottom = styleInfo.bottom.resolve(this);
                }
            }
            BoxPositioner.apply(pendingBox, getBorderInfo().getBorders(), this.innerWidth, this.trailingSpace, this);

            pendingBox.setLineHeight(lineHeight);
            pendingBox.setFrame(positionInfo);
            pendingBox.setBreakPoint(isBreakPoint());

            // A clip shape, when present, is converted into the group's clip box.
            if (getBorderInfo().getClip() != null) {
                ClipInfo ci = getBorderInfo().getClip();
                pendingBox.setClip(ci.getShape().toBox());
            }

            // apply 'static' inline position
            //
            if (styleInfo.display == 1 || styleInfo.display == 51 || styleInfo.display == 206 || styleInfo.display == 215) {
                // Static inline placement is skipped for centered boxes, which were positioned
                // above.
                if (!(TypeHelper.instanceOf(getBorderInfo().getBoxModel().marginStartValue, WrappedValue.class)
                        && TypeHelper.instanceOf(getBorderInfo().getBoxModel().marginEndValue, WrappedValue.class))) {
                    IntPoint pos = computeOrigin().copy();

                    // The boolean flags mark axes where the opposite offset has unit code 9.
                    pendingBox.setX(pos.getX(), styleInfo.left.getUnit() == 9,
                            styleInfo.right.getUnit() == 9);
                    pendingBox.setY(pos.getY(), styleInfo.top.getUnit() == 9,
                            styleInfo.bottom.getUnit() == 9);
                }
            }

            endBox = new ContentNode();
            // Property 31 marks the end node, as property 32 marks the group.
            endBox.setProperty(31, Boolean.valueOf(true));

            if (ccd >= 0)
                endBox.setZOrder(ccd);
            BoxPositioner.apply(endBox, getBorderInfo().getPaintStyle());

            // group type of the box depends on its display
            //
            if (styleInfo.display == 1) {
                // Each display code maps to one group type; other codes leave the default.
                pendingBox.setGroupType(2);
            } else if (styleInfo.display == 206) {
                pendingBox.setGroupType(4);
            } else if (styleInfo.display == 215) {
                pendingBox.setGroupType(5);
            } else if (styleInfo.display == 51) {
                pendingBox.setGroupType(3);
            } else if (styleInfo.display == 110) {
                pendingBox.setGroupType(1);
            }

            nodeRegistry.register(endBox);
            // End node width is origin.x, which updateAnchor resets to 0.
            endBox.setWidth(origin.x);

            if (TypeHelper.instanceOf(getBorderInfo().getBoxModel().marginStartValue, WrappedValue.class)
                    && TypeHelper.instanceOf(getBorderInfo().getBoxModel().marginEndValue, WrappedValue.class)) {
                // Centered boxes offset the end node by the centered margin.
                endBox.setX(this.innerWidth, false, false);
            }

            attachChild(pendingBox);
        }

        return endBox;
    }

    @Override
    public void updateBox(LayoutNode node) {
        // Nodes arriving before the box exists are dropped.
        if (endBox != null)
            endBox.appendChild((ContentNode) node);
    }

    @Override
    protected void flushBox() {
        // Requires pendingBox from getOrCreateBox; it is closed against endBox before borders are
        // applied and the base flush runs.
        pendingBox.close(endBox, skipLayout);
        BoxPositioner.apply(pendingBox, getBorderInfo().getBorders(), this);
        super.flushBox();
    }

    @Override
    public int getFixedWidth(int available, SizingContext context) {
        // Always 0, whatever the available width.
        return 0;
    }

    @Override
    public void visit(LayoutVisitor visitor) {
    }

    @Override
    public BoxValue getContainerBox() {
        return getBorderInfo().containerBox();
    }

    @Override
    public BoxValue getContentBox() {
        return getBorderInfo().contentBox();
    }

    @Override
    public BoxValue getTextBox() {
        return getBorderInfo().textBox();
    }

    public final DocumentContext getBorderInfo() {
        // Cast of the base context; the getters above all rely on it being a DocumentContext.
        return (DocumentContext) this.context;
    }

    @Override
    public boolean isLayoutBoundary() {
        return true;
    }

    @Override
    public boolean isPaginated() {
        return true;
    }

    @Override
    public final void setSpacing(Side side, LineBounds box) {
        // Any side other than LEFT sets the right spacing.
        if (Side.LEFT == side)
            leftSpacing = box;
        else
            rightSpacing = box;
    }

    @Override
    public final void setClearPending(Side side, LineBounds edge) {
        // Only a null edge sets a flag; non-null edges are ignored.
        if (edge == null) {
            if (Side.LEFT == side)
                leftClearPending = true;
            else
                rightClearPending = true;
        }
    }

    @Override
    public final void setEdgeClear(Side side, LineBounds edge) {
        // LEFT maps to the top flag and any other side to the bottom flag.
        if (edge == null) {
            if (Side.LEFT == side)
                topClearPending = true;
            else
                bottomClearPending = true;
        }
    }

    /**
     * Intermediate class wrapping line breaks and remembering set state after line
     * break.
     * 
     */
    private static class LineBreakLayout extends LineBreaker2 {

        /**
         * Block whose children are broken into lines; layoutContent, getEndNode and the break
         * class all read it.
         */
        private BlockLayout owner;
        /**
         * Horizontal start added to each break state.
         */
        private LineBounds position;

        // line break state
        //
        public DocumentRecordStream lineState;
        /**
         * Slots stored by setup and passed to addLineSegment in finishLayout.
         */
        private LineBreaker2.LineSlot startState;
        private LineBreaker2.LineSlot endState;

        public LineBreakLayout(BlockLayout owner, LineBounds position) {
            this.owner = owner;
            this.position = position;
        }

        @Override
        protected boolean isFirstOnPage() {
            return false;
        }

        @Override
        protected boolean isTrailingBreak() {
            return true;
        }

        /**
         * Reports more content after the first pass when there are several lines or unused height
         * beyond padding: total 200, used 150 and padding 20 leave 30 > 20.
         */
        public final boolean hasMoreLines() {
            return !isFirstPass() && (lineState.getLines().size() > 1 || lineState.totalHeight - lineState.usedHeight > lineState.getPadding());
        }

        /**
         * Same arithmetic as hasMoreLines, e.g. 200 - 150 - 20 = 30; it can be negative.
         */
        public final int getRemainingHeight() {
            return lineState.totalHeight - lineState.usedHeight - lineState.getPadding();
        }

        @Override
        protected LayoutElement getStartNode() {
            return owner;
        }

        @Override
        protected LayoutState createBreakState() {
            // Break states start at the stored x position and use the owner's writing mode.
            LayoutState state = super.createBreakState();
            state.add(position.intValue());
            state.set(owner.getBorderInfo().getWritingMode());
            return state;
        }

        @Override
        protected List<LayoutLine> layoutContent(LayoutState context, int availableHeight) {
            List<LayoutLine> lastParagraph = new List<LayoutLine>();
            LayoutElement pn;
            // Pulls the owner's children in order until none remain.
            while ((pn = owner.nextChild()) != null) {
                LayoutState cs = owner.copyState(context);
                List<LayoutLine> lines = null;

                // Sealed children produce no lines and do not update maxExtent.
                if (!pn.isSealed()) {
                    lines = pn.layoutLines(cs, availableHeight);
                    LineBounds zone = cs.getBottomEdge();
                    zone = zone.offsetBy(owner.getOuterWidth());
                    // maxExtent keeps the largest child bottom edge plus outer width.
                    owner.maxExtent = MathHelper.max(zone.intValue(), owner.maxExtent);
                }
                if (lines != null) 
                    owner.appendLines(lines, lastParagraph);
               
            }

            // Lines are finalized and the owner marked done before returning.
            LineFinalizer.finish(lastParagraph);
            owner.setLayoutDone(true);
            return lastParagraph;
        }

        @Override
        protected int getBreakClass() {
            return owner.getBorderInfo().getLineBreakMode();
        }

        @Override
        protected boolean hasMoreContent() {
            // More content remains while the owner is not sealed.
            return !owner.isSealed();
        }

        @Override
        protected void layoutBlocks(NodeIterator<NodePosition> children, LayoutState context) {
            LineRunner.layout(owner, children, context);
        }

        @Override
        protected void setup(DocumentRecordStream record, int width, LineBreaker2.LineSlot begin, LineBreaker2.LineSlot end) {
            // Stores the record and slots; hasMoreLines and finishLayout read them after the first
            // pass.
            lineState = record;
            startState = begin;
            endState = end;
        }

        @Override
        protected void onFragment(DocumentRecordStream record, LineBreaker2.Fragment fragment) {
        }

        @Override
        protected LayoutElement getEndNode() {
            return owner.boundaryNode;
        }

        public final void finishLayout() {
            // Does nothing on the first pass, when setup may not have stored a record.
            if (isFirstPass())
                return;

            lineState.flush();
            addLineSegment(lineState, lineState.getLines().size(), startState, endState);
        }
    }

    /**
     * A virtual layout node representing the position of the block container.
     * 
     */
    private static class BlockContainerPosition extends LayoutWrapper {

        /**
         * Breaker whose lines this position represents; layoutChildren calls finishLayout on it.
         */
        private LineBreakLayout state;

        public BlockContainerPosition(LayoutElement pn, LineBreakLayout state) {
            // The wrapped element is the block itself, with no second target.
            super(pn, null);
            this.state = state;
        }

        public final LineBreakLayout getLineBreaker() {
            return state;
        }
    }
}
