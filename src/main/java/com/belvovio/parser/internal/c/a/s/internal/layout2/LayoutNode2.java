/*
 * Forms an abstract layout node that owns no content itself and passes work down a chain of
 * LayoutHost nodes recorded in each element's Position2. Text and render calls follow
 * position.getNext() to the next host. Split and run-processing calls read the host at depth+1 of
 * each element, group neighbouring elements that share a host, and recurse with the raised depth.
 * Split results are re-wrapped by rebuilding their children through splitAll with a PositionList
 * rooted at this node. The node also keeps a default LineBounds, a LayoutNode for metrics and a
 * LayoutContext state for subclasses, and turns a LineBounds plus a fill amount into a SpaceItem.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutItemBase;
import com.belvovio.parser.internal.c.a.s.internal.layout5.PositionList;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.SpaceItem;
import com.belvovio.parser.internal.c.a.s.internal.linebreak2.ListUtils;
import com.belvovio.parser.internal.c.a.s.internal.position.LayoutKey;
import com.belvovio.parser.internal.c.a.s.internal.properties.StyleContext;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.c.a.s.internal.rendering.ListEntry;
import com.belvovio.parser.internal.rendering.ListIterator2;
import com.belvovio.parser.internal.c.a.s.internal.table.LineBounds;

public abstract class LayoutNode2 extends LayoutItemBase implements LayoutHost {
    protected LineBounds defaultFormat = LineBounds.EMPTY;
    private LayoutNode layoutMetrics;
    protected LayoutContext state;

    protected LayoutNode2(LayoutKey key) {
        super(key);
    }

    @Override
    public int getLength() {
        Element2 element = getElement();
        // A node with no element reports length 0 instead of failing.
        return element != null ? element.getLength() : 0;
    }

    /**
     * Hook for subclasses: the base version ignores its argument and returns false, as allowBreak
     * does below, while createPrefix and createSuffix return null.
     */
    protected boolean allowWrap(boolean allowWrap) {
        return false;
    }

    protected boolean allowBreak(boolean allowBreak) {
        return false;
    }

    protected StyleContext createPrefix() {
        return null;
    }

    protected StyleContext createSuffix() {
        return null;
    }

    protected final LayoutNode getLayoutMetrics() {
        return layoutMetrics;
    }

    protected final void setLayoutMetrics(LayoutNode value) {
        layoutMetrics = value;
    }

    /**
     * Empty hook that subclasses may override to react to the wrap and break flags.
     */
    protected void applyFlags(boolean allowWrap, boolean allowBreak) {
    }

    protected final void setState(LayoutContext value) {
        state = value;
    }

    protected final LayoutContext getState() {
        return state;
    }

    /**
     * Sets spacing on host only when the computed width is non-zero; a null range leaves the host
     * untouched.
     */
    protected final void applyScaledSpacing(LayoutNode host, LineBounds range, double fillAmount) {
        if (range == null) {
            return;
        }
        int delta = range.getBase();
        // Positive fill scales the stretch part and negative fill scales the shrink part, so the
        // product is already negative when shrinking; zero fill keeps the base alone. Example:
        // base 10, shrink 4 and fill -0.5 give 10 plus ObjectCasts.toInt32 of -2.0.
        if (fillAmount > 0.0) {
            delta = delta + ObjectCasts.toInt32(Double.valueOf(range.getStretch() * fillAmount), 14);
        } else if (fillAmount < 0.0) {
            delta = delta + ObjectCasts.toInt32(Double.valueOf(range.getShrink() * fillAmount), 14);
        }

        if (delta != 0) {
            SpaceItem item = new SpaceItem();
            item.setWidth(delta);
            int size = host.getFontSize();
            // A negative font size from the host is treated as unset and is not copied.
            if (size >= 0) {
                item.setFontSize(size);
            }

            host.setSpacing(item);
        }
    }

    @Override
    public final List<ListEntry> splitAll(List<ListEntry> source) {
        return splitFrom(source, 0);
    }

    // Delegates the split to the host of the last element at the next depth, then re-wraps
    // the parts that are not owned by this node.
    @Override
    public final List<ListEntry> splitFrom(List<ListEntry> source, int depth) {
        // The cursor starts past the last entry, so previous() yields the last element, and only
        // that element decides which host performs the split.
        ListCursor<ListEntry> cursor = new ListCursor<ListEntry>(source, source.size());
        LayoutElement sample = (LayoutElement) cursor.previous();
        // Depth is raised before the lookup, so this node reads the level below itself; depth - 1
        // further down is the level it was called with.
        depth++;
        LayoutHost host = sample.getPosition() == null ? null : (LayoutHost) sample.getPosition().getNodeAt(depth);
        // With no position, or no host at that depth, the source list is returned unchanged.
        if (host == null) {
            return source;
        }

        List<ListEntry> parts = host.splitFrom(source, depth);
        ListIterator2<ListEntry> iterator = new ListCursor<ListEntry>(parts);
        while (iterator.hasNext()) {
            LayoutElement element = (LayoutElement) iterator.next();
            LayoutHost owner = element.getPosition() == null ? null : (LayoutHost) element.getPosition().getNodeAt(depth - 1);
            // Elements whose owner at the calling level is another node get their children rebuilt
            // from a PositionList rooted at this node; elements this node already owns are left as
            // the host returned them.
            if (owner != this) {
                element.setChildren(splitAll(new PositionList(this, element.getPosition())));
            }
        }

        return parts;
    }

    @Override
    public final String getNodeText(Position2 position) {
        // Requires position to have a next link whose node is a LayoutHost; the call moves one
        // level down and lets that host produce the text, and renderNode below follows the same
        // path.
        Position2 child = position.getNext();
        LayoutHost host = (LayoutHost) child.getNode();
        return host.getNodeText(child);
    }

    @Override
    public final void renderNode(Position2 position, PassState state) {
        Position2 child = position.getNext();
        LayoutHost host = (LayoutHost) child.getNode();
        host.renderNode(child, state);
    }

    @Override
    public final boolean hasBreak(List<ListEntry> runs) {
        // Starts the grouped processing at depth 0 and reports whether any host changed something.
        return processRuns(runs, 0);
    }

    // Groups consecutive runs by their host at the next depth and lets each host process its group.
    @Override
    public final boolean processRuns(List<ListEntry> runs, int depth) {
        // Walks the runs and dispatches each stretch of consecutive elements that share the host
        // at the next depth; previousHost is seeded from the first host found.
        ListCursor<ListEntry> cursor = new ListCursor<ListEntry>(runs);
        depth++;
        LayoutHost previousHost = null;
        boolean modified = false;
        int start = 0;
        while (cursor.hasNext()) {
            LayoutElement elem = (LayoutElement) cursor.next();
            Position2 position = elem.getPosition();
            LayoutHost childHost = position == null ? null : (LayoutHost) position.getNodeAt(depth);
            if (previousHost == null) {
                previousHost = childHost;
            }

            // Elements with the same host as the open group are skipped until the last element,
            // where the group has to be flushed.
            if ((childHost == previousHost) && cursor.hasNext()) {
                continue;
            }

            // When either side of a boundary is this node, nothing is dispatched, so this method
            // is not re-entered for itself. start is not moved, so the next dispatched group also
            // spans these elements.
            if ((previousHost == this) || (childHost == this)) {
                previousHost = childHost;
                continue;
            }

            if (cursor.hasNext()) {
                // The recursive call sits left of ||, so it still runs after an earlier group has
                // already set modified.
                modified = previousHost.processRuns(runs.getRange(start, cursor.previousIndex()), depth) || modified;
                previousHost = childHost;
                // The new group starts at the cursor's previousIndex(), the same value that closed
                // the flushed range.
                start = cursor.previousIndex();
                continue;
            }

            // At the last element with an unchanged host, the group from start to runs.size() is
            // flushed; a null host receives nothing.
            if (childHost == previousHost) {
                modified = previousHost != null ? previousHost.processRuns(runs.getRange(start, runs.size()), depth) || modified : modified;
                continue;
            }

            // At a last element with a different host, the open group and that element's own group
            // are flushed separately. Example with hosts A, A, B: A gets getRange(0,
            // previousIndex) and B gets getRange(previousIndex, runs.size()).
            modified = previousHost.processRuns(runs.getRange(start, cursor.previousIndex()), depth) || modified;
            modified = childHost != null ? childHost.processRuns(runs.getRange(cursor.previousIndex(), runs.size()), depth) || modified : modified;
        }

        return modified;
    }

    @Override
    public List<ListEntry> splitRuns(List<ListEntry> runs, int position) {
        return splitRunsDepth(runs, position, 0);
    }

    @Override
    public List<ListEntry> splitRunsDepth(List<ListEntry> runs, int position, int depth) {
        // Uses the same grouping as processRuns, but each entry is unwrapped with getElement(),
        // there is no special case for this node, and each host's split pieces are appended to
        // result in order.
        ListCursor<ListEntry> cursor = new ListCursor<ListEntry>(runs);
        depth++;
        List<ListEntry> result = new List<ListEntry>();
        List splitResult = new List<>();
        LayoutHost previousHost = null;
        int start = 0;
        while (cursor.hasNext()) {
            LayoutElement elem = (LayoutElement) cursor.next().getElement();
            Position2 elemPosition = elem.getPosition();
            LayoutHost childHost = elemPosition == null ? null : (LayoutHost) elemPosition.getNodeAt(depth);
            if (previousHost == null) {
                previousHost = childHost;
            }

            if ((childHost == previousHost) && cursor.hasNext()) {
                continue;
            }

            if (cursor.hasNext()) {
                ListUtils.addAllItems(result, previousHost.splitRunsDepth(runs.getRange(start, cursor.previousIndex() - start + 1), position, depth));
                previousHost = childHost;
                start = cursor.previousIndex();
                continue;
            }

            if (childHost == previousHost) {
                ListUtils.addAllItems(result, previousHost.splitRunsDepth(runs.getRange(start, runs.size() - start + 1), position, depth));
                continue;
            }

            ListUtils.addAllItems(result, previousHost.splitRunsDepth(runs.getRange(start, cursor.previousIndex() - start + 1), position, depth));
            if ((childHost != null)) {
                ListUtils.addAllItems(result, childHost.splitRunsDepth(runs.getRange(cursor.previousIndex(), runs.size() - cursor.previousIndex() + 1), position, depth));
            }
        }

        // Every returned element, whatever its owner, gets its children rebuilt through splitAll
        // from this node before it is collected into the returned list.
        ListIterator2<ListEntry> iterator = new ListCursor<ListEntry>(result);
        while (iterator.hasNext()) {
            LayoutElement element = (LayoutElement) iterator.next().getElement();
            element.setChildren(splitAll(new PositionList(this, element.getPosition())));
            splitResult.addItem(element);
        }

        return splitResult;
    }
}
