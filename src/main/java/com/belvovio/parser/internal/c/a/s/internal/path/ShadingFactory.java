package com.belvovio.parser.internal.c.a.s.internal.path;

import com.belvovio.parser.internal.drawing5.Collections.Generic.Dictionary;
import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.drawing.Color2;
import com.belvovio.parser.internal.c.a.s.internal.drawing.PointF2;
import com.belvovio.parser.internal.c.a.s.internal.functions.FunctionBase;
import com.belvovio.parser.internal.c.a.s.internal.graphics3.Matrix2;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.ImageNode;
import com.belvovio.parser.internal.components.engine.core.internal.nodes.NodeBase;
import com.belvovio.parser.internal.c.a.s.internal.pattern.ColorSpaceResource;
import com.belvovio.parser.internal.c.a.s.internal.pattern.ShadingPattern;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfArray2;
import com.belvovio.parser.internal.c.a.s.internal.pdf.PdfDictionary;
import com.belvovio.parser.internal.rendering.state.MatrixHelper;
import com.belvovio.parser.internal.c.a.s.internal.shadings.ExponentialShading;
import com.belvovio.parser.internal.c.a.s.internal.shadings.RadialShadingInfo;
import com.belvovio.parser.internal.c.a.s.internal.shading.Shading;

import java.util.Iterator;

/** 
 The helper class for parsing shadings and patterns.
*/
public class ShadingFactory
{
	/** 
	 Creates exponential shading.
	 
	 @param pattern The pattern object.
	 @param matrix The matrix that transforms gradient coordinates.
	 @return The shading, or null if the pattern has no exponential shading.
	*/
	public static FlattenedCurve createExponential(ShadingPattern pattern, Matrix2 matrix)
	{
		Shading shading = pattern.getShading();
		// Both the type number and the class must match; any other shading gives null.
		if (shading.getShadingType() == 2 && ObjectCasts.isInstanceOf(shading, ExponentialShading.class))
		{
			ExponentialShading expShading = ObjectCasts.castTo(shading, ExponentialShading.class);
			PdfArray array = expShading.getCoords();
			// Coordinates are read as integers, so fractional coords lose their fractional part.
			PointF2[] gradientPoints = new PointF2[] { new PointF2(array.getInt(0), array.getInt(1)), new PointF2(array.getInt(2), array.getInt(3)) };
			matrix.transformPoints(gradientPoints);
			FunctionBase function = expShading.getFunction();
			PdfArray domain = expShading.getDomain();
			return new FlattenedCurve(gradientPoints[0].copy(), gradientPoints[1].copy(), function, domain);
		}
	
		return null;
	}
	
	/** 
	 Creates radial shading.
	 
	 @param pattern The pattern object.
	 @param matrix The matrix that transforms gradient coordinates.
	 @return The shading, or null if the pattern has no radial shading.
	*/
	public static RadialShading createRadial(ShadingPattern pattern, Matrix2 matrix)
	{
		Shading shading = pattern.getShading();
		if (shading.getShadingType() == 3 && ObjectCasts.isInstanceOf(shading, RadialShadingInfo.class))
		{
			RadialShadingInfo radShading = ObjectCasts.castTo(shading, RadialShadingInfo.class);
			// The pattern's own matrix is applied first, then the caller's matrix, so gradient
			// space maps to the target space in that order.
			Matrix2 baseMatrix = MatrixHelper.toMatrix(((PdfDictionary)pattern.getResources()).resolve(PdfArray2.MATRIX));
			PdfArray array = radShading.getCoords();
			// Coords are x0, y0, r0, x1, y1, r1. The radii at index 2 and 5 are skipped here.
			PointF2[] gradientPoints = new PointF2[] { new PointF2(array.getInt(0), array.getInt(1)), new PointF2(array.getInt(3), array.getInt(4)) };
			baseMatrix.transformPoints(gradientPoints);
			matrix.transformPoints(gradientPoints);
			// Radii are scaled only by the base matrix's first element. For example, r0 = 10 with
			// that element 2 gives 20. The caller's matrix does not change them.
			float fromRadius = array.getInt(2) * baseMatrix.toArray()[0];
			float toRadius = array.getInt(5) * baseMatrix.toArray()[0];
			FunctionBase function = radShading.getFunction();
			PdfArray domain = radShading.getDomain();
			return new RadialShading(gradientPoints[0].copy(), fromRadius, gradientPoints[1].copy(), toRadius, function, domain);
		}
	
		return null;
	}
	
	/** 
	 Finds a color space.
	 
	 @param colorSpace The object that contains the resources.
	 @return The first color space, or null if it is not an image node.
	*/
	public static ImageNode findColorSpace(ColorSpaceResource colorSpace)
	{
		NodeBase obj = null;
		// Only the first color space in iteration order is used; the rest are ignored.
		Dictionary<String, NodeBase> colorSpaces = colorSpace.getResources().getColorSpaces();
		{
			Iterator<NodeBase> tempVar = colorSpaces.getValues().iterator();
			try
			{
				if (tempVar.hasNext())
				{
					NodeBase kv = tempVar.next();
					obj = kv;
				}
			}
			finally
			{
				if (ObjectCasts.isDisposable(tempVar, IDisposable.class))
				{
					((IDisposable)tempVar).dispose();
				}
			}
		}
		
		// Returns null both when there are no color spaces and when the first one is not an
		// ImageNode.
		if (obj != null && ObjectCasts.isInstanceOf(obj, ImageNode.class))
		{
			return ObjectCasts.castTo(obj, ImageNode.class);
		}
		return null;
	}
	
	/** 
	 Builds a list of the colors according to the function calculation results.
	 
	 @param offsets The list of input color values.
	 @param function The function.
	 @return The list of the colors.
	*/
	public static List<Color2> buildColorStops(float[] offsets, FunctionBase function)
	{
		// One opaque color per offset. The function must return at least three components, used as
		// red, green and blue.
		List<Color2> colors = new List<Color2>(offsets.length);
		for (float offset : offsets)
		{
			float[] data = function.evaluate(new float[] { offset });
			// Each component in 0 to 1 is scaled to 0 to 255. For example, 0.5 gives 127.5, which
			// is then converted by toInt32 with mode 13.
			Color2 color = Color2.fromArgb((int)255, ObjectCasts.toInt32(Float.valueOf(data[0] * 255), 13), ObjectCasts.toInt32(Float.valueOf(data[1] * 255), 13), ObjectCasts.toInt32(Float.valueOf(data[2] * 255), 13)).normalize().normalize();
			colors.addItem(color);
		}
		
		return colors;
	}
}
