/*
 * Holds one integer math setting, parsed from the m:val attribute through MathValues and written
 * back through it. Zero serves as the unset value: it is the default, and it is never written.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.wo;

/**
 * OfficeMath - An Element With a Single m:val Attribute
 */
public class MathValueElement extends OoxmlHelper {
    /**
     * Value of the m:val attribute.
     */
    private int value;

    /**
     * Names of attributes.
     */
    private static final NameTable attributeNames = new NameTable(
        "m:val");

    public MathValueElement(final wo reader) {
        resetDefaults();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        // MathValueElement.this is needed because the handler's parameter named
                        // value hides the field.
                        MathValueElement.this.value = MathValues
                            .parseValue(value);
                        return true;
                }
                
                return false;
            }
        });
        
        // No children are read; skipElement follows the attributes.
        skipElement(reader);
    }

    public MathValueElement() {
        resetDefaults();
    }
    
    private void resetDefaults() {
        value = 0;
    }

    @Override
    public void writeContent(String prefix, TransitionalUriWriter writer, 
        String localName) {
        
        writer.writeStartElement(prefix, localName, null);
        
        // An m:val that parses to 0 is dropped on output, so the element is then written with no
        // attributes.
        if (value != 0) {
            writer.writeMappedAttribute("m:val", MathValues
                .formatValue(value));
        }
        
        writer.writeEndElement();
    }

    /**
     * No range check is made; any int is later passed to MathValues.formatValue.
     */
    public final void setValue(int value) {
        this.value = value;
    }
}
