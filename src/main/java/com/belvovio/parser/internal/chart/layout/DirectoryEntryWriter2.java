/*
 * Builds the payload of record type 156 for one directory entry: a flag byte, the stream id at
 * offset 4, the title from offset 8, then the item name.
 */
package com.belvovio.parser.internal.chart.layout;

class DirectoryEntryWriter2 extends BiffRecord
{
	DirectoryEntryWriter2()
	{
		recordType = 156;
	}
	
	void writeEntry(DirectoryEntry entry, int streamId) throws Exception
	{
		int temp = 0;
		if (entry.title != null)
		{
			temp = entry.title.length() * 2;
		}
		
		data = new byte[temp + 12 + 4 + entry.item.getName().length() * 2];
		
		// Byte 0 stays 0 for a visible item, becomes 1 when hidden, and becomes 2 when hidden and
		// root.
		if (!entry.item.isVisible())
		{
			data[0] = 0x01;
			
			if (entry.item.isRoot())
			{
				data[0] = 0x02;
			}
		}
		
		byte[] temp2 = com.belvovio.parser.internal.chart.layout.compat.system.ByteConverter2.getBytes(streamId);
		java.lang.System.arraycopy(temp2, 0, data, 4, 4);
		temp = CellAreaWriter.writeNullableString(data, 8, entry.title);
		CellAreaWriter.writeString(data, temp, entry.item.getName());
	}
}
