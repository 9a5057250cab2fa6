package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.drawing5.Collections.Generic.List;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.casting.ObjectCasts;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.IDisposable;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;

import java.util.Iterator;

/**
 <number:number> Number Formatting Element

 The number formatting element <number:number> specifies the formatting of numbers in number styles and date styles. It is valid in both styles.
*/
public class NumberStyle5 extends OoxmlHelper {
	
	/*
	0xFFFE	No replacement
	Any other character	The given character replaces the decimal separator.
	*/
	private String decimalReplacement;
	/*
	 A positive decimal number or zero
	 This attribute specifies a display factor for the formatted number. The original number is multiplied with this factor for a formatted text representation.
	*/
	private double displayFactor;
	/*
	 A non-negative integer
	Specifies the maximum display number of digits in the fractional part of a number. If the use-decimal-places attribute is set to false, the maximum number of displayed decimal places is defined by the implementation.
	*/
	private int decimalPlaces;
	/*
	A non-negative integer	The attribute specifies the minimum number of allowed integer digits in a number. If a number has less digits, it is formatted with leading zeros.
	*/
	private int minIntegerDigits;
	/*
	true, false	If the value of this attribute is true, the integer part of a number is displayed with grouping characters according to the locale. If the value of this attribute is false, the output contains no grouping characters. The default value for this attribute is false.
	*/
	private boolean grouping;
	
	/**
	 * Each embedded-text child is appended in document order, and they are written back in the
	 * same order.
	 */
	private List<EmbeddedText> embeddedTexts;
	
	/* Attribute and element names */
	private static final NameTable ATTRIBUTE_NAMES = new NameTable("number:decimal-replacement", "number:display-factor", "number:decimal-places", "number:min-integer-digits", "number:grouping", "embedded-text");
	
	/*
	 
	         <xsd:attribute name="decimal-replacement" type="xsd:string" use="optional" />
	         <xsd:attribute name="display-factor" type="ST_Double" use="optional" default="1" />
	         <xsd:attribute name="decimal-places" type="ST_Integer" use="optional" />
	         <xsd:attribute name="min-integer-digits" type="ST_Integer" use="optional" />
	         <xsd:attribute name="grouping" type="ST_Boolean" use="optional" default="false" />
	 
	*/
	public NumberStyle5(XmlReader2 reader) {
		// The defaults must be set before the attributes are read. If they were not, an absent
		// display-factor would stay 0, and embeddedTexts would be null when children are added.
		initDefaults();
	
		readAttributes(reader, new AttributeHandler() {
			public boolean handle(String name, String value) {
				switch (ATTRIBUTE_NAMES.indexOf(name)) {
					case 0:
						// The value is kept exactly as read. Null means the attribute was absent,
						// and only then is it left off on write.
						decimalReplacement = value;
						return true;
					case 1:
						displayFactor = parseDouble(value);
						return true;
					case 2:
						decimalPlaces = XmlConvert.parseInt(value);
						return true;
					case 3:
						minIntegerDigits = XmlConvert.parseInt(value);
						return true;
					case 4:
						grouping = XmlConvert.parseBoolean(value);
						return true;
					default:
						return false;
				}
			}
		});
	
		readChildren(reader, new ElementHandler() {
			public boolean handle(XmlReader2 element) {
				switch (ATTRIBUTE_NAMES.indexOf(reader.getLocalName())) {
					case 5:
						EmbeddedText embeddedText = new EmbeddedText(reader);
						embeddedTexts.addItem(embeddedText);
						return true;
					default:
						return false;
				}
			}
		});
	}
	
	public NumberStyle5() {
		initDefaults();
	}
	
	private void initDefaults() {
		 displayFactor = 1.0;
		 decimalPlaces = 0;
		 minIntegerDigits = 0;
		 grouping = false;
		 embeddedTexts = new List<EmbeddedText>();
	}
	
	public void writeElement(String namespaceURI, TransitionalUriWriter writer,
			String localName) {
		writer.writeStartElement(namespaceURI, localName, null);
		// Before each optional attribute, its namespace is declared only if the writer has no
		// prefix for it yet. This avoids a duplicate xmlns.
		if (decimalReplacement != null) {
			if (writer.lookupPrefix("http://www.w3.org/2001/XMLSchema") == null) {
				writer.writeQualifiedAttribute("xmlns", "xs", null, "http://www.w3.org/2001/XMLSchema");
			}
			writer.writeMappedAttribute("number:decimal-replacement", decimalReplacement);
		}
		// Values equal to their defaults are left out: display factor 1, 0 decimal places, 0 min
		// digits, grouping false. So an explicit decimal-places="0" is not written back.
		if (displayFactor != 1.0) {
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			}
			writer.writeMappedAttribute("number:display-factor", XmlConvert.toString(displayFactor));
		}
		if (decimalPlaces != 0) {
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			}
			writer.writeMappedAttribute("number:decimal-places", XmlConvert.toString(decimalPlaces));
		}
		if (minIntegerDigits != 0) {
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			}
			writer.writeMappedAttribute("number:min-integer-digits", XmlConvert.toString(minIntegerDigits));
		}
		if (grouping) {
			if (writer.lookupPrefix("urn:oasis:names:tc:opendocument:xmlns:text:1.0") == null) {
				writer.writeQualifiedAttribute("xmlns", "odftext", null, "urn:oasis:names:tc:opendocument:xmlns:text:1.0");
			}
			writer.writeMappedAttribute("number:grouping", grouping ? "true" : "false");
		}
		
		Iterator<EmbeddedText> embeddedTexts = this.embeddedTexts.iterator();
		try	{
			while (embeddedTexts.hasNext()) {
				embeddedTexts.next().writeElement("number", writer, "embedded-text");
			}
		} finally {
			// The iterator is disposed in finally, so it is released even when writing a child
			// throws.
			if (ObjectCasts.isInstanceOf(embeddedTexts, IDisposable.class)) {
				((IDisposable)embeddedTexts).dispose();
			}
		}
		writer.writeEndElement();
	}
}
