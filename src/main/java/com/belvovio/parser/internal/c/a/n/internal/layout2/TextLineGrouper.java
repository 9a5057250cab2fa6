package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.ElementContainer;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.core.document.text.internal.layout.ArrayExtremes;
import com.belvovio.parser.internal.core.document.text.internal.layout.SampleStatistics;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.engine.ported.system.exceptions.ArgumentException;

import java.util.LinkedList;
import java.util.List;

// line splitter and regroup
public class TextLineGrouper
{
    // maximum ratio between widths of two words in one group
    private static final float SCALE_TOLERANCE = 1.1f;

    // maximum ratio of width difference to character height
    private static final float WIDTH_TOLERANCE = 0.15f;

    // difference between character heights of two words, starting new group
    private static final float LARGE_GAP = 1.5f;

    // coefficient of variation above which width ratios do not form clear groups
    private static final double CLUSTER_THRESHOLD = 0.65;

    // line gap computation default: ratio between a line height and a gap demarcation tolerance
    private static final float GAP_FACTOR = 1.3f;

    /**
     * Looks for specific {@link Row2} elements among lines within {@code container} and splits them into
     * two or more lines.
     * 
     * @param container
     *            a collection of lines.
     * @param flags
     *            list of lines that should not be reordered.
     */
    public static boolean mergeFlaggedLines(ElementContainer container, PlacementPositionList flags)
    {
        if (container == null)
            return false;

        boolean result = false;
        ElementContainer temp = new ElementContainer();

        // Foreach text row, check if split or regroup is required.
        for (PlacementPosition position : container)
        {
            if ((position.getItem() instanceof Row2) && !flags.contains(position))
            {
                Row2 row = (Row2) position.getItem();
                row.pruneEmpty();
                List<Row2> segments = splitIntoSegments(row);
                for (Element2 segment : segments)
                    temp.addElement(segment);
                position.initEmpty();
                if (segments.size() > 1)
                    result = true;
            }
        }

        container.addAllFrom(temp);
        return result;
    }

    /**
    * Splits a line into multiple groups of words based on character height and stylistic differences.
    */
    public static List<Row2> splitIntoSegments(Row2 row)

    {
        return splitIntoSegments(row, false);
    }

    /**
    * Splits a line into multiple groups of words based on character height and stylistic differences.
    */
    public static List<Row2> splitIntoSegments(Row2 row, boolean splitByGap)

    {
        return splitIntoSegments(row, splitByGap, true);
    }

    /**
    * Splits a line into multiple groups of words based on character height and stylistic differences.
    */
    public static List<Row2> splitIntoSegments(Row2 row, boolean splitByGap, boolean alignVerical)

    {
        if (row == null)
            return null;

        List<Row2> lines = new LinkedList<Row2>();

        // Ignore empty lines.
        if (row.getElementCount() != 0)
        {
            // Default regrouping.
            List<Row2> decorated = splitRange(row, 0, row.getRowCount() - 1, alignVerical);

            // Elements already copied into segments leave empty slots behind; pruning them first
            // means only elements that splitRange never picked up are wrapped below.
            row.pruneEmpty();
            if (!row.isBlank())
            {
                // Wrap each leftover element into its own line.
                for (PlacementPosition ref : row)
                {
                    // Each leftover element becomes a one-element line; emptying its slot
                    // afterwards keeps it from being emitted twice when the row is reused.
                    Row2 line = new Row2();
                    line.addElement(ref.getItem());
                    ref.initEmpty();
                    decorated.add(line);
                }
            }

            lines.addAll(decorated);
        }

        regroupSegmentsAligned(lines, alignVerical);
        // Gap splitting runs after regrouping, so it only sees the final segments; the default
        // factor 1.3 means a line height of 10 allows a baseline step of up to 13 before a new
        // line starts.
        return splitByGap ? splitByGap(lines, GAP_FACTOR) : lines;
    }

    /**
     * Splits lines by gaps.
     * 
     * @param region
     *            Region.
     * @param gapFactor
     *            Line gap factor.
     * @return Grouped text line list.
     */
    public static List<Row2> splitByGap(List<Row2> region, float gapFactor)
    {
        if (region == null)
            return null;

        List<Row2> result = new LinkedList<Row2>();
        // Foreach line.
        for (Row2 row : region)
        {
            // If it has only one row, add and continue.
            if (row.getRowCount() > 1)
            {
                for (int i = 1; i < row.getRowCount(); i++)
                {
                    Row2 newLine = new Row2();
                    newLine.addElement(row.getRow(i - 1).lineAt(0));
                    boolean found;
                    do
                    {
                        // No large gap.
                        found = (row.getRow(i).getOrigin().getY() - row.getRow(i - 1).getOrigin().getY()) < (row
                            .getAverageHeight() * gapFactor);
                        if (!found)
                            break;
                        newLine.addElement(row.getRow(i).lineAt(0));

                        // Advance.
                        if (++i == row.getRowCount())
                            break;
                    }
                    while (found);
                    result.add(newLine);

                    // Add last line.
                    if (!found && i == row.getRowCount() - 1)
                    {
                        newLine = new Row2();
                        newLine.addElement(row.getRow(i).lineAt(0));
                        result.add(newLine);
                    }
                }
            }
            else
                result.add(row);
        }

        return result;
    }

    /**
     * Performs line grouping in line-per-line scheme.
     * 
     * @param source
     *            Line list to perform grouping.
     */
    public static void regroupSegments(List<Row2> source)
    {
        regroupSegmentsAligned(source, true);
    }

    /**
     * Performs line grouping in line-per-line scheme.
     * 
     * @param source
     *            Line list to perform grouping.
     * @param alignVertical
     *            Align center vertically.
     */
    public static void regroupSegmentsAligned(List<Row2> source, boolean alignVertical)
    {
        if (source == null)
            return;

        List<Row2> groups = new LinkedList<Row2>();
        List<Integer> positions = new LinkedList<Integer>();

        // Foreach line.
        for (int i = 0; i < source.size(); i++)
        {
            Row2 line = source.get(i);

            // Keep single-row lines as they are.
            if (line.getRowCount() == 1)
                continue;
            else if (line.getRowCount() == 2)
            {
                List<Row2> toReplace = new LinkedList<Row2>();

                // Check if left and right words are among their own groups.
                if (needsSplit(line))
                {
                    // Separate first.
                    Row2 segment = new Row2();
                    SegmentJoiner.copyElement(line, 0, segment, alignVertical);
                    toReplace.add(segment);

                    // Separate second.
                    segment = new Row2();
                    SegmentJoiner.copyElement(line, 1, segment, alignVertical);
                    toReplace.add(segment);
                }

                // Retain current line.
                else
                    toReplace.add(line);
                positions.add(i);
                groups.addAll(toReplace);
            }
            else
            {
                // Split into groups.
                List<Row2> splitLine = splitByClusters(line);
                positions.add(i);
                groups.addAll(splitLine);
            }
        }

        // Remove original lines.
        for (int i = positions.size() - 1; i >= 0; i--)
            source.remove((int) positions.get(i));

        // Add replacements.
        source.addAll(groups);
    }

    /**
     * Checks if a given line should be split into two rows, based on left and right elements.
     * 
     * @param line
     *            A text line with two elements.
     * @return true if the line should be split.
     */
    public static boolean needsSplit(Row2 line)
    {
        if (line == null)
            throw new ArgumentException();

        // Check if left and right words are among their own groups.
        boolean split = line.getRow(1).getBounds().getWidth() / line.getRow(0).getBounds().getWidth() > SCALE_TOLERANCE;
        if (!split)
        {
            // Check if character height or type name is different.
            split |= FloatMath.abs(line.getRow(0).getAverageHeight() - line.getRow(1).getAverageHeight()) >= LARGE_GAP
                || !StringHelper.areEqual(
                    line.getRow(0).getTypeName(),
                    line.getRow(1).getTypeName());
        }
        return split;
    }

    /**
     * Splits a line using value clusters and coefficient of variation.
     * 
     * @param row
     *            A row that should be split into groups.
     */
    public static List<Row2> splitByClusters(Row2 row)

    {
        if (row == null)
            return null;

        List<Row2> result = new LinkedList<Row2>();

        List<Double> ratios = new LinkedList<Double>();
        for (int i = 0; i < row.getRowCount(); i++)
            ratios.add((double) row.getRow(i).getBounds().getWidth() / (double) row.getBounds().getWidth());
        // The first ratio is raised by the first row's top offset, taken relative to the row
        // width, so an indented or lowered first word stands out from the rest.
        float m = row.getRow(0).getBounds().getTop() - row.getBounds().getTop();
        ratios.set(0, ratios.get(0) + m / row.getBounds().getWidth());
        double avg = 0.0f, std = 0.0f;
        double[] avgRef = new double[] { avg };
        double[] stdRef = new double[] { std };
        double k = SampleStatistics.coefficientOfVariation(ratios, avgRef, stdRef);
        avg = avgRef[0];
        std = stdRef[0];

        // If groups are not clear, separate the first element and regroup the rest.
        if (k > CLUSTER_THRESHOLD)
        {
            // First part (a group).
            Row2 group = new Row2();
            SegmentJoiner.copyElement(row, 0, group);
            result.add(group);
            row.pruneEmpty();

            // Remaining words.
            List<Row2> decorated = new LinkedList<Row2>();
            decorated.add(row);
            regroupSegments(decorated);
            result.addAll(decorated);
            return result;
        }

        // Split where a ratio falls below the scaled average.
        double target = avg / SCALE_TOLERANCE;
        int start = 0;
        for (int i = 0; i < row.getRowCount(); i++)
        {
            double d = ratios.get(i);

            // Add a group when ratio is smaller than the target.
            if (d < target)
            {
                Row2 group = new Row2();
                for (int j = start; j < i + 1; j++)
                    SegmentJoiner.copyElement(row, j, group);
                start = i + 1;
                result.add(group);
            }
        }

        // Add the remaining words.
        row.pruneEmpty();
        if (row.getElementCount() != 0)
            result.add(row);
        return result;
    }

    /**
     * Splits a line into compact groups of words.
     * 
     * @param line
     *            a line to split.
     * @param start
     *            initial element index.
     * @param end
     *            final element index.
     * @return list of lines, extracted from the source row.
     */
    public static List<Row2> splitRange(Row2 line, int start, int end)

    {
        return splitRange(line, start, end, true);
    }

    /**
     * Splits a line into compact groups of words.
     * 
     * @param line
     *            a line to split.
     * @param start
     *            initial element index.
     * @param end
     *            final element index.
     * @param alignVertical
     *            align center vertically.
     * @return list of lines, extracted from the source row.
     */
    public static List<Row2> splitRange(Row2 line, int start, int end, boolean alignVertical)

    {
        if (line == null)
            return null;

        // Compute margins.
        line.computeMargin();

        List<Row2> lines = new LinkedList<Row2>();

        // No need to merge less than two words.
        if (end - start <= 1)
        {
            Row2 row = new Row2(line);
            SegmentJoiner.copyElement(line, start, row, alignVertical);
            if (end - start == 1)
                SegmentJoiner.copyElement(line, end, row, alignVertical);
            lines.add(row);
            return lines;
        }

        // Compute gaps.
        List<Double> ratios = line.gapsBetween(start, end + 1);

        // Get the smallest gap and create a line from its neighbors.
        double gmin = 0;
        int[] positionRef1 = new int[] { 0 };
        // The pair with the smallest gap seeds the line, and neighbours are then added outward
        // while their gap stays within 15% of that pair's average height of the minimum.
        gmin = ArrayExtremes.findMin(ratios, positionRef1);
        int offset = positionRef1[0];
        Row2 row = new Row2(line);
        SegmentJoiner.copyElement(line, start + offset, row, alignVertical);
        SegmentJoiner.copyElement(line, start + offset + 1, row, alignVertical);
        lines.add(row);
        double lineHeight = row.getAverageHeight();

        // Add more elements that have similar gaps.
        int upper = 0, lower = 0;
        for (int i = 0; i < 2; i++)
        {
            // Add more elements from first or last side.
            int j = 0;
            boolean found;
            do
            {
                ++j;

                // The first pass (i == 0) walks left from the seed and the second walks right;
                // upper and lower record how far each side reached, which sets the leftover ranges
                // below.
                int position = i == 0 ? (start + offset - j) : (start + offset + j);
                found = position >= start & position < end;
                if (!found)
                    continue;
                if (i == 0)
                    upper = j;
                else
                    lower = j;

                // Add a word.
                if (TextLayoutHelper.isEqualWithin(ratios.get(position - start), gmin, lineHeight
                    * WIDTH_TOLERANCE)
                    || line.getRow(position).lineAt(0) instanceof PictureElement
                    || line.getRow(start).lineAt(0) instanceof PictureElement)
                {
                    // On the right-hand walk the copied element is position + 1, because gap index
                    // p lies between elements p and p + 1.
                    SegmentJoiner.copyElement(line, position + i, row, alignVertical);
                }
                else
                    break;
            }
            while (found);
        }

        // Add leftover word groups.
        int left = start + offset - upper;
        // The words left on either side of the grown group are split again recursively. These
        // calls use the default vertical alignment, not the caller's alignVertical.
        if (left > start)
            lines.addAll(splitRange(line, start, left));
        int right = start + offset + lower + 1;
        if (right < end)
            lines.addAll(splitRange(line, right, end));
        return lines;
    }

}
