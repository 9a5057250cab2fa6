/*
 * Reads a diagram element's name attribute and up to five optional child elements into fields, and
 * writes them back under the dgm prefix. One name table serves both passes. Index 0 matches the
 * attribute and indexes 1 to 5 match child local names, so a child called name or an attribute
 * called scene3d is not accepted.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Diagram element with 3D, text and style properties.
 
*/
public class DiagramElement extends ElementBase
{
	private String name;
	private Scene3D3 scene3d;
	private Shape3D shape3d;
	private TextEffectChoiceElement textProperties;
	private ShapeStyle style;
	private ExtensionList2 extensionList;
	
	/**
	 * The order of the entries fixes the case numbers used in both handlers below, so inserting a
	 * name shifts them.
	 */
	private static final NameTable NAMES = new NameTable("name", "scene3d", "sp3d", "txPr", "style", "extLst");
	
	public DiagramElement(XmlReader2 reader)
	{
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				switch (NAMES.indexOf(name))
				{
					case 0:
						DiagramElement.this.name = value;
						return true;
					default:
						return false;
				}
			}});
		
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element)
			{
				// This switches on the reader's local name, not on the element argument. A
				// repeated child replaces the earlier field, so only the last occurrence survives.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 1:
						scene3d = new Scene3D3(reader);
						break;
					case 2:
						shape3d = new Shape3D(reader);
						break;
					case 3:
						textProperties = new TextEffectChoiceElement(reader);
						break;
					case 4:
						style = new ShapeStyle(reader);
						break;
					case 5:
						extensionList = new ExtensionList2(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public DiagramElement()
	{
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// The name attribute is passed to the writer even when it was never read, so what a null
		// name produces depends on writeMappedAttribute.
		writer.writeMappedAttribute("name", this.name);
		
		// Children are written in this fixed order, whatever order they had in the input.
		if (this.scene3d != null)
			this.scene3d.writeTo("dgm", writer, "scene3d");
		if (this.shape3d != null)
			this.shape3d.writeTo("dgm", writer, "sp3d");
		if (this.textProperties != null)
			this.textProperties.writeTo("dgm", writer, "txPr");
		if (this.style != null)
			this.style.writeTo("dgm", writer, "style");
		if (this.extensionList != null)
			this.extensionList.writeTo("dgm", writer, "extLst");
		
		writer.writeEndElement();
	}
	
	/**
	 Gets the name of this diagram element.
	 * @return the name of this diagram element.
	 
	*/
	public final String getName()
	{
		return name;
	}
	
	/**
	 Gets style object.
	 * @return The style object.
	 
	*/
	public final ShapeStyle getStyle()
	{
		return style;
	}
}
