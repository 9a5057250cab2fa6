/*
 * Splits the items of a TextLineBuilder into a tree of Container2 groups, whose orientation flips
 * between horizontal and vertical at each level. split stores the builder in a field, which
 * splitSegment and splitAt then search for neighbours, so that field must be set before those
 * methods are used. splitInto finds each item's segment through splitSegment → collectSplits →
 * splitAt, recurses into a new container for it, and places lone items directly. split then prunes
 * the result and calls splitTree, which rebuilds each container's element list bottom-up.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout2;

import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.layout3.TextLineBuilder;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PictureElement;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPosition;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlacementPositionList;
import com.belvovio.parser.internal.export.html.internal.layout3.Container2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.Element2;
import com.belvovio.parser.internal.c.a.n.internal.layout3.PlaceholderSegment;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.Disposable;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.imaging.fixed2float.Context;
import com.belvovio.parser.internal.export.html.system.collections.Generic.List;

import java.util.Iterator;

public class SegmentSplitter
{
    /**
     * The builder whose items every neighbour search runs over; until split replaces it, searches
     * use this initial builder.
     */
    private TextLineBuilder segments = new TextLineBuilder();

    /**
     * Returns null for null input. Otherwise stores the builder, partitions its select(0, false)
     * result into a new container, prunes that container and rebuilds the tree.
     */
    public Container2 split(TextLineBuilder segments)
    {
        if (segments == null)
        {
            return null;
        }

        this.segments = segments;
        Container2 result = new Container2(false);
        splitInto(result, this.segments.select(0, false), false);
        result.pruneEmpty();
        splitTree(result);

        return result;
    }

    public void splitInto(Container2 target, PlacementPositionList positions, boolean horizontal)
    {
        if (positions == null)
        {
            return;
        }

        // Segmentation switched off: all positions go flat into the target.
        if (!Context.getCurrent().getSettings().isSegmentationEnabled())
        {
            Iterator<PlacementPosition> iterator = positions.iterator();
            try
            {
                while (iterator.hasNext())
                {
                    target.addElement(iterator.next().getItem());
                }
            }
            finally
            {
                // The iterator is disposed in finally, so it is released even when addElement
                // throws.
                if (iterator instanceof Disposable)
                {
                    ((Disposable) iterator).dispose();
                }
            }
            return;
        }

        Iterator<PlacementPosition> iterator = positions.iterator();
        try
        {
            while (iterator.hasNext())
            {
                PlacementPosition p = iterator.next();
                Container2 container = null;
                // The segment is computed with the current orientation; each nested call passes
                // !horizontal, so levels alternate.
                PlacementPositionList segment = splitSegment(p, positions, horizontal);
                // With no segment, or when the item is a locked picture, the item goes straight
                // into the target and its slot is blanked.
                if (segment.isEmpty()
                        || (p.getItem() instanceof PictureElement && ((PictureElement) p.getItem()).isLocked()))
                {
                    target.addElement(p.getItem());
                    p.initEmpty();
                }
                else
                {
                    container = new Container2(!horizontal);
                    splitInto(container, segment, !horizontal);
                    target.addElement(container);
                }
                // container stays null on the direct branch, so an item placed there is not added
                // a second time.
                if (!(p.getItem() instanceof PlaceholderSegment) && container != null)
                {
                    container.addElement(p.getItem());
                    p.initEmpty();
                }
            }
        }
        finally
        {
            if (iterator instanceof Disposable)
            {
                ((Disposable) iterator).dispose();
            }
        }
    }

    /**
     * Post-order: child containers are rebuilt before their parent.
     */
    public void splitTree(Container2 container)
    {
        if (container == null)
        {
            return;
        }

        for (PlacementPosition p : container)
        {
            if (p.getItem() instanceof Container2)
            {
                splitTree((Container2) p.getItem());
            }
        }
        flattenTree(container);
    }

    /**
     * Copies each item in iteration order, blanks its slot, prunes, then installs the copied list
     * as the container's elements.
     */
    public void flattenTree(Container2 container)
    {
        if (container == null)
        {
            return;
        }

        List<Element2> elements = new List<Element2>();
        for (PlacementPosition p : container)
        {
            elements.addItem(p.getItem());
            p.initEmpty();
        }

        container.pruneEmpty();
        container.setElements((java.util.List) elements);
    }

    /**
     * Child levels return the raw splits. The top level grows the set: it takes the items inside
     * the union of the splits and the anchor, keeps those that are in source, and adopts the
     * result only when it is strictly larger than the current set and strictly smaller than
     * source.
     */
    public PlacementPositionList splitSegment(PlacementPosition anchor, PlacementPositionList source, boolean isChild)
    {
        PlacementPositionList fixed = collectSplits(anchor, source, isChild);
        if (isChild)
        {
            return fixed;
        }

        if (!fixed.isEmpty())
        {
            boolean again;
            do
            {
                again = false;
                Rectangle3 r = fixed.getBounds().copy();
                Rectangle3.union(r.copy(), anchor.getItem().getBounds().copy()).copyTo(r);

                PlacementPositionList growSegment = segments.selectIn(r.copy());
                if (growSegment == null)
                {
                    break;
                }

                growSegment.retainAll(source);

                // Example: 2 splits in a source of 10, with a grown set of 5, gives 5 and another
                // round; if the next set also has 5 the loop stops, and a set of 10 is never
                // adopted. The strict size increase ensures the loop ends.
                if (fixed.size() < growSegment.size() && growSegment.size() < source.size())
                {
                    again = true;
                    fixed = growSegment;
                }
            }
            while (again);
        }

        return fixed;
    }

    /**
     * Gathers splits in directions 0 and 1, with the orientation flag set to !isChild.
     */
    public PlacementPositionList collectSplits(PlacementPosition anchor, PlacementPositionList source, boolean isChild)
    {
        PlacementPositionList splits = new PlacementPositionList();

        for (int i = 0; i < 2; i++)
        {
            splits.addMissing(splitAt(anchor, source, !isChild, i));
        }
        return splits;
    }

    /**
     * Sort attribute: horizontal uses 4 for direction 0 and 3 otherwise, vertical uses 2 and 1.
     * The order is ascending only for direction 0.
     */
    public void setSplitDirection(PlacementPositionList splits, boolean horizontal, int direction)
    {
        if (splits == null)
        {
            return;
        }

        final boolean ascending = direction == 0;

        int attrib = 0;

        if (horizontal)
        {
            attrib = direction == 0 ? 4 : 3;
        }
        else
        {
            attrib = direction == 0 ? 2 : 1;
        }

        splits.setSortMode(attrib, ascending);
    }

    /**
     * Returns null when source or anchor is null. Horizontal searches above (direction 0) or
     * below, over the full height of the segments. Vertical searches right or left over the
     * distance from the anchor to the far edge of source; for example, with source right 110 and
     * anchor left 40, the rightward distance is 70.
     */
    public PlacementPositionList splitAt(PlacementPosition anchor, PlacementPositionList source, boolean horizontal,
            int direction)
    {
        if (source == null || anchor == null)
        {
            return null;
        }

        PlacementPositionList splits;

        final float tolerance = 0;
        if (horizontal)
        {
            if (direction == 0)
            {
                splits = segments.findAboveWithOverlap(anchor, tolerance, segments.getBounds().getHeight());
            }
            else
            {
                splits = segments.findBelowWithOverlap(anchor, tolerance, segments.getBounds().getHeight());
            }

        }
        else
        {
            Rectangle3 r = source.getBounds().copy();
            if (direction == 0)
            {
                splits = segments.findRightWithOverlap(anchor,
                        FloatMath.abs(r.getRight() - anchor.getItem().getBounds().getLeft()), tolerance);
            }
            else
            {
                splits = segments.findLeftWithOverlap(anchor,
                        FloatMath.abs(anchor.getItem().getBounds().getRight() - r.getLeft()), tolerance);
            }
        }
        // Keeps only the neighbours that overlap anchor on the other axis.
        splits = filterNeighbours(anchor, horizontal, splits);
        // Hits outside source are dropped, so each split stays within the current partition.
        splits.retainAll(source);

        if (!splits.isEmpty())
        {
            setSplitDirection(splits, horizontal, direction);
        }

        return splits;
    }

    /**
     * Builds a new list and leaves the input as it is; null in gives null out. Horizontal mode
     * tests isHorizontallyDisjoint and vertical mode tests isVerticallyDisjoint.
     */
    public static PlacementPositionList filterNeighbours(PlacementPosition anchor, boolean horizontal,
            PlacementPositionList neighbours)
    {
        if (neighbours == null)
        {
            return null;
        }

        PlacementPositionList res = new PlacementPositionList();
        for (PlacementPosition n : neighbours)
        {
            boolean keep = horizontal
                    ? !TextLayoutHelper.isHorizontallyDisjoint(n.getItem(), anchor.getItem())
                    : !TextLayoutHelper.isVerticallyDisjoint(n.getItem(), anchor.getItem())
                    ;
            if (keep)
            {
                res.add(n);
            }
        }
        return res;
    }
}
