/*
 * Holds one typed cell value read from the attributes of an XML element and writes it back as the
 * same attributes. resetFields sets each optional field to a sentinel: NaN for the number, the
 * minimum date, a zero span, -1 for the flag, and null for the strings. The reading constructor
 * overwrites only the fields whose attributes are present. writeContent emits an attribute only
 * when its field differs from the sentinel. The value type is the exception and is always written
 * through ValueTypeMapper.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.DateTime2;
import com.belvovio.parser.internal.c.a.s.ms.System.DoubleHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.TimeSpan2;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.Cultures;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class CellValue2 extends OoxmlHelper {

    private String propertyName;
    /**
     * Index from ValueTypeMapper, 0 after reset; it is mapped back to a name and written on every
     * call to writeContent.
     */
    private int valueType;
    private double numericValue;
    private String currency;
    private DateTime2 dateValue = new DateTime2();
    private TimeSpan2 timeValue = new TimeSpan2();
    /**
     * Three-state flag: -1 means unset, 1 is written as true and any other value as false.
     */
    private byte booleanValue;
    private String stringValue;

    /**
     * Shared sentinels; fields receive copies through copyTo, so parsing a value into a field does
     * not change these constants.
     */
    public static final DateTime2 MIN_DATE_TIME = DateTime2.MIN_VALUE.copy();
    public static final TimeSpan2 ZERO_TIME_SPAN = TimeSpan2.ZERO.copy();

    /**
     * Attribute names in the order of the switch cases below; any index with no matching case
     * makes the handler return false.
     */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable("form:property-name", "office:value-type", "office:value", "office:currency", "office:date-value", "office:time-value", "office:boolean-value", "office:string-value");

    public CellValue2(final XmlReader2 reader) {
        // Sentinels must be in place before attributes are read, because an absent attribute
        // leaves its field untouched.
        this.resetFields();
        this.readAttributes(reader, new OoxmlHelper.AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(name)) {
                    case 0: {
                        propertyName = value;
                        return true;
                    }
                    case 1: {
                        valueType = ValueTypeMapper.getTypeIndex(value);
                        return true;
                    }
                    case 2: {
                        numericValue = parseDouble(value);
                        return true;
                    }
                    case 3: {
                        currency = value;
                        return true;
                    }
                    case 4: {
                        // Parsed with the invariant culture, then copied into this instance's own
                        // dateValue object rather than replacing it.
                        DateTime2.parse(value, Cultures.getInvariantCulture(), 16).copyTo(dateValue);
                        return true;
                    }
                    case 5: {
                        parseDuration(value).copyTo(timeValue);
                        return true;
                    }
                    case 6: {
                        booleanValue = parseBoolean(value);
                        return true;
                    }
                    case 7: {
                        stringValue = value;
                        return true;
                    }
                }
                return false;
            }
        });
        // Only attributes carry data for this element; skipElement is called once they are read,
        // so nothing inside the element is taken as data.
        this.skipElement(reader);
    }

    public CellValue2() {
        this.resetFields();
    }

    private void resetFields() {
        this.valueType = 0;
        this.numericValue = Double.NaN;
        MIN_DATE_TIME.copyTo(this.dateValue);
        ZERO_TIME_SPAN.copyTo(this.timeValue);
        this.booleanValue = -1;
    }

    @Override
    public void writeContent(String elementNamespace, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(elementNamespace, elementName, null);
        writer.writeMappedAttribute("form:property-name", this.propertyName);
        writer.writeMappedAttribute("office:value-type", ValueTypeMapper.getTypeName(this.valueType));
        // NaN marks an unset number, so a parsed value of 0 is still written.
        if (!DoubleHelper.isNaN(this.numericValue)) {
            writer.writeMappedAttribute("office:value", XmlConvert.toXmlString(this.numericValue));
        }
        if (this.currency != null) {
            writer.writeMappedAttribute("office:currency", this.currency);
        }
        // Written in the pattern shown, from a copy, so that formatting cannot touch the stored
        // date.
        if (DateTime2.isNotEqual(this.dateValue, MIN_DATE_TIME)) {
            writer.writeMappedAttribute("office:date-value", XmlConvert.toXmlString(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (TimeSpan2.isNotEqual(this.timeValue, ZERO_TIME_SPAN)) {
            writer.writeMappedAttribute("office:time-value", formatDuration(this.timeValue.copy()));
        }
        // Example: parseBoolean yielding 1 writes true, 0 writes false, and the reset value -1
        // writes nothing.
        if (this.booleanValue != -1) {
            writer.writeMappedAttribute("office:boolean-value", (this.booleanValue == 1) ? "true" : "false");
        }
        if (this.stringValue != null) {
            writer.writeMappedAttribute("office:string-value", this.stringValue);
        }
        writer.writeEndElement();
    }
}
