/*
 * Holds one element's attributes and text: the reading constructor maps each known attribute name
 * to a field through attributeNames, then gathers the element's text until its end tag, skipping
 * any child elements. Unset values are kept as sentinels set in initialize: -1 for the two flag
 * bytes, NaN for the number, defaultDate and defaultTime for the date and duration, and null for
 * the strings. writeElement emits an optional attribute only when its field differs from that
 * sentinel, so optional attributes that were absent on read stay absent on write.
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

public class CellBooleanElement extends OoxmlHelper {
    /**
     * Tri-state flag: -1 when text:fixed was absent, otherwise the byte that parseBoolean gave;
     * writeElement prints "true" only for 1 and "false" for any other set value.
     */
    private byte fixed;
    private String name;
    private String formatName;
    /**
     * NaN marks an absent office:value; writeElement tests it with isNaN, because NaN never
     * compares equal to itself.
     */
    private double numberValue;
    private DateTime2 dateValue;
    private TimeSpan2 timeValue;
    /**
     * Same tri-state encoding as fixed, used for office:boolean-value.
     */
    private byte booleanValue;
    private String stringValue;
    /**
     * Every text piece inside the element, joined in order; stays null for a self-closing element
     * or one with no text.
     */
    private String content;
    /**
     * Reference "unset" values that initialize copies into each instance and that writeElement
     * compares against.
     */
    public static final DateTime2 defaultDate = DateTime2.EMPTY.copy();
    public static final TimeSpan2 defaultTime = TimeSpan2.EMPTY.copy();
    /**
     * The case numbers in the attribute handler follow this order, from 0 for text:fixed to 7 for
     * office:string-value.
     */
    private static final NameTable attributeNames =
            new NameTable("text:fixed", "text:name", "style:data-style-name", "office:value", "office:date-value",
                    "office:time-value", "office:boolean-value", "office:string-value");

    public CellBooleanElement(final XmlReader2 reader) {
        // Both objects must exist before initialize runs, since it copies the defaults into them
        // rather than replacing them.
        dateValue = new DateTime2();        
        timeValue = new TimeSpan2();
        initialize();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String attrValue) {
                switch (attributeNames.getIndex(attrName)) {
                    case 0: {
                        CellBooleanElement.this.fixed = parseBoolean(attrValue);
                        return true;
                    }
                    case 1: {
                        CellBooleanElement.this.name = attrValue;
                        return true;
                    }
                    case 2: {
                        CellBooleanElement.this.formatName = attrValue;
                        return true;
                    }
                    case 3: {
                        CellBooleanElement.this.numberValue = parseDouble(attrValue);
                        return true;
                    }
                    case 4: {
                        // The parsed value is copied into the existing dateValue object instead of
                        // being assigned to the field.
                        DateTime2.parse(attrValue,
                                Cultures.getInvariantCulture(), 16).copyTo(CellBooleanElement.this.dateValue);
                        return true;
                    }
                    case 5: {
                        parseDuration(attrValue).copyTo(CellBooleanElement.this.timeValue);
                        return true;
                    }
                    case 6: {
                        CellBooleanElement.this.booleanValue = parseBoolean(attrValue);
                        return true;
                    }
                    case 7: {
                        CellBooleanElement.this.stringValue = attrValue;
                        return true;
                    }
                }
                // Any name outside attributeNames is reported as not handled.
                return false;
            }
        });
        // A self-closing element has no matching end tag, so the loop below would read past it.
        if (reader.isEmptyElement()) {
            return;
        }
        // Remembered so the loop stops only on an end element carrying this same name.
        String rootName = reader.getName();
        boolean skipped = false;
        // Collects the text content up to the matching end element; child elements are skipped
        while ((skipped || reader.read())
                && (reader.getNodeType() != 15 || !StringHelper.areEqual(reader.getName(), rootName))) {
            // Cleared on every pass; it is set again only right after a skip.
            skipped = false;
            if (reader.getNodeType() == 1) {
                // The switch has only a default branch, so every child element is skipped whatever
                // its name.
                switch (attributeNames.getIndex(reader.getName())) {
                    default: {
                        reader.skip();
                        // skip() already leaves the reader on the node after the child, so the
                        // flag makes the next loop test use that node instead of calling read()
                        // and losing it.
                        skipped = true;
                        continue;
                    }
                }
            } else {
                // Only node types 3, 13 and 14 add text; any other non-element node is passed
                // over.
                if (reader.getNodeType() != 3) {
                    if (reader.getNodeType() != 13) {
                        if (reader.getNodeType() != 14) {
                            continue;
                        }
                    }
                }
                // Pieces are appended in document order, so text "12" followed by "34" leaves
                // content as "1234".
                this.content = StringHelper.concat(this.content, reader.getText());
            }
        }
    }

    /**
     * Builds an element with every field unset; writing it produces only the start tag, text:name
     * and the end tag.
     */
    public CellBooleanElement() {
        dateValue = new DateTime2();
        timeValue = new TimeSpan2();
        initialize();
    }

    private void initialize() {
        this.fixed = -1;
        this.numberValue = Double.NaN;
        defaultDate.copyTo(this.dateValue);
        defaultTime.copyTo(this.timeValue);
        this.booleanValue = -1;
    }

    /**
     * Writes the start tag, then each set attribute in a fixed order, then any text, then the end
     * tag.
     */
    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String localName) {
        writer.writeStartElement(prefix, localName, null);
        if (this.fixed != -1) {
            writer.writeMappedAttribute("text:fixed", (this.fixed == 1) ? "true" : "false");
        }
        // text:name is the one attribute written without a guard, so it is passed even when it is
        // null.
        writer.writeMappedAttribute("text:name", this.name);
        if (this.formatName != null) {
            writer.writeMappedAttribute("style:data-style-name", this.formatName);
        }
        if (!DoubleHelper.isNaN(this.numberValue)) {
            writer.writeMappedAttribute("office:value", XmlConvert.format(this.numberValue));
        }
        if (DateTime2.notEquals(this.dateValue, CellBooleanElement.defaultDate)) {
            // The pattern writes seven fractional-second digits followed by the zone designator.
            writer.writeMappedAttribute("office:date-value", XmlConvert.format(this.dateValue.copy(), "yyyy-MM-ddTHH:mm:ss.fffffffK"));
        }
        if (TimeSpan2.notEquals(this.timeValue, CellBooleanElement.defaultTime)) {
            writer.writeMappedAttribute("office:time-value", formatDuration(this.timeValue.copy()));
        }
        if (this.booleanValue != -1) {
            writer.writeMappedAttribute("office:boolean-value", (this.booleanValue == 1) ? "true" : "false");
        }
        if (this.stringValue != null) {
            writer.writeMappedAttribute("office:string-value", this.stringValue);
        }
        // Text comes after every attribute, because attributes belong to the start tag and must be
        // written before content.
        if (this.content != null) {
            writer.writeText(this.content);
        }
        writer.writeEndElement();
    }
}
