/*
 * Builds a run's layout element from the line cache. When the cache lacks the node's id, it stores
 * a pending placeholder run under that id and sizes it by measuring "MMM". Otherwise it lays out
 * the cached text up to the break offset. Either path sets the cached flag to show which branch
 * ran, and finishLine completes the run.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.breaking.LineCache;
import com.belvovio.parser.internal.linebreak.LineNode;
import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.PlaceholderRun;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.model.CachedLine;
import com.belvovio.parser.internal.c.a.p.internal.nodes.RunNode;

/**
 * Run layout that takes its text from the line cache when the cache holds
 * the run, and otherwise puts a placeholder run into the cache.
 */
public class CacheAwareRunLayout extends RunLayout {

    public CacheAwareRunLayout(RunNode node) {
        super(node);
        // The context field is set to the node, so cache lookups and the placeholder use this
        // node's id.
        context = node;
    }

    @Override
    public LayoutElement buildLayout(LayoutContext layoutContext) {
        // The layoutContext argument is not used; the run is built from the line field and kept in
        // layoutElement.
        layoutElement = buildRun(line);
        return layoutElement;
    }

    private LayoutElement buildRun(LineNode lineNode) {
        Object chars = null;
        int breakOffset = getBreakOffset();
        TextRun run = null;

        // Uses contains and then get. A miss stores the new placeholder in the cache under the
        // same id before measuring.
        if (!getCache().contains(context.getId())) {
            // Not cached yet: register a placeholder run
            run = new PlaceholderRun(context.getId(), charMetrics, PlaceholderRun.PENDING);
            ((LineCache) getCache()).put(context.getId(), (CachedLine) run);
            // Without text, the width of the fixed string "MMM" sizes the placeholder.
            int runWidth = measureText("MMM");

            run.setBreakOffset(breakOffset);
            run.setWidth(runWidth);
            cached = false;

        } else {
            String str = getCache().get(context.getId()).getText();
            run = new TextRun();
            int runWidth = measureText(str);

            run.setBreakOffset(breakOffset);
            // The text range stops at breakOffset, while the width measures the whole cached
            // string.
            run.setTextRange(str, 0, breakOffset);
            run.setWidth(runWidth);
            cached = true;
        }
        finishLine(run);
        return run;
    }

}
