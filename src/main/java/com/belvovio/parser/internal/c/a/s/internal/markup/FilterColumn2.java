/*
 * Reads and writes a spreadsheet filter column: a column id, two button flags, and at most one
 * filter child. The child is stored with the element name it was read from. writeElement then
 * looks that name up in attributeNames to choose which concrete type to cast the stored value to.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

public class FilterColumn2 extends OoxmlHelper
{
	/**
	 * Parsed as an unsigned 32-bit value into a long and always written, so a column built without
	 * reading keeps 0.
	 */
	private long colId;
	private boolean hiddenButton;
	private boolean showButton;
	/**
	 * Pairs the child element name with its parsed object; the name is the key writeElement
	 * dispatches on and is also reused as the written element name.
	 */
	private NamedObject filter;

	public FilterColumn2(final com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 reader)
	{
		resetDefaults();

		readAttributes(reader, new AttributeHandler()
		{
			@Override
			public boolean handle(String localName, String value)
			{
				switch (attributeNames.indexOf(localName))
				{
					case 0:
						colId = parseUnsignedInt(value);
						return true;

					case 1:
						hiddenButton = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
						return true;

					case 2:
						showButton = com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toBoolean(value);
						return true;

					default:
						return false;
				}
			}
		});

		readChildren(reader, new ElementHandler()
		{
			@Override
			public boolean handle(com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2 childReader)
			{
				// Each recognised child, extLst included, assigns filter, so when several appear
				// only the last one read is kept.
				switch (attributeNames.indexOf(reader.getLocalName()))
				{
					case 3:
						filter = new NamedObject("filters", new FilterColumn(reader));
						break;

					case 4:
						filter = new NamedObject("top10", new DataFilterElement(reader));
						break;

					case 5:
						filter = new NamedObject("customFilters", new CustomFilters(reader));
						break;

					case 6:
						filter = new NamedObject("dynamicFilter", new ConditionalValueObject(reader));
						break;

					case 7:
						filter = new NamedObject("colorFilter", new DxfReference(reader));
						break;

					case 8:
						filter = new NamedObject("iconFilter", new IconSetElement(reader));
						break;

					case 9:
						filter = new NamedObject("extLst", new ExtListElement(reader));
						break;

					default:
						return false;
				}

				return true;
			}
		});
	}

	public FilterColumn2()
	{
		resetDefaults();
	}

	/**
	 * hiddenButton defaults to false and showButton to true; writeElement omits each flag while it
	 * holds that default.
	 */
	private void resetDefaults()
	{
		hiddenButton = false;
		showButton = true;
	}

	/**
	 * Writes colId unconditionally and each flag only when it is not its default. Filter children
	 * always use the ssml prefix, whatever prefix was passed.
	 */
	@Override
	public void writeElement(String prefix, com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter writer, final String elementName)
	{
		{
			// Start Spread Sheet Element Name.
			writer.writeStartElement(prefix, elementName, (String) null);

			// Write Column Id.
			writer.writeMappedAttribute("colId", com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert.toUnsignedString(this.colId));

			// Write Hidden Button Pop Up.
			if (this.hiddenButton == true)
				writer.writeMappedAttribute("hiddenButton", this.hiddenButton ? "1" : "0");

			// Write Show Button.
			if (this.showButton == false)
				writer.writeMappedAttribute("showButton", this.showButton ? "1" : "0");

			// Write Filter.
			if (filter != null)
			{
				// Maps the stored name back to its table position to pick the cast; for example
				// "customFilters" gives 5, so the value is written as CustomFilters.
				switch (attributeNames.indexOf(this.filter.getName()))
				{
					case 3:
						((FilterColumn) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					case 4:
						((DataFilterElement) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					case 5:
						((CustomFilters) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					case 6:
						((ConditionalValueObject) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					case 7:
						((DxfReference) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					case 8:
						((IconSetElement) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					case 9:
						((ExtListElement) this.filter.getValue()).writeElement("ssml", writer, this.filter.getName());
						break;

					default:
						break;
				}
			}

			// End Of Element.
			writer.writeEndElement();
		}
	}

	/**
	 * Positions 0 to 2 are attributes and 3 to 9 are filter child names; the reading and writing
	 * switches both depend on this order.
	 */
	private static final com.belvovio.parser.internal.c.a.s.internal.casting.NameTable attributeNames = new com.belvovio.parser.internal.c.a.s.internal.casting.NameTable
	(
		"colId",
		"hiddenButton",
		"showButton",
		"filters",
		"top10",
		"customFilters",
		"dynamicFilter",
		"colorFilter",
		"iconFilter",
		"extLst"
	);
}
