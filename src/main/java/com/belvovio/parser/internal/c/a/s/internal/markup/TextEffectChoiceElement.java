/*
 * Holds at most one of two child choices, sp3d or flatTx, as a name-tagged object. Reading keeps
 * the last matching child, each later match replacing an earlier one. writeElement writes the
 * choice back under prefix "a" by switching on the stored tag, or writes an empty element when
 * none was read.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class TextEffectChoiceElement extends OoxmlHelper
{
	private NamedObject choice;
	/**
	 * Index 0 maps to Shape3D and index 1 to DoubleLengthElement; the stored tag must equal one of
	 * these entries to be written.
	 */
	private static final NameTable ATTRIBUTES = new NameTable("sp3d", "flatTx");
	
	public TextEffectChoiceElement(final XmlReader2 reader)
	{
		readChildren(reader, element ->
		{
			{
				switch (ATTRIBUTES.indexOf(reader.getLocalName()))
				{
					case 0:
					{
						// Overwrites any earlier choice, so only one child survives.
						choice = new NamedObject("sp3d", new Shape3D(reader));
						return true;
					}
					case 1:
					{
						choice = new NamedObject("flatTx", new DoubleLengthElement(reader));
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
	
	public TextEffectChoiceElement()
	{
	}
	
	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name)
	{
		writer.writeStartElement(prefix, name, null);
		// choice is null after the no-argument constructor or when no known child appeared.
		if (choice != null)
		{
			switch (ATTRIBUTES.indexOf(choice.getName()))
			{
				case 0:
				{
					( (Shape3D) choice.getValue() ).writeElement("a", writer, choice.getName());
					break;
				}
				case 1:
				{
					( (DoubleLengthElement) choice.getValue() ).writeElement("a", writer, choice.getName());
					break;
				}
			}
		}
		writer.writeEndElement();
	}
}
