/*
 * Stream wrapper that adds writing a 16-bit value as two bytes, high byte first.
 */
package com.belvovio.parser.internal.c.a.b.internal.jpeg;

import com.belvovio.parser.internal.imaging.BaseStream;
import com.belvovio.parser.internal.io.streams.AbstractStream;

public class ScanBitWriter extends BaseStream {
	
	public ScanBitWriter(AbstractStream s) {
		super(s);
	}
	
	public ScanBitWriter(AbstractStream s, boolean ownsAndLeaveOpen) {
		super(s, ownsAndLeaveOpen);
	}
	
	/**
	 * Pending bits are flushed first, and only the low 16 bits of i are used, so 0x12345 writes
	 * 0x23 then 0x45.
	 */
	public final void writeShort(int i) {
		this.flushBits();
        this.getBaseStream().writeByte((byte)((i & 0xFFFF) >> 8));
        this.getBaseStream().writeByte((byte)(0xFF & (i & 0xFFFF)));
    }
}
