/*
 * Compares pictures by the same image object, equal link paths and equal transform lists, and
 * computes a hash from those three parts. One shared INSTANCE is exposed; the class holds no
 * fields, so sharing it carries no state.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.internal.common.Comparison;
import com.belvovio.parser.internal.drawing5.ms.System.ObjectUtils;
import com.belvovio.parser.internal.drawing5.ms.System.StringHelper;

class SlidesPictureComparer extends ComparerBase<ISlidesPicture, SlidesPictureComparer> {
    public static final SlidesPictureComparer INSTANCE = new SlidesPictureComparer();

    @Override
    protected boolean isEqual(ISlidesPicture x, ISlidesPicture y) {
        // The image is compared by reference, not by content, so two pictures holding equal but
        // distinct image objects are unequal.
        return ObjectUtils.isSameReference(x.getImage(), y.getImage()) &&
                StringHelper.areEqual(x.getLinkPathLong(), y.getLinkPathLong()) &&
                transformsEqual(x.getImageTransform(), y.getImageTransform());
    }

    @Override
    protected int computeHashCode(ISlidesPicture x) {
        // Starts from a fixed seed and folds each part in with the multiplier 486187739; int
        // overflow simply wraps.
        int hashCode = -324743029;
        hashCode = hashCode + hashCodeOfNullable(x.getImage());
        hashCode = hashCode * 486187739 + hashCodeOfNullable(x.getLinkPathLong());
        hashCode = hashCode * 486187739 + transformsHash(x.getImageTransform());
        return hashCode;
    }

    private boolean transformsEqual(IImageTransformOperationCollection x, IImageTransformOperationCollection y) {
        if (x == null && y == null) {
            return true;
        }
        // After the both-null case, one null side means unequal.
        if (x == null | y == null) {
            return false;
        }
        if (x.size() != y.size()) {
            return false;
        }
        // Items are compared in order, so the same operations in another order are unequal.
        for (int i = 0; i < x.size(); i++) {
            if (!Comparison.areEqual(x.get_Item(i), y.get_Item(i))) {
                return false;
            }
        }
        return true;
    }

    private int transformsHash(IImageTransformOperationCollection x) {
        // Null hashes to 0, while an empty collection hashes to 17, so the two stay apart. One
        // item with hash h gives 17 * 486187739 + h.
        if (x == null) {
            return 0;
        }

        int hash = 17;
        for (int i = 0; i < x.size(); i++) {
            hash = hash * 486187739 + x.get_Item(i).hashCode();
        }
        return hash;
    }
}
