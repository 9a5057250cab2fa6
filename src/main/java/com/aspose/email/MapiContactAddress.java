/*
 * Reads and writes string properties of an owning message for address subclasses, or falls back to
 * caller-held values when no owner or index is set. An Integer index is resolved to a tag through
 * the owner's findTagById before reading, while a Long index is used as the tag directly; any
 * other index type throws.
 */
package com.aspose.email;

import com.belvovio.parser.internal.common.porting.runtime.system.exceptions.EmptyPathException;

public abstract class MapiContactAddress
{
	MapiMessageItemBase owner;
	int propertyId;
	abstract void initialize();

	/**
	 * Owner and id are assigned before initialize runs, so subclass initialization can already use
	 * them.
	 */
	final void init(MapiMessageItemBase message, int id)
	{
		owner = message;
		propertyId = id;
		initialize();
	}
	String getStringProperty(Object index, String def)
	{
		String val = null;
		if (owner != null && index != null)
		{
			if (index instanceof Integer)
			{

				long entry = owner.findTagById(((Integer) index).intValue());
				val = owner.tryGetPropertyString(entry);
			}
			else if (index instanceof Long)
			{
				val = owner.tryGetPropertyString(((Long) index).longValue());
			}
			else
			{
				throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
			}
		}
		else
		{
			// The default is used only when the owner or index is null, not when the owner has no
			// value.
			val = def;
		}
		return val;
	}
	void setStringProperty(Object index, String name, String[] val)
	{
		if (owner != null && index != null)
		{
			if (index instanceof Integer)
			{
				owner.setStringProperty(name, ((Integer) index).intValue(), StringPropertyEncodings.DEFAULT.getValue());
			}
			else if (index instanceof Long)
			{
				StringPropertySetter.set(((Long) index).longValue(), name, owner);
			}
			else
			{
				throw new EmptyPathException(StringDecoder.decode(new byte[]{}));
			}
		}
		else
		{
			// The one-element array acts as an out slot holding the value when there is no owner
			// to write to.
			val[0] = name;
		}
	}
	void setNamedStringProperty(String prop, int id)
	{
		 owner.setStringProperty( prop, id, StringPropertyEncodings.DEFAULT.getValue());
	}

}
