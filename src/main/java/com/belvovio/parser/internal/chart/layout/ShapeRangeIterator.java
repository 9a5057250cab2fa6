/*
 * Yields values from a RangeCursor obtained through copy(), evaluated in the iterator's context
 * within the first and last bounds given to the base class.
 */
package com.belvovio.parser.internal.chart.layout;

class ShapeRangeIterator extends RangeIteratorBase implements ValueIterator {
    private final RangeCursor collection;

    public ShapeRangeIterator(EvalContext c, RangeCursor shapes, int first, int last) {
        super(c, first, last);
        collection = shapes.copy();
    }

    @Override
    public ContextIterator withContext(EvalContext c) {
        if (c == null) {
            c = this.context;
        }
        // A null context keeps the current one; the new iterator calls copy() on the cursor again.
        return new ShapeRangeIterator(c, collection, first, last);
    }

    @Override
    public boolean add(CellState f) {
        collection.add(f);
        // Forwards to the cursor and returns false whatever happens.
        return false;
    }

    @Override
    public boolean remove(CellState f) {
        collection.remove(f);
        return false;
    }

    @Override
    public CellState next() {
        // Reversed iteration returns the cursor's result; otherwise the reset cursor itself is
        // returned.
        if (reversed) {
            return collection.getResult();
        }
        collection.reset();
        return collection;
    }

    @Override
    public CellState move(boolean step) {
        if (step) {
            if (collection.checkEnd(context, true)) {
                return null;
            }
        } else if (reversed) {
            if (collection.checkEnd(context, true)) {
                return collection.getResult();
            }
        }
        collection.reset();
        CellState value = collection.evaluate(context);
        // A numeric zero is replaced by the shared NumberLiteral.ZERO.
        if (value.isNumeric() && ((NumberLiteral) value).isZero()) {
            return NumberLiteral.ZERO;
        }
        return value;
    }

    @Override
    public CellState peek() {
        return null;
    }

    @Override
    public boolean isDone() {
        return false;
    }
}
