package com.belvovio.parser.internal.c.a.ms.System.Collections;

/**
 * System.Collections.IList.
 */
public interface IList<T> extends ICollection<T> {

    /**
     * get_Item and set_Item stand for the indexer; addItem returns the index of the added element,
     * as IList.Add does.
     */
    Object get_Item(int index);

    void set_Item(int index, Object value);

    int addItem(Object value);

    void clear();

    boolean contains(Object value);

    int indexOf(Object value);

    void insertItem(int index, Object value);

    void removeItem(Object value);

    void removeAt(int index);

    boolean isReadOnly();

    boolean isFixedSize();
}
