/*
 * Binary-data record tagged with record type 4071 that exposes its raw payload bytes.
 */
package com.belvovio.parser.internal.records2;

public class BinaryDataRecord2 extends BinaryDataRecord3
{

	BinaryDataRecord2()
	{
		this.getHeader().setRecordType(4071);
	}

	public byte[] getBytes()
	{
		return this.data;
	}
}
