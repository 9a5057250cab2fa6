/*
 * Stores the tree in flat arrays of 2*size nodes. Internal nodes sit at indices 1..size-1 and
 * leaves at size..2*size-1; node i has children 2i and 2i+1 and parent i/2. symbols maps each
 * symbol to its current leaf index and is updated whenever nodes swap. The constructor builds a
 * complete tree, sums weights bottom-up, then pre-seeds weights through incrementWeight. Node 0 is
 * never linked into the tree and keeps weight 0.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObservableBase;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper2;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;

/**
 * Adaptive Huffman tree: node weights are incremented per symbol and nodes are swapped to keep the order.
 */
class HuffmanTree {

    /**
     * Number of symbols; the node array holds twice this many entries.
     */
    private int size;

    public short[] symbols;

    public Node2[] nodes;

    public HuffmanTree(int DictionarySize) {
        size = DictionarySize;

        int lb;
        // Any size from 257 to 511 gives a non-zero lb, because highestSetBit never returns below
        // 1. For example, size 300 gives highestSetBit(43) = 6, and size 257 gives
        // highestSetBit(0) = 1.
        if (size > 256 && size < 512) { // support extended huffman tree
            lb = highestSetBit(size - 256 - 1);
        } else {
            lb = 0;
        }

        symbols = new short[size];
        nodes = (Node2[]) ArrayHelper2.unwrap(ArrayHelper2.createInstance(ObjectCasts.typeOf(Node2.class), 2 * size));

        for (int i = 0; i < nodes.length; i++) {
            nodes[i] = new Node2();
        }

        // Every node from index 2 up gets parent i/2 and weight 1. The root at 1 keeps parent 0,
        // and the internal weights are overwritten by computeWeight.
        for (int i = 2; i < 2 * size; i++) {
            nodes[i].parent = (short) (i / 2);
            nodes[i].weight = 1;
        }

        for (int i = 1; i < size; i++) {
            nodes[i].left = (short) (2 * i);
            nodes[i].right = (short) (2 * i + 1);
        }

        // Internal nodes get symbol -1; symbol i becomes the childless leaf at size+i.
        for (int i = 0; i < size; i++) {
            nodes[i].symbol = -1;
            nodes[size + i].symbol = (short) i;
            nodes[size + i].left = -1;
            nodes[size + i].right = -1;
            symbols[i] = (short) (size + i);
        }

        // Afterwards each internal node's weight equals its leaf count, so the root holds size.
        computeWeight(1);

        // Extended trees seed symbol 256 once, symbol 257 once if it exists, size-3 twelve times
        // and size-2 six times. Other trees increment every symbol twice in index order.
        if (lb != 0) {
            incrementWeight(symbols[256]);
            if (size > 257) {
                incrementWeight(symbols[257]);
            }

            for (int i = 0; i < 12; i++) {
                incrementWeight(symbols[size - 3]);
            }

            for (int i = 0; i < 6; i++) {
                incrementWeight(symbols[size - 2]);
            }
        } else {
            for (int loop = 0; loop < 2; loop++) {
                for (int i = 0; i < size; i++) {
                    incrementWeight(symbols[i]);
                }
            }
        }
    }

    /**
     * Returns the 1-based position of the highest set bit, at least 1: 43 gives 6, while 1 and 0
     * both give 1, and a negative n gives 32.
     */
    public static int highestSetBit(int n) {
        int msb;
        for (msb = 32; msb > 1; msb--) {
            int mask = 1 << (msb - 1);
            if ((n & mask) != 0) {
                break;
            }
        }

        return msb;
    }

    /**
     * Walks from the node up to the root at index 1. When the node just below has the same weight,
     * it scans down to the lowest index with that weight and swaps there, except at the root. The
     * scan stops by index 1 at the latest, because nodes[0] has weight 0 and every other weight is
     * at least 1. It then increments the weight and moves to the parent; the root is incremented
     * after the loop.
     */
    public final void incrementWeight(int node_index) {
        int i = node_index;
        for (; i != 1; i = nodes[i].parent) {
            int weight = nodes[i].weight;

            // Check if order property is violated
            if (nodes[(i - 1)].weight == weight) {
                // Find node to swap
                int j = (i - 1);

                while (nodes[(j - 1)].weight == weight) {
                    j--;
                }

                if (j > 1) {
                    swapNodes(i, j);
                    i = j;
                }
            }

            nodes[i].weight = weight + 1;
        }

        nodes[i].weight++;
    }

    /**
     * Leaves return their stored weight; internal nodes store and return the sum of their two
     * children.
     */
    private int computeWeight(int node) {
        if (nodes[node].symbol < 0) {
            nodes[node].weight = computeWeight(nodes[node].left) + computeWeight(nodes[node].right);
        }

        return nodes[node].weight;
    }

    /**
     * Swaps the full contents of the two nodes but restores each slot's parent, so the two
     * subtrees trade places. It then points the moved children's parent links, or the moved leaf's
     * symbols entry, at the new slot.
     */
    private void swapNodes(int node1, int node2) {
        short parent1 = nodes[node1].parent;
        short parent2 = nodes[node2].parent;

        Node2 temp = nodes[node1].copy();
        nodes[node2].copyTo(nodes[node1]);
        temp.copyTo(nodes[node2]);

        nodes[node1].parent = parent1;
        nodes[node2].parent = parent2;

        short smb = nodes[node1].symbol;
        // reset child links
        if (smb < 0) {
            nodes[nodes[node1].left].parent = (short) node1;
            nodes[nodes[node1].right].parent = (short) node1;
        } else {
            symbols[nodes[node1].symbol] = (short) node1;
        }

        smb = nodes[node2].symbol;
        if (smb < 0) {
            nodes[nodes[node2].left].parent = (short) node2;
            nodes[nodes[node2].right].parent = (short) node2;
        } else {
            symbols[nodes[node2].symbol] = (short) node2;
        }
    }

    /**
     * Indices into the nodes array, stored as shorts. Leaves have -1 children, and internal nodes
     * have symbol -1.
     */
    public static class Node2 extends ObservableBase {

        public short parent;

        public short left;

        public short right;

        public short symbol;

        public int weight;

        public void copyTo(Node2 obj) {
            obj.parent = parent;
            obj.left = left;
            obj.right = right;
            obj.symbol = symbol;
            obj.weight = weight;
        }

        public Node2 copy() {
            Node2 nd = new Node2();
            this.copyTo(nd);
            return nd;
        }

        @Override
        public Object clone() {
            return copy();
        }

        private boolean matches(Node2 other) {
            return other.parent == parent
                    && other.left == left
                    && other.right == right
                    && other.symbol == symbol
                    && other.weight == weight;
        }

        @Override
        public boolean equals(Object other) {
            // A null argument is unequal before any type check.
            if (ObjectUtils.isSameReference(null, other)) {
                return false;
            }

            if (ObjectUtils.isSameReference(this, other)) {
                return true;
            }

            if (!(other instanceof Node2)) {
                return false;
            }

            return matches((Node2) other);
        }

        @Override
        public Object Clone() {
            return copy();
        }

        @Override
        public void CloneTo(Object obj) {
            copyTo((Node2) obj);
        }
    }
}
