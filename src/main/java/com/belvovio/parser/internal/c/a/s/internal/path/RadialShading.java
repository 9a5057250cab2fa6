package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;

/** 
 A radial shading.
*/
public class RadialShading
{
	/**
	 * Points are copied on get and set, so the transform method must write the results back
	 * through the setters.
	 */
	private PointF2 privateStart = new PointF2();
	public final PointF2 getStart()
	{
		return privateStart.copy();
	}
	private void setStart(PointF2 value)
	{
		privateStart = value.copy();
	}
	private float privateStartRadius;
	private void setStartRadius(float value)
	{
		privateStartRadius = value;
	}
	private PointF2 privateEnd = new PointF2();
	public final PointF2 getEnd()
	{
		return privateEnd.copy();
	}
	private void setEnd(PointF2 value)
	{
		privateEnd = value.copy();
	}
	private float privateEndRadius;
	public final float getEndRadius()
	{
		return privateEndRadius;
	}
	private void setEndRadius(float value)
	{
		privateEndRadius = value;
	}
	private Color2[] privateStops;
	public final Color2[] getStops()
	{
		return privateStops;
	}
	private void setStops(Color2[] value)
	{
		privateStops = value;
	}
	private float[] privateOffsets;
	public final float[] getOffsets()
	{
		return privateOffsets;
	}
	private void setOffsets(float[] value)
	{
		privateOffsets = value;
	}
	
	/** 
	 Initializes a new instance of the RadialShading class.
	 
	 @param start The start gradient point.
	 @param startRadius The start gradient radius.
	 @param end The end gradient point.
	 @param endRadius The end gradient radius.
	 @param function The function object.
	 @param domain The function domain.
	*/
	public RadialShading(PointF2 start, float startRadius, PointF2 end, float endRadius, FunctionBase function, PdfArray domain)
	{
		// The gradient is sampled at 21 evenly spaced stops. With the default domain 0 to 1, the
		// step is 0.05.
		int count = 21;
		float start1 = 0;
		float end1 = 1;
		if (domain != null)
		{
			// Only the first two domain entries are read; the array must hold at least two values.
			float[] points = domain.toFloatArray();
			start1 = points[0];
			end1 = points[1];
		}
		float step = (end1 - start1) / (float)(count - 1);
		float[] offsets = new float[count];
		for (int i = 0; i < count; i++)
		{
			// Offsets start at start1. For a domain of 2 to 4 they run 2, 2.1, ... 4,
			// and the function is evaluated at those values.
			offsets[i] = start1 + i * step;
		}
		
		List<Color2> colors = ShadingFactory.buildColorStops(offsets, function);
		
		setStart(start.copy());
		setStartRadius(startRadius);
		setEnd(end.copy());
		setEndRadius(endRadius);
		setStops(colors.toArray(new Color2[0]));
		setOffsets(offsets);
	}
	
	/** 
	 Transforms the gradient start and end points by the specified matrix.
	 
	 @param transform The transform matrix.
	*/
	public final void transform(Matrix2 transform)
	{
		PointF2[] points = new PointF2[] { getStart(), getEnd() };
		transform.transformPoints(points);
		setStart(points[0].copy());
		setEnd(points[1].copy());
	}
}
