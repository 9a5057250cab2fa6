/*
 * Builds a StringValue from a stored record: property 7541 supplies the text, and every other
 * property goes to readCommonProperty.
 */
package com.belvovio.parser.internal.c.a.n.internal.linq;

import com.belvovio.parser.internal.c.a.n.internal.format.Property;

class StringValueReader extends ValueReaderBase
{
	public StringValueReader(PropertyState record, ObjectReader owner)
	{
		super(record, owner);
	}

	public StringValue buildStringValue()
	{
		StringValue result = new StringValue(this.getRecord().getKey());
		for (Property property : this.getRecord().getPropertySet().getProperties())
		{
			switch (property.getId().getValue())
			{
				case 7541:
					// Decoded with the default code page, with NUL characters stripped; a later
					// 7541 overwrites an earlier one.
					result.setText(PropertyValueConverter.readDefaultString(property));
					break;
				default:
					this.readCommonProperty(result, property);
					break;
			}
		}

		return result;
	}

	@Override
	public PropertyValue build()
	{
		return this.buildStringValue();
	}
}
