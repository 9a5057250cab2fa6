/*
 * Builds a tree that groups rectangles so that a region query can skip whole groups, and answers
 * such queries. layout sorts one copy of the items by left edge and another by top edge.
 * distribute then fills each node's four sides from both ends of those two orders and splits the
 * untaken items between up to two child nodes that get the same two views. While the tree still
 * has children, each non-empty side is flattened into one item whose value is that side's list,
 * and the tree is rebuilt from those groups. collectItems walks the result, descending only into
 * bounds that meet the query rectangle.
 */
package com.belvovio.parser.internal.c.a.n.internal.layout3;

import com.belvovio.parser.internal.c.a.n.internal.unsigned.EnumHelper;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatComparer;
import com.belvovio.parser.internal.c.a.n.internal.unsigned.FloatMath;
import com.belvovio.parser.internal.c.a.n.internal.graphics2.Rectangle3;
import com.belvovio.parser.internal.core.common.runtime.internal.helpers.ElementCaster;
import com.belvovio.parser.internal.core.common.runtime.system.collections.ArrayList;
import com.belvovio.parser.internal.core.common.runtime.system.collections.IList;

import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

/**
 * root holds the tree from the most recent layout call, and collectItems searches it.
 */
public class ItemLayout {
    /**
     * Caps how many items each of a node's four sides can take; see distribute.
     */
    private int columnCount = 4;
    private LayoutNode root = null;

    public int getColumnCount() {
        return this.columnCount;
    }

    public void setColumnCount(int count) {
        this.columnCount = count;
    }

    public void layout(List<ItemLayout.LayoutItem> items) {
        // The queues sort their lists in place, so the caller's list keeps its order.
        LinkedList pending = new LinkedList(items);
        for (ItemLayout.LayoutItem item : items) {
            // Clears flags left by an earlier layout, because the queues skip visited items.
            item.setVisited(false);
        }
        this.root = new LayoutNode();
        // Both queues hold the same LayoutItem objects in separate lists, so the visited flag is
        // shared while their read positions are not.
        this.distribute(this.root, new ItemQueue(pending, new ByXComparator()), new ItemQueue(new LinkedList(pending), new ByYComparator()));

        // Rebuild from the flattened groups until the tree has no child nodes left.
        while(this.root.getFirstChild() != null || this.root.getSecondChild() != null) {
            // distribute makes no children once every item fits on the root's four sides, which
            // with columnCount 4 means 16 or fewer items, and that ends this loop.
            LinkedList flattened = new LinkedList();
            // Each non-empty side becomes one item covering that side, so each pass works on
            // fewer, larger items.
            flattenNode(this.root, flattened);
            // The old tree's side lists live on as the values of the group items, which nests the
            // lists one level deeper on every pass.
            this.root = new LayoutNode();
            this.distribute(this.root, new ItemQueue(flattened, new ByXComparator()), new ItemQueue(new LinkedList(flattened), new ByYComparator()));
        }

    }

    /**
     * Adds to res the values of leaf items whose bounds meet bounds, searching nested groups and
     * subtrees on the way.
     */
    public void collectItems(Rectangle3 bounds, ArrayList res) {
        this.collectNode(this.root, bounds.copy(), res);
    }

    private void collectEntries(Rectangle3 bounds, IList res, List<ItemLayout.LayoutItem> items, Rectangle3 itemBounds) {
        // A group whose combined bounds miss the query is skipped without looking at its items.
        if (Rectangle3.intersect(itemBounds.copy(), bounds.copy()).isEmpty()) {
            return;
        }

        for (ItemLayout.LayoutItem item : items) {
            if (Rectangle3.intersect(item.getBounds().copy(), bounds.copy()).isEmpty()) {
                continue;
            }

            // A value that is itself a LayoutNode is searched as a subtree.
            LayoutNode innerNode = ElementCaster.tryCast(item.getValue(), LayoutNode.class);
            if (innerNode != null) {
                this.collectNode(innerNode, bounds.copy(), res);
                continue;
            }

            List innerItems = null;
            // Group items made by flattenNode carry a List of LayoutItems as their value, and that
            // list is searched with the group's bounds as its outer test.
            if (item.getValue() instanceof List) {
                innerItems = (List)item.getValue();
            }

            if (innerItems != null) {
                this.collectEntries(bounds.copy(), res, innerItems, item.getBounds().copy());
                continue;
            }

            // Any other value is a leaf and is added as it is.
            res.addItem(item.getValue());
        }
    }

    /**
     * Visits the four sides in order and then the first and second child, so results come out
     * depth-first in that order.
     */
    private void collectNode(LayoutNode node, Rectangle3 bounds, IList res) {
        this.collectEntries(bounds.copy(), res, node.getFirstItems(), node.getFirstBounds().copy());
        this.collectEntries(bounds.copy(), res, node.getSecondItems(), node.getSecondBounds().copy());
        this.collectEntries(bounds.copy(), res, node.getThirdItems(), node.getThirdBounds().copy());
        this.collectEntries(bounds.copy(), res, node.getFourthItems(), node.getFourthBounds().copy());
        if (node.getFirstChild() != null) {
            this.collectNode(node.getFirstChild(), bounds.copy(), res);
        }

        if (node.getSecondChild() != null) {
            this.collectNode(node.getSecondChild(), bounds.copy(), res);
        }

    }

    /**
     * Sides whose bounds are empty are left out, and children are visited after the node's own
     * sides.
     */
    private static void flattenNode(LayoutNode node, List<ItemLayout.LayoutItem> items) {
        if (!node.getFirstBounds().isEmpty()) {
            // The new item's value is the side's list itself, passed by reference.
            items.add(new LayoutItem(node.getFirstBounds().copy(), node.getFirstItems()));
        }

        if (!node.getSecondBounds().isEmpty()) {
            items.add(new LayoutItem(node.getSecondBounds().copy(), node.getSecondItems()));
        }

        if (!node.getThirdBounds().isEmpty()) {
            items.add(new LayoutItem(node.getThirdBounds().copy(), node.getThirdItems()));
        }

        if (!node.getFourthBounds().isEmpty()) {
            items.add(new LayoutItem(node.getFourthBounds().copy(), node.getFourthItems()));
        }

        if (node.getFirstChild() != null) {
            flattenNode(node.getFirstChild(), items);
        }

        if (node.getSecondChild() != null) {
            flattenNode(node.getSecondChild(), items);
        }

    }

    /**
     * Returns the smallest rectangle holding all item bounds. For example, (0,0,2,2) and (1,1,5,3)
     * as left, top, right, bottom give (0,0,5,3). An empty list gives Rectangle3.EMPTY, which
     * distribute passes through copy() before storing it.
     */
    private static Rectangle3 computeBounds(List<ItemLayout.LayoutItem> items) {
        if (items.size() == 0) {
            return Rectangle3.EMPTY;
        } else {
            ItemLayout.LayoutItem first = items.get(0);
            float left = first.getBounds().getLeft();
            float top = first.getBounds().getTop();
            float right = first.getBounds().getRight();
            float bottom = first.getBounds().getBottom();

            for(int i = 1; i < items.size(); ++i) {
                ItemLayout.LayoutItem item = items.get(i);
                left = FloatMath.min(left, item.getBounds().getLeft());
                top = FloatMath.min(top, item.getBounds().getTop());
                right = FloatMath.max(right, item.getBounds().getRight());
                bottom = FloatMath.max(bottom, item.getBounds().getBottom());
            }

            return Rectangle3.fromLTRB(left, top, right, bottom);
        }
    }

    // Fills the four sides of the node from both ends of the x- and y-sorted queues,
    // then splits the remaining items between two child nodes.
    private void distribute(LayoutNode node, ItemQueue items1, ItemQueue items2) {
        // Each side takes ceil(n / 4) items, but never more than columnCount (taken as at least 2,
        // so that flattening always merges items); for example 30 items with columnCount 4 give
        // min(4, 8) = 4.
        int capacity = FloatMath.min(Math.max(this.columnCount, 2), ElementCaster.castToInt(Double.valueOf(FloatMath.ceiling((double)(items1.getSize() / 4.0F))), 14));

        // First side: smallest left edges, taken from the front of the x order. Each taken item is
        // marked visited so the other queue, which holds the same objects, skips it.
        while(node.getFirstItems().size() < capacity && items1.hasNextUnvisited()) {
            ItemLayout.LayoutItem item = items1.nextItem();
            item.setVisited(true);
            node.getFirstItems().add(item);
        }

        node.copyFirstBoundsTo(computeBounds(node.getFirstItems()).copy());

        // Second side: largest top edges, taken from the back of the y order.
        while(node.getSecondItems().size() < capacity && items2.hasPreviousUnvisited()) {
            ItemLayout.LayoutItem item = items2.previousItem();
            item.setVisited(true);
            node.getSecondItems().add(item);
        }

        node.copySecondBoundsTo(computeBounds(node.getSecondItems()).copy());

        // Third side: largest left edges, taken from the back of the x order.
        while(node.getThirdItems().size() < capacity && items1.hasPreviousUnvisited()) {
            ItemLayout.LayoutItem item = items1.previousItem();
            item.setVisited(true);
            node.getThirdItems().add(item);
        }

        node.copyThirdBoundsTo(computeBounds(node.getThirdItems()).copy());

        // Fourth side: smallest top edges, taken from the front of the y order.
        while(node.getFourthItems().size() < capacity && items2.hasNextUnvisited()) {
            ItemLayout.LayoutItem item = items2.nextItem();
            item.setVisited(true);
            node.getFourthItems().add(item);
        }

        node.copyFourthBoundsTo(computeBounds(node.getFourthItems()).copy());
        // Must run before partitionByLevel, which reads the level marks set here. Example: 30
        // items with capacity 4 leave 14 untaken, and remaining = (30 - 16) / 2 = 7, so the 7
        // leftmost go to the first half and the other 7 to the second.
        List halves = items1.partitionLimited(capacity);
        // Splits the same untaken items, in y order, by those marks, so each child gets an
        // x-sorted and a y-sorted list of the same items and needs no sorting.
        List levels = items2.partitionByLevel();
        // Empties the parent's working lists; the halves are separate lists and stay intact.
        items1.clearItems();
        items2.clearItems();
        // When everything fits on the sides both halves are empty and no child is made. With
        // exactly one item left over, remaining is 0 and that item goes to the second half, so
        // only the second child is made.
        if (((List)halves.get(0)).size() > 0) {
            node.setFirstChild(new LayoutNode());
            this.distribute(node.getFirstChild(), new ItemQueue((List)halves.get(0)), new ItemQueue((List)levels.get(0)));
        }

        if (((List)halves.get(1)).size() > 0) {
            node.setSecondChild(new LayoutNode());
            this.distribute(node.getSecondChild(), new ItemQueue((List)halves.get(1)), new ItemQueue((List)levels.get(1)));
        }
    }

    /**
     * A tree node with four item groups, each with the rectangle covering it, and up to two
     * children for what did not fit. The bounds rectangles are allocated once; the copy...BoundsTo
     * methods copy their argument into them, and the getters return these live rectangles.
     */
    public static class LayoutNode {
        private List<ItemLayout.LayoutItem> firstItems = new LinkedList();
        private Rectangle3 firstBounds = new Rectangle3();
        private List<ItemLayout.LayoutItem> secondItems = new LinkedList();
        private Rectangle3 secondBounds = new Rectangle3();
        private List<ItemLayout.LayoutItem> thirdItems = new LinkedList();
        private Rectangle3 thirdBounds = new Rectangle3();
        private List<ItemLayout.LayoutItem> fourthItems = new LinkedList();
        private Rectangle3 fourthBounds = new Rectangle3();
        private ItemLayout.LayoutNode firstChild = null;
        private ItemLayout.LayoutNode secondChild = null;

        public List<ItemLayout.LayoutItem> getFirstItems() {
            return this.firstItems;
        }

        public void setFirstItems(List<ItemLayout.LayoutItem> items) {
            this.firstItems = items;
        }

        public void copyFirstBoundsTo(Rectangle3 bounds) {
            bounds.copyTo(this.firstBounds);
        }

        public void setFirstChild(ItemLayout.LayoutNode node) {
            this.firstChild = node;
        }

        public List<ItemLayout.LayoutItem> getSecondItems() {
            return this.secondItems;
        }

        public void setSecondItems(List<ItemLayout.LayoutItem> items) {
            this.secondItems = items;
        }

        public void copySecondBoundsTo(Rectangle3 bounds) {
            bounds.copyTo(this.secondBounds);
        }

        public void setSecondChild(ItemLayout.LayoutNode node) {
            this.secondChild = node;
        }

        public List<ItemLayout.LayoutItem> getThirdItems() {
            return this.thirdItems;
        }

        public void setThirdItems(List<ItemLayout.LayoutItem> items) {
            this.thirdItems = items;
        }

        public void copyThirdBoundsTo(Rectangle3 bounds) {
            bounds.copyTo(this.thirdBounds);
        }

        public List<ItemLayout.LayoutItem> getFourthItems() {
            return this.fourthItems;
        }

        public void setFourthItems(List<ItemLayout.LayoutItem> items) {
            this.fourthItems = items;
        }

        public void copyFourthBoundsTo(Rectangle3 bounds) {
            bounds.copyTo(this.fourthBounds);
        }

        public ItemLayout.LayoutNode getFirstChild() {
            return this.firstChild;
        }

        public ItemLayout.LayoutNode getSecondChild() {
            return this.secondChild;
        }

        public Rectangle3 getFirstBounds() {
            return this.firstBounds;
        }

        public Rectangle3 getSecondBounds() {
            return this.secondBounds;
        }

        public Rectangle3 getThirdBounds() {
            return this.thirdBounds;
        }

        public Rectangle3 getFourthBounds() {
            return this.fourthBounds;
        }
    }

    /**
     * A rectangle paired with a value that collectEntries treats as a leaf unless it is a
     * LayoutNode or a List. visited marks items already placed in the current distribute pass.
     * level briefly records the half an item goes to: 1 for the first, 2 for the second, and 0
     * after partitionByLevel resets it.
     */
    public static class LayoutItem {
        private int level = 0;
        private boolean visited;
        private Rectangle3 bounds = new Rectangle3();
        private Object value;

        public int getLevel() {
            return this.level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public boolean isVisited() {
            return this.visited;
        }

        public void setVisited(boolean visited) {
            this.visited = visited;
        }

        public Rectangle3 getBounds() {
            return this.bounds;
        }

        public void copyBoundsTo(Rectangle3 bounds) {
            bounds.copyTo(this.bounds);
        }

        public Object getValue() {
            return this.value;
        }

        public void setValue(Object value) {
            this.value = value;
        }

        public LayoutItem(Rectangle3 bounds, Object value) {
            bounds.copyTo(this.bounds);
            this.value = value;
        }

        /**
         * Integer constants whose names are registered with EnumHelper in the static block.
         */
        public static final class Alignment extends EnumHelper {
            public static final int NONE = 0;
            public static final int LEFT = 1;
            public static final int REST = 2;

            private Alignment() {
            }

            static {
                EnumHelper.register(new EnumHelper.SimpleEnum(Alignment.class, Integer.class) {
                    {
                        this.addConstant("None", 0L);
                        this.addConstant("Left", 1L);
                        this.addConstant("Rest", 2L);
                    }
                });
            }
        }
    }

    /**
     * Orders items by left edge. Ties compare equal, and Collections.sort is stable, so tied items
     * keep their list order.
     */
    private static class ByXComparator implements Comparator {
        public int compareByX(ItemLayout.LayoutItem a, ItemLayout.LayoutItem b) {
            return FloatComparer.compare(a.getBounds().getLeft(), b.getBounds().getLeft());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareByX((LayoutItem) first, (LayoutItem) second);
        }
    }

    /**
     * Orders items by top edge, as ByXComparator does by left edge.
     */
    private static class ByYComparator implements Comparator {
        public int compareByY(ItemLayout.LayoutItem a, ItemLayout.LayoutItem b) {
            return FloatComparer.compare(a.getBounds().getTop(), b.getBounds().getTop());
        }

        @Override
        public int compare(Object first, Object second) {
            return this.compareByY((LayoutItem) first, (LayoutItem) second);
        }
    }

    // Walks the items from both ends at once, skipping items already taken.
    private static class ItemQueue {
        private List<ItemLayout.LayoutItem> items;
        /**
         * head starts before the first item and tail past the last; each only moves inward, and
         * nextItem and previousItem return the item it rests on.
         */
        private int head = -1;
        private int tail;

        /**
         * Sorts the given list in place.
         */
        public ItemQueue(List<ItemLayout.LayoutItem> items, Comparator<ItemLayout.LayoutItem> sortOrder) {
            this.items = items;
            Collections.sort(this.items, sortOrder);
            this.tail = items.size();
        }

        /**
         * Takes the list as already ordered, as the lists from partitionLimited and
         * partitionByLevel are.
         */
        public ItemQueue(List<ItemLayout.LayoutItem> items) {
            this.items = items;
            this.tail = items.size();
        }

        /**
         * Advances head to the next unvisited item and returns true, or returns false with head at
         * the last index. nextItem reads whatever head rests on, so call it only after this
         * returned true.
         */
        public boolean hasNextUnvisited() {
            boolean found = false;

            while(this.head < this.items.size() - 1) {
                ++this.head;
                if (!((LayoutItem)this.items.get(this.head)).isVisited()) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        public ItemLayout.LayoutItem nextItem() {
            return (ItemLayout.LayoutItem)this.items.get(this.head);
        }

        /**
         * Mirrors hasNextUnvisited from the back, moving tail down to the next unvisited item.
         */
        public boolean hasPreviousUnvisited() {
            boolean found = false;

            while(this.tail > 0) {
                --this.tail;
                if (!((LayoutItem)this.items.get(this.tail)).isVisited()) {
                    found = true;
                    break;
                }
            }

            return found;
        }

        public ItemLayout.LayoutItem previousItem() {
            return (ItemLayout.LayoutItem)this.items.get(this.tail);
        }

        /**
         * Scans only between head and tail, where untaken items lie, in list order. The first half
         * gets at most (size - 4 × capacity) / 2 items, where size counts taken items too, and the
         * rest go to the second half.
         */
        public List<List<ItemLayout.LayoutItem>> partitionLimited(int capacity) {
            LinkedList firstHalf = new LinkedList();
            LinkedList secondHalf = new LinkedList();
            int remaining = (this.items.size() - 4 * capacity) / 2;

            for(int i = this.head + 1; i < this.tail; ++i) {
                LayoutItem item = (LayoutItem)this.items.get(i);
                if (!item.isVisited()) {
                    if (remaining > 0) {
                        item.setLevel(1);
                        firstHalf.add((LayoutItem)this.items.get(i));
                        --remaining;
                    } else {
                        item.setLevel(2);
                        secondHalf.add((LayoutItem)this.items.get(i));
                    }
                }
            }

            LinkedList result = new LinkedList();
            result.add(firstHalf);
            result.add(secondHalf);
            return result;
        }

        /**
         * Items marked 1 go first and all others second, keeping y order. Each mark is reset to 0
         * so a later pass starts clean.
         */
        public List<List<ItemLayout.LayoutItem>> partitionByLevel() {
            LinkedList firstLevel = new LinkedList();
            LinkedList otherLevel = new LinkedList();

            for(int i = this.head + 1; i < this.tail; ++i) {
                LayoutItem item = (LayoutItem)this.items.get(i);
                if (!item.isVisited()) {
                    if (item.getLevel() == 1) {
                        firstLevel.add((LayoutItem)this.items.get(i));
                    } else {
                        otherLevel.add((LayoutItem)this.items.get(i));
                    }

                    item.setLevel(0);
                }
            }

            LinkedList result = new LinkedList();
            result.add(firstLevel);
            result.add(otherLevel);
            return result;
        }

        /**
         * Clears the list in place, which also empties the list that was passed to the
         * constructor.
         */
        public void clearItems() {
            this.items.clear();
        }

        public int getSize() {
            return this.items.size();
        }
    }
}
