/*
 * Keeps HeapNode entries in a binary min-heap ordered by cost, stored at 1-based positions in
 * nodes. indexMap holds each (first, second) pair's heap position at first * dimension + second. A
 * caller places a new node just past the last one and calls insert to sift it up; removeTop takes
 * out the cheapest node. clearRowAndColumn marks the nodes of pairs touching a given index as
 * invalid by setting first to -1. Invalid nodes stay in the heap, and the sift loops skip index
 * updates for them.
 */
package com.belvovio.parser.internal.deflate;

import com.belvovio.parser.internal.c.a.i.internal.process.DiagnosticLog;

public class HuffmanHeap {
    private HeapNode[] nodes;
    private int[] indexMap;
    private int size = 0;
    private int dimension;

    HuffmanHeap(int dimension) {
        this.dimension = dimension;
        // Both arrays hold dimension * dimension entries, one per pair; with dimension 10, pair
        // (2, 7) maps to index 27.
        int areaOfSquare = dimension * dimension;
        this.nodes = new HeapNode[areaOfSquare];
        this.indexMap = new int[areaOfSquare];
    }

    HeapNode[] getNodes() {
        return this.nodes;
    }

    void setNodes(HeapNode[] nodes) {
        this.nodes = nodes;
    }

    int[] getIndexMap() {
        return indexMap;
    }

    void setIndexMap(int[] indexMap) {
        this.indexMap = indexMap;
    }

    int getSize() {
        return this.size;
    }

    void setSize(int size) {
        this.size = size;
    }

    int getDimension() {
        return dimension;
    }

    void setDimension(int dimension) {
        this.dimension = dimension;
    }

    // Heap positions are 1-based; offset maps them onto the array.
    void removeTop() {
        int offset = -1;
        int p = 1;
        HeapNode[] localNodes = this.getNodes();
        int[] localIndexes = this.getIndexMap();
        // The top node loses its map entry before it is swapped with the last node.
        if (localNodes[offset + p].getFirst() >= 0) {
            localIndexes[localNodes[offset + p].getFirst() * this.dimension +
                    localNodes[offset + p].getSecond()] = -1;
        }
        // swap exchanges the contents of two one-element arrays, and the results are stored back
        // into the heap.
        HeapNode[] aNode = new HeapNode[]{localNodes[offset + p]};
        HeapNode[] bNode = new HeapNode[]{localNodes[offset + this.size]};
        swap(aNode, bNode);
        localNodes[offset + p] = aNode[0];
        localNodes[offset + this.size] = bNode[0];
        // Only positions below size are compared, so the old top, now in the last position, takes
        // no part. After the decrement it stays in nodes[size], just past the heap.
        while ((p << 1) < this.size) {
            // Picks the cheaper child, taking the left one when the two children tie. The loop
            // ends once neither child is cheaper than the node.
            int switchTo = localNodes[offset + (p << 1)].getCost() <
                    localNodes[offset + p].getCost() ? (p << 1) : p;
            if ((((p << 1) + 1) < this.size) &&
                    localNodes[offset + ((p << 1) + 1)].getCost() <
                            localNodes[offset + switchTo].getCost()) {
                switchTo = (p << 1) + 1;
            }
            if (switchTo == p) {
                break;
            }
            aNode[0] = localNodes[offset + p];
            bNode = new HeapNode[]{localNodes[offset + switchTo]};
            swap(aNode, bNode);
            localNodes[offset + p] = aNode[0];
            localNodes[offset + switchTo] = bNode[0];
            if (localNodes[offset + p].getFirst() >= 0) {
                localIndexes[localNodes[offset + p].getFirst() *
                        this.dimension + localNodes[offset + p].getSecond()] = p;
            }
            p = switchTo;
        }
        // Records where the moved node came to rest, when it is still inside the heap and valid.
        if (p < this.size && localNodes[offset + p].getFirst() >= 0) {
            localIndexes[localNodes[offset + p].getFirst() * this.dimension +
                    localNodes[offset + p].getSecond()] = p;
        }
        this.size--;
    }

    // Sifts the node placed after the last one up to its position.
    void insert() {
        int offset = -1;
        // The new node must already sit at nodes[size] before the call; size grows first so that
        // node becomes position size.
        this.size++;
        int p = this.size;
        HeapNode[] localNodes = this.getNodes();
        while (p > 1) {
            // Stops when the node costs no less than its parent, so equal costs never move up.
            if (localNodes[offset + p].getCost() >=
                    localNodes[offset + (p >> 1)].getCost()) {
                break;
            }
            HeapNode h = localNodes[offset + p];
            localNodes[offset + p] = localNodes[offset + (p >> 1)];
            localNodes[offset + (p >> 1)] = h;
            if (localNodes[offset + p].getFirst() >= 0) {
                int index = (localNodes[offset + p].getFirst() * dimension) + localNodes[offset + p].getSecond();
                DiagnosticLog.check(index >= 0 && index < dimension * dimension, "Does not meet the condition pos >= 0 && pos < this.MaxIndex*this.MaxIndex");
                this.getIndexMap()[index] = p;
            }
            p >>= 1;
        }
        // The node's final position is recorded last, even when it did not move.
        this.getIndexMap()[(localNodes[offset + p].getFirst() *
                this.dimension) + localNodes[offset + p].getSecond()] = p;
    }

    // Invalidates every node that refers to row or column.
    void clearRowAndColumn(int row, int column) {
        int offset = -1;
        int[] localIndexes = getIndexMap();
        HeapNode[] localNodes = getNodes();
        // Pairs are indexed with the smaller value first, so index r appears as (i, r) for i < r
        // and as (r, i) for i > r; the column loops follow the same rule.
        for (int i = 0; i < row; i++) {
            int index = localIndexes[(i * this.dimension) + row];
            if (index >= 0) {
                // Only the node is marked: it stays in the heap, and indexMap still holds its
                // position.
                localNodes[offset + index].setFirst(-1);
            }
        }
        for (int i = row + 1; i < this.dimension; i++) {
            int index = localIndexes[(row * this.dimension) + i];
            if (index >= 0) {
                localNodes[offset + index].setFirst(-1);
            }
        }
        for (int j = 0; j < column; j++) {
            int index = localIndexes[(j * this.dimension) + column];
            if (index >= 0) {
                localNodes[offset + index].setFirst(-1);
            }
        }
        for (int j = column + 1; j < this.dimension; j++) {
            int index = localIndexes[(column * this.dimension) + j];
            if (index >= 0) {
                localNodes[offset + index].setFirst(-1);
            }
        }
    }

    private void swap(HeapNode[] aNode, HeapNode[] bNode) {
        HeapNode tmp = aNode[0];
        aNode[0] = bNode[0];
        bNode[0] = tmp;
    }
}
