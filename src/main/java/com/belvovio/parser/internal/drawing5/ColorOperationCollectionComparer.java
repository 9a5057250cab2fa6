/*
 * Compares two color operation collections item by item in order, delegating each pair to
 * ColorOperationComparer, and builds a hash from the same per-item hashes so equal collections
 * hash alike.
 */
package com.belvovio.parser.internal.drawing5;

class ColorOperationCollectionComparer
        extends ComparerBase<IColorOperationCollection, ColorOperationCollectionComparer> {
    public static final ColorOperationCollectionComparer instance = new ColorOperationCollectionComparer();

    @Override
    protected boolean valuesEqual(IColorOperationCollection x, IColorOperationCollection y) {
        // Collections of different sizes are unequal without looking at items; order matters, so
        // the same operations in another order compare unequal.
        if (x.size() != y.size()) {
            return false;
        }
        for (int i = 0; i < x.size(); ++i) {
            IColorOperation xOp = x.get_Item(i);
            IColorOperation yOp = y.get_Item(i);
            if (!ColorOperationComparer.instance.equals(xOp, yOp)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int hashOf(IColorOperationCollection value) {
        // An empty collection hashes to 0. Otherwise the hash starts at 17 and, for each item in
        // order, is multiplied by 486187739 and the item's hash is added, wrapping on int
        // overflow.
        if (value.size() == 0) {
            return 0;
        }
        int hash = 17;
        for (int i = 0; i < value.size(); ++i) {
            hash = hash * 486187739 + ColorOperationComparer.instance.getHashCode(value.get_Item(i));
        }
        return hash;
    }
}
