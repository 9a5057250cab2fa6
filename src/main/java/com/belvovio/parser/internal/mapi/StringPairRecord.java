/*
 * Binary record that also carries two strings read from inside its own data area.
 */
package com.belvovio.parser.internal.mapi;

class StringPairRecord extends BinaryRecord
{
	private String secondString;
	private String firstString;

	public StringPairRecord()
	{
	}

	public StringPairRecord(byte[] data, int[] q, int[] r)
	{
		super(data, q, r);

		int qq = q[0];
		int rr = r[0];

		// Moves the cursors back by the data length so both strings are read from within that
		// data; restoring them afterwards leaves the caller where the base constructor stopped.
		q[0] -= super.getDataLength();
		r[0] += super.getDataLength();

		firstString = ByteReader.Codec.readString(data, q, r);
		secondString = ByteReader.Codec.readString(data, q, r);

		q[0] = qq;
		r[0] = rr;
	}
}
