/*
 * Contract for reading and writing a single long value through a getter and a setter.
 */
package com.belvovio.parser.internal.records2;

public interface LongAccessor
{
	long getValue();
	void setValue(long value);
}
