/*
 * Presents a wrapped list through IGenericList, forwarding reads to it while each mutating method,
 * and the Object-based indexOf, throws NotSupportedException. The list is held by reference, so
 * changes made to it directly show through this view.
 */
package com.belvovio.parser.internal.collections5;

import com.belvovio.parser.internal.compat.api.impl.internal.Exceptions.ArgumentNullException;
import com.belvovio.parser.internal.compat.api.impl.internal.Exceptions.NotSupportedException;
import com.belvovio.parser.internal.compat.api.impl.system.SerializableAttribute;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.compat.api.impl.system.collections.Generic.IGenericList;

@SerializableAttribute
public class ReadOnlyList<T> implements IGenericList<T> {

	/**
	 * Never null; the constructor refuses a null list.
	 */
	private IGenericList<T> list;

	public ReadOnlyList(IGenericList<T> list)
	{
		if (list == null) {
			throw new ArgumentNullException("list");
		}
		this.list = list;
	}

	public void addItem(T item){
		throw new NotSupportedException();
	}

	public void clear(){
		throw new NotSupportedException();
	}

	public boolean containsItem(T value){
		return this.list.containsItem(value);
	}

	public void copyToTArray(T[] array, int index){
		this.list.copyToTArray(array, index);
	}

	public IGenericEnumerator<T> iterator(){
		return this.list.iterator();
	}

	public int indexOfItem(T value){
		return this.list.indexOfItem(value);
	}

	public void insertItem(int index, T item){
		throw new NotSupportedException();
	}

	public boolean removeItem(T item) {
		throw new NotSupportedException();
	}

	public void removeAt(int index) {
		throw new NotSupportedException();
	}

	public int size(){
		return this.list.size();
	}

	protected IGenericList<T> getList() {
		return this.list;
	}

	public T get_Item(int index){
		return this.list.get_Item(index);
	}

	public void set_Item(int index, T value){
		throw new NotSupportedException();
	}

	/**
	 * Always true here, whatever the wrapped list reports; isFixedSize likewise always reports
	 * true.
	 */
	public boolean isReadOnly() {
		return true;
	}

	public int indexOf(Object item) {
		throw new NotSupportedException();
	}

	public void insert(int index, Object item){
		throw new NotSupportedException();
	}

	public void add(Object item){
		throw new NotSupportedException();
	}

	public boolean isSynchronized(){
		return false;
	}

	/**
	 * The wrapper itself is the lock object, not the wrapped list's own root, and isSynchronized
	 * reports false.
	 */
	public Object getSyncRoot() {
		return this;
	}

	public boolean isFixedSize() {
		return true;
	}

}
