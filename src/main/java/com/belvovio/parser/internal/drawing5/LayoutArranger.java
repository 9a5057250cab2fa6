/*
 * Gives a layout node a fixed size from its own values and copies that size onto each child. While
 * visiting the children it also raises the node's scale, axis by axis, to the largest child scale.
 * Both fixed-size flags report true.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.internal.runtime.TypeCheck;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;

import java.util.Iterator;

class LayoutArranger extends LayoutBase {
    @Override
    public boolean isFixedWidth() {
        return true;
    }

    @Override
    public boolean isFixedHeight() {
        return true;
    }

    @Override
    public boolean arrange(LayoutNode4 node) {
        // Width starts as the value keyed 61; the value keyed 63 is added only when both keys are
        // resolved. For example, 100 and 20 give 120, but an unresolved 63 leaves 100. Height
        // below follows the same rule with 15 and 17.
        node.getState().setWidth(node.getCurrentValue(61));
        if (node.hasResolvedValue(61) && node.hasResolvedValue(63)) {
            node.getState().setWidth(
                    node.getState().getWidth() + node.getCurrentValue(63));
        }
        node.getState().setHeight(node.getCurrentValue(15));
        if (node.hasResolvedValue(15) && node.hasResolvedValue(17)) {
            node.getState().setHeight(
                    node.getState().getHeight() + node.getCurrentValue(17));
        }
        Iterator iterator = node.getChildren4().iterator();
        try {
            while (iterator.hasNext()) {
                LayoutNode4 child = (LayoutNode4) iterator.next();
                SmartArtNode2 childState = child.getState();
                childState.setWidth(node.getState().getWidth());
                childState.setHeight(node.getState().getHeight());
                // X and Y are raised separately, so the node ends with the per-axis maximum. For
                // example, a node at (1,1) with children at (2,1) and (1,3) ends at (2,3).
                if (child.getScale().getX() > node.getScale().getX()) {
                    node.setScale(new Vector2D(child.getScale().getX(), node.getScale().getY()));
                }
                if (child.getScale().getY() > node.getScale().getY()) {
                    node.setScale(new Vector2D(node.getScale().getX(), child.getScale().getY()));
                }
            }
        } finally {
            // Runs even if the loop throws, so a disposable iterator is always released.
            if (TypeCheck.isInstance(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
        return true;
    }
}
