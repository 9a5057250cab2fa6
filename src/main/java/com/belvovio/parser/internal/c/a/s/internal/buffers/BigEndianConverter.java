/*
 * Writes and reads integers as big-endian bytes in caller-supplied arrays, with the most
 * significant byte at the lowest index. Only readInt32 checks its arguments; the write methods do
 * no checks, so an index too close to the end throws the array's own index exception.
 */
package com.belvovio.parser.internal.c.a.s.internal.buffers;

import com.belvovio.parser.internal.c.a.ms.System.ArgumentNullException;
import com.belvovio.parser.internal.c.a.ms.System.ArgumentOutOfRangeException;

public class BigEndianConverter {
	public static void writeInt32(int value, byte[] buffer, int location) {
		// Example: value 0x01020304 stores bytes 1, 2, 3, 4 at location through location + 3.
		buffer[location] = (byte) ((value >> 24) & 255);
		buffer[location + 1] = (byte) ((value >> 16) & 255);
		buffer[location + 2] = (byte) ((value >> 8) & 255);
		buffer[location + 3] = (byte) (value & 255);
	}

	// writes only the low 32 bits of the value
	public static void writeInt64(long value, byte[] buffer, int location) {
		buffer[location] = (byte) ((value >> 24) & 255);
		buffer[location + 1] = (byte) ((value >> 16) & 255);
		buffer[location + 2] = (byte) ((value >> 8) & 255);
		buffer[location + 3] = (byte) (value & 255);
	}

	public static void writeInt16(int value, byte[] buffer, int location) {
		// Masking to 16 bits first makes the high byte come from bits 8 to 15 only; 0x1234 stores
		// 0x12 and then 0x34.
		buffer[location] = (byte) ((value & 0xffff) >> 8);
		buffer[location + 1] = (byte) (value & 0xffff);
	}

	public static int readInt32(byte[] bytes, int index) {
		if (bytes == null) {
			throw new ArgumentNullException("bytes");
		}

		// Four bytes must fit from index onward; on a 6-byte array index 2 passes and index 3
		// throws.
		if (index < 0 || (index + 4) > bytes.length) {
			throw new ArgumentOutOfRangeException("index", "The index falls outside the bytes array.");
		}

		// Each byte is masked with 0xff before shifting, so a byte of 0xFF adds 255 instead of
		// sign-extending over the higher bits.
		return ((bytes[index++] & 0xff) << 24) | ((bytes[index++] & 0xff) << 16) |
			((bytes[index++] & 0xff) << 8) | (bytes[index] & 0xff);
	}
}
