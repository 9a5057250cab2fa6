/*
 * Builds a run's layout element from the line cache. A single find either returns the cached text,
 * which is laid out up to the break offset, or returns null, in which case a placeholder run sized
 * by measuring "MMM" is used. The cached flag records which branch ran, and finishLine completes
 * the run.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout3;

import com.belvovio.parser.internal.linebreak.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.elements.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.elements.PlaceholderRun;
import com.belvovio.parser.internal.c.a.p.internal.elements.TextRun;
import com.belvovio.parser.internal.c.a.p.internal.model.CachedText;
import com.belvovio.parser.internal.c.a.p.internal.nodes.CachedRunNode;

/**
 * Run layout that takes its text from the line cache, or builds a placeholder
 * run when the cache has no entry for the run.
 */
public class CachedRunLayout extends RunLayout {

    public CachedRunLayout(CachedRunNode node) {
        super(node);
    }

    @Override
    public LayoutElement buildLayout(LayoutContext layoutContext) {
        // The layout context is not used; the result is kept in layoutElement.
        layoutElement = buildCachedRun();
        return layoutElement;
    }

    private LayoutElement buildCachedRun() {
        // A null result, meaning nothing is cached for this id, selects the placeholder branch.
        CachedText layout = getCache().find(context.getId());

        Object chars = null;
        int breakOffset = getBreakOffset();
        TextRun run = null;

        if (layout != null) {
            String str = layout.getText();
            run = new TextRun();
            int runWidth = measureText(str);
            run.setBreakOffset(breakOffset);
            // The text range ends at breakOffset, but the width comes from the full cached string.
            run.setTextRange(str, 0, breakOffset);
            run.setWidth(runWidth);
            cached = true;
        } else // No cached entry for this run
        {
            // The placeholder is not put into the cache, so every later build for this id misses
            // again until something else fills the entry.
            run = new PlaceholderRun(context.getId(), charMetrics);
            int runWidth = measureText("MMM");
            run.setBreakOffset(breakOffset);
            run.setWidth(runWidth);
            cached = false;
        }
        finishLine(run);
        return run;
    }

}
