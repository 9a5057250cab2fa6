/*
 * Holds an ordered list of adj child elements, each parsed into an IndexValueElement in document
 * order and written back in that order under the dgm prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.core.engine.shared.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.core.engine.shared.internal.util.TypeHelper;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.core.engine.shared.ms.System.IDisposable;
import com.belvovio.parser.internal.core.engine.shared.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class GeometryAdjustList extends OoxmlHelper {
	// adj elements - List initialized in ctor
	private List<IndexValueElement> adjustments;

	// Element local names
	private static final NameTable adjNames = new NameTable("adj");

	public GeometryAdjustList(XmlReader2 reader) {
		// The list must exist before readChildren runs, because the handler appends to it as each
		// adj child is read.
		initList();

		// Child elements
		readChildren(reader, new OoxmlHelper.ElementHandler() {
			@Override
			public boolean handle(XmlReader2 current) {
				// Matching uses the local name, so an adj child is accepted under any prefix; any
				// other name makes the handler return false.
				switch (adjNames.indexOf(reader.getLocalName())) {
				case 0: {
					IndexValueElement adjustment = new IndexValueElement(reader);
					adjustments.addItem(adjustment);
					return true;
				}
				default:
					return false;
				}
			}
		});
	}

	public GeometryAdjustList() {
		initList();
	}

	private void initList() {
		adjustments = new List<IndexValueElement>();
	}

	@Override
	public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
		// Element
		writer.writeStartElement(prefix, name, null);

		// Elements
		Iterator iterator = adjustments.iterator();
		try {
			// Every item is written with the fixed prefix dgm and name adj, whatever prefix this
			// element itself was given.
			while (iterator.hasNext()) {
				((IndexValueElement) iterator.next()).writeTo("dgm", writer, "adj");
			}
		} finally {
			// The iterator is disposed only if it implements IDisposable, and the finally block
			// does this even when a child write throws.
			if (TypeHelper.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}

		// End element
		writer.writeEndElement();
	}

	public final IndexValueElement[] getAdjustments() {
		return adjustments.toArray(new IndexValueElement[0]);
	}
}
