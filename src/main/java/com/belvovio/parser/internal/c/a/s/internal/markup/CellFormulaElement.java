/*
 * Reads an element carrying text:formula and typed-value attributes from an XmlReader2 into
 * fields, collects its text, and writes the same attributes back through a TransitionalUriWriter.
 * Each field has an unset value set in initialize: 0 for valueType and display, NaN for
 * numberValue, -1 for booleanValue, defaultDate and defaultTime for the date and duration, and
 * null for the strings. writeElement emits an attribute only when its field differs from that
 * value. Child elements are skipped, so only attributes and text survive a read followed by a
 * write.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellFormulaElement extends OoxmlHelper
{
	private String formula;
	/**
	 * A code from NumberFormatTypes.parse; 0 means office:value-type was absent, so an attribute
	 * that parses to 0 is not written back.
	 */
	private int valueType;
	private double numberValue;
	private String currency;
	private DateTime2 dateValue;
	private TimeSpan2 timeValue;
	private byte booleanValue;
	private String stringValue;
	/**
	 * A code from DisplayConverter2.parse, with 0 as the unset value, just as for valueType.
	 */
	private int display;
	private String styleName;
	private String content;
	/**
	 * Assigned in the static block at the end of the class; class initialization runs before any
	 * constructor calls initialize.
	 */
	public static final DateTime2 defaultDate;
	public static final TimeSpan2 defaultTime;
	private static final NameTable attributeNames;
	
	public CellFormulaElement(final XmlReader2 reader) {
		// Both objects must exist before initialize, which copies the defaults into them.
		this.dateValue = new DateTime2();
		this.timeValue = new TimeSpan2();
		this.initialize();
		this.readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(final String attrName, final String attrValue) {
				switch (CellFormulaElement.attributeNames.getIndex(attrName)) {
					case 0: {
						CellFormulaElement.this.formula = attrValue;
						return true;
					}
					case 1: {
						CellFormulaElement.this.valueType = NumberFormatTypes.parse(attrValue);
						return true;
					}
					case 2: {
						CellFormulaElement.this.numberValue = parseDouble(attrValue);
						return true;
					}
					case 3: {
						CellFormulaElement.this.currency = attrValue;
						return true;
					}
					case 4: {
						// The parsed date is copied into the existing dateValue object rather than
						// assigned.
						DateTime2.parse(attrValue, Cultures.getInvariantCulture(), 16).copyTo(CellFormulaElement.this.dateValue);
						return true;
					}
					case 5: {
						parseDuration(attrValue).copyTo(CellFormulaElement.this.timeValue);
						return true;
					}
					case 6: {
						CellFormulaElement.this.booleanValue = parseBoolean(attrValue);
						return true;
					}
					case 7: {
						CellFormulaElement.this.stringValue = attrValue;
						return true;
					}
					case 8: {
						CellFormulaElement.this.display = DisplayConverter2.parse(attrValue);
						return true;
					}
					case 9: {
						CellFormulaElement.this.styleName = attrValue;
						return true;
					}
					// Names outside attributeNames are reported as not handled.
					default: {
						return false;
					}
				}
			}
		});
		// A self-closing element has no end tag to stop the loop, so reading ends here.
		if (reader.isEmptyElement()) {
			return;
		}
		final String rootName = reader.getName();
		// Set after reader.skip(), which already advances past the child, so the next loop test
		// must not call read() again.
		boolean skipped = false;
		// Collects the text content up to the matching end element; child elements are skipped
		while ((skipped || reader.read())
				&& (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), rootName))) {
			skipped = false;
			if (reader.getNodeType() != 1) {
				// Only node types 3, 13 and 14 contribute text; other non-element nodes are
				// ignored.
				if (reader.getNodeType() != 3 && reader.getNodeType() != 13 && reader.getNodeType() != 14) {
			        continue;
				}
				this.content = StringHelper.concat(this.content, reader.getText());
			}
			else {
				// With only a default branch, every child element is skipped regardless of its
				// name.
				switch (CellFormulaElement.attributeNames.getIndex(reader.getName())) {
					default: {
						reader.skip();
						skipped = true;
						continue;
					}
				}
			}
		}
	}
	
	/**
	 * Builds an element with all fields at their unset values.
	 */
	public CellFormulaElement() {
		this.dateValue = new DateTime2();
		this.timeValue = new TimeSpan2();
		this.initialize();
	}
	
	private void initialize() {
		this.valueType = 0;
		this.numberValue = Double.NaN;
		CellFormulaElement.defaultDate.copyTo(this.dateValue);
		CellFormulaElement.defaultTime.copyTo(this.timeValue);
		this.booleanValue = -1;
		this.display = 0;
	}
	
	/**
	 * Writes the start tag, each set attribute in a fixed order (formula, value type, value,
	 * currency, date, time, boolean, string, display, data style), any text, then the end tag.
	 */
	@Override
	public void writeElement(final String prefix, final TransitionalUriWriter writer, final String localName) {
		writer.writeStartElement(prefix, localName, null);
		if (this.formula != null) {
			writer.writeMappedAttribute("text:formula", this.formula);
		}
		if (this.valueType != 0) {
			writer.writeMappedAttribute("office:value-type", NumberFormatTypes.format(this.valueType));
		}
		if (!DoubleHelper.isNaN(this.numberValue)) {
			writer.writeMappedAttribute("office:value", XmlConvert.format(this.numberValue));
		}
		if (this.currency != null) {
			writer.writeMappedAttribute("office:currency", this.currency);
		}
		if (DateTime2.notEquals(this.dateValue, CellFormulaElement.defaultDate)) {
			// The pattern gives seven fractional-second digits and a zone designator.
			writer.writeMappedAttribute("office:date-value", XmlConvert.format(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		if (TimeSpan2.notEquals(this.timeValue, CellFormulaElement.defaultTime)) {
			writer.writeMappedAttribute("office:time-value", OoxmlHelper.formatDuration(this.timeValue.copy()));
		}
		if (this.booleanValue != -1) {
			// Only 1 becomes "true"; any other set value is written as "false".
			writer.writeMappedAttribute("office:boolean-value", (this.booleanValue == 1) ? "true" : "false");
	    }
		if (this.stringValue != null) {
			writer.writeMappedAttribute("office:string-value", this.stringValue);
		}
		if (this.display != 0) {
			writer.writeMappedAttribute("text:display", DisplayConverter2.format(this.display));
		}
		if (this.styleName != null) {
			writer.writeMappedAttribute("style:data-style-name", this.styleName);
		}
		if (this.content != null) {
			writer.writeText(this.content);
		}
		writer.writeEndElement();
	}
	
	static {
		defaultDate = DateTime2.EMPTY.copy();
		defaultTime = TimeSpan2.EMPTY.copy();
		// The case numbers in the reading handler follow this order, from 0 for text:formula to 9
		// for style:data-style-name.
		attributeNames = new NameTable(new String[] { "text:formula", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value", "text:display", "style:data-style-name" });
	}
}
