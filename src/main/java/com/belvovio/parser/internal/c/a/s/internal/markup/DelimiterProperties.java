package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Properties of a delimiter function.
 
*/
public class DelimiterProperties extends ElementBase
{
	private MathCharValue beginChar;
	private MathCharValue separatorChar;
	private MathCharValue endChar;
	private MathValue5 grow;
	private MathValue7 shape;
	private RunPropertiesHolder controlProperties;
	
	/**
	 * Element names in table order; the position of each name is the case number used when reading
	 * a child element.
	 */
	private static final NameTable NAMES = new NameTable("begChr", "sepChr", "endChr", "grow", "shp", "ctrlPr");
	
	public DelimiterProperties(XmlReader2 reader)
	{
		// Each child whose local name matches the table is parsed into its field. An unmatched
		// name returns false, so the base reader decides what happens to it. A repeated child
		// replaces the earlier value.
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element)
			{
				// The handler reads the local name from the outer reader rather than from its
				// element argument, so both must refer to the same current node.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						beginChar = new MathCharValue(reader);
						break;
					case 1:
						separatorChar = new MathCharValue(reader);
						break;
					case 2:
						endChar = new MathCharValue(reader);
						break;
					case 3:
						grow = new MathValue5(reader);
						break;
					case 4:
						shape = new MathValue7(reader);
						break;
					case 5:
						controlProperties = new RunPropertiesHolder(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public DelimiterProperties()
	{
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		// Children are written in a fixed order (begChr, sepChr, endChr, grow, shp, ctrlPr),
		// whatever order they were read in. Unset children are omitted, and every child uses the
		// "m" prefix.
		writer.writeStartElement(prefix, name, null);
		
		if (this.beginChar != null)
			this.beginChar.writeTo("m", writer, "begChr");
		if (this.separatorChar != null)
			this.separatorChar.writeTo("m", writer, "sepChr");
		if (this.endChar != null)
			this.endChar.writeTo("m", writer, "endChr");
		if (this.grow != null)
			this.grow.writeTo("m", writer, "grow");
		if (this.shape != null)
			this.shape.writeTo("m", writer, "shp");
		if (this.controlProperties != null)
			this.controlProperties.writeTo("m", writer, "ctrlPr");
		
		writer.writeEndElement();
	}
	
	/**
	 Sets beginning character for the delimiters.
	 * @param value New value.
	 
	*/
	public final void setBeginChar(MathCharValue value )
	{
		beginChar = value;
	}
	
	/**
	 Sets separator character for the delimiters.
	 * @param value New value.
	 
	*/
	public final void setSeparatorChar(MathCharValue value )
	{
		separatorChar = value;
	}
	
	/**
	 Sets ending character for the delimiters.
	 * @param value New value.
	 
	*/
	public final void setEndChar(MathCharValue value )
	{
		endChar = value;
	}
	
	/**
	 Sets the grow state of the delimiters.
	 * @param value New value.
	 
	*/
	public final void setGrow(MathValue5 value )
	{
		grow = value;
	}
	
	/**
	 Sets the shape of the delimiters.
	 * @param value New value.
	 
	*/
	public final void setShape(MathValue7 value )
	{
		shape = value;
	}
	
	/**
	 Adds control properties.
	 * @return Control properties.
	 
	*/
	public final RunPropertiesHolder addControlProperties()
	{
		// Only one ctrlPr is allowed per instance. A second call throws instead of replacing the
		// existing holder, so callers must reuse the returned object.
		if (controlProperties != null)
			throw new Exception("Only one <ctrlPr> element can be added.");
		
		controlProperties = new RunPropertiesHolder();
		return controlProperties;
	}
	
	/**
	 Gets beginning character for the delimiters.
	 * @return Beginning character for the delimiters.
	 
	*/
	public final MathCharValue getBeginChar()
	{
		return beginChar;
	}
	
	/**
	 Gets separator character for the delimiters.
	 * @return Separator character for the delimiters.
	 
	*/
	public final MathCharValue getSeparatorChar()
	{
		return separatorChar;
	}
	
	/**
	 Gets ending character for the delimiters.
	 * @return Ending character for the delimiters.
	 
	*/
	public final MathCharValue getEndChar()
	{
		return endChar;
	}
	
	/**
	 Gets the grow state of the delimiters.
	 * @return The grow state of the delimiters.
	 
	*/
	public final MathValue5 getGrow()
	{
		return grow;
	}
	
	/**
	 Gets the shape of the delimiters.
	 * @return The shape of the delimiters.
	 
	*/
	public final MathValue7 getShape()
	{
		return shape;
	}
	
	/**
	 Gets control properties.
	 * @return Control properties.
	 
	*/
	public final RunPropertiesHolder getControlProperties()
	{
		return controlProperties;
	}
}
