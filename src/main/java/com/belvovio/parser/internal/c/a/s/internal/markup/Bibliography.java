/*
 * Reads a bibliography configuration element into an optional index-title template and an ordered
 * list of entry templates, and writes them back out. The reader constructor dispatches each child
 * element by its local name through TEMPLATE_KEYS. writeElement then emits the title first and the
 * entries in the order they were read, all under the "text" prefix, whatever their order in the
 * input.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

import java.util.Iterator;

public class Bibliography extends OoxmlHelper
{
	private TextStyleProperties indexTitle;
	/**
	 * Set to an empty list by initEntries in both constructors, so writeElement can iterate it
	 * without a null check.
	 */
	private List<IndexBibliography> entries;

	public Bibliography(final XmlReader2 reader) {
		initEntries();
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 node) {
				// Index 0 maps to the title template and 1 to an entry. Any other child name falls
				// to default and returns false. A second title template replaces the first, while
				// entries accumulate.
				switch (TEMPLATE_KEYS.indexOf(reader.getLocalName())) {

					case 0:
						indexTitle = new TextStyleProperties(reader);
						return true;

					case 1:
						IndexBibliography indexBibliography = new IndexBibliography(reader);
						entries.addItem(indexBibliography);
						return true;

					default:
						return false;

				}
			}
		});
	}

	public Bibliography() {
		initEntries();
	}
	private void initEntries() {
		entries = new List<IndexBibliography>();
	}

	private static final NameTable TEMPLATE_KEYS = new NameTable(
			"index-title-template",
			"bibliography-entry-template");


	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(prefix, name, null);
		if (indexTitle != null) {
			indexTitle.writeElement("text", writer, "index-title-template");
		}

		// Disposal sits in finally so it runs even if an entry's write throws, and it only applies
		// when the iterator implements IDisposable.
		Iterator<IndexBibliography> iterator = entries.iterator();
		try {
			while (iterator.hasNext()) {
				final IndexBibliography indexBibliography = iterator.next();
				indexBibliography.writeElement("text", writer, "bibliography-entry-template");
			}
		} finally {
			if (ObjectCasts.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}


		writer.writeEndElement();
	}
}
