/*
 * Parses and writes a bibliography index entry template: a bibliography type, a style name and an
 * ordered list of child entries. Each span, tab stop or bibliography field child is wrapped in a
 * NamedObject tagged with its element name, so a single list keeps their document order. write
 * switches on that name to cast each value back and writes it under the text prefix. One NameTable
 * resolves both the attribute names (indices 0 and 1) and the child names (2 to 4).
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

/**
 * Holds the entries of a bibliography index: spans, tab stops and bibliography fields.
 */
public class IndexBibliography extends OoxmlHelper
{
	/**
	 * Produced by BibEntryType.parseType and written back through formatType; it is 0 until an
	 * attribute sets it.
	 */
	private int bibliographyType;
	private String styleName;
	private List<NamedObject> entries;
	
	private static final NameTable attributes = new NameTable(
		new String[]{
			"text:bibliography-type", // 0x00000000
			"text:style-name", // 0x00000001
			"index-entry-span", // 0x00000002
			"index-entry-tab-stop", // 0x00000003
			"index-entry-bibliography" // 0x00000004
		});
	
	public IndexBibliography(final XmlReader2 reader) {
		// Must run before readChildren because the child handler adds to entries, which would
		// otherwise still be null when the first child arrives.
		reset();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributes.indexOf(name)) {
				case 0x00000000:
					IndexBibliography.this.bibliographyType = BibEntryType.parseType(value);
					return true;
				case 0x00000001:
					IndexBibliography.this.styleName = value;
					return true;
				}
				return false;
			}
		});
		
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// Children with other names return false and never enter entries, so write does
				// not emit them.
				switch (attributes.indexOf(reader.getLocalName())) {
				case 0x00000002:
				{
					TextStyleRef2 span = new TextStyleRef2(reader);
					entries.addItem(new NamedObject("index-entry-span", span));
					break;
				}
				case 0x00000003:
				{
					IndexEntryTabStop tabStop = new IndexEntryTabStop(reader);
					entries.addItem(new NamedObject("index-entry-tab-stop", tabStop));
					break;
				}
				case 0x00000004:
				{
					BibliographyField bibliography = new BibliographyField(reader);
					entries.addItem(new NamedObject("index-entry-bibliography", bibliography));
					break;
				}
				default:
					return false;
				}
				return true;
			}
		});
	}
	
	public IndexBibliography()
	{
		reset();
	}
	
	private void reset()
	{
		bibliographyType = 0;
		entries = new List<NamedObject>();
	}
	
	@Override
	public void write(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		
		writer.writeMappedAttribute("text:bibliography-type", BibEntryType.formatType(bibliographyType));
		writer.writeMappedAttribute("text:style-name", styleName);
		
		// Entries are written in the order they were added, which is their order in the parsed
		// input.
		Iterator iterator = entries.iterator();
		try {
			while (iterator.hasNext())
			{
				NamedObject entry = (NamedObject)iterator.next();
				// An entry whose name matches none of the three cases produces no output.
				switch (attributes.indexOf(entry.getName())) {
				case 0x00000002:
					((TextStyleRef2)entry.getValue()).writeTo("text", writer, entry.getName());
					break;
				case 0x00000003:
					((IndexEntryTabStop)entry.getValue()).write("text", writer, entry.getName());
					break;
				case 0x00000004:
					((BibliographyField)entry.getValue()).write("text", writer, entry.getName());
					break;
				}
			}
		} finally {
			// The finally block disposes the iterator when it implements IDisposable, even if
			// writing an entry throws.
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class))
				((IDisposable)iterator).dispose();
		}
		
		writer.writeEndElement();
	}
}
