/*
 * Reads a formatting rule's type and priority from its attributes and writes both back as one
 * element with no children.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;

/**
 * Single Formatting Rule
 */
public class FormattingRule extends OoxmlHelper {
    /**
     * Rule Type. Type of this formatting rule.
     */
    private String ruleType;

    /**
     * Rule Priority.
     */
    private long priority;

    /**
     * Names of attributes.
     */
    private static final NameTable attributeNames = new NameTable(
        "type", "pri");

    /**
     * Only the two attributes are taken; skipElement is called in place of readChildren, so
     * nothing inside the element is stored.
     */
    public FormattingRule(final wo reader) {
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        ruleType = value;
                        return true;
                    case 1:
                        // If pri is absent, priority keeps its field default of 0.
                        priority = parseUnsignedInt(value);
                        return true;
                }
                
                return false;
            }
        });
        
        skipElement(reader);
    }

    /**
     * Leaves ruleType null and priority 0; this class has no setter for either.
     */
    public FormattingRule() {
        
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, 
        String localName) {
        
        writer.writeStartElement(prefix, localName, null);
        // Both attributes are written without a null or zero check, so a rule from the no-argument
        // constructor writes a null type and a pri of 0.
        writer.writeMappedAttribute("type", ruleType);
        writer.writeMappedAttribute("pri", XmlConvert.ky(priority));
        writer.writeEndElement();
    }

    /**
     * Gets Rule Type. Type of this formatting rule.
     *
     */
    public final String getRuleType() {
        return ruleType;
    }
}
