/*
 * Reads and writes a pivot view selection element: pane, flag, axis and unsigned numeric
 * attributes, an optional relationship id, and one nested pivotArea child. Both constructors first
 * reset every field to a default through initializeFields. The reading constructor then overwrites
 * fields from matching attributes and replaces pivotArea if that child appears. One NameTable
 * serves both passes, with indexes 0 to 16 for attributes and 17 for the child. writeElement
 * leaves out each attribute whose value equals its default, then always writes the pivotArea
 * child.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.bundled.office.core.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.bundled.office.core.ms.System.Xml.XmlReader2;

public class PivotViewSelection extends OoxmlHelper {

	public PivotViewSelection(final XmlReader2 reader) {
		// Defaults must be set before attributes are read, because an attribute absent from the
		// XML keeps its default value.
		this.initializeFields();
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				// A name not in the table, or one that maps to index 17, reaches default and
				// returns false.
				switch (attributeNames.indexOf(name)) {
					case 0:
						pane = PaneType.fromName(value);
						break;
					case 1:
						showHeader = XmlConvert.toBoolean(value);
						break;
					case 2:
						label = XmlConvert.toBoolean(value);
						break;
					case 3:
						data = XmlConvert.toBoolean(value);
						break;
					case 4:
						extendable = XmlConvert.toBoolean(value);
						break;
					case 5:
						// Counts and positions are parsed with parseUnsignedInt and stored in long
						// fields.
						count = parseUnsignedInt(value);
						break;
					case 6:
						axis = AxisType.fromName(value);
						break;
					case 7:
						dimension = parseUnsignedInt(value);
						break;
					case 8:
						start = parseUnsignedInt(value);
						break;
					case 9:
						min = parseUnsignedInt(value);
						break;
					case 10:
						max = parseUnsignedInt(value);
						break;
					case 11:
						activeRow = parseUnsignedInt(value);
						break;
					case 12:
						activeCol = parseUnsignedInt(value);
						break;
					case 13:
						previousRow = parseUnsignedInt(value);
						break;
					case 14:
						previousCol = parseUnsignedInt(value);
						break;
					case 15:
						click = parseUnsignedInt(value);
						break;
					case 16:
						// The relationship id is kept as raw text and is written back as r:id only
						// when non-null.
						relationshipId = value;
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
				// Only the pivotArea name at index 17 is accepted here. An attribute name matching
				// a lower index still returns false, because no case handles it.
				switch (attributeNames.indexOf(reader.getLocalName())) {
					case 17:
						// A later pivotArea child replaces the one built here, so only the last
						// one read is kept.
						pivotArea = new PivotField3(reader);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public PivotViewSelection() {
		this.initializeFields();
	}

	private void initializeFields() {
		// Both constructors start with an empty pivotArea; when read from XML without a pivotArea
		// child, that empty one is kept and written.
		this.pivotArea = new PivotField3();
		// topLeftPane is both the starting pane and the value writeElement compares against before
		// writing a pane attribute.
		this.pane = PivotViewSelection.topLeftPane;
		this.showHeader = false;
		this.label = false;
		this.data = false;
		this.extendable = false;
		this.count = 0;
		// Axis 0 counts as unset, and writeElement writes axis only when it is nonzero.
		this.axis = 0;
		this.dimension = 0;
		this.start = 0;
		this.min = 0;
		this.max = 0;
		this.activeRow = 0;
		this.activeCol = 0;
		this.previousRow = 0;
		this.previousCol = 0;
		this.click = 0;
	}

	@Override
	public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (this.pane != PivotViewSelection.topLeftPane) {
			writer.writeAttribute("pane", PaneType.toName(this.pane));
		}
		if (this.showHeader) {
			// Inside this branch the flag is true, so the attribute is always written as 1. A
			// false flag writes nothing. The same holds for label, data and extendable below.
			writer.writeAttribute("showHeader", this.showHeader ? "1" : "0");
		}
		if (this.label) {
			writer.writeAttribute("label", this.label ? "1" : "0");
		}
		if (this.data) {
			writer.writeAttribute("data", this.data ? "1" : "0");
		}
		if (this.extendable) {
			writer.writeAttribute("extendable", this.extendable ? "1" : "0");
		}
		// The mask keeps only the low 32 bits when testing for zero. A count of 5 gives 5 and is
		// written, while 0 gives 0 and the attribute is left out.
		if ((this.count & 4294967295L) != 0) {
			writer.writeAttribute("count", XmlConvert.toString(this.count));
		}
		if (this.axis != 0) {
			writer.writeAttribute("axis", AxisType.toName(this.axis));
		}
		if ((this.dimension & 4294967295L) != 0) {
			writer.writeAttribute("dimension", XmlConvert.toString(this.dimension));
		}
		if ((this.start & 4294967295L) != 0) {
			writer.writeAttribute("start", XmlConvert.toString(this.start));
		}
		if ((this.min & 4294967295L) != 0) {
			writer.writeAttribute("min", XmlConvert.toString(this.min));
		}
		if ((this.max & 4294967295L) != 0) {
			writer.writeAttribute("max", XmlConvert.toString(this.max));
		}
		if ((this.activeRow & 4294967295L) != 0) {
			writer.writeAttribute("activeRow", XmlConvert.toString(this.activeRow));
		}
		if ((this.activeCol & 4294967295L) != 0) {
			writer.writeAttribute("activeCol", XmlConvert.toString(this.activeCol));
		}
		if ((this.previousRow & 4294967295L) != 0) {
			writer.writeAttribute("previousRow", XmlConvert.toString(this.previousRow));
		}
		if ((this.previousCol & 4294967295L) != 0) {
			writer.writeAttribute("previousCol", XmlConvert.toString(this.previousCol));
		}
		if ((this.click & 4294967295L) != 0) {
			writer.writeAttribute("click", XmlConvert.toString(this.click));
		}
		if (this.relationshipId != null) {
			// Declares the r prefix on this element only when the writer has no prefix bound to
			// the relationships namespace, so the r:id attribute written next resolves.
			if (writer.lookupPrefix("http://schemas.openxmlformats.org/officeDocument/2006/relationships") == null) {
				writer.writeQualifiedAttribute("xmlns", "r", null, "http://schemas.openxmlformats.org/officeDocument/2006/relationships");
			}
			writer.writeAttribute("r:id", this.relationshipId);
		}
		// pivotArea is written last and unconditionally, with the ssml prefix, after all
		// attributes, because attributes cannot follow child content.
		this.pivotArea.writeElement("ssml", writer, "pivotArea");
		writer.writeEndElement();
	}

	private int pane;
	private boolean showHeader;
	private boolean label;
	private boolean data;
	private boolean extendable;
	private long count;
	private int axis;
	private long dimension;
	private long start;
	private long min;
	private long max;
	private long activeRow;
	private long activeCol;
	private long previousRow;
	private long previousCol;
	private long click;
	private String relationshipId;
	private PivotField3 pivotArea;

	/**
	 * Computed once at class load by PaneType.fromName. It is used both as the initial pane and as
	 * the value that writeElement omits.
	 */
	public static final int topLeftPane = PaneType.fromName("topLeft");

	/**
	 * Order matters: each position is the case number in the switch statements above, so inserting
	 * a name shifts every later case.
	 */
	private static final NameTable attributeNames = new NameTable("pane",
   "showHeader",
   "label",
   "data",
   "extendable",
   "count",
   "axis",
   "dimension",
   "start",
   "min",
   "max",
   "activeRow",
   "activeCol",
   "previousRow",
   "previousCol",
   "click",
   "r:id",
   "pivotArea");
}
