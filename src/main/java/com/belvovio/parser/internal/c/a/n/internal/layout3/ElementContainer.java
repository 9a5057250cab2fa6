/*
 * Keeps a two-level arrangement of layout elements, as lines of items held in a shared
 * LineBuilder, and exposes it as one composite element. It offers region selection, directional
 * neighbour search, pruning, text output and lazily computed summary values. The container is its
 * own enumerator: iterator() resets the builder's cursor and returns this, hasNext advances it,
 * and next reads the current position, so only one walk can be active at a time. Methods that
 * iterate while another walk may be running wrap the loop in saveState/restoreState. Any change
 * calls invalidate(), and the next summary getter rebuilds every cached value in layout().
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.content.GroupNode;
import com.belvovio.parser.internal.c.a.n.internal.content.PointNode;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.n.internal.drawing.Pen2;
import com.belvovio.parser.internal.encoding2.TextBuffer;
import com.belvovio.parser.internal.core.document.text.internal.layout.TextLayoutHelper;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.PointF2;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.StringHelper;
import com.belvovio.parser.internal.c.a.n.system.collections.IEnumerable;
import com.belvovio.parser.internal.c.a.n.system.collections.IEnumerator;
import com.belvovio.parser.internal.c.a.n.system.exceptions.InvalidOperationException;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

/**
 * Composite element whose children sit in rows; it also serves as its own IEnumerable and
 * IEnumerator, so each for-each over it restarts and moves one shared cursor.
 */
public class ElementContainer extends Element2 implements Layoutable, IEnumerable<PlacementPosition>, IEnumerator
{
    /**
     * Starts true so the first summary getter triggers layout(); invalidate() sets it back to true
     * after any change.
     */
    private boolean dirty = true;
    private int elementType = 0;
    private PointF2 margin = new PointF2();
    private float averageHeight;
    private PointF2 origin = new PointF2();
    private float density;
    /**
     * Reused by select(): the list returned by one call is cleared and refilled by the next call.
     */
    protected PlacementPositionList selectionCache;
    /**
     * Owns both the element storage and the enumeration cursor that hasNext/next move.
     */
    protected final LineBuilder rows = new LineBuilder();
    protected static final int NO_INDEX = -1;
    private static final float INFINITY = Float.POSITIVE_INFINITY;

    public ElementContainer()
    {
    }

    public ElementContainer(List<Element2> elements)
    {
        for (Element2 element : elements)
        {
            this.addElement(element);
        }
    }

    /**
     * Appends to the last line of the builder, makes this the element's parent, and marks the
     * cached values dirty; the result is always true.
     */
    public boolean addElement(Element2 element)
    {
        this.rows.append(element);
        element.setParent(this);
        this.invalidate();
        return true;
    }

    /**
     * Walks the other container with its own cursor and appends each item here, which reparents
     * it; this method does not take the items out of the other container.
     */
    public void addAllFrom(ElementContainer other)
    {
        Iterator iterator = other.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            this.addElement(position.getItem());
        }
    }

    /**
     * Flattens the rows in line-major order into a new list; for lines [a,b] and [c] the result is
     * a, b, c.
     */
    public List<Element2> getAllElements()
    {
        List<Element2> items = new LinkedList();
        for (int lineIndex = 0; lineIndex < this.rows.getLineCount(); lineIndex++)
        {
            for (int itemIndex = 0; itemIndex < this.rows.getLineItems(lineIndex).size(); itemIndex++)
            {
                items.add(this.rows.getLineItems(lineIndex).get(itemIndex));
            }
        }
        return items;
    }

    /**
     * Clears the cached type to 0 and flags a rebuild before the base class runs its own
     * invalidation.
     */
    @Override
    public void invalidate()
    {
        elementType = 0;
        dirty = true;
        super.invalidate();
    }

    @Override
    public void render(PointNode pointNode)
    {
        // Reading the origin may run layout() first; the outline spans from the origin to a point
        // 2 units to its right at the same height.
        PointF2 extentFromOrigin = new PointF2(this.getOrigin().getX() + 2.00f, this.getOrigin().getY());
        GroupNode debugNode = GroupNode.fromRectangleStyled(this.getOrigin().toRectangle(), extentFromOrigin.toRectangle());
        debugNode.setStroke(new Pen2(Color2.OUTLINE));
        pointNode.accept(debugNode);
        Iterator iterator = this.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            position.getItem().render(pointNode);
        }
    }

    /**
     * Builds a fresh position for every non-placeholder slot, line by line, then applies the sort
     * mode again after all adds so the final ordering uses the requested mode.
     */
    public PlacementPositionList select(int selectType, boolean selectAll)
    {
        if (this.selectionCache == null)
        {
            this.selectionCache = new PlacementPositionList(selectType, selectAll);
        }
        else
        {
            this.selectionCache.clear();
            this.selectionCache.setSortMode(selectType, selectAll);
        }
        for (int rowIndex = 0; rowIndex < this.getRowCount(); rowIndex++)
        {
            for (int itemIndex = 0; itemIndex < this.rows.getLineItems(rowIndex).size(); itemIndex++)
            {
                PlacementPosition position = new PlacementPosition(rowIndex, itemIndex, this.rows);
                if (!(position.getItem() instanceof PlaceholderSegment))
                {
                    this.selectionCache.add(position);
                }
            }
        }
        this.selectionCache.setSortMode(selectType, selectAll);
        return this.selectionCache;
    }

    /**
     * Appends the whole list to the builder in one call, then sets each parent and invalidates
     * once, not once per element.
     */
    public void setElements(List<Element2> elements)
    {
        this.rows.appendAll(elements);
        for (Element2 element : elements)
        {
            element.setParent(this);
        }
        this.invalidate();
    }

    /**
     * Stops at the first PictureElement; an empty container gives false.
     */
    public boolean hasMarker()
    {
        boolean found = false;
        Iterator iterator = this.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            if (position.getItem() instanceof PictureElement)
            {
                found = true;
                break;
            }
        }
        return found;
    }

    public void removeElement(Element2 element)
    {
        this.rows.removeItem(element);
        this.invalidate();
    }

    @Override
    public void clearRows()
    {
        this.rows.resetPosition();
    }

    @Override
    public void reset()
    {
        this.rows.resetPosition();
    }

    /**
     * Moves the builder to its next line; canMoveForward moves to the next item within the current
     * line.
     */
    @Override
    public boolean canMoveBack()
    {
        return this.rows.advanceLine();
    }

    @Override
    public boolean canMoveForward()
    {
        return this.rows.advanceItem();
    }

    /**
     * Tries the next item in the current line, and if there is none, moves to later lines until
     * one yields an item, so empty lines are skipped without ending the walk.
     */
    @Override
    public boolean hasNext()
    {
        boolean found = this.rows.advanceItem();
        while (!found && this.rows.advanceLine())
        {
            found = this.rows.advanceItem();
        }
        return found;
    }

    /**
     * Returns this container as a Layoutable with the cursor rewound, so the caller shares the
     * same cursor state as every other walk.
     */
    public Layoutable asCursor()
    {
        Layoutable layoutable = this;
        layoutable.clearRows();
        return layoutable;
    }

    /**
     * Always the same object: a second iterator() call rewinds any walk already in progress.
     */
    @Override
    public IEnumerator<PlacementPosition> iterator()
    {
        IEnumerator<PlacementPosition> enumerator = this;
        enumerator.reset();
        return enumerator;
    }

    public boolean isEmpty()
    {
        return this.rows.removeSpaces();
    }

    /**
     * Strict overlap test: an item must intersect the region and also be on the same line as the
     * region according to TextLayoutHelper.
     */
    public PlacementPositionList selectIn(Rectangle3 region)
    {
        return this.selectRegion(region.normalize(), true);
    }

    // Moves the elements covering the region into a new group and drops the emptied slots.
    public ElementGroup extractRegion(Rectangle3 region)
    {
        // Threshold 2.0 in size mode keeps items whose overlap with the region is more than 2
        // units in both width and height; an overlap of 3 by 1 is skipped.
        Iterable<PlacementPosition> extracted = this.selectWithin(region.normalize(), 2.0F, false);
        ElementGroup group = new ElementGroup();
        // selectWithin gives null for an empty region; the caller then gets an empty group and
        // nothing is removed.
        if (extracted == null)
        {
            return group;
        }
        for (PlacementPosition position : extracted)
        {
            group.addElement(position.getItem());
            // Adding to the group reparents the element first, and only then is the slot emptied
            // here; pruneEmpty removes those slots afterwards.
            position.initEmpty();
        }
        this.pruneEmpty();
        return group;
    }

    /**
     * Returns null for an empty region, otherwise every item whose bounds intersect it; strictMode
     * adds the same-line alignment test.
     */
    public PlacementPositionList selectRegion(Rectangle3 region, boolean strictMode)
    {
        if (region.isEmpty())
        {
            return null;
        }
        PlacementPositionList matched = new PlacementPositionList();
        // The for-each below resets and moves the shared cursor, so the caller's position is saved
        // here and restored afterwards.
        this.rows.saveState();
        for (PlacementPosition position : this)
        {
            // Both rectangles are normalized before intersecting, so boxes given with inverted
            // corners still compare correctly.
            Rectangle3 overlap = Rectangle3.intersect(position.getItem().getBounds().normalize(), region.normalize()).normalize();
            if (overlap.isEmpty())
            {
                continue;
            }
            if (strictMode && !TextLayoutHelper.isSameLineAligned(position.getItem().getBounds().normalize(), region.normalize()))
            {
                continue;
            }
            matched.add(position);
        }
        this.rows.restoreState();
        return matched;
    }

    public PlacementPositionList selectRegionNear(Rectangle3 region, float threshold)
    {
        return this.selectWithin(region.normalize(), threshold, true);
    }

    /**
     * Recurses into nested containers and keeps only leaf positions; positions found inside a
     * child refer to that child's rows, not to this container's rows.
     */
    public PlacementPositionList selectRegionChildren(Rectangle3 region, float threshold)
    {
        PlacementPositionList result = new PlacementPositionList();
        for (PlacementPosition position : this.selectRegionNear(region.normalize(), threshold))
        {
            if (position.getItem() instanceof ElementContainer)
            {
                result.addMissing(((ElementContainer) position.getItem()).selectRegionChildren(region.normalize(), threshold));
            }
            else
            {
                result.add(position);
            }
        }
        return result;
    }

    /**
     * Two tests chosen by containmentMode: ratio and gap tests against the region (matchesRatio),
     * or a minimum size of the overlap itself (isLargeEnough). An empty region gives null.
     */
    public PlacementPositionList selectWithin(Rectangle3 region, float threshold, boolean containmentMode)
    {
        if (region.isEmpty())
        {
            return null;
        }
        PlacementPositionList matched = new PlacementPositionList();
        this.rows.saveState();
        for (PlacementPosition position : this)
        {
            Rectangle3 overlap = Rectangle3.intersect(position.getItem().getBounds().normalize(), region.normalize()).normalize();
            if (overlap.isEmpty())
            {
                continue;
            }
            // Because && binds tighter than ||, this reads as (containment and ratio match) or
            // (size mode and overlap large enough).
            if (containmentMode && matchesRatio(position, threshold, overlap.normalize(), region.normalize()) || !containmentMode && isLargeEnough(threshold, overlap.normalize()))
            {
                matched.add(position);
            }
        }
        this.rows.restoreState();
        return matched;
    }

    /**
     * Accepts if the overlap covers more than threshold of the region's area, for example 30 of
     * 100 with threshold 0.2. It also accepts if, in either order of the two boxes, the vertical
     * gap ratio is exactly 1 and the horizontal gap ratio exceeds the threshold.
     */
    private static boolean matchesRatio(PlacementPosition position, float threshold, Rectangle3 overlap, Rectangle3 bounds)
    {
        return TextLayoutHelper.area(overlap.normalize()) / TextLayoutHelper.area(bounds.normalize()) > threshold || TextLayoutHelper.verticalGapRatio(position.getItem().getBounds().normalize(), bounds.normalize()) == 1.00f && TextLayoutHelper.horizontalGapRatio(position.getItem().getBounds().normalize(), bounds.normalize()) > threshold || TextLayoutHelper.verticalGapRatio(bounds.normalize(), position.getItem().getBounds().normalize()) == 1.00f && TextLayoutHelper.horizontalGapRatio(bounds.normalize(), position.getItem().getBounds().normalize()) > threshold;
    }

    /**
     * Both sides must be strictly larger than the threshold; a side equal to it fails.
     */
    private static boolean isLargeEnough(float threshold, Rectangle3 rect)
    {
        return rect.getWidth() > threshold && rect.getHeight() > threshold;
    }

    /**
     * Searches lines of lower index, one at a time, and stops after the first line that yields
     * matches.
     */
    public PlacementPositionList findLeft(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        return this.findNeighborsStrict(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, false, true);
    }

    /**
     * Searches lines of lower index like findLeft, but with sameLevel set, so the search also
     * stops at the first line that is not near the reference line.
     */
    public PlacementPositionList findRight(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        return this.findAlongRow(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, false, true, true);
    }

    /**
     * Searches lines of higher index; with includeOverlaps set it stops after the first line with
     * matches.
     */
    public PlacementPositionList findUp(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        return this.findAlongRow(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, true, true, true);
    }

    public PlacementPositionList findDown(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        return this.findNeighborsStrict(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, true, true);
    }

    /**
     * First scans the lines of higher index without stopping at the first matching line, then adds
     * candidates from the reference's own line. Each of these goes to the front, so they end up
     * before the other matches in descending index order.
     */
    public PlacementPositionList findLeftWithOverlap(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        PlacementPositionList matches = this.findNeighborsStrict(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, true, false);
        for (Integer candidateIndex : indexesWithin(position.getItem(), this.getRow(position.getLineIndex()), verticalTolerance, maxDistance))
        {
            // The reference item always satisfies its own proximity tests, so it is skipped here
            // to avoid matching itself.
            if (candidateIndex == position.getItemIndex()) continue;
            matches.insertFirst(new PlacementPosition(position.getLineIndex(), candidateIndex, this.rows));
        }
        return matches;
    }

    public PlacementPositionList findRightWithOverlap(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        PlacementPositionList matches = this.findNeighborsStrict(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, false, false);
        for (Integer candidateIndex : indexesWithin(position.getItem(), this.getRow(position.getLineIndex()), verticalTolerance, maxDistance))
        {
            if (candidateIndex == position.getItemIndex()) continue;
            matches.insertFirst(new PlacementPosition(position.getLineIndex(), candidateIndex, this.rows));
        }
        return matches;
    }

    /**
     * A null position gives null instead of an exception. The scan covers every line, with
     * includeOverlaps set and no stop after the first match.
     */
    public PlacementPositionList findLeftStrict(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        if (position == null)
        {
            return null;
        }
        return this.findNeighbors(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, true, false);
    }

    public PlacementPositionList findRightStrict(PlacementPosition position, float maxDistance, float verticalTolerance)
    {
        if (position == null)
        {
            return null;
        }
        return this.findNeighbors(position.getLineIndex(), position.getItemIndex(), maxDistance, verticalTolerance, false, false);
    }

    /**
     * Works bottom-up: nested containers are pruned first, and only then is a child that now has
     * no elements turned into an empty slot. Gaps are removed at the end.
     */
    public boolean pruneEmpty()
    {
        for (PlacementPosition position : this)
        {
            if (position.getItem() instanceof ElementContainer)
            {
                ElementContainer container = (ElementContainer) position.getItem();
                container.pruneEmpty();
                if (container.getElementCount() == 0)
                {
                    position.initEmpty();
                }
            }
        }
        // The cached derived values of this container are marked dirty by pruning.
        this.invalidate();
        return this.rows.removeGaps();
    }

    /**
     * Builds a position over this container's rows without checking that the indexes exist.
     */
    public PlacementPosition cursorAt(int lineIndex, int itemIndex)
    {
        return new PlacementPosition(lineIndex, itemIndex, this.rows);
    }

    public void removeAllRows()
    {
        this.rows.clear();
    }

    /**
     * True when every line's computeAverageHeight is zero, and also when there are no lines.
     */
    public boolean isBlank()
    {
        boolean blank = true;
        for (int lineIndex = 0; lineIndex < this.rows.getLineCount(); lineIndex++)
        {
            if (this.getRow(lineIndex).computeAverageHeight() == 0) continue;
            blank = false;
            break;
        }
        return blank;
    }

    public void appendElement(Element2 element)
    {
        this.rows.updateBounds(element);
    }

    /**
     * Recomputes the row bounds and passes this element to the parent's appendElement, which
     * updates the parent's bounds. A parent that is not an ElementContainer causes a
     * ClassCastException.
     */
    public void detach()
    {
        this.rows.computeBounds();
        if (this.getParent() != null)
        {
            ((ElementContainer) this.getParent()).appendElement((Element2) this);
        }
    }

    /**
     * Returns the first item's type when all items agree, 8 as soon as two differ, and 0 for an
     * empty sequence.
     */
    public static int commonType(IEnumerable<PlacementPosition> elements)
    {
        int common = 0;
        boolean first = true;
        Iterator iterator = elements.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            if (first)
            {
                common = position.getItem().getElementType();
                first = false;
            }
            if (common != position.getItem().getElementType())
            {
                common = 8;
                break;
            }
        }
        return common;
    }

    /**
     * Averages the children's margin points. For margins (0,0) and (4,2) the result is (2,1); with
     * no elements both sums are divided by 0 and give NaN.
     */
    public static PointF2 averageCenter(IEnumerable<PlacementPosition> elements)
    {
        float x = 0.00f;
        float y = 0.00f;
        float count = 0.00f;
        Iterator iterator = elements.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            Element2 element = position.getItem();
            x += element.getMargin().getX();
            y += element.getMargin().getY();
            count += 1.00f;
        }
        return new PointF2(x / count, y / count);
    }

    /**
     * Mean of the children's average heights; the int count is promoted to float, so an empty
     * sequence gives NaN instead of an exception.
     */
    public static float averageHeightOf(IEnumerable<PlacementPosition> elements)
    {
        float result = 0.00f;
        int weight = 0;
        Iterator iterator = elements.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            result += position.getItem().getAverageHeight();
            ++weight;
        }
        return result / weight;
    }

    /**
     * Text pieces count their full bounding area, other elements their area scaled by their own
     * density. The total is divided by the given area, and a zero area gives 0.
     */
    public static float densityOf(IEnumerable<PlacementPosition> elements, float totalWidth, float totalHeight)
    {
        float totalWeight = 0.00f;
        Iterator iterator = elements.iterator();
        while (iterator.hasNext())
        {
            PlacementPosition position = (PlacementPosition) iterator.next();
            Element2 element = position.getItem();
            // Example: text 10 by 2 adds 20, an image of density 0.5 and size 4 by 4 adds 8, and a
            // 10 by 10 total gives 28 / 100 = 0.28.
            if (element instanceof TextPiece)
            {
                totalWeight += element.getBounds().getWidth() * element.getBounds().getHeight();
                continue;
            }
            totalWeight += element.getDensity() * element.getBounds().getWidth() * element.getBounds().getHeight();
        }
        return totalWidth * totalHeight != 0.00f ? totalWeight / (totalWidth * totalHeight) : 0.00f;
    }

    /**
     * Scans every line from the top and every item except the reference and placeholders. A
     * candidate is kept when it is near vertically, aligned horizontally and, without
     * includeOverlaps, does not start left of the reference.
     */
    private PlacementPositionList findNeighbors(int lineIndex, int itemIndex, float maxDistance, float verticalTolerance, boolean includeOverlaps, boolean stopAfterFirst)
    {
        PlacementPositionList matches = new PlacementPositionList();
        Element2 reference = this.getRow(lineIndex).lineAt(itemIndex);
        boolean found = false;
        for (int currentLine = 0; currentLine < this.getRowCount(); currentLine++)
        {
            // An empty line never enters the item loop.
            boolean moreItems = this.rows.getLineItems(currentLine).size() != 0;
            int currentItem = 0;
            while (moreItems)
            {
                // At the reference slot nothing is tested; only the flag for whether more items
                // follow is updated.
                if (lineIndex == currentLine && itemIndex == currentItem)
                {
                    moreItems = moreItems && currentItem + 1 < this.rows.getLineItems(currentLine).size();
                }
                else
                {
                    Element2 candidate = this.getRow(currentLine).lineAt(currentItem);
                    if (!(candidate instanceof PlaceholderSegment))
                    {
                        // In this mode the rest of the line is skipped once a candidate lies lower than the reference.
                        moreItems = !includeOverlaps || candidate.getBounds().getTop() <= reference.getBounds().getTop();
                        if (moreItems)
                        {
                            // Near means horizontal overlap or a normalized distance below
                            // verticalTolerance; aligned means vertical overlap or a normalized
                            // left distance of at most maxDistance.
                            boolean near = TextLayoutHelper.hasHorizontalOverlap(reference, candidate) || TextLayoutHelper.normalizedDistance(reference, candidate) < verticalTolerance;
                            boolean aligned = TextLayoutHelper.hasVerticalOverlap(reference, candidate) || TextLayoutHelper.normalizedLeftDistance(reference, candidate) <= maxDistance;
                            boolean ordered = includeOverlaps || candidate.getBounds().getLeft() >= reference.getBounds().getLeft();
                            if (near && aligned && ordered)
                            {
                                matches.add(new PlacementPosition(currentLine, currentItem, this.rows));
                                found = true;
                                // The break leaves only the item loop; the check after the loop
                                // then returns the list with this one match.
                                if (stopAfterFirst)
                                {
                                    break;
                                }
                            }
                        }
                    }
                    moreItems = moreItems && currentItem + 1 < this.rows.getLineItems(currentLine).size();
                }
                currentItem++;
            }
            // Without stopAfterFirst, or while nothing is found yet, the scan goes on to the next
            // line.
            if (!found || !stopAfterFirst) continue;
            return matches;
        }
        return matches;
    }

    private PlacementPositionList findNeighborsStrict(int lineIndex, int itemIndex, float maxDistance, float verticalTolerance, boolean direction, boolean includeOverlaps)
    {
        return this.findAlongRow(lineIndex, itemIndex, maxDistance, verticalTolerance, direction, includeOverlaps, false);
    }

    /**
     * Walks away from the reference line one line at a time: direction true raises the index,
     * false lowers it. Lines with no items or empty bounds are passed over. A line near the
     * reference line contributes the indexes from indexesWithin, and includeOverlaps ends the walk
     * after the first line that contributes.
     */
    private PlacementPositionList findAlongRow(int lineIndex, int itemIndex, float maxDistance, float verticalTolerance, boolean direction, boolean includeOverlaps, boolean sameLevel)
    {
        PlacementPositionList matches = new PlacementPositionList();
        Element2 reference = this.getRow(lineIndex).lineAt(itemIndex);
        int currentLine = lineIndex;
        PlacementLine referenceLine = this.getRow(lineIndex);
        boolean moreLines = true;
        while (moreLines)
        {
            PlacementLine candidateLine;
            moreLines = true;
            // Pre-increment or pre-decrement, so the reference line itself is never searched.
            currentLine = direction ? ++currentLine : --currentLine;
            // The walk ends past the last line when going down in index and below 0 when going up.
            if (!direction || currentLine < this.getRowCount())
            {
                if (direction || currentLine >= 0)
                {
                    candidateLine = this.getRow(currentLine);
                }
                else
                {
                    moreLines = false;
                    continue;
                }
            }
            else
            {
                moreLines = false;
                continue;
            }
            // moreLines is still true here, so a skipped empty line does not end the walk.
            if (candidateLine.computeAverageHeight() == 0 || candidateLine.getBounds().isEmpty())
            {
                continue;
            }
            // The near test compares whole lines, not the reference item, before any item is
            // checked.
            boolean near = TextLayoutHelper.normalizedLeftDistance(referenceLine, candidateLine) <= maxDistance || TextLayoutHelper.hasVerticalOverlap(referenceLine, candidateLine);
            if (near)
            {
                List indexes = indexesWithin(reference, candidateLine, verticalTolerance, maxDistance);
                if (indexes.size() != 0)
                {
                    Iterator iterator = indexes.iterator();
                    while (iterator.hasNext())
                    {
                        Integer candidateIndex = (Integer) iterator.next();
                        matches.add(new PlacementPosition(currentLine, candidateIndex, this.rows));
                    }
                    // Without includeOverlaps the walk goes on to further lines even after finding
                    // matches.
                    if (includeOverlaps)
                    {
                        moreLines = false;
                    }
                }
                continue;
            }
            // A line that is not near ends the walk when moving to higher indexes or when
            // sameLevel is set; only a lower-index walk without sameLevel keeps scanning past it.
            if (direction || sameLevel)
            {
                moreLines = false;
            }
        }
        return matches;
    }

    /**
     * Returns the indexes of the line in ascending order, for non-placeholder items that start
     * within maxDistance of the reference and either overlap it horizontally or lie within
     * verticalTolerance of it.
     */
    private static List<Integer> indexesWithin(Element2 reference, PlacementLine targetRow, float verticalTolerance, float maxDistance)
    {
        List indexes = new LinkedList();
        // The loop bound is the line's item count: PlacementLine.computeAverageHeight returns it.
        for (int index = 0; index < targetRow.computeAverageHeight(); ++index)
        {
            Element2 candidate = targetRow.lineAt(index);
            // The left-distance test is strict here (< maxDistance), while findNeighbors and
            // findAlongRow use <=.
            if ((candidate instanceof PlaceholderSegment) || !(TextLayoutHelper.normalizedLeftDistance(reference, candidate) < maxDistance))
            {
                continue;
            }
            boolean near = TextLayoutHelper.hasHorizontalOverlap(reference, candidate);
            if (near)
            {
                indexes.add(index);
                continue;
            }
            // A candidate with no horizontal overlap is accepted only if its normalized distance
            // is below the tolerance.
            if (TextLayoutHelper.normalizedDistance(reference, candidate) >= verticalTolerance)
            {
                continue;
            }
            indexes.add(index);
        }
        return indexes;
    }

    /**
     * Rebuilds all cached summary values at once; a blank container gets zero values, because
     * computeOrigin would throw without a first item.
     */
    private void layout()
    {
        // Cleared before the compute steps, because computeDensity calls getBounds(), which would
        // run layout() again while the flag was still set.
        this.dirty = false;
        if (!this.isBlank())
        {
            // The compute steps iterate over this container and reset the shared cursor, so its
            // position is saved around them.
            this.rows.saveState();
            this.detach();
            this.computeMargin();
            this.computeAverageHeight();
            this.computeOrigin();
            this.computeDensity();
            this.computeElementType();
            this.rows.restoreState();
        }
        else
        {
            this.margin = new PointF2();
            this.averageHeight = 0.00f;
            this.origin = new PointF2();
            this.density = 0.00f;
            this.elementType = 0;
        }
    }

    private void computeMargin()
    {
        ElementContainer.averageCenter(this).copyFrom(this.margin);
    }

    private void computeAverageHeight()
    {
        this.averageHeight = ElementContainer.averageHeightOf(this);
    }

    /**
     * Takes the origin of the first item in the first line, and throws when that line is missing
     * or empty.
     */
    private void computeOrigin()
    {
        if (this.rows.getLineCount() == 0 || this.rows.getLineItems(0).size() == 0)
            throw new InvalidOperationException("Please report exception. Null reference while calculating Origin.");
        ((Element2)this.rows.getLineItems(0).get(0)).getOrigin().copyFrom(this.origin);
    }

    private void computeDensity()
    {
        this.density = ElementContainer.densityOf(this, this.getBounds().getWidth(), this.getBounds().getHeight());
    }

    private void computeElementType()
    {
        this.elementType = ElementContainer.commonType(this);
    }

    public int getRowCount()
    {
        return this.rows.getLineCount();
    }

    /**
     * Wraps the builder's item list for that line in a new PlacementLine on every call.
     */
    public PlacementLine getRow(int lineIndex)
    {
        return new PlacementLine(this.rows.getLineItems(lineIndex));
    }

    public void setRow(int lineIndex, PlacementLine line)
    {
        this.rows.setLine(lineIndex, line.getAllElements());
    }

    /**
     * Brings the cached values up to date first, then computes the bounds from the rows on every
     * call.
     */
    @Override
    public Rectangle3 getBounds()
    {
        if (this.dirty)
        {
            this.layout();
        }
        return this.rows.computeLayoutBounds();
    }

    /**
     * Concatenates each item's text and ends every line with a newline, the last one included;
     * lines [a,b] and [c] give "ab\nc\n".
     */
    @Override
    public String getText()
    {
        TextBuffer buffer = new TextBuffer();
        for (int lineIndex = 0; lineIndex < this.rows.getLineCount(); lineIndex++)
        {
            Iterator iterator = this.rows.getLineItems(lineIndex).iterator();
            while (iterator.hasNext())
            {
                Element2 element = (Element2) iterator.next();
                buffer.append(element.getText());
            }
            buffer.append("\n");
        }
        return buffer.toString();
    }

    @Override
    public void print()
    {
        for (int lineIndex = 0; lineIndex < this.rows.getLineCount(); lineIndex++)
        {
            Iterator iterator = this.rows.getLineItems(lineIndex).iterator();
            while (iterator.hasNext())
            {
                Element2 element = (Element2) iterator.next();
                element.print();
            }
        }
        // The closing tag depends on whether this instance is a Row2.
        System.out.println((this instanceof Row2) ? "</tb>" : "</GR>");
    }

    @Override
    public PointF2 getMargin()
    {
        if (this.dirty)
        {
            this.layout();
        }
        return this.margin;
    }

    @Override
    public float getAverageHeight()
    {
        if (this.dirty)
        {
            this.layout();
        }
        return this.averageHeight;
    }

    @Override
    public PointF2 getOrigin()
    {
        if (this.dirty)
        {
            this.layout();
        }
        return this.origin;
    }

    /**
     * Passes the cached origin as it is, without the dirty check the other getters do, so it can
     * be stale before the first layout or after a change.
     */
    @Override
    public void copyOriginTo(PointF2 target)
    {
        target.copyFrom(this.origin);
    }

    @Override
    public float getDensity()
    {
        if (this.dirty)
        {
            this.layout();
        }
        return this.density;
    }

    @Override
    public int getElementType()
    {
        if (this.dirty)
        {
            this.layout();
        }
        return this.elementType;
    }

    public double getTotalWeight()
    {
        return this.rows.computeScore();
    }

    @Override
    public PlacementPosition getFirstCursor()
    {
        return this.rows.currentPosition();
    }

    @Override
    public PlacementPosition getLastCursor()
    {
        return this.rows.currentPosition();
    }

    /**
     * Counts every slot in every line, placeholders included.
     */
    public int getElementCount()
    {
        int count = 0;
        for (int index = 0; index < this.rows.getLineCount(); ++index)
        {
            count += this.rows.getLineItems(index).size();
        }
        return count;
    }

    @Override
    public boolean isContainer()
    {
        return true;
    }

    /**
     * Keeps the largest row maximum, taken from the sanitized value in the comparison. With no
     * rows, or no row above negative infinity, the result is 0.
     */
    @Override
    public float getMaxValue()
    {
        float result = Float.NEGATIVE_INFINITY;
        for (int index = 0; index < this.getRowCount(); ++index)
        {
            if (result < FloatMath.sanitize(this.getRow(index).getMaxValue()))
            {
                result = this.getRow(index).getMaxValue();
            }
        }
        return result == Float.NEGATIVE_INFINITY ? 0.00f : result;
    }

    /**
     * Empty text for a blank container, otherwise the first item's type name, or "Mixed" once any
     * item's name differs from it.
     */
    @Override
    public String getTypeName()
    {
        String common = "";
        if (!this.isBlank())
        {
            common = this.getRow(0).lineAt(0).getTypeName();
            Iterator iterator = this.iterator();
            while (iterator.hasNext())
            {
                PlacementPosition position = (PlacementPosition) iterator.next();
                if (StringHelper.equalsText(common, position.getItem().getTypeName()))
                    continue;
                common = "Mixed";
                break;
            }
        }
        return common;
    }

    /**
     * Averages the row means equally, whatever each row's size; a blank container gives 0.
     */
    @Override
    public float getMeanValue()
    {
        float total = 0.00f;
        for (int index = 0; index < this.getRowCount(); ++index)
        {
            total += this.getRow(index).getMeanValue();
        }
        return this.isBlank() ? 0.00f : total / this.getRowCount();
    }

    @Override
    public boolean isComposite()
    {
        return true;
    }

    @Override
    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    /**
     * Returns the builder's current position, which is valid after hasNext has returned true.
     */
    @Override
    public Object next()
    {
        return this.getLastCursor();
    }
}
