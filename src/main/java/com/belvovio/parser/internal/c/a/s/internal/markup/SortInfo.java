/*
 * Reads and writes a sort settings element: seven optional attributes for entry prefix and suffix,
 * numbering, sort-by-position, language, country and sort algorithm, plus any number of sort-key
 * children kept in list order. Both constructors call initializeFields, which creates the empty
 * key list and sets the two flag defaults before anything is read. writeElement emits each
 * attribute only when it differs from its default, then writes each key as text:sort-key.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.bundled.office.core.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.bundled.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.bundled.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class SortInfo extends OoxmlHelper {

	public SortInfo(final XmlReader2 reader) {

		// Runs before reading, so the key list exists for the child handler and the flag defaults
		// hold for any attribute the XML lacks.
		initializeFields();

		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (attributeNames.indexOf(name)) {
					case 0:
						textPrefix = value;
						break;
					case 1:
						textSuffix = value;
						break;
					case 2:
						numberedEntries = XmlConvert.toBoolean(value);
						break;
					case 3:
						sortByPosition = XmlConvert.toBoolean(value);
						break;
					case 4:
						language = value;
						break;
					case 5:
						country = value;
						break;
					case 6:
						sortAlgorithm = value;
						break;
					default:
						return false;
				}
				return true;
			}
		});
		this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Looks up the outer reader's local name in the same table as the attributes. Only
				// sort-key at index 7 is accepted, and each one is appended in document order.
				switch (attributeNames.indexOf(reader.getLocalName())) {
					case 7:
						SortKeyElement sortKey = new SortKeyElement(reader);
						sortKeys.addItem(sortKey);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public SortInfo() {
		this.initializeFields();
	}

	private void initializeFields() {
		this.numberedEntries = false;
		// Sorting by position defaults to true, so an instance with no attribute read writes no
		// text:sort-by-position attribute.
		this.sortByPosition = true;
		this.sortKeys = new List<SortKeyElement>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (this.textPrefix != null) {
			writer.writeAttribute("text:prefix", this.textPrefix);
		}
		if (this.textSuffix != null) {
			writer.writeAttribute("text:suffix", this.textSuffix);
		}
		// numberedEntries is written only when true, and then always as the string true.
		if (this.numberedEntries) {
			writer.writeAttribute("text:numbered-entries", this.numberedEntries ? "true" : "false");
		}
		// This is the inverse of the test above: sort-by-position appears only when false, written
		// as false, since true is the default.
		if (!this.sortByPosition) {
			writer.writeAttribute("text:sort-by-position", this.sortByPosition ? "true" : "false");
		}
		if (this.language != null) {
			writer.writeAttribute("fo:language", this.language);
		}
		if (this.country != null) {
			writer.writeAttribute("fo:country", this.country);
		}
		if (this.sortAlgorithm != null) {
			writer.writeAttribute("text:sort-algorithm", this.sortAlgorithm);
		}
		// Keys are written after every attribute, because the start tag's attributes must be
		// complete before child elements follow.
		Iterator iterator = this.sortKeys.iterator();
		try {
			while (iterator.hasNext()) {
				((SortKeyElement) iterator.next()).writeElement("text", writer, "sort-key");
			}
		} finally {
			// release the iterator if it holds resources
			if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	private String textPrefix;
	private String textSuffix;
	private boolean numberedEntries;
	private boolean sortByPosition;
	private String language;
	private String country;
	private String sortAlgorithm;
	private List<SortKeyElement> sortKeys;

	/**
	 * Positions 0 to 6 are attribute names and position 7 is the child name. Each position is the
	 * case number used in the handlers.
	 */
	private static final NameTable attributeNames = new NameTable("text:prefix",
   "text:suffix",
   "text:numbered-entries",
   "text:sort-by-position",
   "fo:language",
   "fo:country",
   "text:sort-algorithm",
   "sort-key");
}
