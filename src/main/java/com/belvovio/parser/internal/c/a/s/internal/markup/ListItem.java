/*
 * Represents a list item holding an optional start value, optional number text, and an ordered
 * sequence of paragraphs, headings, nested lists and soft page breaks. Content is kept as
 * NamedObject entries tagged with their element name. These are filled either by the reader
 * constructor or by addContent. writeElement re-dispatches on those tags to emit each entry under
 * the "text" prefix in list order, after the start value and number.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class ListItem extends OoxmlHelper
{
	/**
	 * Uses 4294967295 (all 32 bits set) as the unset marker instead of a nullable type.
	 */
	private long startValue;
	private String number;
	private List<NamedObject> content;


	public ListItem(XmlReader2 reader) {
		initDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// Only the qualified text:start-value attribute is matched, and the value from
				// parseUnsignedInt replaces the unset marker.
				switch (ELEMENT_NAMES.indexOf(name)) {

					case 0:
						startValue = parseUnsignedInt(value);
						return true;

					default:
						return false;

				}

			}
		});

		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 node) {
				switch (ELEMENT_NAMES.indexOf(reader.getName())) {

					case 1:
						// Starts from the current node's value, which for an empty element is the
						// whole number text. Otherwise each node up to the end element is skipped
						// and its value appended, so text split across several nodes is joined in
						// order.
						number = reader.getValue();
						if (reader.isEmptyElement())
							return true;
						// 15 is the end-element node type
						while (reader.readNodeType() != 15) {
							reader.skip();
							number = StringHelper.concat(number, reader.getValue());
						}

						return true;

					case 2:
						Paragraph2 paragraph2 = new Paragraph2(reader);

						content.addItem(new NamedObject("p", paragraph2));

						return true;

					case 3:
						HeadingElement heading = new HeadingElement(reader);
						content.addItem(new NamedObject("h", heading));
						return true;

					case 4:
						ListStyle2 listStyle2 = new ListStyle2(reader);
						content.addItem(new NamedObject("list", listStyle2));

						return true;

					case 5:
						SoftPageBreakElement softPageBreak = new SoftPageBreakElement(reader);

						content.addItem(new NamedObject("soft-page-break", softPageBreak));
						return true;

					default:
						return false;
				}

			}
		});
	}

	public ListItem() {
		initDefaults();
	}
	private void initDefaults() {
		// all bits set means no start value
		startValue = 4294967295L;
		content = new List<NamedObject>();
	}

	private static final NameTable ELEMENT_NAMES = new NameTable(
			"text:start-value",
			"number",
			"p",
			"h",
			"list",
			"soft-page-break");


	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		// Only the low 32 bits are compared with the marker. The default 4294967295 writes
		// nothing, while a start value of 3 writes text:start-value="3". A parsed value of
		// 4294967295 is likewise treated as unset.
		if ((startValue & 0xffffffffL) != (0xFFFFFFFFL)) {
			writer.writeMappedAttribute("text:start-value", XmlConvert.toStringInvariant(startValue));
		}

		if (number != null) {
			// number is assigned only when a number child was read, so this is skipped for items
			// built with the parameterless constructor.
			writeTextValue("text", writer, "number", number, false);
		}

		Iterator<NamedObject> iterator = content.iterator();
		try {
			while (iterator.hasNext()) {
				NamedObject x = iterator.next();
				// Tags outside indexes 2 to 5 have no case and are skipped without error.
				switch (ELEMENT_NAMES.indexOf(x.getName())) {

					case 2:
						((Paragraph2)x.getValue()).writeElement("text", writer, x.getName());
						break;

					case 3:
						((HeadingElement)x.getValue()).writeElement("text", writer, x.getName());
						break;

					case 4:
						((ListStyle2)x.getValue()).writeElement("text", writer, x.getName());
						break;

					case 5:
						((SoftPageBreakElement)x.getValue()).writeElement("text", writer, x.getName());
						break;
				}


			}
		} finally {
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		writer.writeEndElement();
	}
	/**
	 * Creates an empty part for tag s, appends it to content and returns it so the caller can fill
	 * it. Only p, h, list and soft-page-break are accepted. text:start-value and number, though
	 * present in the table, throw like an unknown name, so addContent("number") fails with "Wrong
	 * element: number".
	 */
	public final NamedObject addContent(String s) {
		NamedObject x;
		switch (ELEMENT_NAMES.indexOf(s)) {
			case 2:
				x = new NamedObject("p", new Paragraph2());
				break;

			case 3:
				x = new NamedObject("h", new HeadingElement());
				break;

			case 4:
				x = new NamedObject("list", new ListStyle2());
				break;

			case 5:
				x = new NamedObject("soft-page-break", new SoftPageBreakElement());
				break;

			default:
				throw new com.belvovio.parser.internal.c.a.s.exceptions.Exception(StringHelper.concat(new String[]{"Wrong element: ", s}));

		}
		content.addItem(x);

		return x;
	}

	/**
	 * Returns the live list. Entries added directly must carry a tag from indexes 2 to 5 and a
	 * matching value type to be written.
	 */
	public final List<NamedObject> getContent() {
		return content;
	}

}
