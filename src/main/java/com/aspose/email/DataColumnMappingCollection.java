/*
 * Holds column mappings in a concurrent queue, in the order they were added, and exposes them
 * through an iterator whose reset starts again from the head. Mappings are only appended here;
 * removal happens through the iterator.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.b;
import com.belvovio.parser.internal.c.a.e.s.collections.d;
import com.belvovio.parser.internal.c.a.e.s.collections.h;

import java.util.Iterator;
import java.util.concurrent.ConcurrentLinkedQueue;

public class DataColumnMappingCollection implements d<DataColumnMapping>
{
	private final ConcurrentLinkedQueue<DataColumnMapping> mappings = new ConcurrentLinkedQueue<DataColumnMapping>();

	public DataColumnMappingCollection()
	{

	}

	@Override
	public h<DataColumnMapping> iterator()
	{
		return new MappingIterator();
	}

	@Override
	public void copyTo(b array, int index)
	{

	}

	@Override
	public Object getSyncRoot()
	{
		return null;
	}

	@Override
	public boolean isSynchronized()
	{
		return false;
	}

	@Override
	public int size()
	{
		return mappings.size();
	}

	public void addItem(DataColumnMapping dataColumnMapping)
	{
		mappings.add(dataColumnMapping);
	}

	class MappingIterator implements h
	{
		private Iterator<DataColumnMapping> iterator;

		public MappingIterator()
		{
			// The queue's iterator is weakly consistent, so mappings added during a pass may or
			// may not be seen, and no ConcurrentModificationException is thrown.
			iterator = mappings.iterator();
		}

		@Override
		public void remove()
		{
			// Removes the mapping most recently returned by nextMapping from the live queue.
			iterator.remove();
		}

		@Override
		public boolean hasNext()
		{
			return iterator.hasNext();
		}

		public DataColumnMapping nextMapping()
		{
			return iterator.next();
		}

		@Override
		public void reset()
		{
			iterator = mappings.iterator();

		}

		@Override
		public Object next()
		{
			return nextMapping();
		}
	}

}
