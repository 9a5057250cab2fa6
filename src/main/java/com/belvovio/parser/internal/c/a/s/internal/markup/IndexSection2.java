/*
 * Reads an alphabetical index section. Its text attributes go into fields, and two child elements,
 * the index source and the index body, are parsed into their own objects. Write emits the
 * attributes, with the optional ones only when they are set, then the source and body children in
 * that order. Attribute names and child names share one NameTable, with attributes at indices 0 to
 * 3 and children at 4 and 5.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.converted.api.system.dotnet.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IndexSection2 extends ElementBase {
    private String styleName;
    private String name;
    /**
     * Holds three states in one byte: 0xFF means unset, 1 is written as "true", and any other
     * value is written as "false".
     */
    private byte protectedFlag;
    private String protectionKey;
    private AlphabeticalIndexSource alphabeticalIndexSource;
    private ContentItems indexBody;
    
    private static final NameTable attributeNames = new NameTable("text:style-name", "text:name", "text:protected", 
        "text:protection-key", "alphabetical-index-source", "index-body");

    public IndexSection2(XmlReader2 reader) {
        initDefaults();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String attrName, String value) {
                switch (attributeNames.indexOf(attrName)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        name = value;
                        return true;
                    case 2:
                        // parseBoolean returns a byte, which write later compares with 1.
                        protectedFlag = parseBoolean(value);
                        return true;
                    case 3:
                        protectionKey = value;
                        return true;
                    default:
                        return false;
                }
            }
        });
        readChildren(reader, new ElementHandler() {
            @Override
            public boolean handle(XmlReader2 element) {
                // Only the child indices 4 and 5 are accepted here.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        alphabeticalIndexSource = new AlphabeticalIndexSource(reader);
                        break;
                    case 5:
                        indexBody = new ContentItems(reader);
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates both children, because write calls them without null checks.
     */
    public IndexSection2() {
        initDefaults();
        alphabeticalIndexSource = new AlphabeticalIndexSource();
        indexBody = new ContentItems();
    }

    private void initDefaults() {
        // 0xFF (-1) marks the attribute as not set
        protectedFlag = (byte)0xFF;
    }

    @Override
    public void write(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (styleName != null) {
            writer.writeMappedAttribute("text:style-name", styleName);
        }
        // text:name is written even when no name was read.
        writer.writeMappedAttribute("text:name", name);
        if (protectedFlag != (byte)0xFF) {
            // For example, protectedFlag 1 writes "true", 0 writes "false", and 0xFF writes
            // nothing.
            writer.writeMappedAttribute("text:protected", protectedFlag == 1 ? "true" : "false");
        }
        if (protectionKey != null) {
            writer.writeMappedAttribute("text:protection-key", protectionKey);
        }
        // The source child is written before the body.
        alphabeticalIndexSource.writeElement("text", writer, "alphabetical-index-source");
        indexBody.write("text", writer, "index-body");
        writer.writeEndElement();
    }
}
