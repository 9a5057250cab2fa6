/*
 * Joins laid-out rows and segments of an ElementContainer into longer chains of neighbouring
 * items. joinSegmentsWith tries each candidate against its left neighbours and then its right
 * neighbours through tryJoin. tryJoin checks the neighbours with isNeighbourCompatible, then calls
 * joinChain, which keeps taking the edge items of the neighbouring rows while the same-word,
 * spacing, blocking and spread tests pass. joinAllSegmentsWith makes a separate pass over items
 * that overlap an anchor. In both passes, consumed or moved items are queued in a TextLineBuilder
 * and their slots blanked. Only after the loop are the queued items added back as lines and the
 * empty slots pruned.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.ElementContainer;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLineBuilder;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Row2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Glyph;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.export.html.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlaceholderSegment;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.core.document.text.internal.layout.SampleStatistics;
import com.belvovio.parser.internal.export.html.internal.util.ElementCaster;
import com.belvovio.parser.internal.export.html.system.exceptions.InvalidOperationException;

import java.util.LinkedList;

public class SegmentJoiner
{
    /**
     * Upper bound for the mean gap divided by 0.30000001 in hasRegularSpacing, so mean gaps up to
     * about 0.75 count as regular.
     */
    private static final float SPLIT_TOLERANCE = 2.5f;

    /**
     * Only read by getMaxIterations; no loop in this class uses it.
     */
    private static final int MAX_ITERATIONS = 5;

    /**
     * Runs the neighbour join with an empty exclusion list.
     */
    public static boolean joinSegments(ElementContainer layout)
    {
        return joinSegmentsWith(layout, new PlacementPositionList());
    }

    /**
     * Returns true when any position was joined to a neighbour, and false for a null layout
     * without touching anything. Queued items go back into the layout and blanked slots are pruned
     * only after the whole pass.
     */
    public static boolean joinSegmentsWith(ElementContainer layout, PlacementPositionList exclude)
    {
        if (layout == null)
        {
            return false;
        }

        boolean has = false;

        TextLineBuilder builder = new TextLineBuilder();

        for (PlacementPosition position : layout.select(1, false))
        {
            if (exclude.contains(position))
            {
                continue;
            }
            // The copy keeps the pre-join location, so a change made by tryJoin can be detected
            // afterwards.
            PointF2 start = position.getItem().getLocation().copy();
            // The right side is tried only when the left join reports nothing, because ||
            // short-circuits.
            boolean joined = tryJoin(position, layout, builder, exclude, false)
                    || tryJoin(position, layout, builder, exclude, true);
            boolean moved = PointF2.notEquals(start, position.getItem().getLocation());

            // A moved item is queued in the builder and its old slot blanked, so after
            // addLinesFrom it reappears as a line in its new place.
            if (moved)
            {
                builder.add(position.getItem());
                position.initEmpty();
            }
            has |= joined;
        }
        // The builder is drained into the layout before pruning, so queued items are placed before
        // the blanked slots are removed.
        layout.addLinesFrom(builder);
        layout.pruneEmpty();
        return has;
    }

    /**
     * Delegates entirely to SegmentFlattener with an empty exclusion list; none of the join
     * helpers in this class run.
     */
    public static boolean joinAndFlatten(ElementContainer layout)
    {
        return SegmentFlattener.flatten(layout, new PlacementPositionList());
    }

    /**
     * Runs the overlap pass with an empty exclusion list.
     */
    public static boolean joinAllSegments(ElementContainer layout)
    {
        return joinAllSegmentsWith(layout, new PlacementPositionList());
    }

    public static boolean joinAllSegmentsWith(ElementContainer layout, PlacementPositionList exclude)
    {
        if (layout == null)
        {
            return false;
        }

        boolean has = false;

        Iterable<PlacementPosition> elements = layout.select(9, true);

        TextLineBuilder builder = new TextLineBuilder();

        for (PlacementPosition position : elements)
        {
            // Container2 items are never used as anchors, and neither are excluded positions.
            if (!(position.getItem() instanceof Container2) && !exclude.contains(position))
            {
                Element2 e = position.getItem();
                if (e.isVisible() && !e.getBounds().isEmpty())
                {
                    // The anchor's own bounds are the search area; the anchor is then removed from
                    // the hits so it cannot chain with itself.
                    Rectangle3 area = position.getItem().getBounds().copy();
                    PlacementPositionList pos = layout.select(area, false);
                    pos.remove(position);
                    keepContainers(pos);
                    pos.addAll(exclude);
                    // Each chained position is handled only when the chain walk reports a join.
                    boolean has1 = joinSegmentsInChain(position, pos);
                    if (has1)
                    {
                        for (PlacementPosition chained : pos)
                        {
                            // If the chained item is a glyph whose children were moved into the
                            // builder, nothing else is queued. Otherwise the chained item and the
                            // anchor are pruned if they are containers and queued unless they are
                            // placeholders. Both slots are blanked in either case.
                            if (!absorbEmptyGlyph(chained, builder))
                            {
                                if (chained.getItem() instanceof ElementContainer)
                                {
                                    ((ElementContainer) chained.getItem()).pruneEmpty();
                                }
                                if (!(chained.getItem() instanceof PlaceholderSegment))
                                {
                                    builder.add(chained.getItem());
                                }
                                if (position.getItem() instanceof ElementContainer)
                                {
                                    ((ElementContainer) position.getItem()).pruneEmpty();
                                }
                                if (!(position.getItem() instanceof PlaceholderSegment))
                                {
                                    builder.add(position.getItem());
                                }
                            }
                            chained.initEmpty();
                            position.initEmpty();
                        }
                    }
                    has |= has1;
                }
            }
        }
        layout.addLinesFrom(builder);
        layout.pruneEmpty();
        return has;
    }

    /**
     * Moves every child of a Glyph whose getType() is 0 into the builder and blanks each child
     * slot. Returns true only if at least one child was moved, so any other item, or a type-0
     * glyph without children, gives false.
     */
    private static boolean absorbEmptyGlyph(PlacementPosition position, TextLineBuilder builder)
    {
        boolean has = false;
        Glyph glyph = ElementCaster.tryCast(position.getItem(), Glyph.class);
        if (glyph != null && glyph.getType() == 0)
        {
            for (PlacementPosition p : glyph.getChildren())
            {
                has = true;
                builder.add(p.getItem());
                p.initEmpty();
            }
        }
        return has;
    }

    /**
     * Appends the item at slot 0 of the source row at index to target. With dispose the source
     * slot is blanked; without it the source slot is left as it is.
     */
    public static void moveRow(Row2 source, int index, Row2 target, boolean dispose)
    {
        PlacementPosition position = source.getRow(index).positionAt(0);
        target.addElement(position.getItem());
        if (dispose)
        {
            position.initEmpty();
        }
    }

    /**
     * Always blanks the source slot.
     */
    public static void moveRow(Row2 source, int index, Row2 target)
    {
        moveRow(source, index, target, true);
    }

    /**
     * axis false searches to the left and true to the right, within a distance of 0.3. Returns
     * true when joinChain took at least one link; the branch row is then appended to the anchor
     * row, and every candidate item is queued in the builder and blanked. Throws
     * InvalidOperationException when the neighbours pass isNeighbourCompatible but the item does
     * not cast to Row2.
     */
    private static boolean tryJoin(PlacementPosition position, ElementContainer layout, TextLineBuilder builder,
            PlacementPositionList exclude, boolean axis)
    {
        boolean has = false;

        final float maxDistance = 0.3f;
        PlacementPositionList pos = axis
                ? layout.findRightWithOverlap(position, maxDistance, 0)
                : layout.findLeftWithOverlap(position, maxDistance, 0)
                ;
        keepContainers(pos);
        pos.addAll(exclude);

        if (isNeighbourCompatible(pos, position))
        {
            Row2 row = ElementCaster.tryCast(position.getItem(), Row2.class);
            if (row != null)
            {
                Row2 branch = null;
                // A rightward search anchors on the first line of the first row, a leftward search
                // on the first line of the last row.
                Element2 anchor = axis
                        ? row.getRow(0).lineAt(0)
                        : row.getRow(row.getRowCount() - 1).lineAt(0);
                // The one-element array serves as an out-parameter, so joinChain can hand back the
                // branch row it creates.
                Row2[] holder = { branch };

                boolean has1 = joinChain(anchor, pos, holder, layout, axis);
                branch = holder[0];

                if (has1)
                {
                    row.addElement(branch);
                    has = true;

                    for (PlacementPosition neighbour : pos)
                    {
                        builder.add(neighbour.getItem());
                        neighbour.initEmpty();
                    }
                }

            }
            else
            {
                throw new InvalidOperationException("Please report exception.");
            }
        }
        return has;
    }

    private static void keepContainers(PlacementPositionList neighbours)
    {
        PlacementPositionList containers = new PlacementPositionList();
        for (PlacementPosition neighbour : neighbours)
        {
            if (neighbour.getItem() instanceof Container2)
            {
                containers.add(neighbour);
            }
        }
        neighbours.addAll(containers);
    }

    // Repeatedly takes the edge items of the pooled rows as the next link of the chain while they fit.
    private static boolean joinChain(Element2 start, PlacementPositionList pool, Row2[] branch, ElementContainer layout,
            boolean axis)
    {
        boolean has = false;
        // Cleared first so that the caller sees null when no link is taken.
        branch[0] = null;
        java.util.List<Element2> chain = new LinkedList<Element2>();
        chain.add(start);

        for (boolean merge = true; merge & !pool.isEmpty(); )
        {
            // outer holds the edge items of each pooled row, inner the items one row further in;
            // inner is used only by the spread test.
            final PlacementPositionList outer = collectEdgeItems(pool, axis, false);
            final PlacementPositionList inner = collectEdgeItems(pool, axis, true);

            // & binds tighter than |, so the test reads same-word AND ((regular spacing AND
            // unblocked) OR large spread). The non-short-circuit operators evaluate all four
            // checks on every round.
            merge = allSameWordAs(chain, outer)
                    & (hasRegularSpacing(chain, outer) & isUnblocked(start, outer, layout) | hasLargeSpread(outer,
                    inner, start));

            if (merge)
            {
                has = true;
                if (branch[0] == null)
                {
                    branch[0] = new Row2();
                }
                // The taken outer items replace the chain, so the next round compares against the
                // last link rather than the start. Their slots are blanked as they are taken.
                chain.clear();
                for (PlacementPosition item : outer)
                {
                    chain.add(item.getItem());
                    item.initEmpty();
                }
                branch[0].setElements(chain);
                dropCompletedRows(pool);
            }
        }
        // start is removed from the branch, so the branch keeps only the links that were taken.
        if (branch[0] != null)
        {
            branch[0].removeElement(start);
        }
        return has;
    }

    /**
     * Averages the normalized distance over every left–right pair (dAvg) and from each left item
     * to element (lAvg). Example: two left items and one right item, with pair distances 1.5 and
     * 2.5, give dAvg 2.0; distances to element of 0.8 and 1.2 give lAvg 1.0; 2.0 > 1 and 1.0 <
     * 2.0, so the result is true.
     */
    private static boolean hasLargeSpread(PlacementPositionList left, PlacementPositionList right, Element2 element)
    {
        int count = 0;

        float dTotal = 0;
        float lTotal = 0;

        for (int i = 0; i < left.size(); i++)
        {
            for (int j = 0; j < right.size(); j++)
            {
                count++;
                dTotal += (float) TextLayoutHelper.normalizedDistance(left.get(i).getItem(), right.get(j).getItem());
            }

            lTotal += (float) TextLayoutHelper.normalizedDistance(left.get(i).getItem(), element);
        }

        // An empty left list gives 0/0 = NaN, and any comparison with NaN is false, so the result
        // is false. An empty right list with items on the left also gives a NaN dAvg.
        float lAvg = lTotal / left.size();
        float dAvg = (float) (dTotal / count);

        return dAvg > 1 && lAvg < dAvg;
    }

    /**
     * Grows a region from start's bounds to cover each position's frame bounds. Returns false at
     * the first container near that region that counts as blocking.
     */
    private static boolean isUnblocked(Element2 start, PlacementPositionList positions, ElementContainer layout)
    {
        boolean has = true;
        Rectangle3 region = start.getBounds().copy();

        for (PlacementPosition neighbour : positions)
        {
            Rectangle3 area = neighbour.getItem().getFrame().getBounds().copy();
            Rectangle3.union(region.copy(), area).copyTo(region);
        }
        for (PlacementPosition overlap : layout.selectRegionNear(region.copy(), 0.001f))
        {
            if ((overlap.getItem() instanceof ElementContainer))
            {
                ElementContainer container = (ElementContainer) overlap.getItem();
                // A stretched container blocks once it has two elements; any other container
                // blocks once it has three rows.
                if (TextLayoutHelper.isStretched(overlap.getItem()))
                {
                    if (container.getElementCount() >= 2)
                    {
                        has = false;
                        break;
                    }
                }
                else if (container.getRowCount() >= 3)
                {
                    has = false;
                    break;
                }
            }
        }
        return has;
    }

    /**
     * True only when positions is non-empty and every chain item is the same word as every
     * position. The break leaves only the inner loop, but same stays false. An empty chain with
     * positions gives true.
     */
    private static boolean allSameWordAs(java.util.List<Element2> chain, PlacementPositionList positions)
    {
        boolean same = !positions.isEmpty();

        for (Element2 item : chain)
        {
            for (PlacementPosition neighbour : positions)
            {
                if (!TextLayoutHelper.isSameWord(item, neighbour.getItem()))
                {
                    same = false;
                    break;
                }
            }
        }

        return same;
    }

    /**
     * False for an empty chain or empty positions; otherwise the chain is not used further.
     */
    private static boolean hasRegularSpacing(java.util.List<Element2> chain, PlacementPositionList positions)
    {
        boolean result = !positions.isEmpty() && chain.size() != 0;

        if (result)
        {
            PlacementPosition previous = null;
            java.util.List<Double> distances = new LinkedList<Double>();

            for (PlacementPosition neighbour : positions)
            {
                if (previous != null)
                {
                    // Gaps are taken between each position and the one before it in list order. A
                    // single position yields no gaps, and the result stays true; a mean of 0 also
                    // leaves it true.
                    distances.add(TextLayoutHelper.gapBetween(neighbour.getItem(), previous.getItem()));
                }
                previous = neighbour;
            }

            if (distances.size() != 0)
            {
                double mean = SampleStatistics.mean(distances);
                if (mean != 0)
                {
                    final float testSize = 0.30000001f;

                    // Example: gaps of 0.5 and 0.9 have a mean of 0.7; 0.7 / 0.30000001 ≈ 2.33 ≤
                    // 2.5, so the spacing counts as regular.
                    result = (mean / testSize) <= SPLIT_TOLERANCE;
                }
            }
        }

        return result;
    }

    /**
     * Prunes every Row2 in the list and blanks the slot of any row that is left blank.
     */
    private static void dropCompletedRows(PlacementPositionList chain)
    {
        PlacementPositionList remove = new PlacementPositionList();

        for (PlacementPosition position : chain)
        {
            Row2 row = ElementCaster.tryCast(position.getItem(), Row2.class);
            if (row != null)
            {
                row.pruneEmpty();
                if (row.isBlank())
                {
                    position.initEmpty();
                    remove.add(position);
                }
            }
        }
        chain.addAll(remove);
    }

    /**
     * For each row, takes slot 0 of the outermost row on the chosen side, or with inner set the
     * row next to it. Example: a row with four sub-rows and axis true gives sub-row 3 as outer and
     * sub-row 2 as inner.
     */
    private static PlacementPositionList collectEdgeItems(PlacementPositionList chain, boolean axis, boolean inner)
    {
        PlacementPositionList endings = new PlacementPositionList();

        for (PlacementPosition position : chain)
        {
            Row2 row = ElementCaster.tryCast(position.getItem(), Row2.class);
            if (row != null)
            {
                // A row with no elements has its slot blanked and adds nothing.
                if (row.getElementCount() == 0)
                {
                    position.initEmpty();
                    continue;
                }
                else
                {
                    if (inner)
                    {
                        if (axis)
                        {
                            // The inner item needs at least two sub-rows; a single-row entry adds
                            // no inner item.
                            if (((row.getRowCount() - 1) - 1) >= 0)
                            {
                                endings.add(row.getRow(row.getRowCount() - 1 - 1).positionAt(0));
                            }
                        }
                        else if (row.getRowCount() > 1)
                        {
                            endings.add(row.getRow(1).positionAt(0));
                        }
                    }
                    else
                    {
                        if (axis)
                        {
                            endings.add(row.getRow(row.getRowCount() - 1).positionAt(0));
                        }
                        else
                        {
                            endings.add(row.getRow(0).positionAt(0));
                        }
                    }

                }
            }

            // A PictureElement contributes its own position, whichever side or depth is asked for.
            PictureElement pictureElement = ElementCaster.tryCast(position.getItem(), PictureElement.class);

            if (pictureElement != null)
            {
                endings.add(position);
            }
        }

        return endings;
    }

    /**
     * Fails if any neighbour is stretched or has a widthToHeightRatio above 1. The branch must
     * also be a Row2 and lie nearly right of the neighbours' combined bounds, in either order.
     */
    private static boolean isNeighbourCompatible(PlacementPositionList neighbours, PlacementPosition branch)
    {
        boolean neighbourCompatible = true;

        Rectangle3 area = neighbours.getBounds().copy();

        for (PlacementPosition neighbour : neighbours)
        {
            if (TextLayoutHelper.isStretched(neighbour.getItem())
                    || TextLayoutHelper.widthToHeightRatio(neighbour.getItem()) > 1)
            {
                neighbourCompatible = false;
                break;
            }
        }

        return neighbourCompatible && branch.getItem() instanceof Row2 && (TextLayoutHelper.isNearlyRightOf(branch
                .getItem().getBounds().copy(), area.copy()) || TextLayoutHelper.isNearlyRightOf(area.copy(),
                branch.getItem().getBounds().copy()));
    }

    /**
     * Recurses into each visible ElementContainer that overlaps the anchor, restricted through
     * selectIn to the overlapping rectangle. When the recursive call reports true, the container
     * is pruned and written back to its slot.
     */
    private static boolean joinSegmentsInChain(PlacementPosition anchor, PlacementPositionList area)
    {
        boolean has = false;
        for (PlacementPosition position : area)
        {
            if (!position.getItem().isVisible())
            {
                continue;
            }
            Rectangle3 bounds = Rectangle3.intersect(anchor.getItem().getBounds().copy(),
                    position.getItem().getBounds().copy()).copy();
            if (!bounds.isEmpty() && ElementCaster.isInstanceOf(position.getItem(), ElementContainer.class))
            {
                ElementContainer container = (ElementContainer) position.getItem();
                has = joinSegmentsInChain(anchor, container.selectIn(bounds.copy()));
                if (has)
                {
                    container.pruneEmpty();
                    position.setItem(container);
                }
            }
        }
        return has;
    }

    /**
     * Exposes MAX_ITERATIONS, which is 5.
     */
    public static int getMaxIterations()
    {
        return MAX_ITERATIONS;
    }
}
