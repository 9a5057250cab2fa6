/*
 * Renders list items as plain-text lines, writing "* " for style-0 items and a running number
 * followed by ". " for any other style. A per-depth counter list is the state the render methods
 * share: each item trims it to its own depth, then clears or advances the slot for that depth.
 * Before writing, an item is checked against the previous item, and a switch between bullets and
 * numbers at the same or a shallower depth starts a new list with fresh counters and a blank line.
 * getLineEnd also empties the counters, so numbering restarts at 1 after it.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;

final class NumberedListRenderer extends ListItemRenderer {

    /**
     * Slot i holds the last number written at depth i, or no value when that depth holds bullets.
     */
    private final List<Nullable<Integer>> counters;

    public NumberedListRenderer() {
        this.counters = new List<Nullable<Integer>>();
    }

    @Override
    public String getLineEnd() {
        reset();
        resetCounter();
        return Environment.get_NewLine();
    }

    @Override
    protected String renderItem(Object obj, RenderOptions context) {
        return renderItem((ListItem) obj, context);
    }

    // Style 0 is a bulleted list, any other style is numbered
    protected String renderItem(ListItem item, RenderOptions context) {
        return item.getFormat().getStyle() == 0
                ? renderBullet(item)
                : renderNumbered(item);
    }

    private String renderBullet(ListItem item) {
        msStringBuilder text = new msStringBuilder();
        final int indent = 2;
        if (startsNewList(item.getFormat())) {
            resetCounter();
            text.appendLine();
        }
        if (item.getFormat().getDepth() > 0) {
            // Two spaces per level of depth, so an item at depth 2 is indented by four spaces.
            text.append(StringExtensions.newString(' ', item.getFormat().getDepth() * indent));
        }
        // A bullet clears its depth's number, which lets startsNewList see a later numbered item
        // there as a change of list kind.
        advanceCounter(item.getFormat().getDepth(), true);
        text.append("* ");
        text.appendLine(item.getText());
        return text.toString();
    }

    private String renderNumbered(ListItem item) {
        msStringBuilder text = new msStringBuilder();
        final int indent = 2;
        if (startsNewList(item.getFormat())) {
            resetCounter();
            text.appendLine();
        }
        if (item.getFormat().getDepth() > 0) {
            text.append(StringExtensions.newString(' ', item.getFormat().getDepth() * indent));
        }
        text.append(advanceCounter(item.getFormat().getDepth(), false));
        text.append(". ");
        text.appendLine(item.getText());
        return text.toString();
    }

    /**
     * A deeper item than the last one continues the list; otherwise the stored slot at this depth
     * must match the item's kind. Example: after "3. c" at depth 0 the slot holds 3, so a style-0
     * item at depth 0 passes neither test and a new list starts.
     */
    private boolean startsNewList(ListFormat2 format) {
        if (getLastItem() == null) return false;
        if (getLastItem().getFormat().getDepth() < format.getDepth()) {
            return false;
        }
        final Nullable<Integer> lastNumber = getCounter(format.getDepth());
        boolean bulletSequence = !lastNumber.hasValue()
                && format.getStyle() == 0;
        boolean listNumberSequence = lastNumber.hasValue()
                && format.getStyle() != 0;
        return !bulletSequence && !listNumberSequence;
    }

    private Nullable<Integer> getCounter(int depth) {
        // Pads missing depths with 0 and drops deeper slots, so returning to a shallower depth
        // forgets the numbering of the nested list.
        while (counters.size() <= depth) {
            counters.addItem(new Nullable<Integer>(0));
        }
        while (counters.size() - 1 > depth) {
            counters.removeAt(counters.size() - 1);
        }
        return counters.get_Item(depth);
    }

    private Nullable<Integer> advanceCounter(int depth, boolean isRestart) {
        while (counters.size() <= depth) {
            counters.addItem(new Nullable<Integer>());
        }
        while (counters.size() - 1 > depth) {
            counters.removeAt(counters.size() - 1);
        }
        // Example: a numbered item at depth 1 after "1. a" at depth 0 grows [1] to [1, empty],
        // then stores 1, giving [1, 1] and the line "  1. text".
        counters.set_Item(depth, isRestart
                ? new Nullable<Integer>()
                : nextCounterValue(depth));
        return counters.get_Item(depth);
    }

    private Nullable<Integer> nextCounterValue(int depth) {
        // An empty slot counts as 0, so the first numbered item after bullets or at a new depth
        // gets 1.
        int lastNumber = !counters.get_Item(depth).hasValue()
                ? 0
                : counters.get_Item(depth).getValue();
        return new Nullable<Integer>(lastNumber + 1);
    }

    private void resetCounter() {
        counters.clear();
    }
}
