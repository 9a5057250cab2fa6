/*
 * Re-flows rendered pages. Content that overflows its page is stacked into one tall merged page,
 * and that page is then cut again at break positions that avoid slicing items in half. layoutPages
 * decides which input pages pass through unchanged and which are merged at a vertical offset.
 * Visiting the merged page with this visitor turns every leaf node into a PendingItem whose canvas
 * chain repeats its ancestors' transforms and clips. emitPendingPages then fills one output page
 * at a time from that list, pulling the break up above straddling items and re-queuing the rest
 * shifted for the next page, so the visit must come first.
 */
package com.belvovio.parser.internal.c.a.p.internal.aps;

import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.BezierSegment;
import com.belvovio.parser.internal.foundation.rendering.Bookmark;
import com.belvovio.parser.internal.foundation.rendering.CheckBoxField;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ComboBoxField;
import com.belvovio.parser.internal.foundation.rendering.DxfValueList;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Glyphs;
import com.belvovio.parser.internal.foundation.rendering.ImageSource;
import com.belvovio.parser.internal.foundation.rendering.OutlineItem;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.PathFigure;
import com.belvovio.parser.internal.foundation.rendering.PolyLineSegment;
import com.belvovio.parser.internal.foundation.rendering.RadioButtonField;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.foundation.rendering.RenderingContext;
import com.belvovio.parser.internal.foundation.rendering.TextFormField;
import com.belvovio.parser.internal.foundation.rendering.buildCommentIcon;
import com.belvovio.parser.internal.c.a.p.internal.serialization.GlyphInfo;
import com.belvovio.parser.internal.c.a.p.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.Dictionary2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.NodeStack;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.FileStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.MathHelper;

/**
 * Visitor whose leaf callbacks queue nodes and whose canvas callbacks track the open ancestor
 * canvases; the actual paging happens after the visit.
 */
public class PageBreakSplitter extends ElementVisitor {
    /**
     * During a visit this only mirrors the canvas skeleton and supplies the output size; in
     * emitPendingPages it is the output page currently being filled.
     */
    private Page2 currentPage;
    /**
     * Leaf items still to be placed, each a root canvas chain with flags; emptied and refilled for
     * every page emitted.
     */
    private GenericList<PendingItem> pendingItems = new GenericList<>();
    /**
     * Region that break positions are measured against, set by layoutPages; its bottom is the
     * default break line and its height the distance between successive pages.
     */
    private RectangleF2 pageBounds = RectangleF2.RectangleFFactory.copy();
    /**
     * Open canvases during a visit, with the page at the bottom; buildCanvasChain copies them to
     * rebuild a node's ancestry.
     */
    private NodeStack<ChildCollector> canvasStack = new NodeStack<>();
    /**
     * Nodes that are ignored when measuring, cannot move a break and are placed whole when they
     * start above it; only key presence is read.
     */
    private Dictionary2<ApsNode, Boolean> excludedNodes;
    /**
     * Base value for the small pixel-alignment threshold in emitPendingPages.
     */
    private static final byte SPACING = 5;

    public PageBreakSplitter(Dictionary2<ApsNode, Boolean> excludedNodes) {
        this.excludedNodes = excludedNodes;
    }

    /**
     * Writes the page through GlyphInfo.dump to a fixed file name, disposing the stream in the
     * finally block even when the dump throws.
     */
    private void dumpPage(Page2 page) {
        GlyphInfo info = new GlyphInfo();
        FileStream2 stream = new FileStream2("aps_Java.aps", 2);
        try {
            info.dump(stream, page, true);
        } finally {
            if (stream != null) {
                stream.dispose();
            }
        }
    }

    public void layoutPages(GenericList<Page2> gl, RectangleF2 rf) {
        // The caller's rectangle (the body region, or the whole first page) gives the page bounds
        // that break positions are measured against.
        this.pageBounds.setFrom(rf);

        // Empty input leaves the list untouched apart from the bounds already stored.
        if (gl.size() == 0) {
            return;
        }

        // Running vertical offset at which the next merged page's content is placed.
        float totalY = 0;

        // The merged page takes the size of the first input page.
        Page2 page = new Page2(gl.get_Item(0).getWidth(), gl.get_Item(0).getHeight());
        GenericList<Page2> result = new GenericList<>();

        for (int i = 0; i < gl.size(); i++) {
            Page2 p = gl.get_Item(i);
            RectangleF2 bounds = new RectangleF2();
            // With exclusions, a copy that omits excluded nodes is measured instead, so those
            // nodes cannot make a page look overflowing.
            if (excludedNodes.size() > 0) {
                NodeCopier nc = new NodeCopier(excludedNodes);
                p.accept(nc);
                bounds.setFrom(measure(nc.getPage()));
            } else {
                bounds.setFrom(measure(p));
            }
            // A page passes through unchanged when its content ends within the page height, or
            // when its bottom is less than its own height and it is no taller than the page; this
            // shortcut applies only while nothing has been merged yet.
            if (bounds.getBottom() <= p.getHeight()
                    || bounds.getBottom() < bounds.getHeight() && bounds.getHeight() <= p.getHeight()) {
                if (page.childCount() == 0) {
                    result.addItem(p);
                    continue;
                }
            }

            // allAligned looks at the whole list, so the answer is the same for every page: if any
            // neighbours differ in pixel size, nothing is merged and each page is kept as is.
            if (!allAligned(gl)) {
                result.addItem(p);
            } else {
                // Each child is wrapped in its own canvas translated down by totalY. If the first
                // merged page's content measures 1200 high, the next page's children start at y
                // 1200 in the merged page.
                for (int j = 0; j < p.childCount(); j++) {
                    // wrap the child in a canvas appended to the merged page
                    RenderNodeList o = new RenderNodeList();
                    o.addChild(p.getChild(j));
                    page.addChild(o);

                    // translate canvas
                    o.setTransform(new Matrix2(1, 0, 0, 1, 0, totalY));
                }

                // increase Y coordinate
                totalY += bounds.getHeight();
            }
        }

        // The visit fills pendingItems and sets currentPage, whose size becomes the size of every
        // emitted page, so it must run before emitPendingPages.
        if (page.childCount() > 0) {
            // process merged page
            page.accept(this);

            // split the merged content into pages
            emitPendingPages(result, new SizeF2(this.currentPage.getWidth(), this.currentPage.getHeight()));
        }

        // The caller's list is refilled in place, so the same reference now holds the
        // passed-through and split pages.
        gl.clear();
        gl.addRange(result);
    }

    /**
     * True when every page matches its neighbour in pixel width and height, which makes them all
     * equal; null or fewer than two pages count as aligned.
     */
    private boolean allAligned(GenericList<Page2> gl) {
        if (gl == null || gl.size() < 2) {
            return true;
        } else {
            for (int i = 0; i < gl.size(); i++) {
                // The last page has no successor, so reaching it means every pair matched.
                if (i + 1 >= gl.size()) {
                    return true;
                }
                if (gl.get_Item(i).getPixelWidth() != gl.get_Item(i + 1).getPixelWidth()
                    || gl.get_Item(i).getPixelHeight() != gl.get_Item(i + 1).getPixelHeight()) {
                    return false;
                }
            }
        }

        return true;
    }

    /**
     * Builds an anchor over a copy of the bounds: it carries the number when the value is 7, the
     * value when it is any other non-zero, and the text when it is zero.
     */
    static Anchor translateBox(Anchor a, RectangleF2 bounds) {
        if (a.getValue() != 0) {
            if (a.getValue() == 7) {
                return new Anchor(bounds.copy(), a.getNumber());
            } else {
                return new Anchor(bounds.copy(), a.getValue());
            }
        } else {
            return new Anchor(bounds.copy(), a.getText());
        }
    }

    /**
     * Copies the canvas structure so each pass can shift its own copy; only nested RenderNodeList
     * children are cloned, and other children are added as the same objects.
     */
    private RenderNodeList cloneCanvasTree(RenderNodeList node) {
        RenderNodeList result = copyCanvasProps(node);

        RenderNodeList cur = result;
        for (int j = 0; j < node.childCount(); j++) {
            if (TypeHelper.isInstance(node.getChild(j), RenderNodeList.class)) {
                cur.addChild(cloneCanvasTree(TypeHelper.cast(node.getChild(j), RenderNodeList.class)));
            } else {
                cur.addChild(node.getChild(j));
            }
        }
        return result;
    }

    /**
     * Header copy for the slice of an item cut by a break. It gets its own transform, taken before
     * the tail is shifted, but shares the clip canvas and every child with the original.
     */
    private static RenderNodeList copyCanvasHeader(RenderNodeList node) {
        RenderNodeList result = new RenderNodeList();
        if (node.getTransform() != null) {
            result.setTransform(node.getTransform().copy());
        }
        result.setClipCanvas(node.getClipCanvas());
        for (int j = 0; j < node.childCount(); j++) {
            result.addChild(node.getChild(j));
        }
        return result;
    }

    /**
     * The page sits at the bottom of canvasStack; buildCanvasChain skips it when copying
     * ancestors.
     */
    @Override
    public void visitPageStart(Page2 page) {
        currentPage = new Page2(page.getWidth(), page.getHeight());
        canvasStack.push(currentPage);
    }

    /**
     * One queued leaf. The canvas is the root of a chain of copied ancestors ending in the node.
     * Excluded marks nodes from the exclusion map, path marks AnnotationNode leaves, and clip
     * marks AnnotationNodes with path data, which never move a break.
     */
    static class PendingItem {
        private RenderNodeList canvas;

        public RenderNodeList getCanvas() {
            return canvas;
        }

        public void setCanvas(RenderNodeList c) {
            this.canvas = c;
        }

        private boolean excluded;

        public boolean isExcluded() {
            return excluded;
        }

        private boolean path;

        public boolean isPath() {
            return path;
        }

        public void setPath(boolean path) {
            this.path = path;
        }

        private boolean clip;

        public boolean hasClip() {
            return clip;
        }

        public void setClip(boolean clip) {
            this.clip = clip;
        }

        public PendingItem(RenderNodeList c, boolean excluded, boolean hasClip, boolean isPath) {
            this.canvas = c;
            this.excluded = excluded;
            this.clip = hasClip;
            this.path = isPath;
        }
    }

    /**
     * Each pass of the outer loop emits exactly one page. Items not placed are re-queued with a
     * transform shifted for the next page, and the loop stops once the queue is empty.
     */
    private void emitPendingPages(GenericList<Page2> resultPages, SizeF2 pageSize) {
        boolean  firstPage = true;
        while (pendingItems.size() > 0) {
            // Emit page
            currentPage = new Page2(pageSize.getWidth(), pageSize.getHeight());

            // Determine new "page" size
            GenericList<RectangleF2> bb = new GenericList<>();

            // totalBottom is how far the break is pulled up from pageBounds' bottom so that
            // straddling items start on the next page.
            float totalBottom = 0;
            // log, pendingItems and bb are filled in the same order, so they line up by index in
            // the passes below.
            GenericList<PendingItem> log = new GenericList<>();
            for (PendingItem pendingItem : pendingItems) {
                RenderNodeList c = cloneCanvasTree(pendingItem.getCanvas());
                log.addItem(new PendingItem(c, pendingItem.isExcluded(), pendingItem.hasClip(), pendingItem.isPath()));

                if (c.getTransform() == null) {
                    c.setTransform(new Matrix2());
                }

                // Every later pass shifts the clone up one page height. Together with the
                // totalBottom shift applied when re-queuing, content moves up by exactly what the
                // previous page consumed.
                if (!firstPage) {
                    c.getTransform().translate(0, -pageBounds.getHeight());
                }

                // Update bottom position
                RectangleF2 bounds = measure(c).copy();
                bb.addItem(bounds.copy());
                // Only movable items that start at or above the break, cross it, and fit in one
                // page can pull the break up; taller items are cut instead. With bounds 0..800, an
                // item at y 780 with height 40 gives offset 20.
                if (!pendingItem.isExcluded() && !pendingItem.hasClip() && bounds.getY() <= pageBounds.getBottom() && bounds.getBottom() > pageBounds.getBottom()
                        && bounds.getHeight() <= pageBounds.getHeight()) {
                    float offset = pageBounds.getBottom() - bounds
                            .getY();
                    // a path moves the break only when it crosses the bottom by more than 2 and by less than 30% of the page
                     if (pendingItem.isPath()) {
                            // With bounds 0..800, a path from 790 to 805 crosses by 5 and its
                            // offset of 10 is 1.25% of the page, so it counts. A path ending at
                            // 802 crosses by only 2 and is skipped, as is one whose offset is 240
                            // or more.
                            if ((bounds.getBottom() - pageBounds.getBottom() <= 2)
								|| (offset / pageBounds.getHeight() >= 0.3)) {
                                continue;
                            }
                    }

                    // The largest offset wins, so every counted straddler clears the break; in the
                    // 780/40 example totalBottom becomes 20 and the break moves to 780.
                    totalBottom = MathHelper.max(totalBottom, offset);
                }
            }

            // Align pixel-wise
            float nextPageTopY = pageBounds.getBottom() - totalBottom - 1;
            // Second pass against a line one pixel above the chosen break. A movable item
            // straddling that line, whose top lies within a small threshold built from SPACING,
            // may raise totalBottom to its distance from the line.
            int bbIndex = 0;
            while (bbIndex < bb.size()) {
                RectangleF2 bounds = bb.get_Item(bbIndex).copy();
                PendingItem item = pendingItems.get_Item(bbIndex);
                if (!item.isExcluded() && !item.hasClip() && bounds.getY() <= nextPageTopY && bounds.getBottom() > nextPageTopY
                        && bounds.getHeight() <= pageBounds.getHeight()) {
                    float adjust = nextPageTopY - bounds
                            .getY();
                    if (adjust < TypeHelper.clamp(SPACING, 6)) {
                        totalBottom = MathHelper.max(totalBottom, adjust);
                    }
                }

                bbIndex++;
            }

            // Reset so bbIndex walks bb in step with log.
            bbIndex = 0;

            // items starting below the break move on to the next page
            pendingItems.clear();
            // bottomY is the final break. An item starting above it, or taller than a page, goes
            // onto this page either whole or as a clipped slice.
            float bottomY = (pageBounds.getBottom() - totalBottom);
            for (PendingItem pendingItem : log) {
                RectangleF2 bounds = bb.get_Item(bbIndex++).copy();

                if (bounds.getY() < bottomY || bounds.getHeight() > pageBounds.getHeight()) {
                    // Excluded items and items that fit in one page go on whole, unless they carry
                    // clip path data.
                    if (pendingItem.isExcluded() || bounds.getHeight() <= pageBounds.getHeight()) {
                        if (!pendingItem.hasClip()) {
                            this.currentPage.addChild(pendingItem.getCanvas());
                            continue;
                        }
                    }

                    // Page Clip Part
                    // CanvasHeader
                    RenderNodeList c = copyCanvasHeader(pendingItem.getCanvas());

                    // Canvas Tail
                    if (bounds.getBottom() > bottomY) {
                        // The rest of the item reuses the original canvas and is re-queued as not
                        // excluded, so on later pages it can pull breaks like any other item.
                        RenderNodeList tail = pendingItem.getCanvas();
                        pendingItems.addItem(new PendingItem(tail, false, pendingItem.hasClip(), pendingItem.isPath()));
                        // This runs after copyCanvasHeader took its own transform, so only the
                        // tail moves and the slice keeps its place on this page.
                        tail.getTransform().translate(0, totalBottom);
                    }

                    // The slice on this page is clipped to the page region; whatever lies beyond
                    // it reappears through the tail.
                    addClipPath(c);

                } else {
                    // Items starting at or below the break are re-queued and shifted down by
                    // totalBottom. In the 780 example the item at 780 becomes 800 here and 0 after
                    // the next pass subtracts 800.
                    pendingItems.addItem(new PendingItem(pendingItem.getCanvas(), pendingItem.isExcluded(), pendingItem.hasClip(), pendingItem.isPath()));
                    pendingItem.getCanvas().getTransform().translate(0, totalBottom);
                }
            }

            resultPages.addItem(currentPage);
            firstPage = false;
        }
    }

    /**
     * Wraps the slice in a canvas whose clip canvas is an AnnotationNode holding one rectangle,
     * spanning the full page width and pageBounds' vertical extent, then appends it to
     * currentPage.
     */
    private void addClipPath(RenderNodeList c1) {
        PathFigure clipRect = new PathFigure();
        clipRect.addRect(new RectangleF2(0, pageBounds.getTop(), currentPage.getWidth(), pageBounds.getHeight()));
        RenderNodeList c2 = new RenderNodeList();
        AnnotationNode clip = new AnnotationNode();
        clip.addChild(clipRect);
        c2.setClipCanvas(clip);

        c2.addChild(c1);

        this.currentPage.addChild(c2);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // Closes the page pushed in visitPageStart.
        canvasStack.pop();
    }

    /**
     * Empty canvas with the node's transform and clip. Transforms are taken through copy(), so
     * translating a clone in emitPendingPages acts on its own matrix, while the clip canvas object
     * itself is shared.
     */
    private RenderNodeList copyCanvasProps(RenderNodeList node) {
        RenderNodeList canvas = new RenderNodeList();
        if (node.getTransform() != null) {
            canvas.setTransform(node.getTransform().copy());
        }
        if (node.getClipCanvas() != null) {
            canvas.setClipCanvas(node.getClipCanvas());
            if (node.getClipCanvas().getTransform() != null) {
                canvas.getClipCanvas().setTransform(node.getClipCanvas().getTransform().copy());
            }
        }

        return canvas;
    }

    @Override
    public void visitCanvasStart(RenderNodeList node) {
        // The copy is attached to the canvas on top of the stack, then becomes the parent of
        // nested canvases until visitCanvasEnd.
        RenderNodeList canvas = copyCanvasProps(node);
        canvasStack.peek().addChild(canvas);


        canvasStack.push(canvas);
    }

    @Override
    public void visitCanvasEnd(RenderNodeList node) {
        canvasStack.pop();
    }

    /**
     * Uses a fresh DxfValueList for each call and returns the rectangle it computes for the node.
     */
    static RectangleF2 measure(ApsNode node) {
        return new DxfValueList().measure(node);
    }

    /**
     * Rebuilds the open ancestor canvases as a fresh nested chain; last[0] receives the new root,
     * and the return value is the innermost canvas, where the leaf goes.
     */
    private RenderNodeList buildCanvasChain(RenderNodeList[] last) {
        RenderNodeList prev = new RenderNodeList();
        last[0] = prev;
        if (canvasStack.size() > 1) {
            Object[] array = canvasStack.toArray(new ChildCollector[0]);
            // Starting at length-2 skips the last entry, treated as the page, and walking down to
            // index 0 relies on toArray listing the top of the stack first. The chain therefore
            // nests the outermost canvas first.
            for (int i = array.length - 2; i >= 0; --i) {
                RenderNodeList canvas = copyCanvasProps((RenderNodeList)array[i]);
                prev.addChild(canvas);
                prev = canvas;
            }
        }

        return prev;
    }

    /**
     * Follows parent links up to the node with no parent and returns it cast to RenderNodeList.
     */
    private RenderNodeList findRootCanvas(ApsNode apsNode) {
        if (apsNode.getParent() == null) {
            return (RenderNodeList) apsNode;
        }
        return findRootCanvas(apsNode.getParent());
    }

    /**
     * Recursively collapses chains of canvases along the first-child path. It returns null when a
     * canvas on that path is empty, and the node itself when its first child is not a canvas.
     */
    private RenderNodeList mergeIntoParent(RenderNodeList node) {
        if (node.childCount() == 0) {
            return null;
        }
        RenderNodeList subCanvas = TypeHelper.cast(node.getChild(0), RenderNodeList.class);
        if (subCanvas == null) {
            return node;
        }
        RenderNodeList parent = mergeIntoParent(subCanvas);
        if (parent == null) {
            return null;
        }

        node.replaceChild(subCanvas);
        // A merged child without a clip has its transform folded into this node and its children
        // moved up; a child with a clip stays as a nested canvas.
        if (parent.getClipCanvas() == null) {
            if (parent.getTransform() != null) {
                if (node.getTransform() == null) {
                    node.setTransform(new Matrix2());
                }
                node.getTransform().multiply(parent.getTransform(), 0);
                for (int j = 0; j < parent.childCount(); j++) {
                    node.addChild(parent.getChild(j));
                }
            }
        } else {
            node.addChild(parent);
        }

        return node;
    }

    /**
     * Visitor that rebuilds a page without the excluded nodes; layoutPages uses the copy only for
     * measuring.
     */
    public static class NodeCopier extends ElementVisitor {
        private Page2 copiedPage;

        public Page2 getPage() {
            return copiedPage;
        }

        private Dictionary2<ApsNode, Boolean> excludedSet;
        private NodeStack<ChildCollector> copyStack = new NodeStack<>();

        public NodeCopier(Dictionary2<ApsNode, Boolean> excludedSet) {
            this.excludedSet = excludedSet;
        }

        /**
         * Leaves are added to the current container as the same objects unless they are excluded.
         */
        private void copyNode(ApsNode apsNode) {
            if (!excludedSet.containsKey(apsNode)) {
                copyStack.peek().addChild(apsNode);
            }
        }

        @Override
        public void visitPageStart(Page2 page) {
            copiedPage = new Page2(page.getWidth(), page.getHeight());
            copyStack.push(copiedPage);
        }

        @Override
        public void visitCanvasStart(RenderNodeList node) {
            RenderNodeList r = new RenderNodeList();
            // An excluded canvas still gets a pushed shell, but the shell is not attached, so all
            // its descendants land in a detached node and drop out of the copy. The transform and
            // clip are shared with the source.
            if (!excludedSet.containsKey(node)) {
                r.setTransform(node.getTransform());
                r.setClipCanvas(node.getClipCanvas());
                copyStack.peek().addChild(r);
            }
            copyStack.push(r);
        }

        @Override
        public void visitCanvasEnd(RenderNodeList node) {
            copyStack.pop();
        }

        @Override
        public void visitGlyphs(Glyphs node) {
            copyNode(node);
        }

        @Override
        public void visitPathStart(AnnotationNode node) {
            // Paths follow the same detached-shell scheme as canvases; stroke and fill are shared
            // with the source path.
            AnnotationNode r = new AnnotationNode();
            if (!excludedSet.containsKey(node)) {
                r.setTransform(node.getTransform());
                r.setClipCanvas(node.getClipCanvas());
                r.setStroke(node.getStroke());
                r.setFill(node.getFill());
                copyStack.peek().addChild(r);
            }
            copyStack.push(r);
        }

        @Override
        public void visitPathEnd(AnnotationNode node) {
            copyStack.pop();
        }

        @Override
        public void visitPathFigureStart(PathFigure node) {
            // Figures keep only their closed flag; their segments arrive as children through
            // copyNode.
            PathFigure r = new PathFigure();
            if (!excludedSet.containsKey(node)) {
                r.setClosed(node.isClosed());
                copyStack.peek().addChild(r);
            }
            copyStack.push(r);
        }

        @Override
        public void visitPathFigureEnd(PathFigure node) {
            copyStack.pop();
        }

        @Override
        public void visitPolyLineSegment(PolyLineSegment node) {
            copyNode(node);
        }

        @Override
        public void visitBezierSegment(BezierSegment node) {
            copyNode(node);
        }

        @Override
        public void visitImage(ImageSource imageSource) {
            copyNode(imageSource);
        }

        @Override
        public void visitBookmark(Bookmark bookmark) {
            copyNode(bookmark);
        }

        @Override
        public void visitOutlineItem(OutlineItem outlineItem) {
            copyNode(outlineItem);
        }

        @Override
        public void visitFormFieldText(TextFormField node) {
            copyNode(node);
        }

        @Override
        public void visitFormFieldCheckbox(CheckBoxField node) {
            copyNode(node);
        }

        @Override
        public void visitFormComboBox(ComboBoxField node) {
            copyNode(node);
        }

        @Override
        public void visitFormFieldRadioButton(RadioButtonField node) {
            copyNode(node);
        }

        @Override
        public void visitFormFieldButton(RenderingContext node) {
            copyNode(node);
        }

        @Override
        public boolean visitGroup(buildCommentIcon node) {
            copyNode(node);
            return true;
        }
    }

    /**
     * Each leaf becomes its own pending item with a private copy of its ancestor canvases, so
     * items can be shifted and split independently.
     */
    private void queueNode(ApsNode apsNode) {
        RenderNodeList[] array = new RenderNodeList[]{null};
        RenderNodeList pending = buildCanvasChain(array);
        pending.addChild(apsNode);

        // clip is true only for AnnotationNodes with path data, path for every AnnotationNode, and
        // excluded comes from the constructor's map.
        pendingItems.addItem(new PendingItem(array[0], excludedNodes.containsKey(apsNode), (apsNode instanceof AnnotationNode && ((AnnotationNode)apsNode).getPathData() != null), apsNode instanceof AnnotationNode));
    }

    @Override
    public void visitGlyphs(Glyphs elem) {
        queueNode(elem);
    }

    /**
     * A path is queued at its end callback, so it is placed and measured as one whole node.
     */
    @Override
    public void visitPathEnd(AnnotationNode node) {
        queueNode(node);
    }

    @Override
    public void visitImage(ImageSource node) {
        queueNode(node);
    }

    @Override
    public void visitBookmark(Bookmark node) {
        queueNode(node);
    }

    @Override
    public void visitOutlineItem(OutlineItem node) {
        queueNode(node);
    }

    @Override
    public void visitFormFieldText(TextFormField node) {
        queueNode(node);
    }

    @Override
    public void visitFormFieldCheckbox(CheckBoxField node) {
        queueNode(node);
    }

    @Override
    public void visitFormComboBox(ComboBoxField node) {
        queueNode(node);
    }

    @Override
    public void visitFormFieldRadioButton(RadioButtonField node) {
        queueNode(node);
    }

    @Override
    public void visitFormFieldButton(RenderingContext node) {
        queueNode(node);
    }

    /**
     * Group nodes are queued like any other leaf.
     */
    @Override
    public boolean visitGroup(buildCommentIcon node) {
        queueNode(node);
        return true;
    }
}
