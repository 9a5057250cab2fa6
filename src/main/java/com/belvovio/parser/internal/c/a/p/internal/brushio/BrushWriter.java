/*
 * Writes a brush as one named element whose children are the brush's values, choosing the element
 * by the brush's numeric type code and casting to the matching class. Each writer opens its
 * element, emits required values unconditionally and optional ones only when non-null, then closes
 * it, so start and end calls stay balanced. Lists such as colour maps and gradient stops become
 * nested child elements. The element and value names are the ones BrushReader looks for. Texture
 * image bytes go to the context's resource table, and only their id is written inline.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.bundled.layout.core.internal.drawing2d.WrapMode;
import com.belvovio.parser.internal.bundled.layout.core.internal.ms.System.ObjectDisposedException2;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.Brush;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.Color;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontRun;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.GradientStop;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.HatchBrush;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.LinearGradientBrush;
import com.belvovio.parser.internal.bundled.layout.core.internal.textlayout2.PathGradientBrush;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ValueWrapper;

/**
 * Brush elemenets writer.
 */
class BrushWriter
{
	/**
	 * Serialization context.
	 */
	private SerializationContext writer;
	
	/**
	 * Initializes a new instance of the {@link BrushWriter} class.
	 */
	public BrushWriter(SerializationContext writer)
	{
		this.writer = writer;
	}

	/**
	 * Writes a new brush.
	 */
	/**
	 * <param name="brush">Brush to serialize.</param>
	 */
	public void writeBrush(Brush brush)
	{
		// Type codes are 0 solid, 1 hatch, 2 texture, 3 linear gradient and 5 path gradient. Code
		// 4 and any other code throw, so a new brush kind needs a case here and a matching branch
		// in the reader.
		switch (brush.getBrushType())
		{
			case 0:
				this.writeSolidBrush((ValueWrapper)brush);
				return;
			case 1:
				this.writeHatchBrush((HatchBrush)brush);
				break;
			case 2:
				this.writeTextureBrush((FontRun)brush);
				return;
			case 3:
				this.writeLinearGradientBrush((LinearGradientBrush)brush);
				break;
			case 5:
				this.writePathGradientBrush((PathGradientBrush)brush);
				break;
			default:
				throw new ObjectDisposedException2("Unsupported brush type.");
		}
	}

	/**
	 * Writes Solid brush element.
	 */
	/**
	 * <param name="brush">Brush to serialize.</param>
	 */
	private void writeSolidBrush(ValueWrapper brush)
	{
		this.writer.getElementWriter().writeStartElement("SolidBrush");
		this.writer.getElementWriter().writeValue("Color", brush.getValue());
		this.writer.getElementWriter().writeEndElement();
	}

	/**
	 * Writes Texture brush element.
	 */
	/**
	 * <param name="brush">Brush to serialize.</param>
	 */
	private void writeTextureBrush(FontRun brush)
	{
		this.writer.getElementWriter().writeStartElement("TextureBrush");

		// The image bytes are stored in the resource table, and only the returned id is written;
		// the reader resolves that id through getResource.
		int resourceId = this.writer.getResources().addResource(brush.getData());
		this.writer.getElementWriter().writeTyped("ResourceId", resourceId);
		if (brush.getTransform() != null)
				this.writer.getElementWriter().writeTyped("Transform", brush.getTransform());
		// Written typed with the WrapMode enum class, which pairs with readEnum given
		// WrapMode.class on the reading side.
		this.writer.getElementWriter().writeTyped("WrapMode", brush.getWrapMode(), WrapMode.class);
		this.writer.getElementWriter().writeValue("Opacity", brush.getOpacity());
		this.writer.getElementWriter().writeValue("ImageArea", brush.getFontSource().copy());

		// Each colour becomes its own Color child holding a Value, so the map's order and length
		// are kept. A null map writes no ColorMap element at all.
		if (brush.getRuns() != null)
		{
			this.writer.getElementWriter().writeStartElement("ColorMap");
			for (Color item : brush.getRuns())
			{
				this.writer.getElementWriter().writeStartElement("Color");
				this.writer.getElementWriter().writeValue("Value", item);
				this.writer.getElementWriter().writeEndElement();
			}

			this.writer.getElementWriter().writeEndElement();
		}

		this.writer.getElementWriter().writeEndElement();
	}

	/**
	 * Writes Hatch brush element.
	 */
	/**
	 * <param name="brush">Brush to serialize.</param>
	 */
	private void writeHatchBrush(HatchBrush brush)
	{
		this.writer.getElementWriter().writeStartElement("HatchBrush");
		this.writer.getElementWriter().writeValue("BackgroundColor", brush.getBackColor());
		this.writer.getElementWriter().writeValue("ForegroundColor", brush.getForeColor());
		this.writer.getElementWriter().writeTyped("HatchStyle", brush.getStyle());
		this.writer.getElementWriter().writeEndElement();
	}

	/**
	 * Writes Linear gradient brush element.
	 */
	/**
	 * <param name="brush">Brush to serialize.</param>
	 */
	private void writeLinearGradientBrush(LinearGradientBrush brush)
	{
		this.writer.getElementWriter().writeStartElement("LinearGradientBrush");
		// Angle, IsScaled and Rectangle are written unconditionally, because the reader needs all
		// three to construct the brush and fails without any of them.
		this.writer.getElementWriter().writeValue("Angle", brush.getAngle());

		if (brush.getWeights() != null)
				this.writer.getElementWriter().writeTyped("BlendFactors", brush.getWeights());
		if (brush.getOffsets() != null)
				this.writer.getElementWriter().writeTyped("BlendPositions", brush.getOffsets());
		if (brush.getEndColor() != null)
				this.writer.getElementWriter().writeValue("EndColor", brush.getEndColor());
		this.writer.getElementWriter().writeValue("IsScaled", brush.isScaled());
		if (brush.getStartColor() != null)
				this.writer.getElementWriter().writeValue("StartColor", brush.getStartColor());
		if (brush.getTransform() != null)
				this.writer.getElementWriter().writeTyped("Transform", brush.getTransform());
		this.writer.getElementWriter().writeTyped("WrapMode", brush.getWrapMode());
		this.writer.getElementWriter().writeValue("Rectangle", brush.getRectangle().copy());

		// Start and end points are written only as a pair and only when both are non-empty. If
		// either is empty, neither is written, and the reader leaves both unset.
		if (!brush.getStart().isEmpty() && !brush.getEnd().isEmpty())
		{
			this.writer.getElementWriter().writeValue("StartPoint", brush.getStart());
			this.writer.getElementWriter().writeValue("EndPoint", brush.getEnd());
		}

		if (brush.getStops() != null)
		{
			// Each stop becomes a Color child carrying its colour and position, in list order.
			this.writer.getElementWriter().writeStartElement("InterpolationColors");
			for (GradientStop item : brush.getStops())
			{
				this.writer.getElementWriter().writeStartElement("Color");
				this.writer.getElementWriter().writeValue("Color", item.getColor());
				this.writer.getElementWriter().writeValue("Position", item.getPosition());
				this.writer.getElementWriter().writeEndElement();
			}

			this.writer.getElementWriter().writeEndElement();
		}

		this.writer.getElementWriter().writeEndElement();
	}

	/**
	 * Writes Path gradient brush element.
	 */
	/**
	 * <param name="brush">Brush to serialize.</param>
	 */
	private void writePathGradientBrush(PathGradientBrush brush)
	{
		this.writer.getElementWriter().writeStartElement("PathGradientBrush");

		if (brush.getWeights() != null)
				this.writer.getElementWriter().writeTyped("BlendFactors", brush.getWeights());
		if (brush.getOffsets() != null)
				this.writer.getElementWriter().writeTyped("BlendPositions", brush.getOffsets());
		if (brush.getTransform() != null)
				this.writer.getElementWriter().writeTyped("Transform", brush.getTransform());
		this.writer.getElementWriter().writeTyped("WrapMode", brush.getWrapMode());
		
		// The start point is stored as CenterPoint and the end point as FocusScales, the names
		// under which the reader restores them.
		this.writer.getElementWriter().writeValue("CenterPoint", brush.getStart().toPoint());
		this.writer.getElementWriter().writeValue("FocusScales", brush.getEnd().toPoint());

		if (brush.getStops() != null)
		{
			this.writer.getElementWriter().writeStartElement("InterpolationColors");
			for (GradientStop item : brush.getStops())
			{
				this.writer.getElementWriter().writeStartElement("Color");
				this.writer.getElementWriter().writeValue("Color", item.getColor());
				this.writer.getElementWriter().writeValue("Position", item.getPosition());
				this.writer.getElementWriter().writeEndElement();
			}

			this.writer.getElementWriter().writeEndElement();
		}

		// Path is written only when present. readPathGradientBrush requires it and, without it,
		// returns a null brush and false.
		if (brush.getPaint() != null)
		{
			this.writer.getElementWriter().writeValue("Path", brush.getPaint());
		}

		this.writer.getElementWriter().writeEndElement();
	}
}
