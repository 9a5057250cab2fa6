/*
 * Lays out a run of child elements into one ContentNode, which it creates on demand, registers
 * with its owner and flushes when done. layoutItems clears the per-run state, defers to the
 * superclass and trims the leading and trailing style widths. layoutNodes creates the node and
 * gathers the elements that follow pattern-table positions. It lays each element out with a shared
 * context between two applyBounds passes, then attaches owner and break bounds and releases the
 * node. Open, closed and break state reported through markOpen, markClosed and setBreak lives in
 * fields that newEmptyRun resets at the start of layoutItems and at the end of layoutNodes.
 */
package com.belvovio.parser.internal.core.api.shared.internal.blocks;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.shared.internal.properties.BinaryRecordBase;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.core.api.shared.internal.rendering.LayoutRecordBase;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.layout5.BoxPositioner;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ContainerBox;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.core.api.shared.internal.layout5.FormatEntry;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutTarget;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LineUtils;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.core.api.shared.internal.layout5.Side;
import com.belvovio.parser.internal.core.api.shared.internal.layout5.ZebraPatternTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.core.api.shared.internal.xslfo.ChartModel;

/**
 * Container layout that lays out its child elements and collects them into
 * a single content node.
 */
public class BlockLayout extends ContainerBox implements FormatEntry {
    /**
     * Node under construction: created by ensureNode, read by applyNode, and set back to null
     * after layoutNodes flushes it, so the next run builds a fresh one.
     */
    private ContentNode context;
    /**
     * The open and closed flags are read only when ensureNode creates the node, so markOpen and
     * markClosed must run before that to take effect; only newEmptyRun clears them.
     */
    private boolean leftOpen;
    private boolean rightOpen;
    private boolean leftClosed;
    private boolean rightClosed;
    /**
     * Break bounds recorded by setBreak and handed to the node by layoutNodes just before it is
     * flushed.
     */
    private LineBounds firstBreak;
    private LineBounds lastBreak;

    /**
     * Instantiates a new block layout.
     *
     * @param owner the owner
     */
    public BlockLayout(ChartModel owner) {
        super(owner);
    }

    /**
     * Every model lookup below goes through this cast, so model must hold a ChartModel.
     */
    protected final ChartModel getCursor() {
        return (ChartModel) this.model;
    }

    @Override
    public void initMetrics() {
        // Both metrics come from the model's layout aligners measuring this box: the left aligner
        // gives innerWidth and the right aligner gives trailingSpace.
        innerWidth = getCursor().getLayout().leftAligner.measure(this);
        trailingSpace = getCursor().getLayout().rightAligner.measure(this);
    }

    private void newEmptyRun() {
        leftOpen = false;
        rightOpen = false;
        leftClosed = false;
        rightClosed = false;
        firstBreak = null;
        lastBreak = null;
    }

    /**
     * Lays out the items and trims the leading and trailing widths from the
     * result.
     *
     * @param ctx the ctx
     * @param reqWidth the req width
     * @return the record list
     */
    @Override
    public List<LayoutRecordBase> layoutItems(LayoutContext ctx, int reqWidth) {
        // Without this reset, state left from an earlier run would leak into the flags and breaks
        // of the next node.
        newEmptyRun();
        List<LayoutRecordBase> r = super.layoutItems(ctx, reqWidth);
        int leading = getCursor().getLeadingStyle().getWidth();
        // A zero width skips trimming; for example, leading 4 and trailing 0 trims only from the
        // start of r.
        if (leading != 0) {
            LineUtils.fitsWithin(r, leading);
        }
        int trailing = getCursor().getTrailingStyle().getWidth();
        if (trailing != 0) {
            LineUtils.fitsWithinFromEnd(r, trailing);
        }
        return r;
    }

    /**
     * Collects the child elements of the given positions and lays each of
     * them out.
     *
     * @param nav the nav
     * @param ctx the ctx
     */
    @Override
    public void layoutNodes(ListNavigator<Position2> nav, LayoutContext ctx) {
        Position2 sr;
        ensureNode((LayoutNode) null);
        // Size is fixed only when the context gives a positive width; a zero or negative width
        // leaves the node unsized.
        if (ctx.getWidth() > 0) {
            ensureSize(0.0, LineBounds.of(ctx.getWidth()));
        }

        beginLayout();
        LayoutContext cx = new LayoutContext(0);
        Element2 r;
        Element2 firstRun = null;
        Element2 lastRun = null;
        Position2 first = null;
        Position2 last = null;
        List lines = new List<>();
        while (nav.hasNext()) {
            sr = nav.next();
            // Only positions with a non-negative index count as first and last; if none do, both
            // stay null and are passed on as null.
            if (sr.getIndex() >= 0) {
                if (first == null) {
                    first = sr;
                }
                last = sr;
            }
            if (ObjectCasts.isInstanceOf(sr, ZebraPatternTable.class)) {
                // An element is collected only when it directly follows a pattern-table position
                // and is not this layout itself.
                if ((sr.getNext() != null) && (sr.getNext().getNode() != this)) {
                    lines.addItem(sr.getNext());
                    lastRun = sr.getNext().getNode();
                    // firstRun keeps the first collected element and lastRun the latest one, so
                    // with a single element both refer to it.
                    if (firstRun == null) {
                        firstRun = lastRun;
                    }
                }
            }
        }

        // Bounds are applied once before the children lay out (true) and once after (false), both
        // times from the same first and last positions.
        applyBounds(true, startContext(first), endContext(last));

        LayoutTarget cur = new LayoutTarget(new ListCursor(lines));

        while ((r = cur.nextElement()) != null) {
            // cx is shared across all elements, so params, both flags and style are set again
            // before each element lays out.
            cx.setParams(ctx.getParams());
            // flags marking the first and the last child element
            cx.setFlag(32, r == firstRun);
            cx.setFlag(128, r == lastRun);
            cx.setStyle(ctx.getStyle());
            r.layout(cur, cx);
        }

        applyBounds(false, startContext(first), endContext(last));

        // Owner and break bounds are attached only after all children have run, so breaks set
        // during child layout reach the node.
        BoxPositioner.attachOwner(context, getCursor().getContext(), this);
        BoxPositioner.attachBounds(context, ctx.getParams(), firstBreak, lastBreak);

        flushBox();
        // Clearing context and the run state after flushing makes the next layoutNodes call create
        // a new node.
        context = null;
        newEmptyRun();
        finishAt(last);
    }

    /**
     * Creates the content node of this layout if it does not exist yet.
     *
     * @param n the node
     * @return the content node
     */
    @Override
    public LayoutNode ensureNode(LayoutNode n) {
        // Repeated calls return the same node until layoutNodes clears it.
        if (context == null) {
            ContentNode node = new ContentNode();
            this.context = node;
            owner.addChild(node);
            BoxPositioner.attachBase(node, getCursor().getRoot());
            BoxPositioner.attachFlags(node, getCursor().getContext(),
                    leftOpen, rightOpen, false, false, this);
            BoxPositioner.attachClosed(node, getCursor().getContext(),
                    leftClosed, rightClosed, false, false, this);
            BoxPositioner.attachLayout(node, getCursor().getContext(), getCursor().getLayout(), this);
            BoxPositioner.attachStyle(node, getCursor().getCursorContext(), getCursor().getStyleSet());
            // The offset is position minus outer width; for example, position 120 with outer width
            // 20 gives 100.
            int offset = this.position - this.getOuterWidth();
            node.setOffset(offset);
            this.setBox(node);
        }
        return context;
    }

    /**
     * Passes the given node as source to the current content node, if any.
     *
     * @param n the n
     */
    @Override
    public void applyNode(LayoutNode n) {
        // With no node under construction the call does nothing; otherwise n must be a ContentNode
        // or null, because it is cast.
        if (context != null) {
            context.setSource((ContentNode) n);
        }
    }

    /**
     * Gets the box.
     *
     * @return the box
     */
    @Override
    public BinaryRecordBase getContainerBox() {
        return getCursor().getContainerZone();
    }

    @Override
    public BinaryRecordBase getContentBox() {
        return getCursor().getContentZone();
    }

    @Override
    public BinaryRecordBase getTextBox() {
        return getCursor().getTextZone();
    }

    @Override
    public final void setBreak(Side side, LineBounds breaker) {
        // START goes to firstBreak; any other side goes to lastBreak.
        if (Side.START == side) {
            this.firstBreak = breaker;
        } else {
            this.lastBreak = breaker;
        }
    }

    @Override
    public final void markOpen(Side side, LineBounds line) {
        // Only a null line marks the side; a non-null line leaves the flags unchanged, and this
        // method only ever sets flags to true.
        if (line == null) {
            if (Side.START == side) {
                this.leftOpen = true;
            } else {
                this.rightOpen = true;
            }
        }
    }

    @Override
    public final void markClosed(Side side, LineBounds line) {
        // Same rule as markOpen: only a null line marks the side closed.
        if (line == null) {
            if (Side.START == side) {
                this.leftClosed = true;
            } else {
                this.rightClosed = true;
            }
        }
    }
}
