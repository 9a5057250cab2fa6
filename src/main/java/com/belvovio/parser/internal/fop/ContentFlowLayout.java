/*
 * Spreads a list of line containers over pages. layoutItems measures each line, on a copy without
 * the flagsByNode keys made by ExcludingLayoutVisitor whenever that dictionary is non-empty. It
 * merges the lines it keeps into one line and visits that line; the visit hooks push childless
 * container copies on containerStack, and collectItem turns each leaf into a LayoutItem that holds
 * its own copied ancestor chain. flushLines then cuts these items into successive page lines at
 * the bottom of pageBounds, carrying items that cross the cut to the next page or drawing them
 * clipped. The pages replace the input list, after the lines that were set aside.
 */
package com.belvovio.parser.internal.fop;

import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.List;
import com.belvovio.parser.internal.core.api.shared.Collections.Generic.Stack;
import com.belvovio.parser.internal.core.api.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.api.shared.ms.System.MathHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.SizeF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchorElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BezierPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.core.api.shared.internal.layout.ConditionElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsPath2;
import com.belvovio.parser.internal.c.a.s.internal.layout.GraphicsState2;
import com.belvovio.parser.internal.core.api.shared.internal.layout.LinkElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.LinkInfo;
import com.belvovio.parser.internal.c.a.s.internal.layout.ListElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.PolylinePath;
import com.belvovio.parser.internal.core.api.shared.internal.layout.RectElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.StrokedShape;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextElement2;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextRun;
import com.belvovio.parser.internal.c.a.s.internal.layout.TransformVisitor;
import com.belvovio.parser.internal.c.a.s.internal.brushes.Matrix2;

import java.util.Iterator;

public class ContentFlowLayout extends ElementVisitor {

    /**
     * Filled by collectItem during the visit, then emptied and refilled by each flushLines pass
     * with the items carried to the next page.
     */
    private List<LayoutItem> items = new List<LayoutItem>();
    /**
     * Its bottom is the cut line for every page in flushLines.
     */
    private RectangleF2 pageBounds = RectangleF2.EMPTY.copy();
    private Stack<ContainerNode> containerStack = new Stack<ContainerNode>();
    /**
     * Set by visitHook, then replaced with a new page line on each flushLines pass; wrapInGroup
     * reads its x.
     */
    private AnchoredPoint currentLine;

    /**
     * Holds one leaf's copied ancestor chain with three flags that flushLines uses to decide
     * whether the item stays, moves to the next page or is clipped.
     */
    public static class LayoutItem {

        private BlockElement path;
        private boolean wrapped;
        private boolean floating;
        private boolean fixed;

        public final BlockElement getPath() {
            return path;
        }

        public final boolean isWrapped() {
            return wrapped;
        }

        /**
         * Returns the fixed field, the constructor's fourth argument, which collectItem sets for
         * any TextPath.
         */
        public final boolean isFloating() {
            return fixed;
        }

        /**
         * Returns the floating field, the constructor's third argument, which collectItem sets
         * only for a TextPath that has a clipping path.
         */
        public final boolean isFixed() {
            return floating;
        }

        public LayoutItem(BlockElement path, boolean wrapped, boolean floating, boolean fixed) {
            this.path = path;
            this.wrapped = wrapped;
            this.floating = floating;
            this.fixed = fixed;
        }
    }

    /**
     * Only containsKey is used: a key is left out of measurement and marks its item as wrapped;
     * the Boolean values are never read.
     */
    private Dictionary<BaseItem, Boolean> flagsByNode;

    public ContentFlowLayout(Dictionary<BaseItem, Boolean> flagsByNode) {
        this.flagsByNode = flagsByNode;
    }

    public final void layoutItems(List<AnchoredPoint> output, RectangleF2 frame) {

        // Copied before the empty check, so pageBounds holds the latest frame even when there is
        // nothing to lay out.
        frame.copyTo(pageBounds);

        if (output.size() == 0) {
            return;
        }
        
        AnchoredPoint p = new AnchoredPoint(output.get_Item(0).getX(), output.get_Item(0).getY());
        float x = 0;

        List<AnchoredPoint> overflow = new List<AnchoredPoint>();

        for (int k = 0; k < output.size(); k++) {
            
            AnchoredPoint ln = output.get_Item(k);
            
            RectangleF2 box = new RectangleF2();
            
            if (flagsByNode.size() > 0) {
                ExcludingLayoutVisitor trav = new ExcludingLayoutVisitor(flagsByNode);
                trav.accept(ln);
                measure(trav.getCopiedLine()).copyTo(box);
            } else {
                measure(ln).copyTo(box);
            }

            // While nothing has been merged yet, a line whose box fails either comparison with
            // ln's y is set aside unchanged.
            if ((box.getBottom() <= ln.getY() || box.getWidth() <= ln.getY()) && p.getChildCount() == 0) {
                overflow.addItem(ln);
            } else {

                // Checks the whole output list, not ln alone, so if any two neighbouring lines
                // differ in font family or size, every line that reaches this branch is set aside.
                if (!allSameStyle(output)) {
                    overflow.addItem(ln);
                } else {
                    for (int i = 0; i < ln.getChildCount(); i++) {
                        BlockElement child = new BlockElement();
                        child.addChild(ln.getChild(i));
                        p.addChild(child);
                        // x is the sum of the earlier merged widths; with widths 100 and 80, the
                        // second line's children get 100 and x ends at 180.
                        child.setTransform(new Matrix2(1f, 0f, 0f, 1f, 0f, x));
                    }
                    x += box.getWidth();
                }

            }
        }
        
        // The visit fills items and sets currentLine, whose x and y flushLines takes as the page
        // size, so accept must come first.
        if (p.getChildCount() > 0) {
            this.accept(p);
            flushLines(overflow, new SizeF2(currentLine.getX(), currentLine.getY()));
        }

        // Output becomes the set-aside lines in their original order, followed by the pages that
        // flushLines appended.
        output.clear();
        output.addRange(overflow);

    }

    private boolean allSameStyle(List<AnchoredPoint> items) {

        if (items == null || items.size() < 2) {
            return true;
        }

        for (int k = 0; k < items.size(); k++) {
            if (k + 1 >= items.size()) {
                return true;
            }
            if (items.get_Item(k).getFontFamily() != items.get_Item(k + 1).getFontFamily()
                    || items.get_Item(k).getFontSize() != items.get_Item(k + 1).getFontSize()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Rebuilds the link at the given rectangle and keeps its key: style 0 keeps the title, style 7
     * the index, and any other style the style value.
     */
    public static LinkInfo withOffset(LinkInfo t, RectangleF2 offset) {
        if (t.getStyle() != 0) {
            if (t.getStyle() == 7) {
                return new LinkInfo(offset.copy(), t.getIndex(), t.getKey());
            } else {
                return new LinkInfo(t.getStyle(), offset.copy(), t.getKey());
            }
        } else {
            return new LinkInfo(offset.copy(), t.getTitle(), t.getKey());
        }
    }

    /**
     * Copies each nested BlockElement through copyNode, so every page pass can change transforms,
     * while non-block children are added as the same instances.
     */
    private BlockElement rebuildTree(BlockElement current) {

        BlockElement root = copyNode(current);
        BlockElement cur = root;

        for (int k = 0; k < current.getChildCount(); k++) {
            if (ObjectCasts.isInstanceOf(current.getChild(k), BlockElement.class)) {
                cur.addChild(rebuildTree(ObjectCasts.castTo(current.getChild(k), BlockElement.class)));
            } else {
                cur.addChild(current.getChild(k));
            }
        }

        return root;

    }

    /**
     * Copies one level only: the transform through copy(), and the same group and child instances;
     * flushLines uses it for the clipped part drawn on the current page.
     */
    private static BlockElement cloneContainer(BlockElement t) {
        BlockElement q = new BlockElement();
        if (t.getTransform() != null) {
            q.setTransform(t.getTransform().copy());
        }
        q.setGroup(t.getGroup());
        for (int k = 0; k < t.getChildCount(); k++) {
            q.addChild(t.getChild(k));
        }
        return q;
    }

    @Override
    public void visitHook(AnchoredPoint p) {
        // The root of the copied tree sits at the line's position and stays at the bottom of
        // containerStack for the whole visit.
        currentLine = new AnchoredPoint(p.getX(), p.getY());
        containerStack.push(currentLine);
    }

    /*
     Distributes the collected items over pages of the given size, carrying items
     that cross the bottom edge over to the next page.
     */
    private void flushLines(List<AnchoredPoint> overflow, SizeF2 dimensions) {

        // The first page leaves items in place; on later passes each item is first translated by
        // pageBounds top minus width.
        boolean first = true;

        // Each pass builds one page, and the items it carries over go back into items for the next
        // pass.
        while (items.size() > 0) {
            currentLine = new AnchoredPoint(dimensions.getWidth(), dimensions.getHeight());

            List<RectangleF2> boxes = new List<RectangleF2>();
            float shift = 0;
            List<LayoutItem> match = new List<LayoutItem>();

            Iterator<LayoutItem> iterator = items.iterator();
            try {
                while (iterator.hasNext()) {
                    LayoutItem obj = iterator.next();

                    BlockElement cloned = rebuildTree(obj.getPath());
                    // Because isFixed() returns the floating field and isFloating() returns the
                    // fixed field, this argument order keeps each flag in its own field.
                    LayoutItem dupl = new LayoutItem(cloned, obj.isWrapped(), obj.isFixed(), obj.isFloating());

                    match.addItem(dupl);

                    if (cloned.getTransform() == null) {
                        cloned.setTransform(new Matrix2());
                    }

                    if (!first) {
                        cloned.getTransform().translate(0, -pageBounds.getWidth() + pageBounds.getTop());
                    }

                    // Boxes are stored in the same order as items and match, which the index-based
                    // loops below rely on.
                    RectangleF2 box = measure(cloned).copy();

                    boxes.addItem(box.copy());

                    // Finds items that straddle the page bottom: not wrapped, not a clipped frame,
                    // top at or above the bottom, bottom past it, and no wider than the page.
                    if (!obj.isWrapped() && !obj.isFixed() && box.getTop() <= pageBounds.getBottom() && box.getBottom() > pageBounds.getBottom() && box.getWidth() <= pageBounds.getWidth()) {

                        float pm = pageBounds.getBottom() - box.getTop();

                        // pm is the part above the cut. With bottom 800, top 760 and page width
                        // 500, pm is 40 and 40/500 = 0.08 < 0.3, so shift rises to 40. A TextPath
                        // raises the cut only when pm is under 30% of the page width.
                        if (!obj.isFloating() || pm / pageBounds.getWidth() < 0.3) {
                            shift = MathHelper.max(shift, pm);
                        }
                    }
                }
            } finally {
                if (ObjectCasts.implementsInterface(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }

            // A second check one unit above the raised cut. An item crossing it with less than 5
            // units above it can raise shift to that overlap: with shift 0 and bottom 800, the
            // threshold is 799, and a box from 797 to 805 sets shift to 2.
            float threshold = pageBounds.getBottom() - shift - 1;

            for (int i = 0; i < boxes.size(); i++) {

                RectangleF2 box = boxes.get_Item(i).copy();
                LayoutItem obj = items.get_Item(i);

                if (!obj.isWrapped() && !obj.isFixed() && box.getTop() <= threshold && box.getBottom() > threshold && box.getWidth() <= pageBounds.getWidth() && threshold - box.getTop() < 5) {
                    shift = MathHelper.max(shift, threshold - box.getTop());
                }
            }

            float offset = pageBounds.getBottom() - shift;

            int k = 0;

            items.clear();

            Iterator<LayoutItem> matchIterator = match.iterator();
            try {
                while (matchIterator.hasNext()) {
                    LayoutItem item = matchIterator.next();

                    RectangleF2 box = boxes.get_Item(k++).copy();

                    // An item that starts at or below the cut and fits the width moves whole to
                    // the next page, with its transform translated by shift.
                    if (box.getTop() >= offset && box.getWidth() <= pageBounds.getWidth()) {
                        items.addItem(new LayoutItem(item.getPath(), item.isWrapped(), item.isFixed(), item.isFloating()));
                        item.getPath().getTransform().translate(0, shift);
                    } else if (!item.isWrapped() && box.getWidth() > pageBounds.getWidth() || item.isFixed()) {

                        // Reached when, by Java precedence, (not wrapped and wider than the page)
                        // or isFixed() holds. The item is drawn clipped on this page, and is also
                        // carried on, unwrapped, if it reaches past the cut.
                        BlockElement detached = cloneContainer(item.getPath());

                        if (box.getBottom() > offset) {
                            items.addItem(new LayoutItem(item.getPath(), false, item.isFixed(), item.isFloating()));
                            item.getPath().getTransform().translate(0, shift);
                        }

                        this.wrapInGroup(detached);
                    } else {
                        currentLine.addChild(item.getPath());
                    }
                }
            } finally {
                if (ObjectCasts.implementsInterface(matchIterator, IDisposable.class)) {
                    ((IDisposable) matchIterator).dispose();
                }
            }
            
            // Each finished page joins overflow after the lines that layoutItems set aside.
            overflow.addItem(currentLine);
            first = false;

        }
    }

    /**
     * The clip frame is added before the content, and its rectangle is built from the page y, the
     * page line's x and the page width.
     */
    private void wrapInGroup(BlockElement content) {
        GraphicsPath2 clipPath = new GraphicsPath2();
        clipPath.addRectangle(new RectangleF2(0, pageBounds.getY(), currentLine.getX(), pageBounds.getWidth()));
        BlockElement group = new BlockElement();

        TextPath clipFrame = new TextPath();
        clipFrame.setClipping(clipPath);

        group.addChild(clipFrame);
        group.addChild(content);
        currentLine.addChild(group);
    }

    @Override
    public void endHook(AnchoredPoint x) {
        containerStack.pop();
    }

    /**
     * Copies a container without its children: the transform through copy(), the group from the
     * source, whose transform is then set to a copy of the source group's transform.
     */
    private BlockElement copyNode(BlockElement elementContainer) {

        BlockElement r = new BlockElement();

        if (elementContainer.getTransform() != null) {
            r.setTransform(elementContainer.getTransform().copy());
        }

        if (elementContainer.getGroup() != null) {
            r.setGroup(elementContainer.getGroup());
            if (elementContainer.getGroup().getTransform() != null) {
                r.getGroup().setTransform(elementContainer.getGroup().getTransform().copy());
            }
        }

        return r;
    }

    @Override
    public void visitBlock(BlockElement p) {

        // The childless copy is attached under the enclosing copy and becomes the parent for
        // nested visits until endBlock pops it.
        BlockElement r = copyNode(p);
        containerStack.peek().addChild(r);
        containerStack.push(r);

    }

    @Override
    public void endBlock(BlockElement containerNode) {
        containerStack.pop();
    }

    public static RectangleF2 measure(BaseItem e) {
        TransformVisitor measure = new TransformVisitor();
        return measure.measure(e);
    }

    /**
     * Skips the array's last element and copies the rest from the end toward index 0, nesting each
     * copy under the one before. It returns the innermost copy, or a lone empty BlockElement when
     * the stack holds one entry or none.
     */
    private BlockElement currentPath() {

        BlockElement path = new BlockElement();

        if (containerStack.size() > 1) {
            ContainerNode[] data = containerStack.toArray(new ContainerNode[0]);

            for (int k = data.length - 2; k >= 0; k--) {
                BlockElement tmp = copyNode((BlockElement) data[k]);
                path.addChild(tmp);
                path = tmp;
            }
        }

        return path;
    }

    private BlockElement rootOf(BaseItem t) {

        if (t.getParent() == null) {
            return (BlockElement) t;
        } else {
            return rootOf(t.getParent());
        }
    }

    // Collapses a chain of single-child containers, folding transforms of ungrouped ones into their parent.
    private BlockElement mergeChain(BlockElement current) {
        
        // An empty container yields null, which is passed up and makes collectItem record nothing.
        if (current.getChildCount() == 0) return null;
        
        BlockElement child = ObjectCasts.castTo(current.getChild(0), BlockElement.class);
        
        // A non-block first child (castTo gives null) means current holds the leaf itself and ends
        // the chain.
        if (child == null) return current;
        
        BlockElement ret = mergeChain(child);
        
        if (ret == null) return null;
        
        current.setFirstChild(child);
        
        // A result without a group appends its transform to current and moves its children up, but
        // only when it has a transform; a result with a group is added as a child.
        if (ret.getGroup() == null) {
            if (ret.getTransform() != null) {
                if (current.getTransform() == null) current.setTransform(new Matrix2());
                current.getTransform().append(ret.getTransform(), 0);
                for (int k = 0; k < ret.getChildCount(); k++) current.addChild(ret.getChild(k));
            }
        } else {
            current.addChild(ret);
        }
        
        return current;

    }

    /**
     * Gives the leaf its own copy of the open containers, collapses that chain and records it
     * inside one more BlockElement.
     */
    private void collectItem(BaseItem t) {
        
        BlockElement node = currentPath();
        
        node.addChild(t);
        
        BlockElement root = rootOf(node);
        
        BlockElement path = mergeChain(root);
        
        if (path == null) return;
        
        BlockElement wrap = new BlockElement();
        
        wrap.addChild(path);
        
        items.addItem(new LayoutItem(wrap, flagsByNode.containsKey(t),
                (ObjectCasts.isInstanceOf(t, TextPath.class) && ((TextPath)t).getClipping() != null), ObjectCasts.isInstanceOf(t, TextPath.class)));

    }

    @Override
    public void visitRun(TextRun t) {
        collectItem(t);
    }

    @Override
    public void visitFrame(TextPath t) {
        collectItem(t);
    }

    @Override
    public void visitImage(GraphicsState2 u) {
        collectItem(u);
    }

    @Override
    public void visitAnchor(AnchorElement x) {
        collectItem(x);
    }

    @Override
    public void visitLink(LinkElement t) {
        collectItem(t);
    }

    @Override
    public void visitText(TextElement o) {
        collectItem(o);
    }

    @Override
    public void visitBorder(StrokedShape manyShapes) {
        collectItem(manyShapes);
    }

    @Override
    public void visitList(ListElement2 value) {
        collectItem(value);
    }

    @Override
    public void visitRect(RectElement rect) {
        collectItem(rect);
    }

    @Override
    public void visitBox(TextElement2 l) {
        collectItem(l);
    }

    @Override
    public boolean visitCondition(ConditionElement l) {
        collectItem(l);
        return true;
    }

    /**
     * Copies a line while leaving out every node found in excluded; getCopiedLine returns the
     * copied root once the visit is over.
     */
    public static class ExcludingLayoutVisitor extends ElementVisitor {

        private Dictionary<BaseItem, Boolean> excluded;

        private Stack<ContainerNode> stack = new Stack<ContainerNode>();
        private AnchoredPoint p;

        public final AnchoredPoint getCopiedLine() {
            return p;
        }

        public ExcludingLayoutVisitor(Dictionary<BaseItem, Boolean> excluded) {
            this.excluded = excluded;
        }

        private void appendIfKept(BaseItem t) {
            if (!excluded.containsKey(t)) {
                stack.peek().addChild(t);
            }
        }

        @Override
        public void visitHook(AnchoredPoint p) {
            this.p = new AnchoredPoint(p.getX(), p.getY());
            stack.push(this.p);
        }

        @Override
        public void visitBlock(BlockElement p) {

            // An excluded block still gets a copy pushed, but one that is never attached, so its
            // descendants land there and drop out of the result.
            BlockElement el = new BlockElement();

            if (!excluded.containsKey(p)) {
                el.setTransform(p.getTransform());
                el.setGroup(p.getGroup());
                stack.peek().addChild(el);
            }

            stack.push(el);

        }

        @Override
        public void endBlock(BlockElement containerNode) {
            stack.pop();
        }

        @Override
        public void visitRun(TextRun t) {
            appendIfKept(t);
        }

        @Override
        public void endFrame(TextPath t) {

            // Frames follow the same rule as blocks, but the copy is pushed in endFrame and popped
            // in visitFrame.
            TextPath frame = new TextPath();

            if (!excluded.containsKey(t)) {
                frame.setTransform(t.getTransform());
                frame.setGroup(t.getGroup());
                frame.setFill(t.getFill());
                frame.setIndex(t.getIndex());
                stack.peek().addChild(frame);
            }

            stack.push(frame);
        }

        @Override
        public void visitFrame(TextPath t) {
            stack.pop();
        }

        @Override
        public void visitNote(GraphicsPath2 value) {
            // Paths are copied with their segments and pushed like blocks, so an excluded path
            // also drops its children.
            GraphicsPath2 copy = new GraphicsPath2();

            if (!excluded.containsKey(value)) {
                copy.addSegments(value.getSegments());
                stack.peek().addChild(copy);
            }
            stack.push(copy);
        }

        @Override
        public void endNote(GraphicsPath2 value) {
            stack.pop();
        }

        @Override
        public void visitGroup(PolylinePath n) {
            appendIfKept(n);
        }

        @Override
        public void visitShape(BezierPath shape) {
            appendIfKept(shape);
        }

        @Override
        public void visitImage(GraphicsState2 u) {
            appendIfKept(u);
        }

        @Override
        public void visitAnchor(AnchorElement x) {
            appendIfKept(x);
        }

        @Override
        public void visitLink(LinkElement t) {
            appendIfKept(t);
        }

        @Override
        public void visitText(TextElement o) {
            appendIfKept(o);
        }

        @Override
        public void visitBorder(StrokedShape manyShapes) {
            appendIfKept(manyShapes);
        }

        @Override
        public void visitList(ListElement2 value) {
            appendIfKept(value);
        }

        @Override
        public void visitRect(RectElement rect) {
            appendIfKept(rect);
        }

        @Override
        public void visitBox(TextElement2 l) {
            appendIfKept(l);
        }

        @Override
        public boolean visitCondition(ConditionElement l) {
            appendIfKept(l);
            return true;
        }
    }
}
