/*
 * Reads a bibliography entry element from an XmlReader2 into an int type code, thirty-one string
 * attributes and any text content, and writes it back with the same attribute names. The
 * constructor first passes each attribute to a handler that matches its name against
 * attributeNames. It then walks the element's content, skipping child elements and appending text
 * and whitespace to extraContent. writeTo emits the type attribute on every call, each string
 * attribute only when it is non-null, then the collected text, then the end tag, with attributes
 * in the same order as attributeNames.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class BibliographySource extends OoxmlHelper
{
	/**
	 * Coded form of text:bibliography-type; it is 0 after resetFields, and writeTo turns it back
	 * into a name with BibEntryType.formatType.
	 */
	private int bibliographyType;
	private String identifier;
	private String address;
	private String annote;
	private String author;
	private String booktitle;
	private String chapter;
	private String edition;
	private String editor;
	private String howPublished;
	private String institution;
	private String journal;
	private String month;
	private String note;
	private String number;
	private String organizations;
	private String pages;
	private String publisher;
	private String school;
	private String series;
	private String title;
	private String reportType;
	private String volume;
	private String year;
	private String url;
	private String custom1;
	private String custom2;
	private String custom3;
	private String custom4;
	private String custom5;
	private String isbn;
	private String issn;
	/**
	 * Text and whitespace found inside the element, appended in document order; it stays null when
	 * the element has none, and writeTo then leaves it out.
	 */
	private String extraContent;
	/**
	 * Each name's position here is the case label that stores it in the constructor's handler, so
	 * reordering or inserting a name means renumbering the cases; writeTo repeats the same names
	 * as literals.
	 */
	private static final NameTable attributeNames = new NameTable("text:bibliography-type", "text:identifier", "text:address", "text:annote", "text:author", "text:booktitle", "text:chapter", "text:edition", "text:editor", "text:howpublished", "text:institution", "text:journal", "text:month", "text:note", "text:number", "text:organizations", "text:pages", "text:publisher", "text:school", "text:series", "text:title", "text:report-type", "text:volume", "text:year", "text:url", "text:custom1", "text:custom2", "text:custom3", "text:custom4", "text:custom5", "text:isbn", "text:issn");

	public BibliographySource(XmlReader2 reader)
	{
		// Sets the type code to 0 before attributes are read, so an element without
		// text:bibliography-type keeps type 0 and writes it back through formatType.
		resetFields();
		readAttributes(reader, new OoxmlHelper.AttributeHandler() {
			@Override
			public boolean handle(String name, String value)
			{
				// The index of the name in attributeNames selects the field; any name without a
				// case falls through to return false.
				switch (attributeNames.indexOf(name))
				{
					case 0:
						{
							// The type is the only attribute that is converted; every other
							// recognised attribute is stored as its raw string.
							bibliographyType = BibEntryType.parseType(value);
							return true;
						}
					case 1:
						{
							identifier = value;
							return true;
						}
					case 2:
						{
							address = value;
							return true;
						}
					case 3:
						{
							annote = value;
							return true;
						}
					case 4:
						{
							author = value;
							return true;
						}
					case 5:
						{
							booktitle = value;
							return true;
						}
					case 6:
						{
							chapter = value;
							return true;
						}
					case 7:
						{
							edition = value;
							return true;
						}
					case 8:
						{
							editor = value;
							return true;
						}
					case 9:
						{
							howPublished = value;
							return true;
						}
					case 10:
						{
							institution = value;
							return true;
						}
					case 11:
						{
							journal = value;
							return true;
						}
					case 12:
						{
							month = value;
							return true;
						}
					case 13:
						{
							note = value;
							return true;
						}
					case 14:
						{
							number = value;
							return true;
						}
					case 15:
						{
							organizations = value;
							return true;
						}
					case 16:
						{
							pages = value;
							return true;
						}
					case 17:
						{
							publisher = value;
							return true;
						}
					case 18:
						{
							school = value;
							return true;
						}
					case 19:
						{
							series = value;
							return true;
						}
					case 20:
						{
							title = value;
							return true;
						}
					case 21:
						{
							reportType = value;
							return true;
						}
					case 22:
						{
							volume = value;
							return true;
						}
					case 23:
						{
							year = value;
							return true;
						}
					case 24:
						{
							url = value;
							return true;
						}
					case 25:
						{
							custom1 = value;
							return true;
						}
					case 26:
						{
							custom2 = value;
							return true;
						}
					case 27:
						{
							custom3 = value;
							return true;
						}
					case 28:
						{
							custom4 = value;
							return true;
						}
					case 29:
						{
							custom5 = value;
							return true;
						}
					case 30:
						{
							isbn = value;
							return true;
						}
					case 31:
						{
							issn = value;
							return true;
						}
				}
				// Unrecognised attribute: reported back to readAttributes as not handled.
				return false;
			}
		});
		// A self-closing element has no content or end tag to scan, so the content loop must not
		// run.
		if (reader.isEmptyElement())
			return;
		// Saved before the loop because getName changes as the reader moves; the loop ends at the
		// end node that carries this name.
		String elementName = reader.getName();
		// Set after reader.skip(), which already leaves the reader on the following node; the loop
		// condition then only checks for end of file instead of calling read(), so that node is
		// not passed over.
		boolean skipFirst = false;
		// Child elements are skipped; text and whitespace content is collected until the closing tag.
		while ((skipFirst && !reader.isEndOfFile() || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), elementName)))
		{
			// Cleared at once so that only the iteration right after a skip bypasses read().
			skipFirst = false;
			if (reader.getNodeType() == 1)
			{
				{
					// The switch has only a default branch, so every child element, whatever its
					// name, is skipped along with its subtree.
					switch (attributeNames.indexOf(reader.getName()))
					{
						default:
							reader.skip();
							skipFirst = true;
							break;
					}
				}
			}
			else if (reader.getNodeType() == 3 || reader.getNodeType() == 13 || reader.getNodeType() == 14)
			{
				// Pieces are appended in the order they arrive, and skipped child elements add
				// nothing, so text on both sides of a child ends up joined.
				extraContent = StringHelper.concat(extraContent, reader.getValue());
			}
		}
	}

	public BibliographySource()
	{
		resetFields();
	}

	private void resetFields()
	{
		bibliographyType = 0;
	}

	/**
	 * Writes XML representation of the object to the specified stream.
	 *             
	 * @param prefix Transitional XML namespace prefix or {@code null} to write without prefix.             
	 * @param writer XML writer.             
	 * @param elementName Transitional element name without prefix.
	 */
	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String elementName)
	{
		writer.writeStartElement(prefix, elementName, null);
		// Written on every call, even while the type is still 0, unlike the string attributes
		// below, which are omitted when null.
		writer.writeMappedAttribute("text:bibliography-type", BibEntryType.formatType(bibliographyType));
		if (identifier != null)
			writer.writeMappedAttribute("text:identifier", identifier);
		if (address != null)
			writer.writeMappedAttribute("text:address", address);
		if (annote != null)
			writer.writeMappedAttribute("text:annote", annote);
		if (author != null)
			writer.writeMappedAttribute("text:author", author);
		if (booktitle != null)
			writer.writeMappedAttribute("text:booktitle", booktitle);
		if (chapter != null)
			writer.writeMappedAttribute("text:chapter", chapter);
		if (edition != null)
			writer.writeMappedAttribute("text:edition", edition);
		if (editor != null)
			writer.writeMappedAttribute("text:editor", editor);
		if (howPublished != null)
			writer.writeMappedAttribute("text:howpublished", howPublished);
		if (institution != null)
			writer.writeMappedAttribute("text:institution", institution);
		if (journal != null)
			writer.writeMappedAttribute("text:journal", journal);
		if (month != null)
			writer.writeMappedAttribute("text:month", month);
		if (note != null)
			writer.writeMappedAttribute("text:note", note);
		if (number != null)
			writer.writeMappedAttribute("text:number", number);
		if (organizations != null)
			writer.writeMappedAttribute("text:organizations", organizations);
		if (pages != null)
			writer.writeMappedAttribute("text:pages", pages);
		if (publisher != null)
			writer.writeMappedAttribute("text:publisher", publisher);
		if (school != null)
			writer.writeMappedAttribute("text:school", school);
		if (series != null)
			writer.writeMappedAttribute("text:series", series);
		if (title != null)
			writer.writeMappedAttribute("text:title", title);
		if (reportType != null)
			writer.writeMappedAttribute("text:report-type", reportType);
		if (volume != null)
			writer.writeMappedAttribute("text:volume", volume);
		if (year != null)
			writer.writeMappedAttribute("text:year", year);
		if (url != null)
			writer.writeMappedAttribute("text:url", url);
		if (custom1 != null)
			writer.writeMappedAttribute("text:custom1", custom1);
		if (custom2 != null)
			writer.writeMappedAttribute("text:custom2", custom2);
		if (custom3 != null)
			writer.writeMappedAttribute("text:custom3", custom3);
		if (custom4 != null)
			writer.writeMappedAttribute("text:custom4", custom4);
		if (custom5 != null)
			writer.writeMappedAttribute("text:custom5", custom5);
		if (isbn != null)
			writer.writeMappedAttribute("text:isbn", isbn);
		if (issn != null)
			writer.writeMappedAttribute("text:issn", issn);
		// Collected text is written escaped, after the attributes.
		if (extraContent != null)
			writer.writeString(extraContent);
		// Closes the element opened above, so each call produces one complete element.
		writer.writeEndElement();
	}

}
