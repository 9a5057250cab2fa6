/*
 * Pairs a segment list with the style to draw it with; both references are fixed at construction
 * and returned as given.
 */
package com.belvovio.parser.internal.drawing5.internal.geometry3;

final class StyledSegments {
	private final ShapeStyle style;
	private final SegmentList2 segments;

	public StyledSegments(SegmentList2 segments, ShapeStyle style) {
		this.segments = segments;
		this.style = style;
	}

	public ShapeStyle getStyle() {
		return style;
	}

	public SegmentList2 getSegments() {
		return segments;
	}
}
