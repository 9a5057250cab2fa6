package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * XML serialization class for an element with a val attribute holding an error type value.
*/
public final class PercentageElement extends OoxmlHelper {
    
    /**
     * Holds the id from ErrorBarType2 for the val name, not a number read from the text.
     */
    private int value;
    
    /**
     * Initializes an instance of this class from OOXML stored in reader.
     * @param reader XmlReader used for deserialization
    */
    public PercentageElement(XmlReader2 reader) {
        // Starts from DEFAULT_VALUE, which stays when val is absent.
        this();
        
        while (reader.moveToNextAttribute()) {
            /* Ignore namespace declarations */
            if ("xmlns".equals(reader.getPrefix())) {
                continue;
            }
            String qName = resolveQualifiedName(reader);
            switch (ATTRIBUTE_NAMES.indexOf(qName)) {
                case 0: /*"val"*/
                    value = ErrorBarType2.getErrorTypeId(reader.getValue());
                    break;
            }
        }
        // Returns the reader from the last attribute to the element, which skipElement needs.
        reader.moveToElement();
        
        skipElement(reader);
    }
    
    /**
     * Initializes a new instance of this class.
    */ 
    public PercentageElement() {
        // The id for "percentage"; val is always written, so the default appears in the output
        // too.
        value = DEFAULT_VALUE;
    }
    
    /**
     * Writes this element to OOXML.
     * @param prefix OOXML namespace prefix
     * @param writer Serialization writer to use
     * @param name Name of the generated element
    */
    @Override
    public void writeTo(String prefix, TransitionalUriWriter writer, String name) {
        writer.writeStartElement(prefix, name, null);
        
        // write the attributes
        writer.writeMappedAttribute("val", ErrorBarType2.getErrorTypeName(value));
        
        // close the element
        writer.writeEndElement();
    }
    
    /**
     * Name table for attributes.
    */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "val"
    );
    
    /**
     * Default value.
 <p> Corresponds to named value 'percentage'.
    */
    public static final int DEFAULT_VALUE = ErrorBarType2.getErrorTypeId("percentage");
    
    /**
     * Returns the value.
     * @return The value.
    */
    public final int getValue() {
        return value;
    }
    
    /**
     * Sets the value.
     * @param value The value.
    */
    public final void setValue(int value) {
        this.value = value;
    }
}
