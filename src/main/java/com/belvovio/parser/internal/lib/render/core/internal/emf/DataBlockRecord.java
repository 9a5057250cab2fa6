package com.belvovio.parser.internal.lib.render.core.internal.emf;

import com.belvovio.parser.internal.c.a.b.internal.geometry.Font2;

public class DataBlockRecord extends FontRecord {
	/**
	 * Font name as unicode bytes, 64 characters.
	 */
	public byte[] header = new byte[0];
	/**
	 * Zero-filled block of 64 bytes.
	 */
	public byte[] data = new byte[0];
	/**
	 * Zero-filled block of 64 bytes.
	 */
	public byte[] mask = new byte[0];

	@Override
	public int size() {
		return super.size()
				+ this.header.length
				+ this.data.length
				+ mask.length;
	}

	public DataBlockRecord() {
	}

	/**
	 * The header is the font name padded or truncated to 64 UTF-16 characters, which is 128 bytes;
	 * data and mask are 64 zero bytes each.
	 */
	public DataBlockRecord(Font2 font) {
		super(font);
		this.header = this.encodeUnicode(font.name, 64);
		this.data = new byte[64];
		this.mask = new byte[64];
	}
}
