/*
 * Base for contact addresses whose string fields live on an owning message item. bind stores the
 * owner and index, then runs the subclass setup; until bound, reads return the caller's default
 * and writes land in a one-element holder.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.exceptions.ArgumentException;

public abstract class MapiContactAddress
{
	MapiMessageItemBase owner;
	int propertyIndex;

	final void bind(MapiMessageItemBase owner, int index)
	{
		this.owner = owner;
		propertyIndex = index;
		// Runs after owner and index are stored, so setup can already read the owner's properties.
		setup();
	}

	abstract void setup();

	String getPropertyValue(Object tag, String defaultValue)
	{
		if (owner == null || tag == null)
		{
			return defaultValue;
		}

		// Integer tags are named-property ids resolved through the owner, Long tags are used
		// directly, and any other type throws.
		if (tag instanceof Integer)
		{
			return owner.tryGetPropertyString(owner.getNamedPropertyTag((Integer)tag));
		}
		else if (tag instanceof Long)
		{
			return owner.tryGetPropertyString((Long)tag);
		}

		throw new ArgumentException(StringDecoder.decode(new byte[]{}));
	}

	void setPropertyValue(Object tag, String value, String[] defaultValue)
	{
		if (owner == null || tag == null)
		{
			// Without an owner the value is kept in the caller's holder
			defaultValue[0] = value;
		}
		else
		{
			if (tag instanceof Integer)
			{
				owner.setNamedString(value, (Integer)tag, OidConstants.knownOid03.getValue());
			}
			else if (tag instanceof Long)
			{
				MapiUtils.setStringProperty((Long)tag, value, owner);
			}
			else
			{
				throw new ArgumentException(StringDecoder.decode(new byte[]{}));
			}
		}

	}

	void setStringProperty(String value, int tag)
	{
		owner.setNamedString(value, tag, OidConstants.knownOid03.getValue());
	}
}
