package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.c.a.e.internal.annotations.GuidTable;

final class PropertyRecord
{
	/** 
	 Maps element names to the fields set by {@link #read}.
	*/
	private static final GuidTable schema = new GuidTable(StringDecoder.decode(new byte[]{}),
		StringDecoder.decode(new byte[]{}), StringDecoder.decode(new byte[]{}));

	private String name;

	private String value;

	private int kind;

	/** 
	 Reads the record from specified <paramref name="reader"/>.
	 
	 @param reader The reader to read from.
	*/
	static PropertyRecord read(XmlNodeReader reader)
	{
		ArgumentChecks.notNull(reader, StringDecoder.decode(new byte[]{}));
		PropertyRecord result = new PropertyRecord();

		do
		{
			reader.readNext();
			if (reader.getNodeType() == 1)
			{
				switch (schema.indexOf(reader.getLocalName()))
				{
					case 0:
						result.setName(reader.readObject(String.class));
						break;
					case 1:
						result.setValue(reader.readObject(String.class));
						break;
					case 2:
						result.setKind(reader.readObject(Integer.class));
						break;
				}
			}
		} while (!reader.isEndElementOf(10, ElementNames.RECORD));

		return result;
	}

	/** 
	 Sets the name of the property.
	*/
	public final void setName(String value)
	{
		this.name = value;
	}

	/** 
	 Sets the value of property.
	*/
	public final void setValue(String value)
	{
		this.value = value;
	}

	/** 
	 Sets the kind of property value.
	*/
	public final void setKind(int value)
	{
		this.kind = value;
	}
}
