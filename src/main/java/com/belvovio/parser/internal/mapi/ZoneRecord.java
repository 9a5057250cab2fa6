/*
 * Reads a name, title and description in that order from a byte buffer after the base record is
 * built, then restores the caller's position and length.
 */
package com.belvovio.parser.internal.mapi;

class ZoneRecord extends BinaryRecord
{
	private String description;
	private String title;
	private String name;

	public ZoneRecord()
	{
	}

	public ZoneRecord(byte[] buffer, int[] startPosition, int[] length)
	{
		super(buffer, startPosition, length);

		int start = startPosition[0];
		int endPosition = length[0];

		// The cursor is moved back and the length grown by the base size before the reads, and
		// both are reset afterwards, so the caller's arrays end as they were passed in.
		startPosition[0] -= super.getSize();
		length[0] += super.getSize();

		this.name = ByteReader.readString(buffer, startPosition);
		this.title = ByteReader.readString(buffer, startPosition);
		this.description = ByteReader.readString(buffer, startPosition);

		startPosition[0] = start;
		length[0] = endPosition;
	}
}
