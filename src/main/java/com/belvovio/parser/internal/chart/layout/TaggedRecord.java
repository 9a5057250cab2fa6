/*
 * Reads an index, name and value from a nested token stream. The outer loop descends into each
 * type-1 block, where token types 1, 2 and 3 set the three fields. Any other token is skipped by
 * its size, and type 0 ends the current level. Missing fields keep their defaults, and a later
 * duplicate overwrites an earlier one.
 */
package com.belvovio.parser.internal.chart.layout;

class TaggedRecord
{
	int index = -1;
	String name;
	String value;

	void readRecord(RecordStream stream)
	{
		stream.enterRecord();
		while (true)
		{
			BiffToken token = stream.nextToken();
			switch (token.type)
			{
				case 0:
					return;
				case 1:
					readFields(stream);
					break;
				default:
					stream.skip(token.size);
					break;
			}
		}
	}

	private void readFields(RecordStream stream)
	{
		stream.enterRecord();
		while (true)
		{
			BiffToken token = stream.nextToken();
			switch (token.type)
			{
				case 0:
					return;
				case 1:
					index = stream.readInt();
					break;
				case 2:
					name = stream.readString();
					break;
				case 3:
					value = stream.readString();
					break;
				default:
					stream.skip(token.size);
					break;
			}
		}
	}
}
