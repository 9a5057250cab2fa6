/*
 * Base for composer operations: each reports the composer kind, takes its display name from its
 * position, merges only with other composers and is never empty. The static visit walks a
 * RenderingContext step by step, offers the composers at the first step of a run, finishes every
 * step that no composer took as the last one, and then builds the resulting BrowsingContext.
 */
package com.belvovio.parser.internal.c.a.p.internal.l18p;

import com.belvovio.parser.internal.c.a.p.internal.l18u.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.l18u.Cursor;

abstract class Pcl6PdfComposer extends Operation implements IComposerHandler {

    Pcl6PdfComposer(String name, int length, int position, int data, OperationData internalId) {
        super(name, length, position, data, internalId);
    }

    @Override
    public int getKind() {
        return Operations.KIND_COMPOSER;
    }

    @Override
    public String getName() {
        return ComposerNames.toDisplayString(getPosition());
    }

    @Override
    public boolean canMerge(Operation operation) {
        return operation instanceof Pcl6PdfComposer;
    }

    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Declines the step by default; a subclass overrides this to claim the current step and
     * returns true when it did.
     */
    public boolean visit(RenderingContext context) {
        return false;
    }

    /**
     * Once a match at start + position sets matched, later steps are no longer offered; with a
     * negative position matched stays false, so every run start is tried.
     */
    public static BrowsingContext visit(RenderingContext context, Pcl6PdfComposer[] composers, int position) {
        int start = context.getStart();
        boolean matched = false;

        while (context.hasNext()) {
            boolean isVisited = false;
            if (!matched && context.isFirst()) {
                // a negative position tries the composers at every step, otherwise only at start + position
                for (int i = 0, count = composers.length; !isVisited && i < count; i++) {
                    if (position < 0) {
                        isVisited = context.visit(composers[i]);
                    } else if (context.getStart() == start + position) {
                        isVisited = context.visit(composers[i]);
                        if (isVisited)
                            matched = true;
                    }
                }
            }

            // Skips finish only when a composer took the step and it is the last one, so the
            // composer's own result stands.
            if (!isVisited || !context.isLast()) {
                context.finish();
            }

            context.advance();
        }

        return context.build();
    }

    public static BrowsingContext visit(BrowsingContext baseContext, String name, String text, String style,
                                        Pcl6PdfComposer[] composers, Cursor cursor) {
        // Passes -1 so the composers are offered at every run start.
        return visit(new RenderingContext(baseContext, name, text, style, cursor), composers, -1);
    }
}
