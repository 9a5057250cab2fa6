/*
 * Turns an ordered list of gradient stops into one PostScript program by creating one
 * interpolating segment per adjacent stop pair and chaining the segments together.
 */
package com.belvovio.parser.internal.pdf.paint;

import com.belvovio.parser.internal.c.a.p.internal.drawing4.DrawingColor;
import com.belvovio.parser.internal.drawing4.GradientStop;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;

public class StitchingFunction implements PostScriptSource
{
	private GradientStop[] colorStops;

	private PostScriptSource function;

	public StitchingFunction(GradientStop[] colorStops)
	{
		this.colorStops = colorStops;
		this.function = new PostScriptFunctionChain(this.createSegmentFunctions());
	}

	/**
	 * n stops give n - 1 segments, each given its start offset and its width. Stops at 0, 0.4 and
	 * 1 give a segment starting at 0 with width 0.4 and one starting at 0.4 with width 0.6. With
	 * one stop the chain is empty and toPostScript throws; with no stops, reading stop 0 throws
	 * here.
	 */
	private PostScriptSource[] createSegmentFunctions()
	{
		final int functionCount = this.colorStops.length - 1;
		final PostScriptSource[] result = new PostScriptSource[functionCount];
		float prevOffset = this.colorStops[0].getPosition();
		// The first segment starts with stop 0's color and position.
		DrawingColor prevColor = this.colorStops[0].getColor();
		for (int i = 0; i < functionCount; ++i)
		{
			final float offset = this.colorStops[i + 1].getPosition();
			final DrawingColor color = this.colorStops[i + 1].getColor();
			result[i] = new PostScriptFunction(new ColorInterpolation(prevColor, color),
					new PointF2(prevOffset, 0.0f), new PointF2(offset - prevOffset, 0.0f),
					new PointF2(0.0f, 1.0f));
			prevOffset = offset;
			prevColor = color;
		}
		return result;
	}

	@Override
	public String toPostScript()
	{
		return this.function.toPostScript();
	}
}
