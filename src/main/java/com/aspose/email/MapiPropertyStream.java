/*
 * Abstract property container whose getProperties view replaces each stored value with the output
 * of getStreamData. That output is a size for variable-length types and the raw bytes for
 * fixed-size ones. Subclasses supply the content through _getContent, which getContent returns as
 * is.
 */
package com.aspose.email;

import com.belvovio.parser.internal.c.a.e.s.collections.generic.b;
import com.belvovio.parser.internal.c.a.e.s.d;

/** 
 <p>Contains the binary content for MapiProperty</p>
*/
public abstract class MapiPropertyStream extends MapiPropertyContainer
{
	/** 
	 <p>Gets the name of the StorageElement</p>
	*/
	public final String getName()
	{
		return StringDecoder.decode(new byte[]{});
	}

	/** 
	 Returns the list of properties in MapiPropertyCollection object.
	 
	*/
	@Override
	public MapiPropertyCollection getProperties()
	{
		// A new collection is built on every call, so adding to or removing from the result leaves
		// the stored collection untouched.
		MapiPropertyCollection filteredProperties = new MapiPropertyCollection();
		for (MapiProperty prop : (b<MapiProperty>) properties.getValues())
		{
			MapiProperty clonedprop = prop.cloneProperty();
			clonedprop.setValue(getStreamData(prop));
			filteredProperties.add(clonedprop.getTag(), clonedprop);
		}
		return filteredProperties;
	}

	/** 
	 <p>Returns the content.</p>
*/
	public final Object getContent()
	{
		return _getContent();
	}

	protected abstract com.belvovio.parser.internal.c.a.e.s.io.d _getContent();

	static byte[] toLittleEndianBytes(long value)
	{
		// Writes the low 32 bits, least significant byte first, and drops any higher bits;
		// 0x01020304 gives {0x04, 0x03, 0x02, 0x01}.
		byte[] temp = new byte[4];
		temp[0] = (byte)((long)value & 0xFF);
		value = value >> 8;
		temp[1] = (byte)((long)value & 0xFF);
		value = value >> 8;
		temp[2] = (byte)((long)value & 0xFF);
		value = value >> 8;
		temp[3] = (byte)((long)value & 0xFF);
		return temp;
	}

	static byte[] getStreamData(MapiProperty pro)
	{
		if (pro != null && pro.getData() != null)
		{
			// This tag keeps its data only if it is 8 bytes long and starts with 0xFF; any other
			// data is replaced.
			if (pro.getTag() == 0x3701000D)
			{
				if (pro.getData().length == 8 && (pro.getData()[0] & 0xff) == 0xff)
				{
					return pro.getData();
				}
				else
				{
					return d.bw(0xFFFFFFFFL);
				}
			}

			switch (pro.getDataType())
			{
				case 13:
				case 258:
				case 251:
				case 4099:
					return PropertyByteFactory.createSizeBytes(pro.getData().length, 0x0300EA07);
				case 30:
					// The size leaves room for a terminating null: one byte for 8-bit strings here
					// and two for Unicode strings below, so 5 bytes of data give 6 or 7.
					return PropertyByteFactory.createSizeBytes(pro.getData().length + 1, 0);
				case 31:
					return PropertyByteFactory.createSizeBytes(pro.getData().length + 2, 0);
				case 2:
				case 3:
				case 0:
				case 5:
				case 20:
				case 1:
				case 4:
				case 11:
				case 10:
				case 64:
				case 253:
				case 254:
					return pro.getData();
				case 72:
					return PropertyByteFactory.createSizeBytes(pro.getData().length, 0x0300EA07);
				case 4098: //MultiValue types
				case 4107:
				case 4100:
				case 4101:
				case 4103:
				case 4102:
				case 4116:
				case 4160:
				case 4168:
					return PropertyByteFactory.createSizeBytes(pro.getData().length, 0x0300EA07);
				case 4126: //MultiValue types
				case 4127: //String
					// The size is four bytes per entry, so three entries give 12; the binary
					// multi-value case below uses eight per entry, giving 24.
					return PropertyByteFactory.createSizeBytes(pro.getMVEntries().size() * 4, 0x0300EA07);
				case 4354:
					return PropertyByteFactory.createSizeBytes(pro.getMVEntries().size() * 8, 0x0300EA07);
			}
		}
		// Null also results when the property or its data is null, or when the type is not listed.
		return null;
	}
}
