package com.belvovio.parser.internal.c.a.p.internal.aps;

import com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList;
import com.belvovio.parser.internal.foundation.rendering.ApsNode;
import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.foundation.rendering.ChildCollector;
import com.belvovio.parser.internal.foundation.rendering.ElementVisitor;
import com.belvovio.parser.internal.foundation.rendering.Page2;
import com.belvovio.parser.internal.foundation.rendering.RenderNodeList;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;

/**
 * A {@link ElementVisitor} that, at the end of each page, replaces linked paths
 * in their canvas with new nodes built from the links.
 */
class ApsLinkVisitor extends ElementVisitor {

    private RenderNodeList currentCanvas = null;
    /**
     * Each entry is {canvas, original path, replacement list}. Swaps are deferred to the end of
     * the page so the canvas is not changed while it is being visited.
     */
    private GenericList<ChildCollector[]> pendingLinks = new GenericList<ChildCollector[]>();

    @Override
    public void visitPageEnd(Page2 page) {
        // Entries are swapped in the order they were found. The replacement is cast to ApsNode.
        for (ChildCollector[] item : pendingLinks) {
            item[0].removeChild(item[1]);
            item[0].addChild((ApsNode) item[2]);
        }
        pendingLinks.clear();
    }

    @Override
    public void visitCanvasStart(RenderNodeList canvas) {
        currentCanvas = canvas;
    }

    @Override
    public void visitCanvasEnd(RenderNodeList canvas) {
        currentCanvas = null;
    }

    @Override
    public void visitPathStart(AnnotationNode path) {
        if (path.getLink() != null) {
            // Linked path.
            RenderNodeList newPath = new RenderNodeList();
            RectangleF2 pathBounds = PageBreakSplitter.getBounds(path).copy();
            newPath.add(
                    PageBreakSplitter.createLink(path.getLink(), pathBounds.copy()));
            // currentCanvas is null for paths visited outside a canvas, so such an entry would
            // fail at the end of the page.
            pendingLinks.addItem(new ChildCollector[]
                    {currentCanvas, path, newPath});
        }
    }
}
