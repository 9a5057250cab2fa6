/*
 * Reads an element that carries a style name, a name, a tri-state protected flag and a protection
 * key, plus an illustration-index-source child and an index-body child, and writes them back. One
 * NameTable serves both handlers: entries 0 to 3 are the prefixed attribute names and entries 4
 * and 5 are the child local names. Output has the attributes first, then both children with the
 * "text" prefix.
 */
package com.belvovio.parser.internal.c.a.s.internal.markup;

import com.belvovio.parser.internal.c.a.s.ms.System.Xml.XmlReader2;
import com.belvovio.parser.internal.c.a.s.internal.casting.NameTable;
import com.belvovio.parser.internal.c.a.s.internal.imageformats.TransitionalUriWriter;

public class IndexSourceElement extends OoxmlHelper {
    private String styleName;
    private String name;
    private byte protectedFlag;
    private String protectionKey;
    private IndexSource illustrationIndexSource;
    private ContentItems indexBody;
    /**
     * Attribute entries include "text:" and child entries do not. To match, the attribute handler
     * must receive qualified names, while the child handler compares local names from
     * getLocalName.
     */
    private final static NameTable attributeNames = new NameTable(
                                                     "text:style-name",
                                                     "text:name",
                                                     "text:protected",
                                                     "text:protection-key",
                                                     "illustration-index-source",
                                                     "index-body"
                                                     );

    public IndexSourceElement(XmlReader2 reader) {
        reset();
        readAttributes(reader, new AttributeHandler() {
            @Override
            public boolean handle(String name, String value) {
                switch (attributeNames.indexOf(name)) {
                    case 0:
                        styleName = value;
                        return true;
                    case 1:
                        // Qualified with IndexSourceElement.this because the handler's own
                        // parameter is also called name and would otherwise shadow the field.
                        IndexSourceElement.this.name = value;
                        return true;

                    case 2:
                        // Stays -1 from reset when the attribute is absent, which writeElement
                        // treats as "leave it out".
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
            public boolean handle(XmlReader2 child) {
                // A repeated child replaces the earlier object, so only the last
                // illustration-index-source or index-body is kept.
                switch (attributeNames.indexOf(reader.getLocalName())) {
                    case 4:
                        illustrationIndexSource = new IndexSource((reader));
                        break;
                    case 5:
                        indexBody = new ContentItems((reader));
                        break;
                    default:
                        return false;
                }
                return true;
            }
        });
    }

    /**
     * Creates both children up front because writeElement calls them without a null check, so a
     * freshly built element can be written directly.
     */
    public IndexSourceElement() {
        reset();
        illustrationIndexSource = new IndexSource();
        indexBody = new ContentItems();
    }

    private void reset() {
        // -1 marks a flag that was not given
        protectedFlag = -1;
    }

    @Override
    public void writeElement(String prefix, TransitionalUriWriter writer, String elementName) {
        writer.writeStartElement(prefix, elementName, null);
        if (styleName != null) {
            writer.writeMappedAttribute("text:style-name", styleName);
        }
        // Written even when name is null; how a null value comes out is up to
        // TransitionalUriWriter.
        writer.writeMappedAttribute("text:name", name);
        if (protectedFlag != -1) {
            // Unlike the border flags, this one is written as words: a stored 1 gives "true", and
            // any other value except -1 gives "false".
            writer.writeMappedAttribute("text:protected", protectedFlag == 1 ? "true" : "false");
        }
        if (protectionKey != null) {
            writer.writeMappedAttribute("text:protection-key", protectionKey);
        }
        illustrationIndexSource.writeElement("text", writer, "illustration-index-source");
        indexBody.writeElement("text", writer, "index-body");
        writer.writeEndElement();
    }
}
