/*
 * Holds a sketch element: an sd attribute, at most one geometry tagged custGeom or prstGeom, a
 * type part, a seed taken from element text, and an extension list. The reading constructor fills
 * these from the attribute and children. writeTo emits them under the ask prefix and leaves out
 * unset numbers and null parts. addType and addGeometry create parts for writing and throw when
 * that part already exists.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;
import com.belvovio.parser.internal.c.a.s.ms.System.sz;

public class SketchProperties extends OoxmlHelper
{
	private long sketchDetail;
	/**
	 * The value is a ShapeGeometry under custGeom and a PresetGeometry2 under prstGeom; writeTo
	 * casts by that name.
	 */
	private NamedObject geometry;
	private LineSketchElement type;
	/**
	 * Like sketchDetail, this is an unsigned 32-bit value held in a long.
	 */
	private long seed;
	private ExtensionList2 extensions;
	
	public SketchProperties(final XmlReader reader)
	{
		this.initDefaults();
        this.readAttributes(reader, new AttributeHandler()
		{
            @Override
            public boolean handle(final String localName, final String value)
			{
                switch (SketchProperties.attributeNames.indexOf(localName))
				{
				    case 0:
				    {
				        SketchProperties.this.sketchDetail = parseUnsignedInt(value);
				        return true;
				    }
				    default:
				    {
				        return false;
				    }
				}
			}
		});
        this.readChildren(reader, new ElementHandler() 
        {
        	@Override
        	public boolean handle(final XmlReader current)
        	{
        		// Child names are indexes 1 to 5; sd at index 0 is only handled as an attribute. A
        		// second geometry child replaces the first, whereas addGeometry throws in that
        		// case.
        		switch (SketchProperties.attributeNames.indexOf(reader.it()))
				{
				    case 1:
				    {
				        SketchProperties.this.geometry = new NamedObject("custGeom", new ShapeGeometry(reader));
				        break;
				    }
				    case 2:
				    {
				        SketchProperties.this.geometry = new NamedObject("prstGeom", new PresetGeometry2(reader));
				        break;
				    }
				    case 3:
				    {
				        SketchProperties.this.type = new LineSketchElement(reader);
				        break;
				    }
				    case 4:
				    {
				        reader.po();
				        // seed comes from the element's text, obtained with reader.po() and
				        // reader.kx(), and is parsed as unsigned.
				        SketchProperties.this.seed = parseUnsignedInt(reader.kx());
				        break;
				    }
				    case 5:
				    {
				        SketchProperties.this.extensions = new ExtensionList2(reader);
				        break;
				    }
				    default:
				    {
				        return false;
				    }
				}
				return true;
			}
		});
    }
	
	public SketchProperties()
	{
		this.initDefaults();
    }
    
    private void initDefaults()
    {
        // 4294967295 marks a value that is not set
        this.sketchDetail = 4294967295L;
        this.seed = 4294967295L;
    }
    
    @Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		// The element is always written as ask with the sketch namespace URI, whatever prefix is
		// passed.
		writer.writeStartElement("ask", localName, "http://schemas.microsoft.com/office/drawing/2018/sketchyshapes");
        // The geometry child is written with prefix a, so xmlns:a is declared when no prefix is
        // bound to that namespace.
        if (writer.lookupPrefix("http://schemas.openxmlformats.org/drawingml/2006/main") == null)
		{
			writer.writeNamespacedAttribute("xmlns", "a", null, "http://schemas.openxmlformats.org/drawingml/2006/main");
		}
		
		// The mask compares only the low 32 bits. So 4294967295L is skipped and 4294967294L is
		// written.
		if ((this.sketchDetail & 0xffffffffL) != 4294967295L)
		{
			writer.writeAttribute("sd", XmlConvert.ky(this.sketchDetail));
		}
		
		if (this.geometry != null)
		{
			// A geometry named other than custGeom or prstGeom matches no case and is not written.
			switch (SketchProperties.attributeNames.indexOf(this.geometry.getName()))
			{
			    case 1:
			    {
			        ((ShapeGeometry)this.geometry.getValue()).writeTo("a", writer, this.geometry.getName());
			        break;
			    }
			    case 2:
			    {
			        ((PresetGeometry2)this.geometry.getValue()).writeTo("a", writer, this.geometry.getName());
			        break;
			    }
			}
		}
		
		if (this.type != null)
		{
			this.type.writeTo("ask", writer, "type");
		}
		
		if ((this.seed & 0xffffffffL) != 4294967295L)
		{
			// seed is written as element text rather than an attribute, with the same 32-bit check
			// as sd.
			this.writeTextValue("ask", writer, "seed", XmlConvert.ky(this.seed), false);
		}
		
		if (this.extensions != null)
		{
			this.extensions.writeTo("ask", writer, "extLst");
		}
		
		writer.writeEndElement();
	}
	
	public final LineSketchElement addType()
	{
		// A second call throws, so the LineSketchElement returned first stays the one written.
		if (this.type != null)
		{
			throw new Exception("Only one <type> element can be added.");
		}
		this.type = new LineSketchElement();
		return this.type;
	}
	
	/**
	 * localName must be custGeom or prstGeom. Any other name throws, and so does an existing
	 * geometry. For example, addGeometry("sd") looks up index 0 and throws "Wrong element: sd".
	 */
	public final NamedObject addGeometry(final String localName)
	{
		if (this.geometry != null)
		{
			throw new Exception("Geometry already is initialized.");
		}
		switch (SketchProperties.attributeNames.indexOf(localName))
		{
		    case 1:
		    {
		        this.geometry = new NamedObject("custGeom", new ShapeGeometry());
		        break;
		    }
		    case 2:
		    {
		        this.geometry = new NamedObject("prstGeom", new PresetGeometry2());
		        break;
		    }
		    default:
		    {
		        throw new Exception(sz.w9(new String[]{"Wrong element: ", localName}));
		    }
		}
		return this.geometry;
	}
	
	public final long getSketchDetail()
	{
		return this.sketchDetail;
	}
	
	public final void setSketchDetail(final long value)
	{
		this.sketchDetail = value;
	}
	
	public final NamedObject getGeometry()
	{
		return this.geometry;
	}
	
	public final LineSketchElement getType()
	{
		return this.type;
	}
	
	private static final NameTable attributeNames = new NameTable("sd", "custGeom", "prstGeom", "type", "seed", "extLst");
}
