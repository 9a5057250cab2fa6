/*
 * Reads and writes the payload of an APP14 segment: a version, two 16-bit flag words and a
 * transform byte, all stored big-endian after a five-byte signature. read consumes the whole
 * segment and returns null when the payload is shorter than 12 bytes or the signature differs.
 * write always emits the marker, a fixed length of 14 and 12 payload bytes.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.io.streams.AbstractStream;

public class AdobeMarker {
	private int flags0;
	private int flags1;
	private byte transform;
	private int version;

	public final int getFlags0() {
		return flags0;
	}

	public final void setFlags0(int value) {
		flags0 = value;
	}

	public final int getFlags1() {
		return flags1;
	}

	public final void setFlags1(int value) {
		flags1 = value;
	}

	public final byte getTransform() {
		return transform;
	}

	public final void setTransform(byte value) {
		transform = value;
	}

	public final int getVersion() {
		return version;
	}

	public final void setVersion(int value) {
		version = value;
	}

	public static AdobeMarker read(BufferedByteReader reader) {
		AdobeMarker adobe = new AdobeMarker();

		int tempRef_length = 0;
		int[] tempRef_length2 = new int[1];
		tempRef_length2[0] = tempRef_length;
		reader.readUnsignedShort(tempRef_length2);
		tempRef_length = tempRef_length2[0];
		// The segment length counts its own two bytes, so the payload is length - 2. Math.max
		// stops a length below 2 from giving a negative size; the empty buffer then fails the size
		// check and null is returned.
		byte[] buf = new byte[Math.max(tempRef_length - 2, 0)];
		reader.read(buf, 0, buf.length);

		if (buf.length >= 12
				&& (buf[0] & 0xFF) == 0x41 && (buf[1] & 0xFF) == 0x64
				&& (buf[2] & 0xFF) == 0x6F && (buf[3] & 0xFF) == 0x62
				&& (buf[4] & 0xFF) == 0x65) {
			// Fields are big-endian pairs, so bytes 0x01 and 0x02 give (1 << 8) + 2 = 258.
			adobe.setVersion(((buf[5] & 0xFF) << 8) + (buf[6] & 0xFF));
			adobe.setFlags0(((buf[7] & 0xFF) << 8) + (buf[8] & 0xFF));
			adobe.setFlags1(((buf[9] & 0xFF) << 8) + (buf[10] & 0xFF));
			adobe.setTransform(buf[11]);
		} else {
			adobe = null;
		}
		return adobe;
	}

	public static void write(AbstractStream output, AdobeMarker marker) {
		output.writeByte((byte) 0xFF);
		// APP14 marker
		output.writeByte((byte) 0xEE);
		// The length goes out high byte then low byte: 2 for the length field plus 12 payload
		// bytes. Below, every field keeps only its low 16 bits, or 8 for the transform.
		output.writeByte((byte) 0);
		output.writeByte((byte) (2 + 12));

		// Adobe...
		byte[] buf = new byte[14 - 2];
		buf[0] = 0x41;
		buf[1] = 0x64;
		buf[2] = 0x6F;
		buf[3] = 0x62;
		buf[4] = 0x65;

		buf[5] = (byte) (marker.version >> 8);
		buf[6] = (byte) (marker.version & 0xFF);

		buf[7] = (byte) (marker.flags0 >> 8);
		buf[8] = (byte) (marker.flags0 & 0xFF);

		buf[9] = (byte) (marker.flags1 >> 8);
		buf[10] = (byte) (marker.flags1 & 0xFF);

		buf[11] = marker.transform;

		output.write(buf, 0, buf.length);
	}
}
