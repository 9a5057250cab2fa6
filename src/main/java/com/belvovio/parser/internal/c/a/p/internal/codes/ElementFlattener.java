/*
 * Rebuilds a flat list of nodes into a new tree of shallow copies. For each node it finds the
 * nearest enclosing Line and the chain of non-line rendering-context ancestors. It opens copies of
 * those ancestors on a pair of parallel stacks and gathers consecutive nodes of one line into a
 * copied line. Each finished line or closed copy is attached to the copy below it on the stack, or
 * to the result list when no copy is open. A caller constructs the flattener with the list and
 * then calls buildResult, which processes every node in order and then closes whatever is still
 * open.
 */
package com.belvovio.parser.internal.c.a.p.internal.codes;

import com.belvovio.parser.internal.c.a.p.internal.html.rendering.ItemIterator;
import com.belvovio.parser.internal.c.a.p.internal.html.rendering.buildStarIcon;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleBase;
import com.belvovio.parser.internal.c.a.p.internal.bookmarks2.StyleKey;
import com.belvovio.parser.internal.c.a.p.internal.style.buildCircleIcon;
import com.belvovio.parser.internal.c.a.p.internal.layout.BrowsingContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.DxfValueList;
import com.belvovio.parser.internal.c.a.p.internal.layout.InlineContext;
import com.belvovio.parser.internal.c.a.p.internal.layout.Line;
import com.belvovio.parser.internal.c.a.p.internal.layout.LineBreak;
import com.belvovio.parser.internal.c.a.p.internal.layout.LineGroup;
import com.belvovio.parser.internal.c.a.p.internal.layout.RenderingContext;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Stack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Disposable;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;

import java.util.Iterator;

public class ElementFlattener {
    /**
     * Enclosing line of the last node placed; null when that node had no line or was skipped.
     * isNewGroup compares the next node's line against it.
     */
    private Line currentLine;
    /**
     * Line being filled with nodes. It is a fresh copy, or a LineGroup held as is, and it is
     * attached to the tree only by flushLine.
     */
    private Line pendingLine;
    /**
     * Source ancestors that are currently open, outermost at the bottom. It always has the same
     * size as copyStack, because registerNodes pushes onto both and reconcileStack pops both
     * together.
     */
    private Stack<RenderingContext> sourceStack;
    private Stack<RenderingContext> copyStack;
    private GenericList<DxfValueList> sourceNodes;
    private GenericList<DxfValueList> resultNodes;
    /**
     * Depth of the last placed node, with -1 meaning no node has been placed yet.
     */
    private int lastDepth;
    /**
     * Number of times each source context has been opened, which classifyPosition compares with
     * its child count.
     */
    private Dictionary2<RenderingContext, Integer> childCounts = new Dictionary2<>();

    public ElementFlattener(GenericList<DxfValueList> nodes) {
        this.sourceNodes = nodes;
        this.resultNodes = new GenericList<>();
        this.lastDepth = -1;
        this.sourceStack = new Stack<>();
        this.copyStack = new Stack<>();
    }

    /**
     * Lines never reach this method, because collectAncestors leaves them out. Any context that is
     * neither a browsing nor an inline context gets a plain copy.
     */
    private static RenderingContext copyNode(RenderingContext node, int kind) {
        if (TypeHelper.isInstanceOf(node, BrowsingContext.class)) {
            return copyBrowsingContext((BrowsingContext) node, kind);
        } else if (TypeHelper.isInstanceOf(node, InlineContext.class)) {
            return copyInlineContext((InlineContext) node, kind);
        } else {
            return copyPlainNode(node, kind);
        }
    }

    private static RenderingContext copyBrowsingContext(BrowsingContext source, int kind) {
        BrowsingContext copy = new BrowsingContext();
        // A null source yields an empty copy of the matching type.
        if (source != null) {
            copyCommonProperties(copy, source, kind);
            copyIcon(copy, source);
        }
        return copy;
    }

    /**
     * Gives the copy its own icon built from the source icon's first label. Nothing is added when
     * the source has no icon or the icon has no labels.
     */
    private static void copyIcon(BrowsingContext target, BrowsingContext source) {
        buildCircleIcon icon = source.getIcon();
        if (icon == null) return;
        String[] labels = icon.getLabels();
        if (labels.length > 0) {
            String label = labels[0];
            buildCircleIcon newIcon = new buildCircleIcon(label, target);
            target.addIcon(newIcon);
            // The new icon is also added to the source's icon, which links the copy's icon to the
            // original.
            icon.addIcon(newIcon);
        }
    }

    private static RenderingContext copyInlineContext(InlineContext source, int kind) {
        InlineContext copy = new InlineContext();
        if (source != null) {
            copyCommonProperties(copy, source, kind);
            copyInlineMetrics(copy, source);
        }
        return copy;
    }

    private static void copyInlineMetrics(InlineContext target, InlineContext source) {
        target.setWidth(source.getWidth());
        target.setSpacing(source.getSpacing());
    }

    private static RenderingContext copyPlainNode(RenderingContext node, int kind) {
        RenderingContext copy = new RenderingContext();
        if (node != null) {
            copyCommonProperties(copy, node, kind);
        }
        return copy;
    }

    // Clears the style values that do not apply to the given position of a split node.
    private static void copyCommonProperties(RenderingContext target, RenderingContext source, int kind) {
        // Only the source's first child is carried over, together with level and count below. A
        // kind of Any matches no case, so it clears no style values.
        target.addChild(source.getFirstChild());
        switch (kind) {
            case PositionKind.First:
                target.setStyleValue(StyleKey.FIRST_STYLE, null);
                target.setStyleValue(StyleKey.SECOND_STYLE, null);
                target.setStyleValue(StyleKey.THIRD_STYLE, null);
                break;
            case PositionKind.Last:
                target.setStyleValue(StyleKey.FOURTH_STYLE, null);
                target.setStyleValue(StyleKey.FIFTH_STYLE, null);
                target.setStyleValue(StyleKey.SIXTH_STYLE, null);
                break;
            case PositionKind.Inside:
                target.setStyleValue(StyleKey.SECOND_STYLE, null);
                target.setStyleValue(StyleKey.FIFTH_STYLE, null);
                target.setStyleValue(StyleKey.FIRST_STYLE, null);
                target.setStyleValue(StyleKey.FOURTH_STYLE, null);
                target.setStyleValue(StyleKey.THIRD_STYLE, null);
                target.setStyleValue(StyleKey.SIXTH_STYLE, null);
                break;
        }
        target.setLevel(source.getLevel());
        target.setCount(source.getCount());
    }

    /**
     * Width is not copied, so addBreakWidth later adds the break spacing to the copy's own width.
     */
    private static Line copyLine(Line source) {
        Line copy = new Line();
        if (source != null) {
            copy.addChild(source.getFirstChild());
            copy.setLevel(source.getLevel());
            copy.setCount(source.getCount());
            copy.setOffset(source.getOffset());
            copy.setSpacing(source.getSpacing());
            copy.setAlignment(source.getAlignment());
        }
        return copy;
    }

    // Widens the line by one spacing for every hard break it contains.
    private static void addBreakWidth(Line line) {
        // Example: a width of 100, a spacing of 4 and two hard breaks give 100 + 2 * 4 = 108. Soft
        // breaks add nothing.
        int count = 0;
        Iterator iterator = line.getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                DxfValueList child = (DxfValueList) iterator.next();
                if (TypeHelper.isInstanceOf(child, LineBreak.class) && ((LineBreak) child).isHardBreak()) {
                    count++;
                }
            }
        } finally {
            // Disposes the iterator when it supports it, even if the loop throws.
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        if (count > 0) {
            line.setWidth(line.getWidth() + count * line.getSpacing());
        }
    }

    /**
     * Returns the node itself if it is a Line. Returns null when the parent chain ends, or reaches
     * a parent that is not a DxfValueList, before any Line is found.
     */
    private static Line findEnclosingLine(DxfValueList node) {
        if (node == null) return null;
        Line line = null;
        DxfValueList cur = node;
        while (line == null) {
            if (TypeHelper.isInstanceOf(cur, Line.class)) {
                line = (Line) cur;
            } else {
                StyleBase parent = cur.getParent();
                if (parent != null && TypeHelper.isInstanceOf(parent, DxfValueList.class)) {
                    cur = (DxfValueList) parent;
                } else {
                    break;
                }
            }
        }

        return line;
    }

    // Collects the non-line ancestors of a node, nearest first.
    private static GenericList<RenderingContext> collectAncestors(DxfValueList node) {
        GenericList<RenderingContext> ancestors = new GenericList<>();
        // The walk starts at the parent, so the node itself is never included. Lines are skipped
        // but the walk goes past them. Example: node, Line, inline context, browsing context gives
        // [inline, browsing].
        StyleBase curAsStyle = node.getParent();
        while (curAsStyle != null) {
            if (TypeHelper.isInstanceOf(curAsStyle, DxfValueList.class)) {
                if (TypeHelper.isInstanceOf(curAsStyle, RenderingContext.class) && !TypeHelper.isInstanceOf(curAsStyle, Line.class)) {
                    ancestors.addItem((RenderingContext) curAsStyle);
                }
                curAsStyle = ((DxfValueList) curAsStyle).getParent();
            } else {
                curAsStyle = null;
            }
        }

        return ancestors;
    }

    private static boolean isDirectChildOf(RenderingContext node, RenderingContext parent) {
        return node.getParent() == parent;
    }

    /**
     * State is kept in fields, so the nodes are processed in list order against whatever earlier
     * calls left behind.
     */
    public GenericList<DxfValueList> buildResult() {
        if (this.sourceNodes != null) {
            Iterator iterator = this.sourceNodes.iterator();
            try {
                while (iterator.hasNext()) {
                    DxfValueList source = (DxfValueList) iterator.next();
                    processNode(source);
                }
            } finally {
                if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                    ((Disposable) iterator).dispose();
                }
            }
        }

        // Runs after the loop, so the last pending line and the still-open copies reach the
        // result.
        finish();
        return this.resultNodes;
    }

    private void processNode(DxfValueList node) {
        processLine(collectAncestors(node), findEnclosingLine(node), node);
    }

    private void processLine(GenericList<RenderingContext> ancestors, Line line, DxfValueList node) {
        // A copied pending line is a new object and never equals a source line. This test
        // therefore skips nodes only when the pending line is a LineGroup taken as is.
        if (this.pendingLine == null || line != this.pendingLine) {
            // Flushing before reconciling attaches the finished line to the copy that was open
            // while it was filled, before that copy can be popped.
            maybeFlush(line, node);
            maybeReconcile(ancestors, line);
            updateContext(ancestors, line, node);
        }
    }

    private boolean isNewGroup(Line line, DxfValueList node) {
        // Example: the last node sat in line L1 at depth 2. A node in L2, or a node in L1 at depth
        // 3, starts a new group.
        if (this.currentLine != null && line != this.currentLine) {
            return true;
        }
        if (this.lastDepth != -1 && node.getDepth() != this.lastDepth) {
            return true;
        }
        return false;
    }

    private void flushPending() {
        flushLine(null);
    }

    private void maybeFlush(Line previous, DxfValueList node) {
        if (isNewGroup(previous, node)) {
            flushLine(previous);
        }
    }

    private void flushLine(Line previous) {
        // Adds the break width and places the line under the innermost open copy, or in the result
        // when no copy is open. The pending line is cleared either way.
        if (this.pendingLine != null) {
            addBreakWidth(this.pendingLine);
            if (this.copyStack.size() != 0) {
                RenderingContext parent = this.copyStack.peek();
                parent.addChild((StyleBase) this.pendingLine);
            } else {
                this.resultNodes.addItem(this.pendingLine);
            }
        }
        this.pendingLine = null;
    }

    private void assignPendingLine(Line line, DxfValueList node) {
        // A LineGroup is used directly and the node is not added to it.
        if (TypeHelper.isInstanceOf(line, LineGroup.class)) {
            this.pendingLine = line;
        } else {
            // The copy is created on the first node of the line, and each later node of the same
            // group is added to it.
            if (this.pendingLine == null) {
                this.pendingLine = copyLine(line);
            }
            this.pendingLine.addChild((StyleBase) node);
        }
    }

    private void unwindStack() {
        reconcileStack(null, null);
    }

    // Closes open copies until the stack top matches one of the given ancestors.
    private void reconcileStack(GenericList<RenderingContext> ancestors, Line line) {
        // With no ancestors to keep, every open copy is closed, innermost first, into the copy
        // below it.
        if (ancestors == null || ancestors.size() == 0) {
            while (this.copyStack.size() != 0) {
                this.sourceStack.pop();
                RenderingContext removed = this.copyStack.pop();
                // The outermost copy, having no copy below it, goes into the result list.
                if (this.copyStack.size() == 0) {
                    this.resultNodes.addItem(removed);
                } else {
                    RenderingContext peek = this.copyStack.peek();
                    peek.addChild((StyleBase) removed);
                }
            }

            return;
        }

        // Ancestors are visited nearest first, and at most one copy is closed per ancestor.
        // Example: stack [A, B, C] with C on top and ancestors [X, B, A]. X is not C, so C is
        // closed into B. Then B matches the top and the method returns.
        buildStarIcon iterator = new ItemIterator<>(ancestors);
        while (iterator.hasNext()) {
            RenderingContext ancestor = (RenderingContext) iterator.next();
            RenderingContext top = this.sourceStack.size() == 0 ? null : this.sourceStack.peek();
            // With an empty stack no ancestor can match, so the remaining ancestors are passed
            // over as well.
            if (top == null) {
                continue;
            }

            if (ancestor == top) {
                return;
            }

            this.sourceStack.pop();
            RenderingContext removed = this.copyStack.pop();
            if (this.copyStack.size() == 0) {
                this.resultNodes.addItem(removed);
            } else {
                RenderingContext peek = this.copyStack.peek();
                peek.addChild((StyleBase) removed);
            }

            if (this.sourceStack.size() != 0) {
                top = this.sourceStack.peek();
                if (top == ancestor) {
                    return;
                }
            }
        }
    }

    private void maybeReconcile(GenericList<RenderingContext> ancestors, Line line) {
        // Only reconciles when the node's nearest ancestor neither is the stack top nor sits
        // directly under it.
        if (isStackMismatch(ancestors, line)) {
            reconcileStack(ancestors, line);
        }
    }

    private void updateContext(GenericList<RenderingContext> ancestors, Line line, DxfValueList node) {
        // Nodes that lie under a node already in the result are not placed again. Any pending line
        // is flushed instead.
        if (!isAlreadyListed(node)) {
            if (ancestors != null && ancestors.size() != 0) {
                registerNodes(ancestors);
            }

            if (line != null) {
                assignPendingLine(line, node);
            } else {
                addToResult(node);
            }

            this.lastDepth = node.getDepth();
            this.currentLine = line;
        } else if (this.pendingLine != null) {
            // Forgetting the line makes the next node's isNewGroup test rely on depth alone.
            flushPending();
            this.currentLine = null;
        } else {
            this.currentLine = null;
        }
    }

    private boolean isAlreadyListed(DxfValueList node) {
        Iterator iterator = this.resultNodes.iterator();
        try {
            while (iterator.hasNext()) {
                DxfValueList listed = (DxfValueList) iterator.next();
                if (node.isDescendantOf(listed)) {
                    return true;
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        return false;
    }

    // Pushes the ancestors not yet on the stack, outermost first, together with their copies.
    private void registerNodes(GenericList<RenderingContext> ancestors) {
        // Walking nearest first, it stops at the first ancestor already open, since every ancestor
        // beyond it is further out and already on the stack.
        GenericList<RenderingContext> reversed = new GenericList<>();
        Iterator iterator = ancestors.iterator();
        try {
            while (iterator.hasNext()) {
                RenderingContext item = (RenderingContext) iterator.next();
                if (this.sourceStack.contains(item)) {
                    break;
                }

                reversed.insertItem(0, item);
                if (this.childCounts.containsKey(item)) {
                    // The count is raised before the copies are pushed, so classifyPosition sees 1
                    // on the first opening.
                    this.childCounts.set_Item(item, this.childCounts.get_Item(item) + 1);
                } else {
                    this.childCounts.addItem(item, 1);
                }
            }
        } finally {
            if (TypeHelper.isInstanceOf(iterator, Disposable.class)) {
                ((Disposable) iterator).dispose();
            }
        }

        Iterator reverseIterator = reversed.iterator();
        try {
            while (reverseIterator.hasNext()) {
                RenderingContext item = (RenderingContext) reverseIterator.next();
                this.sourceStack.push(item);
                // Pushes outermost first, so the nearest ancestor's copy ends up on top and
                // receives lines and nodes.
                this.copyStack.push(copyNode(item, classifyPosition(item)));
            }
        } finally {
            if (TypeHelper.isInstanceOf(reverseIterator, Disposable.class)) {
                ((Disposable) reverseIterator).dispose();
            }
        }
    }

    private int classifyPosition(RenderingContext node) {
        // A context with a single child is never split, so it keeps all of its style values.
        if (node.children.size() == 1) {
            return PositionKind.Any;
        }

        // Example: a context with 3 children opened three times gets First, then Inside, then
        // Last.
        int intValue = this.childCounts.get_Item(node);
        if (intValue == 1) {
            return PositionKind.First;
        }

        if (intValue == node.children.size()) {
            return PositionKind.Last;
        }

        return PositionKind.Inside;
    }

    private boolean isStackMismatch(GenericList<RenderingContext> ancestors, Line line) {
        // With no ancestors, any open copy is a mismatch.
        if (ancestors == null || ancestors.size() == 0) {
            return this.sourceStack.size() != 0;
        }

        if (this.sourceStack.size() != 0) {
            RenderingContext item = ancestors.get_Item(0);
            RenderingContext peek = this.sourceStack.peek();
            // A nearest ancestor that sits directly under the top needs no closing, because
            // registerNodes can simply push it.
            return item != peek && !isDirectChildOf(item, peek);
        }

        return false;
    }

    private void addToResult(DxfValueList node) {
        // Places a node with no enclosing line under the innermost open copy, or in the result
        // when no copy is open.
        if (this.copyStack.size() == 0) {
            this.resultNodes.addItem(node);
        } else {
            RenderingContext peek = this.copyStack.peek();
            peek.addChild((StyleBase) node);
        }
    }

    private void finish() {
        // Flushing first puts the last line under the innermost copy before unwindStack closes all
        // copies into the result.
        flushPending();
        unwindStack();
    }

    /**
     * Position of an opened copy among its source's children. It selects which style values
     * copyCommonProperties clears, and Any selects none.
     */
    private static final class PositionKind extends EnumBase {
        public static final int First = 0;
        public static final int Last = 1;
        public static final int Inside = 2;
        public static final int Any = 3;
        static {
            EnumBase.register(new EnumBase.EnumRegistration(PositionKind.class, Integer.class) {
                {
                    addValue("First", PositionKind.First);
                    addValue("Last", PositionKind.Last);
                    addValue("Inside", PositionKind.Inside);
                    addValue("Any", PositionKind.Any);
                }
            });
        }
    }
}
