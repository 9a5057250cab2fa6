/*
 * Represents one pixel as a vertex in a flooding graph. Its coordinates are fixed at construction,
 * its label and distance are rewritten as flooding proceeds, and its neighbour list grows through
 * addNeighbor. Negative labels are states (unlabeled, masked, separator), zero marks a boundary,
 * and positive values are basin numbers.
 */
package com.belvovio.parser.internal.c.a.i.internal.watershed;

import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.IGenericEnumerable;
import com.belvovio.parser.internal.c.a.ms.System.Collections.Generic.List;

public class WatershedNode {
    private static final int UNLABELED = -1;
    final static int MASKED = -2;
    final static  int BOUNDARY = 0;
    final static int SEPARATOR = -3;
    /**
     * An initial capacity of 8 covers the most neighbours an 8-connected pixel can have.
     */
    private final List<WatershedNode> neighbors;
    private int x;
    private int y;

    /**
     * Builds a separator sentinel with label -3, coordinates left at 0,0 and no neighbours.
     */
    public WatershedNode()
    {
        label = SEPARATOR;
        neighbors = new List<WatershedNode>(8);
    }
    public WatershedNode(int x, int y)
    {
        this.x = x;
        this.y = y;
        label = UNLABELED;
        neighbors = new List<WatershedNode>(8);
    }
    public final int getX()
    {
        return x;
    }

    public final int getY()
    {
        return y;
    }

    private int label;

    public final int getLabel()
    {
        {
            return label;
        }
    }

    public final void setLabel(int value)
    {
        {
            label = value;
        }
    }

    private int distance;

    public final int getDistance()
    {
        {
            return distance;
        }
    }

    public final void setDistance(int value)
    {
        {
            distance = value;
        }
    }

    public final IGenericEnumerable<WatershedNode> getNeighbors()
    {
        return neighbors;
    }

    public final void addNeighbor(WatershedNode node)
    {
        neighbors.addItem(node);
    }

    /**
     * Equality needs matching distance, label and coordinates and the very same neighbour list
     * object, so two nodes with equal fields but separate lists are unequal.
     */
    public boolean equals(Object obj) {

        if (obj == this) {
            return true;
        }
        if (!(obj instanceof WatershedNode))
            return false;

        WatershedNode node = (WatershedNode)obj;
        return distance == node.distance && label == node.label && x == node.x && y == node.y &&
                neighbors == node.neighbors;
    }

    public int hashCode()
    {
        return distance ^ label ^ (x | y);
    }
}
