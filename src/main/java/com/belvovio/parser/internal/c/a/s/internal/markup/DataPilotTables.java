/*
 * Holds a list of pivot table entries read from the data-pilot-table children of an XML element,
 * and writes them back out in list order. The reading constructor creates the list and then lets
 * readChildren pass each child to an anonymous handler, which parses matching children into
 * OdfTable3 objects. The no-argument constructor leaves the list empty, so writing that instance
 * gives an element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.bundled.office.core.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.bundled.office.core.internal.util.TypeUtils;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.bundled.office.core.ms.System.IDisposable;
import com.belvovio.parser.internal.bundled.office.core.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class DataPilotTables extends OoxmlHelper {

	public DataPilotTables(final XmlReader2 reader) {
		// Must run before readChildren, because the handler adds each parsed table to pivotTables.
		this.initializeTables();
		this.readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 element) {
				// Looks at the outer reader's current local name. Index 0 is the only name in
				// tableElementName, and any other child returns false as not handled.
				switch (tableElementName.indexOf(reader.getLocalName())) {
					case 0:
						OdfTable3 pivotTable = new OdfTable3(reader);
						pivotTables.addItem(pivotTable);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public DataPilotTables() {
		this.initializeTables();
	}

	private void initializeTables() {
		this.pivotTables = new List<OdfTable3>();
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		// Each entry is always written as table:data-pilot-table, whatever prefix and local name
		// this container was given.
		Iterator iterator = this.pivotTables.iterator();
		try {
			while (iterator.hasNext()) {
				((OdfTable3) iterator.next()).writeElement("table", writer, "data-pilot-table");
			}
		} finally {
			// release the iterator if it holds resources
			if (TypeUtils.isInstanceOf(iterator, IDisposable.class)) {
				((IDisposable) iterator).dispose();
			}
		}
		writer.writeEndElement();
	}

	private List<OdfTable3> pivotTables;

	private static final NameTable tableElementName = new NameTable("data-pilot-table");
}
