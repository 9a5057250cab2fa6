/*
 * Wraps a byte array with a length and a unicode flag; read fills all three from a PictureBase,
 * using its type as the length and setting unicode only when that type is 4.
 */
package com.belvovio.parser.internal.chart.layout;

class BinaryRecord
{
	private byte[] data;
	boolean unicode;
	private int length;

	public BinaryRecord()
	{
	}

	static BinaryRecord read(PictureBase picture) throws Exception
	{
		BinaryRecord record = new BinaryRecord();
		record.setLength(picture.getType());
		record.setData(picture.getData());
		record.unicode = picture.getType() == 4;
		return record;
	}

	byte[] getData()
	{
		return this.data;
	}

	void setData(byte[] value)
	{
		this.data = value;
	}

	int getLength()
	{
		return this.length;
	}

	void setLength(int value)
	{
		this.length = value;
	}
}
