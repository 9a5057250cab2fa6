/*
 * Record that, after the DataRecord setup, reads the buffer's first eight bytes as an unsigned
 * 64-bit value.
 */
package com.belvovio.parser.internal.mapi;

import com.belvovio.parser.internal.bundled.mail.mapi.system.BitConverter;

class Uint64Record extends DataRecord
{
	long value;

	public Uint64Record(byte[] buffer, long value) {
		super(buffer, value);

		this.value = BitConverter.toUInt64(buffer, 0);
	}
}
