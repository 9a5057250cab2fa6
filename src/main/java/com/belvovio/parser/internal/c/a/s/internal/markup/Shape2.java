/*
 * Models a shape element with a background-fill flag and five optional child parts, which are
 * either read from markup or created empty, and writes it back under PresentationML names. Both
 * constructors clear the flag through initFields. The reader constructor fills children by name,
 * while the parameterless one creates only the non-visual properties and shape properties parts.
 * Style and text body are added later through getEndPosition and getOutline, at most once each.
 * The overridden accessors map onto these fields.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public  class Shape2 extends AbstractChartProperties
{
	
	
	private boolean useBgFill;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualProperties nvSpPr;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 spPr;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle style;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.TextBody txBody;
	
	private com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList extLst;
	
	/**
	 * Index 0 names the only attribute; indices 1 to 5 name child elements and match the case
	 * labels in both handlers.
	 */
	private final static NameTable attributeNames;
	
	static {
		String useBgFillName = "useBgFill";
		String nvSpPrName = "nvSpPr";
		String spPrName = "spPr";
		String styleName = "style";
		String txBodyName = "txBody";
		attributeNames = new NameTable(useBgFillName, nvSpPrName, spPrName, styleName, txBodyName, "extLst");
	}
	
	
	/** 
	 Initializes a new instance of the class.
	 
	 @param reader The source document reader.
	*/
	public Shape2(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		initFields();
		readAttributes(reader, new AttributeHandler() {
		/** 
		 Invokes an attribute handler.
		 
		 @param name The name of the attribute.
		 @param value The attribute value.
		 @return A value indicating whether the attribute was successfully handled.
		*/
		@Override
		public boolean handle(String name, String value)
		{
			NameTable names = attributeNames;
			switch(names.indexOf(name))
			{
				case 0:
					useBgFill = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
					return true;
				default:
					return false;
			}
		}
	});
		// Each recognised child replaces its field, so if a name occurs twice the later element
		// wins; unknown names return false.
		readChildren(reader, new ElementHandler() {
		/** 
		 Invokes a child element handler.
		 
		 @param current The reader argument of the handler; the element is read from the constructor's reader.
		 @return A value indicating whether a child element was successfully handled.
		*/
		@Override
		public boolean handle(XmlReader2 current)
		{
			NameTable names = attributeNames;
			String localName = reader.getLocalName();
			switch(names.indexOf(localName))
			{
				case 1:
					nvSpPr = new com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualProperties(reader);
					break;
				case 2:
					spPr = new com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6(reader);
					break;
				case 3:
					style = new com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle(reader);
					break;
				case 4:
					txBody = new com.belvovio.parser.internal.c.a.s.internal.markup.TextBody(reader);
					break;
				case 5:
					extLst = new com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList(reader);
					break;
				default:
					return false;
			}
			
			return true;
		}
	});
	}
	
	/** 
	 Initializes a new instance of the  class.
	*/
	public Shape2()
	{
		initFields();
		// writeTo writes these two parts without a null check, so they are created here. style,
		// txBody and extLst stay null until something adds them.
		nvSpPr = new com.belvovio.parser.internal.c.a.s.internal.markup.NonVisualProperties();
		spPr = new com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6();
	}
	
	private void initFields()
	{
		useBgFill = false;
	}
	
	/** 
	 Writes the element markup to a specified writer instance.
	 
	 @param prefix The associated mnemonic.
	 @param writer The markup writer.
	 @param localName The name of the XML element, without namespace.
	*/
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		// When the writer has no "p" prefix bound to the PresentationML namespace, the start
		// element passes the namespace URI explicitly; otherwise it passes null.
		if (!"p".equals(writer.lookupPrefix("http://schemas.openxmlformats.org/presentationml/2006/main")))
		{
			writer.writeStartElement(prefix, localName, "http://schemas.openxmlformats.org/presentationml/2006/main");
		}
		else
		{
			writer.writeStartElement(prefix, localName, null);
		}
		
		if (useBgFill)
		{
			writer.writeMappedAttribute("useBgFill", useBgFill ? "1" : "0");
		}
		
		// Children are written in a fixed order: nvSpPr and spPr always, then style, txBody and
		// extLst only when present.
		nvSpPr.writeTo("p", writer, "nvSpPr");
		spPr.writeTo("p", writer, "spPr");
		if (style != null)
		{
			style.writeTo("p", writer, "style");
		}
		
		if (txBody != null)
		{
			txBody.writeTo("p", writer, "txBody");
		}
		
		if (extLst != null)
		{
			extLst.writeElement("p", writer, "extLst");
		}
		
		writer.writeEndElement();
	}
	
	/**
	 * Creates the style part and returns it. If style is already set, whether by reading or by an
	 * earlier call, this throws instead of replacing it.
	 */
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle getEndPosition()
	{
		if (style != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <style> element can be added.");
		}
		
		return (style = new com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle());
	}
	
	/**
	 * Follows the same single-creation rule as getEndPosition, applied to txBody.
	 */
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.TextBody getOutline()
	{
		if (txBody != null)
		{
			throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception("Only one <txBody> element can be added.");
		}
		
		return (txBody = new com.belvovio.parser.internal.c.a.s.internal.markup.TextBody());
	}
	
	/**
	 * The value must be a ModExtensionList; any other ExtensionBase fails the cast with
	 * ClassCastException. Passing null clears extLst, so writeTo skips it.
	 */
	@Override
	public void setOwner(com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase value)
	{
		extLst = (com.belvovio.parser.internal.c.a.s.internal.markup.ModExtensionList) value;
	}
	
	/**
	 * Reads useBgFill. When it is true, writeTo emits useBgFill="1"; when false, the attribute is
	 * omitted.
	 */
	@Override
	public boolean isVisible()
	{
		return useBgFill;
	}
	
	@Override
	public void setVisible(boolean value)
	{
		useBgFill = value;
	}
	
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.FontInfo getFontInfo()
	{
		return nvSpPr;
	}
	
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.ShapeProperties6 getStyleInfo()
	{
		return spPr;
	}
	
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.ShapeStyle getStartPosition()
	{
		return style;
	}
	
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.TextBody getFill()
	{
		return txBody;
	}
	
	@Override
	public com.belvovio.parser.internal.c.a.s.internal.markup.ExtensionBase getOwner()
	{
		return extLst;
	}
}
