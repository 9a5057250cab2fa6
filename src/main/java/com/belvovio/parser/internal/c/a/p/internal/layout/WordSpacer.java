/*
 * Restores lost word breaks by inserting space fragments between the text fragments of each line.
 * insertSpacesInRow visits every cell of every row, and insertSpacesInCell every line of a cell
 * that is neither empty nor an emulation. insertSpacesInLine first measures the smallest and
 * largest gap between neighbouring fragments, then for each pair asks needsSpaceBetween and, on a
 * yes, lets insertSpaceSegment add the space. Each line's letterCount, maxWhiteSpaceWidth and
 * whiteSpaceCount are updated along the way, and CellMerger.canMergeFragments later reads the
 * first two.
 */
package com.belvovio.parser.internal.c.a.p.internal.layout;

import com.belvovio.parser.internal.c.a.p.internal.collections.ItemList;
import com.belvovio.parser.internal.c.a.p.internal.system.Context;
import com.belvovio.parser.internal.c.a.p.internal.system.Convert2;
import com.belvovio.parser.internal.c.a.p.internal.system.ObjectBase;
import com.belvovio.parser.internal.c.a.p.internal.table.TableCell;
import com.belvovio.parser.internal.layout.table.TableRow;
import com.belvovio.parser.internal.layout.table.TextSection;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextFragment2;
import com.belvovio.parser.internal.c.a.p.internal.layout8.TextSegment;
import com.belvovio.parser.internal.xaml.path.DepthItem;
import com.belvovio.parser.internal.c.a.p.internal.numeric.DecimalFormatter;
import com.belvovio.parser.internal.c.a.p.internal.lines.ImageElement;

public class WordSpacer extends ObjectBase {
    public WordSpacer(Context context) {
    }

    public WordSpacer() {
        initialize(this);
    }

    protected static void initialize(WordSpacer instance) {
    }

    public static void insertSpacesInCell(TableCell cell, boolean spaceAfterListMark) {
        if (cell.isEmpty || cell.isEmulation())
            return;

        ItemList textLines = cell.textLines;
        for (int index = 0; index < textLines.count; index++) {
            TextSegment line = (TextSegment) textLines.get_Item(index);
            insertSpacesInLine(line, spaceAfterListMark);
        }
    }

    public static void insertSpacesInRow(TextSection section, boolean spaceAfterListMark) {
        ItemList rows = section.rows;
        for (int index = 0; index < rows.count; index++) {
            TableRow row = (TableRow) rows.get_Item(index);
            ItemList cells = row.getCells();
            for (int cellIndex = 0; cellIndex < cells.count; cellIndex++) {
                TableCell cell = (TableCell) cells.get_Item(cellIndex);
                insertSpacesInCell(cell, spaceAfterListMark);
            }
        }
    }

    /**
     * The first pass records the smallest and largest gap and adds each fragment's letters to
     * letterCount, which is added to, not reset. With fewer than two fragments both gaps stay 0.
     */
    public static void insertSpacesInLine(TextSegment line, boolean spaceAfterListMark) {
        TextFragment2 previous = null;
        TextFragment2 last = null;
        double maxSpacing = 0;
        double minSpacing = 0;
        boolean first = true;
        for (int position = 0; position < line.fragments.count; position++) {
            TextFragment2 fragment = line.fragments.get_Item(position);
            if (previous != null) {
                double distance = previous.distanceTo(fragment);
                if (first) {
                    maxSpacing = distance;
                    minSpacing = distance;
                    first = false;
                } else {
                    maxSpacing = Math.max(maxSpacing, distance);
                    minSpacing = Math.min(minSpacing, distance);
                }
            }
            previous = fragment;
            line.letterCount += previous.getLetterCount();
        }
        line.maxWhiteSpaceWidth = maxSpacing;

        // the fragment count grows while spaces are inserted
        int index = 0;
        // index always equals position. Inserting at index puts the space before the current
        // fragment, and the bound re-reads the count, so that fragment is visited again on the
        // next pass with the space as its predecessor.
        for (int position = 0; position < line.fragments.count; position++) {
            TextFragment2 fragment = line.fragments.get_Item(position);
            if (needsSpaceBetween(last, fragment, minSpacing, maxSpacing, line.fragments, spaceAfterListMark)) {
                insertSpaceSegment(line, fragment, last, index);
                last = line.fragments.get_Item(index);
            } else
                last = fragment;
            index++;
        }
    }

    /**
     * The space spans from previous.right to fragment.left and takes its other bounds, letter
     * count and line height from the fragment that isCloserTo picks. It is underlined only if both
     * neighbours are. whiteSpaceCount grows by the fragment's own count plus one.
     */
    public static void insertSpaceSegment(TextSegment line, TextFragment2 fragment, TextFragment2 previous, int index) {
        if (isCloserTo(fragment, previous))
            line.fragments.insert(index, new TextFragment2(new DepthItem(Convert2.convert(" "), previous.right, fragment.bottom, fragment.left, fragment.top, Convert2.convert(fragment.letterCount), fragment.lineHeight, Convert2.convert((Object) null)), (ImageElement) null));
        else
            line.fragments.insert(index, new TextFragment2(new DepthItem(Convert2.convert(" "), previous.right, previous.bottom, fragment.left, previous.top, Convert2.convert(previous.letterCount), previous.lineHeight, Convert2.convert((Object) null)), (ImageElement) null));

        if (previous.isUnderline && fragment.isUnderline)
            line.fragments.get_Item(index).isUnderline = true;

        line.whiteSpaceCount += fragment.getWhiteSpaceCount();

        line.whiteSpaceCount++;

    }

    /**
     * Compares how far the gap is from each fragment's medium symbol width: a gap of 4 with widths
     * 5 and 8 gives 1 against 4, so true.
     */
    public static boolean isCloserTo(TextFragment2 fragment, TextFragment2 other) {
        double distance = fragment.distanceTo(other);

        if (Math.max(fragment.getMediumSymbolWidth(), distance) - Math.min(fragment.getMediumSymbolWidth(), distance) <
                Math.max(other.getMediumSymbolWidth(), distance) - Math.min(other.getMediumSymbolWidth(), distance)) {
            return true;
        } else {
            return false;
        }
    }

    public static double computeSpaceWidth(double symbolWidth) {
        return symbolWidth * 0.56;
    }

    /**
     * After a list mark the flag alone decides. No predecessor, an existing space on either side,
     * or all gaps equal and not positive means no space.
     */
    public static boolean needsSpaceBetween(TextFragment2 previous, TextFragment2 fragment, double minSpacing, double maxSpacing, ItemList<TextFragment2> fragments, boolean spaceAfterListMark) {
        if (previous != null && previous.isListMark()) {
            if (spaceAfterListMark)
                return true;
            else
                return false;
        } else if (previous == null)
            return false;
        else if (previous.isEndsWithSpace() || fragment.isStartsWithSpace())
            return false;
        else if (minSpacing == maxSpacing && maxSpacing <= 0)
            return false;
        else {
            // Symbol width is a quarter of the smaller height: heights 12 and 10 give 2.5 and a
            // space width of 1.4. Gaps under 1 never get a space.
            double symbolWidth = Math.min(previous.getHeight(), fragment.getHeight()) * 0.25;
            double spaceWidth = computeSpaceWidth(symbolWidth);

            double distance = fragment.distanceTo(previous);

            if (distance < 1.0)
                return false;

            // A gap near the largest one, on a line whose gaps differ by more than a space width,
            // is a word break.
            if (DecimalFormatter.isWithinTolerance(distance, maxSpacing, 15) && maxSpacing - minSpacing > spaceWidth)
                return true;
            else if (DecimalFormatter.isWithinTolerance(minSpacing, maxSpacing, 20) || maxSpacing <= spaceWidth || minSpacing >= spaceWidth) {
                if (distance > spaceWidth)
                    return true;
                return false;
            } else {
                // Otherwise the largest gap is capped at the symbol width, and the gap spread is
                // scaled by symbolWidth times 0.3, or 0.2 between two capitals. With symbol width
                // 2.5 that multiplier is 0.75 or 0.5.
                if (maxSpacing >= symbolWidth)
                    maxSpacing = symbolWidth;

                double factor = 0.3;
                if (previous.isLastLetterIsUpperCase() && fragment.isFirstLetterIsUpperCase())
                    factor = 0.2;

                double threshold = DecimalFormatter.getDifference(maxSpacing, minSpacing) * (symbolWidth * factor);
                if (distance > threshold)
                    return true;
                return false;
            }
        }
    }
}
