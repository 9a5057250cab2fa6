/*
 * Compares two gradient stop collections item by item in order through GradientStopComparer, and
 * derives a matching order-sensitive hash from the per-stop hashes.
 */
package com.belvovio.parser.internal.drawing5;

class GradientStopCollectionComparer
        extends ComparerBase<IGradientStopCollection, GradientStopCollectionComparer> {
    public static final GradientStopCollectionComparer instance = new GradientStopCollectionComparer();

    @Override
    protected boolean valuesEqual(IGradientStopCollection x, IGradientStopCollection y) {
        // A size mismatch decides inequality at once; otherwise the first unequal pair of stops at
        // the same index ends the comparison.
        if (x.size() != y.size()) {
            return false;
        }
        for (int i = 0; i < x.size(); ++i) {
            IGradientStop xStop = x.get_Item(i);
            IGradientStop yStop = y.get_Item(i);
            if (!GradientStopComparer.instance.equals(xStop, yStop)) {
                return false;
            }
        }
        return true;
    }

    @Override
    protected int hashOf(IGradientStopCollection value) {
        // An empty collection hashes to 0. Each stop then folds in as hash * 486187739 + stopHash,
        // starting from 17, with int overflow wrapping silently.
        if (value.size() == 0) {
            return 0;
        }
        int hash = 17;
        for (int i = 0; i < value.size(); ++i) {
            hash = hash * 486187739 + GradientStopComparer.instance.getHashCode(value.get_Item(i));
        }
        return hash;
    }
}
