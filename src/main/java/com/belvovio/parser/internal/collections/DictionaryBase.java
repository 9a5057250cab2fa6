/*
 * Abstract keyed collection over a KeyMap. set, add and remove call validate, then a before-hook,
 * change the map, then run an after-hook, and they restore the map when that after-hook throws a
 * RuntimeException. get passes the stored value through onGet before returning it. Enumeration
 * goes through the map's dictionary enumerator, and copyTo writes a copied DictionaryEntry2 for
 * each entry.
 */
package com.belvovio.parser.internal.collections;

import com.belvovio.parser.internal.barcode.core.ArrayUtils;
import com.belvovio.parser.internal.compat.system.runtime.internal.core.Serializable2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentNullException2;
import com.belvovio.parser.internal.c.a.b.internal.exceptions.ArgumentOutOfRangeException2;

import java.util.Iterator;

@Serializable2
public abstract class DictionaryBase implements RowUpsampler, ElementSource, Collection2 {

	private final KeyMap entries;

	protected DictionaryBase()
	{
		entries = new KeyMap();
	}

	public void clear()
	{
		onClear();

		entries.clear();

		onClearComplete();
	}

	public int size()
	{
		return entries.size();
	}

	protected RowUpsampler getSelf()
	{
		return this;
	}

	protected KeyMap getStore()
	{
		return entries;
	}

	/**
	 * Checks run in order: null array, negative index, multidimensional array, index past the end,
	 * then room for size() entries. index equal to the length passes only when the dictionary is
	 * empty.
	 */
	public void copyTo(ArrayUtils array, int index)
	{
		if (array == null)
		{
			throw new ArgumentNullException2("array");
		}

		if (index < 0)
		{
			throw new ArgumentOutOfRangeException2("index must be possitive");
		}

		if (array.getRank() > 1)
		{
			throw new ArgumentException2("array is multidimensional");
		}

		int arrayLen = array.getLength();

		if (index > arrayLen)
		{
			throw new ArgumentException2("index is larger than array size");
		}

		if (index + size() > arrayLen)
		{
			throw new ArgumentException2("Copy will overlflow array");
		}

        copyEntries(array, index);

    }

    private void copyEntries(ArrayUtils array, int index)
    {
        // Each item is cast to DictionaryEntry2 and copied, so the array never shares entry
        // objects with the map.
        for (Object de : entries) {
			array.setValue(((DictionaryEntry2)de).copy(), index++);
		}
    }

	public ByteTransform getDictionaryEnumerator()
	{
		return entries.getDictionaryEnumerator();
    }

	/// <devdoc>
	///    <para>Called before a clear operation</para>
	/// </devdoc>
	protected void onClear(){}

	/// <devdoc>
	///    <para>Called after a clear operation</para>
	/// </devdoc>
	protected void onClearComplete(){}

	/// <devdoc>
	///    <para>Called after a get
	///       operation.</para>
	/// </devdoc>
	protected Object onGet(Object key, Object currentValue)
	{
		return currentValue;
	}

	/// <devdoc>
	///    <para>Called before an insert operation</para>
	/// </devdoc>
	protected void onInsert(Object key, Object value){}

	/// <devdoc>
	///    <para>Called after an insert operation</para>
	/// </devdoc>
	protected void onInsertComplete(Object key, Object value){}

	/// <devdoc>
	///    <para>Called before a set operation</para>
	/// </devdoc>
	protected void onSet(Object key, Object oldValue, Object newValue){}

	/// <devdoc>
	///    <para>Called after a set operation</para>
	/// </devdoc>
	protected void onSetComplete(Object key, Object oldValue, Object newValue){}

	/// <devdoc>
	///    <para>Called before a
	///       remove operation.</para>
	/// </devdoc>
	protected void onRemove(Object key, Object value){}

	/// <devdoc>
	///    <para>Called after a remove operation.</para>
	/// </devdoc>
	protected void onRemoveComplete(Object key, Object value){}

	/// <devdoc>
	///    <para>Called before a remove , set or insert
	///       operation.</para>
	/// </devdoc>
	protected void validate(Object key, Object value)
	{
	}

	public boolean isFixedSize()
	{
		return false;
	}

	public boolean isReadOnly()
	{
		return false;
	}

	public Object get(Object key)
	{
		Object currentValue = entries.get(key);
		// The value returned by onGet is what the caller receives.
		return onGet(key, currentValue);
	}

	public void set(Object key, Object value)
	{
		validate(key, value);
		// temp is the previous value, which is passed to the hooks and written back if
		// onSetComplete throws.
		Object temp = entries.get(key);
		onSet(key, temp, value);
		entries.set(key, value);
		try {
			onSetComplete(key, temp, value);
		} catch (RuntimeException e) {
			entries.set(key, temp);
			throw e;
		}
	}


	public Collection2 getKeys()
	{
		return entries.getKeys();
	}


	public Collection2 getValues()
	{
		return entries.getValues();
	}

	public void add(Object key, Object value)
	{
		validate(key, value);
		onInsert(key, value);
		entries.add(key, value);
		try {
			onInsertComplete(key, value);
		} catch (RuntimeException e) {
			// Rollback for a failed onInsertComplete removes the key that was just added.
			entries.remove(key);
			throw e;
		}
	}

	public void remove(Object key)
	{
        // A missing key returns silently: no validate call and no hooks run.
        if (!entries.contains(key))
        {
            return; // not in dictionary.
        }

        Object ret = entries.get(key);

		validate(key, ret);
		onRemove(key, ret);
        entries.remove(key);
		try {
			onRemoveComplete(key, ret);
		} catch (RuntimeException e) {
			// Rollback puts the removed key back with its old value.
			entries.set(key, ret);
			throw e;
		}
	}

	public boolean contains(Object key)
	{
		return entries.contains(key);
	}

	public boolean isSynchronized()
	{
		return entries.isSynchronized();
	}

	public Object getSyncRoot()
	{
		return entries.getSyncRoot();
	}

	/**
	 * Both enumeration entry points use getDictionaryEnumerator, so overriding it changes both.
	 */
	public Enumerator getEnumerator()
	{
		return getDictionaryEnumerator();
	}

    public Iterator iterator() {
        return getDictionaryEnumerator();
    }
}
