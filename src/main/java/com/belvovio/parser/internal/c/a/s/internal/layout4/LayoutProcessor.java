/*
 * Runs two static passes over layout data. process() gathers the scopes the context reports, keeps
 * those not yet closed, and closes each one. applyLayout() flattens a node list into leaf spans
 * and clears the bounds of unordered leaves. It then measures the range of span orders, reverses
 * runs level by level from the highest order down, flags every span, and rebuilds the node list
 * from the reordered spans through NodeTreeBuilder. Each span-list step returns the list the next
 * step must use, which may be a new instance.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.context.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.ms.System.Converter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class LayoutProcessor {

    public static void process(LayoutContext context) {

        Stack<LayoutScope> scopes = context.collectScopes(new Stack<LayoutScope>());

        // Closed scopes are filtered out first, so close() runs only on scopes that report
        // themselves open.
        finishAll(collectOpen(scopes));
    }

    public static void applyLayout(LayoutNodeList nodes) {

        List<LayoutSpan> spans = new List<>();
        spans = collectLeaves(nodes.getNodes(), spans);

        for(int i = 0; i < spans.size(); ++i) {

            LayoutSpan span = spans.get_Item(i);

            // Only leaf spans whose order is -1 have their bounds reset; spans with an assigned
            // order and non-leaf spans keep theirs.
            if (!span.isLeaf() || span.getOrder() != -1) {

                continue;
            }

            int[] bounds = span.getBounds();
            if (bounds == null) {

                continue;
            }

            for(int j = 0; j < bounds.length; ++j) {

                bounds[j] = 0;
            }

            // The zeroed array is set back explicitly, so the reset takes effect whether getBounds
            // hands out the span's own array or a copy.
            span.setBounds(bounds);
        }

        // Non-leaf spans are replaced by their direct children, one level deep only, so the bounds
        // and reversal below work on that flattened order.
        spans = filterVisible(spans);

        // Starts from the pair [Integer.MAX_VALUE, Integer.MIN_VALUE]; with no spans nothing
        // widens it, so hi stays negative and no reversal happens.
        int[] bounds = computeBounds(spans, (int[]) null);

        int lo = bounds[0];
        int hi = bounds[1];

        // Example: orders ranging from 0 to 2 make lo 1 after the odd step below, so runs are
        // reversed at level 2 and then at level 1.
        if (hi > 0) {

            // Runs are reversed from the highest order down to the lowest odd one
            if ((lo & 1) == 0) {

                ++lo;
            }

            for(int i = hi; i >= lo; i--) {

                spans = reverseSpans(spans, i);
            }
        }

        applyFlag(spans, true);
        storeResult(nodes, passThrough(spans));
    }

    private static void finishAll(List<LayoutScope> scopes) {

        ListNavigator iterator = new ListCursor(scopes);

        while (iterator.hasNext()) {

            ((LayoutScope) iterator.next()).close();
        }
    }


    /**
     * Each element appends its leaves to the running list and returns the list to keep using,
     * which may be a different instance.
     */
    private static List<LayoutSpan> collectLeaves(List<LayoutElement> elements, List<LayoutSpan> spans) {

        ListNavigator iterator = new ListCursor(elements);

        while (iterator.hasNext()) {

            LayoutElement element = (LayoutElement) iterator.next();
            spans = element.appendLeaves(spans);
        }

        return spans;
    }

    private static List<LayoutSpan> filterVisible(List<LayoutSpan> spans) {

        List filtered = new List();
        ListNavigator iterator = new ListCursor(spans);

        while (iterator.hasNext()) {

            LayoutSpan span = (LayoutSpan) iterator.next();

            if (span.isLeaf()) {

                filtered.addItem(span);

            } else {

                filtered.addRange(span.getChildren());
            }
        }

        if (!filtered.equals(spans)) {

            spans = filtered;
        }

        return spans;
    }

    private static List<LayoutSpan> passThrough(List<LayoutSpan> spans) {

        return spans;
    }

    private static int[] computeBounds(List<LayoutSpan> spans, int[] bounds) {

        if (bounds == null) {

            bounds = new int[]{Integer.MAX_VALUE, Integer.MIN_VALUE};
        }

        ListNavigator iterator = new ListCursor(spans);

        while (iterator.hasNext()) {

            LayoutSpan span = (LayoutSpan) iterator.next();
            span.expandBounds(bounds);
        }

        return bounds;
    }

    /**
     * Splits the list into maximal runs of spans whose order is at least level, reverses each run
     * in the output and copies lower spans unchanged. For spans a, b, c, d with orders 0, 1, 1, 0
     * and level 1, the result is a, c, b, d, with reverse() called on b and c.
     */
    private static List<LayoutSpan> reverseSpans(List<LayoutSpan> spans, int level) {

        List result = new List();
        int size = spans.size();

        for(int i = 0; i < size; ++i) {

            LayoutSpan span = spans.get_Item(i);

            if (span.getOrder() < level) {

                result.addItem(span);

            } else {

                int runStart = i;

                int index;
                for(index = runStart; index < size; ++index) {

                    if (spans.get_Item(index).getOrder() < level) {

                        break;
                    }
                }

                if (runStart < index) {

                    result.addRange(reverseRange(spans, runStart, index));
                }

                // Resumes right after the run; the loop's ++i lands on the first span below level,
                // which the next pass copies unchanged.
                i = index - 1;
            }
        }

        if (!result.equals(spans)) {

            spans = result;
        }

        return spans;
    }

    /**
     * Builds the slice [start, end) back to front, calling each span's own reverse() as it is
     * moved.
     */
    private static List<LayoutSpan> reverseRange(List<LayoutSpan> spans, int start, int end) {

        int count = end - start;
        List reversed = new List(count);

        if (count > 0) {

            for(int i = 0; i < count; ++i) {

                int index = start + (count - i - 1);
                LayoutSpan span = spans.get_Item(index);
                span.reverse();
                reversed.addItem(span);
            }
        }

        return reversed;
    }

    private static void applyFlag(List<LayoutSpan> spans, boolean value) {

        ListNavigator iterator = new ListCursor(spans);

        while (iterator.hasNext()) {

            LayoutSpan span = (LayoutSpan) iterator.next();
            span.setFlag(value);
        }
    }

    private static void storeResult(LayoutNodeList nodes, List<LayoutSpan> spans) {

        // The reordered spans are mapped to their elements in the same order, and NodeTreeBuilder
        // regroups them before they replace the node list's contents.
        List<LayoutElement> result = layoutTree(spans.convertAll(new Converter<LayoutSpan, LayoutElement>() {

            @Override
            public LayoutElement convert(LayoutSpan span) {

                return span.getElement();
            }
        }));

        nodes.setNodes(result);
    }

    private static List<LayoutElement> layoutTree(List<LayoutElement> elements) {

        return new NodeTreeBuilder(elements).build();
    }

    private static List<LayoutScope> collectOpen(Stack<LayoutScope> scopes) {

        List open = new List();

        Iterator iterator = scopes.iterator();

        try {

            while (iterator.hasNext()) {

                LayoutScope scope = (LayoutScope) iterator.next();

                if (!scope.isClosed()) {

                    open.addItem(scope);
                }
            }

        } finally {

            // The iterator is disposed only when it implements IDisposable, even if a cast or
            // isClosed() throws during the walk.
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {

                ((IDisposable) iterator).dispose();
            }
        }

        return open;
    }
}
