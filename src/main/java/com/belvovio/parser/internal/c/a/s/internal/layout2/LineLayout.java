/*
 * Wraps a single child layout host and presents it as one line to the layout engine. collectItems
 * drains the child's item batches until the child reports finished, expands groups into their
 * elements and adds each element's width to totalWidth. layout hands the navigator to the child
 * with a context derived from the caller's but with offset zero, and restores the content's start
 * index afterwards. The root-based constructor creates the child from the root's element factory,
 * collects its items once and lays them out in a fresh context. Splitting and filtering are not
 * supported, and positions map to themselves.
 */
package com.belvovio.parser.internal.c.a.s.internal.layout2;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.elements.ContentNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNode;
import com.belvovio.parser.internal.c.a.s.internal.elements.LayoutNodeList;
import com.belvovio.parser.internal.c.a.s.internal.layout5.AbstractLayout;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Element2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutContext;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutElement;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutEnumerator2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutGroup;
import com.belvovio.parser.internal.c.a.s.internal.layout5.LayoutRoot;
import com.belvovio.parser.internal.c.a.s.internal.layout5.Position2;
import com.belvovio.parser.internal.c.a.s.internal.layout5.ScanlineList;
import com.belvovio.parser.internal.c.a.s.internal.nodetypes.IndexedNode;
import com.belvovio.parser.internal.c.a.s.internal.rendering.LayoutItem;
import com.belvovio.parser.internal.rendering.ListCursor;
import com.belvovio.parser.internal.rendering.ListNavigator;
import com.belvovio.parser.internal.c.a.s.internal.settings.LayoutOptions;

public class LineLayout extends AbstractLayout
        implements LayoutHost {
    /**
     * Reported by getNode and the index getters; layout casts it to IndexedNode, so it must be one
     * whenever layout runs.
     */
    private LayoutNode content;
    private Element2 owner;
    /**
     * Set only through setChild and null until then; collectItems and layout call into it without
     * a check.
     */
    private LayoutHost child = null;
    /**
     * Zeroed only by initLayout, so each further collectItems call keeps adding to it.
     */
    private int totalWidth;

    public LineLayout(LayoutNode content, Element2 owner) {
        this.content = content;
        this.owner = owner;
    }

    /**
     * The root becomes the owner and an empty LayoutNodeList the content, so isListContent and
     * hasContent report true. setChild has to run before initLayout, which collects items from the
     * child.
     */
    public LineLayout(LayoutRoot source, LayoutOptions options) {
        this.owner = source;
        this.content = new LayoutNodeList();
        try {
            Element2 element = source.getElementFactory().createElement(options);
            setChild(element);
            initLayout(element);
        } catch (InvalidOperationException e) {
            throw e;
        }
    }

    @Override
    public void reset() {
    }

    /**
     * Collects the child's items with a LayoutContext built from 2, empty scanline lists and a
     * limit of 1000000. It then lays the whole collected list out, from index 0 to its size, in a
     * second context with flag 256 set. totalWidth is zeroed first, so afterwards it holds this
     * collection's sum alone.
     */
    private void initLayout(Element2 element) {
        int limit = 1000000;
        LayoutContext context = new LayoutContext(2);
        context.setLeftScanlines(new ScanlineList(false));
        context.setRightScanlines(new ScanlineList(false));
        context.setLimit(limit);
        int width = 14000;
        int contentWidth = 12000;
        int margin = 2000;
        int gap = (width - contentWidth - margin) / 2;
        int start = contentWidth + gap;
        int end = margin + gap;
        int limitEnd = end;
        this.totalWidth = 0;

        List lines = collectItems(context, 135);

        if (end - start > limitEnd) {
            int delta = end - start;
        }
        LayoutContext innerContext = new LayoutContext(0);
        innerContext.setFlag(256, true);
        innerContext.setLeftScanlines(new ScanlineList(false));
        innerContext.setRightScanlines(new ScanlineList(false));
        element.layout(new LayoutEnumerator2(lines, 0, lines.size()), innerContext);
    }

    @Override
    public void layout(ListNavigator<Position2> navigator, LayoutContext context) {
        // The content's start index is saved and put back after the child's pass; content that is
        // not an IndexedNode throws ClassCastException here.
        int savedValue = ((IndexedNode) this.content).getStartIndex();
        LayoutContext childContext = new LayoutContext(context);
        // The child always starts at offset 0, whatever offset the caller's context carries.
        childContext.setOffset(0.0D);
        this.child.layout(navigator, childContext);
        ((IndexedNode) this.content).setStartIndex(savedValue);
    }

    public final int getTotalWidth() {
        return this.totalWidth;
    }

    @Override
    public LayoutNode getNode(LayoutNode node) {
        return this.content;
    }

    @Override
    public void appendNode(LayoutNode node) {
        this.content.append(node);
    }

    @Override
    public void setParent(Element2 element) {
        this.owner = element;
    }

    @Override
    public Element2 getParent() {
        return this.owner;
    }

    @Override
    public boolean isFinished() {
        // Always false, and markComplete has an empty body here, so this host never reports itself
        // finished.
        return false;
    }

    public void markComplete(boolean complete) {
    }

    @Override
    public boolean supportsOption(int index) {
        return false;
    }

    /**
     * A new one-item list holding the child, which is null if setChild has not run.
     */
    @Override
    public List<Element2> getChildren() {
        List children = new List(1);
        children.addItem(this.child);
        return children;
    }

    /**
     * A null element is ignored and the current child is kept. Otherwise the parent is set before
     * the cast, so an element that is not a LayoutHost has already been re-parented when the
     * ClassCastException is thrown.
     */
    @Override
    public void setChild(Element2 element) {
        if (element == null) {
            return;
        }
        element.setParent(this);
        this.child = (LayoutHost) element;
    }

    @Override
    public List<LayoutItem> collectItems(LayoutContext context, int option) {
        List result = new List();
        this.child.reset();
        while (!this.child.isFinished()) {
            List childItems = this.child.collectItems(context, option);
            if (childItems != null) {
                while (childItems.size() > 0) {
                    LayoutItem item = (LayoutItem) childItems.get_Item(0);
                    childItems.removeAt(0);
                    if (item.isGroup()) {
                        LayoutGroup group = item.getGroup();
                        ListNavigator navigator = new ListCursor(group);
                        while (navigator.moveNext()) {
                            LayoutElement element = (LayoutElement) navigator.getCurrent();
                            this.totalWidth += element.getWidth();
                            result.addItem(element);
                        }
                    } else {
                        LayoutElement element = (LayoutElement) item;
                        this.totalWidth += element.getWidth();
                        result.addItem(element);
                    }
                }
            }
        }
        // The call has no effect unless a subclass overrides markComplete.
        markComplete(true);
        return result;
    }

    @Override
    public final List<LayoutItem> filterItems(List<LayoutItem> list) {
        return list;
    }

    @Override
    public final List<LayoutItem> filterItems(List<LayoutItem> list, int index) {
        return filterItems(list);
    }

    @Override
    public final String getText(Position2 position) {
        return StringHelper.EMPTY;
    }

    @Override
    public final void update(Position2 position, PassState pass) {
    }

    @Override
    public final boolean canSplit(List<LayoutItem> list) {
        return false;
    }

    @Override
    public final boolean canSplit(List<LayoutItem> list, int index) {
        return canSplit(list);
    }

    @Override
    public List<LayoutItem> splitItems(List<LayoutItem> list, int index) {
        return null;
    }

    @Override
    public final List<LayoutItem> splitItems(List<LayoutItem> list, int start, int count) {
        return splitItems(list, start);
    }

    @Override
    public LayoutRoot getRoot() {
        // Delegates to the owner, which must be set.
        return this.owner.getRoot();
    }

    @Override
    public int getStartIndex() {
        return this.content.getStartIndex();
    }

    @Override
    public int getEndIndex() {
        return this.content.getEndIndex();
    }

    @Override
    public boolean isFloating() {
        return false;
    }

    @Override
    public boolean hasContent() {
        // True for LayoutNodeList or ContentNode content.
        return isListContent() || ObjectCasts.isInstanceOf(this.content, ContentNode.class);
    }

    @Override
    public boolean isListContent() {
        return ObjectCasts.isInstanceOf(this.content, LayoutNodeList.class);
    }

    @Override
    public Position2 mapPosition(Position2 position) {
        return position;
    }
}
