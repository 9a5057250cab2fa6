/*
 * Node holding a single short code.
 */
package com.belvovio.parser.internal.drawing.model;

public class Mark extends Node2 {
	private short code;

	public final short getCode() {
		return code;
	}

	public final void setCode(short value) {
		code = value;
	}
}
