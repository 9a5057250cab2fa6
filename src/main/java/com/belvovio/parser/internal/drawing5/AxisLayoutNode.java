/*
 * Arranges a layout node against a data tree, either by handing the whole call to another
 * AxisLayoutNode named by the source's reference or by running its own query. With no reference,
 * the AxisQuery built from the source in the constructor selects data nodes, and each child
 * element is arranged against each selected node in turn. With a reference, the target is looked
 * up by name from the context root and the result is cached. Iterators are disposed in finally
 * blocks when they implement IDisposable.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.markup.LayoutNode2;

import java.util.Iterator;

class AxisLayoutNode extends ChartElementBase {
    /**
     * Node that handles arrange calls when the source has a reference. It stays null until a
     * lookup by name succeeds, so a failed lookup is retried on every call.
     */
    private AxisLayoutNode delegateNode;
    @Override
    public String getLabel() {
        return getSourceData().getName();
    }
    /**
     * Query built once from the source in the constructor. It selects the data nodes that this
     * node's children are arranged against.
     */
    private AxisQuery context;
    public final AxisQuery getNodeContext() {
        return context;
    }

    public AxisLayoutNode(SmartArtLayoutBuilder parent, LayoutNode2 source) {
        super(parent, source);
        context = new AxisQuery(source);
    }

    @Override
    public void arrange(ReferenceResolver layout, SmartArtTreeNode data) {
        if (!(StringHelper.isNullOrEmpty(getSourceData().getRef()))) {
            // A referenced node does the work in place of this one
            if (delegateNode == null) {
                // The name comes from the source reference and the search starts at the context
                // root, so the target may sit anywhere in the tree.
                AxisLayoutNode node = (AxisLayoutNode) ObjectCasts.castTo(findByName(getContext().getRoot(), getSourceData().getRef()), AxisLayoutNode.class);
                if (node != null) {
                    // This node is added as a child of the referenced node and the result is kept,
                    // so later calls skip both the lookup and the attachment.
                    delegateNode = (AxisLayoutNode) node.addChild(this);
                }
            }

            if (delegateNode != null) {
                delegateNode.arrange(layout, data);
            }
        } else {
            // Every child is arranged against every node the query selects, so the work done is
            // the number of children times the number of selected nodes.
            Iterator iterator = data.selectNodes(getNodeContext(), true).iterator();
            try {
                while (iterator.hasNext()) {
                    SmartArtTreeNode node1 = (SmartArtTreeNode) iterator.next();
                    Iterator childIterator = getChildren().iterator();
                    try {
                        while (childIterator.hasNext()) {
                            ((ChartElementBase) childIterator.next()).arrange(layout, node1);
                        }
                    } finally {
                        if (ObjectCasts.isInstance(childIterator, IDisposable.class)) {
                            ((IDisposable) childIterator).dispose();
                        }
                    }
                }
            } finally {
                if (ObjectCasts.isInstance(iterator, IDisposable.class)) {
                    ((IDisposable) iterator).dispose();
                }
            }
        }
    }
    private LayoutNode2 getSourceData() {
        return (LayoutNode2) getSource();
    }
}
