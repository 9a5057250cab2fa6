/*
 * A shared, stateless RangeNode with no children. Lookups find nothing, resolve returns the node
 * itself, attach, detach and setActive have no effect, and size and isEmpty report an empty node.
 */
package com.belvovio.parser.internal.chart.layout;

class NullNode2 implements RangeNode {

    /**
     * The private constructor keeps this the only instance, so callers can use the one object
     * wherever an empty node is needed.
     */
    static final NullNode2 INSTANCE = new NullNode2();

    private NullNode2() {
        super();
    }

    @Override
    public ArrayRange findChild(CellPosition child) {
        return null;
    }

    @Override
    public RangeNode resolve(CellPosition position) {
        return this;
    }

    @Override
    public void attach(CellPosition position, ArrayRange other) {
    }

    @Override
    public int size() {
        return 0;
    }

    @Override
    public void detach(CellPosition location) {
    }

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public void setActive(boolean value) {
    }
}
