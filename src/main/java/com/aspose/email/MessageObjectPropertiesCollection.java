/*
 * Collection of MessageObjectProperty items keyed by property tag, which getKeyForItem supplies
 * whenever addItem stores an item; tryGetValue turns a failed lookup into null.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.e.a_2;
import com.belvovio.parser.internal.c.a.e.s.exceptions.e;

/**
 * Represents a collection of MessageObjectProperty objects, indexed by property tag.
 */
public final class MessageObjectPropertiesCollection extends a_2<Long, MessageObjectProperty>
{
	/**
	 * A null item is rejected with an exception before any key is read.
	 */
	@Override
	protected Long getKeyForItem(MessageObjectProperty item)
	{
		if (item == null)
		{
			throw new e(StringDecoder.decode(new byte[]{}));
		}

		return item.getPropertyTag();
	}

	/**
	 * Any RuntimeException from get_Item becomes a null result, after its message is passed to
	 * a_2.d.
	 */
	public final MessageObjectProperty tryGetValue(long propertyTag)
	{
		try
		{
			return get_Item(propertyTag);
		}
		catch (RuntimeException ex)
		{
			com.belvovio.parser.internal.c.a.e.i.g.a_2.d(ex.getMessage());
			return null;
		}
	}

	public void add(MessageObjectProperty item)
	{
		addItem(item);
	}

}
