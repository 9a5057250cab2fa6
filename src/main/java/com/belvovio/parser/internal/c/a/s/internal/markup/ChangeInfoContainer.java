/*
 * Wraps one core-properties block, which is written as an office:change-info child of the
 * container element. Both constructors leave changeInfo non-null, so writeTo and writeElement can
 * dereference it without checks.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

public class ChangeInfoContainer extends ElementBase
{
	private CoreProperties changeInfo;

	/**
	 * If no change-info child is present, changeInfo gets empty core properties, as in the default constructor.
	 */
	public ChangeInfoContainer(XmlReader2 reader)
	{
		readChildren(reader, new ElementHandler()
			{
				@Override
				public boolean handle(XmlReader2 current)
				{
					// Only the change-info child is taken, and a repeated one replaces the earlier
					// value; any other child returns false.
					switch (childKeys.indexOf(reader.getLocalName()))
					{
						case 0:
							ChangeInfoContainer.this.changeInfo = new CoreProperties(reader);
							return true;
					}

					return false;
				}
			});
		if (this.changeInfo == null)
		{
			this.changeInfo = new CoreProperties();
		}
	}

	public ChangeInfoContainer()
	{
		this.changeInfo = new CoreProperties();
	}

	/**
	 * Always writes the change-info child, even when the properties are empty defaults.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String localName)
	{
		writer.writeStartElement(prefix, localName, null);

		this.changeInfo.writeTo("office", writer, "change-info");

		writer.writeEndElement();
	}

	private static final NameTable childKeys = new NameTable("change-info");

	/**
	 * Emits the same wrapper as writeTo but calls the properties' writeElement instead of writeTo.
	 */
	@Override
	public void writeElement(String str, TransitionalUriWriter transitionalUriWriter, String str2) {
		transitionalUriWriter.writeStartElement(str, str2, null);
		this.changeInfo.writeElement("office", transitionalUriWriter, "change-info");
		transitionalUriWriter.writeEndElement();
	}

	private static final NameTable ELEMENT_NAMES = new NameTable("change-info");
}
