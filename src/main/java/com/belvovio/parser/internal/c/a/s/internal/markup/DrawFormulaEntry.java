/*
 * Holds the draw:name and draw:formula attribute strings of a formula entry element. The reading
 * constructor captures just those two attributes and skips whatever else the element contains.
 * writeTo emits each attribute only when it is non-null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.engine.office.core.ms.System.Xml.XmlReader2;

public class DrawFormulaEntry extends OoxmlHelper
{
	private String name;

	/**
	* @return the name
	*/
	public final String getName()
	{
		return this.name;
	}

	/**
	* @param value the name to set.
	*/
	public final void setName(String value)
	{
		this.name = value;
	}
	private String formula;

	/**
	* @return the formula
	*/
	public final String getFormula()
	{
		return this.formula;
	}

	/**
	* @param value the formula to set.
	*/
	public final void setFormula(String value)
	{
		this.formula = value;
	}
	
	private static final NameTable ATTRIBUTE_NAMES;
	
	static
	{
		// The lookup keys carry the "draw:" prefix, so only attributes whose reported name has
		// exactly that prefixed form are matched.
		ATTRIBUTE_NAMES = new NameTable(new String[] {
	        "draw:name",
	        "draw:formula" });
	}
	
	public DrawFormulaEntry(final XmlReader2 reader)
	{
	    readAttributes(reader, new OoxmlHelper.AttributeHandler()
	    {
	        @Override
	        public boolean handle(String name, String value)
	        {
	            switch (ATTRIBUTE_NAMES.indexOf(name))
	            {
	                
	                case 0:
	                    // The qualified field access is needed because the handler's own parameter
	                    // is also called name and would shadow the field.
	                    DrawFormulaEntry.this.name = value;
	                    return true;
	                case 1:
	                    formula = value;
	                    return true;
	            }
	            return false;
	        }
	    });
	    // Skips the rest of the element after the attributes, so any child content is dropped and
	    // not kept for writing.
	    skipElement(reader);
	}

	public DrawFormulaEntry()
	{
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String tag)
	{
	    writer.writeStart(prefix, tag, null);
	    if (name != null)
	        writer.writeMappedAttribute("draw:name", name);
	    if (formula != null)
	        writer.writeMappedAttribute("draw:formula", formula);
	    writer.writeEnd();
	}
}
