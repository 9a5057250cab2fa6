/*
 * Rebuilds a brush from the first child element of the current context, choosing a reader method
 * by that element's name and filling slot 0 of the caller's one-element array. Each brush kind has
 * a few required values, read in an && chain, so the first missing one ends with a null brush and
 * false. The optional values that follow are applied only when found, so a missing one leaves the
 * brush's own default. All values come through the shared ObjectReader, whose read methods return
 * found-or-not and place the value in slot 0 of a one-element array.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.AnnotationNode;
import com.belvovio.parser.internal.bundled.layout.core.internal.drawing2d.HatchStyle;
import com.belvovio.parser.internal.bundled.layout.core.internal.drawing2d.WrapMode;
import com.belvovio.parser.internal.bundled.layout.core.internal.graphics.PointF;
import com.belvovio.parser.internal.bundled.layout.core.internal.graphics.RectangleF;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.Brush;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.Color;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.HatchBrush;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.LinearGradientBrush;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.Matrix;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.PathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;
import com.belvovio.parser.internal.bundled.layout.core.internal.context.ContextScope;
import com.belvovio.parser.internal.bundled.layout.core.internal.helpers.AttributeNames;

/**
 * Brush elements reader.
 */
class BrushReader
{
	/**
	 * A name's position in this list selects the branch in readBrush: 0 SolidBrush, 1
	 * TextureBrush, 2 HatchBrush, 3 LinearGradientBrush, 4 PathGradientBrush. The order must match
	 * the case labels there.
	 */
	private static final AttributeNames brushNames = new AttributeNames
		(
			"SolidBrush",
			"TextureBrush",
			"HatchBrush",
			"LinearGradientBrush",
			"PathGradientBrush"
		);

	/**
	 * Object reader.
	 */
	private ObjectReader reader;

	/**
	 * Initializes a new instance of the {@link BrushReader} class.
	 */
	public BrushReader(ObjectReader reader)
	{
		this.reader = reader;
	}
	
	/**
	 * Reads the brush object.
	 */
	/// <param name="brush">Read brush instance.</param>
	/// <returns>Operation result.</returns>
	public boolean readBrush(Brush[] brush)
	{
		// Scopes reading to the first child node of the current context, so the nested reads below
		// see the brush element's values. The finally block disposes the scope on every path,
		// including the early returns from each case.
		ContextScope context = new ContextScope(ContextScope.current().getNodes().get(0));
		try
		{
			// A name that matches no case falls to default and ends with a null brush and false.
			switch (brushNames.indexOf(context.getNode().getName()))
			{
				case 0:
					return this.readSolidBrush(brush);
				case 1:
					return this.readTextureBrush(brush);
				case 2:
					return this.readHatchBrush(brush);
				case 3:
					return this.readLinearGradientBrush(brush);
				case 4:
					return this.readPathGradientBrush(brush);
				default:
					break;
			}
		}
		finally
		{
			context.dispose();
		}

		brush[0] = null;
		return false;
	}

	/**
	 * Reads Solid brush element.
	 */
	/// <param name="brush">Instance to read from the serialized data.</param>
	/// <returns>Operation result.</returns>
	private boolean readSolidBrush(Brush[] brush)
	{
		Color[] colors = new Color[] {null};
		boolean result = this.reader.readColor("Color", colors);
		Color color = colors[0];
		if (result)
		{
			// A solid brush is just the colour wrapped in a ValueWrapper; the writer reads it back
			// through getValue.
			brush[0] = new ValueWrapper(color);
			return true;
		}

		brush[0] = null;
		return false;
	}

	/**
	 * Reads Texture brush element.
	 */
	/// <param name="brush">Instance to read from the serialized data.</param>
	/// <returns>Operation result.</returns>
	private boolean readTextureBrush(Brush[] brush)
	{
		int[] resourceIds = new int[] {0};
		// ResourceId is the only required value. The image bytes are looked up in the reader's
		// resource table by this id, which pairs with the id the writer got from addResource.
		boolean result = this.reader.readInt("ResourceId", resourceIds);
		int resourceId = resourceIds[0];
		if (result)
		{
			byte[] data = this.reader.getResources().getResource(resourceId);
			FontRun fontRun = new FontRun(data);

			Matrix[] matrices = new Matrix[] {null};
			result = this.reader.readMatrix("Transform", matrices);
			Matrix matrix = matrices[0];
			// Transform, WrapMode, Opacity, ImageArea and ColorMap are each optional; a failed
			// read skips only its own setter.
			if (result)
					fontRun.setTransform(matrix);

			int[] ints = new int[] {0};
			result = this.reader.readEnum("WrapMode", ints, WrapMode.class);
			int wrapMode = ints[0];
			if (result)
					fontRun.setWrapMode(wrapMode);

			float[] floats = new float[] {0};
			result = this.reader.readFloat("Opacity", floats);
			float opacity = floats[0];
			if (result)
					fontRun.setOpacity(opacity);

			RectangleF rect = new RectangleF();
			RectangleF[] rectangles = new RectangleF[] {rect};
			result = this.reader.readRectangle("ImageArea", rectangles);
			// The slot may hold a different RectangleF after the read, so its contents are copied
			// back into rect; the run keeps a copy of rect.
			rectangles[0].copyTo(rect);
			if (result)
				fontRun.setFontSource(rect.copy());

			Color[][] colorArrays = new Color[][] {null};
			result = this.reader.readColorArray("ColorMap", colorArrays);
			Color[] colors = colorArrays[0];
			if (result)
					fontRun.setRuns(colors);

			// Returns true once the resource id was read, however many optional values were
			// missing.
			brush[0] = fontRun;
			return true;
		}

		brush[0] = null;
		return false;
	}

	/**
	 * Reads Hatch brush element.
	 */
	/// <param name="brush">Instance to read from the serialized data.</param>
	/// <returns>Operation result.</returns>
	private boolean readHatchBrush(Brush[] brush)
	{
		Color colorNull = null;
		Color foregroundColorNull = null;
		int hatchStyleFM = 4;
		
		Color[] colorBackColor = new Color[] {colorNull};
		Color[] colorForeColor = new Color[] {foregroundColorNull};
		int[] colorIntNull = new int[] {hatchStyleFM};
		// All three values are required. && stops at the first missing one, so no brush is built
		// unless background, foreground and style are all present.
		boolean result = this.reader.readColor("BackgroundColor", colorBackColor)
			&& this.reader.readColor("ForegroundColor", colorForeColor)
			&& this.reader.readEnum("HatchStyle", colorIntNull, HatchStyle.class);
		Color backgroundColor = colorBackColor[0];
		Color foregroundColor = colorForeColor[0];
		int hatchStyle = colorIntNull[0];
		if (result)
		{
			// The constructor takes style, then foreground, then background, which differs from
			// the order the values are read.
			brush[0] = new HatchBrush(hatchStyle, foregroundColor, backgroundColor);
			return true;
		}

		brush[0] = null;
		return false;
	}

	/**
	 * Reads Linear gradient brush element.
	 */
	/// <param name="brush">Instance to read from the serialized data.</param>
	/// <returns>Operation result.</returns>
	private boolean readLinearGradientBrush(Brush[] brush)
	{
		RectangleF rect = new RectangleF();

		RectangleF[] rectagnlesRect = new RectangleF[] {rect};
		double[] doubles = new double[] {0};
		boolean[] booleans = new boolean[] {false};
		// Rectangle, Angle and IsScaled are required and feed the constructor; everything read
		// afterwards is an optional setter.
		boolean result = this.reader.readRectangle("Rectangle", rectagnlesRect)
			&& this.reader.readDouble("Angle", doubles)
			&& this.reader.readBoolean("IsScaled", booleans);
		rectagnlesRect[0].copyTo(rect);
		double angle = doubles[0];
		boolean isScaled = booleans[0];

		if (result)
		{
			LinearGradientBrush linearBrush = new LinearGradientBrush(rect.copy(), angle, isScaled);

			Color color = null;
			Matrix matrix = null;

			Color[] colors2 = new Color[] {color};
			result = this.reader.readColor("StartColor", colors2);
			color = colors2[0];
			if (result)
					linearBrush.setStartColor(color);

			// The array is reused for EndColor and seeded with the colour from the previous step.
			// setEndColor runs only when EndColor itself is found.
			colors2[0] = color;
			result = this.reader.readColor("EndColor", colors2);
			color = colors2[0];
			if (result)
					linearBrush.setEndColor(color);

			Matrix[] matrices = new Matrix[] {matrix};
			result = this.reader.readMatrix("Transform", matrices);
			matrix = matrices[0];
			if (result)
					linearBrush.setTransform(matrix);

			int[] wrapModes = new int[] {0};
			result = this.reader.readEnum("WrapMode", wrapModes, WrapMode.class);
			int wrapModeInt = wrapModes[0];
			if (result)
					linearBrush.setWrapMode(wrapModeInt);

			float[][] arrays = new float[][] {null};
			result = this.reader.readFloatArray("BlendFactors", arrays);
			float[] floats2 = arrays[0];
			if (result)
					linearBrush.setWeights(floats2);

			// The same slot is reused for BlendPositions. The factors left in it are only a seed,
			// and setOffsets runs only when the positions read succeeds.
			arrays[0] = floats2;
			result = this.reader.readFloatArray("BlendPositions", arrays);
			floats2 = arrays[0];
			if (result)
					linearBrush.setOffsets(floats2);

			GradientStop[][] gradientStops = new GradientStop[][] {null};
			result = this.reader.readGradientStops("InterpolationColors", gradientStops);
			GradientStop[] stops = gradientStops[0];
			if (result)
					linearBrush.setStops(stops);

			PointF start = new PointF();
			PointF end = new PointF();

			// StartPoint and EndPoint are read independently, so one can be set without the other.
			PointF[] pointsArray = new PointF[] {start};
			result = this.reader.readPoint("StartPoint", pointsArray);
			pointsArray[0].copyTo(start);
			if (result)
					linearBrush.setStart(start);

			pointsArray = new PointF[] {end};
			result = this.reader.readPoint("EndPoint", pointsArray);
			pointsArray[0].copyTo(end);
			if (result)
					linearBrush.setEnd(end);

			brush[0] = linearBrush;
			return true;
		}

		brush[0] = null;
		return false;
	}

	/**
	 * Reads Path gradient brush element.
	 */
	/// <param name="brush">Instance to read from the serialized data.</param>
	/// <returns>Operation result.</returns>
	private boolean readPathGradientBrush(Brush[] brush)
	{
		AnnotationNode annotation = null;
		PointF point = new PointF();

		AnnotationNode[] annotationNodes = new AnnotationNode[] {annotation};
		PointF[] pointPoint = new PointF[] {point};
		// Path and CenterPoint are required. The brush shape is the first child of the read path
		// node, and the centre point goes to the constructor.
		boolean result  = this.reader.readNode("Path", annotationNodes) && this.reader.readPoint("CenterPoint", pointPoint);
		AnnotationNode pathNode = annotationNodes[0];
		pointPoint[0].copyTo(point);
		if (result)
		{
			PathGradientBrush b = new PathGradientBrush((AnnotationNode)pathNode.getChild(0), point.toPoint());

			float[][] weights = new float[][] {null};
			result = this.reader.readFloatArray("BlendFactors", weights);
			float[] values = weights[0];
			if (result)
					b.setWeights(values);

			weights[0] = values;
			result = this.reader.readFloatArray("BlendPositions", weights);
			values = weights[0];
			if (result)
					b.setOffsets(values);

			Matrix[] matrices = new Matrix[] {null};
			result = this.reader.readMatrix("Transform", matrices);
			Matrix matrix = matrices[0];
			if (result)
					b.setTransform(matrix);

			int[] wrapModes = new int[] {0};
			result = this.reader.readEnum("WrapMode", wrapModes, WrapMode.class);
			int wrapMode = wrapModes[0];
			if (result)
					b.setWrapMode(wrapMode);

			GradientStop[][] stops = new GradientStop[][] {null};
			result = this.reader.readGradientStops("InterpolationColors", stops);
			GradientStop[] gradientStops = stops[0];
			if (result)
					b.setStops(gradientStops);

			PointF focus = new PointF();
			PointF[] focusPoints = new PointF[] {focus};
			// FocusScales is stored through setEnd, the same property the writer emits under
			// FocusScales.
			result = this.reader.readPoint("FocusScales", focusPoints);
			focusPoints[0].copyTo(focus);
			if (result)
					b.setEnd(focus.toPoint());

			// Optional values that failed to read are skipped; the method returns true once the
			// required pair was read.
			brush[0] = b;
			return true;
		}

		brush[0] = null;
		return false;
	}
}
