/*
 * Abstract list base over an ItemList that is created the first time it is needed. Each public
 * mutator calls validate, then a before-hook, then changes the inner list, then an after-hook.
 * add, insert and setItem undo their change when the after-hook throws a RuntimeException.
 * Subclasses override the empty hooks to observe or veto changes.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

import java.util.Iterator;

@Serializable2
public abstract class CollectionBase2 implements ElementSource, FixedList, Collection2 {

	/**
	 * Null until getInner, getCapacity or setCapacity first runs, unless the capacity constructor
	 * created it.
	 */
	private ItemList list;

    public int size() {
        return getInner().size();
    }

    public Enumerator getEnumerator() {
        return getInner().getEnumerator();
    }

    public void clear() {
        onClear();
        getInner().clear();
        onClearComplete();
    }

    public void removeAt(int index) {
        // The stored value is validated, so a null placed in the inner list directly makes
        // removeAt throw under the default validate.
        Object value = getInner().getItem(index);
        validate(value);
        onRemove(index, value);
        getInner().removeAt(index);
        onRemoveComplete(index, value);
    }

	protected CollectionBase2() {
	}

    protected CollectionBase2(int capacity) {
        list = new ItemList(capacity);
    }

    public int getCapacity() {
	        if(list == null)
				list = new ItemList();

	        return list.getCapacity();
	}

    public void setCapacity(int value) {
	        if(list == null)
				list = new ItemList();

	        list.setCapacity(value);
	}

    protected ItemList getInner() {
		if(list == null)
			list = new ItemList();

		return list;
    }

    protected  FixedList getSelf() {
		return this;
	}

	protected void onClear() {
	}

	protected void onClearComplete() {
	}

	protected void onInsert(int index, Object value) {
	}

	protected void onInsertComplete(int index, Object value) {
	}

	protected void onSet(int index, Object oldValue, Object newValue) {
	}

	protected void onSetComplete(int index, Object oldValue, Object newValue) {
	}

	protected void onRemove(int index, Object value) {
	}

	protected void onRemoveComplete(int index, Object value) {
	}

	/**
	 * Called by add, insert, remove, removeAt and setItem; by default it rejects only null.
	 */
	protected void validate(Object value) {
            if (null == value)
                throw new ArgumentNullException2("CollectionBase.OnValidate: Invalid parameter value passed to method: null");
    }

    public void copyTo(ArrayUtils array, int index) {
	        getInner().copyTo(array, index);
	}

    public Object getSyncRoot() {
	        return getInner().getSyncRoot();
	}

    public boolean isSynchronized() {
	        return getInner().isSynchronized();
	}

    public int add(Object value) {
	        validate(value);
	        // The current size is passed to the hooks and returned as the new item's position; the
	        // rollback below removes at this same index.
	        int index = getInner().size();
	        onInsert(index, value);
	        getInner().add(value);
            try
            {
                onInsertComplete(index, value);
            }
            catch (RuntimeException ex)
            {
                // Only the inner list change is undone; the before-hook has already run and is not
                // reversed.
                getInner().removeAt(index);
                throw ex;
            }

	        return index;
	}

    public boolean contains(Object value) {
	        return getInner().contains(value);
	}

    public int indexOf(Object value) {
	        return getInner().indexOf(value);
	}

    public void insert(int index, Object value) {
	        validate(value);
	        onInsert(index, value);
	        getInner().insert(index, value);
            try
            {
                onInsertComplete(index, value);
            }
            catch (RuntimeException ex)
            {
                getInner().removeAt(index);
                throw ex;
            }
	}


    public void remove(Object value) {
	        validate(value);

	        // The index is looked up first so the hooks receive it, and a missing element throws
	        // instead of being ignored.
	        int index = getInner().indexOf(value);

	        if( index == -1 )
				throw new ArgumentException2("The element cannot be found.", "value");

	        onRemove(index, value);
	        getInner().remove(value);
	        onRemoveComplete(index, value);
	}

    public boolean isFixedSize() {
	        return getInner().isFixedSize();
	}

    public boolean isReadOnly() {
	        return getInner().isReadOnly();
	}


    public Object getItem(int index) {
	        return getInner().getItem(index);
	}

    public void setItem(int index, Object value) {
	        // The range is checked before validate, so a bad index is reported even when the value
	        // is null.
	        if (index < 0 || index >= getInner().size())
			    throw new ArgumentOutOfRangeException2("index");

	        validate(value);
	        Object temp = getInner().getItem(index);
	        onSet(index, temp, value);
	        getInner().setItem(index, value);
            try
            {
                onSetComplete(index, temp, value);
            }
            catch (RuntimeException ex)
            {
                // onSetComplete failed -- put back old data
                getInner().setItem(index, temp);
                throw ex;
            }
	}


    public Iterator iterator() {
        return getEnumerator();
    }
}
