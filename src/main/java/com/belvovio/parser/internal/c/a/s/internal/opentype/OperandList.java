/*
 * Stores Operand objects in the inner list of its collection base, adding them and reading them
 * back as Operand. contains walks the list and compares each operand's runtime type with the given
 * one by reference. It returns at the first match and disposes the iterator either way.
 */
package com.belvovio.parser.internal.c.a.s.internal.opentype;

import com.belvovio.parser.internal.drawing5.Collections.CollectionBase;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.ObjectUtils;
import com.belvovio.parser.internal.c.a.s.ms.System.RuntimeType;

import java.util.Iterator;

public class OperandList extends CollectionBase {
    public final void add(Operand value) {
        this.getInnerList().addItem(value);
    }

    public final Operand getAt(int index) {
        return (Operand)this.getInnerList().get_Item(index);
    }

    public final boolean contains(RuntimeType type) {
        Iterator iterator = this.getInnerList().iterator();

        try {
            while(iterator.hasNext()) {
                Operand operand = (Operand)iterator.next();
                if (ObjectUtils.getType(operand) == type) {
                    return true;
                }
            }
        } finally {
            if (ObjectCasts.isDisposable(iterator, IDisposable.class)) {
                ((IDisposable)iterator).dispose();
            }

        }

        return false;
    }

    @Override
    public Object get_Item(int index) {
        // Routes untyped index access through getAt, so it performs the same cast to Operand.
        return this.getAt(index);
    }
}
