/*
 * Models a table cell. The reading constructor fills typed fields from the cell's table: and
 * office: attributes, then collects each p child as a Paragraph2. writeTo emits the attributes
 * followed by the paragraphs under the text prefix. resetDefaults gives every optional numeric,
 * date, time and boolean field a sentinel value, and writeTo omits any attribute whose field still
 * equals its sentinel or is null.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.globalization.InvariantCulture;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

public class TableCellElement extends OoxmlHelper {
	private String cellAddress;
	private boolean matrixCovered;
	private String formula;
	/**
	 * Holds an unsigned 32-bit count in a long; 4294967295, with all 32 bits set, marks the count
	 * as not given.
	 */
	private long columnsSpanned;
	private long rowsSpanned;
	private int valueType;
	private double value;
	private String currency;
	private DateTime2 dateValue = new DateTime2();
	private TimeSpan2 timeValue = new TimeSpan2();
	/**
	 * Has three states: -1 means not given, 1 is written as true, and any other value is written
	 * as false.
	 */
	private byte booleanValue;
	private String stringValue;
	private List<Paragraph2> paragraphs;

	/**
	 * These sentinels are copied into dateValue and timeValue by resetDefaults, and writeTo
	 * compares against them to decide whether to write those attributes.
	 */
	public static final DateTime2 DEFAULT_DATE = DateTime2.DEFAULT_VALUE.cloneValue();
	public static final TimeSpan2 DEFAULT_TIME = TimeSpan2.DEFAULT_VALUE.cloneValue();

	/**
	 * Indices 0 to 11 are the attribute names handled on read. Index 12, p, is matched only by the
	 * child handler, so one table serves both passes.
	 */
	private static final NameTable CELL_ATTRIBUTE_NAMES = new NameTable(
	/* 0 */"table:cell-address",
	/* 1 */"table:matrix-covered",
	/* 2 */"table:formula",
	/* 3 */"table:number-matrix-columns-spanned",
	/* 4 */"table:number-matrix-rows-spanned",
	/* 5 */"office:value-type",
	/* 6 */"office:value",
	/* 7 */"office:currency",
	/* 8 */"office:date-value",
	/* 9 */"office:time-value",
	/* 10 */"office:boolean-value",
	/* 11 */"office:string-value",
	/* 12 */"p");

	public TableCellElement(final XmlReader2 reader) {
		resetDefaults();
		readAttributes(reader, new AttributeHandler() {
			@Override
			public boolean handle(String name, String value) {
				switch (CELL_ATTRIBUTE_NAMES.indexOf(name)) {
					case 0: /* table:cell-address */
						cellAddress = value;
						return true;
					case 1: /* table:matrix-covered */
						matrixCovered = XmlConvert.toBoolean(value);
						return true;
					case 2: /* table:formula */
						formula = value;
						return true;
					case 3: /* table:number-matrix-columns-spanned */
						columnsSpanned = parseUnsignedInt(value);
						return true;
					case 4: /* table:number-matrix-rows-spanned */
						rowsSpanned = parseUnsignedInt(value);
						return true;
					case 5: /* office:value-type */
						valueType = NumberFormatTypes.parse(value);
						return true;
					case 6: /* office:value */
						// The field is qualified with TableCellElement.this because the handler
						// parameter named value shadows it.
						TableCellElement.this.value = parseDouble(value);
						return true;
					case 7: /* office:currency */
						currency = value;
						return true;
					case 8: /* office:date-value */
						// The date is parsed with the invariant culture provider, and the result
						// is copied into the existing dateValue instead of replacing the field.
						DateTime2.parse(value, InvariantCulture.getProvider(), 16).copyTo(dateValue);
						return true;
					case 9: /* office:time-value */
						parseDuration(value).copyTo(timeValue);
						return true;
					case 10: /* office:boolean-value */
						booleanValue = parseBoolean(value);
						return true;
					case 11: /* office:string-value */
						stringValue = value;
						return true;
					default:
						return false;
				}
			}
		});
		// This runs after the attributes. p children are appended in document order, and any other
		// child is returned as unhandled.
		readChildren(reader, new ElementHandler() {
			@Override
			public boolean handle(XmlReader2 nestedReader) {
				switch (CELL_ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 12: /* p */
						Paragraph2 paragraph = new Paragraph2(reader);
						paragraphs.addItem(paragraph);
						break;
					default:
						return false;
				}
				return true;
			}
		});
	}

	public TableCellElement() {
		resetDefaults();
	}

	private void resetDefaults() {
		matrixCovered = false;
		// Both counts start at the all-ones 32-bit value that writeTo treats as absent after
		// masking.
		columnsSpanned = 4294967295L;
		rowsSpanned = 4294967295L;
		valueType = 0;
		// NaN marks that there is no office:value; writeTo tests it with isNaN because NaN never
		// equals itself.
		value = Double.NaN;
		DEFAULT_DATE.copyTo(dateValue);
		DEFAULT_TIME.copyTo(timeValue);
		booleanValue = -1;
		paragraphs = new List<Paragraph2>();
	}

	@Override
	public void writeTo(String namespace, TransitionalUriWriter writer, String name) {
		writer.writeStartElement(namespace, name, null);
		if (cellAddress != null) {
			writer.writeMappedAttribute("table:cell-address", cellAddress);
		}
		if (matrixCovered) {
			// This line is reached only when matrixCovered is true, so it always writes true;
			// false is never written.
			writer.writeMappedAttribute("table:matrix-covered", matrixCovered ? "true" : "false");
		}
		if (formula != null) {
			writer.writeMappedAttribute("table:formula", formula);
		}
		// Only the low 32 bits are compared. A parsed 3 gives 3, which differs from 4294967295, so
		// the attribute is written; the default gives 4294967295 and is skipped.
		if ((columnsSpanned & 0xFFFFFFFFL) != 4294967295L) {
			writer.writeMappedAttribute("table:number-matrix-columns-spanned",
					XmlConvert.formatInt64(columnsSpanned));
		}
		if ((rowsSpanned & 0xFFFFFFFFL) != 4294967295L) {
			writer.writeMappedAttribute("table:number-matrix-rows-spanned",
					XmlConvert.formatInt64(rowsSpanned));
		}
		if (valueType != 0) {
			writer.writeMappedAttribute("office:value-type", NumberFormatTypes.toXmlValue(valueType));
		}
		if (!DoubleHelper.isNaN(value)) {
			writer.writeMappedAttribute("office:value", XmlConvert.formatDouble(value));
		}
		if (currency != null) {
			writer.writeMappedAttribute("office:currency", currency);
		}
		if (DateTime2.notEquals(dateValue, DEFAULT_DATE)) {
			writer.writeMappedAttribute("office:date-value", XmlConvert.formatDateTime(dateValue.cloneValue(),
					"yyyy-MM-ddTHH:mm:ss.fffffffK"));
		}
		if (TimeSpan2.notEquals(timeValue, DEFAULT_TIME)) {
			writer.writeMappedAttribute("office:time-value", formatDuration(timeValue.cloneValue()));
		}
		// For example, 1 writes true, 0 writes false, and -1 writes nothing.
		if (booleanValue != -1) {
			writer.writeMappedAttribute("office:boolean-value", booleanValue == 1 ? "true" : "false");
		}
		if (stringValue != null) {
			writer.writeMappedAttribute("office:string-value", stringValue);
		}
		{
			Iterator<Paragraph2> paragraphEnumerator = paragraphs.iterator();
			try {
				while (paragraphEnumerator.hasNext()) {
					Paragraph2 paragraph = paragraphEnumerator.next();
					paragraph.writeTo("text", writer, "p");
				}
			} finally {
				// Disposal happens in finally, so it occurs even if writing a paragraph throws,
				// and only when the iterator implements IDisposable.
				if (ObjectCasts.isDisposable(paragraphEnumerator, IDisposable.class)) {
					((IDisposable) paragraphEnumerator).dispose();
				}
			}
		}
		writer.writeEndElement();
	}
}
