package com.belvovio.parser.internal.c.a.p.internal.aps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.NodeStack;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;

/**
 * A {@link ElementVisitor} that, at the end of each page, replaces linked paths
 * in their canvas (or in the page itself) with new nodes built from the links.
 */
class ApsLinkVisitor extends ElementVisitor {

    /**
     * The page and the open canvases, innermost on top, so a path's container is known also after
     * a nested canvas has ended.
     */
    private NodeStack<ChildCollector> containers = new NodeStack<ChildCollector>();
    /**
     * Each entry is {container, original path, replacement list}. Swaps are deferred to the end of
     * the page so no container is changed while it is being visited.
     */
    private GenericList<ChildCollector[]> pendingLinks = new GenericList<ChildCollector[]>();

    @Override
    public void visitPageStart(Page2 page) {
        containers.push(page);
    }

    @Override
    public void visitPageEnd(Page2 page) {
        // Entries are swapped in the order they were found. The replacement is cast to ApsNode.
        for (ChildCollector[] item : pendingLinks) {
            item[0].removeChild(item[1]);
            item[0].addChild((ApsNode) item[2]);
        }
        pendingLinks.clear();
        if (containers.size() > 0)
            containers.pop();
    }

    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        containers.push(canvas);
    }

    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        containers.pop();
    }

    @Override
    public void visitPathStart(AnnotationNode path) {
        if (path.getLink() != null) {
            // Linked path.
            RenderNodeList newPath = new RenderNodeList();
            RectangleF2 pathBounds = PageBreakSplitter.getBounds(path).copy();
            newPath.add(
                    PageBreakSplitter.createLink(path.getLink(), pathBounds.copy()));
            // The path is swapped in its innermost open canvas, or in the page when it lies
            // outside any canvas.
            if (containers.size() > 0) {
                pendingLinks.addItem(new ChildCollector[]
                        {containers.peek(), path, newPath});
            }
        }
    }
}
