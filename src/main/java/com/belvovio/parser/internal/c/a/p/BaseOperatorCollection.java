/*
 * Declares an abstract, list-like collection of Operator items: indexed get and set, insert, add,
 * remove, contains, clear, iteration, and conversion to a GenericList. isEmpty is the only
 * behaviour defined here, and it is built on size(). Subclasses supply the storage and all the
 * other operations, including the fast text extraction mode and the suppress, resume, cancel and
 * update calls.
 */
package com.belvovio.parser.internal.c.a.p;

import com.belvovio.parser.internal.c.a.p.internal.pdfprimitives.FontMetrics2;
import java.util.Iterator;

public abstract class BaseOperatorCollection implements Iterable<com.belvovio.parser.internal.c.a.p.Operator> {
    public abstract com.belvovio.parser.internal.c.a.p.Operator get_Item(int value);

    public abstract void set_Item(int index, com.belvovio.parser.internal.c.a.p.Operator value);

    /**
     * copyTo, setFastTextExtractionMode and getStorage are package-private abstract methods, so
     * only a subclass in this same package can implement them and be concrete.
     */
    abstract void copyTo(com.belvovio.parser.internal.c.a.p.Operator[] items, int arrayIndex);

    public abstract int size();

    /**
     * True when size() returns zero or less, so every subclass gets a correct result from its own
     * size() alone.
     */
    public boolean isEmpty() {
        return size() <= 0;
    }

    public abstract boolean isReadOnly();

    public abstract boolean isFastTextExtractionMode();

    abstract void setFastTextExtractionMode(boolean isFastTextExtractionMode1);

    public abstract void suppressUpdate();

    public abstract void resumeUpdate();

    public abstract void insert(int index, com.belvovio.parser.internal.c.a.p.Operator item);

    public abstract void add(com.belvovio.parser.internal.c.a.p.Operator item);

    public abstract boolean remove(com.belvovio.parser.internal.c.a.p.Operator item);

    public abstract boolean contains(com.belvovio.parser.internal.c.a.p.Operator item);

    public abstract void clear();

    public abstract com.belvovio.parser.internal.c.a.p.Operator getUnrestricted(int index);

    public abstract void updateData();

    public abstract void deleteUnrestricted(int index);

    public abstract void cancelUpdate();

    @Override
    public abstract Iterator<com.belvovio.parser.internal.c.a.p.Operator> iterator();
    public abstract com.belvovio.parser.internal.c.a.p.internal.ms.System.Collections.Generic.GenericList<com.belvovio.parser.internal.c.a.p.Operator> toList();

    abstract FontMetrics2 getStorage();
}
