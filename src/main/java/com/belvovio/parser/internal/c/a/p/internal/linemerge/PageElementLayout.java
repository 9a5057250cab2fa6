/*
 * Arranges the elements of a LineBuilder into a tree of ContainerElements whose direction
 * alternates at each level. layoutElements stores the builder in pageElements, which
 * resolveOverlaps and computeSideCandidate query, so those calls depend on it having been set
 * first. For each entry, appendElements looks for elements on both sides of it that are outside
 * the current set; with none the element is added directly, otherwise a nested container of the
 * other direction is built recursively from them. Every container is then rebuilt bottom-up by
 * flattenNested, and when the layout setting is disabled the entries are added flat.
 */
package com.belvovio.parser.internal.c.a.p.internal.linemerge;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.geometry.ApproxMath;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.pagecache.LayoutContext;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.ContainerElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.EntrySet;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutCursor;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutElement;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LayoutPlaceholder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.LineBuilder;
import com.belvovio.parser.internal.c.a.p.internal.textlayout.PictureElement;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

import java.util.Iterator;

public class PageElementLayout
{
    private LineBuilder pageElements;

    public PageElementLayout()
    {
        this.pageElements = new LineBuilder();
    }

    /**
     * Null input gives null. Layout starts from entriesAt(0, false) in the vertical direction, and
     * the root is refreshed before being flattened.
     */
    public ContainerElement layoutElements(LineBuilder elements)
    {
        if (elements == null)
            return null;

        this.pageElements = elements;
        ContainerElement rootElement = new ContainerElement(false);
        appendElements(rootElement, this.pageElements.entriesAt(0, false), false);
        rootElement.refresh();
        flattenNested(rootElement);
        return rootElement;
    }

    public void appendElements(ContainerElement container, EntrySet entries, boolean isDirHor)
    {
        if (entries == null)
            return;

        // With the setting disabled, each entry's element is added in iteration order, with no
        // nesting and no detaching.
        if (!LayoutContext.current().getSettings().isEnabled())
        {
            final Iterator<LayoutCursor> enumerator = entries.iterator();
            try
            {
                while (enumerator.hasNext())
                {
                    LayoutCursor elementToAdd = enumerator.next();
                    container.add(elementToAdd.getElement());
                }
            }
            finally
            {
                // The enumerator is disposed on both paths when it implements Disposable, even if
                // adding throws.
                if (enumerator instanceof Disposable)
                {
                    ((Disposable) enumerator).dispose();
                }
            }
            return;
        }

        final Iterator<LayoutCursor> enumerator = entries.iterator();
        try
        {
            while (enumerator.hasNext())
            {
                LayoutCursor slab = enumerator.next();
                EntrySet nestedEntries = resolveOverlaps(slab, entries, isDirHor);

                ContainerElement nestedContainer = null;

                // A hidden PictureElement is always placed directly, even when it has neighbours.
                if (nestedEntries.isEmpty() ||
                        (slab.getElement() instanceof PictureElement && ((PictureElement)slab.getElement()).isHidden()))
                {
                    container.add(slab.getElement());
                    slab.detach();
                }
                else
                {
                    // Flipping isDirHor on each recursion makes the containers alternate direction
                    // level by level.
                    nestedContainer = new ContainerElement(!isDirHor);
                    appendElements(nestedContainer, nestedEntries, !isDirHor);
                    container.add((LayoutElement) nestedContainer);
                }

                // After recursing, the slab's own element, unless it is a placeholder, joins its
                // nested container and is detached. A slab placed directly above never reaches
                // this, because nestedContainer stays null.
                if (!(slab.getElement() instanceof LayoutPlaceholder))
                {
                    if(nestedContainer!=null) {
                        nestedContainer.add(slab.getElement());
                        slab.detach();
                    }
                }
            }
        }
        finally
        {
            if (enumerator instanceof Disposable)
            {
                ((Disposable) enumerator).dispose();
            }
        }
    }

    /**
     * Post-order: child containers are flattened before their parent.
     */
    public void flattenNested(ContainerElement container)
    {
        if (container == null)
            return;

        for (LayoutCursor entry : container)
        {
            if (entry.getElement() instanceof ContainerElement)
            {
                flattenNested((ContainerElement)entry.getElement());
            }
        }
        flatten(container);
    }

    /**
     * Detaches every entry, refreshes the container, then re-adds the same elements in their
     * previous order, so the container's entries are rebuilt from its elements.
     */
    public void flatten(ContainerElement container)
    {
        if (container == null)
            return;

        GenericList<LayoutElement> oldElementList = new GenericList<>();
        for (LayoutCursor entry : container)
        {
            oldElementList.addItem(entry.getElement());
            entry.detach();
        }

        container.refresh();

        container.addAll(oldElementList);
    }

    /**
     * In the horizontal direction the paired candidates are returned as they are. Otherwise the
     * search repeatedly takes the line at the top of the last candidate's rectangle, minus
     * entries, and adopts it while it is larger than the current candidates and smaller than
     * entries. The size must grow strictly and stays below entries.size(), so the loop ends, also
     * when findLineAt returns null.
     */
    public EntrySet resolveOverlaps(LayoutCursor slab, EntrySet entries, boolean isDirHor)
    {
        EntrySet candidates = buildCandidatePair(slab, entries, isDirHor);

        if (isDirHor)
            return candidates;

        if (candidates.isEmpty())
            return candidates;

        boolean needsExpansion;

        do
        {
            needsExpansion = false;

            LayoutCursor boundaryElement = candidates.last();
            RectangleF2 expandedBox = boundaryElement.getRectangle();
            RectangleF2 slabBox = RectangleF2.fromSpan(expandedBox.getTop(), slab.getElement().getBounds().getTop());
            slabBox.unite(expandedBox);

            EntrySet expandedCandidates = pageElements.findLineAt(expandedBox.getTop());

            if (expandedCandidates == null)
                return candidates;

            expandedCandidates.removeAll(entries);

            if (candidates.size() < expandedCandidates.size() && expandedCandidates.size() < entries.size())
            {
                needsExpansion = true;
                candidates = expandedCandidates;
            }
        }
        while (needsExpansion);

        return candidates;
    }

    /**
     * Joins the side-0 and side-1 candidates, with the direction inverted for the side lookup.
     */
    public EntrySet buildCandidatePair(LayoutCursor slab, EntrySet entries, boolean isDirHor)
    {
        EntrySet candidates = new EntrySet();

        for (int side = 0; side < 2; side++)
            candidates.appendAll(computeSideCandidate(slab, entries, !isDirHor, side));

        return candidates;
    }

    /**
     * Edge id is 4 or 3 for horizontal sides 0 and 1, and 2 or 1 for vertical ones; the flag
     * passed with it is true only for side 0.
     */
    public void applyEdgeFlags(EntrySet candidates, boolean isDirHor, int side)
    {
        if (candidates == null)
            return;

        boolean side1 = side == 0;

        int edgeId;
        if (isDirHor)
            edgeId = side == 0 ? 4 : 3;
        else
            edgeId = side == 0 ? 2 : 1;

        candidates.setEdge(edgeId, side1);
    }

    /**
     * Horizontal: side 0 looks above and side 1 below, within the page height. Otherwise the reach
     * is measured from the left edge of entries' last rectangle: to the slab's left edge for side
     * 0 and to its right edge for side 1, so a boundary left of 100 and a slab left of 40 give 60
     * for getLeftOf. Null inputs give null.
     */
    public EntrySet computeSideCandidate(LayoutCursor slab, EntrySet entries, boolean isDirHor, int side)
    {
        if (entries == null || slab == null)
            return null;

        EntrySet candidates;

        if (isDirHor)
        {
            if (side == 0)
                candidates = pageElements.getAbove(slab, 0.f, pageElements.getPageBounds().getHeight());
            else
                candidates = pageElements.getBelow(slab, 0.f, pageElements.getPageBounds().getHeight());
        }
        else
        {
            LayoutCursor boundaryElement = entries.last();

            RectangleF2 boundaryBox = boundaryElement.getRectangle();

            if (side == 0)
            {
                float diff = MathHelper.abs(boundaryBox.getLeft() - slab.getElement().getBounds().getLeft());
                candidates = pageElements.getLeftOf(slab, diff, 0.f);
            }
            else
            {
                float diff = MathHelper.abs(slab.getElement().getBounds().getRight() - boundaryBox.getLeft());
                candidates = pageElements.getAdjacent(slab, diff, 0.f);
            }
        }

        // Only candidates not lying side by side or stacked with the slab are kept before entries
        // are removed.
        candidates = filterCandidates(slab, isDirHor, candidates);
        // Removing entries keeps elements of the current set from being nested under themselves.
        candidates.removeAll(entries);

        if (!candidates.isEmpty())
            applyEdgeFlags(candidates, isDirHor, side);

        return candidates;
    }

    /**
     * Keeps entries that are not side by side with current (horizontal) or not stacked with it
     * (vertical), in a new set; null gives null.
     */
    public static EntrySet filterCandidates(LayoutCursor current, boolean isDirectionHorizontal, EntrySet entries)
    {
        if (entries == null)
            return null;

        EntrySet validSet = new EntrySet();

        for (LayoutCursor entry : entries)
        {
            boolean findFilter;
            if (isDirectionHorizontal)
                findFilter = !ApproxMath.isSideBySide(entry.getElement(), current.getElement());
            else
                findFilter = !ApproxMath.isStacked(entry.getElement(), current.getElement());

            if (findFilter)
                validSet.add(entry);
        }
        return validSet;
    }
}
