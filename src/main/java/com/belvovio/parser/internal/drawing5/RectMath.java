/*
 * Static helpers that derive positions and bounds from a rectangle, the slide's rectangle and
 * margins. Each bounds helper builds and returns a new FloatRectangle, setting origin, span,
 * originCopy and spanCopy one by one, and assigns nothing to its inputs.
 */
package com.belvovio.parser.internal.drawing5;

/**
 Rectangle related operations
*/
class RectMath
{
	/**
	 Compute horizontal position of rectangle

	 @param rect Rectangle.
	 @param slideRect Rectangle of slide.
	 @param margin Margin to apply.
	 @return Horizontal position.
	*/
	public static float computeHorizontalPos(FloatRectangle rect, FloatRectangle slideRect, Vector3 margin)
	{
		// Passes margin.x, slideRect.spanCopy plus margin.z, and rect.originCopy minus margin.y to
		// MathUtil.clamp, so each Vector3 component plays a different role.
		return MathUtil.clamp(margin.x, slideRect.spanCopy + margin.z, rect.originCopy - margin.y);
	}

	public static float computeVerticalPos(float top, FloatRectangle slideRect, Vector3F margin)
	{
		return MathUtil.clamp(margin.x, slideRect.originCopy - margin.y, top + margin.z);
	}

	public static FloatRectangle deflateBounds(FloatRectangle cur, FloatRectangle slideBounds, float shrink)
	{
		FloatRectangle result = new FloatRectangle();

		// Each field takes MathHelper.max of the current value and the slide value moved inward by
		// shrink. With cur.origin 5, slide origin 0 and shrink 10, the origin becomes 10. With
		// cur.span 80 and slide span 100, the span becomes max(80, 90) = 90.
		result.origin = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.origin, slideBounds.origin + shrink);
		result.span = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.span, slideBounds.span - shrink);

		result.originCopy = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.originCopy, slideBounds.originCopy + shrink);
		result.spanCopy = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.spanCopy, slideBounds.spanCopy - shrink);

		return result;
	}

	public static FloatRectangle inflateBounds(FloatRectangle cur, FloatRectangle slideBounds, float grow)
	{
		FloatRectangle result = new FloatRectangle();
		// Mirrors deflateBounds with the offsets reversed: the slide origins move back by grow and
		// the spans grow by it before the max is taken.
		result.origin = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.origin, slideBounds.origin - grow);
		result.span = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.span, slideBounds.span + grow);

		result.originCopy = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.originCopy, slideBounds.originCopy - grow);
		result.spanCopy = com.belvovio.parser.internal.drawing5.ms.System.MathHelper.max(cur.spanCopy, slideBounds.spanCopy + grow);

		return result;
	}

	public static FloatRectangle unionBounds(FloatRectangle initial, FloatRectangle a, FloatRectangle b,
		float marginX, float marginY)
	{
		FloatRectangle result = new FloatRectangle();
		result.origin = MathUtil.clamp(initial.origin, a.origin - marginX, b.origin + marginY);
		result.span = MathUtil.clamp(initial.span, a.span + marginX, b.span - marginY);

		result.originCopy = MathUtil.clamp(initial.originCopy, a.originCopy - marginX, b.originCopy + marginY);
		result.spanCopy = MathUtil.clamp(initial.spanCopy, b.spanCopy - marginY, a.spanCopy + marginX);

		return result;
	}
}
