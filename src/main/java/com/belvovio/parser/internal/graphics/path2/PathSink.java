/*
 * Segment-level sink through which path-building code adds items to a PathSegment's fill or stroke
 * list. Methods ending in First act on the first segment, and those ending in Select pick the
 * stroke list when toStroke is true and the fill list otherwise.
 */
package com.belvovio.parser.internal.graphics.path2;

public interface PathSink
{
	boolean isFirstCurve();

	boolean isCurve(PathSegment segment);

	void moveTo(PathSegment segment, float x, float y);

	void lineToFirst(float x, float y);

	void lineTo(PathSegment segment, float x, float y);

	void strokeLineTo(PathSegment segment, float x, float y);

	void strokeLineToFirst(float x, float y);

	/**
	 * In PathDispatcher this puts a line item at the front of the stroke list rather than
	 * appending.
	 */
	void strokeMoveTo(PathSegment segment, float x, float y);

	void lineToSelect(PathSegment segment, float x, float y, boolean toStroke);

	void quadTo(PathSegment segment, float controlX, float controlY, float anchorX, float anchorY);

	void quadToSelect(PathSegment segment, float controlX, float controlY, float anchorX, float anchorY, boolean toStroke);

	void strokeQuadTo(PathSegment segment, float controlX, float controlY,	float anchorX, float anchorY);

	void cubicToFirst(float x1, float y1, float x2, float y2, float x3, float y3);

	void cubicTo(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3);

	void strokeCubicTo(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3);

	void strokeCubicToFirst(float x1, float y1, float x2, float y2, float x3, float y3);

	void strokeCubicAppend(PathSegment segment, float x1, float y1, float x2, float y2, float x3, float y3);

	void cubicToSelect(PathSegment segment, float x1, float y1,float x2, float y2,float x3, float y3, boolean toStroke);

	/**
	 * Takes four points; in PathDispatcher stroking uses the first three and filling the last
	 * three.
	 */
	void curveToSelect(PathSegment segment, float x1, float y1, float x2, float y2,
			float x3, float y3, float x4, float y4, boolean toStroke);

	void closeFill(PathSegment segment);

	void closeStroke(PathSegment segment);

	/**
	 * In PathDispatcher this finishes only the fill target.
	 */
	void finish2();
}
