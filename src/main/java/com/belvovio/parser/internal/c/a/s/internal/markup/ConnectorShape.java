package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

/**
 * Connector shape with non-visual properties, shape properties, an optional style and an optional
 * extension list.
 */
public class ConnectorShape extends ShapeElementBase
{
	private NonVisualConnectorShape nonVisualProps;
	private ShapeProperties6 shapeProps;
	private ShapeStyle style;
	private ModExtensionList extensions;
	
	public ConnectorShape(final XmlReader reader)
	{
		this.readChildren(reader, new ElementHandler()
		{
		    @Override
			public boolean handle(final XmlReader current)
		    {
                // Children are matched by local name; unknown children are reported as unhandled.
                switch (ConnectorShape.attributeNames.indexOf(reader.it()))
                {
                    case 0:
                    {
                        ConnectorShape.this.nonVisualProps = new NonVisualConnectorShape(reader);
                        break;
                    }
                    case 1:
                    {
                        ConnectorShape.this.shapeProps = new ShapeProperties6(reader);
                        break;
                    }
                    case 2:
                    {
                        ConnectorShape.this.style = new ShapeStyle(reader);
                        break;
                    }
                    case 3:
                    {
                        ConnectorShape.this.extensions = new ModExtensionList(reader);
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
	
	/**
	 * A connector built in code gets both required parts at once, so writeTo can write them
	 * without null checks.
	 */
	public ConnectorShape()
	{
		this.nonVisualProps = new NonVisualConnectorShape();
		this.shapeProps = new ShapeProperties6();
    }
	
	@Override
	public void writeTo(final String prefix, final TransitionalUriWriter writer, final String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		// The required parts are written first and in a fixed order, followed by the optional
		// style and extensions.
		this.nonVisualProps.writeTo("p", writer, "nvCxnSpPr");
		this.shapeProps.writeTo("p", writer, "spPr");
		if (this.style != null)
		{
			this.style.writeTo("p", writer, "style");
		}
		if (this.extensions != null)
		{
			this.extensions.writeTo("p", writer, "extLst");
		}
		writer.writeEndElement();
	}
	
	@Override
	public ShapeStyle addStyle()
	{
		if (this.style != null)
		{
			// Only one style is allowed; a second call throws instead of replacing it.
			throw new Exception("Only one <style> element can be added.");
		}
		this.style = new ShapeStyle();
		return this.style;
	}
	
	@Override
	public void setExtensions(final ExtensionBase value)
	{
		// The value must be a ModExtensionList, or the cast throws ClassCastException.
		this.extensions = (ModExtensionList)value;
	}
	
	@Override
	public DrawingElement getNonVisualProps()
	{
		return this.nonVisualProps;
	}
	
	@Override
	public ShapeProperties6 getShapeProps()
	{
		return this.shapeProps;
	}
	
	@Override
	public ShapeStyle getStyle()
	{
		return this.style;
	}
	
	@Override
	public ExtensionBase getExtensions()
	{
		return this.extensions;
	}
	
	private static final NameTable attributeNames = new NameTable("nvCxnSpPr", "spPr", "style", "extLst");
}
