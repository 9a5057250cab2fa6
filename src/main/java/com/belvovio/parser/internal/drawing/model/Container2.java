/*
 * Base class that gives every subclass a PackedHeader meta.
 */
package com.belvovio.parser.internal.drawing.model;

public abstract class Container2 extends Placeholder {
	/**
	 * Starts as a new PackedHeader, so getMeta is non-null unless setMeta(null) is called.
	 */
	private PackedHeader meta = new PackedHeader();

	protected Container2() {
	}

	public final PackedHeader getMeta() {
		return meta;
	}

	public final void setMeta(PackedHeader value) {
		meta = value;
	}
}
