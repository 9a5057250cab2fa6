/*
 * Rebuilds a nested tree from a flat, ordered list of layout elements, recreating the groups and
 * text lines around them as fresh copies. build() feeds each element to addNode, which finds the
 * element's non-line group ancestors (innermost first) and its nearest TextLine. placeNode then
 * closes the open line and any open groups that no longer enclose the element. insertNode opens
 * copies of newly entered groups and adds the element to a line copy, the innermost open group
 * copy, or the top-level result. The open line, last line and depth, two stacks of open groups and
 * a per-group opening count carry over between elements, and finish() flushes whatever is still
 * open.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout4;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.drawing5.Collections.Stack;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.DrawParams;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.layout6.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.Cell2;
import com.belvovio.parser.internal.c.a.s.internal.layout6.GroupElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.LazyTextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.RepeatElement;
import com.belvovio.parser.internal.c.a.s.internal.layout6.TextLine;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

public class NodeTreeBuilder {

    private List<LayoutElement> sourceNodes;
    private List<LayoutElement> resultNodes;
    /**
     * Depth of the last element placed; it stays -1 until the first placement, which keeps the
     * depth test in shouldCloseLine from firing for the first element.
     */
    private int lastDepth;
    private TextLine lastLine;
    /**
     * Line being filled: a fresh copy of a source line, or for a LazyTextElement the source line
     * itself; it joins the tree only when closed.
     */
    private TextLine openLine;
    /**
     * sourceGroups and clonedGroups are pushed and popped in pairs, so each stack position holds a
     * source group and its copy, and the top copy receives new children.
     */
    private Stack sourceGroups;
    private Stack clonedGroups;

    /**
     * Number of times each source group has been opened; it is raised before a copy is made and
     * decides the clone mode.
     */
    private Dictionary<GroupElement, Integer> groupUseCounts = new Dictionary<>();

    public NodeTreeBuilder(List<LayoutElement> sourceNodes) {
        this.sourceNodes = sourceNodes;
        this.resultNodes = new List<>();
        this.lastDepth = -1;
        this.sourceGroups = new Stack();
        this.clonedGroups = new Stack();
    }

    /**
     * A null source list still runs finish(), which returns an empty result; each iterator is
     * disposed only if it implements IDisposable.
     */
    public final List<LayoutElement> build() {

        if (this.sourceNodes != null) {

            Iterator iterator = this.sourceNodes.iterator();

            try {

                while (iterator.hasNext()) {

                    this.addNode((LayoutElement) iterator.next());
                }

            } finally {

                if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }

        this.finish();

        return this.resultNodes;
    }

    private void addNode(LayoutElement element) {

        List<GroupElement> groups = collectGroups(element);
        TextLine line = findLine(element);

        placeNode(groups, line, element);
    }

    private void placeNode(List<GroupElement> groups, TextLine line, LayoutElement element) {

        // Nothing is placed when the element's line is the open line; addToLine makes a source
        // line the open line only for a LazyTextElement, which is placed whole, so further
        // elements under it are not added.
        if ((this.openLine == null || line != this.openLine)) {

            // Closing the line before the groups attaches it to the group copy that enclosed it,
            // before closeGroupsIfNeeded can pop that copy.
            closeLineIfNeeded(line, element);

            closeGroupsIfNeeded(groups, line);

            insertNode(groups, line, element);
        }
    }

    private boolean shouldCloseLine(TextLine line, LayoutElement element) {

        if (this.lastLine != null && line != this.lastLine)
            return true;

        if (this.lastDepth != -1 && element.getDepth() != this.lastDepth)
            return true;

        return false;
    }

    private void closeOpenLine() {
        closeOpenLine((TextLine) null);
    }

    private void closeOpenLine(TextLine line) {

        if (this.openLine != null) {

            adjustLineWidth(this.openLine);

            if (this.clonedGroups.size() != 0) {

                ((GroupElement) this.clonedGroups.peek()).addChild((LayoutNode) this.openLine);
            } else {

                this.resultNodes.addItem(this.openLine);
            }
        }

        this.openLine = null;
    }

    private void closeLineIfNeeded(TextLine line, LayoutElement element) {

        if (shouldCloseLine(line, element)) {
            closeOpenLine(line);
        }
    }

    private boolean shouldCloseGroups(List<GroupElement> groups, TextLine line) {

        // An element outside every group closes all open groups, while an element with groups when
        // none are open needs no closing, only opening later.
        if ((groups == null || groups.size() == 0) && this.sourceGroups.size() != 0) {

            return true;
        }

        if ((groups == null || groups.size() == 0)) {

            return false;
        }

        if (this.sourceGroups.size() != 0) {

            GroupElement innermost = groups.get_Item(0);
            GroupElement top = (GroupElement) this.sourceGroups.peek();

            // Groups stay open when the nearest group is the top open group or nested inside it;
            // any other group means the open nesting no longer applies.
            if (!innermost.isSelfOrAncestor(top)) {

                return true;
            }

            return false;
        }

        return false;
    }

    private void closeAllGroups() {

        closeGroups((List<GroupElement>) null, (TextLine) null);
    }

    private void closeGroups(List<GroupElement> groups, TextLine line) {

        // Each listed group pops at most one open group, and the walk stops once the top is one of
        // the element's groups. Example: with A, B, C open (C on top) and element groups D, B, A,
        // the D step pops C into B's copy, then B is on top and the walk stops, leaving A and B
        // open for D to be pushed.
        if (groups == null || groups.size() == 0) {

            closeRemainingGroups();

        } else {

            ListNavigator navigator = new ListCursor(groups);

            while (navigator.hasNext()) {

                GroupElement group = (GroupElement) navigator.next();
                GroupElement top = this.sourceGroups.size() == 0 ? (GroupElement) null : (GroupElement) this.sourceGroups.peek();

                if (top == null)
                    continue;

                if (group == top) {

                    break;
                }

                this.sourceGroups.pop();
                GroupElement cloned = (GroupElement) this.clonedGroups.pop();

                if (this.clonedGroups.size() == 0) {

                    this.resultNodes.addItem(cloned);
                } else {

                    ((GroupElement) this.clonedGroups.peek()).addChild((LayoutNode) cloned);
                }

                if (this.sourceGroups.size() != 0 && (GroupElement) this.sourceGroups.peek() == group) {

                    break;
                }
            }
        }
    }

    private void closeGroupsIfNeeded(List<GroupElement> groups, TextLine line) {

        if (shouldCloseGroups(groups, line)) {
            closeGroups(groups, line);
        }
    }

    /**
     * Pops every pair from innermost out, nesting each copy under the next one out; the outermost
     * copy lands in the result list.
     */
    private void closeRemainingGroups() {

        while (this.clonedGroups.size() != 0) {

            this.sourceGroups.pop();
            GroupElement cloned = (GroupElement) this.clonedGroups.pop();
            if (this.clonedGroups.size() == 0) {

                this.resultNodes.addItem(cloned);
            } else {

                ((GroupElement) this.clonedGroups.peek()).addChild((LayoutNode) cloned);
            }
        }
    }

    private void finish() {

        // The open line is closed first so it lands inside the innermost group copy before those
        // copies are popped.
        closeOpenLine();
        closeAllGroups();
    }

    private void insertNode(List<GroupElement> groups, TextLine line, LayoutElement element) {

        // An element that overlaps a top-level result entry is not added again. Only top-level
        // entries are checked, not children of group copies or the open line. A skipped element
        // also ends any open line and clears lastLine, while lastDepth keeps its old value.
        if (!isAlreadyPlaced(element)) {

            if (groups != null && groups.size() != 0) {

                openGroups(groups);
            }

            if (line != null) {

                addToLine(line, element);
            } else {

                addToCurrentGroup(element);
            }

            this.lastDepth = element.getDepth();
            this.lastLine = line;

        } else if (this.openLine != null) {

            closeOpenLine();
            this.lastLine = (TextLine) null;

        } else {

            this.lastLine = (TextLine) null;
        }
    }

    private boolean isAlreadyPlaced(LayoutElement element) {

        Iterator iterator = this.resultNodes.iterator();

        try {

            while (iterator.hasNext()) {

                LayoutElement placed = (LayoutElement) iterator.next();

                if (element.overlaps(placed)) {

                    return true;
                }
            }

        } finally {

            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        return false;
    }

    /**
     * groups arrive innermost first, and the walk stops at the first group already open, so only
     * groups entered since then are counted and pushed. They are gathered outermost first: for
     * groups C, B, A with A open, B is pushed and then C, leaving C's copy on top.
     */
    private void openGroups(List<GroupElement> groups) {

        List<GroupElement> newGroups = new List<>();

        Iterator iterator = groups.iterator();

        try {

            while (iterator.hasNext()) {

                GroupElement group = (GroupElement) iterator.next();

                if (this.sourceGroups.contains(group)) {
                    break;
                }

                newGroups.insertItem(0, group);

                int count;

                if (this.groupUseCounts.containsKey(group)) {

                    count = this.groupUseCounts.get_Item(group).intValue();
                    ++count;
                    this.groupUseCounts.set_Item(group, Integer.valueOf(count));
                } else {

                    this.groupUseCounts.addItem(group, Integer.valueOf(1));
                }
            }

        } finally {

            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        Iterator newIterator = newGroups.iterator();

        try {

            while (newIterator.hasNext()) {

                GroupElement group = (GroupElement) newIterator.next();

                this.sourceGroups.push(group);
                int mode = getCloneMode(group);
                GroupElement clone = cloneGroup(group, mode);
                this.clonedGroups.push(clone);
            }

        } finally {

            if (ObjectCasts.isDisposable(newIterator, IDisposable.class)) {
                ((IDisposable) newIterator).dispose();
            }
        }
    }

    // 3: group has a single child, 0: first use, 1: use count reached the child count, 2: any use in between
    private int getCloneMode(GroupElement group) {

        if (group.children.size() == 1) {

            return 3;
        }

        // The count was raised before this call, so a first opening reads 1, and the lookup cannot
        // miss. A group with three children gets mode 1 on its third opening and mode 2 on its
        // second or on any opening past the child count.
        int useCount = this.groupUseCounts.get_Item(group).intValue();
        if (useCount == 1)
            return 0;
        if (useCount == group.children.size()) {
            return 1;
        }

        return 2;
    }

    /**
     * A LazyTextElement line is adopted as is and the element is not added to it; any other line
     * is copied once per open line, and each element is appended to that copy.
     */
    private void addToLine(TextLine line, LayoutElement element) {

        if (ObjectCasts.isInstanceOf(line, LazyTextElement.class)) {

            this.openLine = line;

        } else {

            if (this.openLine == null)
                this.openLine = copyLine(line);
            this.openLine.addChild((LayoutNode) element);
        }
    }

    private void addToCurrentGroup(LayoutElement element) {

        if (this.clonedGroups.size() == 0) {

            this.resultNodes.addItem(element);

        } else {

            ((GroupElement) this.clonedGroups.peek()).addChild((LayoutNode) element);
        }
    }

    /**
     * BlockElement and RepeatElement get copies of their own type with extra settings, while any
     * other group becomes a plain GroupElement.
     */
    private static GroupElement cloneGroup(GroupElement group, int mode) {

        if (ObjectCasts.isInstanceOf(group, BlockElement.class)) {

            return cloneBlock((BlockElement) group, mode);
        } else if (ObjectCasts.isInstanceOf(group, RepeatElement.class)) {

            return cloneRepeat((RepeatElement) group, mode);
        }

        return copyGroup(group, mode);
    }

    private static GroupElement cloneBlock(BlockElement source, int mode) {

        BlockElement clone = new BlockElement();

        if (source != null) {

            copyGroupSettings((GroupElement) clone, (GroupElement) source, mode);
            copyOwner(clone, source);
        }

        return clone;
    }

    /**
     * When the source has an owner with at least one name, a new DrawParams built from the first
     * name and the copy is added as a child of both the copy and the owner; otherwise nothing is
     * added.
     */
    private static void copyOwner(BlockElement target, BlockElement source) {

        DrawParams owner = source.getOwner();

        if (owner != null) {

            String[] names = owner.getNames();
            int count = names.length;

            if (count > 0) {

                String name = names[0];
                DrawParams link = new DrawParams(name, target);
                target.addChild(link);
                owner.addChild(link);
            }
        }
    }

    private static GroupElement cloneRepeat(RepeatElement source, int mode) {

        RepeatElement clone = new RepeatElement();

        if (source != null) {

            copyGroupSettings((GroupElement) clone, (GroupElement) source, mode);
            copyRepeatSettings(clone, source);
        }

        return clone;
    }

    private static void copyRepeatSettings(RepeatElement target, RepeatElement source) {

        target.setOffset(source.getOffset());
        target.applyEdge(source.getRepeatWidth());
    }

    private static GroupElement copyGroup(GroupElement source, int mode) {

        GroupElement clone = new GroupElement();

        if (source != null) {

            copyGroupSettings(clone, source, mode);
        }

        return clone;
    }

    /**
     * Properties are taken from the source first and the chosen ids are then set to null, so the
     * clearing is not undone. Mode 2 clears both the mode 0 ids and the mode 1 ids, and mode 3 or
     * any other value clears none.
     */
    private static void copyGroupSettings(GroupElement target, GroupElement source, int mode) {

        target.setProperties(source.getProperties());

        if (mode == 1) {

            target.setProperty(15, (Object) null);
            target.setProperty(19, (Object) null);
            target.setProperty(27, (Object) null);

        } else if (mode == 0) {

            target.setProperty(16, (Object) null);
            target.setProperty(20, (Object) null);
            target.setProperty(28, (Object) null);

        } else if (mode == 2) {

            target.setProperty(20, (Object) null);
            target.setProperty(19, (Object) null);
            target.setProperty(16, (Object) null);
            target.setProperty(15, (Object) null);
            target.setProperty(28, (Object) null);
            target.setProperty(27, (Object) null);
        }

        target.setMargin(source.getMargin());
        target.setPadding(source.getPadding());
    }

    /**
     * Only these settings are carried over; the source's children are not added, so the copy holds
     * just what addToLine appends.
     */
    private static TextLine copyLine(TextLine source) {

        TextLine copy = new TextLine();

        if (source != null) {

            copy.setProperties(source.getProperties());
            copy.setMargin(source.getMargin());
            copy.setPadding(source.getPadding());
            copy.setAlignment(source.getAlignment());
            copy.setSpacing(source.getSpacing());
            copy.setLength(source.getLength());
        }

        return copy;
    }

    // Widens the line by one spacing per inline item it holds
    private static void adjustLineWidth(TextLine line) {

        // For example, three inline Cell2 children and spacing 2 add 6 to the width; other
        // children do not count, and with none the width is left as is.
        int inlineCount = 0;

        Iterator iterator = line.getChildren().iterator();

        try {

            while (iterator.hasNext()) {

                LayoutElement child = (LayoutElement) iterator.next();

                if (ObjectCasts.isInstanceOf(child, Cell2.class) && ((Cell2) child).isInlineItem()) {

                    ++inlineCount;
                }
            }

        } finally {

            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }

        if (inlineCount > 0) {

            line.setWidth(line.getWidth() + inlineCount * line.getSpacing());
        }
    }

    /**
     * Checks the element itself first, then each ancestor; the continue ends the loop because line
     * is now set. Returns null when the walk reaches a parent that is not a LayoutElement without
     * meeting a TextLine.
     */
    private static TextLine findLine(LayoutElement element) {

        TextLine line = null;
        LayoutElement current = element;

        while (line == null) {

            if (ObjectCasts.isInstanceOf(current, TextLine.class)) {

                line = (TextLine) current;
                continue;
            }

            LayoutNode parent = current.getParent();

            if (!ObjectCasts.isInstanceOf(parent, LayoutElement.class)) {
                break;
            }

            current = (LayoutElement) parent;
        }

        return line;
    }

    /**
     * Starts at the parent, so the element itself is never listed; TextLine ancestors are skipped,
     * the walk ends at the first ancestor that is not a LayoutElement, and the result is ordered
     * innermost first.
     */
    private static List<GroupElement> collectGroups(LayoutElement element) {

        List<GroupElement> groups = new List<>();

        LayoutNode node = element.getParent();

        while (node != null) {

            if (ObjectCasts.isInstanceOf(node, LayoutElement.class)) {

                if (ObjectCasts.isInstanceOf(node, GroupElement.class) && !ObjectCasts.isInstanceOf(node, TextLine.class)) {

                    GroupElement group = (GroupElement) node;
                    groups.addItem(group);
                }

                node = ((LayoutElement) node).getParent();

            } else {

                node = null;
            }
        }

        return groups;
    }
}
