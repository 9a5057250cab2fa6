/*
 * Repeatedly groups the loose layout elements held by a LineBuilder into CompoundShape objects
 * until a full pass reports no merge. Each pass first groups text lines that lie on the same line
 * and whose X gaps form a regular run, then folds elements lying inside or overlapping a compound
 * shape into it, and then groups again at twice the distance. Elements whose location changes
 * during a step are detached from the builder, gathered in a separate LineBuilder and added back
 * after the loop, and the builder is refreshed after each grouping step. All methods are static
 * and share no state beyond the builder and the EntrySet and position lists passed between them.
 */
package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.ArgumentException2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.iteration.ElementEnumerator;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.CompoundShape;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.CursorIterator;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.EntrySet;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutPlaceholder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LineBuilder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextItem;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.TextLine;

import java.util.LinkedList;
import java.util.List;

public class PageElementFitter
{
    /**
     * Relative tolerance used by isGapSmall: two gaps count as equal when their difference divided
     * by the first gap is below 0.34, so gaps 10 and 12 give 0.2 and match.
     */
    public static final float looseRatio = 0.34f;
    /**
     * Base distance scale: groupByDistance runs with it and then with twice it, and
     * collectNeighbours passes it as the second distance to getNearby.
     */
    public static final float unitScale = 1.f;
    /**
     * Run length at which shouldContinueRun accepts a run without looking at the gap that follows
     * it.
     */
    public static final int maxGroupSize = 3;

    public PageElementFitter()
    {
    }

    /**
     * A null builder is ignored. Step results are combined with the non-short-circuit |, so all
     * four steps run on every pass even after an earlier step merged, and the loop stops only when
     * none of them merged.
     */
    public static void fitLoosePageElements(final LineBuilder builder)
    {
        if (builder == null)
            return;

        boolean findMerge;
        do
        {
            findMerge = false;
            findMerge = findMerge | groupByDistance(builder, unitScale);
            builder.refresh();
            findMerge = findMerge | mergeOverlapping(builder);
            findMerge = findMerge | mergeContained(builder);
            findMerge = findMerge | groupByDistance(builder, 2f * unitScale);
            builder.refresh();
        }
        while (findMerge);
    }

    /**
     * For each entry, gathers the chain of same-line TextLines within distanceScale and tries to
     * build compound runs from them plus the entry itself. Elements moved by appendMatching are
     * collected in newElements and added to the builder only after the loop. Returns true when any
     * mergeRuns call merged; a null builder gives false.
     */
    public static boolean groupByDistance(final LineBuilder builder, final float distanceScale)
    {
        if (builder == null)
            return false;

        boolean findMerge = false;
        EntrySet nearbyEntries = new EntrySet();
        LineBuilder newElements = new LineBuilder();

        for (LayoutCursor slab : builder)
        {
            LayoutCursor current = slab;

            // The set is reused for every entry, so it must be emptied or neighbours of an earlier
            // entry would be merged again.
            nearbyEntries.clear();
            collectNeighbours(nearbyEntries, current, builder, distanceScale);

            if (nearbyEntries.isEmpty())
                continue;

            // Positions are recorded before the current entry is appended and before merging, so
            // appendMatching can tell which elements moved.
            List<PointF2> originalPositions = collectRectangles(nearbyEntries);

            // The current entry is added after the snapshot, so the set holds one more entry than
            // originalPositions and appendMatching never visits this last one.
            nearbyEntries.append(current);
            boolean merged = mergeRuns(nearbyEntries);
            if (merged)
                appendMatching(newElements, originalPositions, nearbyEntries);

            findMerge = findMerge | merged;
        }
        if (!newElements.isEmpty())
        {
            builder.addAllFrom(newElements);
        }
        return findMerge;
    }

    /**
     * Walks the entries by index alongside the recorded positions, skips placeholders, and stops
     * at the first element still at its recorded location. Each element before that point is added
     * to builder and its cursor detached. A null position list does nothing.
     */
    public static void appendMatching(LineBuilder builder, List<PointF2> rectType, EntrySet referenceObj)
    {
        if (rectType == null)
            return;

        for (int i = 0; i < rectType.size(); ++i)
        {
            LayoutCursor slab = referenceObj.get(i);
            LayoutElement nearbyUlr = slab.getElement();

            if (nearbyUlr instanceof LayoutPlaceholder)
                continue;

            if (PointF2.isSamePoint(nearbyUlr.getLocation(), rectType.get(i)))
                break;

            builder.add(nearbyUlr);
            slab.detach();
        }
    }

    /**
     * Returns getLocation().copy() of each entry in list order, so later changes to an element's
     * location can be compared against it; null input gives null.
     */
    public static List<PointF2> collectRectangles(EntrySet entries)
    {
        if (entries == null)
            return null;

        List<PointF2> seenRects = new LinkedList<>();

        for (int i = 0; i < entries.size(); ++i)
        {
            LayoutCursor slab = entries.get(i);
            LayoutElement elementCopy = slab.getElement();
            seenRects.add(elementCopy.getLocation().copy());
        }
        return seenRects;
    }

    /**
     * For each CompoundShape, every zero-distance adjacent entry that ApproxMath.isInsideGroup
     * places in the shape is added to it and detached. If the shape's location then differs, the
     * shape is detached and re-added after the loop. The result reports absorption, not movement;
     * a null builder gives false.
     */
    public static boolean mergeOverlapping(LineBuilder builder)
    {
        if (builder == null)
            return false;

        boolean findMerge = false;
        LineBuilder reassembled = new LineBuilder();

        for (LayoutCursor slab : builder)
        {
            if (!(slab.getElement() instanceof CompoundShape))
                continue;

            CompoundShape shapeToUpdate = (CompoundShape) slab.getElement();
            boolean merged = false;

            Iterable<LayoutCursor> neighbours = builder.getAdjacent(slab, 0.f, 0.f);
            // Snapshot taken before absorbing, so the comparison below sees whether absorbing
            // moved the shape.
            PointF2 currentLocation = shapeToUpdate.getLocation().copy();

            for (LayoutCursor entry : neighbours)
            {
                LayoutElement element = entry.getElement();
                if (ApproxMath.isInsideGroup(element, shapeToUpdate))
                {
                    shapeToUpdate.add(element);
                    entry.detach();
                    merged = true;
                }
            }

            if (PointF2.differs(currentLocation, shapeToUpdate.getLocation()))
            {
                reassembled.add((LayoutElement) shapeToUpdate);
                slab.detach();
            }
            findMerge |= merged;
        }
        if(!reassembled.isEmpty()) {
            builder.addAllFrom(reassembled);
        }
        return findMerge;
    }

    /**
     * For each CompoundShape, overlapping zero-distance neighbours are passed to fitElement. Any
     * neighbour or shape whose location changed is detached and re-added after the loop. merge
     * holds the result of the last fitElement call made for that shape.
     */
    public static boolean mergeContained(LineBuilder builder)
    {
        if (builder == null)
            return false;

        LineBuilder isolated = new LineBuilder();
        boolean merged = false;

        for (LayoutCursor slab : builder)
        {
            if (!(slab.getElement() instanceof CompoundShape))
                continue;

            CompoundShape bigShape = (CompoundShape) slab.getElement();
            PointF2 largeDims = bigShape.getLocation().copy();
            boolean merge = false;

            Iterable<LayoutCursor> neighbours = builder.getAdjacent(slab, 0.f, 0.f);
            for (LayoutCursor entry : neighbours)
            {
                // Snapshot of the neighbour's location before fitting, used to decide whether it
                // must be re-inserted.
                PointF2 elementDims = entry.getElement().getLocation().copy();
                if (ApproxMath.isOverlappingGroup(entry.getElement(), bigShape))
                    merge = fitElement(bigShape, entry);

                if (PointF2.differs(entry.getElement().getLocation(), elementDims))
                {
                    isolated.add(entry.getElement());
                    entry.detach();
                }
            }

            if (PointF2.differs(slab.getElement().getLocation(), largeDims))
            {
                isolated.add(slab.getElement());
                slab.detach();
            }

            merged |= merge;
        }
        if (!isolated.isEmpty())
        {
            builder.addAllFrom(isolated);
        }

        return merged;
    }

    /**
     * A CompoundShape neighbour is merged through mergeWithin; a TextLine or TextItem goes to
     * fitIntoGroup and its cursor is detached on success; any other element type throws
     * ArgumentException2. A null cursor gives false.
     */
    public static boolean fitElement(CompoundShape fitTo, LayoutCursor fitFrom)
    {
        if (fitFrom == null)
            return false;

        boolean merge = false;

        if (fitFrom.getElement() instanceof CompoundShape)
        {
            merge = mergeWithin(fitTo, (CompoundShape) fitFrom.getElement());
        }
        else if (fitFrom.getElement() instanceof TextLine || fitFrom.getElement() instanceof TextItem)
        {
            if (fitIntoGroup(fitTo, fitFrom.getElement()))
            {
                fitFrom.detach();
                merge = true;
            }
        }
        else {
            throw new ArgumentException2("Please report exception. Unknown PageElement found in FitLoosePageElementsTogether method.");
        }

        return merge;
    }

    /**
     * The shape with the larger width-times-height area receives the other's children; on equal
     * area fitTo receives. For example, fitTo 10x5 = 50 and mergeFrom 4x20 = 80 makes mergeFrom
     * the receiver. Each child that fits is detached, and the smaller shape is refreshed only when
     * something moved.
     */
    public static boolean mergeWithin(CompoundShape fitTo, CompoundShape mergeFrom)
    {
        if (fitTo == null)
            return false;

        boolean merge = false;
        CompoundShape bigShape, smallerShape;
        double bigShapeArea = fitTo.getBounds().getWidth() * fitTo.getBounds().getHeight();
        double smallerShapeArea = mergeFrom.getBounds().getWidth() * mergeFrom.getBounds().getHeight();

        if (smallerShapeArea > bigShapeArea)
        {
            bigShape = mergeFrom;
            smallerShape = fitTo;
        }
        else
        {
            bigShape = fitTo;
            smallerShape = mergeFrom;
        }

        for (LayoutCursor slab : smallerShape)
        {
            if (fitIntoGroup(bigShape, slab.getElement()))
            {
                slab.detach();
                merge = true;
            }
        }

        if (merge)
            smallerShape.refresh();

        return merge;
    }

    /**
     * Adds textObj to the group at most once, on the first member whose X is approximately equal
     * to textObj's X, provided ApproxMath.isWithinBounds accepts textObj for the group. An empty
     * or null group gives false.
     */
    public static boolean fitIntoGroup(CompoundShape groupObj, final LayoutElement textObj)
    {
        if (groupObj == null)
            return false;

        PointF2 startLocation = textObj.getLocation();
        boolean merge = false;
        for (LayoutCursor slab : groupObj)
        {
            LayoutElement groupElement = slab.getElement();
            PointF2 groupElementLoc = groupElement.getLocation();

            if (ApproxMath.approxEqual(startLocation.getX(), groupElementLoc.getX()) &&
                    ApproxMath.isWithinBounds(groupObj, textObj))
            {
                groupObj.add(textObj);
                merge = true;
                break;
            }
        }
        return merge;
    }

    /**
     * Only a TextLine with at least one item starts a search. Each nearby TextLine that
     * DxfValueList.isSameLine accepts and that is not yet in validEntries is added, and the search
     * recurses from it, so the set grows transitively along the line.
     */
    public static void collectNeighbours(EntrySet validEntries, LayoutCursor entryInfo, LineBuilder builder, float distanceScale)
    {
        if (entryInfo == null)
            return;

        TextLine prevLine;
        TextLine currentLine = entryInfo.getElement() instanceof TextLine ? (TextLine)entryInfo.getElement() : null;
        if (currentLine == null)
            return;

        if (currentLine.getItemCount() == 0)
            return;

        Iterable<LayoutCursor> subsequentEntries = builder.getNearby(entryInfo, distanceScale, unitScale);
        for (LayoutCursor subSlab : subsequentEntries)
        {
            prevLine = subSlab.getElement()instanceof TextLine ? (TextLine)subSlab.getElement() : null;
            if (prevLine != null && DxfValueList.isSameLine(currentLine, prevLine, builder))
            {
                boolean isSameLine = true;

                // Elements are compared by identity; skipping ones already present keeps the
                // recursion from revisiting entries and ending up in a loop.
                for (LayoutCursor nearbyEntryInfo : validEntries)
                {
                    if (nearbyEntryInfo.getElement() == subSlab.getElement())
                    {
                        isSameLine = false;
                        break;
                    }
                }

                if (isSameLine)
                {
                    validEntries.add(subSlab);
                    collectNeighbours(validEntries, subSlab, builder, distanceScale);
                }
            }
        }
    }

    /**
     * Uses the X gaps between consecutive entries: from each starting gap the run is extended
     * while the next gap is within looseRatio of it, and an accepted run is turned into a
     * CompoundShape stored in the cursor following the run's start. Returns true when any run was
     * accepted; null input gives false.
     */
    public static boolean mergeRuns(EntrySet objectList)
    {
        if (objectList == null)
            return false;

        boolean merge = false;

        List<Float> recurrences = computeGaps(objectList);

        int recurrenceLength;

        ElementEnumerator identifier = objectList.iterator();
        for (int index = 0; index < recurrences.size(); index++)
        {
            EntrySet compoundItems = new EntrySet();
            boolean dependent;

            // hasNext() is called for its side effect on the enumerator
            identifier.hasNext();
            compoundItems.add((LayoutCursor) identifier.next());

            // For example, with gaps 10, 10, 10 and index 0, isGapSmall stays true for indexes 0
            // and 1 and is false at 2, leaving recurrenceLength 4 and index 3, which
            // shouldContinueRun accepts.
            float distinctRepeat = recurrences.get(index);

            // This cursor receives the new CompoundShape through setElement when the run is
            // accepted.
            LayoutCursor currentInfo = (LayoutCursor) identifier.next();
            recurrenceLength = 1;
            do
            {
                dependent = isGapSmall(index, distinctRepeat, recurrences);

                recurrenceLength++;

                identifier.hasNext();
                compoundItems.add((LayoutCursor) identifier.next());

                // Advancing the for-loop index inside the run makes the outer loop resume after
                // the gaps already consumed.
                index++;
            }
            while (dependent);

            if (shouldContinueRun(recurrenceLength, index, distinctRepeat, recurrences))
            {
                CompoundShape compoundObject = new CompoundShape();

                ElementEnumerator itemsIterator = compoundItems.iterator();
                while (itemsIterator.hasNext())
                {
                    compoundObject.add(((LayoutCursor) itemsIterator.next()).getElement());
                    ((LayoutCursor) itemsIterator.next()).detach();
                }
                currentInfo.setElement(compoundObject);
                merge = true;
            }
        }

        return merge;
    }

    /**
     * Walks the cursor once and records, for each visited entry after the first, its X minus the X
     * of the entry visited before it, so entries at X 5, 15 and 27 give 10 then 12. Null input
     * gives null.
     */
    public static List<Float> computeGaps(EntrySet objectList)
    {
        if (objectList == null)
            return null;

        List<Float> recurrences = new LinkedList<>();

        CursorIterator currentIterator;
        LayoutCursor neighbourInfo = null;
        LayoutCursor nodeInfo = null;
        currentIterator = objectList.cursor();
        while (currentIterator.hasCurrent())
        {
            if (neighbourInfo == null)
            {
                currentIterator.advance();
                neighbourInfo = currentIterator.current();
                currentIterator.hasCurrent();
            }
            else
            {
                neighbourInfo = nodeInfo;
            }

            while (currentIterator.advance())
            {
                nodeInfo = currentIterator.current();

                recurrences.add(nodeInfo.getElement().getLocation().getX() - neighbourInfo.getElement().getLocation().getX());
                neighbourInfo = nodeInfo;
            }
        }

        return recurrences;
    }

    /**
     * Accepts a run of at least maxGroupSize, a run ending at the last gap, or a run followed by a
     * larger gap. For example, gap 10 followed by 25 is accepted, while gap 10 followed by 8 with
     * length 2 is rejected.
     */
    public static boolean shouldContinueRun(int recurrenceLength, int index, float recurrence, List<Float>recurrences)
    {
        if(recurrences == null)
            return false;

        if (recurrenceLength >= maxGroupSize)
            return true;

        if (index + 1 < recurrences.size())
        {
            if (recurrences.get(index + 1) > recurrence)
                return true;
        }
        else
            return true;

        return false;
    }

    /**
     * True when the gap after index differs from recurrence by less than looseRatio of recurrence:
     * 10 then 13 gives 0.3 and matches, 10 then 14 gives 0.4 and does not. At the last gap there
     * is nothing to compare with, so the result is false.
     */
    public static boolean isGapSmall(int index, float recurrence, List<Float>recurrences)
    {
        if(recurrences == null)
            return false;

        if (index + 1 < recurrences.size())
        {
            if (MathHelper.abs(recurrence - recurrences.get(index + 1)) / recurrence < looseRatio) {
                return true;
            }
        }
        return false;
    }
}
