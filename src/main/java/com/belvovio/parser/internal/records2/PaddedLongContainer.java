/*
 * A container of type 0x2B04 with version 0xF; its getter casts the child of type 11013 to
 * PaddedLongRecord11013.
 */
package com.belvovio.parser.internal.records2;

public class PaddedLongContainer extends ChildRecordHolder {
	
	public PaddedLongContainer() {
		getHeader().setType(0x2B04);
		getHeader().setVersion((byte) 0xF);
	}
	
	
	public final PaddedLongRecord11013 getPaddedLongRecord() {
		return (PaddedLongRecord11013) getChildByType(11013);
	}
}
