/*
 * Builds the byte body of a record of type 197 from a DataLabelInfo. The record is a fixed 14-byte
 * block followed by the encoded display name, if there is one. serialize sizes the data array
 * first and then fills it at fixed offsets. The first 12 bytes are six 2-byte fields; the last two
 * fixed bytes are either a no-name marker or the name's length prefix.
 */
package com.belvovio.parser.internal.chart.layout;

import com.belvovio.parser.internal.chart.layout.engine.dotnet.system.ByteConverter2;

class DataLabelRecord extends DataRecord
{
	DataLabelRecord()
	{
		this.setRecordType(197);
	}

	void serialize(DataLabelInfo info)
	{
		// The null test is on info.name, but the counted bytes come from getDisplayName(). The
		// same test later chooses which tail is written, so the array fits what is written.
		this.setDataLength((short)(14 + (info.name == null ? 0 : StringCodec.getByteCount(info.getDisplayName()))));

		this.data = new byte[this.getDataLength()];

		int index = 0;

		// Each field is the first 2 bytes from ByteConverter2.getBytes, placed at a fixed offset
		// from index, which is still 0 here.
		System.arraycopy(ByteConverter2.getBytes((short)info.dataField.getBaseIndex()), 0, this.data, index, 2);
		System.arraycopy(ByteConverter2.getBytes((short)info.function), 0, this.data, index + 2, 2);
		System.arraycopy(ByteConverter2.getBytes(info.displayFormat), 0, this.data, index + 4, 2);
		System.arraycopy(ByteConverter2.getBytes((short)info.baseField), 0, this.data, index + 6, 2);

		// special base item codes for the relative base item positions
		if (info.dataField.getBaseItemPosition() == 0)
		{
			// Base item position 0 writes 32763 and position 1 writes 32764 in place of
			// info.baseItem; any other position writes baseItem itself.
			System.arraycopy(ByteConverter2.getBytes(32763), 0, this.data, index + 8, 2);
		}
		else if (info.dataField.getBaseItemPosition() == 1)
		{
			System.arraycopy(ByteConverter2.getBytes(32764), 0, this.data, index + 8, 2);
		}
		else
		{
			System.arraycopy(ByteConverter2.getBytes((short)info.baseItem), 0, this.data, index + 8, 2);
		}

		System.arraycopy(ByteConverter2.getBytes(info.numberFormat), 0, this.data, index + 10, 2);

		// index becomes 12, where the variable tail starts.
		index += 2 + 2 + 2 + 2 + 2 + 2;

		if (info.name == null)
		{
			// With no name, the marker fills the last 2 of the 14 fixed bytes, so the record is
			// exactly 14 bytes long.
			this.data[index++] = (byte)0xff;
			this.data[index++] = (byte)0xff;
		}
		else
		{
			String label = info.getDisplayName();
			// The prefix holds the character count, while the array was sized by byte count;
			// StringCodec.write returns the bytes written, and index advances by that amount.
			System.arraycopy(ByteConverter2.getBytes((short)label.length()), 0, this.data, index, 2);
			index += 2;
			index += StringCodec.write(this.data, index, label);
		}

	}

}
