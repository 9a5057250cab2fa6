/*
 * Walks a layout tree and swaps each frame that has clipping for a new block holding that
 * clipping, laid out in the frame's measured bounds. visitBlock and endBlock keep a stack of
 * enclosing blocks, so the parent block is known when a frame ends. endFrame only queues each
 * swap. endHook later applies every queued swap and empties the queue.
 */
package com.belvovio.parser.internal.fop;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.RectangleF2;
import com.belvovio.parser.internal.c.a.s.internal.layout.AnchoredPoint;
import com.belvovio.parser.internal.c.a.s.internal.layout.BaseItem;
import com.belvovio.parser.internal.c.a.s.internal.layout.BlockElement;
import com.belvovio.parser.internal.c.a.s.internal.layout.ContainerNode;
import com.belvovio.parser.internal.c.a.s.internal.layout.ElementVisitor;
import com.belvovio.parser.internal.c.a.s.internal.layout.TextPath;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;
import java.util.LinkedList;

public class ElementTracker extends ElementVisitor {
    /**
     * Innermost block now open, or null outside any block.
     */
    private BlockElement state = null;
    private List<ContainerNode[]> pendingReplacements;
    /**
     * Stack of the blocks that enclose state. For the outermost block null is pushed, so popping
     * it sets state back to null.
     */
    private LinkedList<BlockElement> outerBlocks = new LinkedList<>();

    public ElementTracker() {
        this.pendingReplacements = new List<>();
    }

    @Override
    public void endHook(AnchoredPoint point) {
        Iterator iterator = this.pendingReplacements.iterator();

        try {
            // Each entry holds the parent block, the frame to remove and the block to add in its place.
            while( iterator.hasNext() ) {
                ContainerNode[] nodes = (ContainerNode[]) iterator.next();
                nodes[0].removeChild(nodes[1]);
                nodes[0].addChild(nodes[2]);
            }
        } finally {
            if( ObjectCasts.isDisposable(iterator, IDisposable.class) ) {
                ( (IDisposable) iterator ).dispose();
            }

        }

        // Clearing the queue stops a later endHook from applying the same swaps again.
        this.pendingReplacements.clear();
    }

    @Override
    public void visitBlock(BlockElement block) {
        this.outerBlocks.push(this.state);
        this.state = block;
    }

    @Override
    public void endBlock(BlockElement block) {
        // state holds the innermost open block; after a nested block ends it returns to the
        // outer block.
        this.state = this.outerBlocks.isEmpty() ? null : this.outerBlocks.pop();
    }

    @Override
    public void endFrame(TextPath path) {
        // Frames without clipping stay in place and queue nothing.
        if( path.getClipping() != null ) {
            BlockElement clipBlock = new BlockElement();
            RectangleF2 bounds = ContentFlowLayout.measure((BaseItem) path).getBounds();
            // The clipping items are laid out within a copy of the frame's bounds, so the new
            // block covers the frame's area.
            clipBlock.setContent(ContentFlowLayout.layoutItems(path.getClipping(), bounds.copy()));
            this.pendingReplacements.addItem(new ContainerNode[]{this.state, path, clipBlock});
        }

    }
}
