/*
 * Reads and writes a workbook sheet entry made of a name, a numeric sheetId, a visibility state
 * and a relationship id. The reading constructor takes only the attributes and then calls
 * skipElement. writeTo always writes name, sheetId and r:id, and writes state only when it differs
 * from the visible default. Before r:id it declares the relationships namespace if the r prefix is
 * not already in scope.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

// sheet (Sheet)
public class WorkbookSheet extends OoxmlHelper {
	private String name;
	/**
	 * Parsed with parseUnsignedInt and held in a long, then always written through
	 * XmlConvert.toString.
	 */
	private long sheetId;
	/**
	 * Starts as STATE_VISIBLE; any other state is written back through SheetState.toName.
	 */
	private int state;
	private String relId;

	public WorkbookSheet(XmlReader2 reader) {
		initDefaults();
		
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: // name
						WorkbookSheet.this.name = value;
						return true;
					case 1: // sheetId
						WorkbookSheet.this.sheetId = parseUnsignedInt(value);
						return true;
					case 2: // state
						WorkbookSheet.this.state = SheetState.parse(value);
						return true;
					case 3: // r:id
						WorkbookSheet.this.relId = value;
						return true;
					default:
						return false;
				}
			}
		});

		skipElement(reader);
	}

	public WorkbookSheet() {
		initDefaults();
	}

	private void initDefaults() {
		state = STATE_VISIBLE;
	}
	
	@Override
	public void writeTo(String prefix, final TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		
		writer.writeMappedAttribute("name", name);
		writer.writeMappedAttribute("sheetId", XmlConvert.toString(sheetId));
		if (state != STATE_VISIBLE) {
			writer.writeMappedAttribute("state", SheetState.toName(state));
		}
		
		// The xmlns:r declaration is written before r:id so the prefix resolves; lookupPrefix
		// returning null means no enclosing element has declared the namespace.
		if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
			writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
		}
		
		writer.writeMappedAttribute("r:id", relId);
		
		writer.writeEndElement();
	}
	
	public final String getName() {
		return name;
	}
	public final void setName(String value) {
		name = value;
	}
	
	public final long getSheetId() {
		return sheetId;
	}
	public final void setSheetId(long value) {
		sheetId = value;
	}
	
	public final String getRelId() {
		return relId;
	}
	public final void setRelId(String value) {
		relId = value;
	}
	
	/// <summary>
	/// Attribute names
	/// </summary>
	private static final NameTable ATTRIBUTE_NAMES = new NameTable(
		"name"
		, "sheetId"
		, "state"
		, "r:id");
	/// <summary>
	/// "visible" indicates that the sheet is visible
	/// </summary>
	public static final int STATE_VISIBLE = SheetState.parse("visible");
}
