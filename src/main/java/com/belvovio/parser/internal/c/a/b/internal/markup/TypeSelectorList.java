/*
 * Typed list of TypeSelectorPart items over the inner list of CollectionBase2. The accessors
 * forward to getInner, and get casts what it returns. writeTo serialises the parts into a
 * BitStringBuilder, and findFirstId scans for the first non-negative id.
 */
package com.belvovio.parser.internal.c.a.b.internal.markup;

import com.belvovio.parser.internal.collections.CollectionBase2;
import com.belvovio.parser.internal.core.api.base.internal.ms.System.Text.BitStringBuilder;
import com.belvovio.parser.internal.barcode.core.ArrayUtils;

public class TypeSelectorList extends CollectionBase2 {
    public final TypeSelectorPart get(int index) {
        return (TypeSelectorPart) getInner().getAt(index);
    }

    public final void set(int index, TypeSelectorPart value) {
        getInner().setAt(index, value);
    }

    public final int add(TypeSelectorPart value) {
        return getInner().addItem(value);
    }

    public final void insert(int index, TypeSelectorPart value) {
        getInner().insertAt(index, value);
    }

    public final int indexOf5(TypeSelectorPart value) {
        return getInner().indexOf(value);
    }

    public final boolean contains3(TypeSelectorPart value) {
        return getInner().contains(value);
    }

    public final void remove(TypeSelectorPart value) {
        getInner().removeItem(value);
    }

    public final void addRange(TypeSelectorPart[] values, int offset) {
        getInner().copyTo(ArrayUtils.wrap((Object) values), offset);
    }

    @Override
    public Object getItem(int i) {
        return this.get(i);
    }

    void writeTo(BitStringBuilder buffer) {

        // An empty list writes nothing at all, neither the prefix nor the closing bar.
        if (size() == 0) {
            return;
        }

        // Output is this fixed prefix, then each part in index order through SegmentList.appendTo,
        // then '|'; two parts give the prefix, part 0, part 1 and the bar.
        buffer.append("XEAS ");
        for (int i = 0; i < this.size(); i++) {
            SegmentList.appendTo(this.get(i), buffer);
        }
        buffer.append('|');

    }

    /**
     * Returns the first id that is zero or more, in iteration order, or -1 when the list is empty
     * or every id is negative; ids -1, 3, 5 give 3.
     */
    int findFirstId() {

        for (TypeSelectorPart i : (Iterable<TypeSelectorPart>) this) {
            if (i.id() >= 0) {
                return i.id();
            }
        }

        return -1;

    }
}
