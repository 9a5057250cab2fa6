/*
 * Tree node over SmartArtShapeSync data, where each node keeps its parent and data and subclasses
 * supply the child list. Depth, 1-based position and siblings are found by walking up to the root
 * or by scanning the parent's children with reference equality. appendLinks turns connector
 * children into shapes that join their neighbours, and accept flattens the tree into a node
 * collection in pre-order.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.exceptions.InvalidOperationException;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;

import java.util.Iterator;

abstract class PathData {
    /**
     * Parent node, null for a root; it is set once in the constructor and never changes.
     */
    private final PathData data2;
    private final SmartArtShapeSync data;

    public PathData getParent() {
        return this.data2;
    }

    public final SmartArtShapeSync getData() {
        return this.data;
    }

    public final int getTypeId() {
        return this.data.formatVersion();
    }

    public final String getDataName() {
        return this.data.getLabel();
    }

    /**
     * 0 - node without a parent
     */
    public final int getDepth() {
        // Counts the steps up to the root. For a grandchild of the root, result starts at 1 for
        // the parent, the loop adds one more for the root, and the method returns 2.
        if (this.data2 == null) {
            return 0;
        } else {
            PathData parent = this.data2;

            int result = 1;

            while (parent.data2 != null) {
                parent = parent.getParent();

                result++;
            }

            return result;
        }
    }

    /**
     * The position is 1-based and found by reference equality, and a root also reports 1. It
     * throws InvalidOperationException when the parent's child list does not contain this node.
     */
    public final int getIndex() {
        if (this.data2 == null) {
            return 1;
        } else {
            List<PathData> children = this.data2.getChildren();

            for (int i = 0; i < children.size(); i++) {
                if (children.get_Item(i) == this) {
                    return i + 1;
                }
            }

            throw new InvalidOperationException("Invalid state of node. Node are not attached to parent");
        }
    }

    /**
     * Index 0 is skipped, so the first child, a root or a node missing from its parent's list all
     * give null.
     */
    public final PathData getPrevious() {
        if (getParent() != null) {
            List<PathData> children = this.data2.getChildren();

            for (int i = 0; i < children.size(); i++) {
                if (i != 0) {
                    if (children.get_Item(i) == this) {
                        return children.get_Item(i - 1);
                    }
                }
            }
        }

        return null;
    }

    /**
     * The last index is skipped, so the last child, an only child or a root all give null.
     */
    public final PathData getNext() {
        if (getParent() != null) {
            List<PathData> children = this.data2.getChildren();

            for (int i = 0; i < children.size(); i++) {
                if (i != children.size() - 1) {
                    if (children.get_Item(i) == this) {
                        return children.get_Item(i + 1);
                    }
                }
            }
        }

        return null;
    }

    protected abstract List<PathData> getChildren();

    protected PathData(PathData parent, SmartArtShapeSync data) {
        this.data2 = parent;
        this.data = data;
    }

    /**
     * Children with type id 1 or 2 are connectors linking their siblings before and after. Such a
     * child at either end of the list has no neighbour there and is skipped.
     */
    public void appendLinks(ShapeItemCollection shapeCollection) {
        List<PathData> children = getChildren();

        for (int i = 0; i < children.size(); i++) {
            PathData child = children.get_Item(i);
            if ((child.getTypeId() == 1 || child.getTypeId() == 2) && i > 0 && i < children.size() - 1) {
                PathData childCopy1 = children.get_Item(i - 1);
                PathData childCopy2 = children.get_Item(i + 1);


                // The connector shape takes its horizontal count from this parent's data and its
                // vertical count from the connector child's data, then runs from the previous
                // sibling's data to the next one's. For children [A, L, B] with L at index 1, it
                // links A to B.
                LayoutNode3 smartArtShape = new LayoutNode3(1);
                smartArtShape.updateHorizontalCount(this.data, shapeCollection);
                smartArtShape.updateVerticalCount(child.data, shapeCollection);
                smartArtShape.setStartPoint(childCopy1.data);
                smartArtShape.setEndPoint(childCopy2.data);

                shapeCollection.add(smartArtShape);


                // Recursion only goes into connector children that have children, so the subtrees
                // of ordinary children are not visited here.
                if (child.getChildren().size() > 0) {
                    child.appendLinks(shapeCollection);
                }
            }
        }
    }

    /**
     * Pre-order: this node's data is added before its children, depth first. For root R with
     * children [A, B] where A has child C, the order is R, A, C, B.
     */
    public final void accept(SmartArtNodeCollection2 nodes) {
        nodes.add(this.data);

        Iterator iterator = getChildren().iterator();
        try {
            while (iterator.hasNext()) {
                ((PathData) iterator.next()).accept(nodes);
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable) iterator).dispose();
            }
        }
    }
}
