package com.belvovio.parser.internal.quadtree;

import com.belvovio.parser.internal.text.sst.IntPoint;
import com.belvovio.parser.internal.text.sst.Rectangle2;
import com.belvovio.parser.internal.barcode.core.MathUtil;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/// <summary>
/// QuadTree
/// </summary>
/// <typeparam name="T">Type of items in the QuadTree.</typeparam>
/// <remarks>
/// QuadTree data structure is a tree data structure in which each internal node has exactly 4 children.
/// QuadTrees are most often used to partition a two dimensional space by recursively subdividing it into four quadrants or regions.
/// </remarks>
public class QuadTree<T extends Figure2> extends SpatialIndex<T> {
    /// <summary>
    /// Node
    /// </summary>
    public class Node2
    {
        /// <summary>
        /// Items
        /// </summary>
        public List<SegmentMode<T>> items = new ArrayList<SegmentMode<T>>();
        /// <summary>
        /// Bounds
        /// </summary>
        public Rectangle2 bounds = new Rectangle2();
        /// <summary>
        /// Depth
        /// </summary>
        public int depth;
        /// <summary>
        /// Children nodes
        /// </summary>
        public Node2[] children = null;

        /// <summary>
        /// Node constructor
        /// </summary>
        /// <param name="bounds">Node bounds</param>
        /// <param name="depth">Node depth</param>
        public Node2(Rectangle2 bounds, int depth)
        {
            bounds.copyTo(this.bounds);
            this.depth = depth;
        }
    }

    /// <summary>
    /// Root node containing all other nodes
    /// </summary>
    protected Node2 root = null;

    /// <summary>
    /// Maximum number of items a node can hold.
    /// If this number is exceeded then the node will be divided into 4 child nodes.
    /// </summary>
    protected int capacity = 10;

    /// <summary>
    /// Minimum area of a node.
    /// A node will divide only if its area is more than this value.
    /// </summary>
    protected int minArea = 32;

    /// <summary>
    /// Distance to snap item; a node also divides only if its smaller side is more than this value.
    /// </summary>
    protected int snapDistance = 8;

    /// <summary>
    /// Snapping items to each other. If true then the division point will move to the items' center point. Default value is true.
    /// </summary>
    protected boolean allowSnap = true;

    /// <summary>
    /// Padding around items. QuadTree will increase it's size by this value from all sides when it resize.
    /// </summary>
    protected int padding = 128;

    /// <summary>
    /// Recursively collect all items on the specified node
    /// </summary>
    /// <param name = "node" > Node to collect</param>
    /// <returns>List of items</returns>
    protected List<SegmentMode<T>> collectItems(Node2 node)
    {
        // Iterative depth-first walk with an explicit stack; the result order follows the stack,
        // not position.
        List<SegmentMode<T>> result = new ArrayList<SegmentMode<T>>();

        List<Node2> stack = new ArrayList<Node2>();

        stack.add(node);
        Node2 node2;
        while (0 < stack.size())
        {
            node2 = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);

            if (0 < node2.items.size())
            {
                result.addAll(node2.items);
            }

            if (null != node2.children)
            {
                stack.addAll(Arrays.asList(node2.children));
            }
        }

        return result;
    }

    /**
     * Get all items
     */
    @Override
    protected List<SegmentMode<T>> getItems()
    {
        if (null == root)
        {
            return new ArrayList<SegmentMode<T>>();
        }

        return collectItems(root);
    }

    /**
     * Get quadrant of the point
     */
    protected int getQuadrant(IntPoint pt, Node2[] children)
    {
        int result = 0;

        // Children follow the order built by subdivide: 0 north-west, 1 north-east, 2 south-west,
        // 3 south-east. So children[1] starts at the split x and children[2] at the split y.
        int horizontalMiddle = children[1].bounds.getX();
        int verticalMiddle = children[2].bounds.getY();

        // Points lying exactly on a split line go east or south.
        boolean isEast = horizontalMiddle <= pt.getX();
        boolean isSouth = verticalMiddle <= pt.getY();

        if (isEast) result += 1;
        if (isSouth) result += 2;

        return result;
    }

    /**
     * Subdivide bounds
     */
    protected Rectangle2[] subdivide(Rectangle2 bounds, int minIntersect, boolean allowSnap, List<SegmentMode<T>> items)
    {
        Rectangle2[] result = new Rectangle2[4];

        IntPoint middle = new IntPoint();

        // With snapping, the split point moves to the center computed from the items. On each axis
        // where that center lies within minIntersect of an edge, that axis falls back to the plain
        // midpoint. Example: x 0, width 100, minIntersect 8 and center x 5 give distFromLeft 5, so
        // the split x becomes 50.
        if (allowSnap && 0 < items.size())
        {
            computeCenter(items).copyTo(middle);

            // Snap by width
            int distFromLeft = middle.getX() - bounds.getX();
            int distFromRight = bounds.getWidth() - distFromLeft;
            if (MathUtil.min(distFromLeft, distFromRight) <= minIntersect)
            {
                middle.setX(bounds.getX() + bounds.getWidth() / 2);
            }

            // Snap by height
            int distFromUp = middle.getY() - bounds.getY();
            int distFromDown = bounds.getHeight() - distFromUp;
            if (MathUtil.min(distFromUp, distFromDown) <= minIntersect)
            {
                middle.setY(bounds.getY() + bounds.getHeight() / 2);
            }
        }
        else
        {
            middle = new IntPoint(
                bounds.getX() + bounds.getWidth() / 2,
                bounds.getY() + bounds.getHeight() / 2
            );
        }

        // Children share the split lines, and their widths and heights add up exactly to the
        // parent's, so the four rectangles tile the bounds with no gap.
        int upperW = middle.getX() - bounds.getX();
        int upperH = middle.getY() - bounds.getY();

        result[0] = new Rectangle2(
            bounds.getX(),
            bounds.getY(),
            upperW,
            upperH
        );

        result[1] = new Rectangle2(
            middle.getX(),
            bounds.getY(),
            bounds.getWidth() - upperW,
            upperH
        );

        result[2] = new Rectangle2(
            bounds.getX(),
            middle.getY(),
            upperW,
            bounds.getHeight() - upperH
        );

        result[3] = new Rectangle2(
            middle.getX(),
            middle.getY(),
            bounds.getWidth() - upperW,
            bounds.getHeight() - upperH
        );

        return result;
    }

    /**
     * Insert items to the specified node
     */
    protected void insertItems(Node2 node, List<SegmentMode<T>> items)
    {
        // Items are placed on the starting node first and then pushed down; after the loop only
        // leaf nodes hold items.
        node.items.addAll(items);

        List<Node2> stack = new ArrayList<Node2>();
        stack.add(node);

        Node2 node2;
        while (0 < stack.size())
        {
            node2 = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);

            // Subdivide node if some of conditions are true
            if (null == node2.children)
            {
                int itemsCount = node2.items.size();
                int range = node2.bounds.getWidth() * node2.bounds.getHeight();
                int minIntersect = MathUtil.min(node2.bounds.getWidth(), node2.bounds.getHeight());

                // A leaf splits only when it holds more than capacity items, its area is above
                // minArea and its shorter side is above snapDistance. Small or thin nodes
                // therefore keep any number of items.
                if (capacity < itemsCount && minArea < range && snapDistance < minIntersect)
                {
                    Rectangle2[] bounds = subdivide(node2.bounds, snapDistance, allowSnap, node2.items);

                    // Arrays of an inner class of a generic type have to be created by reflection
                    node2.children = (Node2[]) Array.newInstance(Node2.class, 4);

                    for (int i = 0; i < node2.children.length; i++)
                    {
                        node2.children[i] = new Node2(bounds[i], node2.depth + 1);
                    }
                }
            }

            if (null == node2.children)
            {
                continue;
            }

            List<SegmentMode<T>> insertItems = node2.items;

            for (int i = 0; i < insertItems.size(); i++)
            {
                SegmentMode<T> item = insertItems.get(i);

                // Each item goes to exactly one child by its point; the children are processed
                // next and may split again.
                int quadrant = getQuadrant(item.point, node2.children);

                node2.children[quadrant].items.add(item);
            }

            if (0 < node2.items.size())
            {
                // An internal node keeps no items of its own once they have been handed down.
                node2.items.clear();
            }

            stack.addAll(Arrays.asList(node2.children));
        }
    }

    /**
     * Compute bounds to fit specified items using padding
     */
    protected Rectangle2 computeBounds(int padding, List<SegmentMode<T>> items)
    {
        int minX, minY, maxX, maxY;

        // Reads the first item, so the list must not be empty; insert returns before reaching here
        // on an empty list.
        minX = items.get(0).point.getX();
        maxX = minX;

        minY = items.get(0).point.getY();
        maxY = minY;

        IntPoint pt;

        for (int i = 0; i < items.size(); i++)
        {
            pt = items.get(i).point;

            if (pt.getX() < minX)
            {
                minX = pt.getX();
            }

            if (maxX < pt.getX())
            {
                maxX = pt.getX();
            }

            if (pt.getY() < minY)
            {
                minY = pt.getY();
            }

            if (maxY < pt.getY())
            {
                maxY = pt.getY();
            }
        }

        minX = minX - padding;
        minY = minY - padding;

        // The +1 makes the max edge inclusive. Example: x from 10 to 20 with padding 128 gives x
        // -118 and width 20 + 128 + 118 + 1 = 267.
        return new Rectangle2(
            minX,
            minY,
            maxX + padding - minX + 1,
            maxY + padding - minY + 1
        );
    }

    /**
     * Expand tree bounds to fit specified items using padding
     */
    protected Rectangle2 expandBounds(Rectangle2 bounds, int padding, List<SegmentMode<T>> items)
    {
        int left = bounds.getX();
        int right = bounds.getX() + bounds.getWidth();
        int top = bounds.getY();
        int bottom = bounds.getY() + bounds.getHeight();

        int minX = left;
        int maxX = right;
        int minY = top;
        int maxY = bottom;

        IntPoint pt;

        for (int i = 0; i < items.size(); i++)
        {
            pt = items.get(i).point;

            if (pt.getX() < minX)
            {
                minX = pt.getX();
            }

            if (maxX < pt.getX())
            {
                maxX = pt.getX();
            }

            if (pt.getY() < minY)
            {
                minY = pt.getY();
            }

            if (maxY < pt.getY())
            {
                maxY = pt.getY();
            }
        }

        // Padding is added only on sides the items pushed outward; sides that did not move keep
        // the current edge.
        if (left != minX) minX = minX - padding;
        if (right != maxX) maxX = maxX + padding;
        if (top != minY) minY = minY - padding;
        if (bottom != maxY) maxY = maxY + padding;

        return new Rectangle2(
            minX,
            minY,
            maxX - minX + 1,
            maxY - minY + 1
        );
    }

    /// <summary>
    /// Insert specified items
    /// </summary>
    @Override
    protected void insert(List<SegmentMode<T>> items)
    {
        // An empty list leaves the tree unchanged, including a null root.
        if (items.size() <= 0) return;

        Rectangle2 bounds;
        List<SegmentMode<T>> collected;

        if (null != root)
        {
            boolean inBounds = true;
            bounds = root.bounds;

            for (int i = 0; i < items.size(); i++)
            {
                if (!bounds.contains(items.get(i).point))
                {
                    inBounds = false;
                    break;
                }
            }

            // If any new point lies outside the root, the whole tree is rebuilt. It uses expanded
            // bounds and holds the existing items plus the new ones.
            if (!inBounds)
            {
                collected = collectItems(root);
                collected.addAll(items);

                // Has outside points. Recreate tree.
                bounds = expandBounds(bounds, padding, collected);
                root = new Node2(bounds, 0);

                insertItems(root, collected);
            }
            else
            {
                // Situated inside existing bounds
                insertItems(root, items);
            }
        }
        else
        {
            // Create bounds from scratch
            bounds = computeBounds(padding, items);
            root = new Node2(bounds, 0);

            insertItems(root, items);
        }
    }

    /**
     * Add item to the tree
     */
    @Override
    protected void add(SegmentMode<T> item)
    {
        List<SegmentMode<T>> items = new ArrayList<SegmentMode<T>>();
        items.add(item);

        insert(items);
    }

    /**
     * Query vicinal items
     */
    protected List<SegmentMode<T>> queryNode(Node2 node, Rectangle2 bounds)
    {
        List<SegmentMode<T>> result = new ArrayList<SegmentMode<T>>();

        // A query that misses the root returns nothing. Below it, only children overlapping the
        // query are visited, and items are filtered by containment.
        if (!bounds.intersectsWith(node.bounds))
        {
            return result;
        }

        List<Node2> stack = new ArrayList<Node2>();
        Node2 node2;

        stack.add(node);

        SegmentMode<T> item;

        while (0 < stack.size())
        {
            node2 = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);

            if (0 < node2.items.size())
            {
                for (int i = 0; i < node2.items.size(); i++)
                {
                    item = node2.items.get(i);
                    if (bounds.contains(item.point))
                    {
                        result.add(item);
                    }
                }
            }

            if (null != node2.children)
            {
                for (int i = 0; i < node2.children.length; i++)
                {
                    if (bounds.intersectsWith(node2.children[i].bounds))
                    {
                        stack.add(node2.children[i]);
                    }
                }
            }
        }

        return result;
    }

    /**
     * Remove item from the tree
     */
    protected void removeFromNode(Node2 node, SegmentMode<T> item)
    {
        // Only nodes near the item's point are searched.
        Rectangle2 bounds = boundsAround(item.point, 2.0);

        if (!bounds.intersectsWith(node.bounds))
        {
            return;
        }

        List<Node2> stack = new ArrayList<Node2>();

        stack.add(node);

        Node2 node2;

        while (0 < stack.size())
        {
            node2 = stack.get(stack.size() - 1);
            stack.remove(stack.size() - 1);

            if (0 < node2.items.size() && bounds.intersectsWith(node2.bounds))
            {
                for (int i = 0; i < node2.items.size(); i++)
                {
                    // An item matches on both point and value. Only the first match is removed, so
                    // duplicates need one call each, and a missing item is ignored. Emptied leaves
                    // stay in place.
                    if (IntPoint.isEqual(item.point, node2.items.get(i).point) && item.value.equals(node2.items.get(i).value))
                    {
                        node2.items.remove(i);
                        return;
                    }
                }
            }

            if (null != node2.children)
            {
                for (int i = 0; i < node2.children.length; i++)
                {
                    if (bounds.intersectsWith(node2.children[i].bounds))
                    {
                        stack.add(node2.children[i]);
                    }
                }
            }
        }
    }

    /**
     * Remove item from the tree
     */
    @Override
    protected void remove(SegmentMode<T> item)
    {
        if (null != root)
        {
            removeFromNode(root, item);
        }
    }

    /**
     * Query for vicinal items
     */
    @Override
    protected List<SegmentMode<T>> query(Rectangle2 bounds)
    {
        if (null == root)
        {
            return new ArrayList<SegmentMode<T>>();
        }

        return queryNode(root, bounds);
    }

    /// <summary>
    /// Rebuild the QuadTree from its current items
    /// </summary>
    @Override
    public void clear()
    {
        // Rebuilding from scratch lets computeBounds fit the bounds around the current items,
        // which can shrink them after removals. With no items the root stays null.
        List<SegmentMode<T>> items = getItems();

        this.root = null;

        insert(items);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(int capacity, int minArea, int snapDistance, boolean allowSnap, int padding)
    {
        this.capacity = capacity;
        this.minArea = minArea;
        this.snapDistance = snapDistance;
        this.allowSnap = allowSnap;
        this.padding = padding;
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(Rectangle2 bounds, int capacity, int minArea, int snapDistance, boolean allowSnap, int padding)
    {
        this(capacity, minArea, snapDistance, allowSnap, padding);
        // A preset root makes later inserts use these bounds instead of computing them from the
        // first items.
        this.root = new Node2(bounds, 0);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(List<T> items, int capacity, int minArea, int snapDistance, boolean allowSnap, int padding)
    {
        this(capacity, minArea, snapDistance, allowSnap, padding);
        addItemList(items);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(T[] items, int capacity, int minArea, int snapDistance, boolean allowSnap, int padding)
    {
        this(capacity, minArea, snapDistance, allowSnap, padding);
        addItemArray(items);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(List<T> items)
    {
        this(items, 10, 32, 8, true, 128);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(T[] items)
    {
        this(items, 10, 32, 8, true, 128);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree(Rectangle2 bounds)
    {
        this(bounds.toItems(), 10, 32, 8, true, 128);
    }

    /**
     * QuadTree constructor
     */
    public QuadTree()
    {
        this(10, 32, 8, true, 128);
    }
}
