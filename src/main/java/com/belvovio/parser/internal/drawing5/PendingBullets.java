/*
 * Buffers text portions and draws them as one contiguous line starting from an anchor run. addRun
 * decides where each run goes in the buffer. flush places the runs edge to edge and draws text and
 * decoration for each one. It then clears the runs and resets baseSet, currentIndex and
 * lastLanguageIndex.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.dotnet.System.StringHelper;
import com.belvovio.parser.internal.drawing5.internal.geometry.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;

final class PendingBullets {
    private List<TextPortion> runs = new List<TextPortion>();
    private boolean baseSet = false;
    private int currentIndex;
    private int lastLanguageIndex = -1;

    public final void addRun(TextPortion run) {
        if (run == null) return;

        if (runs.size() < 1) baseSet = true;

        // A first run is inserted at currentIndex, ahead of the current run, in two cases. One is
        // when it shares the current run's source. The other is when it matches the current run's
        // isLast flag and language, and the language at lastLanguageIndex if that is set. For
        // example, after A, a same-source B gives [B, A], with currentIndex still 0.
        if (runs.size() > 0 && run.isFirst()) {
            boolean neighbor = runs.get_Item(currentIndex).source == run.source;
            boolean locale = !neighbor && runs.get_Item(currentIndex).isLast() == run.isLast()
                    && StringHelper.areEqual(runs.get_Item(currentIndex).source.format.getLanguageId(), run.source.format.getLanguageId())
                    && (lastLanguageIndex < 0 || StringHelper.areEqual(runs.get_Item(lastLanguageIndex).source.format.getLanguageId(), run.source.format.getLanguageId()));
            if (neighbor || locale) {
                runs.insertItem(currentIndex, run);
                if (locale) {
                    lastLanguageIndex = runs.size() - 1;
                }
                return;
            }
        }

        // Before the first plain append, this records the last run already buffered. For example,
        // adding C to [B, A] sets lastLanguageIndex to 1.
        if (runs.size() > 0 && lastLanguageIndex < 0) {
            lastLanguageIndex = runs.size() - 1;
        }

        runs.addItem(run);
        currentIndex = runs.size() - 1;
    }

    public final void flush(PageRenderer gc, TextFrameLayout owner, boolean direction, RenderOptions options) {
        // These early returns leave the buffer and all flags as they were.
        if (owner == null) return;

        if (gc == null) return;

        if (runs.size() < 1) return;

        if (lastLanguageIndex < 0) {
            lastLanguageIndex = 0;
        }

        // The start is the anchor run's left edge, or its right edge when direction is true. For
        // example, bounds with x 10 and width 20 give 30.
        float xPos = runs.get_Item(lastLanguageIndex).getBounds().getX();
        if (direction) {
            xPos = runs.get_Item(lastLanguageIndex).getBounds().getX()
                    + runs.get_Item(lastLanguageIndex).getBounds().getWidth();
        }

        if (!direction) {
            // Runs are drawn last to first; each is placed at xPos, which then advances by that
            // run's width.
            for (int i = runs.size(); i > 0; i--) {
                TextPortion text = runs.get_Item(i - 1);
                RectangleF2 rect2 = new RectangleF2(
                        new PointF2(xPos, text.getBounds().getY()),
                        text.getBounds().getSize().copy());

                owner.drawText(gc, text.getState().getStyle(), rect2.copy(), text.getContent(), options);
                owner.renderDecoration(gc, text, rect2.copy(), false, options);
                xPos += text.getBounds().getWidth();
            }
        } else {
            for (int i = 0; i < runs.size(); i++) {
                TextPortion text = runs.get_Item(i);
                // Each run's right edge sits at the previous run's left edge. Starting from 30,
                // widths 5 and 8 place the runs at 25 and 17.
                xPos -= text.getBounds().getWidth();

                RectangleF2 rect2 = new RectangleF2(
                        new PointF2(xPos, text.getBounds().getY()),
                        text.getBounds().getSize().copy());
                owner.drawText(gc, text.getState().getStyle(), rect2.copy(), text.getContent(), options);
                owner.renderDecoration(gc, text, rect2.copy(), false, options);
            }
        }

        runs.clear();
        baseSet = false;
        currentIndex = 0;
        lastLanguageIndex = -1;
    }

    public final boolean isBaseSet() {
        return baseSet;
    }
}
