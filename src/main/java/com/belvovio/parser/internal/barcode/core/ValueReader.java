/*
 * Contract for reading typed values one at a time, each read taking a FormatProvider and
 * getPosition reporting where the reader stands.
 */
package com.belvovio.parser.internal.barcode.core;

@TypeFlag( enabled = false )
public interface ValueReader {
	int getPosition();

	boolean readBoolean(FormatProvider provider);
	
	byte readByte(FormatProvider provider);

	char readChar(FormatProvider provider);

	DateTime readDate(FormatProvider provider);
	
	DecimalValue readDecimal(FormatProvider provider);

	double readDouble(FormatProvider provider);
	
	short readInt16(FormatProvider provider);

	int readInt32(FormatProvider provider);

	long readInt64(FormatProvider provider);

	byte readSByte(FormatProvider provider);

	float readSingle(FormatProvider provider);

	String readString(FormatProvider provider);

	Object readObject(MetaType type, FormatProvider provider);

	/**
	 * Unsigned 16- and 32-bit reads are declared with wider return types, int and long, so their
	 * full ranges fit.
	 */
	int readUInt16(FormatProvider provider);

	long readUInt32(FormatProvider provider);

	long readUInt64(FormatProvider provider);
}
