/*
 * Holds the optional chr and ctrlPr children of an operator properties element, read from child
 * elements and written back under the m prefix in that order. Children with any other local name
 * make the handler return false and are left to readChildren. setCharacter can replace the
 * character at any time, but control properties can be created only once through
 * addControlProperties.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.exceptions.Exception;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 Operator properties.
 
*/
public class OperatorCharacterProperties extends ElementBase
{
	private MathCharValue character;
	private RunPropertiesHolder controlProperties;
	
	private static final NameTable NAMES = new NameTable("chr", "ctrlPr");
	
	public OperatorCharacterProperties(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element)
			{
				// Dispatch is on the reader's local name. If a child repeats, the later one
				// replaces the earlier field.
				switch (NAMES.indexOf(reader.getLocalName()))
				{
					case 0:
						character = new MathCharValue(reader);
						break;
					case 1:
						controlProperties = new RunPropertiesHolder(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}
	
	public OperatorCharacterProperties()
	{
	}
	
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		
		// Absent children are skipped, so an object with neither field writes an empty element.
		if (this.character != null)
			this.character.writeTo("m", writer, "chr");
		if (this.controlProperties != null)
			this.controlProperties.writeTo("m", writer, "ctrlPr");
		
		writer.writeEndElement();
	}
	
	/**
	 Sets this operator character.
	 * @param value New value.
	 
	*/
	public final void setCharacter(MathCharValue value )
	{
		character = value;
	}
	
	/**
	 Adds control properties.
	 * @return Control properties.
	 
	*/
	public final RunPropertiesHolder addControlProperties()
	{
		// The single-ctrlPr rule holds whether the existing holder came from parsing or from an
		// earlier call; use getControlProperties to reach an existing holder.
		if (controlProperties != null)
			throw new Exception("Only one <ctrlPr> element can be added.");
		
		controlProperties = new RunPropertiesHolder();
		return controlProperties;
	}
	
	/**
	 Gets this operator character.
	 * @return This operator character.
	 
	*/
	public final MathCharValue getCharacter()
	{
		return character;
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
