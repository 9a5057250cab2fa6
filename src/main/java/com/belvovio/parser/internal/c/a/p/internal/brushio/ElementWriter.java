/*
 * Turns rendering values (numbers, matrices, colors, rectangles, pens, fonts, anchors, attributes)
 * into named elements on one XmlWriter over the context's stream. The block style opens an
 * element, writes its text with writeValue and closes it, while the value style emits a complete
 * element through writeElement in one call. Numbers are formatted with the context's fixed en-US
 * culture, so output does not follow the machine locale. Nested nodes and brushes are handed to
 * ApsWriter and BrushWriter, and binary payloads such as font data and path points are registered
 * with the context's resource helper and referenced by the returned integer id.
 */
package com.belvovio.parser.internal.c.a.p.internal.brushio;

import com.belvovio.parser.internal.foundation.rendering.Anchor;
import com.belvovio.parser.internal.foundation.rendering.Attribute;
import com.belvovio.parser.internal.foundation.rendering.AttributeCollection;
import com.belvovio.parser.internal.foundation.rendering.PageTransition;
import com.belvovio.parser.internal.foundation.rendering.PathData;
import com.belvovio.parser.internal.c.a.p.internal.xml.XmlWriter;
import com.belvovio.parser.internal.c.a.p.internal.support.EmptyArrays;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Brush3;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Color2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.ContentAlignment;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontMetrics2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.FontVariant;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Matrix2;
import com.belvovio.parser.internal.c.a.p.internal.textlayout2.Pen2;
import com.belvovio.parser.internal.c.a.p.internal.imaging.CropRect;
import com.belvovio.parser.internal.c.a.p.internal.imaging.ColorPredicate;
import com.belvovio.parser.internal.imaging4.ColorParser;
import com.belvovio.parser.internal.drawing.caps.DashCap;
import com.belvovio.parser.internal.drawing.caps.DashStyle;
import com.belvovio.parser.internal.drawing.caps.LineCap;
import com.belvovio.parser.internal.drawing.caps.LineJoin;
import com.belvovio.parser.internal.c.a.p.internal.graphics.FontStyle2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.PointF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.RectangleF2;
import com.belvovio.parser.internal.c.a.p.internal.graphics.SizeF2;
import com.belvovio.parser.internal.c.a.p.internal.text.TextBuilder2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.BooleanConverter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.DoubleParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.EnumBase;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.FloatParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IntParser;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.BinaryWriter;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.MemoryStream2;
import com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream;

/**
 * Callers must pair each beginElement with endElement and each beginBlock with endBlock; every
 * composite method here opens and closes its own element, so the caller's open element is the
 * current one again when it returns.
 */
class ElementWriter
{
	private XmlWriter writer;
	private SerializationContext context;
	
	public ElementWriter(SerializationContext context, com.belvovio.parser.internal.c.a.p.internal.ms.System.IO.Stream stream)
	{
		writer = new XmlWriter(stream, true);
		this.context = context;
	}
	
	public void beginElement(String elementName)
	{
		writer.writeStartElement(elementName);
	}
	
	public void beginBlock(String blockName)
	{
		writer.writeStartBlock(blockName);
	}
	
	public void endElement()
	{
		writer.writeEndElement();
	}
	
	public void endBlock()
	{
		writer.writeEndBlock();
	}

	public void writeIntBlock(String elementName, int value)	
	{
		beginElement(elementName);
		writeValue(IntParser.format(value, context.culture));
		endElement();
	}
	
	public void writeMatrixBlock(String elementName, Matrix2 value)
	{
		beginElement(elementName);
		// The six components go out as space-separated round-trip ("r") floats in the order M11,
		// M12, M21, M22, Dx, Dy; writeMatrixValue produces the same text but as a single element
		// call.
		writeValue(StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{
				FloatParser.format(value.getM11(), "r", context.culture), 
				FloatParser.format(value.getM12(), "r", context.culture), 
				FloatParser.format(value.getM21(), "r", context.culture), 
				FloatParser.format(value.getM22(), "r", context.culture), 
				FloatParser.format(value.getDx(), "r", context.culture), 
				FloatParser.format(value.getDy(), "r", context.culture)}));
		endElement();
	}
	
	public void writeColorPredicate(String elementName, ColorPredicate value)	
	{
		beginElement(elementName);
		// Each bound becomes a child element holding "#" plus the hex form of its ARGB value, high
		// first and then low.
		writeColorValue("HighColor", value.getHighColor());
		writeColorValue("LowColor", value.getLowColor());
		endElement();
	}
	
	public void writeCropRect(String elementName, CropRect value)
	{
		beginElement(elementName);
		// Crop edges are doubles, written in left, right, top, bottom order with round-trip
		// formatting.
		writeDouble("CropLeft", value.getLeft());
		writeDouble("CropRight", value.getRight());
		writeDouble("CropTop", value.getTop());
		writeDouble("CropBottom", value.getBottom());
		endElement();
	}
	
	public void writeNode(String name, com.belvovio.parser.internal.foundation.rendering.ApsNode node)
	{
		beginElement(name);
		// The node's content goes through a fresh ApsWriter from the context; createEntry also
		// creates the context's shared element writer if none exists yet.
		context.createEntry().writeNode(node);
		endElement();
	}
	
	public void writeBrush(String name, Brush3 brush)
	{
		beginElement(name);
		// A new BrushWriter is made for each call, and its output lands inside the element opened
		// just above.
		new BrushWriter(context).writeBrush(brush);
		endElement();
	}
	
	public void writeEnum(String name, int value, Class<? extends Object> enumType) 
	{
		beginElement(name);
		// EnumBase.getName maps the int to the constant name in the given enum class, so the XML
		// holds names rather than numbers.
		writeValue(EnumBase.getName(enumType, value));
		endElement();
	}
	
	public void writeFloats(String name, float[] value)
	{
		beginElement(name);
		TextBuilder2 text = new TextBuilder2();
		// Joins the values with single spaces and no trailing separator, so {a, b, c} gives "a b
		// c" and an empty array gives an element with empty text.
		for (int i = 0; i < value.length; i++) 
		{
			text.append(FloatParser.format(value[i], "r", context.culture));
			if (i != value.length - 1)
			{
				text.append(" ");
			}
		}
		writeValue(text.toString());
		endElement();
	}
	
	public void writeAnchor(String name, Anchor anchor)
	{
		beginElement(name);
		writeEnumValue("JumpType", anchor.getValue(), PageTransition.class);
		// A number of -1 means the anchor has no page, so Page is omitted; any other value,
		// including 0, is written.
		if (anchor.getNumber() != -1)
		{
			writeIntValue("Page", anchor.getNumber());
		}
		// Target is written only when EmptyArrays.isNotNullOrEmpty accepts the text.
		if (EmptyArrays.isNotNullOrEmpty(anchor.getText()))
		{
			writeElement("Target", anchor.getText());
		}
		// ActiveRect is always written, from the anchor bounds converted with toRectangle.
		writeRectangle("ActiveRect", anchor.getBounds().toRectangle());			
		endElement();
	}
	
	public void writeRectangle(String name, RectangleF2 value)
	{
		beginElement(name);
		writeFloat("X", value.getX());
		writeFloat("Y", value.getY());
		writeFloat("Width", value.getWidth());
		writeFloat("Height", value.getHeight());
		endElement();
	}
	
	public void writePoint(String name, PointF2 value)
	{
		beginElement(name);
		writeFloat("X", value.getX());
		writeFloat("Y", value.getY());
		endElement();
	}

	public void writeSize(String name, SizeF2 value)
	{
		beginElement(name);
		writeFloat("Width", value.getWidth());
		writeFloat("Height", value.getHeight());
		endElement();
	}
	
	public void writePen(String name, Pen2 value)
	{
		beginElement(name);
		writeEnumValue("Alignment", value.getAlignment(), ContentAlignment.class);
		// CompoundArray and DashPattern are skipped when null or empty; every enum and float
		// property is written unconditionally, and the brush comes last as a nested element.
		if (value.getCompoundArray() != null && value.getCompoundArray().length != 0)
		{
			// writeFloatValues formats without the "r" specifier, unlike writeFloats, and emits
			// the whole element in one writeElement call.
			writeFloatValues("CompoundArray", value.getCompoundArray());
		}
		
		writeEnumValue("DashCap", value.getDashCap(), DashCap.class);
		writeFloat("DashOffset", value.getDashOffset());
		
		if (value.getDashPattern() != null && value.getDashPattern().length != 0)
		{
			writeFloatValues("DashPattern", value.getDashPattern());
		}
		writeEnumValue("DashStyle", value.getDashStyle(), DashStyle.class);
		
		writeEnumValue("EndCap", value.getEndCap(), LineCap.class);
		writeEnumValue("LineJoin", value.getLineJoin(), LineJoin.class);
		writeFloat("MiterLimit", value.getMiterLimit());
		writeEnumValue("StartCap", value.getStartCap(), LineCap.class);
		writeFloat("Width", value.getWidth());
		writeBrush("Brush", value.getBrush());
		endElement();
	}
	
	public void writeFont(String name, FontMetrics2 fontMetrics)
	{
		beginElement(name);
		writeFloat("SizePoints", fontMetrics.getSize());
		writeEnumValue("Style", fontMetrics.getStyle(), FontStyle2.class);
		writeElement("FamilyName", fontMetrics.getFamilyName());
		writeEnumValue("Capitals", fontMetrics.getKind(), FontVariant.class);
		// Font bytes are embedded only when the context's indented flag is set; otherwise the
		// element carries only size, style, family name and capitals.
		if (context.isIndented())
		{
			// Embed the font data as a resource and reference it by id
			Stream stream = fontMetrics.getFont().getFontData().getStream();
			try
			{
				// Rewinds to the start so the whole font is read even if the stream was left at
				// another position.
				stream.seek(0, 0);
				byte[] buffer;
				 // A MemoryStream2 already holds its bytes, so toByteArray is used; any other
				 // stream is read to its end with EmptyArrays.readAll.
				 if ((stream instanceof MemoryStream2))
				 {
					 buffer = ((MemoryStream2) stream).toByteArray();						 
				 }
				 else 
				 {
					buffer = EmptyArrays.readAll(stream);
				}
						
				// The returned id is written as ResourceId through the context's element writer,
				// before this element is closed.
				int resourceId = context.getHelper().addResource(buffer);
				context.getElementWriter().writeIntValue("ResourceId", resourceId);
			}
			finally
			{
				// The font stream is disposed even when reading or registering the bytes throws.
				if (stream != null)
				{
					stream.dispose();
				}
			}
		}			
		endElement();
	}
	
	public void writeResource(String name, byte[] value)
	{
		beginElement(name);
		// The bytes are registered unchanged and only their id appears in the XML.
		int resourceId = context.getHelper().addResource(value);
		context.getElementWriter().writeIntValue("ResourceId", resourceId);
		endElement();
	}

	public void writePathResources(PathData value)
	{
		// Writes no XML at all; a null PathData or a null point array leaves everything untouched.
		if (!(value == null || value.getPoints() == null))
		{
			// Each entry is serialized to bytes and registered as a resource
			for (int i = 0; i < value.getPoints().length; i++) 
			{
				// Each entry gets its own BinaryWriter over a fresh MemoryStream2, so each
				// resource holds exactly one entry's bytes.
				BinaryWriter writer = new BinaryWriter(new MemoryStream2());
				try
				{
					value.getPoints()[i].write(writer);
					// The id returned by addResource is stored back on the entry itself.
					value.getPoints()[i].setResourceId(context.getHelper().addResource(((MemoryStream2)writer.getBaseStream()).toByteArray()));
				}
				finally
				{
					if (writer != null)
					{
						// Disposing here releases the writer even if write or addResource throws.
						writer.dispose();
					}
				}
			}
		}
	}
	
	public void writeStringBlock(String name, String value)
	{
		beginElement(name);
		writeValue(value);
		endElement();
	}
	
	public void writeStrings(String name, String[] value)
	{
		beginElement(name);
		// Each string becomes its own Item child; a null array throws NullPointerException from
		// the for-each loop.
		for (String item : value) {
			
			writeStringBlock("Item", item);
		}			
		endElement();
	}
	
	public void writeAttributes(AttributeCollection value)
	{
		// With zero attributes the Attributes wrapper is left out entirely rather than written
		// empty.
		if (value.getCount() != 0)
		{
			beginElement("Attributes");
			for (Attribute item : value) {
				
				beginElement("Attribute");
				writeElement("Name", item.getName());
				writeElement("Value", item.getValue());
				endElement();
			}
			endElement();
		}
	}
	
	public void writeDouble(String ename, double value)
	{
		writeElement(ename, DoubleParser.format(value, "r", context.culture));
	}

	public void writeFloat(String ename, float value)
	{
		writeElement(ename, FloatParser.format(value, "r", context.culture));
	}
	
	public void writeIntValue(String ename, int value)
	{
		writeElement(ename, IntParser.format(value, context.culture));
	}
	
	public void writeBool(String ename, boolean value)
	{
		writeElement(ename, BooleanConverter.format(value, context.culture));
	}
	
	public void writeElement(String elementName, String elementValue)
	{
		// Writes a complete element with its text in one call, unlike the begin, writeValue, end
		// sequence used by the block methods.
		writer.writeElement(elementName, elementValue);
	}

	public void writeMatrixValue(String elementName, Matrix2 value)
	{
		writeElement(elementName, StringHelper.format("{0} {1} {2} {3} {4} {5}", new Object[]{
				FloatParser.format(value.getM11(), "r", context.culture), 
				FloatParser.format(value.getM12(), "r", context.culture), 
				FloatParser.format(value.getM21(), "r", context.culture), 
				FloatParser.format(value.getM22(), "r", context.culture), 
				FloatParser.format(value.getDx(), "r", context.culture), 
				FloatParser.format(value.getDy(), "r", context.culture)}));
	}
	
	public void writeEnumValue(String name, int value,Class<? extends Object> enumType)
	{
		 writeElement(name, EnumBase.getName(enumType, value));
	}

	public void writeColorValue(String elementName, Color2 value)
	{
		// Emits "#" followed by ColorParser.toHex of the packed ARGB value.
		writeElement(elementName, StringHelper.format("#{0}", new Object[]{ColorParser.toHex(value.getArgb())}));
	}
	
	public void writeFloatValues(String name, float[] value)
	{
		TextBuilder2 text = new TextBuilder2();
		for (int i = 0; i < value.length; i++) 
		{
			text.append(FloatParser.format(value[i], context.culture));
			if (i != value.length - 1)
			{
				text.append(" ");
			}
		}
		writeElement(name, text.toString());
	}
	
	public void writeValue(String value)
	{
		// Writes text into whichever element is currently open, so it must be called between a
		// begin and its matching end.
		writer.writeText(value);
	}
}
