/*
 * Renders list items as text: each item gets spaces for its depth, then a bullet or a prefix,
 * number and suffix, then its text lines. Later lines are padded to align under the first, and
 * every line is clipped to the indent width when one is set. Numbers are counted per depth in
 * listCounters, and touching a depth drops the counters of deeper levels, so a nested list
 * restarts at 1 after a return to a shallower level. getStartValue predicts the remaining text
 * width from the number formatItem would print next, and reset or getLineEnd clear all counting.
 */
package com.belvovio.parser;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.ms.System.Environment;
import com.belvovio.parser.internal.c.a.ms.System.Globalization.CultureInfo;
import com.belvovio.parser.internal.c.a.ms.System.IO.StringReader;
import com.belvovio.parser.internal.c.a.ms.System.Int32Extensions;
import com.belvovio.parser.internal.c.a.ms.System.Nullable;
import com.belvovio.parser.internal.c.a.ms.System.StringExtensions;
import com.belvovio.parser.internal.c.a.ms.System.Text.msStringBuilder;
import com.belvovio.parser.internal.c.a.ms.System.msMath;

final class ListItemFormatter extends ListItemRenderer {
    /**
     * The index is the depth and the value is the last number printed there; ensureCounterDepth
     * keeps the size at exactly depth + 1 after each lookup.
     */
    private final List<Integer> listCounters = new List<Integer>();

    public ListItemFormatter() {

    }

    @Override
    public void reset() {
        super.reset();
        listCounters.clear();
    }

    @Override
    public String getLineEnd() {
        // Requesting a line end also restarts every list's numbering.
        reset();
        return Environment.get_NewLine();
    }

    @Override
    public Nullable<Integer> getStartValue(ListFormat2 listItemOptions, RenderOptions options) {
        if (listItemOptions == null) {
            throw new IllegalArgumentException("listItemOptions");
        }

        if (options == null || !options.getIndent().hasValue()) {
            return new Nullable<Integer>();
        }

        int maxWidth = options.getIndent().getValue().intValue();

        // Example: depth 2 and tab size 4 give 9, and a bullet adds 1 for 10. With the counter at
        // 9, an empty prefix and suffix ".", the next number "10" adds 2 + 0 + 1 for 12. Both
        // equal the marker width formatItem writes; the base 1 stands for the trailing space.
        int indent = listItemOptions.getDepth() * options.getTabSize() + 1;

        // style 0 is a bulleted item, anything else is numbered
        if (listItemOptions.getStyle() == 0) {
            indent += 1;
        } else {
            // Measures the number the item will print, one past the current counter.
            indent += Int32Extensions
                    .toString(currentListNumber(listItemOptions.getDepth()) + 1, CultureInfo.getCurrentCulture()).length()
                    + listItemOptions.getPrefix().length() + listItemOptions.getSuffix().length();
        }

        return new Nullable<Integer>(Integer.valueOf(maxWidth - indent));
    }

    protected String formatItem(ListItem item, RenderOptions options) {
        msStringBuilder sb = new msStringBuilder();
        if (item.getFormat().getDepth() > 0) {
            sb.append(StringExtensions.newString(' ', item.getFormat().getDepth() * options.getTabSize()));
        }

        if (item.getFormat().getStyle() == 0) {
            sb.append(item.getFormat().getBulletChar());
            sb.append(" ");
        } else {
            // The counter is increased before it is read, so the first item at a depth prints 1.
            int number = nextListNumber(item.getFormat().getDepth());
            sb.append(item.getFormat().getPrefix());
            sb.append(number);
            sb.append(item.getFormat().getSuffix());
            sb.append(" ");
        }

        // The full marker width is used both to pad continuation lines and to shrink each line's
        // width budget.
        int prefixLength = sb.getLength();
        String prefix = StringExtensions.newString(' ', prefixLength);

        StringReader reader = new StringReader(item.getText());
        try {
            String line = reader.readLine();
            for (int lineIndex = 0; line != null; lineIndex++) {
                if (lineIndex > 0) {
                    sb.append(prefix);
                }

                if (options.getIndent().hasValue()) {
                    int maxWidth = options.getIndent().getValue();
                    // With indent 20 and a 6-character marker, each line keeps at most 14
                    // characters.
                    sb.appendLine(StringExtensions.substring(line, 0, msMath.min(line.length(), maxWidth - prefixLength)));
                } else {
                    sb.appendLine(line);
                }

                line = reader.readLine();
            }
        } finally {
            if (reader != null) {
                reader.dispose();
            }
        }

        return sb.toString();
    }

    private int nextListNumber(int depth) {
        ensureCounterDepth(depth);

        listCounters.set_Item(depth, Integer.valueOf(listCounters.get_Item(depth).intValue() + 1));
        return listCounters.get_Item(depth).intValue();
    }

    private int currentListNumber(int depth) {
        ensureCounterDepth(depth);
        return listCounters.get_Item(depth).intValue();
    }

    private void ensureCounterDepth(int depth) {
        while (listCounters.size() <= depth) {
            listCounters.addItem(Integer.valueOf(0));
        }

        // Drops the counters of deeper levels.
        while (listCounters.size() - 1 > depth) {
            listCounters.removeAt(listCounters.size() - 1);
        }
    }

    @Override
    protected String renderItem(Object item, RenderOptions options) {
        return formatItem((ListItem) item, options);
    }
}
