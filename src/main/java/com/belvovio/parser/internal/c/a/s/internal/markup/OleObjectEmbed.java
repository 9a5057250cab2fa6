/*
 * Holds an OLE embed element's followColorScheme attribute and optional extLst child, read from a
 * reader and written back. followColorScheme is stored as the int code from
 * FollowColorSchemeValues. NONE is both the default and the mark for leaving the attribute out on
 * write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class OleObjectEmbed extends OoxmlHelper
{
	private int followColorScheme;
	private ExtensionList3 extLst;
	public final static int NONE = FollowColorSchemeValues.parse("none");
	/**
	 * One table serves both passes: index 0 is matched as an attribute name, and index 1 as a
	 * child element name.
	 */
	private final static NameTable ATTRIBUTE_NAMES = new NameTable("followColorScheme", "extLst");
	public OleObjectEmbed(wo reader)
	{
		initFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler()
		{
			@Override
			public boolean handle(String name, String value)
			{
				switch (ATTRIBUTE_NAMES.indexOf(name))
				{
					case 0:
						followColorScheme = FollowColorSchemeValues.parse(value);
						return true;
					default:
						return false;
				}
			}

		});
		readChildren(reader, new OoxmlHelper.ElementHandler()
		{
			@Override
			public boolean handle(wo current)
			{
				switch (ATTRIBUTE_NAMES.indexOf(reader.it()))
				{
					case 1:
						extLst = new ExtensionList3(reader);
						return true;
					default:
						return false;
				}
			}

		});
	}

	public OleObjectEmbed()
	{
		initFields();
	}

	private void initFields()
	{
		followColorScheme = NONE;
	}

	@Override
	public void writeTo(String name, TransitionalUriWriter writer, String namespace)
	{
		writer.writeStartElement(name, namespace, null);
		if (followColorScheme != NONE)
		{
			writer.writeMappedAttribute("followColorScheme", FollowColorSchemeValues.toXmlValue(followColorScheme));
		}
		// extLst stays null unless an extLst child was read, so it is written only then.
		if (extLst != null)
		{
			extLst.writeTo("p", writer, "extLst");
		}
		writer.writeEndElement();
	}

}
