/*
 * Base for option operations: each reports the options kind, takes its display name from its
 * position, merges only with other option operations and is never empty. The static visit walks an
 * OptionsContext step by step and offers the handlers at the first step of a run. It moves on with
 * next unless a handler took the last step, and reports whether the context finished.
 */
package com.belvovio.parser.internal.c.a.p.internal.l18p;

import com.belvovio.parser.internal.c.a.p.internal.l18u.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.l18u.Cursor;

abstract class options extends Operation implements IOptionsHandler {
    protected options(String brush, int height, int length, int position, OperationData data) {
        super(brush, height, length, position, data);
    }

    @Override
    public int getKind() {
        return Operations.KIND_OPTIONS;
    }

    @Override
    public String getName() {
        return DxfValueList.toDisplayString(getPosition());
    }

    @Override
    public boolean canMerge(Operation operation) {
        return operation instanceof options;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Declines the step by default; subclasses override it to claim the step and return true.
     */
    public boolean visit(OptionsContext context) {
        return false;
    }

    /**
     * Once a handler matches at start + position, later run starts are no longer offered; with a
     * negative position every run start is tried.
     */
    public static boolean visit(OptionsContext context, options[] options, int position) {
        int start = context.getStart();
        boolean matched = false;

        while (context.hasNext()) {
            boolean isVisited = false;
            if (!matched && context.isFirst()) {
                // a negative position tries the handlers at every step, otherwise only at start + position
                for (int i = 0, count = options.length; !isVisited && i < count; i++) {
                    if (position < 0) {
                        isVisited = context.visit(options[i]);
                    } else if (context.getStart() == start + position) {
                        isVisited = context.visit(options[i]);
                        if (isVisited) {
                            matched = true;
                        }
                    }
                }
            }

            // Skips next only when a handler took the step and it is the last one.
            if (!isVisited || !context.isLast()) {
                context.next();
            }

            context.advance();
        }

        return context.isDone();
    }

    public static boolean visit(BrowsingContext baseContext, String name, String text, String style,
            int position, options[] options, int[] annotations, int[][] optionsForGroup, Cursor cursor) {
        // Passes -1 so handlers are offered at every run start; the position argument goes to the
        // context, not to the walk.
        return visit(new OptionsContext(baseContext, name, text, style, position, annotations, optionsForGroup, cursor), options, -1);
    }
}
