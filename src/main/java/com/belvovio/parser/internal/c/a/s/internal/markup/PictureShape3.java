/*
 * Models a picture shape with macro and fPublished attributes, nvPicPr, blipFill and spPr children
 * and an optional style child. The reading constructor reads attributes and then children from one
 * name table, with attribute names at indexes 0 and 1 and child names at 2 to 5. The no-argument
 * constructor creates the three non-optional children, which writeXml writes without null checks.
 * All children are written under the "cdr" prefix in a fixed order.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class PictureShape3 extends PictureBase
{
	private String macro; 
	private boolean published; 
	private PictureNonVisualElement nonVisualProps; 
	private BlipFillProperties blipFillProps; 
	private ShapeProperties6 shapeProps; 
	private ShapeStyle style; 
	
	private static final NameTable attributeNames=new NameTable(
		"macro", 
		"fPublished", 
		"nvPicPr", 
		"blipFill", 
		"spPr", 
		"style"); 
	
	public PictureShape3(final XmlReader2 reader) 
	{ 
		setDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			public boolean handle(String name, String value)
			{
				// Child names such as nvPicPr fall to default here, so readChildren must handle
				// them.
				switch (attributeNames.indexOf(name))
				{
					case 0: 
						PictureShape3.this.macro = value; return true;
					case 1: 
						PictureShape3.this.published = XmlConvert.toBoolean(value); return true;
					default: 
						return false;
				}
			}
		});
		
		readChildren(reader, new ElementHandler()
		{
			public boolean handle(XmlReader2 childReader)
			{
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 2: 
						// When reading, each of these children is set only if the input contains
						// it; only the no-argument constructor always creates all three.
						nonVisualProps = new PictureNonVisualElement(reader); break;
					case 3: 
						blipFillProps = new BlipFillProperties(reader); break;
					case 4: 
						shapeProps = new ShapeProperties6(reader); break;
					case 5: 
						style = new ShapeStyle(reader); break;
					default: 
						return false;
				}

				return true;
			}
		});
	}
	
	public PictureShape3() 
	{ 
		setDefaults();

		nonVisualProps = new PictureNonVisualElement();
		blipFillProps = new BlipFillProperties();
		shapeProps = new ShapeProperties6();
	}
	
	private void setDefaults()
	{
		// Empty string and false are the absent values: writeXml omits macro while it is empty and
		// fPublished while it is false, so fPublished is only ever written as "1".
		macro = "";
		published = false;
	}
	
	@Override
	public void writeXml(String prefix, TransitionalUriWriter writer, String localName) { 
		writer.writeStartElement(prefix, localName, null);
		if (!"".equals(macro)) { writer.writeMappedAttribute("macro", macro); }
		if (published) { writer.writeMappedAttribute("fPublished", published ? "1" : "0");	}
		nonVisualProps.writeXml("cdr", writer, "nvPicPr");
		blipFillProps.writeXml("cdr", writer, "blipFill");
		shapeProps.writeXml("cdr", writer, "spPr");
		// Style is the only child checked for null, since it is the one that neither constructor
		// creates.
		if (style!=null) { style.writeXml("cdr", writer, "style"); }
		writer.writeEndElement();
	}	
	
	@Override
	public ShapeStyle createStyle() 
	{ 
		// Limits style to one only when building in code; parsing assigns style directly, so the
		// last style child read is kept.
		if (style!=null) { throw new Exception("Only one <style> element can be added."); } 
		style=new ShapeStyle(); 
		return style; 
	}
	
	@Override
	public NonVisualProperties getNonVisualProps() { return nonVisualProps; }
	@Override
	public BlipFillProperties getBlipFillProps() { return blipFillProps; }
	@Override
	public ShapeProperties6 getShapeProps() { return shapeProps; }
	@Override
	public ShapeStyle getStyle() { return style; }

}
