/*
 * Holds three non-visual property parts, cNvPr, cNvSpPr and nvPr, each read from its matching
 * child element. writeTo writes them back in that fixed order under the prefix p. The getters
 * override FontInfo accessors and return the stored parts directly.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class NonVisualProperties extends FontInfo
{
	private NonVisualDrawingProps2 cNvPrProps;

	@Override
	public NonVisualDrawingProps2 getCNvPr()
	{
		return this.cNvPrProps;
	}
	
	private TextBoxShapeProperties cNvSpProps;

	@Override
	public TextBoxShapeProperties getCNvSpPr()
	{
		return this.cNvSpProps;
	}
	
	private PictureNonVisualProperties nvProps;

	@Override
	public PictureNonVisualProperties getNvPr()
	{
		return this.nvProps;
	}
	
	public NonVisualProperties(XmlReader2 reader)
	{
		this.readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 current)
				{
					// Each known child replaces its field, so if a child repeats only the last one
					// is kept; unknown names return false.
					switch (childNames.indexOf(reader.getLocalName()))
					{
						case 0:
							cNvPrProps = new NonVisualDrawingProps2(reader);
							break;

						case 1:
							cNvSpProps = new TextBoxShapeProperties(reader);
							break;
							
						case 2:
							nvProps = new PictureNonVisualProperties(reader);
							break;
							
						default:
							return false;
					}
				
					return true;
				}
			});
	}
	
	/**
	 * Creates empty instances of all three parts, so writeTo has an object to write for each one.
	 */
	public NonVisualProperties()
	{
		this.cNvPrProps = new NonVisualDrawingProps2();
		this.cNvSpProps = new TextBoxShapeProperties();
		this.nvProps = new PictureNonVisualProperties();
	}
	

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// Passes the presentationml URI to writeStartElement unless the writer already maps that
		// URI to the prefix p; in that case it passes null.
		String ns = writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main");
		if (!"p".equals(ns))
			writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
		else
			writer.writeStartElement(prefix, localName, null);
		
		this.cNvPrProps.writeTo("p", writer, "cNvPr");
		
		this.cNvSpProps.writeTo("p", writer, "cNvSpPr");
		
		this.nvProps.writeTo("p", writer, "nvPr");
		
		writer.writeEndElement();
	}
	
	private static final NameTable childNames = new NameTable("cNvPr", "cNvSpPr", "nvPr");
}
