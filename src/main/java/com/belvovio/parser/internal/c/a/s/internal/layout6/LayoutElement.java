/*
 * Base node for layout elements, holding an extent, a start offset and optional scaling data in an
 * Extent. shiftBy applies a delta through addExtent and passes it up the parent chain: a
 * LayoutElement parent shifts in turn, a LayoutNodeList parent is offset, and an element with no
 * parent stores the delta in pendingOffset. applyScale grows the size by the change in the scaled
 * delta. The ancestor checks walk up the parents for as long as they are LayoutElements.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout6;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.layout4.Segment;

public class LayoutElement extends LayoutNode {
    protected int extent = 0;

    public int position = 0;
    private int pendingOffset = 0;
    protected Extent scaleInfo = null;

    public LayoutElement() {
        super();
        this.extent = 0;
        // A start offset of -1 means unset; GroupElement and TextLine treat any negative start
        // offset that way.
        setStartOffset(-1);
    }

    /**
     * Takes the extent and start offset directly; TextRunElement and ReferenceElement2 call it.
     */
    protected LayoutElement(int size, int align) {
        this.extent = size;
        setStartOffset(align);
    }

    public final void initScale(int align, int firstWidth, int term) {
        this.scaleInfo = new Extent(align, firstWidth, term);
    }

    public final void setScaleDelta(int value) {
        if (scaleInfo != null)
            scaleInfo.delta = value;
    }

    public final void addExtent(int size) {
        // Adds to initializedTypes, not to the extent field that setExtent and getExtent use.
        initializedTypes += size;
    }

    public final void setExtent(int size) {
        this.extent = size;
    }

    public final int getExtent() {
        return extent;
    }

    @Override
    public void appendChild(LayoutNode node) {
        super.appendChild(node);
        // The parent link is set here only for LayoutElement children; other node types are
        // appended without it.
        if (ObjectCasts.isInstanceOf(node, LayoutElement.class)) {
            ((LayoutElement) node).setParent(this);
        }
    }

    public final boolean isBreakBefore()
    {
        return hasFlag(10);
    }

    public final boolean isBreakAfter()
    {
        return hasFlag(11);
    }

    public final boolean isKeepTogether()
    {
        return hasFlag(12);
    }

    public boolean applyScale(double mFactor, int measuredWidth, int availableWidth) {
        if (scaleInfo != null) {
            int sizeDelta = scaleInfo.applyScale(mFactor);
            // A delta of 10 scaled by 1.5 becomes 15, so the size grows by 5.
            setSize(getSize() + sizeDelta);
        }
        return false;
    }

    public final void shiftBy(int df) {
        addExtent(df);
        propagateOffset(df);
    }

    protected final void propagateOffset(int df) {
        // A parent of any type other than these two receives nothing, and the delta is dropped.
        if (ObjectCasts.isInstanceOf(getParent(), LayoutElement.class))
            ((LayoutElement) getParent()).shiftBy(df);
        else if (ObjectCasts.isInstanceOf(getParent(), LayoutNodeList.class))
            ((LayoutNodeList) getParent()).offsetBy(df);
        else if (getParent() == null)
            pendingOffset += df;
    }

    public int width() {
        return getExtent();
    }

    public int trailingEdge() {
        return getTail();
    }

    public List<Segment> collectSegments(List<Segment> segments) {
        segments.addItem(new Segment(this, new int[]{getStartOffset()}));
        return segments;
    }

    public final boolean isSelfOrAncestor(LayoutElement element) {
        return element == this ? true : hasAncestor(element);
    }

    public final boolean hasAncestor(LayoutElement element) {
        LayoutNode current = getParent();
        while (current != null) {
            if (current == element) return true;
            // The walk stops at the first parent that is not a LayoutElement, so nodes above it
            // are never compared.
            current = ObjectCasts.isInstanceOf(current, LayoutElement.class) ? ((LayoutElement) current).getParent() : null;
        }

        return false;
    }

    public static class Extent {
        public int start;
        public int end;
        public int delta;

        public Extent(int start, int end, int delta) {
            this.start = start;
            this.end = end;
            this.delta = delta;
        }

        public final int applyScale(double mFactor) {
            int oldDelta = this.delta;
            // The return value is the change, not the new delta, so callers can add it to a
            // running size.
            this.delta = ObjectCasts.toInt32(Double.valueOf((double) this.delta * mFactor), 14);
            return this.delta - oldDelta;
        }
    }
}
