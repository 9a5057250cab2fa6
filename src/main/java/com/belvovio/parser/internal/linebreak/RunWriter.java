/*
 * Lays out a run of break nodes for an optional root box. It keeps unwrapped NodeWrapper targets
 * and BreakMarkers markers. Each kept node is laid out with one shared sub-context, and the root's
 * startRuns and completeRuns bracket the pass.
 */
package com.belvovio.parser.internal.linebreak;

import com.belvovio.parser.internal.c.a.p.internal.collections.ArrayIterator;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;

public class RunWriter {

    private RunWriter() {
    }

    public static <T> void writeRuns(LayoutBox root, LayoutItem<T> lines, LayoutContext context) {
        // The sub-context is chained to context and reused for every node, so its flags and width
        // are reset on each iteration.
        LayoutContext sub = new LayoutContext(0, context);

        LineNode first = null;
        LineNode last = null;
        BreakNode firstM = null;
        BreakNode lastM = null;

        if (root != null) {
            root.resetRuns();
        }

        GenericList<Object> forward = new GenericList<>();

        while (lines.hasNext()) {
            BreakNode next = lines.nextBreak();

            if (next == null) {
                continue;
            }

            if (next.getPosition() >= 0) {
                if (firstM == null) {
                    firstM = next;
                }
                lastM = next;
            }

            // Only wrapped breaks set first and last, so marker nodes never receive flag 32 or
            // 128.
            if (next instanceof NodeWrapper) {
                forward.addItem(next.unwrap());
                last = next.unwrap().getLine();
                if (first == null) {
                    first = last;
                }
                continue;
            }

            if (TypeHelper.isOf(next, BreakMarkers.Marker.class)) {
                forward.addItem(next);
            }
        }

        // Returns when no break had a non-negative position; resetRuns on the root has already run
        // by then.
        if (firstM == null) {
            return;
        }
        if (root != null) {
            root.startRuns(true, root.leftOf(firstM), root.rightOf(lastM));
        }

        LayoutItem<Object> items = new LayoutItem<Object>(new ArrayIterator<>(forward));
        LineNode node;
        while ((node = items.next()) != null) {
            sub.setFlag(32, node == first);
            sub.setFlag(128, node == last);
            sub.applyStyle(context.getStyle());

            // Only the first line receives the width hint; every other node gets a width of 0.
            sub.setWidth(node == first ? context.getWidthHint() : 0);
            sub.setGap(context.getGap());
            sub.setOptions(context.getOptions());

            if (root != null) {
                sub.setLeft(root.getLeftEdge());
            }

            node.layout(items, sub);
        }

        if (root != null) {
            root.startRuns(false, root.leftOf(firstM), root.rightOf(lastM));
            root.completeRuns(lastM);
        }
    }
}
