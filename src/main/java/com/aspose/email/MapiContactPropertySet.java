/*
 * Base class for groups of contact properties that live either in memory or on an attached message
 * item. It holds the shared message reference, and each helper reads from or writes to that
 * message when it is set and otherwise falls back to the caller's default or field. The string and
 * boolean setters also put the new value into a one-element array so subclasses keep their own
 * fields in step. Subclasses implement attachTo to bind a message and push their values onto it.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.i.ae.l;
import com.belvovio.parser.internal.c.a.e.i.b.W;
import com.belvovio.parser.internal.c.a.e.s.d;
import com.belvovio.parser.internal.c.a.e.s.g;

public abstract class MapiContactPropertySet
{
	

	/**
	 * This is null until a subclass constructor or attachTo sets it; every helper tests it to
	 * choose between the message and the caller's value.
	 */
	MapiMessageItemBase message;

	abstract void attachTo(MapiMessageItemBase message);

	String getStringProperty(long tag, String defaultValue)
	{
		return (this.message != null)? this.message.tryGetPropertyString(tag) : defaultValue;
	}

	void setStringProperty(long tag, String value, String[] property)
	{
		if (this.message != null)
		{
			StringPropertyWriter.write(tag, value, this.message);
		}

		property[0] = value;
	}

	String getStringPropertyById(int id, String defaultValue)
	{
		// The numeric id is first turned into a tag by findTagById, and the property is then read
		// as a string.
		return (this.message != null)? this.message.tryGetPropertyString(this.message.findTagById(id)) : defaultValue;
	}

	void setStringPropertyById(int id, String value, W namedPropertyTypes_guid, String[] property)
	{
		if (this.message != null)
		{
			// 31 = Unicode string, 30 = 8-bit string
			int propertyType = this.message.isStoreUnicodeOk()? 31 : 30;

			// The value is encoded with the message's own encoding before it is stored under the
			// id and the GUID from namedPropertyTypes_guid.
			l enc = this.message.getEncoding();
			this.message.setNumericProperty(propertyType, enc.c(value), id, namedPropertyTypes_guid.c());
		}

		property[0] = value;
	}

	boolean getBooleanPropertyById(int id, boolean defaultValue)
	{
		if (this.message != null)
		{
			long propertyTag = this.message.findTagById(id);

			// A tag of 1 or less is treated as not found and gives false rather than defaultValue;
			// a missing property also gives false.
			if (propertyTag > 1)
			{
				MapiProperty property = this.message.getProperties().get_Item(propertyTag);
				return (property != null) && property.getBoolean();
			}

			return false;
		}
		else
			return defaultValue;
	}

	void setBooleanPropertyById(int id, boolean value, W namedPropertyTypes_guid, boolean[] property)
	{
		if (message != null)
		{
			// Stored with type 11, with true as 1 and false as 0.
			message.setNumericProperty(11, d.bw(value ? 1L : 0L), id, namedPropertyTypes_guid.c());
		}

		property[0] = value;
	}

	g getDateTimePropertyById(int id, g defaultValue)
	{
		g dateValue = g.dRf.bAZ();

		// With a message attached, dateValue is returned even when the tag is not found;
		// defaultValue is used only when there is no message.
		if (message != null)
		{
			long propertyTag = message.findTagById(id);

			if (propertyTag > 1)
			{
				g[] tempVar = new g[1];
				tempVar[0]=dateValue;
				message.tryGetRawProperty(propertyTag, tempVar);
				tempVar[0].F(dateValue);
			}

			return dateValue;
		}
		else
			return defaultValue;
	}

	void setDateTimePropertyById(int id, g value, W namedPropertyTypes_guid, g[] property)
	{
		if (message != null)
		{
			// The property is written only when g.i(value, g.dRf) holds; otherwise the message is
			// left unchanged.
			if (g.i(value, g.dRf))
			{
				MapiProperty mapiProperty = MapiProperty.createMapiPropertyFromFileTime(1L, value.bAZ());
				message.setNumericProperty(64, mapiProperty.getData(), id, namedPropertyTypes_guid.c());
			}
		}

		value.F(property[0]);
	}

	void setDateTimeProperty(long propertyTag, g value, g[] property)
	{
		if (message != null)
		{
			if (g.i(value, g.dRf))
			{
				message.setProperty(MapiProperty.createMapiPropertyFromFileTime(propertyTag, value.bAZ()));
			}
			else if (g.h(value, g.dRf) && 
				message.getProperties().getKeys().containsItem(propertyTag))
			{
				message.getProperties().remove(propertyTag);
			}
		}

		value.F(property[0]);
	}
}
