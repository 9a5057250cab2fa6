/*
 * Holds the two attributes of one element, filling them from an XmlReader2 or from defaults, and
 * writes them back with any attribute that still holds its default left out. The reading
 * constructor sets the defaults first, so missing or unknown attributes keep them, and then skips
 * the rest of the element.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/// <summary>
/// Element with the bld and rev attributes.
/// </summary>
public class CalculationProperties extends ElementBase
{
	/**
	 * Stays "allAtOnce" unless a bld attribute is read. write emits bld only when the value
	 * differs, so an explicit "allAtOnce" in the input disappears on output.
	 */
	private String build;
	private boolean revisions;

	public CalculationProperties(final XmlReader2 reader)
	{
		{
			final CalculationProperties self = this;

			initDefaults();
			readAttributes(reader, new AttributeHandler()
			{
				@Override
				@SuppressWarnings("ControlFlowStatementWithoutBraces")
				public boolean handle(String name, String value)
				{
					switch (CalculationProperties.attributeNames.indexOf(name))
					{
						case 0:
						{
							self.build = value;
							return true;
						}

						case 1:
						{

							self.revisions = XmlConvert.toBoolean(value);
							return true;
						}

						default:
						{
							return false;
						}
					}
				}
			});
		}
		skipElement(reader);
	}

	private static final NameTable attributeNames = new NameTable("bld", "rev");

	/// <summary>
	/// Initializes a new instance of the CalculationProperties class. 
	/// </summary>
	public CalculationProperties()
	{
		initDefaults();
	}

	@SuppressWarnings("ControlFlowStatementWithoutBraces")
	private void initDefaults()
	{
		this.build = "allAtOnce";
		this.revisions = false;
	}

	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);
		if (!"allAtOnce".equals(this.build))
		{
			writer.writeMappedAttribute("bld", this.build);
		}
		if (this.revisions)
		{
			// This line runs only when revisions is true, so rev is always written as "1". A false
			// value is expressed by leaving rev out.
			writer.writeMappedAttribute("rev", this.revisions ? "1" : "0");
		}
		writer.endElement();
	}
}
