/*
 * Lays out a stream of inline box wrappers in two passes. The first pass drains the listener,
 * keeps the first and last wrappers whose start is non-negative, and collects marker contents and
 * start-ordering wrappers. It also remembers the owners of the first and last marker content. The
 * second pass replays the collected items through a new listener, and each owner it yields lays
 * out its own runs with a shared child context. An optional LayoutBox is bracketed by beginLayout,
 * an opening and closing beginRuns, and setFloatLimit.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout4;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemSource;
import com.belvovio.parser.internal.c.a.p.internal.helpers.TypeHelper;

public class InlineLayoutHelper {
    private InlineLayoutHelper() {
    }

    /**
     * A null self is allowed: every box call is skipped, but the owners still lay out their runs.
     */
    public static <T> void layoutRuns(LayoutBox self, LayoutListener<T> layoutListener, LayoutContext parentContext) {
        // One context is reused for every owner, and only the fields set in the loop are refreshed
        // for each owner. Without a self, the available width is never set here.
        LayoutContext layoutContext = new LayoutContext(0, parentContext);
        LayoutNode firstItemOwner = null;
        LayoutNode lastItemOwner = null;
        BoxWrapper firstWrapper = null, lastWrapper = null;
        if (self != null) {
            self.beginLayout();
        }

        GenericList<BoxWrapper> layoutItems = new GenericList<BoxWrapper>();
        while (layoutListener.hasNext()) {
            BoxWrapper wrapper = layoutListener.next();
            if (wrapper == null) {
                continue;
            }

            // A wrapper with a negative start never moves the first/last bounds, but it can still
            // be collected below.
            if (wrapper.getStart() >= 0) {
                if (firstWrapper == null) {
                    firstWrapper = wrapper;
                }
                lastWrapper = wrapper;
            }
            // For a marker, its content is collected rather than the wrapper, and the content's
            // owner decides the first/last owner flags.
            if (TypeHelper.isOfType(wrapper, BoxMarker.class)) {
                layoutItems.addItem(wrapper.getContent());
                lastItemOwner = wrapper.getContent().getOwner();
                if (firstItemOwner == null) {
                    firstItemOwner = lastItemOwner;
                }
            } else if (TypeHelper.isOfType(wrapper, BoxOrdering.Start.class)) {
                layoutItems.addItem(wrapper);
            }
        }

        // When no wrapper had a non-negative start, self has already had beginLayout but gets no
        // beginRuns or float limit.
        if (firstWrapper == null) {
            return;
        }

        if (self != null) {
            self.beginRuns(true, self.getStartPosition(firstWrapper), self.getEndPosition(lastWrapper));
        }

        LayoutListener<BoxWrapper> layoutListener2 = new LayoutListener<BoxWrapper>(new ItemSource<BoxWrapper>(layoutItems));
        LayoutNode itemOwner;
        // The same listener is handed to each owner, so an owner can consume its own items before
        // nextNode yields the next owner.
        while ((itemOwner = layoutListener2.nextNode()) != null) {
            // Owners are compared by identity, so a single owner gets both flags. Only the first
            // owner keeps the parent's text indent: with an indent of 20, the first owner gets 20
            // and later owners get 0.
            layoutContext.setFlag(32, itemOwner == firstItemOwner);
            layoutContext.setFlag(128, itemOwner == lastItemOwner);
            layoutContext.setTextFlags(parentContext.getTextFlags());
            layoutContext.setTextIndent(itemOwner == firstItemOwner ? parentContext.getTextIndent() : 0);
            layoutContext.setLeadingOffset(parentContext.getLeadingOffset());
            layoutContext.setStyleFlags(parentContext.getStyleFlags());
            if (self != null) {
                layoutContext.setAvailableWidth(self.getWidth());
            }
            itemOwner.layoutRuns(layoutListener2, layoutContext);
        }
        if (self != null) {
            // The closing call repeats the opening bounds, so both calls see the same first and
            // last wrappers.
            self.beginRuns(false, self.getStartPosition(firstWrapper), self.getEndPosition(lastWrapper));
            self.setFloatLimit(lastWrapper);
        }
    }
}
