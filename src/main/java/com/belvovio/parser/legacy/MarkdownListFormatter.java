/*
 * Renders list items as Markdown lines: '* ' for style 0, 'n. ' otherwise, indented two spaces per
 * depth. levelCounters keeps one slot per depth, null after a bullet or else the last number
 * written there. When an item's style differs from what its slot records at the same or a
 * shallower depth, all counters are cleared and a blank line starts a new list.
 */
package com.belvovio.parser.legacy;

import com.belvovio.parser.internal.compat.runtime.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.compat.runtime.ms.System.Environment;
import com.belvovio.parser.internal.compat.runtime.ms.System.Strings;
import com.belvovio.parser.internal.compat.runtime.ms.System.Text.StringBuilder;
import com.belvovio.parser.internal.compat.runtime.ms.lang.Operators;

public final class MarkdownListFormatter extends ListFormatter {
    
    private final List<Integer> levelCounters = new List<>();

    @Override
    public String closeList() {
        // Clearing counters makes the next list handled by this formatter number from 1.
        reset();
        resetCounter();
        return Environment.get_NewLine();
    }
    
    @Override
    protected String formatText(ListItem item, DocumentPartOptions partOptions) {
        return item.getOptions().getStyle() == 0 ? formatBulletItem(item) : formatNumberedItem(item);
    }
    
    private String formatBulletItem(ListItem item) {
        StringBuilder builder = new StringBuilder();
        if (shouldContinueNumbering(item.getOptions())) {
            resetCounter();
            builder.appendLine();
        }
        if (item.getOptions().getDepth() > 0) {
            builder.append(Strings.newString(' ', 2 * item.getOptions().getDepth()));
        }
        advanceCounter(item.getOptions().getDepth(), true);
        builder.append("* ");
        builder.appendLine(item.getText());
        return builder.toString();
    }
    
    private String formatNumberedItem(ListItem item) {
        StringBuilder builder = new StringBuilder();
        if (shouldContinueNumbering(item.getOptions())) {
            resetCounter();
            builder.appendLine();
        }
        if (item.getOptions().getDepth() > 0) {
            builder.append(Strings.newString(' ', 2 * item.getOptions().getDepth()));
        }
        builder.append(Operators.boxing(advanceCounter(item.getOptions().getDepth(), false)));
        builder.append(". ");
        builder.appendLine(item.getText());
        return builder.toString();
    }
    
    private boolean shouldContinueNumbering(ListItemOptions options) {
        // Moving deeper never breaks the list. Otherwise a bullet after bullets, or a number after
        // numbers, continues. Example: a bullet at depth 0, then a numbered item at depth 0, finds
        // a null slot with style 1, so true is returned and numbering restarts at 1.
        if (getPreviousItem() == null || getPreviousItem().getOptions().getDepth() < options.getDepth()) {
            return false;
        }
        Integer counter = getLevelCounter(options.getDepth());
        boolean isBulleted = counter == null && options.getStyle() == 0;
        boolean isNumbered = counter != null && options.getStyle() != 0;
        return !isBulleted && !isNumbered;
    }
    
    private Integer getLevelCounter(int depth) {
        // Missing levels are padded with 0, and deeper levels are dropped, so going back to a
        // shallower depth forgets nested counts.
        while (levelCounters.size() <= depth) {
            levelCounters.addItem(0);
        }
        while (levelCounters.size() - 1 > depth) {
            levelCounters.removeAt(levelCounters.size() - 1);
        }
        return levelCounters.get_Item(depth);
    }
    
    private Integer advanceCounter(int depth, boolean resetLevel) {
        while (levelCounters.size() <= depth) {
            levelCounters.addItem(null);
        }
        while (levelCounters.size() - 1 > depth) {
            levelCounters.removeAt(levelCounters.size() - 1);
        }
        // Bullets store null. Numbers store the previous value plus one, with null counting as 0,
        // so a fresh level starts at 1 and the next item at that depth gets 2.
        levelCounters.set_Item(depth, resetLevel ? null : incrementCounter(depth));
        return levelCounters.get_Item(depth);
    }
    
    private Integer incrementCounter(int depth) {
        return (levelCounters.get_Item(depth) == null ? 0 : levelCounters.get_Item(depth)) + 1;
    }
    
    private void resetCounter() {
        levelCounters.clear();
    }

}
