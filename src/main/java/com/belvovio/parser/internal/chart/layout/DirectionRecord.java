package com.belvovio.parser.internal.chart.layout;

class DirectionRecord extends DataRecord
{
	/// <summary>
	/// Maps the direction to the record's first data byte.
	/// </summary>
	/// <param name="dir"></param>
	DirectionRecord(int dir)
	{
		// Record type 0x0033 always carries a two-byte body, and only the first byte is set here.
		setRecordType(0x0033);
		setDataLength(2);
		data = new byte[2];
		// Direction values 0, 1 and 2 map to the reversed bytes 3, 2 and 1. Any other direction
		// leaves the byte 0.
		switch (dir)
		{
			case 0:
				data[0] = 0x03;
				break;
			case 1:
				data[0] = 0x02;
				break;
			case 2:
				data[0] = 0x01;
				break;
		}
	}
}
