package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlConvert;
import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

/**
 * Element with a direction and two flags as attributes; child content is skipped.
 */
public class DirectionalElement extends OoxmlHelper {
    
    private int dir;
    private boolean isContent;
    private boolean isInverted;
    
    /**
     * Initializes an instance of this class from OOXML stored in reader.
     * @param reader XmlReader used for deserialization
    */
    public DirectionalElement(XmlReader2 reader) {
        // Defaults set here stand when an attribute is missing from the input.
        initFields();
        
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String localName, String value) {
                switch (ATTRIBUTE_NAMES.indexOf(localName)) {
                    case 0: /*"dir"*/
                        dir = DirectionValues.parse(value);
                        return true;
                    case 1: /*"isContent"*/
                        isContent = XmlConvert.toBoolean(value);
                        return true;
                    case 2: /*"isInverted"*/
                        isInverted = XmlConvert.toBoolean(value);
                        return true;
                    default:
                        return false;
                }
            }
        });
        
        // Moves the reader past this element and any children.
        skipElement(reader);
    }
    
    /**
     * Initializes a new instance of this class.
    */ 
    public DirectionalElement() {
        initFields();
    }
    
    private void initFields() {
        // Starts at the value parsed from "l", so an element with no dir reads back as
        // DEFAULT_DIR.
        dir = DEFAULT_DIR;
        isContent = false;
        isInverted = false;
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
        if (dir != DEFAULT_DIR) {
            writer.writeMappedAttribute("dir", DirectionValues.format(dir));
        }
        if (isContent) {
            // Inside this branch the flag is true, so "1" is always written.
            writer.writeMappedAttribute("isContent", isContent ? "1" : "0");
        }
        if (isInverted) {
            writer.writeMappedAttribute("isInverted", isInverted ? "1" : "0");
        }
        
        // close the element
        writer.writeEndElement();
    }
    
    /**
     * Name table for attributes.
    */
    private static final NameTable ATTRIBUTE_NAMES = new NameTable(
        "dir",
        "isContent",
        "isInverted"
    );
    
    /**
     * Default value of the dir attribute.
    */
    public static final int DEFAULT_DIR = DirectionValues.parse("l");
    
    /**
     * Returns a value of the <strong>int</strong> Dir.
     * @return Value of the <strong>int</strong> Dir.
    */
    public final int getDir() {
        return dir;
    }
    
    /**
     * Sets a value of the <strong>int</strong> Dir.
     * @param dir Value of the <strong>int</strong> Dir.
    */
    public final void setDir(int dir) {
        this.dir = dir;
    }
    
    /**
     * Returns a value of the <strong>boolean</strong> IsContent.
     * @return Value of the <strong>boolean</strong> IsContent.
    */
    public final boolean isContent() {
        return isContent;
    }
    
    /**
     * Sets a value of the <strong>boolean</strong> IsContent.
     * @param isContent Value of the <strong>boolean</strong> IsContent.
    */
    public final void setContent(boolean isContent) {
        this.isContent = isContent;
    }
    
    /**
     * Returns a value of the <strong>boolean</strong> IsInverted.
     * @return Value of the <strong>boolean</strong> IsInverted.
    */
    public final boolean isInverted() {
        return isInverted;
    }
    
    /**
     * Sets a value of the <strong>boolean</strong> IsInverted.
     * @param isInverted Value of the <strong>boolean</strong> IsInverted.
    */
    public final void setInverted(boolean isInverted) {
        this.isInverted = isInverted;
    }
}
