package com.belvovio.parser.internal.margins;

public enum SegmentType {
	LINE, QUAD, CURVE;

	/**
	 * Clones values
	 *
	 * @return cloned array
	 */
	public static SegmentType[] copyValues() {
		return values().clone();
	}
}
