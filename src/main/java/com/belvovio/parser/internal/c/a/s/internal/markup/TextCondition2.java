/*
 * Reads and writes a conditional-text element: a condition, a string value, a three-state hidden
 * flag and the element's text content. The reader constructor reads the attributes, then gathers
 * all text and whitespace nodes of the body into one string while skipping any child element.
 * writeElement puts the attributes and that text back.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.StringHelper;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader;

public class TextCondition2 extends ElementBase {
    /**
     * Both strings are passed to the writer on every write, unlike the hidden flag, which is
     * written only when it is set.
     */
    private String condition;
    private String stringValue;
    // -1 = not set, 1 = true, otherwise false
    private byte isHidden;
    private String text;

    public TextCondition2(XmlReader reader) {
        initFields();

        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (elementNames.indexOf(localName)) {
                    case 0:
                        condition = value;
                        return true;
                    case 1:
                        stringValue = value;
                        return true;
                    case 2:
                        isHidden = parseBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });

        if (reader.isEmptyElement()) {
            return;
        }

        // The loop ends only at an end node that carries this element's own name.
        String startName = reader.getName();

        boolean itemAdded = false;

        // node types: 1 = element, 3 = text, 13 = whitespace, 14 = significant whitespace, 15 = end element
        while ((itemAdded || reader.read()) && !(reader.getNodeType() == 15 && StringHelper.isEqual(reader.getName(), startName))) {
            itemAdded = false;

            if (reader.getNodeType() == 1) {
                // There are no named cases, so every nested element is skipped with its content,
                // and text inside such children is not collected.
                switch (elementNames.indexOf(reader.getName())) {
                    default:
                        reader.skip();
                        itemAdded = true;
                        continue;
                }
            }

            if (reader.getNodeType() == 3 || reader.getNodeType() == 14 || reader.getNodeType() == 13) {
                text = StringHelper.concat(text, reader.getValue());
            }
        }
    }

    public TextCondition2() {
        initFields();
    }

    private void initFields() {
        isHidden = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);

        writer.writeMappedAttribute("text:condition", condition);
        writer.writeMappedAttribute("text:string-value", stringValue);

        if (isHidden != -1) {
            // The output is always the word true or false, whatever spelling the input used.
            writer.writeMappedAttribute("text:is-hidden", isHidden == 1 ? "true" : "false");
        }

        if (text != null) {
            writer.writeString(text);
        }

        writer.writeEndElement();
    }

    private static final NameTable elementNames = new NameTable("text:condition", "text:string-value", "text:is-hidden");
}
