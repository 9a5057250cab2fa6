/*
 * Mutable record of a start, a length, an index and a weight. SegmentSplitter reads only start and
 * length, as histogram keys and in the sums start + length and start - length.
 */
package com.belvovio.parser.internal.barcode.svmregions;

class Span {

    private int start;
    private int length;
    private int index;
    private double weight;

    public int getStart() {
        return start;
    }

    public void setStart(int start) {
        this.start = start;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public int getIndex() {
        return index;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }
}
