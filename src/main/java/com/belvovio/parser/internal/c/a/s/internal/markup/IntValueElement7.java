package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element holding a single int in its val attribute; any child content is skipped.
 */
public class IntValueElement7 extends OoxmlHelper {
    
    private int value;
    
    /**
     * Initializes an instance of this class from OOXML stored in reader.
     * @param reader XmlReader2 used for deserialization
    */
    public IntValueElement7(XmlReader2 reader) {
        initFields();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (VALUE_NAMES.indexOf(localName)) {
                    case 0: /*"val"*/
                        // The qualified this is needed because the handler parameter named value
                        // shadows the field.
                        IntValueElement7.this.value = IntValues.parse(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // Advances the reader past this element so the caller continues at the next sibling.
        skipElement(reader);
    }
    
    /**
     * Initializes a new instance of this class.
    */ 
    public IntValueElement7() {
        initFields();
    }
    
    private void initFields() {
        // -1 is kept when val is absent and is still written, since writeTo always emits val.
        value = -1;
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
        writer.writeMappedAttribute("val", IntValues.format(value));
        
        // close the element
        writer.writeEndElement();
    }
    
    /**
     * Name table for value attribute.
    */
    private static final NameTable VALUE_NAMES = new NameTable("val");
    
    /**
     * Returns a value of the <strong>int</strong> Value.
     * @return Value of the <strong>int</strong> Value.
    */
    public final int getValue() {
        return value;
    }
    
    /**
     * Sets a value of the <strong>int</strong> Value.
     * @param value Value of the <strong>int</strong> Value.
    */
    public final void setValue(int value) {
        this.value = value;
    }
}
