package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.core.engine.ported.internal.casting.ElementCaster;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementLine;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLineBuilder;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextPiece;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;

/**
 * Post-processing queue and fixer.
 */
public class TextBlockCleaner
{
    /**
     * Joins text lines, everything, aligning bounds to em size.
     * 
     * @param result
     *            a {@link TextLineBuilder} to align and rebuild.
     */
    public static void normalizeSpacing(TextLineBuilder result)
    {
        TextLineGrouper2.groupAllScaled(
            result,
            Context.getInstance().getDefaultWeight());
    }

    /**
     * Joins text lines, everything, aligning bounds to em size.
     * 
     * @param result
     *            a {@link TextLineBuilder} to align and rebuild.
     */
    public static void alignToEm(TextLineBuilder result)
    {
        if (result == null)
            return;

        TextLineGrouper2.groupAllScaled(
            result,
            result.getTotalWeight());
    }

    /**
     * Rebuilds the elements of a {@link TextLineBuilder} and aligns its groups.
     */
    public static void rebuildFromGroups(TextLineBuilder tempC)

    {
        PathTracer tracer = new PathTracer(tempC);
        tempC.setElements(tracer.trace());
        GroupAligner.alignGroups(tempC);
    }

    public static void cleanUp(TextLineBuilder result)
    {
        // Attempt to resort unmatched elements.
        if (Context.getInstance().getSettings().isRegroupEnabled())
        {
            // Unmatched elements are pulled out before joining, so that the join and flatten
            // passes can place them in their own rows.
            dropUnmatched(result);

            // Join and flatten until there are no joins, but also set a hard limit on iterations.
            for (int i = 0; i < SegmentJoiner.getMaxIterations(); i++)
                if (!SegmentJoiner.joinAndFlatten(result))
                    break;
                else
                    result.pruneEmpty();
        }

        // Short pairs are split before loose items are wrapped, so that their freed elements get
        // wrapped into rows too.
        removeShortPairs(result);

        // Wrap loose elements.
        wrapLooseItems(result);

        // Join everything that can be joined.
        if (Context.getInstance().getSettings().isRegroupEnabled())
        {
            for (int i = 0; i < SegmentJoiner.getMaxIterations(); i++)
                if (!(false | SegmentJoiner.joinSegments(result) | SegmentJoiner.joinAndFlatten(result)))
                    break;
        }

        // Join leftover glyphs to nearby lines.
        if (Context.getInstance().getSettings().getFormsMode() == 0
            && Context.getInstance().getSettings().getContentMode() == 0
            && !Context.getInstance().getSettings().isRawMode())
            joinLeftovers(result);
    }

    /**
     * The cursor is kept in one-element arrays so that the caller sees where the match was found.
     * When the current row's elements are used up, the search moves to the next row at element 0.
     */
    private static Row2 nextSegment(TextLineBuilder result, int[] li, int[] ei)

    {
        // This returns null once the row index runs past the end, and that null ends the caller's
        // for loop.
        if (li[0] >= result.getRowCount())
            return null;
        if (ei[0] >= result.getRow(li[0]).getElementCount())
        {
            li[0]++;
            ei[0] = 0;
        }

        for (int i = li[0]; i < result.getRowCount(); i++)
        {
            PlacementLine line = result.getRow(i);
            for (int j = i == li[0] ? ei[0] : 0; j < line.getElementCount(); j++)
            {
                Row2 located = ElementCaster.cast(
                    line.lineAt(j),
                    Row2.class);
                if (located != null)
                {
                    li[0] = i;
                    ei[0] = j;
                    return located;
                }
            }
        }

        return null;
    }

    /**
     * This is the same cursor walk as nextSegment, but over the rows of a line, returning glyphs
     * instead of Row2 segments.
     */
    private static Glyph nextElement(Row2 line, int[] li, int[] ei)

    {
        if (li[0] >= line.getRowCount())
            return null;
        if (ei[0] >= line.getRow(li[0]).getElementCount())
        {
            li[0]++;
            ei[0] = 0;
        }

        for (int i = li[0]; i < line.getRowCount(); i++)
        {
            PlacementLine segment = line.getRow(i);
            for (int j = i == li[0] ? ei[0] : 0; j < segment.getElementCount(); j++)
            {
                Glyph glyph = ElementCaster.cast(
                    segment.lineAt(j),
                    Glyph.class);
                if (glyph != null)
                {
                    li[0] = i;
                    ei[0] = j;
                    return glyph;
                }
            }
        }
        return null;
    }

    /**
     * Moves glyphs of single-row lines into following lines that they overlap with.
     */
    private static void joinLeftovers(TextLineBuilder result)

    {
        if (result == null)
            return;

        int[] iRef = new int[] { 0 };
        int[] eRef = new int[] { 0 };
        for (Row2 line; (line = nextSegment(
            result,
            iRef,
            eRef)) != null;)
        {
            int iMain = iRef[0];
            int eMain = eRef[0];

            // One row only.
            if (line.getRowCount() == 1)
            {
                int iSub = 0;
                int[] iSubRef = new int[] { 0 };
                int[] eSubRef = new int[] { 0 };

                // Walk elements, not lines, while they are found in the first row.
                Glyph opp;
                // Only glyphs in the first row are tried, because the loop stops as soon as the
                // element cursor moves to another row.
                while (iSub == 0 && (opp = nextElement(
                    line,
                    iSubRef,
                    eSubRef)) != null)
                {
                    iSub = iSubRef[0];
                    int eSub = eSubRef[0];

                    // Check the following lines and see overlaps.
                    int[] iNextRef = new int[] { iMain + 1 };
                    int[] eNextRef = new int[] { 0 };
                    for (Row2 row; (row = nextSegment(
                        result,
                        iNextRef,
                        eNextRef)) != null;)
                    {
                        int eNext = eNextRef[0];

                        // Check that lines are at similar range on x-axis.
                        float diff = row.getBounds().getRight() - opp.getBounds().getLeft();
                        // Lines are assumed ordered along x, so once a candidate's right edge is
                        // more than one spacing past the glyph's left edge, later lines can be
                        // skipped.
                        if (diff > opp.getBounds().getSpacing())
                            break;

                        // Check position, size and vertical join.
                        if (row.getRowCount() > 1
                            && diff > -opp.getBounds().getSpacing() / 2.0f
                            && opp.getBounds().getTop() >= row.getBounds().getTop()
                            && opp.getBounds().getTop() <= row.getBounds().getTop() + row.getBounds().getHeight() / 2.0f
                            && opp.getBounds().getWidth() / row.getBounds().getWidth() >= 0.5f
                            && opp.getBounds().getWidth() / row.getBounds().getWidth() < 1.2f
                            && Math.abs(row.computeAverageHeight().get(0)
                                - (row.getRow(0).getOrigin().getY() - opp.getOrigin().getY())) <= 0.5)
                        {
                            row.addElement(opp);
                            row.pruneEmpty();

                            // Do not forget to remove a joined element.
                            line.removeElement(opp);
                            result.pruneEmpty();
                        }

                        // Continue with other lines.
                        eNextRef[0] = eNext + 1;
                    }

                    eSubRef[0] = eSub + 1;
                }
            }

            eRef[0] = eMain + 1;
        }
    }

    /**
     * Splits two-row lines whose inner distance is more than twice the average distance
     * to their right or left neighbours.
     */
    public static boolean removeShortPairs(TextLineBuilder result)

    {
        if (result == null)
            return false;

        // Store rows into temporary collection.
        TextLineBuilder temp = new TextLineBuilder();

        // Foreach line.
        for (PlacementPosition ref : result)
        {
            Row2 row = ElementCaster.cast(
                ref.getItem(),
                Row2.class);

            // Look at small lines.
            boolean small = false;
            float d;
            if (row != null && row.getRowCount() == 2)
            {
                // Scale-independent distance.
                d = (float) TextLayoutHelper.normalizedLeftDistance(row.getRow(0), row.getRow(1));

                // Check if the inner distance is much larger than the distance at right.
                PlacementPositionList r = result.findRightWithOverlap(ref, d, 0);
                if (!r.isEmpty())
                {
                    double ratio = d / r.averageDistance(row);
                    // A pair counts as small when its inner distance is more than twice the
                    // average distance to the overlapping lines on the right or the left.
                    small = ratio > 2;
                }

                // Check also left.
                if (!small)
                {
                    PlacementPositionList l = result.findLeftWithOverlap(ref, d, 0);
                    if (!l.isEmpty())
                    {
                        double ratio = d / l.averageDistance(row);
                        small = ratio > 2;
                    }
                }
            }

            // Move elements of such lines to a temporary group and remove original.
            if (small)
            {
                for (PlacementPosition component : row)
                    temp.addElement(component.getItem());
                // The row's elements are re-added as loose items through temp; the now-empty slot
                // is left for later pruning.
                ref.initEmpty();
            }
        }
        result.addAllFrom(temp);
        // The result is true only when at least one pair was broken apart.
        return !temp.isBlank();
    }

    /**
     * Tries to move elements before and after the lines into their own groups.
     */
    public static boolean dropUnmatched(TextLineBuilder result)

    {
        if (result == null)
            return false;
        boolean changed = false;
        TextLineBuilder tempC = new TextLineBuilder();

        for (int j = 0; j < result.getRowCount(); j++)
        {
            PlacementLine row = result.getRow(j);

            // Create a list that will contain unjoinable neighbors.
            PlacementPositionList alt = new PlacementPositionList();

            boolean cut = false;
            // Foreach element, starting from the second one.
            for (int i = 1; i < row.getPositionCount(); i++)
            {
                // Look only at simple elements.
                if (row.lineAt(i) instanceof TextPiece || row.lineAt(i) instanceof Glyph)
                {
                    // Check if is the next of the previous element.
                    if (!alt.contains(result.cursorAt(j, i)))
                    {
                        alt.clear();
                        cut = false;
                    }

                    // From the second candidate on, isolation must also hold on the left side; the
                    // &= keeps an earlier false.
                    if (i != 1)
                        cut &= isIsolated(i, j, alt, result, true);

                    // Assume the element is separated if the last element is selected.
                    cut = cut & isIsolated(i, j, alt, result, false) | i == row.getPositionCount() - 1;
                    if (!alt.isEmpty())
                        alt.tryAdd(result.cursorAt(j, i));
                }

                // A group was selected and we need to drop elements.
                if (cut && !alt.isEmpty())
                    mergeInto(alt, tempC, result);
            }
        }

        result.addAllFrom(tempC);
        // changed is never set, so this always returns false.
        return changed;
    }

    public static boolean isIsolated(int i, int j, PlacementPositionList alt, TextLineBuilder result, boolean before)

    {
        if (result == null)
            return false;

        // Get the element before or after the cursor.
        PlacementPositionList selection = before ? result.findLeftStrict(
            result.cursorAt(j, i),
            0,
            1)
            : result.findRightStrict(
                result.cursorAt(j, i),
                0,
                1);

        // Ignore spread elements.
        for (int k = selection.size() - 1; k >= 0; k--)
            if (selection.get(k).getItem() instanceof Row2 && TextLayoutHelper.isStretched(selection.get(k).getItem()))
                selection.removeAt(k);

        // Ignore elements that are not left-aligned with the cursor.
        Element2 sub = result.cursorAt(j, i).getItem();
        for (int k = selection.size() - 1; k >= 0; k--)
        {
            Element2 u = selection.get(k).getItem();
            // A neighbour counts only when its left edge is within 3 units of the cursor's left
            // edge.
            if (Math.abs(sub.getBounds().getLeft() - u.getBounds().getLeft()) >= 3)
                selection.removeAt(k);
        }

        // Try to add elements to the buffer.
        return !alt.addMissing(selection);
    }

    public static void mergeInto(PlacementPositionList alt, TextLineBuilder result, TextLineBuilder tempC)

    {
        if (alt == null || tempC == null)
            return;

        // Add elements to their pages.
        PlacementPositionList page = tempC.fromPage(alt.getBounds().getPage());
        if (page == null)
            return;
        page.addAll(alt);

        // Check if the page has elements, made from scaled characters.
        boolean scaled = false;
        for (PlacementPosition ht : page)
        {
            if (ht.getItem() instanceof Row2 && TextLayoutHelper.isStretched(ht.getItem()))
            {
                scaled = true;
                break;
            }
        }

        // Move the elements into a new line.
        if (!scaled)
        {
            Row2 nt = new Row2();
            for (PlacementPosition rt : alt)
            {
                nt.addElement(rt.getItem());
                rt.initEmpty();
            }
            result.addElement(nt);
        }
    }

    /**
     * Wrap loose simple elements in rows.
     */
    public static void wrapLooseItems(TextLineBuilder result)

    {
        if (result == null)
            return;

        for (PlacementPosition pos : result)
        {
            // Ignore row and pictures.
            if (pos.getItem() instanceof Row2 || pos.getItem() instanceof PictureElement)
                continue;

            // Wrap all other elements, including character groups.
            Row2 row = new Row2();
            row.addElement(pos.getItem());
            // The margin is computed at wrap time, so the new row has valid layout data for the
            // join passes that follow.
            row.computeMargin();
            pos.setItem(row);
        }
    }
}
