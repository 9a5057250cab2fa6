/*
 * Anchor holding a ByteBuffer2. getBytes reads its bytes, so data must be set first.
 */
package com.belvovio.parser.internal.drawing.model;

public final class Payload extends Anchor {
	private ByteBuffer2 data;

	public final byte[] getBytes() {
		return data.getData();
	}

	public final ByteBuffer2 getData() {
		return data;
	}

	public final void setData(ByteBuffer2 value) {
		data = value;
	}
}
