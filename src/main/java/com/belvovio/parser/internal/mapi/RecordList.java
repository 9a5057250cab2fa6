package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.mapi.system.collections.generic.List;

final class RecordList
{

	private List<PropertyRecord> records = new List<PropertyRecord>();

	/** 
	 Gets the list of property records.
	*/
	final List<PropertyRecord> getRecords()
	{
		return records;
	}

	/** 
	 Reads the list of property records from specified <paramref name="reader"/>.
	 
	 @param reader The reader to read from.
	*/
	static RecordList read(XmlNodeReader reader)
	{
		ArgumentChecks.notNull(reader, StringDecoder.decode(new byte[]{}));
		RecordList list = new RecordList();

		PropertyRecord record = null;
		do
		{
			reader.readNext();
			if (reader.getNodeType() == 1 && ElementNames.RECORD.equals(reader.getLocalName()))
			{
				record = PropertyRecord.read(reader);
				if (record != null)
				{
					list.getRecords().addItem(record);
				}
			}
		} while (!reader.isEndElementOf(10, ElementNames.RECORD_LIST));

		return list;
	}
}
