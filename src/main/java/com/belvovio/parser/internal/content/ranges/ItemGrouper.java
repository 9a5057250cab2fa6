/*
 * Rebuilds a flat, ordered list of layout items into new trees of cloned container nodes and
 * lines, so each item ends up under copies of its non-line ancestors and of its enclosing line.
 * build feeds every item through processElement, which finds the item's enclosing Line and its
 * RenderingContext ancestors. It then closes the pending line if the line or level changed, pops
 * open containers the item no longer sits inside, and appends the item, in that order. Two
 * parallel stacks hold the open source containers and their clones, and a clone is attached to the
 * clone below it, or to the result, only when it is popped. A container that is opened more than
 * once is split into fragment clones, and each fragment has its leading or trailing margin, border
 * and padding cleared according to how many times the container has been opened.
 */
package com.belvovio.parser.internal.content.ranges;

import com.belvovio.parser.internal.conversion.adapter.platform.internal.iteration.ArrayIterator;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.iteration.Enumerator;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.attributes.AttributeKeys;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.attributes.AttributeWriter;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.attributes.buildCircleIcon;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.BrowsingContext;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.DxfValueList;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.FixedLine;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.Line;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.Region;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.RenderingContext;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.layout.Spacer;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.hashtable.buildCommentIcon;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.conversion.adapter.platform.internal.ms.System.EnumBase;

import java.util.Iterator;

/**
 * All grouping state lives in fields, so a second build call would append to the same result and
 * reuse the open stacks and counts.
 */
class ItemGrouper
{
    /**
     * Input items in document order. It may be null, in which case build returns an empty list.
     */
    private GenericList<DxfValueList> items;
    /**
     * Top-level output: items, lines and closed clones that had no open clone above them when they
     * were finished.
     */
    private GenericList<DxfValueList> result;
    /**
     * Level of the last added item, or -1 before any item. A change of level ends the pending
     * line.
     */
    private int level;
    /**
     * Enclosing line of the last added item, null if it had none. It is reset to null when an item
     * is dropped for overlapping.
     */
    private Line currentLine;
    /**
     * Line being filled: either a clone of a flowing line that collects items, or a FixedLine
     * itself taken whole. It is null when no line is open.
     */
    private Line pendingLine;
    // source nodes that are currently open
    private buildCommentIcon openSourceNodes;
    // clones of the open source nodes, in the same order
    private buildCommentIcon openClonedNodes;
    /**
     * How many times each source container has been opened and cloned. nodeKind compares this with
     * the child count to pick the fragment kind.
     */
    private Dictionary2<RenderingContext, Integer> nodeUseCounts;

    public ItemGrouper(GenericList<DxfValueList> dataList)
    {
        // Both node stacks start empty, and level uses -1 to mean no item yet.
        this.nodeUseCounts = new Dictionary2<RenderingContext, Integer>();
        this.items = dataList;
        this.result = new GenericList<DxfValueList>();
        this.level = -1;
        this.openSourceNodes = new buildCommentIcon();
        this.openClonedNodes = new buildCommentIcon();
    }

    /**
     * Processes the items in order, then flushes the last pending line and closes every open
     * container, so the result holds complete trees.
     */
    public GenericList<DxfValueList> build()
    {
        if (this.items != null)
        {
            final Iterator<DxfValueList> iterator = this.items.iterator();
            while (iterator.hasNext())
            {
                this.processElement(iterator.next());
            }
        }
        this.finish();
        return this.result;
    }

    private void processElement(final DxfValueList valueList)
    {
        // Ancestors are listed nearest first and exclude lines. The line is null when no Line
        // encloses the item.
        this.attachElement(collectAncestors(valueList), findEnclosingLine(valueList), valueList);
    }

    private void attachElement(final GenericList<RenderingContext> list, final Line line, final DxfValueList valueList)
    {
        // A FixedLine becomes pendingLine itself, so later items of the same fixed line match here
        // and are skipped. A cloned line never equals a source line, so flowing items always pass.
        if (this.pendingLine == null || line != this.pendingLine)
        {
            // The line must be closed first, while the clones it belongs in are still on the
            // stack. Closing containers first would attach it to the wrong parent or to the
            // result.
            this.closeLineIfBroken(line, valueList);
            this.closeNodesIfNeeded(list, line);
            this.addElementToLine(list, line, valueList);
        }
    }

    private boolean breaksGroup(final Line line, final DxfValueList valueList)
    {
        // True when the item sits in a different line than the last one, or at a different level.
        // For example, level 2 after level 3 breaks the group even inside the same line.
        return (this.currentLine != null && line != this.currentLine) || (this.level != -1 && valueList.getLevel() != this.level);
    }

    private void endLine()
    {
        // closeLine never reads its argument, so this closes the pending line unconditionally.
        closeLine(null);
    }

    private void closeLine(final Line line)
    {
        if (this.pendingLine != null)
        {
            // Height is grown before the line is attached. The line goes under the innermost open
            // clone or, when none is open, into the result.
            expandLineHeight(this.pendingLine);
            if (this.openClonedNodes.size() != 0)
            {
                ((RenderingContext) this.openClonedNodes.peek()).addChild((AttributeWriter) this.pendingLine);
            }
            else
            {
                this.result.addItem(this.pendingLine);
            }
        }
        // Cleared even when nothing was pending, so the next flowing item starts a fresh clone.
        this.pendingLine = null;
    }

    private void closeLineIfBroken(final Line line, final DxfValueList valueList)
    {
        if (this.breaksGroup(line, valueList))
        {
            this.closeLine(line);
        }
    }

    private boolean needsNewGroup(final GenericList<RenderingContext> list, final Line line)
    {
        // Example: with B open on top, an item under C whose parent is B needs no closing, because
        // C will be pushed above B. An item directly under B's parent A does need closing. When
        // ancestors exist but nothing is open, the method returns false.
        if (list != null && list.size() != 0)
        {
            if (this.openSourceNodes.size() != 0)
            {
                final RenderingContext renderingContext = list.get_Item(0);
                final RenderingContext renderingContext2 = (RenderingContext) this.openSourceNodes.peek();
                return renderingContext != renderingContext2 && !isDirectChild(renderingContext, renderingContext2);
            }
        }
        else
        {
            // An item without container ancestors must close every open container.
            return this.openSourceNodes.size() != 0;
        }
        return false;
    }

    private void closeGroups()
    {
        // A null list takes the branch of closeOpenNodes that closes everything.
        closeOpenNodes(null, null);
    }

    private void closeOpenNodes(final GenericList<RenderingContext> list, final Line line)
    {
        // Walks ancestors nearest first, popping at most one container per ancestor, and stops
        // once the top of the stack is the current ancestor. Example: stack A,B,C with C on top
        // and ancestors B,A. B differs from C, so C is popped into B's clone, B is now on top, and
        // the method returns.
        if (list != null && list.size() != 0)
        {
            final Enumerator enumerator = new ArrayIterator<>(list);
            while (enumerator.moveNext())
            {
                final RenderingContext renderingContext = (RenderingContext) enumerator.getCurrent();
                RenderingContext renderingContext2;
                if (this.openSourceNodes.size() == 0)
                {
                    renderingContext2 = null;
                }
                else
                {
                    renderingContext2 = (RenderingContext) this.openSourceNodes.peek();
                }
                // With nothing open there is nothing to pop, so the remaining ancestors are
                // skipped.
                if (renderingContext2 == null)
                {
                    continue;
                }
                if (renderingContext == renderingContext2)
                {
                    return;
                }
                this.openSourceNodes.pop();
                RenderingContext renderingContext3 = (RenderingContext) this.openClonedNodes.pop();
                // A clone is attached only when popped: to the clone now on top, or to the result
                // when it was the outermost.
                if (this.openClonedNodes.size() == 0)
                {
                    this.result.addItem(renderingContext3);
                }
                else
                {
                    ((RenderingContext) this.openClonedNodes.peek()).addChild((AttributeWriter) renderingContext3);
                }
                if (this.openSourceNodes.size() != 0 && this.openSourceNodes.peek() == renderingContext)
                {
                    return;
                }
            }
            return;
        }
        // Without ancestors every open container is popped, innermost first, so each clone lands
        // inside its parent clone and the outermost ends in the result.
        while (this.openClonedNodes.size() != 0)
        {
            // The source stack is popped in step with the clone stack so both keep the same depth.
            this.openSourceNodes.pop();
            final RenderingContext renderingContext4 = (RenderingContext) this.openClonedNodes.pop();
            if (this.openClonedNodes.size() == 0)
            {
                this.result.addItem(renderingContext4);
            }
            else
            {
                ((RenderingContext) this.openClonedNodes.peek()).addChild((AttributeWriter) renderingContext4);
            }
        }
    }

    private void closeNodesIfNeeded(final GenericList<RenderingContext> list, final Line line)
    {
        if (this.needsNewGroup(list, line))
        {
            this.closeOpenNodes(list, line);
        }
    }

    private void finish()
    {
        // The line is closed before the groups so the pending line attaches to a clone that is
        // still open.
        this.endLine();
        this.closeGroups();
    }

    private void addElementToLine(final GenericList<RenderingContext> list, final Line line, final DxfValueList valueList)
    {
        // An item that overlaps any top-level result entry is dropped. The pending line is flushed
        // and currentLine cleared, while level and the open containers stay as they were.
        if (this.overlapsResult(valueList))
        {
            if (this.pendingLine != null)
            {
                this.endLine();
                this.currentLine = null;
            }
            else
            {
                this.currentLine = null;
            }
            return;
        }
        // Containers are opened before the item is added, so the item or its line lands under
        // their clones.
        if (list != null && list.size() != 0)
        {
            this.openNodes(list);
        }
        if (line != null)
        {
            this.addToLine(line, valueList);
        }
        else
        {
            // Items with no enclosing line go straight under the innermost clone or into the
            // result.
            this.addResult(valueList);
        }
        // Recorded only for added items. breaksGroup compares the next item against these values.
        this.level = valueList.getLevel();
        this.currentLine = line;
    }

    private boolean overlapsResult(final DxfValueList valueList)
    {
        final Iterator<DxfValueList> iterator = this.result.iterator();
        while (iterator.hasNext())
        {
            if (valueList.overlaps(iterator.next()))
            {
                return true;
            }
        }
        return false;
    }

    private void openNodes(final GenericList<RenderingContext> list)
    {
        // Stops at the first ancestor already open, since everything outside it is open too. The
        // new ancestors are reversed to outermost first and pushed in that order, so the nearest
        // ends on top. Example: ancestors C,B,A with A open give list B,C, so B is pushed and then
        // C.
        final GenericList<RenderingContext> list2 = new GenericList<RenderingContext>();
        final Iterator<RenderingContext> iterator = list.iterator();
        while (iterator.hasNext())
        {
            final RenderingContext renderingContext = iterator.next();
            if (this.openSourceNodes.contains(renderingContext))
            {
                break;
            }
            list2.insertItem(0, renderingContext);
            // The count rises each time a container is opened, so once per fragment, not once per
            // item. It rises before cloneNode runs, so nodeKind always finds the key.
            if (this.nodeUseCounts.containsKey(renderingContext))
            {
                this.nodeUseCounts.set_Item(renderingContext, this.nodeUseCounts.get_Item(renderingContext) + 1);
            }
            else
            {
                this.nodeUseCounts.addItem(renderingContext, 1);
            }
        }
        for (final RenderingContext renderingContext2 : list2)
        {
            this.openSourceNodes.push(renderingContext2);
            this.openClonedNodes.push(cloneNode(renderingContext2, this.nodeKind(renderingContext2)));
        }
    }

    // Returns a PositionMode value: First, Last, Inside or Any.
    private int nodeKind(final RenderingContext renderingContext)
    {
        // A container with a single child keeps all its edges (Any). Otherwise the open count
        // decides. With 3 children, counts 1, 2 and 3 give First, Inside and Last, and a count
        // above the child count also gives Inside.
        if (renderingContext.children.size() == 1)
        {
            return 3;
        }
        final int intValue = this.nodeUseCounts.get_Item(renderingContext);
        if (intValue == 1)
        {
            return 0;
        }
        if (intValue == renderingContext.children.size())
        {
            return 1;
        }
        return 2;
    }

    private void addToLine(final Line line, final DxfValueList valueList)
    {
        // The FixedLine itself becomes the pending line and nothing is added to it, because the
        // item already belongs to it through its parent chain. A flowing line is cloned once, and
        // the clone then collects the items one by one.
        if (line instanceof FixedLine)
        {
            this.pendingLine = line;
        }
        else
        {
            if (this.pendingLine == null)
            {
                this.pendingLine = cloneLine(line);
            }
            this.pendingLine.addChild((AttributeWriter) valueList);
        }
    }

    private void addResult(final DxfValueList valueList)
    {
        if (this.openClonedNodes.size() == 0)
        {
            this.result.addItem(valueList);
        }
        else
        {
            ((RenderingContext) this.openClonedNodes.peek()).addChild((AttributeWriter) valueList);
        }
    }

    private static RenderingContext cloneNode(final RenderingContext renderingContext, final int n)
    {
        // The clone is always a plain BrowsingContext, Region or RenderingContext, whatever
        // subclass the source is. Children are not copied; they arrive as items are processed.
        if (renderingContext instanceof BrowsingContext)
        {
            return cloneSpan((BrowsingContext) renderingContext, n);
        }
        if (renderingContext instanceof Region)
        {
            return cloneRegion((Region) renderingContext, n);
        }
        return cloneNodeShell(renderingContext, n);
    }

    private static RenderingContext cloneSpan(final BrowsingContext replica, final int i)
    {
        final BrowsingContext replica2 = new BrowsingContext();
        if (replica != null)
        {
            applyNodeKind(replica2, replica, i);
            copySpanRuns(replica2, replica);
        }
        return replica2;
    }

    private static void copySpanRuns(final BrowsingContext target, final BrowsingContext source)
    {
        final buildCircleIcon icon = source.getCircleIcon();
        if (icon != null)
        {
            // Only the first key is carried over. The new icon is bound to the clone and
            // registered as a peer of the source's icon.
            final String[] keys = icon.getKeys();
            if (keys.length > 0)
            {
                final String s = keys[0];
                final buildCircleIcon replica = new buildCircleIcon(s, target);
                target.setCircleIcon(replica);
                icon.addPeer(replica);
            }
        }
    }

    private static RenderingContext cloneRegion(final Region replica, final int n)
    {
        final Region replica2 = new Region();
        if (replica != null)
        {
            applyNodeKind(replica2, replica, n);
            copyRegionFields(replica2, replica);
        }
        return replica2;
    }

    private static void copyRegionFields(final Region replica2, final Region replica)
    {
        replica2.setHeight(replica.getHeight());
        replica2.setLineHeight(replica.getLineHeight());
    }

    private static RenderingContext cloneNodeShell(final RenderingContext replica, final int i)
    {
        final RenderingContext replica2 = new RenderingContext();
        if (replica != null)
        {
            applyNodeKind(replica2, replica, i);
        }
        return replica2;
    }

    // Copies the attributes and clears the edge attributes that do not apply to this fragment.
    private static void applyNodeKind(final RenderingContext renderingContext, final RenderingContext attr, final int i)
    {
        renderingContext.setAttributes(attr.getAttributes());
        // First clears the trailing margin, border and padding; Last clears the leading ones;
        // Inside clears both sides. Any (3) matches no case and keeps every edge.
        switch (i)
        {
            case 0:
            {
                renderingContext.setAttribute(AttributeKeys.TRAILING_MARGIN, null);
                renderingContext.setAttribute(AttributeKeys.TRAILING_BORDER, null);
                renderingContext.setAttribute(AttributeKeys.TRAILING_PADDING, null);
                break;
            }
            case 1:
            {
                renderingContext.setAttribute(AttributeKeys.LEADING_MARGIN, null);
                renderingContext.setAttribute(AttributeKeys.LEADING_BORDER, null);
                renderingContext.setAttribute(AttributeKeys.LEADING_PADDING, null);
                break;
            }
            case 2:
            {
                renderingContext.setAttribute(AttributeKeys.TRAILING_BORDER, null);
                renderingContext.setAttribute(AttributeKeys.LEADING_BORDER, null);
                renderingContext.setAttribute(AttributeKeys.TRAILING_MARGIN, null);
                renderingContext.setAttribute(AttributeKeys.LEADING_MARGIN, null);
                renderingContext.setAttribute(AttributeKeys.TRAILING_PADDING, null);
                renderingContext.setAttribute(AttributeKeys.LEADING_PADDING, null);
                break;
            }
        }
        // Name and source are set after the attributes, so the clone keeps the source node's
        // identity for lookups.
        renderingContext.setName(attr.getName());
        renderingContext.setSource(attr.getSource());
    }

    private static Line cloneLine(final Line line)
    {
        // The line's settings are copied, but not its items or height. Items are added by
        // addToLine, and expandLineHeight adds to the height.
        final Line line2 = new Line();
        if (line != null)
        {
            line2.setAttributes(line.getAttributes());
            line2.setName(line.getName());
            line2.setSource(line.getSource());
            line2.setBaseline(line.getBaseline());
            line2.setLineHeight(line.getLineHeight());
            line2.setAlignment(line.getAlignment());
        }
        return line2;
    }

    // Each line-breaking spacer adds one line height to the line.
    private static void expandLineHeight(final Line line)
    {
        // Example: two line-break spacers with line height 12 add 24 to the height. Other spacers
        // and other items add nothing.
        int n = 0;
        for (final DxfValueList list : line.getItems())
        {
            if (list instanceof Spacer)
            {
                if (((Spacer) list).isLineBreak())
                {
                    ++n;
                }
            }
        }
        if (n > 0)
        {
            line.setHeight(line.getHeight() + n * line.getLineHeight());
        }
    }

    private static Line findEnclosingLine(DxfValueList valueList)
    {
        Line line = null;
        // Starts at the item itself, so a Line item is its own enclosing line. The walk stops with
        // null once a parent is not a DxfValueList.
        while (line == null)
        {
            if (valueList instanceof Line)
            {
                line = (Line) valueList;
                // Setting line ends the loop through its condition.
                continue;
            }
            final AttributeWriter parent = valueList.getParent();
            if (!(parent instanceof DxfValueList))
            {
                break;
            }
            valueList = (DxfValueList) parent;
        }
        return line;
    }

    private static GenericList<RenderingContext> collectAncestors(final DxfValueList valueList)
    {
        // Nearest ancestor first. Lines are skipped, and the walk ends at the first parent that is
        // not a DxfValueList.
        final GenericList<RenderingContext> list = new GenericList<RenderingContext>();
        AttributeWriter parent = valueList.getParent();
        while (parent != null)
        {
            if (parent instanceof DxfValueList)
            {
                if (parent instanceof RenderingContext)
                {
                    if (!(parent instanceof Line))
                    {
                        list.addItem((RenderingContext)parent);
                    }
                }
                parent = parent.getParent();
            }
            else
            {
                parent = null;
            }
        }
        return list;
    }

    private static boolean isDirectChild(final RenderingContext renderingContext, final RenderingContext renderingContext2)
    {
        // Identity comparison: true only for the immediate parent, not for a further ancestor.
        return renderingContext.getParent() == renderingContext2;
    }

    /**
     * Named values for the ints that nodeKind returns and applyNodeKind switches on; that code
     * uses the raw numbers.
     */
    private static final class PositionMode extends EnumBase
    {
        public static final int First = 0;
        public static final int Last = 1;
        public static final int Inside = 2;
        public static final int Any = 3;

        static
        {
            // Registers each constant's name with EnumBase as an Integer-backed enum.
            EnumBase.register(new EnumBase.EnumRegistration(PositionMode.class, Integer.class)
            {
                {
                    this.addConstant("First", 0L);
                    this.addConstant("Last", 1L);
                    this.addConstant("Inside", 2L);
                    this.addConstant("Any", 3L);
                }
            });
        }
    }
}
