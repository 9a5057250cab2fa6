/*
 * Holds embedded resources in a SortedList keyed by name. add builds each resource from its bytes,
 * content type, extension and relationships; getByName returns it, or null for an unknown name.
 * Enumeration and copyTo expose only the stored resources, never the names.
 */
package com.belvovio.parser.internal.drawing5;

import com.belvovio.parser.internal.drawing5.Collections.Generic.IGenericEnumerator;
import com.belvovio.parser.internal.drawing5.Collections.Generic.SortedList;
import com.belvovio.parser.internal.drawing5.Collections.ICollection;
import com.belvovio.parser.internal.c.a.s.internal.opc.RelationshipCollection;
import com.belvovio.parser.internal.c.a.s.ms.System.ArrayHelper;

final class ResourceCollection implements IGenericCollection<EmbeddedResource>
{
	private SortedList<String, EmbeddedResource> items = new SortedList<String, EmbeddedResource>();

	@Override
	public final int size()
	{
		return items.size();
	}

	public final EmbeddedResource getByName(String name)
	{
		if (items.containsKey(name))
		{
			return items.get_Item(name);
		}
		else
			return null;
	}

	public final void add(String name, byte[] content, String contentType, String ext, RelationshipCollection relationships)
	{
		// A name already present is ignored, so the first resource added under a name is kept and
		// later content for that name is dropped without an error.
		if (items.containsKey(name))
		{
			return;
		}
		items.addItem(name, new EmbeddedResource(name, content, contentType, ext, relationships));
	}

	/**
	 * Copies the values only, starting at arrayIndex in the target array.
	 */
	@Override
	public final void copyTo(ArrayHelper array, int arrayIndex)
	{
		((ICollection)items.getValues()).copyTo(array, arrayIndex);
	}

	@Override
	public final boolean isSynchronized()
	{
		return false;
	}

	/**
	 * The collection reports itself as unsynchronized and offers itself as the lock object for
	 * callers.
	 */
	@Override
	public final Object getSyncRoot()
	{
		return this;
	}

	@Override
	public final IGenericEnumerator<EmbeddedResource> iterator()
	{
		return items.getValues().iterator();
	}

	@Override
	public final IGenericEnumerator<EmbeddedResource> iteratorJava()
	{
		return items.iteratorJavaValues();
	}
}
