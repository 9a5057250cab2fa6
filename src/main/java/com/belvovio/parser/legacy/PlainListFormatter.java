/*
 * Formats list items as plain text, with indentation, a bullet or a numbered marker, and
 * continuation lines aligned under the first line's text. A counter per depth holds the last
 * number handed out; ensureLevels pads the counters with zeros up to the requested depth and drops
 * deeper ones, so returning to a shallower level restarts deeper numbering. closeList resets the
 * counters so the next list starts again at 1. getItemMaxWidth works out the width left for item
 * text using the same marker layout that formatText builds.
 */
package com.belvovio.parser.legacy;

/// Implements plain implementation of <see cref="ListFormatter"/>.
public final class PlainListFormatter extends ListFormatter {

    /**
     * Index is list depth, and each value is the last number issued at that depth.
     */
    private final com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<Integer> levelCounters = new com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.k<Integer>();

    @Override
    public void reset() {
        super.reset();
        levelCounters.clear();
    }

    @Override
    public String closeList() {
        // Clears the counters so numbering restarts, then ends the list with a newline.
        reset();
        return com.belvovio.parser.internal.c.a.ms.System.u.get_NewLine();
    }

    @Override
    public Integer getItemMaxWidth(ListItemOptions itemOptions, DocumentPartOptions partOptions) {
        // A null itemOptions throws; null partOptions or no maximum width returns null, meaning no
        // limit.
        if (itemOptions == null) throw new ArgumentNullException("listItemOptions");
        if (partOptions != null && partOptions.getMaxWidth() != null) {
            int maxWidth = partOptions.getMaxWidth();
            // For depth 2, tab size 4 and bullet style: 2*4+1 = 9, then 10 after the increment, so
            // a max width of 80 leaves 70; numbered with current number 3, empty prefix and "."
            // postfix gives 9+1+0+1 = 11, leaving 69.
            int itemWidth = itemOptions.getDepth() * partOptions.getTabSize() + 1;
            if (itemOptions.getStyle() == 0) {
                itemWidth++;
            } else {
                // This reads the current number without incrementing it, and ensureLevels also
                // drops counters deeper than this depth.
                int number = getItemNumber(itemOptions.getDepth());
                String numberStr = com.belvovio.parser.internal.c.a.ms.System.I.a(number, com.belvovio.parser.internal.c.a.ms.System.Globalization.b.bRa());
                itemWidth += numberStr.length() + itemOptions.getPrefix().length() + itemOptions.getPostfix().length();
            }
            return maxWidth - itemWidth;
        }
        return null;
    }

    @Override
    protected String formatText(ListItem item, DocumentPartOptions partOptions) {
        com.belvovio.parser.internal.c.a.ms.System.Text.w prefMsg = new com.belvovio.parser.internal.c.a.ms.System.Text.w();

        // add depth space
        if (item.getOptions().getDepth() > 0) {
            // Indentation is depth times tab size in spaces, so depth 2 with tab size 4 gives 8
            // spaces.
            prefMsg.og(com.belvovio.parser.internal.c.a.ms.System.V.newString(' ', item.getOptions().getDepth() * partOptions.getTabSize()));
        }

        // add style
        if (item.getOptions().getStyle() == 0) {
            // Style 0 writes the bullet and a space; any other style writes prefix, number,
            // postfix and a space.
            prefMsg.ay(item.getOptions().getBullet());
            prefMsg.og(" ");
        } else {
            // The counter is incremented before use, so the first item at a depth is numbered 1.
            int number = nextItemNumber(item.getOptions().getDepth());
            prefMsg.og(item.getOptions().getPrefix());
            prefMsg.vf(number);
            prefMsg.og(item.getOptions().getPostfix());
            prefMsg.og(" ");
        }

        // get whitespace string as prefix
        int prefMsgLen = prefMsg.getLength();
        String indentStr = com.belvovio.parser.internal.c.a.ms.System.V.newString(' ', prefMsgLen);

        // generate list
        com.belvovio.parser.internal.c.a.ms.System.IO.p reader = new com.belvovio.parser.internal.c.a.ms.System.IO.p(item.getText());
        try {
            String line = reader.readLine();
            int lineNum = 0;
            while (line != null) {
                // Only lines after the first get the indent, since the first already follows the
                // marker.
                if (lineNum > 0) prefMsg.og(indentStr);
                if (partOptions.getMaxWidth() != null) {
                    int maxWidth = partOptions.getMaxWidth();
                    // Each line is cut to maxWidth minus the marker length, so a width of 20 with
                    // a 5-character marker keeps at most 15 characters.
                    prefMsg.oh(com.belvovio.parser.internal.c.a.ms.System.V.substring(line, 0, com.belvovio.parser.internal.c.a.ms.System.ah.min(line.length(), maxWidth - prefMsgLen)));
                }
                else {
                    prefMsg.oh(line);
                }
                line = reader.readLine();
                lineNum++;
            }
        }
        finally {
            // The line reader is disposed even when formatting throws.
            if (reader != null) reader.dispose();
        }
        return prefMsg.toString();
    }

    private int nextItemNumber(int level) {
        ensureLevels(level);
        // Stores the incremented value back before reading it, so repeated calls at depth 0 return
        // 1, 2, 3.
        levelCounters.set_Item(level, levelCounters.get_Item(level).intValue() + 1);
        return levelCounters.get_Item(level).intValue();
    }

    private int getItemNumber(int level) {
        ensureLevels(level);
        return levelCounters.get_Item(level).intValue();
    }

    /**
     * Counters [3,2,5] at level 1 become [3,2]; counters [3] at level 4 become [3,0,0,0,0].
     */
    private void ensureLevels(int level) {
        while (levelCounters.size() <= level) levelCounters.addItem(0);
        while (levelCounters.size() - 1 > level) levelCounters.removeAt(levelCounters.size() - 1);
    }
}
